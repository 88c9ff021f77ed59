/**
 * Builds the options menu as one carousel with a sound on/off toggle, a ten-step volume item that
 * starts at volume / 10 - 1 (never below 0), and a last item, then acts on the chosen index in
 * onSelect. The other listener callbacks return false for every event, and leave does nothing.
 */
final class OptionsScreen extends BaseScene implements MenuListener
{
	public final void enter()
	{
		drawPanel(panelMiddle);
		view.clearButtons();
		final ItemCarousel cc = createDialog(2, screen.canvasHeight * 3 / 5, this);
		int index = 0;

		// off/on
		if (!soundPool.enabled)
			index++;
		// The toggle starts on entry 1 when sound is disabled and on entry 0 otherwise.
		cc.addWidget(new MenuItem(new GameText[] { view.getText(8), view.getText(9) }, playerFrames, true, index));

		// volume
		cc.addWidget(new MenuItem(new GameText[] { view.getText(10), view.getText(11), view.getText(12), view.getText(13), view.getText(14), view.getText(15), view.getText(16), view.getText(17), view.getText(18), view.getText(19) }, playerFrames, false, Math.max(soundPool.volume / 10 - 1, 0)));

		cc.addWidget(new MenuItem(view.getText(21), playerStates));
		cc.layout(0);
		view.allocateExtraButtons();
		addElement(cc);
		cc.draw();
	}

	public final void update()
	{
		clearIfRedraw();
		this.updateElements();
	}

	public final void leave()
	{
	}

	public final void draw()
	{
		this.drawElements();
	}

	public final boolean onSelect(ItemCarousel carousel, int index)
	{
		int volume;
		switch (index)
		{
			case 1:
			case 0:
				// Either toggle index flips the current state, rather than setting a state chosen
				// by the index.
				soundPool.toggleEnabled();
				break;

			case 12:
				openScreenWithFlash(4);
				// Only this item reports the selection as handled.
				return true;

			default:
				// Indices 0-1 are the toggle, 2-11 the volume steps and 12 the last item. Index 2
				// sets 10 and index 11 sets 100.
				if ((volume = index - 1) > 0 && volume <= 10)
				{
					soundPool.setVolume(volume * 10);
				}
				break;
		}
		return false;
	}

	public final boolean onRelease(ItemCarousel carousel, int index)
	{
		return false;
	}

	public final boolean onArrowPressed()
	{
		return false;
	}

	public final boolean onScroll(int keyCode)
	{
		return false;
	}
}
