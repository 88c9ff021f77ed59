final class ChaseSequence extends TimedState {
	public ChaseSequence () {}
	public final void onStateEnter () {
		switch(state) {
		case 0:
    		soundPlayer.stop();
    		resetDelay();
    		break;
    	
    	case 1:
    		soundPlayer.play(2, 1);
    		// The spoken text id is offset by the episode, so episode 1 uses 94.
    		player.say(93 + Story.episode, 100);
    		break;
		}
	}
	
	public final void onTick() {
		switch(state) {
		case 0:
			if (tickTimer()) setState(1);
			break;
			
		case 1:
			if (Story.isFinished() || app.keyPresses[0] >= 2) {
				resetAll();
				// The boss and the partner are placed as a pair unless a leader exists whose next
				// scene is not active.
				boolean useSolo = leader == null || leader.getNextScene().isActive();
				Game current = world.currentGame;
				if (useSolo) {
					// The random fraction nudges the boss's y slightly so the two actors are not
					// placed at exactly the same height.
					bossActor.setPosition(current.centerX() - 30, 130 + app.nextDouble());
					partnerActor.setPosition(current.centerX() + 30, 130);
					bossActor.halt();
					partnerActor.halt();
					bossActor.mode = partnerActor.mode = 7;
					bossActor.clearTarget();
					partnerActor.clearTarget();
					bossActor.faceFront();
					partnerActor.faceFront();
					partnerActor.activate();
				} else {
					leader.setPosition(current.centerX(), 130);
					leader.halt();
					leader.mode = 7;
					leader.clearTarget();
					leader.faceFront();
					leader.activate();
				}
				// The player is given 700 ticks from now.
				player.timeLimit = time + 700;
				Game.panSpeed = 0;
			}
			break;
		}
	}
}
