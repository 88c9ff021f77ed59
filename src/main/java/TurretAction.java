/**
 * A sprite created by a Turret. Activating it triggers the link on the turret's body. Detaching
 * clears the turret's action reference before the base class detach runs.
 */
final class TurretAction extends MarkerSprite {
    public TurretAction(GameContext game, Turret turret, int ownerId) {
        super(game, turret, ownerId);
    }

    protected final void activate() {
        ((Turret)this.pool).body.link.trigger();
    }

    public final void onDetach() {
        ((Turret)this.pool).action = null;
        super.onDetach();
    }
}

/**
 * The constructor links the turret and its body both ways; create stores each new action it
 * returns.
 */
final class Turret extends SpawnPoint {
    TurretAction action;
    TurretBody body;

    public Turret(double x, double y, TurretBody body) {
        super(x, y);
        body.turret = this;
        this.body = body;
    }

    public final Sprite create(GameContext game) {
        return this.action = new TurretAction(game, this, this.ownerId);
    }
}
