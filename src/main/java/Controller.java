/**
 * Base for per-update behaviours tied to the owning sprite, which subclasses implement in tick.
 */
abstract class Controller extends GameObject
{
	CollidableSprite owner;

	public Controller(CollidableSprite owner)
	{
		this.owner = owner;
	}

	public abstract boolean tick();
}
