/**
 * Walking enemy that moves in one of four directions, where animation 0 lowers y, 1 raises y, 2
 * raises x and 3 lowers x, speeding up 5% per update to a cap of 16. It turns toward the world's
 * target when it passes the player on its axis or hits a solid cell. chooseDirection sets the new
 * heading, resets speed to 3 and locks turning for 6 updates. Most collisions pause movement.
 */
final class ChaserSprite extends WalkingEnemy
{
	private int cooldown;
	private int turnTimer;
	private double speed;

	public ChaserSprite(Room g)
	{
		super(g, (byte) 74);
	}

	public final void update()
	{
		// The walk frame advances only on every second update.
		if ((view.frameCount & 1) == 0)
		{
			this.advanceFrame();
		}

		if (this.turnTimer > 0)
		{
			this.turnTimer--;
		}

		if (this.cooldown > 0)
		{
			this.cooldown--;
		}
		else
		{
			final Actor p = player;
			// Starting from 3.0, growth by 1.05 per update passes the 16.0 cap after about 35
			// updates.
			this.speed *= 1.05;
			this.speed = ((this.speed > 16.0) ? 16.0 : this.speed);

			final double psx = this.x;
			final double psy = this.y;

			switch (this.animation)
			{
				case 0:
					this.y -= this.speed;
					// Re-aims once it has moved past the player's y, so it never keeps running
					// away.
					if (p.targetable && p.y - this.y > 0.0)
					{
						this.chooseDirection();
					}
					break;

				case 1:
					this.y += this.speed;
					if (p.targetable && p.y - this.y < 0.0)
					{
						this.chooseDirection();
					}
					break;

				case 2:
					this.x += this.speed;
					if (p.targetable && p.x - this.x < 0.0)
					{
						this.chooseDirection();
					}
					break;

				case 3:
					this.x -= this.speed;
					if (p.targetable && p.x - this.x > 0.0)
					{
						this.chooseDirection();
					}
					break;
			}

			this.updateBounds();
			if (this.isSolid())
			{
				// Moves back to the pre-move position so it does not stay inside a solid cell.
				this.setPosition(psx, psy);
				this.chooseDirection();
			}
		}
		super.update();
	}

	private void chooseDirection()
	{
		// While turnTimer is above 0, turn requests are ignored.
		if (this.turnTimer == 0)
		{
			final Actor target;
			if ((target = this.world.getTarget()) != null)
			{
				final double dx = target.x - this.x;
				final double dy = target.y - this.y;

				// The larger gap picks the axis: dx 5 and dy -20 give animation 0.
				if (GameView.absDouble(dx) < GameView.absDouble(dy))
				{
					if (dy > 0.0)
					{
						this.animation = 1;
					}
					else
					{
						this.animation = 0;
					}
				}
				else if (dx > 0.0)
				{
					this.animation = 2;
				}
				else
				{
					this.animation = 3;
				}
			}
			else
			{
				// Adding 1 to 3 before mod 4 always picks a direction other than the current one.
				this.animation = (this.animation + view.nextRandomInt(3) + 1) % 4;
			}
			this.speed = 3.0;
			this.turnTimer = 6;
		}
	}

	public final void onStart()
	{
		super.onStart();
		this.chooseDirection();
		this.randomFrame();
	}

	public final boolean place()
	{
		return this.placeOnFreeCell(House.walk);
	}

	public final boolean onCollide(CollidableSprite msg)
	{
		switch (msg.kind)
		{
			case 6:
			case 7:
				msg.onCollide(this);
				break;

			case 73:
			case 74:
			case 77:
			{
				return true;
			}

			case 78:
			{
				this.cooldown = 0;
				this.speed += 2.0;
				this.speed = ((this.speed > 16.0) ? 16.0 : this.speed);
				return false;
			}
		}

		// Any other kind, including 6 and 7 after forwarding, pauses movement 6 updates at speed
		// 3.
		this.cooldown = 6;
		this.speed = 3.0;
		return false;
	}
}
