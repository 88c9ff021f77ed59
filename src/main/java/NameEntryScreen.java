/**
 * Lets the player spell a three-character name by picking letters from a horizontal carousel, then
 * files it as a high score. enter builds the carousel from the 26 letters plus a final DEL entry
 * and works out where the name is drawn. onSelect appends or deletes a character in word, and
 * draw draws word with a blinking preview of the highlighted letter. update leaves for scene 6
 * once word has three characters, and leave then submits word with the score and the one-based
 * level number.
 */
final class NameEntryScreen extends BaseScene implements MenuListener {
    /**
     * Kept apart because it sits in the table and its width also sizes every letter slot in enter.
     */
    private static GameText letterW = new GameText("W");
    /**
     * Carousel order. The last entry, DEL, deletes instead of appending, and onSelect and draw
     * test its index, letters.length - 1, for that.
     */
    private static final GameText[] letters = new GameText[]{
            new GameText("A"), new GameText("B"), new GameText("C"), new GameText("D"), new GameText("E"),
            new GameText("F"), new GameText("G"), new GameText("H"), new GameText("I"), new GameText("J"),
            new GameText("K"), new GameText("L"), new GameText("M"), new GameText("N"), new GameText("O"),
            new GameText("P"), new GameText("Q"), new GameText("R"), new GameText("S"), new GameText("T"),
            new GameText("U"), new GameText("V"), NameEntryScreen.letterW, new GameText("X"), new GameText("Y"),
            new GameText("Z"), new GameText("DEL")
    };
    private GameText word;
    private int previewIndex;
    private int letterWidth;
    private int startX;
    private Rect layout = new Rect();

    @Override
    public final void enter() {
        word = new GameText("");
        previewIndex = 0;
        drawPanel(panelBottom);
        view.clearButtons();
        // Vertical positions are percentages of screen height. A 320-pixel screen gives title 73,
        // carousel 185 and a centred frame 224 tall. Compact screens make the frame full height
        // and move the title and carousel.
        int titleTop = (screen.canvasHeight * 23) / 100;
        int carouselTop = (screen.canvasHeight * 58) / 100;
        int softKeyTop = (screen.canvasHeight * 7) / 10;
        if (screen.isWideRatio()) {
            softKeyTop = screen.canvasHeight;
            carouselTop = (screen.canvasHeight * 62) / 100;
            titleTop = (screen.canvasHeight * 13) / 100;
        }
        ItemCarousel container = createDialogAt(7, carouselTop, carouselTop + screen.scaleX(60), this);
        for (int i = 0; i < letters.length; ++i) {
            container.addWidget(new MenuItem(letters[i], playerStates));
        }
        // cursor was reset to 0 above, so the carousel starts on the first letter.
        container.layout(previewIndex);
        if (screen.setTargetImage(315)) {
            drawCentered(softKeyTop);
        }
        screen.setColor(-1);
        screen.setTextStyle(fonts[1]);
        screen.drawTextAligned(view.getText(26), screen.halfWidth, titleTop, 17);
        view.allocateExtraButtons();
        addElement(container);
        container.draw();
        screen.setTextStyle(fonts[2]);
        // Each slot is as wide as W plus a scaled 10-pixel gap. With centerX 120 and letterWidth
        // 20, letters go at 100, 120 and 140, and layout spans 80 to 160: four slots centred on
        // the screen.
        letterWidth = screen.textStyle.measureWidth(letterW) + screen.scaleX(10);
        startX = screen.halfWidth - letterWidth;
        layout.left = startX - letterWidth;
        layout.right = layout.left + (letterWidth << 2);
        // layout bounds the strip that draw restores on partial repaints, from below the title to
        // 30 scaled pixels above the carousel.
        layout.top = titleTop + screen.canvasHeight * 5 / 100 + screen.textStyle.lineHeight;
        layout.bottom = carouselTop - screen.scaleX(30);
    }

    @Override
    public final void update() {
        updateElements();
        // The length check runs after the widgets have handled input, so the third letter ends the
        // scene in the same update.
        if (word.text.length() == 3) {
            openScreenWithFlash(6);
        } else {
            clearIfRedraw();
        }
    }

    // stores the entered name together with the score and the reached level
    @Override
    public final void leave() {
        HighScoreScreen.addScore(word, Actor.score,
                Controls.levelIndex + 1);
    }

    @Override
    public final void draw() {
        // On a partial repaint only the name strip is restored from the background; the rest of
        // the screen keeps what was drawn.
        if (!redraw) {
            screen.drawLineScaledBounds(layout);
        }
        screen.setTextStyle(fonts[2]);
        screen.setColor(-12288);
        int caretX = startX;
        // caretX ends one slot past the last letter, which is where the preview is drawn.
        for (int i = 0; i < word.text.length(); ++i) {
            screen.drawTextAligned(word.substring(i, i + 1), caretX, layout.top, 17);
            caretX += letterWidth;
        }
        // the highlighted letter blinks after the name while there is room for it
        if (previewIndex < letters.length - 1 && word.text.length() < 3 && (view.frameCount & 8) != 0) {
            // Bit 3 of frameCount gives a 16-frame cycle: shown for 8 frames, hidden for 8.
            screen.drawTextAligned(letters[previewIndex], caretX, layout.top, 17);
        }
        drawElements();
    }

    public final boolean onSelect(ItemCarousel container, int index) {
        GameText next;
        // DEL on an empty word changes nothing. Otherwise it drops the last character, so "AB"
        // becomes "A".
        if (index == letters.length - 1) {
            if (word.text.length() <= 0) {
                return false;
            }
            next = word.substring(0, word.text.length() - 1);
        } else {
            next = word;
            GameText letter = letters[index];
            // With a null text the letter object itself becomes word. Otherwise a new value is
            // built, so "AB" plus "C" gives "ABC".
            if (next.text == null) {
                next = letter;
            } else if (letter.text != null) {
                next = new GameText(next.text.concat(letter.text));
            }
        }
        word = next;
        return false;
    }

    public final boolean onRelease(ItemCarousel container, int index) {
        return false;
    }

    public final boolean onScroll(int key) {
        // The key value is stored as the preview index, and draw draws a preview only while it is
        // below letters.length - 1.
        previewIndex = key;
        return false;
    }

    public final boolean onArrowPressed() {
        return false;
    }
}
