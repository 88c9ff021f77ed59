final class IntroScreen extends BaseScene {

	private double scrollOffset;
	
	public final void enter () {
		canvas.freeImage(315);
		canvas.loadImage(3, 2130706464);
		canvas.loadImage(4, 2130706480);
		canvas.loadImage(2, 2130706512);
		loadLayers();
		// The scroll starts at 60 scaled units and counts down toward zero while the logo is
		// drawn.
		scrollOffset = canvas.scale(60);
		frames = 0;
		timer = 460;
	}
	
	public final void update () {
		// Redraw is requested only on the exact frames where the screen content changes.
		switch(frames) {
		case 230:
		case 425:
			redraw = true;
			break;
			
		case 255:
			startTimer(179);
			redraw = true;
			break;
			
		case 340:
			startTimer(180);
			redraw = true;
			break;
		}
		// A key press of 2 skips the intro; otherwise it ends after 460 frames.
		if (app.lastKey == 2 || frames >= timer) show(4);
	}
	
	public final void draw() {
		canvas.freeImage(3);
		canvas.freeImage(4);
	}
	
	public final void exit() {
		if (frames >= 425) {
			if (redraw) clearScreen();
		} else if (frames >= 255) {
			if (redraw) showPending();
		} else if (frames >= 230) {
			if (redraw) clearScreen();
		} else {
			canvas.drawImage(3, 0, 0, 20);
			canvas.drawImage(2, 0, canvas.height, 36);
			// From frame 210 the moving logo is no longer drawn, leaving only the background
			// layers.
			if (frames >= 210) return;
			canvas.drawImage(4, (int) (canvas.centerX + cosine(scrollOffset)), (int) (canvas.height * 96 / 100 + cosine(scrollOffset)), 33);
			if (scrollOffset > 0) {
				scrollOffset--;
				if (scrollOffset < 0) scrollOffset = 0;
			}
		}
	}
}
