/*
 * Keeps sprites in a fixed-size array, appending until capacity is reached. Removal is deferred:
 * markForRemoval only queues a sprite, and flush later drops queued sprites and runs lateUpdate on
 * those that remain. findFirst and findNext scan by kind with a shared cursor.
 */
import java.util.Vector;

class EntityList extends BoundedList {
	Vector removals = new Vector();
    AnimatedSprite[] slots;
    int cursor;

    public EntityList(int maxLength) {
        this.capacity = maxLength;
        this.slots = new AnimatedSprite[this.capacity];
    }

    public final AnimatedSprite findFirst(byte kind) {
        this.cursor = 0;
        return this.findNext(kind);
    }

    /**
     * The cursor continues after the last match, so a removal between calls shifts slots under it.
     */
    public final AnimatedSprite findNext(byte kind) {
        while (this.cursor < this.count) {
            if (this.slots[this.cursor].kind == kind) {
                return this.slots[this.cursor++];
            }
            ++this.cursor;
        }
        return null;
    }

    public final boolean add(AnimatedSprite creator) {
        if (this.count < this.capacity) {
            this.slots[this.count] = creator;
            ++this.count;
            return true;
        }
        return false;
    }

    public final void markForRemoval(AnimatedSprite creator) {
        this.removals.addElement(creator);
    }

    public final void removeAt(int removeIndex) {
        // Shifts the tail left by one; with count 5 and index 1, the elements at 2..4 move to 1..3
        // and slot 4 is cleared.
        GameView.copyArray(this.slots, removeIndex + 1, this.slots, removeIndex, this.count - removeIndex - 1);
        --this.count;
        this.slots[this.count] = null;
    }

    public final void flush() {
        for (int i = 0; i < this.count; ) {
            // The index is not advanced after a removal, because the next sprite has slid into
            // slot i.
            if (this.removals.contains(this.slots[i])) {
                this.removals.removeElement(this.slots[i]);
                this.removeAt(i);
                continue;
            }
            this.slots[i].lateUpdate();
            ++i;
        }
    }

    public void updateAll() {
        for (int i = 0; i < this.count; ++i) {
            this.slots[i].update();
        }
    }

    public final void renderAll() {
        for (int i = 0; i < this.count; ++i) {
            this.slots[i].draw();
        }
    }
}
