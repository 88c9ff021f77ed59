final class IntroSequence extends TimedState
{
	/**
	 * Walk scripts passed to walk(); each is a sequence of byte codes followed by values.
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
	private Actor leftActor;
	private Actor rightActor;
	private int  waitFrames;

	public IntroSequence(Actor actor)
	{
		leftActor = actor;
		if (leftActor != null)
			rightActor = leftActor.partner();
	}

	/**
	 * Sets up each intro state; leftActor being null selects the two-hero path, otherwise the
	 * single-partner path.
	 */
	public final void onStateEnter()
	{
		switch (state)
		{
		case 0:
			sound.stop();
			narrator.enabled = false;
			sound.play(6, 1);
			if (leftActor == null)
				narrator.say(168, 150);
			else
				narrator.say(169, 90);
			break;

		case 1:
			narrator.setPose(0);
			Game game = world.game;
			firstHero.setSpeed(5D);
			secondHero.setSpeed(5D);
			if (leftActor == null)
			{
				firstHero.setPosition(game.centerX() - 24, 240D);
				secondHero.setPosition(game.centerX() + 24, 248D);
				firstHero.walk(enterA, 3);
				secondHero.walk(enterB, 3);
				focus = secondHero;
			}
			else
			{
				// The left actor is moved off screen until state 10 brings it back.
				leftActor.setPosition(-100D, -100D);
				rightActor.setPosition(game.centerX(), 240D);
				rightActor.walk(enterA, 3);
				focus = rightActor;
			}
			Game.follow((Message)focus);
			break;

		case 2:
			world.game.setActive(false);
			sound.play(17);
			if (leftActor == null)
			{
				firstHero.setSpeed(3D);
				secondHero.setSpeed(3D);
				firstHero.walk(exitA, 3);
				secondHero.walk(exitB, 3);
			}
			else
			{
				rightActor.setSpeed(3D);
				rightActor.walk(waveA, 3);
			}
			break;

		case 3:
			narrator.setVisible(false);
			// waitFrames is set before entering state 3: 470 after the two-hero walk-off and 210
			// after state 14.
			timer = waitFrames;
			break;

		case 4:
			startTimer();
			timer = 45;
			break;

		case 5:
			narrator.say(178, 60);
			break;

		case 6:
			narrator.enabled = true;
			narrator.setPose(0);
			bonusDisplay.style = 1;
			bonusDisplay.bind(world.level);
			// Looks up the bonus two levels up the parent chain using key 1; this assumes that
			// ancestor exists.
			bonusDisplay.show((TimedBonus)world.level.parent.parent.find((byte)1));
			Game.follow((Message)bonusDisplay);
			timer = 50;
			break;

		case 7:
			timer = 15;
			bonusDisplay.countdown(timer);
			break;

		case 8:
			startTimer();
			timer = 110;
			break;

		case 9:
			narrator.say(170, 80);
			break;

		case 10:
			narrator.setPose(0);
			// States 10 to 14 are reached only from state 9, which needs a non-null leftActor.
			leftActor.setPosition(world.game.centerX(), 360D);
			rightActor.setSpeed(8D);
			leftActor.setSpeed(8D);
			rightActor.walk(greetA, 3);
			leftActor.walk(greetB, 3);
			if (leftActor == firstHero)
				leftActor.say(171, 30);
			else
				leftActor.say(172, 30);
			break;

		case 11:
			rightActor.walk(pauseA, 3);
			leftActor.walk(pauseA, 3);
			if (rightActor == firstHero)
				rightActor.say(173, 35);
			else
				rightActor.say(174, 35);
			break;

		case 12:
			rightActor.walk(pauseB, 3);
			leftActor.walk(pauseB, 3);
			if (narrator.alternate)
				leftActor.say(175, 40);
			else
				leftActor.say(176, 40);
			break;

		case 13:
			narrator.say(177, 70);
			break;

		case 14:
			narrator.setPose(0);
			Game ingame = world.game;
			firstHero.setPosition(ingame.centerX() - 24, 248D);
			secondHero.setPosition(ingame.centerX() + 24, 240D);
			Game.stopFollowing();
			firstHero.setSpeed(3D);
			secondHero.setSpeed(3D);
			firstHero.walk(waveB, 3);
			secondHero.walk(waveB, 3);
			break;

		default:
			break;
		}
	}

	/**
	 * States that wait for a walk to finish flush input, so key presses made during the walk are
	 * not carried over.
	 */
	public final void onTick()
	{
		boolean flag = false;
		switch (state)
		{
		case 0:
			if (Controls.confirmed())
				setState(1);
			break;

		case 1:
			Controls.flush();
			if (focus.route == null)
				setState(2);
			break;

		case 2:
			Controls.flush();
			if (focus.route == null)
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
				narrator.busy = false;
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
			Controls.flushKeys();
			if (tickTimer())
				setState(7);
			break;

		case 7:
			Controls.flushKeys();
			if (tickTimer())
				setState(8);
			break;

		case 8:
			// State 8 only marks the end of its timer, which releases the controls below.
			flag = tickTimer();
			break;

		case 9:
			if (Controls.confirmed())
				setState(10);
			break;

		case 10:
			Controls.flush();
			if (rightActor.route == null)
				setState(11);
			break;

		case 11:
			Controls.flush();
			if (rightActor.route == null)
				setState(12);
			break;

		case 12:
			Controls.flush();
			if (rightActor.route == null)
				setState(13);
			break;

		case 13:
			if (Controls.confirmed())
				setState(14);
			break;

		case 14:
			Controls.flush();
			if (rightActor.route == null)
			{
				waitFrames = 210;
				setState(3);
			}
			break;
		}
		// Controls are released at the end of state 8 or when key 0 has been held for two or more
		// ticks.
		if (flag || InputRouter.keyStates[0] >= 2)
			Controls.release();
	}
}
