/*
 * Builds and runs a scrolling menu column. Items are added one by one with addWidget, then layout
 * sizes the rows from the first item, decides whether scroll arrows are needed, builds one hit
 * rectangle per row (two per row when any item is multi-valued) plus the arrow rectangles, and
 * registers them with view. Each update reads view.extraButtonStates for those regions: state 1
 * activates an item and calls onSelect, state 2 re-arms it and calls onRelease, and a true return
 * from the listener ends the pass. firstVisible, shared by update, draw and requestRedraw, maps
 * screen rows to items modulo itemCount, so scrolling wraps.
 */
import java.util.Vector;

/**
 * Vertical list of MenuItems centred on centerX; when the items do not fit between top and
 * bottom it shows a window of visibleCount items with previous/next arrows above and below that
 * wrap through the list.
 */
final class ItemCarousel extends Widget {
    /**
     * Filled by layout in this order: the item regions row by row (left half then right half in
     * two-column mode), then the previous arrow, then the next arrow.
     */
    private Rect[] hitRegions;
    private int[] arrowTransforms;
    private int[] arrowSprites;
    private int   carouselHeight;
    private int   centerX;
    private int   firstRegionId;
    private int   itemCount;
    /**
     * Running sum of sub-item counts while items are added; layout then overwrites it with the
     * selected index.
     */
    private int   itemIndex       = 0;
    private int   lastRegionId;
    private MenuListener listener;
    private int   margin;
    private boolean nextArrowDirty;
    private boolean nextPressed;
    /**
     * Item shown in the top row; row i shows item (i + firstVisible) % itemCount, so the window
     * wraps past the end of the list.
     */
    private int   firstVisible;
    private boolean prevArrowDirty;
    private boolean prevPressed;
    private int   regionBase;
    private boolean showNav;
    private TextStyle textStyle;
    private int   totalHeight;
    /**
     * Set once any added item is multi-valued; from then on every row is split at centerX into a
     * left and a right region.
     */
    private boolean twoColumns;
    /**
     * Rows actually shown; equals itemCount unless layout has to make room for arrows.
     */
    private int   visibleCount;
    private Vector widgets;

    /**
     * arrowSprites and arrowTransforms are indexed 0..3 in draw; passing null arrowSprites disables
     * the arrows even when the items overflow.
     */
    public ItemCarousel(int id, int centerX, int top, int bottom, TextStyle textStyle,
                        int[] arrowSprites, int[] arrowFrames, int margin, MenuListener listener) {
        super(id);
        this.widgets = new Vector();
        this.bounds = new Rect();
        this.bounds.top = top;
        this.bounds.bottom = bottom;
        this.centerX = centerX;
        this.carouselHeight = bottom - top;
        this.textStyle = textStyle;
        this.arrowSprites = arrowSprites;
        this.arrowTransforms = arrowFrames;
        this.margin = margin;
        this.listener = listener;
    }

    /**
     * Must be called before layout, which reads element 0 and divides by itemCount. index
     * records the running total of sub-item counts of the buttons added earlier.
     */
    public final void addWidget(MenuItem carouselButton) {
        carouselButton.owner = this;
        carouselButton.index = this.itemIndex;
        carouselButton.width  = screen.getImageWidth(carouselButton.images[0]) << 1;
        carouselButton.height = screen.getImageHeight(carouselButton.images[0]);
        // labels are wrapped to 14/16 of the button width
        int textWidth = carouselButton.width * 14 >> 4;
        // With a 100-pixel-wide button the wrap width is 100 * 14 >> 4 = 87; only the first
        // wrapped line is kept, so the rest of a longer label is dropped.
        for (int i = 0; i < carouselButton.labels.length; i++) {
            carouselButton.labels[i] = carouselButton.labels[i].wrap(textWidth, this.textStyle)[0];
        }
        this.itemIndex += carouselButton.count;
        this.widgets.addElement(carouselButton);
        this.itemCount++;
        this.twoColumns |= carouselButton.multiValue;
        carouselButton.arm();
    }

    public final void layout(int selected) {
        // Only the first item is measured; every row is assumed to share its width and height.
        MenuItem firstButton = (MenuItem) this.widgets.elementAt(0);
        int rowWidth  = firstButton.width;
        int rowHeight = firstButton.height;
        // Guarantees room for at least one row even when top and bottom are closer than a row
        // height.
        this.carouselHeight = Math.max(this.carouselHeight, rowHeight);
        this.bounds.left = this.centerX - (rowWidth >> 1);
        this.bounds.right = this.bounds.left + rowWidth;
        this.visibleCount = this.itemCount;
        int itemSpacing;
        int contentHeight;
        if (this.itemCount > 1) {
            // Rows are spread evenly over the span but never closer than rowHeight + 2. Example:
            // span 200, rowHeight 40, five items: (200 - 40) / 4 = 40, raised to 42, giving
            // contentHeight 42 * 4 + 40 = 208, which overflows the span.
            itemSpacing = Math.max((this.carouselHeight - rowHeight) / (this.itemCount - 1), rowHeight + 2);
            contentHeight = this.totalHeight = itemSpacing * (this.itemCount - 1) + rowHeight;
        } else {
            itemSpacing = 0;
            contentHeight = this.totalHeight = rowHeight;
        }
        int arrowWidth  = 0;
        int arrowHeight = 0;
        // Arrows appear only when there are several items, they overflow the span and arrow images
        // were supplied; otherwise all items are shown even if they run past bottom.
        if (this.itemCount > 1 && contentHeight > this.carouselHeight && this.arrowSprites != null) {
            this.nextArrowDirty = true;
            this.prevArrowDirty = true;
            this.showNav = true;
            arrowWidth  = screen.getImageWidth(this.arrowSprites[0]);
            arrowHeight = screen.getImageHeight(this.arrowSprites[0]);
            // The carousel then fills the whole span; listHeight is what is left after an arrow
            // plus margin at each end.
            this.totalHeight = this.carouselHeight;
            int listHeight = this.carouselHeight - ((arrowHeight + this.margin) << 1);
            if (itemSpacing > 0) {
                // (a - 1) / b + 1 is a / b rounded up, so whole rows are removed until the rest
                // fits. Continuing the example with 10-pixel arrows and margin 5: listHeight = 200
                // - 30 = 170, overflow 208 - 170 = 38, one row removed, leaving four.
                this.visibleCount -= (contentHeight - listHeight - 1) / itemSpacing + 1;
            }
            this.bounds.top += arrowHeight + this.margin;
            if (this.visibleCount > 1) {
                // The remaining rows are re-spread over listHeight: (170 - 40) / 3 = 43 in the
                // example.
                itemSpacing = (listHeight - rowHeight) / (this.visibleCount - 1);
            } else {
                // If at most one row fits, it is centred vertically within listHeight and the list
                // shrinks to that one row.
                this.visibleCount = 1;
                this.bounds.top += (listHeight - rowHeight) >> 1;
                listHeight = rowHeight;
            }
            this.bounds.bottom = this.bounds.top + listHeight;
            // keep the selected item roughly centred in the visible window
            this.firstVisible = Math.min(Math.max(selected - (this.visibleCount >> 1), 0), this.itemCount - this.visibleCount);
        } else {
            this.bounds.bottom = this.bounds.top + this.totalHeight;
        }
        // One region per visible row, doubled for two columns, plus two for the arrows; each
        // region's id is its index plus 19, so ids are consecutive.
        int regionTotal = this.visibleCount;
        if (this.twoColumns) {
            regionTotal += regionTotal;
        }
        if (this.showNav) {
            regionTotal += 2;
        }
        this.hitRegions = new Rect[regionTotal];
        int[] regionIds = new int[regionTotal];
        int regionIndex = 0;
        int spanTop = this.bounds.top;
        // Rows are laid out top-down with spanTop advancing by itemSpacing; the exit test comes
        // after the first row is built, so at least one row always exists.
        while (true) {
            if (!this.twoColumns) {
                this.hitRegions[regionIndex] = new Rect(this.bounds.left, spanTop, this.bounds.right, spanTop + rowHeight);
                regionIds[regionIndex] = regionIndex + 19;
                regionIndex++;
                if (regionIndex >= this.visibleCount) {
                    break;
                }
            } else {
                this.hitRegions[regionIndex] = new Rect(this.bounds.left, spanTop, this.centerX, spanTop + rowHeight);
                regionIds[regionIndex] = regionIndex + 19;
                regionIndex++;
                this.hitRegions[regionIndex] = new Rect(this.centerX, spanTop, this.bounds.right, spanTop + rowHeight);
                regionIds[regionIndex] = regionIndex + 19;
                regionIndex++;
                if (regionIndex >> 1 >= this.visibleCount) {
                    break;
                }
            }
            spanTop += itemSpacing;
        }
        if (this.showNav) {
            this.firstRegionId = regionIndex;
            // The previous arrow is centred on centerX in the band of height arrowHeight + margin
            // above the first row; the next arrow starts margin below the last row.
            this.hitRegions[regionIndex] = new Rect(this.centerX - (arrowWidth >> 1), this.bounds.top - arrowHeight - this.margin, this.centerX + (arrowWidth >> 1), this.bounds.top);
            regionIds[regionIndex] = regionIndex + 19;
            regionIndex++;
            this.lastRegionId = regionIndex;
            this.hitRegions[regionIndex] = new Rect(this.centerX - (arrowWidth >> 1), this.bounds.bottom + this.margin, this.centerX + (arrowWidth >> 1), this.bounds.bottom + arrowHeight);
            regionIds[regionIndex] = regionIndex + 19;
        }
        this.itemIndex = selected;
        // The return value is kept as the base offset of this carousel's rows in
        // view.extraButtonStates.
        this.regionBase = view.registerButtons(regionIds, this.hitRegions);
    }

    public final void update() {
        if (this.active) {
            // Only visible rows are polled; states are read relative to regionBase, two per row in
            // two-column mode (left at 2i, right at 2i + 1).
            for (int i = 0; i < this.visibleCount; i++) {
                // Example: with five items and firstVisible 3, four rows show items 3, 4, 0 and 1.
                int widgetIndex = (i + this.firstVisible) % this.itemCount;
                MenuItem carouselButton = (MenuItem) this.widgets.elementAt(widgetIndex);
                if (this.twoColumns) {
                    switch (view.extraButtonStates[this.regionBase + i + i]) {
                        case 1:
                            carouselButton.activate();
                            if (carouselButton.multiValue) {
                                if (carouselButton.wraps) {
                                    // The left half steps choice down: with wraps, choice 0 of
                                    // count 3 becomes (0 - 1 + 3) % 3 = 2; without wraps it stops
                                    // at 0.
                                    carouselButton.choice = (carouselButton.choice - 1 + carouselButton.count) % carouselButton.count;
                                } else if (carouselButton.choice > 0) {
                                    carouselButton.choice--;
                                }
                                carouselButton.leftPressed = true;
                            }
                            drawItem(i, carouselButton);
                            resetAll();
                            // A true return from the listener ends this update at once, skipping
                            // the remaining rows and the arrows.
                            if (this.listener.onSelect(this, carouselButton.getIndex())) {
                                return;
                            }
                            break;
                        case 2:
                            carouselButton.arm();
                            carouselButton.leftPressed = false;
                            // Releasing the left half keeps the item pressed while the right half
                            // is still held; the right-half release below mirrors this.
                            carouselButton.pressed = carouselButton.rightPressed;
                            drawItem(i, carouselButton);
                            resetAll();
                            if (this.listener.onRelease(this, carouselButton.getIndex())) {
                                return;
                            }
                            break;
                        default:
                            break;
                    }
                    switch (view.extraButtonStates[this.regionBase + i + i + 1]) {
                        case 1:
                            carouselButton.activate();
                            if (carouselButton.multiValue) {
                                if (carouselButton.wraps) {
                                    // The right half steps choice up: with wraps, choice 2 of
                                    // count 3 becomes 0; without wraps it stops at count - 1.
                                    carouselButton.choice = (carouselButton.choice + 1) % carouselButton.count;
                                } else if (carouselButton.choice < carouselButton.count - 1) {
                                    carouselButton.choice++;
                                }
                                carouselButton.rightPressed = true;
                            }
                            drawItem(i, carouselButton);
                            resetAll();
                            if (this.listener.onSelect(this, carouselButton.getIndex())) {
                                return;
                            }
                            break;
                        case 2:
                            carouselButton.arm();
                            carouselButton.rightPressed = false;
                            carouselButton.pressed = carouselButton.leftPressed;
                            drawItem(i, carouselButton);
                            resetAll();
                            if (this.listener.onRelease(this, carouselButton.getIndex())) {
                                return;
                            }
                            break;
                        default:
                            break;
                    }
                } else {
                    switch (view.extraButtonStates[this.regionBase + i]) {
                        case 1:
                            carouselButton.activate();
                            drawItem(i, carouselButton);
                            resetAll();
                            if (this.listener.onSelect(this, carouselButton.getIndex())) {
                                return;
                            }
                            break;
                        case 2:
                            carouselButton.arm();
                            carouselButton.rightPressed = false;
                            carouselButton.leftPressed = false;
                            carouselButton.pressed = false;
                            drawItem(i, carouselButton);
                            resetAll();
                            if (this.listener.onRelease(this, carouselButton.getIndex())) {
                                return;
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
            if (this.showNav) {
                switch (view.extraButtonStates[this.firstRegionId]) {
                    case 1:
                        // Pressing the previous arrow scrolls the window up one item, marks the
                        // arrow for repaint and re-arms every visible item.
                        this.prevPressed = true;
                        this.prevArrowDirty = true;
                        this.dirty = true;
                        // Adding itemCount before subtracting keeps the result non-negative when
                        // firstVisible is 0.
                        this.firstVisible = (this.firstVisible + this.itemCount - 1) % this.itemCount;
                        this.requestRedraw();
                        this.listener.onArrowPressed();
                        // The listener receives the index of the item now in the top row.
                        this.listener.onScroll(((MenuItem) this.widgets.elementAt(this.firstVisible)).getIndex());
                        break;
                    case 2:
                        this.prevPressed = false;
                        this.prevArrowDirty = true;
                        this.dirty = true;
                        break;
                    default:
                        break;
                }
                switch (view.extraButtonStates[this.lastRegionId]) {
                    case 1:
                        this.nextPressed = true;
                        this.nextArrowDirty = true;
                        this.dirty = true;
                        // The next arrow scrolls down one item with wrap-around: firstVisible 4 of
                        // five items becomes 0.
                        this.firstVisible = (this.firstVisible + 1) % this.itemCount;
                        this.requestRedraw();
                        this.listener.onArrowPressed();
                        this.listener.onScroll(((MenuItem) this.widgets.elementAt(this.firstVisible)).getIndex());
                        return;
                    case 2:
                        this.nextPressed = false;
                        this.nextArrowDirty = true;
                        this.dirty = true;
                        break;
                    default:
                        break;
                }
            }
        }
    }

    public final void requestRedraw() {
        for (int i = 0; i < this.visibleCount; i++) {
            ((MenuItem) this.widgets.elementAt((i + this.firstVisible) % this.itemCount)).arm();
        }
    }

    /**
     * In two-column mode row i draws into regions 2i and 2i + 1; otherwise into region i with no
     * second region.
     */
    private void drawItem(int i, MenuItem carouselButton) {
        screen.setTextStyle(this.textStyle);
        if (this.twoColumns) {
            carouselButton.draw(this.hitRegions[i + i], this.hitRegions[i + i + 1]);
            return;
        }
        carouselButton.draw(this.hitRegions[i], null);
    }

    public final void draw() {
        // Nothing is painted unless the carousel is active and dirty; dirty is cleared after the
        // visible rows and any dirty arrows are drawn.
        if (this.active && this.dirty) {
            // Items are redrawn only when paused is set. The arrows redraw independently,
            // each through its own dirty flag.
            for (int i = 0; i < this.visibleCount; i++) {
                drawItem(i, (MenuItem) this.widgets.elementAt((i + this.firstVisible) % this.itemCount));
            }
            if (this.showNav) {
                // arrow images: 0/1 previous (normal/pressed), 2/3 next (normal/pressed)
                if (this.prevArrowDirty) {
                    int frame = 0;
                    if (this.prevPressed) {
                        frame++;
                    }
                    screen.drawImageRegion(this.arrowSprites[frame], this.hitRegions[this.firstRegionId].left, this.hitRegions[this.firstRegionId].top, 20, this.arrowTransforms[frame]);
                    this.prevArrowDirty = false;
                }
                if (this.nextArrowDirty) {
                    int frame = 2;
                    if (this.nextPressed) {
                        frame++;
                    }
                    screen.drawImageRegion(this.arrowSprites[frame], this.hitRegions[this.lastRegionId].left, this.hitRegions[this.lastRegionId].top, 20, this.arrowTransforms[frame]);
                    this.nextArrowDirty = false;
                }
            }
            this.dirty = false;
        }
    }
}
