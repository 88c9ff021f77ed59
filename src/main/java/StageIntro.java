final class StageIntro extends Scene {
	public StageIntro () {}
	public final void onStateEnter () {
		switch(state) {
		case 0:
    		soundPool.clear();
    		startTimer();
    		break;
    	
    	case 1:
    		soundPool.startLoop(2, 1);
    		// The title text id is offset by the stage, so stage 1 uses 94.
    		gameplay.showTimedText(93 + Controls.levelIndex, 100);
    		break;
		}
	}
	
	public final void onTick() {
		switch(state) {
		case 0:
			if (tickTimer()) setState(1);
			break;
			
		case 1:
			if (Controls.confirmed() || view.pointerStates[0] >= 2) {
				endScene();
				// The girl and the boy are placed as a pair unless the selected hero's partner is
				// not active.
				boolean useSolo = player == null || player.getPartner().isActive();
				Room current = house.entranceRoom;
				if (useSolo) {
					// The random fraction nudges the girl's y slightly so the two actors are not
					// placed at exactly the same height.
					girl.setPosition(current.centerX() - 30, 130 + view.nextRandomDouble());
					boy.setPosition(current.centerX() + 30, 130);
					girl.stopMoving();
					boy.stopMoving();
					girl.direction = boy.direction = 7;
					girl.clearScript();
					boy.clearScript();
					girl.standStill();
					boy.standStill();
					boy.takeControl();
				} else {
					player.setPosition(current.centerX(), 130);
					player.stopMoving();
					player.direction = 7;
					player.clearScript();
					player.standStill();
					player.takeControl();
				}
				// The vampire cutscene may start 700 ticks from now.
				gameplay.vampireIntroTime = Controls.frameTicks + 700;
				Room.panSpeed = 0;
			}
			break;
		}
	}
}
