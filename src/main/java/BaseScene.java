/*
 * Static support shared by every scene: switching screens with or without a flash, building
 * centered dialogs and a choice screen, and keeping one widget list that is updated and drawn each
 * frame. drawPanel composes two filtered images into the canvas-sized offscreen image 315, which
 * showChoice draws its frame into. Text boxes are a three-step sequence: startText or startTextFor
 * wraps text into pendingSprites and arms timer2, drawTextBox clears and draws it, and expired
 * counts timer2 down.
 */
import java.util.Vector;
import javax.microedition.lcdui.Graphics;

abstract class BaseScene extends GameState {
	
	static boolean paused = false;
	static boolean finished = false;
    static final int[] playerStates = {5, 6};
    static final int[] playerFrames = {7, 8};
    /**
     * Shared by all scenes; updateElements removes widgets that become inactive, and drawElements
     * draws the rest in insertion order.
     */
    static Vector widgets = new Vector();
    private static int[] layerIds = {3};
    public static Rect[] spriteSet;
    static ColorTransform panelTop = new ColorTransform(307, 0, 0, 204, 716, 0, 0, 0, 921);
    static ColorTransform panelBottom = new ColorTransform(512, 409, 307, 0, 0, 0, 0, 0, 0);
    static ColorTransform panelMiddle = new ColorTransform(0, 0, 0, 0, 1024, 0, 0, 0, 614);
    static ColorTransform panelLeft = new ColorTransform(204, 307, 307, 0, 0, 0, 204, 204, 819);
    static ColorTransform panelRight = new ColorTransform(49152, 1424);
    /**
     * Ticks left for the current text box, set by startTextFor and counted down by expired.
     */
    private static int timer2;
    /**
     * Wrapped lines of the current text box, filled by startTextFor and drawn by drawTextBox.
     */
    protected static GameText[] pendingSprites;
	
	/**
	 * Passes noFlash as false, so this variant starts the flash before switching screens.
	 */
	public static void openScreenWithFlash(int mode) {
		openScreen(mode, false);
	}

	public static void openScreen(int mode) {
		openScreen(mode, true);
	}
	
	private static void openScreen(int mode, boolean noFlash) {
		timer = Integer.MAX_VALUE;
		app.hide();
		if (!noFlash) flash.start();
		app.setScreen(mode);
	}
	
	protected static ItemCarousel createDialog(int tag, int border, MenuListener callback) {
		// The subtraction binds before the shift, so a dialog border tall is centered vertically:
		// with canvasHeight 320 and border 100, v13 is 110 and the dialog spans 110 to 210.
		int v13 = screen.canvasHeight - border >> 1;
        return createDialogAt(tag, v13, screen.canvasHeight - v13, callback);
	}
	
	//dialog with specific top and bottom
	protected static ItemCarousel createDialogAt(int tag, int top, int bottom, MenuListener callback) {
		return new ItemCarousel(tag, screen.halfWidth, top, bottom, fonts[0], new int[]{9, 10, 9, 10}, new int[]{7, 7, 5, 5}, screen.scaleX(20), callback);
	}
	
	protected static void showChoice(GameText menuMode, GameText gameMode, int top, int bottom, MenuListener callback) {
		// Top and bottom may come in either order: top 200 and bottom 100 give center 150, h 100,
		// sTop 100 and sBottom 200.
		int center = top + bottom >> 1;
        int h = GameView.absInt(bottom - top);
        int sTop = center - (h >> 1);
        int sBottom = sTop + h;
        
        view.clearButtons();
        int lineHeight = screen.getImageHeight(5);
        int delta = textWidth >> 1;
        
        // A one-line dialog whose bottom sits scaleX(50) above sBottom; the slideshow below is
        // textWidth wide around the center and ends a line plus scaleX(80) above sBottom.
        ItemCarousel dialog = createDialogAt(3, sBottom - screen.scaleX(50) - lineHeight, sBottom - screen.scaleX(50), callback);
        dialog.addWidget(new MenuItem(gameMode, playerStates));
        dialog.layout(0);
        
        Rect bounds = new Rect(screen.halfWidth - delta, sTop + screen.scaleX(50), screen.halfWidth + delta, sBottom - screen.scaleX(80) - lineHeight);
        PagedSlideshowWidget slideshow = new PagedSlideshowWidget(menuMode, fonts[4], fonts[4], bounds, new int[]{9, 10, 9, 10}, new int[]{2, 2, 0, 0}, screen.scaleX(20), callback);
        
        view.allocateExtraButtons();
        // The dialog frame is drawn only when the offscreen image 315 exists.
        if (screen.setTargetImage(315)) drawBox(sTop, sBottom);
        
        addElement(dialog);
        addElement(slideshow);
        // With redraw set, clearIfRedraw starts drawing and clears the canvas at once, and
        // drawElements forces every widget to redraw.
        redraw = true;
        clearIfRedraw();
	}
	
    protected static void addElement(Widget e) {
        widgets.addElement(e);
        GameApp.requestRedraw();
    }
    
    protected static void updateElements() {
        for (int i = 0; i < widgets.size(); i++) {
            Widget e;
            (e = (Widget) widgets.elementAt(i)).update();
            if (!e.active) {
                // Stepping i back keeps the widget that shifted into slot i from being skipped.
                widgets.removeElement(e);
                i--;
            }
        }
    }
    
    public static void registerFullScreenButton() {
    	view.clearButtons();
    	view.registerButtons(layerIds, spriteSet);
    	view.allocateExtraButtons();
    }
    
    public static void clearIfRedraw() {
		if (redraw) {
			screen.beginDrawing();
			screen.clearCanvas();
		}
	}
    
    protected static void clearScreen() {
    	screen.setColor(0);
    	screen.resetClip();
    	screen.fillRect(0, 0, screen.canvasWidth, screen.canvasHeight);
    }
    
    public static void drawPanel(ColorTransform transform) {
		// Image 315 is created canvas-sized only when missing, so later calls reuse it.
		boolean exists = screen.images[315] != null;
    	if (!exists) screen.createImageSlot(315, screen.canvasWidth, screen.canvasHeight);
		if (screen.setTargetImage(315)) {
			// Each part is filtered by transform, anchored to the bottom-left or top-left corner,
			// and its slot is freed right after drawing.
			screen.loadImageWithFilter(2, 2130706512, transform, false);
			screen.drawImageAnchored(2, 0, screen.canvasHeight, Graphics.BOTTOM | Graphics.LEFT);
			screen.freeImageSlot(2);
			screen.loadImageWithFilter(1, 2130706496, transform, false);
			screen.drawImageAnchored(1, 0, 0, Graphics.TOP | Graphics.LEFT);
			screen.freeImageSlot(1);
			screen.fillImageIndex = 315;
			redraw = true;
		}
	}
    
    protected static void drawElements() {
    	for (int i = 0; i < widgets.size(); i++) {
        	Widget e = (Widget) widgets.elementAt(i);
        	if (redraw) e.requestRedraw();
        	e.draw();
    	}
    }
	
    protected static void startText(int id) {
    	startTextFor(id, 80);
    }
    
	protected static void startTextFor(int id, int speed) {
		pendingSprites = wrapText(id, screen.halfHeight, 50);
		timer2 = speed;
	}
	
	protected static void drawTextBox() {
		clearScreen();
		drawText(pendingSprites, fonts[4]);
	}
	
	protected static boolean expired() {
		// Pre-decrement: after startTextFor(id, 80) the 80th call returns true, and later calls
		// keep returning true.
		return --timer2 <= 0;
	}
	
    public static void showLoadingText() {
    	screen.beginDrawing();
    	startTextFor(29, 80);
    	drawTextBox();
    	ScaledCanvas.flushIfNeeded();
    }
}
