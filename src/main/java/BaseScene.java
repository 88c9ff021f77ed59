import java.util.Vector;

abstract class BaseScene extends GameState {
	
	static boolean paused = false;
	static boolean finished = false;
    static final int[] playerStates = {5, 6};
    static final int[] playerFrames = {7, 8};
    static Vector messages = new Vector();
    private static int[] layerIds = {3};
    public static Rect[] spriteSet;
    static ColorTransform panelTop = new ColorTransform(307, 0, 0, 204, 716, 0, 0, 0, 921);
    static ColorTransform panelBottom = new ColorTransform(512, 409, 307, 0, 0, 0, 0, 0, 0);
    static ColorTransform panelMiddle = new ColorTransform(0, 0, 0, 0, 1024, 0, 0, 0, 614);
    static ColorTransform panelLeft = new ColorTransform(204, 307, 307, 0, 0, 0, 204, 204, 819);
    static ColorTransform panelRight = new ColorTransform(49152, 1424);
    private static int timer2;
    protected static GameMode[] pendingSprites;
	
	/**
	 * show starts the fader and hide does not; both set timer to Integer.MAX_VALUE and switch to
	 * the scene with the given mode.
	 */
	public static void show(int mode) {
		showOrHide(mode, false);
	}

	public static void hide(int mode) {
		showOrHide(mode, true);
	}
	
	private static void showOrHide(int mode, boolean hide) {
		timer = Integer.MAX_VALUE;
		sceneManager.leave();
		if (!hide) fader.start();
		sceneManager.enter(mode);
	}
	
	protected static Container createDialog(int tag, int border, Pawn callback) {
		// Centres a dialog whose height is the canvas height minus border; for height 320 and
		// border 100 that gives top 110 and bottom 210.
		int v13 = canvas.height - border >> 1;
        return createDialogAt(tag, v13, canvas.height - v13, callback);
	}
	
	//dialog with specific top and bottom
	protected static Container createDialogAt(int tag, int top, int bottom, Pawn callback) {
		return new Container(tag, canvas.centerX, top, bottom, fonts[0], new int[]{9, 10, 9, 10}, new int[]{7, 7, 5, 5}, canvas.scaled(20), callback);
	}
	
	protected static void showChoice(GameMode menuMode, GameMode gameMode, int top, int bottom, Object callback) {
		// Centre and height are recomputed, so top and bottom may be passed in either order.
		int center = top + bottom >> 1;
        int h = absInt(bottom - top);
        int sTop = center - (h >> 1);
        int sBottom = sTop + h;
        
        app.beginBatch();
        int lineHeight = canvas.lineHeight(5);
        int delta = textWidth >> 1;
        
        Container dialog = createDialogAt(3, sBottom - canvas.scaled(50) - lineHeight, sBottom - canvas.scaled(50), (Pawn) callback);
        dialog.addItem(new MenuItem(gameMode, playerStates));
        dialog.setSelected(0);
        
        Rect bounds = new Rect(canvas.centerX - delta, sTop + canvas.scaled(50), canvas.centerX + delta, sBottom - canvas.scaled(80) - lineHeight);
        PagedSlideshowWidget slideshow = new PagedSlideshowWidget(menuMode, fonts[4], fonts[4], bounds, new int[]{9, 10, 9, 10}, new int[]{2, 2, 0, 0}, canvas.scaled(20), (Pawn) callback);
        
        app.endBatch();
        // The panel fill runs only when the offscreen image 315 exists.
        if (canvas.hasImage(315)) fillBounds(sTop, sBottom);
        
        addElement(dialog);
        addElement(slideshow);
        redraw = true;
        redrawIfPaused();
	}
	
    protected static void addElement(PagedBase e) {
        messages.addElement(e);
        app.invalidate();
    }
    
    /**
     * i is decremented after a removal so the element that shifts into slot i is not skipped.
     */
    protected static void updateElements() {
        for (int i = 0; i < messages.size(); i++) {
            PagedBase e;
            (e = (PagedBase) messages.elementAt(i)).update();
            if (!e.visible) {
                messages.removeElement(e);
                i--;
            }
        }
    }
    
    public static void loadLayers() {
    	app.beginBatch();
    	app.loadImages(layerIds, spriteSet);
    	app.endBatch();
    }
    
    public static void redrawIfPaused() {
		if (redraw) {
			canvas.flushGraphics();
			canvas.serviceRepaints();
		}
	}
    
    protected static void clearScreen() {
    	canvas.setColor(0);
    	canvas.resetClip();
    	canvas.fillRect(0, 0, canvas.width, canvas.height);
    }
    
    public static void drawPanel(ColorTransform transform) {
		// Image 315 is created once at full canvas size and then reused.
		boolean exists = canvas.images[315] != null;
    	if (!exists) canvas.createImage(315, canvas.width, canvas.height);
		if (canvas.hasImage(315)) {
			// The tinted layers are freed once they are drawn into image 315.
			canvas.drawTinted(2, 2130706512, transform, false);
			canvas.drawImage(2, 0, canvas.height, 36);
			canvas.freeImage(2);
			canvas.drawTinted(1, 2130706496, transform, false);
			canvas.drawImage(1, 0, 0, 20);
			canvas.freeImage(1);
			canvas.activeImage = 315;
			redraw = true;
		}
	}
    
    protected static void drawElements() {
    	for (int i = 0; i < messages.size(); i++) {
        	PagedBase e = (PagedBase) messages.elementAt(i);
        	if (redraw) e.drawBackground();
        	e.draw();
    	}
    }
	
    protected static void startTimer(int id) {
    	startTimerWith(id, 80);
    }
    
	protected static void startTimerWith(int id, int speed) {
		pendingSprites = createSprites(id, canvas.centerY, 50);
		timer2 = speed;
	}
	
	protected static void showPending() {
		clearScreen();
		showSprites(pendingSprites, fonts[4]);
	}
	
	/**
	 * Counts down on each call and reports expired once the counter reaches zero; it keeps
	 * returning true after that.
	 */
	protected static boolean expired() {
		if (--timer2 <= 0) return true;
		return false;
	}
	
    public static void finishScene() {
    	canvas.flushGraphics();
    	startTimerWith(29, 80);
    	showPending();
    	screen.refresh();
    }
}
