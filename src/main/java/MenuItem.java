import javax.microedition.lcdui.game.Sprite;

/**
 * One entry of an ItemCarousel, holding one or more labels and a pair of background images. arm or
 * activate marks the item for drawing and flags the owner dirty. draw then paints it once and
 * clears the mark, so every repaint needs a fresh arm. getIndex adds offset to the entry's
 * position in the carousel.
 */
final class MenuItem extends GameObject {
    ItemCarousel owner;
    int index;
    GameText[] labels;
    int[] images;
    int count;
    int choice = 0;
    boolean multiValue;
    boolean wraps;
    private boolean needsDraw;
    boolean pressed;
    boolean leftPressed;
    boolean rightPressed;
    int width;
    int height;

    public MenuItem(GameText label, int[] colors) {
        // A single label gives count 1 and a single-value item; choice stays 0.
        this.labels = new GameText[]{label};
        this.count = 1;
        this.images = colors;
    }

    public MenuItem(GameText[] labels, int[] colors, boolean ready, int offset) {
        this.labels = labels;
        this.count = this.labels.length;
        this.images = colors;
        // The array form always pulses, drawing its left and right halves from separate bounds.
        this.multiValue = true;
        this.wraps = ready;
        this.choice = offset;
    }

    public final void draw(Rect leftBounds, Rect rightBounds) {
        if (this.needsDraw) {
            if (this.multiValue) {
                int leftFrame = 0;
                int rightFrame = 0;
                // In multi-value mode, leftPressed picks the second image for the left half and
                // rightPressed picks it for the right half, so images needs at least two entries.
                if (this.leftPressed) {
                    leftFrame++;
                }
                if (this.rightPressed) {
                    rightFrame++;
                }
                screen.drawImageRegion(this.images[leftFrame], leftBounds.left, leftBounds.top, 20, Sprite.TRANS_MIRROR);
                screen.drawImageRegion(this.images[rightFrame], rightBounds.left, rightBounds.top, 20, Sprite.TRANS_NONE);
            } else {
                int frameIdx = 0;
                // Single-value items use one image for both halves, the second placed half the
                // item's width to the right.
                if (this.pressed) {
                    frameIdx = 1;
                }
                screen.drawImageRegion(this.images[frameIdx], leftBounds.left, leftBounds.top, 20, Sprite.TRANS_MIRROR);
                screen.drawImageRegion(this.images[frameIdx], leftBounds.left + (this.width >> 1), leftBounds.top, 20, Sprite.TRANS_NONE);
            }
            int centerX;
            int centerY;
            // With two bounds, the label centres across both: left 10 and right 110 give x 60.
            if (rightBounds != null) {
                centerX = (rightBounds.right + leftBounds.left) >> 1;
                centerY = (rightBounds.bottom + leftBounds.top) >> 1;
            } else {
                centerX = (leftBounds.right + leftBounds.left) >> 1;
                centerY = (leftBounds.bottom + leftBounds.top) >> 1;
            }
            screen.drawTextAligned(this.labels[this.choice], centerX, centerY, 3);
            // Clearing active means the next draw paints nothing until arm is called again.
            this.needsDraw = false;
        }
    }

    public final void activate() {
        arm();
        this.pressed = true;
    }

    public final void arm() {
        // owner must already be set, since arm dereferences it to flag the carousel for repaint.
        this.needsDraw = true;
        this.owner.dirty = true;
    }

    public final int getIndex() {
        return this.index + this.choice;
    }
}
