/**
 * Runs the setup menus: a language choice first, unless an English or Spanish locale is already
 * set, and then a two-item menu whose second item turns sound on. enter builds whichever menu
 * applies, and menuState records which one is showing so that onSelect can read the chosen index.
 * Picking a language loads all texts and swaps in the second menu. Picking in the second menu sets
 * sound and opens screen 1 with a flash. Each frame, update clears the shared element list and
 * updates it, and draw paints it.
 */
final class SetupScreen extends BaseScene implements MenuListener {
    private int menuState;

    @Override
    public final void enter() {
        screen.loadImageSlot(5, 2130706560);
        screen.loadImageSlot(7, 2130706592);
        screen.loadImageFiltered(6, 2130706560, panelRight);
        screen.loadImageFiltered(8, 2130706592, panelRight);
        screen.loadShadowSprite();
        screen.loadImageSlot(9, 2130706656);
        screen.loadImageFiltered(10, 2130706656, panelRight);
        final int frameWidth = screen.getImageWidth(255);
        // Text boxes wrap at 1.7 times the frame tile width, in integer maths, so a tile 10 wide
        // gives 17. A box is two tiles wide, so the text fills 85 percent of it.
        textWidth = 17 * frameWidth / 10;
        GameText current_mode;
        // The language menu is skipped only when a locale is set and equals English or Spanish; a
        // null locale or any other one leads to the language menu.
        if ((current_mode = GameView.getLocale()) != null && (current_mode.equalsText(GameView.ENGLISH) || current_mode.equalsText(GameView.SPANISH))) {
            view.loadAllTexts();
            this.showChoices();
            this.menuState = 1;
        } else {
            // English is set first so that the two labels, texts 0 and 1, load in a known locale
            // before the player picks one.
            view.setLocale(GameView.ENGLISH);
            view.loadTextsById(new int[]{0, 1});
            view.clearButtons();
            // Half the canvas width by shift, so a 240-wide canvas gives 120.
            final int scene_width = screen.canvasWidth >> 1;
            final ItemCarousel item_carousel = createDialog(8, scene_width, this);
            item_carousel.addWidget(new MenuItem(view.getText(0), playerStates));
            item_carousel.addWidget(new MenuItem(view.getText(1), playerStates));
            item_carousel.layout(0);
            launch(item_carousel);
            view.allocateExtraButtons();
        }
    }

    @Override
    public final void update() {

        screen.setColor(-16777216);
        clearIfRedraw();
        updateElements();

    }

    public final void draw() {
        drawElements();
    }

    public final void leave() {
    }

    public final boolean onSelect(final ItemCarousel a_menu, final int a_index) {

        // State 0 means the language menu is showing and 1 the second menu; the field starts at 0,
        // which matches the language branch of enter.
        switch (this.menuState) {
            case 0: {

                a_menu.active = false;

                // The index picks the locale by position: 0 is English and 1 is Spanish.
                final GameText[] language_modes = new GameText[]{GameView.ENGLISH, GameView.SPANISH};
                view.setLocale(language_modes[a_index]);

                view.loadAllTexts();
                this.showChoices();

                this.menuState = 1;

                break;
            }
            case 1: {
                // Only index 1 enables sound; any other index disables it.
                soundPool.enabled = a_index == 1;
                openScreenWithFlash(1);

                break;
            }
        }

        // Returns true for both states and for any other menuState value.
        return true;
    }

    public final boolean onRelease(final ItemCarousel a_menu, final int a_index) {
        return false;
    }

    public final boolean onScroll(final int an_action) {
        return false;
    }

    public final boolean onArrowPressed() {
        return false;
    }

    /**
     * Adds the menu to the element list and draws it once, then sets redraw so that clearIfRedraw
     * clears the screen at once.
     */
    private static void launch(final ItemCarousel a_menu) {
        addElement(a_menu);
        a_menu.draw();
        redraw = true;
        screen.setColor(-16777216);
        clearIfRedraw();
    }

    private void showChoices() {
        view.clearButtons();
        // Canvas width divided by 2.5 and truncated, so 320 gives 128.
        final ItemCarousel item_carousel = createDialog(0, (int) (screen.canvasWidth / 2.5), this);

        item_carousel.addWidget(new MenuItem(view.getText(9), playerStates));
        item_carousel.addWidget(new MenuItem(view.getText(8), playerStates));

        item_carousel.layout(0);

        launch(item_carousel);
        view.allocateExtraButtons();
    }
}
