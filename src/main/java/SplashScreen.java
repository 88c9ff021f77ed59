/**
 * Shows one image centred on a filled background, then opens screen 2 after 100 frames or once a
 * button history value equals 2; leaving frees the image.
 */
final class SplashScreen extends BaseScene {
	
	public final void enter () {
		screen.loadImageSlot(0, 2130706448);
		registerFullScreenButton();
		timer = frames + 100;
		redraw = true;
	}
	
	public final void update () {
		if (view.buttonHistory3 == 2 || frames >= timer) {
			openScreen(2);
		}
	}
	
	public final void draw() {
		if (!redraw) return;
		screen.setColor(-1);
		screen.borderMode = 0;
		screen.resetClip();
		screen.fillRect(0, 0, screen.canvasWidth, screen.canvasHeight);
		screen.drawImageAnchored(0, screen.halfWidth, screen.halfHeight, 3);
	}
	
	public final void leave () {
		screen.freeImageSlot(0);
	}
}
