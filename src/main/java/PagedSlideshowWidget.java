final class PagedSlideshowWidget extends PagedBase {
    private boolean redrawFrame;
    private boolean redrawNextButton;
    private boolean redrawPrevButton;
    private boolean prevPressed;
    private boolean nextPressed;
    private int[] buttonImages;
    private int[] buttonColors;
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
    private TextBlock[] pageItems;
    private PageListener listener;
    private boolean drawFrame = true;

    public PagedSlideshowWidget(TextBlock text, TextStyle pageStyle, TextStyle pageFrameStyle, Rect displayRect, int[] buttonImages, int[] buttonColors, int spacing, PageListener listener) {
        // Centring defaults to anchor 17, which paint treats as horizontal centring.
        super(5);
        this.area = displayRect;
        style = pageStyle;
        anchor = 17;
        pageFrame = pageFrameStyle;
        this.buttonImages = buttonImages;
        this.buttonColors = buttonColors;
        buttonGap = spacing;
        this.listener = listener;
        contentWidth = area.right - area.left;
        int availableHeight = area.bottom - area.top;
        pageItems = text.paginate(contentWidth, style);
        pageStep = availableHeight / style.lineHeight;
        // Ceiling division: for example, 25 lines at 10 per page gives (24/10)+1 = 3 pages. The
        // constructor divides by style.lineHeight and then by pageStep, so an area shorter than
        // one line leaves pageStep at zero and that second division throws.
        pageCount = (pageItems.length - 1) / pageStep + 1;
        if (pageCount > 1) {
            // Reserve room for the page buttons below the text
            area.bottom -= DrawUtil.imageHeight(buttonImages[0]);
            availableHeight = area.bottom - area.top;
            pageStep = availableHeight / style.lineHeight;
            // Paging is recalculated because the button strip reduces the height, which may change
            // pageStep.
            pageCount = (pageItems.length - 1) / pageStep + 1;
        }

        pageSpan = pageStep * style.lineHeight;
        // Splits the leftover pixels evenly above and below. For example, 105 px of height with
        // 100 px of lines gives 2 px on each side.
        int extra = availableHeight - pageSpan >> 1;
        area.top += extra;
        area.bottom -= extra;
        if (style.styler != null) {
            style.styler.apply(area);
        }

        if (pageCount > 1) {
            int buttonW = DrawUtil.imageWidth(buttonImages[0]);
            int buttonH = DrawUtil.imageHeight(buttonImages[0]);
            buttonBounds = new Rect[2];
            int[] buttonTypes = new int[2];
            // Both buttons sit buttonGap below the text area, with the left one flush left and the
            // right one flush right. They share the same top and bottom.
            buttonBounds[0] = new Rect(area.left, area.bottom + buttonGap, area.left + buttonW, area.bottom + buttonGap + buttonH);
            buttonTypes[0] = 4;
            buttonBounds[1] = new Rect(area.right - buttonW, buttonBounds[0].top, area.right, buttonBounds[0].bottom);
            buttonTypes[1] = 5;
            InputRouter.registerButtons(buttonTypes, buttonBounds);
        }

        currentPage = 0;
        requestRedraw();
    }

    public final void requestRedraw() {
        redrawFrame = true;
        needsRedraw = true;
        if (pageCount > 1) {
            redrawPrevButton = true;
            redrawNextButton = true;
        }

    }

    public final void onKeyEvent() {
        if (visible && pageCount > 1) {
            if (InputRouter.prevState == 1) {
                // Adding pageCount before the modulo keeps the result non-negative, so going back
                // from page 0 wraps to the last page.
                currentPage = (currentPage + pageCount - 1) % pageCount;
                prevPressed = true;
                redrawPrevButton = true;
                redrawFrame = true;
                needsRedraw = true;
                if (listener != null) {
                    // Both returns exit the method and have no other effect.
                    return;
                }
            } else if (InputRouter.prevState == 2) {
                prevPressed = false;
                redrawPrevButton = true;
                needsRedraw = true;
            } else if (InputRouter.nextState == 1) {
                currentPage = (currentPage + 1) % pageCount;
                nextPressed = true;
                redrawNextButton = true;
                redrawFrame = true;
                needsRedraw = true;
                if (listener != null) {
                    return;
                }
            } else if (InputRouter.nextState == 2) {
                nextPressed = false;
                redrawNextButton = true;
                needsRedraw = true;
            }
        }

    }

    public final void paint() {
        if (visible && needsRedraw) {
            if (redrawFrame) {
                DrawUtil.setTextStyle(style);
                if (drawFrame) {
                    DrawUtil.clearArea(area);
                }

                int centerX = area.left;
                switch(anchor) {
                    case 17:
                        // Shift binds after addition, so this gives the midpoint (left+right)/2.
                        centerX = area.left + area.right >> 1;
                        break;
                    case 24:
                        centerX = area.right;
                        break;
                    default:
                        break;
                }

                int start = currentPage * pageStep;
                int end = start + pageStep;
                // The last page may hold fewer than pageStep lines.
                int renderEnd = end > pageItems.length ? pageItems.length : end;
                DrawUtil.drawTextLinesRange(pageItems, centerX, area.top, anchor, start, renderEnd);
                if (pageCount > 1) {
                    DrawUtil.setTextStyle(pageFrame);
                    TextBlock pageNumLabel = new TextBlock(new StringBuffer().append("").append(currentPage + 1).append("/").append(pageCount).toString());
                    if (drawFrame) {
                        // The strip between the two buttons is filled before the page number is
                        // drawn over it.
                        DrawUtil.fillClippedRect(buttonBounds[0].right + 1, buttonBounds[0].top, buttonBounds[1].left - 1, buttonBounds[0].bottom);
                    }

                    DrawUtil.drawTextAligned(pageNumLabel, buttonBounds[0].left + buttonBounds[1].right >> 1, buttonBounds[0].top + buttonBounds[0].bottom >> 1, 3);
                }

                redrawFrame = false;
            }

            int v;
            if (redrawPrevButton) {
                // buttonImages and buttonColors hold four entries: prev normal, prev pressed, next
                // normal, next pressed.
                v = 0;
                if (prevPressed) {
                    ++v;
                }

                DrawUtil.drawImageTinted(buttonImages[v], buttonBounds[0].left, buttonBounds[0].top, 20, buttonColors[v]);
                redrawPrevButton = false;
            }

            if (redrawNextButton) {
                v = 2;
                if (nextPressed) {
                    ++v;
                }

                DrawUtil.drawImageTinted(buttonImages[v], buttonBounds[1].left, buttonBounds[1].top, 20, buttonColors[v]);
                redrawNextButton = false;
            }

            needsRedraw = false;
        }
    }
}
