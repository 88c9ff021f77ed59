final class StageIntro extends Scene {
	public StageIntro () {}
	public final void onStateEnter () {
		switch(state) {
		case 0:
    		hud.clear();
    		startTimer();
    		break;
    	
    	case 1:
    		hud.startLoop(2, 1);
    		// The title text id is offset by the stage, so stage 1 uses 94.
    		input.startSwipe(93 + Controls.levelIndex, 100);
    		break;
		}
	}
	
	public final void onTick() {
		switch(state) {
		case 0:
			if (tickTimer()) setState(1);
			break;
			
		case 1:
			if (Controls.confirmed() || random.pointerStates[0] >= 2) {
				resetAll();
				// The girl and the boy are placed as a pair unless the selected hero's partner is
				// not active.
				boolean useSolo = player == null || player.getPartner().isActive();
				Room current = world.game;
				if (useSolo) {
					// The random fraction nudges the girl's y slightly so the two actors are not
					// placed at exactly the same height.
					resources.setPosition(current.centerX() - 30, 130 + random.nextRandomDouble());
					camera.setPosition(current.centerX() + 30, 130);
					resources.stopMoving();
					camera.stopMoving();
					resources.direction = camera.direction = 7;
					resources.clearScript();
					camera.clearScript();
					resources.resetRange();
					camera.resetRange();
					camera.claimTarget();
				} else {
					player.setPosition(current.centerX(), 130);
					player.stopMoving();
					player.direction = 7;
					player.clearScript();
					player.resetRange();
					player.claimTarget();
				}
				// The vampire cutscene may start 700 ticks from now.
				input.nextBonusTime = Controls.frameTicks + 700;
				Room.panSpeed = 0;
			}
			break;
		}
	}
}
