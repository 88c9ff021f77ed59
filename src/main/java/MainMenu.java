/**
 * Title menu with five entries, each of which opens or switches to another scene, shows a text
 * dialog, or exits. An idle timer armed in enter switches to scene 6 once frames reaches
 * timer. Every key, pointer and release event pushes the deadline 200 frames further, and
 * opening the dialog or leaving the scene turns the timer off.
 */
final class MainMenu extends BaseScene implements MenuListener {
    /**
     * The last chosen index; enter reselects it when it runs again on this instance.
     */
    private int selectedItem;

    @Override
    public final void enter() {
        drawPanel(panelBottom);
        view.clearButtons();
        // Menu id 1 is centred and four fifths of the screen height tall, which is 256 on a
        // 320-pixel screen.
        ItemCarousel menu = createDialog(1, (screen.canvasHeight << 2) / 5, this);
        menu.addWidget(new MenuItem(view.getText(4), playerStates));
        menu.addWidget(new MenuItem(view.getText(5), playerStates));
        menu.addWidget(new MenuItem(view.getText(6), playerStates));
        menu.addWidget(new MenuItem(view.getText(7), playerStates));
        menu.addWidget(new MenuItem(view.getText(20), playerStates));
        menu.layout(this.selectedItem);
        view.allocateExtraButtons();
        addElement(menu);
        menu.draw();
        // The idle deadline falls 200 frames after enter.
        timer = frames + 200;
    }

    @Override
    public final void update() {
        updateElements();
        clearIfRedraw();
        if (frames >= timer) {
            openScreenWithFlash(6);
        }
    }

    @Override
    public final void leave() {
        // A left menu stops idle switching until enter arms it again.
        timer = Integer.MAX_VALUE;
    }

    @Override
    public final void draw() {
        drawElements();
    }

    public final boolean onSelect(ItemCarousel menu, int selectedIndex) {
        // Menu id 1 is the main list. Selecting in a widget with id 3 switches to scene 4.
        switch (menu.stateId) {
            case 1:
                this.selectedItem = selectedIndex;
                switch (selectedIndex) {
                    case 0:
                        openScreen(7);
                        return true;
                    case 1:
                        openScreenWithFlash(6);
                        return true;
                    case 2:
                        openScreenWithFlash(5);
                        return true;
                    case 3:
                        // Entry 3 disables the list and restores the background before showing the
                        // dialog, then stops the idle timer so it cannot leave the scene
                        // meanwhile.
                        menu.active = false;
                        drawPanel(panelBottom);
                        // The dialog spans the screen minus a tenth at top and bottom, 32 to 288
                        // on 320 pixels; compact screens use the full height.
                        int panelDepth = screen.canvasHeight / 10;
                        if (screen.isWideRatio()) {
                            panelDepth = 0;
                        }
                        showChoice(view.getText(27), view.getText(22), panelDepth, screen.canvasHeight - panelDepth, this);
                        timer = Integer.MAX_VALUE;
                        return true;
                    case 4:
                        view.destroyGame();
                        return true;
                    default:
                        // Unknown indices only restart the idle timer and report the event
                        // unhandled.
                        timer = frames + 200;
                        return false;
                }
            case 3:
                openScreenWithFlash(4);
                return true;
            default:
                return false;
        }
    }

    public final boolean onRelease(ItemCarousel menu, int visualIndex) {
        switch (menu.stateId) {
            case 1:
                switch (visualIndex) {
                    // Releasing entry 4 exits, just as selecting it does.
                    case 4:
                        view.destroyGame();
                        timer = frames + 200;
                        return false;
                    default:
                        timer = frames + 200;
                        return false;
                }
            default:
                timer = frames + 200;
                return false;
        }
    }

    public final boolean onScroll(int keyCode) {
        timer = frames + 200;
        return false;
    }

    public final boolean onArrowPressed() {
        timer = frames + 200;
        return false;
    }
}
