/**
 * Abstract base whose subclasses supply requestRedraw, draw and update; each instance keeps its
 * constructor index as stateId and starts active, and resetAll calls screen.flushIfNeeded before
 * view.waitFrames.
 */
abstract class Widget extends GameObject
{
	public int stateId;
	public boolean active = true;
	boolean dirty;
	Rect bounds;

	public static void resetAll()
	{
		screen.flushIfNeeded();
		view.waitFrames();
	}

	public Widget(int index)
	{
		this.stateId = index;
	}

	public abstract void requestRedraw();

	public abstract void draw();

	public abstract void update();
}
