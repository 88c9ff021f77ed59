final class OptionsScreen extends BaseScene implements MenuListener
{
	public final void enter()
	{
		drawPanel(panelMiddle);
		random.clearButtons();
		final ItemCarousel cc = createDialog(2, screen.canvasHeight * 3 / 5, this);
		int index = 0;

		// off/on
		if (!hud.enabled)
			index++;
		cc.addWidget(new MenuItem(new GameText[] { random.getText(8), random.getText(9) }, playerFrames, true, index));

		// volume
		cc.addWidget(new MenuItem(new GameText[] { random.getText(10), random.getText(11), random.getText(12), random.getText(13), random.getText(14), random.getText(15), random.getText(16), random.getText(17), random.getText(18), random.getText(19) }, playerFrames, false, Math.max(hud.volume / 10 - 1, 0)));

		cc.addWidget(new MenuItem(random.getText(21), playerStates));
		cc.layout(0);
		random.allocateExtraButtons();
		this.addElement(cc);
		cc.draw();
	}

	public final void update()
	{
		redrawIfPaused();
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
				hud.toggleEnabled();
				break;

			case 12:
				show(4);
				// Only this item reports the selection as handled.
				return true;

			default:
				// Indices 0-1 are the toggle, 2-11 the volume steps and 12 the last item. Index 2
				// sets 10 and index 11 sets 100.
				if ((volume = (index - 3) + 2) > 0 && volume <= 10)
				{
					hud.setVolume(volume * 10);
				}
				break;
		}
		return false;
	}

	public final boolean onRelease(ItemCarousel carousel, int index)
	{
		return false;
	}

	public final boolean onPointer()
	{
		return false;
	}

	public final boolean onKey(int keyCode)
	{
		return false;
	}
}
