final class ResultScreen extends BaseScene {
	
	public final void enter () {
		canvas.loadImage(0, 2130706448);
		loadLayers();
		// The result screen closes after 100 frames, or sooner on key 2.
		timer = frames + 100;
		redraw = true;
	}
	
	public final void update () {
		if (app.lastKey == 2) {
			hide(2);
		} else if (frames >= timer) {
			hide(2);
		}
	}
	
	public final void draw() {
		canvas.freeImage(0);
	}
	
	public final void exit () {
		// The screen is repainted only when a redraw is pending.
		if (!redraw) return;
		canvas.setColor(-1);
		canvas.translateY = 0;
		canvas.resetClip();
		canvas.fillRect(0, 0, canvas.width, canvas.height);
		canvas.drawImage(0, canvas.centerX, canvas.centerY, 3);
	}
}
