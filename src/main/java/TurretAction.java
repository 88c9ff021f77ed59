final class TurretAction extends MarkerSprite {
    public TurretAction(GameContext game, Turret turret, int ownerId) {
        super(game, turret, ownerId);
    }

    /**
     * Expects pool to be a Turret whose body link is set; otherwise the cast or the call throws.
     */
    protected final void activate() {
        ((Turret)this.pool).body.link.trigger();
    }

    /**
     * Clears the turret's reference first so that create can replace this action cleanly.
     */
    public final void onDetach() {
        ((Turret)this.pool).action = null;
        super.onDetach();
    }
}
