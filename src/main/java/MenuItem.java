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
    int[] colors;
    int count;
    int offset = 0;
    boolean pulsing;
    boolean ready;
    private boolean active;
    boolean hovered;
    boolean drawn;
    boolean flip;
    int width;
    int height;

    public MenuItem(GameText label, int[] colors) {
        // A single label gives count 1 and a non-pulsing item; offset stays 0.
        this.labels = new GameText[]{label};
        this.count = 1;
        this.colors = colors;
    }

    public MenuItem(GameText[] labels, int[] colors, boolean ready, int offset) {
        this.labels = labels;
        this.count = this.labels.length;
        this.colors = colors;
        // The array form always pulses, drawing its left and right halves from separate bounds.
        this.pulsing = true;
        this.ready = ready;
        this.offset = offset;
    }

    public final void draw(Rect leftBounds, Rect rightBounds) {
        if (this.active) {
            if (this.pulsing) {
                int leftFrame = 0;
                int rightFrame = 0;
                // In pulsing mode, drawn picks the second image for the left half and flip picks
                // it for the right half, so colors needs at least two entries.
                if (this.drawn) {
                    leftFrame++;
                }
                if (this.flip) {
                    rightFrame++;
                }
                screen.drawImageRegion(this.colors[leftFrame], leftBounds.left, leftBounds.top, 20, 2);
                screen.drawImageRegion(this.colors[rightFrame], rightBounds.left, rightBounds.top, 20, 0);
            } else {
                int frameIdx = 0;
                // Non-pulsing items use one image for both halves, the second placed half the
                // item's width to the right.
                if (this.hovered) {
                    frameIdx = 1;
                }
                screen.drawImageRegion(this.colors[frameIdx], leftBounds.left, leftBounds.top, 20, 2);
                screen.drawImageRegion(this.colors[frameIdx], leftBounds.left + (this.width >> 1), leftBounds.top, 20, 0);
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
            screen.drawTextAligned(this.labels[this.offset], centerX, centerY, 3);
            // Clearing active means the next draw paints nothing until arm is called again.
            this.active = false;
        }
    }

    public final void activate() {
        arm();
        this.hovered = true;
    }

    public final void arm() {
        // owner must already be set, since arm dereferences it to flag the carousel for repaint.
        ItemCarousel carousel = this.owner;
        this.active = true;
        carousel.paused = true;
    }

    public final int getIndex() {
        return this.index + this.offset;
    }
}
