import java.util.Vector;

final class StationModel extends EntitySpec
{
	byte mode;
	Vector children = new Vector();

	public StationModel(double x, double y)
	{
		super((byte) 18, x, y);
	}

	// Returns the child with the given type, or null if there is none.
	public final EntitySpec findChild(byte typeIndex)
	{
		for (int i = this.children.size() - 1; i >= 0; i--)
		{
			final EntitySpec child = (EntitySpec) this.children.elementAt(i);
			if (child.kind == typeIndex)
			{
				return child;
			}
		}
		return null;
	}

	public final boolean place(EntitySpec child)
	{
		// With scatter on, the zero offsets are replaced by random ones on every try.
		return placeAt(child, 0, 0, true);
	}

	public final boolean placeAt(EntitySpec child, double offX, double offY, boolean scatter)
	{
		// one box for the bounds of the new child
		// and one for the bounds of each existing child
		final BoundingBox actorBox = new BoundingBox();
		final BoundingBox childBox = new BoundingBox();

		boolean collided;
		int tries = 0;
		do
		{
			// give up after 100 attempts
			if (++tries == 100)
			{
				return false;
			}

			// pick a random offset around this station
			if (scatter)
			{
				// X starts in [-13, 13) and Y in [0, 45). Then one axis is pinned to x = ±45, y =
				// 0 or y = 45, so the child lands on an edge of that box.
				offX = -13 + view.nextRandomDouble() * 26;
				offY = view.nextRandomDouble() * 45;
				switch (view.nextRandomInt(4))
				{
					case 0:
						offX = -45;
						break;

					case 1:
						offX = 45;
						break;

					case 2:
						offY = 0;
						break;

					case 3:
						offY = 45;
						break;
				}
			}

			// place the child at base pos + offset
			child.x = (short) (this.x + offX);
			child.y = (short) (this.y + offY);

			collided = false;
			// Without scatter there is no collision check, so a single pass always succeeds.
			if (scatter)
			{
				child.fillBounds(actorBox);

				// check to see if any of the previous children intersect with the newly
				// placed child
				{
					// The new child is not in the vector yet, so it is never tested against
					// itself.
					for (int i = this.children.size() - 1; i >= 0; i--)
					{
						((EntitySpec) this.children.elementAt(i)).fillBounds(childBox);
						if (childBox.intersects(actorBox))
						{
							collided = true;
							break;
						}
					}
				}
			}
		}
		// as long as there was a collision, try again
		while (collided);

		// add new child to vec
		this.addChild(child);
		return true;
	}

	public final void addChild(EntitySpec spr)
	{
		this.children.addElement(spr);
	}

	public final AnimatedSprite createActor(Room g)
	{
		return new Station(g, this);
	}
}
