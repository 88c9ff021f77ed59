/**
 * Title menu with five entries, each of which opens or switches to another scene, shows a text
 * dialog, or exits. An idle timer armed in setup switches to scene 6 once clock reaches
 * idleDeadline. Every key, pointer and release event pushes the deadline 200 ticks further, and
 * opening the dialog or hiding the scene turns the timer off.
 */
final class MainMenu extends BaseScene implements Entity {
    /**
     * The last chosen index; setup reselects it when it runs again on this instance.
     */
    private int selectedItem;

    @Override
    public final void setup() {
        setBackground(menuBackground);
        app.beginTexts();
        // Menu id 1 is placed at four fifths of the screen height, which is 256 on a 320-pixel
        // screen.
        ItemCarousel menu = createMenu(1, (screen.height << 2) / 5, this);
        menu.add(new MenuItem(app.text(4), itemColors));
        menu.add(new MenuItem(app.text(5), itemColors));
        menu.add(new MenuItem(app.text(6), itemColors));
        menu.add(new MenuItem(app.text(7), itemColors));
        menu.add(new MenuItem(app.text(20), itemColors));
        menu.select(this.selectedItem);
        app.endTexts();
        addWidget(menu);
        menu.focus();
        // The idle deadline falls 200 clock ticks after setup.
        this.idleDeadline = this.clock + 200;
        this.idleEnabled = true;
    }

    @Override
    public final void update() {
        updateWidgets();
        invalidate();
        if (this.idleEnabled && this.clock >= this.idleDeadline) {
            switchScene(6);
        }
    }

    @Override
    public final void onHide() {
        // A hidden menu stops idle switching until setup arms it again.
        this.idleEnabled = false;
    }

    @Override
    public final void paint() {
        paintWidgets();
    }

    public final boolean onSelect(ItemCarousel menu, int selectedIndex) {
        // Menu id 1 is the main list. Selecting in a widget with id 3 switches to scene 4.
        switch (menu.id) {
            case 1:
                this.selectedItem = selectedIndex;
                switch (selectedIndex) {
                    case 0:
                        openScene(7);
                        return true;
                    case 1:
                        switchScene(6);
                        return true;
                    case 2:
                        switchScene(5);
                        return true;
                    case 3:
                        // Entry 3 disables the list and restores the background before showing the
                        // dialog, then stops the idle timer so it cannot leave the scene
                        // meanwhile.
                        menu.enabled = false;
                        setBackground(this.menuBackground);
                        // The dialog spans the screen minus a tenth at top and bottom, 32 to 288
                        // on 320 pixels; compact screens use the full height.
                        int panelDepth = screen.height / 10;
                        if (screen.isCompact()) {
                            panelDepth = 0;
                        }
                        showDialog(app.text(27), app.text(22), panelDepth, screen.height - panelDepth, this);
                        this.idleEnabled = false;
                        return true;
                    case 4:
                        app.exit();
                        return true;
                    default:
                        // Unknown indices only restart the idle timer and report the event
                        // unhandled.
                        this.idleDeadline = this.clock + 200;
                        return false;
                }
            case 3:
                switchScene(4);
                return true;
            default:
                return false;
        }
    }

    public final boolean onRelease(ItemCarousel menu, int visualIndex) {
        switch (menu.id) {
            case 1:
                switch (visualIndex) {
                    // Releasing entry 4 exits, just as selecting it does.
                    case 4:
                        app.exit();
                        this.idleDeadline = this.clock + 200;
                        return false;
                    default:
                        this.idleDeadline = this.clock + 200;
                        return false;
                }
            default:
                this.idleDeadline = this.clock + 200;
                return false;
        }
    }

    public final boolean onKey(int keyCode) {
        this.idleDeadline = this.clock + 200;
        return false;
    }

    public final boolean onPointer() {
        this.idleDeadline = this.clock + 200;
        return false;
    }
}
