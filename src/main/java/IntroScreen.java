/*
 * Plays a timed intro driven by the frame count: until frame 230 a backdrop shows with a shaking
 * logo (gone from frame 210), then a blank screen, text pages at 255 and 340, and a blank at 425.
 * At 460 frames, or when the button history reads 2, it opens screen 4 with a flash; leave frees
 * two of the loaded image slots.
 */
import javax.microedition.lcdui.Graphics;

final class IntroScreen extends BaseScene {

	private double shakeAmount;
	
	public final void enter () {
		screen.freeImageSlot(315);
		screen.loadImageSlot(3, 2130706464);
		screen.loadImageSlot(4, 2130706480);
		screen.loadImageSlot(2, 2130706512);
		registerFullScreenButton();
		// The logo shakes by up to 60 scaled units, fading toward zero while the logo is
		// drawn.
		shakeAmount = screen.scaleX(60);
		frames = 0;
		timer = 460;
	}
	
	public final void update () {
		switch(frames) {
		case 230:
		case 425:
			// draw clears only while redraw is set, so these frames trigger one clear at each
			// phase change.
			redraw = true;
			break;
			
		case 255:
			startText(179);
			redraw = true;
			break;
			
		case 340:
			startText(180);
			redraw = true;
			break;
		}
		// The button check lets the player skip the intro before the 460-frame timer runs out.
		if (view.buttonHistory3 == 2 || frames >= timer) openScreenWithFlash(4);
	}
	
	public final void draw() {
		if (frames >= 425) {
			if (redraw) clearScreen();
		} else if (frames >= 255) {
			if (redraw) drawTextBox();
		} else if (frames >= 230) {
			if (redraw) clearScreen();
		} else {
			screen.drawImageAnchored(3, 0, 0, Graphics.TOP | Graphics.LEFT);
			screen.drawImageAnchored(2, 0, screen.canvasHeight, Graphics.BOTTOM | Graphics.LEFT);
			if (frames >= 210) return;
			// Anchor 33 is HCENTER plus BOTTOM, placing the logo around 96% of the height,
			// jittered by shakeAmount.
			screen.drawImageAnchored(4, (int) (screen.halfWidth + randomOffset(shakeAmount)), (int) (screen.canvasHeight * 96 / 100 + randomOffset(shakeAmount)), 33);
			if (shakeAmount > 0) {
				shakeAmount--;
				if (shakeAmount < 0) shakeAmount = 0;
			}
		}
	}
	
	public final void leave() {
		screen.freeImageSlot(3);
		screen.freeImageSlot(4);
	}
}
