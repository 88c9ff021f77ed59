/**
 * Shows wrapped text one page at a time inside a rectangle, with prev and next buttons when the
 * text needs more than one page. The constructor wraps the text, works out how many lines fit,
 * shrinks and vertically centres the bounds, and registers the two buttons below them as types 4
 * and 5. update reads those through the view's buttonHistory4 and buttonHistory5 values, changes
 * the page and sets redraw flags. draw repaints only the flagged text area, label or buttons, then
 * clears the flags. requestRedraw flags every part for a full repaint.
 */
final class PagedSlideshowWidget extends Widget {
    private boolean redrawFrame;
    private boolean redrawNextButton;
    private boolean redrawPrevButton;
    private boolean prevPressed;
    private boolean nextPressed;
    private int[] buttonImages;
    private int[] buttonTransforms;
    private int buttonGap;
    private Rect[] buttonBounds;
    private TextStyle style;
    private TextStyle pageFrame;
    private int anchor;
    private int contentWidth;
    private int pageSpan;
    private int pageCount;
    private int currentPage;
    private int pageStep;
    private GameText[] pageItems;
    private MenuListener listener;
    private boolean drawFrame = true;

    public PagedSlideshowWidget(GameText text, TextStyle pageStyle, TextStyle pageFrameStyle, Rect displayRect, int[] buttonImages, int[] buttonColors, int spacing, MenuListener listener) {
        super(5);
        // bounds is the caller's Rect itself, not a copy, so every adjustment below also changes
        // displayRect.
        this.bounds = displayRect;
        style = pageStyle;
        anchor = 17;
        pageFrame = pageFrameStyle;
        this.buttonImages = buttonImages;
        this.buttonTransforms = buttonColors;
        buttonGap = spacing;
        this.listener = listener;
        contentWidth = bounds.right - bounds.left;
        int availableHeight = bounds.bottom - bounds.top;
        pageItems = text.wrap(contentWidth, style);
        // Lines per page, then pages by ceiling division: 10 lines at 4 per page give (10 - 1) / 4
        // + 1 = 3 pages; an empty wrap gives -1 / 4 + 1 = 1 page, since Java integer division
        // truncates toward zero.
        pageStep = availableHeight / style.lineHeight;
        pageCount = (pageItems.length - 1) / pageStep + 1;
        if (pageCount > 1) {
            // Reserve room for the page buttons below the text
            bounds.bottom -= screen.getImageHeight(buttonImages[0]);
            // Counts are worked out again after giving up the button row's height, so the text can
            // end up with more pages than the first count.
            availableHeight = bounds.bottom - bounds.top;
            pageStep = availableHeight / style.lineHeight;
            pageCount = (pageItems.length - 1) / pageStep + 1;
        }

        pageSpan = pageStep * style.lineHeight;
        // Leftover height below a whole number of lines is split evenly above and below the text:
        // with 100 pixels and 12-pixel lines, 8 lines take 96 and each side moves in by 2.
        int extra = availableHeight - pageSpan >> 1;
        bounds.top += extra;
        bounds.bottom -= extra;
        if (style.styler != null) {
            // The text painter widens the bounds by its own margin before the frame is drawn and
            // before the button row is placed from them.
            style.styler.expandBounds(bounds);
        }

        if (pageCount > 1) {
            int buttonW = screen.getImageWidth(buttonImages[0]);
            int buttonH = screen.getImageHeight(buttonImages[0]);
            buttonBounds = new Rect[2];
            int[] buttonTypes = new int[2];
            // Prev sits at the left edge and next at the right edge of one row, buttonGap below
            // the text; both take the size of the first image.
            buttonBounds[0] = new Rect(bounds.left, bounds.bottom + buttonGap, bounds.left + buttonW, bounds.bottom + buttonGap + buttonH);
            buttonTypes[0] = 4;
            buttonBounds[1] = new Rect(bounds.right - buttonW, buttonBounds[0].top, bounds.right, buttonBounds[0].bottom);
            buttonTypes[1] = 5;
            view.registerButtons(buttonTypes, buttonBounds);
        }

        currentPage = 0;
        requestRedraw();
    }

    public final void requestRedraw() {
        redrawFrame = true;
        dirty = true;
        if (pageCount > 1) {
            redrawPrevButton = true;
            redrawNextButton = true;
        }

    }

    public final void update() {
        if (active && pageCount > 1) {
            if (view.buttonHistory4 == 1) {
                // Adding pageCount - 1 instead of subtracting 1 keeps the result non-negative, so
                // page 0 of 3 wraps to (0 + 2) % 3 = 2.
                currentPage = (currentPage + pageCount - 1) % pageCount;
                prevPressed = true;
                redrawPrevButton = true;
                redrawFrame = true;
                dirty = true;
            } else if (view.buttonHistory4 == 2) {
                prevPressed = false;
                redrawPrevButton = true;
                dirty = true;
            } else if (view.buttonHistory5 == 1) {
                currentPage = (currentPage + 1) % pageCount;
                nextPressed = true;
                redrawNextButton = true;
                redrawFrame = true;
                dirty = true;
            } else if (view.buttonHistory5 == 2) {
                nextPressed = false;
                redrawNextButton = true;
                dirty = true;
            }
        }

    }

    public final void draw() {
        if (active && dirty) {
            if (redrawFrame) {
                screen.setTextStyle(style);
                if (drawFrame) {
                    screen.drawLineScaledBounds(bounds);
                }

                int centerX = bounds.left;
                switch(anchor) {
                    case 17:
                        // Anchor 17 centres each line on the middle of the bounds, 24 aligns it to
                        // the right edge and any other value starts it at the left edge.
                        centerX = bounds.left + bounds.right >> 1;
                        break;
                    case 24:
                        centerX = bounds.right;
                        break;
                    default:
                        break;
                }

                int start = currentPage * pageStep;
                int end = start + pageStep;
                // The last page may be short: with 10 lines at 4 per page, page 2 starts at 8 and
                // its end of 12 is clipped to 10.
                int renderEnd = end > pageItems.length ? pageItems.length : end;
                screen.drawTextLinesRange(pageItems, centerX, bounds.top, anchor, start, renderEnd);
                if (pageCount > 1) {
                    screen.setTextStyle(pageFrame);
                    GameText pageNumLabel = new GameText(new StringBuffer().append(currentPage + 1).append("/").append(pageCount).toString());
                    if (drawFrame) {
                        // The strip between the two buttons is filled before the page label is
                        // drawn over it.
                        screen.fillClippedRect(buttonBounds[0].right + 1, buttonBounds[0].top, buttonBounds[1].left - 1, buttonBounds[0].bottom);
                    }

                    // The label, such as 2/3, is centred between the outer edges of the two
                    // buttons and on the middle of their row.
                    screen.drawTextAligned(pageNumLabel, buttonBounds[0].left + buttonBounds[1].right >> 1, buttonBounds[0].top + buttonBounds[0].bottom >> 1, 3);
                }

                redrawFrame = false;
            }

            int v;
            if (redrawPrevButton) {
                // buttonImages and buttonTransforms hold four entries: prev normal, prev pressed, next
                // normal, next pressed.
                v = 0;
                if (prevPressed) {
                    ++v;
                }

                screen.drawImageRegion(buttonImages[v], buttonBounds[0].left, buttonBounds[0].top, 20, buttonTransforms[v]);
                redrawPrevButton = false;
            }

            if (redrawNextButton) {
                v = 2;
                if (nextPressed) {
                    ++v;
                }

                screen.drawImageRegion(buttonImages[v], buttonBounds[1].left, buttonBounds[1].top, 20, buttonTransforms[v]);
                redrawNextButton = false;
            }

            // Everything flagged has now been painted; draw does nothing more until update or
            // requestRedraw sets dirty again.
            dirty = false;
        }
    }
}
