/**
 * Cutscene state machine: onStateEnter sets up a step, onTick waits on the timer or the story and
 * then moves on.
 */
final class ScriptedSequence extends Scene {
	private CollidableSprite nextScene;
	
	public ScriptedSequence () {}
	
	public final void onStateEnter () {
		switch(state) {
		case 0:
			soundPool.clear();
    		gameplay.mouseHeld = true;
    		// The camera target is saved here so it can be restored when the sequence ends or is
    		// skipped.
    		nextScene = Room.followed;
    		startTimer();
    		break;
    	
    	case 1:
    		soundPool.startLoop(5, 1);
    		gameplay.showTimedText(163, 50);
    		break;
    	
    	case 2:
    		gameplay.setState(0);
    		vampire.cutsceneMode = 1;
    		vampire.enterRoom(house.lair);
    		vampire.guard((Coffin) house.lair.grid.layer.findFirst((byte) 1));
    		Room.follow(vampire);
    		timer = 40;
    		break;
    		
    	case 3:
    		vampire.calmDown();
    		timer = 10;
    		break;
    		
    	case 4:
    		vampire.stopMoving();
    		vampire.say(149, 60);
    		timer = 60;
    		break;
    		
    	case 5:
    		gameplay.mouseHeld = false;
    		gameplay.showTimedText(165);
    		break;
    		
    	case 6:
    		gameplay.setState(0);
    		Room targetGame;
    		Door track;
    		// When the target game or its track cannot be found, the walk is skipped and the
    		// sequence jumps straight to the closing state.
    		if ((targetGame = house.lair.getGame()) == null || (track = targetGame.doorTo(house.lair.roomIndex)) == null) {
    			setState(7);
    			break;
    		}
    		vampire.enterByDoor(track);
    		vampire.setSpeed(7.5);
    		vampire.updateFrame();
    		timer = 60;
    		break;
    		
    	case 7:
    		startTimer();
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
			if (Controls.confirmed()) setState(2);
			break;
			
		case 2:
			Controls.updateVampire();
			if (tickTimer()) setState(3);
			break;
			
		case 3:
			Controls.updateVampire();
			if (tickTimer()) setState(4);
			break;
			
		case 4:
			Controls.updateVampire();
			if (tickTimer()) setState(5);
			break;
			
		case 5:
			if (Controls.confirmed()) setState(6);
			break;
			
		case 6:
			Controls.updateVampire();
			// The walk ends early once a hero is in the vampire's room, even if the delay has not
			// run out.
			if (tickTimer() || (vampire.world != null && vampire.world.getTarget() != null)) setState(7);
			break;
			
		case 7:
			if (tickTimer()) end = true;
			break;
		}
		// A skip press counts only after state 0, so the first delay cannot be skipped; ending
		// restores the camera, marks the cutscene done for this stage and clears the vampire's
		// script mode.
		if (state > 0 && (end || view.pointerStates[0] >= 2)) {
			endScene();
			onStateExit();
			Room.follow(nextScene);
			vampire.cutsceneMode = 0;
			vampire.resetFully();
			gameplay.vampireIntroduced = true;
		}
	}
	
	public final void onStateExit () {
		switch(state) {
		case 4:
			vampire.resetFully();
			break;
		}
	}
}
