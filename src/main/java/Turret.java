final class Turret extends SpawnPoint {
    TurretAction action;
    TurretBody body;

    /**
     * Links both ways, making the body point back to this turret before the turret keeps the body.
     */
    public Turret(double x, double y, TurretBody body) {
        super(x, y);
        body.turret = this;
        this.body = body;
    }

    public final Sprite create(GameContext game) {
        // Keeps the new action so that TurretAction.onDetach can clear it later.
        return this.action = new TurretAction(game, this, this.ownerId);
    }
}
