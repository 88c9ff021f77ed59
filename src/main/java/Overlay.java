/**
 * Entity list, built with 100 passed to its base, whose entries are checked against a message's
 * movement box.
 */
class Overlay extends EntityList {
    public Overlay() {
        super(100);
    }

    public final boolean resolveCollisions(Message input) {
        BoundingBox inputBox = input.movement;
        // Stops as soon as the list is locked. Entries pending removal are purged on the way, and
        // the first other entry that overlaps and accepts the collision ends the scan with true.
        for (int i = 0; i < this.count && this.locks == 0; i++) {
            Message other = (Message) this.items[i];
            if (this.pendingRemovals.contains(other)) {
                this.pendingRemovals.removeElement(other);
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
