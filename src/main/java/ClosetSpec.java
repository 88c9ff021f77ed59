/**
 * Holds the level data for a closet: kind 3 at a position, an optional item spec, and open and
 * built flags that the Closet from createActor reads and changes. Items are placed 20 pixels left
 * of x and 2 pixels below y.
 */
final class ClosetSpec extends EntitySpec {

    EntitySpec item;
    boolean open;
    boolean built;

    public ClosetSpec(double xPos, double yPos) {
        super((byte)3, xPos, yPos);
    }

    public final EntitySpec findTower(byte key) {
        if (this.item != null && this.item.kind == key) {
            return this.item;
        }
        return null;
    }

    public final boolean place(EntitySpec towerActorType) {
        towerActorType.x = (short) this.getItemX();
        towerActorType.y = (short)(this.y + 2);
        this.item = towerActorType;
        return true;
    }

    public final double getItemX() {
        return this.x - 20;
    }

    public final AnimatedSprite createActor(Room world) {
        return new Closet(world, this);
    }
}
