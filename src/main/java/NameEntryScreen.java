/**
 * Lets the player spell a three-character name by picking letters from a horizontal carousel, then
 * files it as a high score. setup builds the carousel from the 26 letters plus a final DEL entry
 * and works out where the name is drawn. onSelect appends or deletes a character in word, and
 * paint draws word with a blinking preview of the highlighted letter. update leaves for scene 6
 * once word has three characters, and onHide then submits word with the score and the one-based
 * level number.
 */
final class NameEntryScreen extends BaseScene implements Entity {
    /**
     * Kept apart because it sits in the table and its width also sizes every letter slot in setup.
     */
    private static GameMode letterW = new GameMode("W");
    /**
     * Carousel order. The last entry, DEL, deletes instead of appending, and onSelect and paint
     * test its index, letters.length - 1, for that.
     */
    private static final GameMode[] letters = new GameMode[]{
            new GameMode("A"), new GameMode("B"), new GameMode("C"), new GameMode("D"), new GameMode("E"),
            new GameMode("F"), new GameMode("G"), new GameMode("H"), new GameMode("I"), new GameMode("J"),
            new GameMode("K"), new GameMode("L"), new GameMode("M"), new GameMode("N"), new GameMode("O"),
            new GameMode("P"), new GameMode("Q"), new GameMode("R"), new GameMode("S"), new GameMode("T"),
            new GameMode("U"), new GameMode("V"), NameEntryScreen.letterW, new GameMode("X"), new GameMode("Y"),
            new GameMode("Z"), new GameMode("DEL")
    };
    private GameMode word;
    private int cursor;
    private int letterWidth;
    private int startX;
    private Rect layout = new Rect();

    @Override
    public final void setup() {
        word = new GameMode("");
        cursor = 0;
        setBackground(nameBackground);
        app.beginTexts();
        // Vertical positions are percentages of screen height. A 320-pixel screen gives title 73,
        // carousel 185 and soft keys 224. Compact screens push the soft-key top to the bottom edge
        // and move the title and carousel.
        int titleTop = (screen.height * 23) / 100;
        int carouselTop = (screen.height * 58) / 100;
        int softKeyTop = (screen.height * 7) / 10;
        if (screen.isCompact()) {
            softKeyTop = screen.height;
            carouselTop = (screen.height * 62) / 100;
            titleTop = (screen.height * 13) / 100;
        }
        ItemCarousel container = createCarousel(7, carouselTop, carouselTop + screen.scaleY(60), this);
        for (int i = 0; i < letters.length; ++i) {
            container.add(new MenuItem(letters[i], itemColors));
        }
        // cursor was reset to 0 above, so the carousel starts on the first letter.
        container.select(cursor);
        if (screen.hasImage(315)) {
            setSoftkeyTop(softKeyTop);
        }
        screen.setColor(-1);
        screen.setFont(fonts[1]);
        screen.drawString(app.text(26), screen.centerX, titleTop, 17);
        app.endTexts();
        addWidget(container);
        container.focus();
        screen.setFont(fonts[2]);
        // Each slot is as wide as W plus a scaled 10-pixel gap. With centerX 120 and letterWidth
        // 20, letters go at 100, 120 and 140, and layout spans 80 to 160: four slots centred on
        // the screen.
        letterWidth = screen.font.stringWidth(letterW) + screen.scaleX(10);
        startX = screen.centerX - letterWidth;
        layout.left = startX - letterWidth;
        layout.right = layout.left + (letterWidth << 2);
        // layout bounds the strip that paint restores on partial repaints, from below the title to
        // 30 scaled pixels above the carousel.
        layout.top = titleTop + screen.height * 5 / 100 + screen.font.height;
        layout.bottom = carouselTop - screen.scaleY(30);
    }

    @Override
    public final void update() {
        updateWidgets();
        // The length check runs after the widgets have handled input, so the third letter ends the
        // scene in the same update.
        if (word.text.length() == 3) {
            switchScene(6);
        } else {
            invalidate();
        }
    }

    // stores the entered name together with the score and the reached level
    @Override
    public final void onHide() {
        HighScores.submit(word, Actor.score,
                LevelState.levelIndex + 1);
    }

    @Override
    public final void paint() {
        // On a partial repaint only the name strip is restored from the background; the rest of
        // the screen keeps what was drawn.
        if (!fullRepaint) {
            screen.restoreBackground(layout);
        }
        screen.setFont(fonts[2]);
        screen.setColor(-12288);
        int caretX = startX;
        // caretX ends one slot past the last letter, which is where the preview is drawn.
        for (int i = 0; i < word.text.length(); ++i) {
            screen.drawString(word.substring(i, i + 1), caretX, layout.top, 17);
            caretX += letterWidth;
        }
        // the highlighted letter blinks after the name while there is room for it
        if (cursor < letters.length - 1 && word.text.length() < 3 && (app.frameCount & 8) != 0) {
            // Bit 3 of frameCount gives a 16-frame cycle: shown for 8 frames, hidden for 8.
            screen.drawString(letters[cursor], caretX, layout.top, 17);
        }
        paintWidgets();
    }

    public final boolean onSelect(ItemCarousel container, int index) {
        GameMode next;
        // DEL on an empty word changes nothing. Otherwise it drops the last character, so "AB"
        // becomes "A".
        if (index == letters.length - 1) {
            if (word.text.length() <= 0) {
                return false;
            }
            next = word.substring(0, word.text.length() - 1);
        } else {
            next = word;
            GameMode letter = letters[index];
            // With a null text the letter object itself becomes word. Otherwise a new value is
            // built, so "AB" plus "C" gives "ABC".
            if (next.text == null) {
                next = letter;
            } else if (letter.text != null) {
                next = new GameMode(next.text.concat(letter.text));
            }
        }
        word = next;
        return false;
    }

    public final boolean onRelease(ItemCarousel container, int index) {
        return false;
    }

    public final boolean onKey(int key) {
        // The key value is stored as the preview index, and paint draws a preview only while it is
        // below letters.length - 1.
        cursor = key;
        return false;
    }

    public final boolean onPointer() {
        return false;
    }
}
