abstract class SelectableEntity extends Point {
    Game world;
    byte index = -1;

    public SelectableEntity(Game world, double x, double y) {
        super(x, y);
        this.world = world;
    }

    /**
     * True when the global selection belongs to this entity's world, not necessarily to this
     * entity itself.
     */
    public final boolean isSelected() {
        if (Game.message != null && Game.message.world == this.world) {
            return true;
        }
        return false;
    }
}
