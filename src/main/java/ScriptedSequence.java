/**
 * Cutscene state machine: onStateEnter sets up a step, onTick waits on the timer or the story and
 * then moves on.
 */
final class ScriptedSequence extends TimedState {
	private Message nextScene;
	
	public ScriptedSequence () {}
	
	public final void onStateEnter () {
		switch(state) {
		case 0:
			soundPlayer.stop();
    		player.locked = true;
    		// The camera target is saved here so it can be restored when the sequence ends or is
    		// skipped.
    		nextScene = Game.cameraTarget;
    		resetDelay();
    		break;
    	
    	case 1:
    		soundPlayer.play(5, 1);
    		player.say(163, 50);
    		break;
    	
    	case 2:
    		player.setPose(0);
    		guide.scriptMode = 1;
    		guide.follow(world.target);
    		Game.setCameraTarget((Message) guide);
    		delay = 40;
    		break;
    		
    	case 3:
    		guide.turnAround();
    		guide.startWalking();
    		delay = 10;
    		break;
    		
    	case 4:
    		guide.stopWalking();
    		guide.setPose(149);
    		delay = 60;
    		break;
    		
    	case 5:
    		player.locked = false;
    		player.shout(165);
    		break;
    		
    	case 6:
    		player.setPose(0);
    		Game targetGame;
    		Track track;
    		// When the target game or its track cannot be found, the walk is skipped and the
    		// sequence jumps straight to the closing state.
    		if ((targetGame = world.target.getGame()) == null || (track = targetGame.findTrack(world.target.trackId)) == null) {
    			setState(7);
    			break;
    		}
    		guide.setTrack(track);
    		guide.setSpeed(7.5);
    		guide.startMoving();
    		delay = 60;
    		break;
    		
    	case 7:
    		resetDelay();
    		break;
		}
	}
	
	public final void onTick() {
		boolean end = false;
		switch(state) {
		case 0:
			if (tickTimer()) setState(1);
			break;
			
		case 1:
			if (Story.isFinished()) setState(2);
			break;
			
		case 2:
			Story.advance();
			if (tickTimer()) setState(3);
			break;
			
		case 3:
			Story.advance();
			if (tickTimer()) setState(4);
			break;
			
		case 4:
			Story.advance();
			if (tickTimer()) setState(5);
			break;
			
		case 5:
			if (Story.isFinished()) setState(6);
			break;
			
		case 6:
			Story.advance();
			// The walk ends early once the guide's game finds a target, even if the delay has not
			// run out.
			if (tickTimer() || guide.game.findTarget() != null) setState(7);
			break;
			
		case 7:
			if (tickTimer()) end = true;
			break;
		}
		// A skip press counts only after state 0, so the first delay cannot be skipped; ending
		// restores the camera, hands control back and clears the guide's script mode.
		if (state > 0 && (end || app.keyPresses[0] >= 2)) {
			resetAll();
			onStateExit();
			Game.setCameraTarget(nextScene);
			guide.scriptMode = 0;
			guide.resetPose();
			player.controllable = true;
		}
	}
	
	public final void onStateExit () {
		switch(state) {
		case 4:
			guide.resetPose();
			break;
		}
	}
}
