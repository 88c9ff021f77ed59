/**
 * Scripted scene that introduces the vampire: onStateEnter prepares each numbered state and onTick
 * moves from state 0 towards 6 on timers or on Controls.confirmed. Along the way the vampire is
 * put in the lair, made to guard its coffin, given a strike and then, when g.doorTo finds a door
 * for the lair's room, sent through it at speed 7.5, with Room.follow aimed at it. A
 * pointerStates[0] value of 2 or more after state 0, or the end of state 6's timer, ends the
 * scene, restores the sprite saved in state 0 and resets the vampire.
 */
final class FirstVampireSequence extends Scene
{
	private CollidableSprite nextScreen;

	public FirstVampireSequence()
	{
	}

	public final void onStateEnter()
	{
		switch (this.state)
		{
			case 0:
				soundPool.clear();
				gameplay.mouseHeld = false;
				// Saved so Room.follow can return to this sprite when the scene ends.
				this.nextScreen = Room.followed;
				break;

			case 1:
				soundPool.startLoop(5, 1);
				gameplay.showTimedText(163, 50);
				return;

			case 2:
				gameplay.setState(0);
				vampire.cutsceneMode = 1;
				vampire.enterRoom(house.lair);
				vampire.guard((Coffin) house.lair.grid.layer.findFirst((byte) 1));
				Room.follow(vampire);
				this.timer = 50;
				return;

			case 3:
				this.timer = 30;
				vampire.scheduleStrike(this.timer);
				return;

			case 4:
				gameplay.showTimedText(164);
				return;

			case 5:
				gameplay.setState(0);
				Room g;
				final Door track;
				if ((g = house.lair.getGame()) != null && (track = g.doorTo(house.lair.roomIndex)) != null)
				{
					vampire.enterByDoor(track);
					vampire.setSpeed(7.5);
					vampire.updateFrame();
					this.timer = 60;
					return;
				}

				// no track to follow: skip ahead to state 6
				this.setState(6);
				return;

			default:
				return;

			case 6:
				break;
		}
		// Only states 0 and 6 reach here; every other case returns early.
		this.startTimer();
	}

	public final void onTick()
	{
		boolean tapped = false;
		switch (this.state)
		{
			case 0:
				if (this.tickTimer())
				{
					this.setState(1);
				}
				break;

			case 1:
				if (Controls.confirmed())
				{
					this.setState(2);
				}
				break;

			case 2:
				Controls.updateVampire();
				if (this.tickTimer())
				{
					this.setState(3);
				}
				break;

			case 3:
				Controls.updateVampire();
				if (this.tickTimer())
				{
					this.setState(4);
				}
				break;

			case 4:
				if (Controls.confirmed())
				{
					this.setState(5);
				}
				break;

			case 5:
				Controls.updateVampire();
				// State 5 ends when its timer runs out or when a hero is in the vampire's room.
				if ((!this.tickTimer()) && vampire.world != null && vampire.world.getTarget() == null)
				{
					break;
				}
				this.setState(6);
				break;

			case 6:
				if (this.tickTimer())
				{
					tapped = true;
				}
				break;
		}

		// State 0 cannot be skipped; tapped ends the scene once state 6's timer runs out.
		if (this.state > 0 && (tapped || (view.pointerStates[0] >= 2)))
		{
			endScene();
			this.onStateExit();
			Room.follow(this.nextScreen);
			vampire.cutsceneMode = 0;
			vampire.resetFully();
			gameplay.vampireIntroduced = true;
		}
	}

	public final void onStateExit()
	{
		switch (this.state)
		{
			case 3:
				vampire.resetFully();
				break;
		}
	}
}
