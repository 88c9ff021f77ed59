/**
 * First-run menu: picks a language if none of the supported ones is set, then offers two choices.
 * The chosen index also sets whether sound is enabled.
 */
final class MenuScreen extends BaseScene implements Entity {
    private int menuState;

    @Override
    public final void enter() {
        DrawUtil.loadImageSlot(5, 2130706560);
        DrawUtil.loadImageSlot(7, 2130706592);
        DrawUtil.loadTintedSlot(6, 2130706560, palette);
        DrawUtil.loadTintedSlot(8, 2130706592, palette);
        DrawUtil.finishSlots();
        DrawUtil.loadImageSlot(9, 2130706656);
        DrawUtil.loadTintedSlot(10, 2130706656, palette);
        final int lineHeight = DrawUtil.textHeight(255);
        // Line spacing is 1.7 times the text height, in integer maths, so a height of 10 gives 17.
        this.lineHeight = 17 * lineHeight / 10;
        GameMode current_mode;
        // A stored English or Spanish locale skips the language prompt and goes straight to state
        // 1.
        if ((current_mode = GameView.getLocale()) != null && (current_mode.matches(GameView.localeEnglish) || current_mode.matches(GameView.localeSpanish))) {
            InputRouter.reloadTexts();
            this.showChoices();
            this.menuState = 1;
        } else {
            InputRouter.setLocale(GameView.localeEnglish);
            // Only texts 0 and 1 are loaded, as the labels for the two language items.
            InputRouter.loadTexts(new int[]{0, 1});
            InputRouter.beginBatch();
            final int scene_width = DrawUtil.width >> 1;
            final ItemCarousel item_carousel = this.createDialogAt(8, scene_width, this);
            item_carousel.addItem(new MenuItem(InputRouter.getText(0), this.handler));
            item_carousel.addItem(new MenuItem(InputRouter.getText(1), this.handler));
            item_carousel.select(0);
            launch(item_carousel);
            InputRouter.endBatch();
        }
    }

    @Override
    public final void update() {

        DrawUtil.clear(-16777216);
        redrawIfPaused();
        this.updateElements();

    }

    public final void draw() {
    }

    public final void exit() {
        this.drawElements();
    }

    public final boolean onChoice(final ItemCarousel a_menu, final int a_index) {

        switch (this.menuState) {
            case 0: {

                a_menu.enabled = false;

                // The order must match the items added in enter: index 0 is English, index 1 is
                // Spanish.
                final GameMode[] language_modes = new GameMode[]{GameView.localeEnglish, GameView.localeSpanish};
                InputRouter.setLocale(language_modes[a_index]);

                InputRouter.reloadTexts();
                this.showChoices();

                this.menuState = 1;

                break;
            }
            case 1: {
                // The second item, index 1, turns sound on; any other choice turns it off.
                MenuScreen.soundPlayer.enabled = a_index == 1;
                this.showBack(1);

                break;
            }
        }

        return true;
    }

    public final boolean onCancel(final ItemCarousel a_menu, final int a_index) {
        return false;
    }

    public final boolean canHandle(final int an_action) {
        return false;
    }

    public final boolean isBlocked() {
        return false;
    }

    private static void launch(final ItemCarousel a_menu) {
        MenuScreen.addElement((PagedBase) a_menu);
        a_menu.draw();
        final boolean redraw = true;
        MenuScreen.redraw = redraw;
        DrawUtil.clear(-16777216);
        MenuScreen.redrawIfPaused();
    }

    private void showChoices() {
        InputRouter.beginBatch();
        final ItemCarousel item_carousel = this.createDialogAt(0, (int) (DrawUtil.width / 2.5), this);

        item_carousel.addItem(new MenuItem(InputRouter.getText(9), this.handler));
        item_carousel.addItem(new MenuItem(InputRouter.getText(8), this.handler));

        item_carousel.select(0);

        launch(item_carousel);
        InputRouter.endBatch();
    }
}
