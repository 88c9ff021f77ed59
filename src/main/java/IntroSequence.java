/**
 * Plays a scripted scene as a numbered state machine. onStateEnter sets up each state with
 * positions, walk scripts, timed texts and timers, and onTick moves on when the player confirms, a
 * watched walk script finishes or a timer runs out. With no leftActor the path is 0 to 8: both
 * heroes walk in and out, there is a wait, then the vampire is placed in its lair and given a
 * strike. With a leftActor, state 2 branches to 9 to 14, a meeting between the actor and its
 * partner, which rejoins at state 3 with a shorter wait.
 */
final class IntroSequence extends Scene
{
	/**
	 * Walk scripts passed to playSequence(); each is a list of (direction, ticks) byte pairs.
	 */
	private static byte[]
	                enterA = 
	                {
	        4, 30, 1, 38
	    },
	                enterB =
	                {
	        4, 25, 1, 38
	    },
	                exitA =
	                {
	        4, 20, 1, 127, 1, 100
	    },
	                exitB =
	                {
	        4, 17, 1, 127, 1, 100
	    },
	                waveA =
	                {
	        4, 17, 1, 5
	    },
	                waveB =
	                {
	        1, 127, 1, 100
	    },
	                greetA =
	                {
	        4, 2, 7, 0xf, 4, 13
	    },
	                greetB =
	                {
	        1, 0xf, 4, 0xf
	    },
	                pauseA =
	                {
	        4, 50
	    },
	                pauseB =
	                {
	        4, 60
	    };
	/**
	 * Null selects the two-hero path; every state from 9 to 14 dereferences it, so those states
	 * need it set.
	 */
	private Actor leftActor;
	/**
	 * Set only when leftActor is non-null, so it stays null on the two-hero path.
	 */
	private Actor rightActor;
	/**
	 * Written by onTick just before each switch to state 3, 470 on the two-hero path and 210 after
	 * the meeting, and copied into timer there.
	 */
	private int  waitFrames;

	public IntroSequence(Actor actor)
	{
		leftActor = actor;
		if (leftActor != null)
			rightActor = leftActor.getPartner();
	}

	public final void onStateEnter()
	{
		switch (state)
		{
		case 0:
			soundPool.clear();
			Controls.hudHidden = true;
			soundPool.startLoop(6, 1);
			if (leftActor == null)
				gameplay.showTimedText(168, 150);
			else
				gameplay.showTimedText(169, 90);
			break;

		case 1:
			gameplay.setState(0);
			Room game = house.entranceRoom;
			boy.setSpeed(5D);
			girl.setSpeed(5D);
			if (leftActor == null)
			{
				// The two heroes start 48 apart, centred on the entrance room, with the girl 8
				// lower.
				boy.setPosition(game.centerX() - 24, 240D);
				girl.setPosition(game.centerX() + 24, 248D);
				boy.playSequence(enterA, 3);
				girl.playSequence(enterB, 3);
				// player is the actor whose finished script ends states 1 and 2.
				player = girl;
			}
			else
			{
				// The leader is parked outside the room so that only its partner walks in; state
				// 10 brings it back.
				leftActor.setPosition(-100D, -100D);
				rightActor.setPosition(game.centerX(), 240D);
				rightActor.playSequence(enterA, 3);
				player = rightActor;
			}
			// The view follows whichever actor was chosen as player.
			Room.follow(player);
			break;

		case 2:
			house.entranceRoom.setActive(false);
			soundPool.play(17);
			if (leftActor == null)
			{
				boy.setSpeed(3D);
				girl.setSpeed(3D);
				boy.playSequence(exitA, 3);
				girl.playSequence(exitB, 3);
			}
			else
			{
				rightActor.setSpeed(3D);
				// On this path only the partner walks on, using waveA, and onTick goes straight to
				// state 9 when it finishes.
				rightActor.playSequence(waveA, 3);
			}
			break;

		case 3:
			gameplay.setHudVisible(false);
			// The length of this wait depends on which path reached state 3, as set in waitFrames.
			timer = waitFrames;
			break;

		case 4:
			startTimer();
			// timer is set after startTimer, so this state lasts 45 ticks whatever startTimer
			// sets.
			timer = 45;
			break;

		case 5:
			gameplay.showTimedText(178, 60);
			break;

		case 6:
			Controls.hudHidden = false;
			gameplay.setState(0);
			// The vampire is switched to its scripted mode here; the end of the scene switches it
			// back to 0.
			vampire.cutsceneMode = 1;
			vampire.enterRoom(house.lair);
			// Looks up the kind 1 coffin in the vampire's lair; this assumes the lair holds one.
			vampire.guard((Coffin)house.lair.grid.layer.findFirst((byte)1));
			Room.follow(vampire);
			timer = 50;
			break;

		case 7:
			timer = 15;
			// The same 15 is passed to scheduleStrike, and state 7 ends when this timer runs out.
			vampire.scheduleStrike(timer);
			break;

		case 8:
			startTimer();
			timer = 110;
			break;

		case 9:
			gameplay.showTimedText(170, 80);
			break;

		case 10:
			gameplay.setState(0);
			// The leader reappears at the entrance room's centre x and y 360, below its partner.
			leftActor.setPosition(house.entranceRoom.centerX(), 360D);
			rightActor.setSpeed(8D);
			leftActor.setSpeed(8D);
			rightActor.playSequence(greetA, 3);
			leftActor.playSequence(greetB, 3);
			// The line spoken depends on which hero leads.
			if (leftActor == boy)
				leftActor.say(171, 30);
			else
				leftActor.say(172, 30);
			break;

		case 11:
			rightActor.playSequence(pauseA, 3);
			leftActor.playSequence(pauseA, 3);
			if (rightActor == boy)
				rightActor.say(173, 35);
			else
				rightActor.say(174, 35);
			break;

		case 12:
			rightActor.playSequence(pauseB, 3);
			leftActor.playSequence(pauseB, 3);
			// The leader's third line depends on gameplay.leaderArmored.
			if (gameplay.leaderArmored)
				leftActor.say(175, 40);
			else
				leftActor.say(176, 40);
			break;

		case 13:
			gameplay.showTimedText(177, 70);
			break;

		case 14:
			gameplay.setState(0);
			Room ingame = house.entranceRoom;
			// Both heroes are placed again, this time with the boy 8 lower, and the camera stops
			// following before they walk off with waveB.
			boy.setPosition(ingame.centerX() - 24, 248D);
			girl.setPosition(ingame.centerX() + 24, 240D);
			Room.stopFollowing();
			boy.setSpeed(3D);
			girl.setSpeed(3D);
			boy.playSequence(waveB, 3);
			girl.playSequence(waveB, 3);
			break;

		default:
			break;
		}
	}

	/**
	 * States that wait for a walk to finish advance the units themselves, because Controls.update
	 * runs nothing else while this scene is pending.
	 */
	public final void onTick()
	{
		// Only state 8 sets flag, to true when its timer runs out.
		boolean flag = false;
		switch (state)
		{
		case 0:
			if (Controls.confirmed())
				setState(1);
			break;

		case 1:
			Controls.updatePawns();
			// A null script means the walk script has finished.
			if (player.script == null)
				setState(2);
			break;

		case 2:
			Controls.updatePawns();
			if (player.script == null)
				if (leftActor == null)
				{
					waitFrames = 470;
					setState(3);
				}
				else
				{
					setState(9);
				}
			break;

		case 3:
			if (tickTimer())
			{
				// mouseHeld is cleared before the state that follows the wait.
				gameplay.mouseHeld = false;
				setState(4);
			}
			break;

		case 4:
			if (tickTimer())
				setState(5);
			break;

		case 5:
			if (Controls.confirmed())
				setState(6);
			break;

		case 6:
			Controls.updateVampire();
			if (tickTimer())
				setState(7);
			break;

		case 7:
			Controls.updateVampire();
			if (tickTimer())
				setState(8);
			break;

		case 8:
			flag = tickTimer();
			break;

		case 9:
			if (Controls.confirmed())
				setState(10);
			break;

		case 10:
			Controls.updatePawns();
			// States 10, 11 and 12 advance on rightActor's script alone; leftActor's script is not
			// checked.
			if (rightActor.script == null)
				setState(11);
			break;

		case 11:
			Controls.updatePawns();
			if (rightActor.script == null)
				setState(12);
			break;

		case 12:
			Controls.updatePawns();
			if (rightActor.script == null)
				setState(13);
			break;

		case 13:
			if (Controls.confirmed())
				setState(14);
			break;

		case 14:
			Controls.updatePawns();
			if (rightActor.script == null)
			{
				waitFrames = 210;
				setState(3);
			}
			break;
		}
		// The scene ends at the end of state 8 or when the pointer is down. Ending shows the HUD
		// again and takes the vampire out of its scripted mode; the heroes have walked off the top
		// of the start room, so the new-game opening walks them back in and play goes on.
		if (flag || view.pointerStates[0] >= 2)
		{
			endScene();
			Controls.hudHidden = false;
			vampire.cutsceneMode = 0;
			vampire.resetFully();
			// The next screen is a new IntroScene, created after the scene has ended.
			gameplay.switchScreen(new IntroScene());
		}
	}
}
