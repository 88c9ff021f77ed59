/**
 * Entity list, built with 100 passed to its base, whose entries are checked against a message's
 * movement box.
 */
class Overlay extends EntityList {
    public Overlay() {
        super(100);
    }

    public final boolean resolveCollisions(CollidableSprite input) {
        BoundingBox inputBox = input.hitBox;
        // Entries pending removal are purged on the way, and the first other entry that overlaps
        // and accepts the collision ends the scan with true.
        for (int i = 0; i < this.count; i++) {
            CollidableSprite other = (CollidableSprite) this.slots[i];
            if (this.removals.contains(other)) {
                this.removals.removeElement(other);
                removeAt(i);
                // the next entry has moved into slot i
                i--;
            } else if (input != other && other.intersects(inputBox) && other.onCollide(input)) {
                return true;
            }
        }
        return false;
    }
}
