/**
 * Shared static state for the game (view, screen, sound, players, score) plus helpers for random
 * picks and for drawing a framed text box. Text is laid out in two steps: wrapText or layoutText
 * stores the box and text positions in private statics, then drawText draws the box and lines from
 * them, so layoutText must run before drawText. Box heights are rounded up to whole tiles of image
 * 255, with at least two rows.
 */
abstract class GameObject
{
	public static GameView view;
	public static ScaledCanvas screen;
	public static RecordStorage store;
	public static SoundPlayerPool soundPool;
	public static House house;
	public static Controls gameplay;
	public static int phase;
	public static Actor player;
	public static Boy boy;
	public static Girl girl;
	public static Vampire vampire;
	public static SpeechBubble comboText;
	public static int score;
	public static int lastLevel = -1;
	public static TextStyle[] fonts;
	public static int frameTop;
	static ScreenFlash flash = new ScreenFlash();
	static int textWidth;
	private static int boxTop;
	private static int boxBottom;
	private static int textTop;

	public static byte pickRandom(byte[] arr)
	{
		return arr[view.nextRandomInt(arr.length)];
	}

	public static int pickRandom(int[] arr)
	{
		return arr[view.nextRandomInt(arr.length)];
	}

	public static boolean contains(byte[] arr, byte val)
	{
		for (int i = arr.length - 1; i >= 0; i--)
		{
			if (val == arr[i])
			{
				return true;
			}
		}
		return false;
	}

	public static double randomOffset(double range)
	{
		return (view.nextRandomDouble() - 0.5) * range;
	}

	/**
	 * Rounds height up to whole tiles, at least two; with a tile of 32 and height 70, rows is 3,
	 * giving 96. Returns canvasHeight instead when the box would be taller.
	 */
	public static int rowsFor(int height)
	{
		final int tile = screen.getImageHeight(255);
		final int rows;
		if (((rows = (height - 1) / tile + 1) > 1 ? rows : 2) * tile > screen.canvasHeight)
		{
			return screen.canvasHeight;
		}
		return tile * ((rows > 1) ? rows : 2);
	}

	public static void drawBox(int x, int y)
	{
		final int tile = screen.getImageHeight(255);
		// x and y are the box's top and bottom; only their difference sets the row count, and x
		// becomes the frame's top.
		final int rows = ((y - x) - 1) / tile + 1;
		drawFrame(screen.halfWidth, x, tile, (rows > 1) ? rows : 2);
	}

	public static void drawCentered(int boxHeight)
	{
		int tile = screen.getImageHeight(255);
		int rows = ((boxHeight - 1) / tile + 1 > 1) ? (boxHeight - 1) / tile + 1 : 2;
		int h = rows * tile;
		int y = screen.canvasHeight - h >> 1;
		drawFrame(screen.halfWidth, y, tile, rows);
	}

	private static void drawFrame(int x, int y, int tile, int rows)
	{
		screen.resetClip();
		frameTop = y;
		screen.drawImageAnchored(255, x, y, 24);
		screen.drawImageRegion(255, x, y, 20, 2);
		int yy = y + tile;
		// The first and last tile rows use image 255; the rows - 2 middle rows use image 256.
		for (int i = 0; i < rows - 2; i++)
		{
			screen.drawImageAnchored(256, x, yy, 24);
			screen.drawImageRegion(256, x, yy, 20, 2);
			yy += tile;
		}
		screen.drawImageRegion(255, x, yy, 24, 1);
		screen.drawImageRegion(255, x, yy, 20, 3);
	}

	public static GameText[] wrapText(int textId, int x, int y)
	{
		TextStyle style = fonts[4];
		screen.setTextStyle(style);
		GameText[] lines = view.getText(textId).wrap(textWidth, style);
		layoutText(lines.length * style.lineHeight, x, y);
		return lines;
	}

	public static void layoutText(int totalHeight, int x, int y)
	{
		// y is a margin added above and below the text before rounding to tiles.
		int h = rowsFor(totalHeight + y + y);
		// x is the centre. With x = 160, h = 96 and totalHeight = 40: boxTop is 112, boxBottom is 208
		// and textTop is 140.
		boxTop = x - (h >> 1);
		boxBottom = boxTop + h;
		textTop = boxTop + (h - totalHeight >> 1);
	}

	public static void drawText(GameText[] layout, TextStyle style)
	{
		drawBox(boxTop, boxBottom);
		if (layout != null)
		{
			screen.setTextStyle(style);
			screen.drawTextLines(layout, screen.halfWidth, textTop);
			screen.borderMode = 0;
		}
	}
}
