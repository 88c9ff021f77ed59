final class HighScoreScreen extends BaseScene
{
	/**
	 * Six parallel tables sorted by score, highest first; index i of each array describes one
	 * entry.
	 */
	private static GameText[] highScoreNames =
	{
	        new GameText("RHO"), new GameText("MAC"), new GameText("NOR"),
	        new GameText("MAM"), new GameText("PAP"), new GameText("JUL")
	};
	private static int[] highScoreLevels =
	{
	        4, 3, 2, 2, 1, 1
	};
	public static   int[] highScores =
	{
	        10000, 3000, 1500, 1000, 600, 200
	};
	private static int       insertIndex = -1;

	/**
	 * Finds the first slot whose score is not higher; a tie with an equal or higher stored level
	 * places the new entry below it. Entries below shift down one place and the last entry is
	 * dropped. A score lower than all six leaves the table as it is.
	 */
	public static void addScore(GameText name, int score, int level)
	{
		insertIndex = 0;
		while (insertIndex < 6 && score < highScores[insertIndex])
			insertIndex++;
		if (insertIndex == 6)
			return;
		if (insertIndex < 5 && score == highScores[insertIndex] && level <= highScoreLevels[insertIndex])
			insertIndex++;
		for (int i = 5; i > insertIndex; i--)
		{
			highScores[i] = highScores[i - 1];
			highScoreNames[i] = highScoreNames[i - 1];
			highScoreLevels[i] = highScoreLevels[i - 1];
		}

		highScores[insertIndex] = score;
		highScoreNames[insertIndex] = name;
		highScoreLevels[insertIndex] = level;
	}

	/**
	 * Reads and writes name, level and score for each of the six entries; both methods must keep
	 * this order.
	 */
	public static void loadScores()
	{
		for (int i = 0; i < 6; i++)
		{
			highScoreNames[i] = store.readString();
			highScoreLevels[i] = store.readInt();
			highScores[i] = store.readInt();
		}
	}

	public static void saveScores()
	{
		for (int i = 0; i < 6; i++)
		{
			store.writeString(highScoreNames[i]);
			store.writeInt(highScoreLevels[i]);
			store.writeInt(highScores[i]);
		}
	}

	public final void enter()
	{
		drawPanel(panelLeft);
		if (screen.setTargetImage(315))
		{
			screen.setTextStyle(fonts[1]);
			screen.setColor(-1);
			// e is the height of the title line plus its spacing; the block is centred vertically,
			// e.g. screen 320 and block 200 give y = 60.
			final int e = screen.textStyle.lineHeight + screen.scaleX(15);
			final int height = fonts[4].lineHeight * 6 + e;
			int y = screen.canvasHeight - height >> 1;
			drawCentered(height + screen.scaleX(80));
			screen.drawTextAligned(view.getText(5), screen.halfWidth, y, 3);
			y += e;
			for (int i = 0; i < 6; i++)
			{
				// The entry just added is drawn in the highlight font.
				if (i == insertIndex)
					screen.setTextStyle(fonts[3]);
				else
					screen.setTextStyle(fonts[4]);
				screen.drawText(highScoreNames[i], screen.halfWidth - screen.scaleX(140), y);
				screen.drawTextAligned(new GameText(String.valueOf(highScoreLevels[i])), screen.halfWidth, y, 24);
				screen.drawTextAligned(new GameText(String.valueOf(highScores[i])), screen.halfWidth + screen.scaleX(140), y, 24);
				y += screen.textStyle.lineHeight;
			}
		}
		registerFullScreenButton();
		// The screen returns to screen 3 after 200 frames, or goes to screen 4 earlier on
		// action 2.
		timer = frames + 200;
	}

	public final void update()
	{
		clearIfRedraw();
		if (view.buttonHistory3 == 2)
		{
			openScreenWithFlash(4);
		}
		else if (frames >= timer)
		{
			openScreenWithFlash(3);
		}
	}

	public final void draw()
	{
	}

	public final void leave()
	{
	}
}
