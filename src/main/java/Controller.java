abstract class Controller extends BaseCanvas
{
	Message owner;

	public Controller(Message owner)
	{
		this.owner = owner;
	}

	/**
	 * Called each step. What the result means is left to each subclass.
	 */
	public abstract boolean tick();
}
