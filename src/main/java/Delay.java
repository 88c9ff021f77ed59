/**
 * Records a duration and the view's frame count at construction.
 */
final class Delay extends GameObject
{
	int duration;
	int startTime;
	int count;
	public Delay(int milliseconds)
	{
		duration = milliseconds;
		startTime = view.frameCount;
		count = 0;
	}

}
