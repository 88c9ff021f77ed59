/**
 * Opening cutscene. State 0 walks the player in from above the entrance room, with the partner too
 * if active. State 1 plays the exit moves while the camera slows. The scene ends when the player's
 * script finishes or the pointer is pressed. onTick moves between states through setState, which
 * runs onStateExit before onStateEnter.
 */
final class IntroScene extends Scene {
    private static byte[] introMoves = {4, 5, 7, 20, 4, 5};
    private static byte[] exitMoves = {4, 3, 1, 1, 4, 30};
    /**
     * Recorded on entering state 0, so state 1 knows whether to give the partner the exit moves.
     */
    private boolean twoPlayers;

    public IntroScene() {}

    @Override
    public final void onStateEnter() {
        switch (state) {
            case 0:
                {
                    gameplay.setState(0);
                    view.resetInputs();
                    GameState.redraw = true;
                    Actor partner = player.getPartner();
                    twoPlayers = partner.isActive();
                    Room game = house.entranceRoom;
                    player.setSpeed(8.0);
                    player.playSequence(introMoves, 3);
                    // With a partner both players walk in side by side around the centre.
                    if (twoPlayers) {
                        // Starting at y -10 puts the players above the room's top edge, 50 pixels
                        // apart.
                        boy.setPosition(game.centerX() - 25, -10.0);
                        girl.setPosition(game.centerX() + 25, -10.0);
                        partner.setSpeed(8.0);
                        partner.playSequence(introMoves, 3);
                    } else {
                        player.setPosition(game.centerX(), -10.0);
                    }
                    // The room stays inactive during the walk-in; onStateExit for state 0 turns it
                    // back on.
                    game.setActive(false);
                    Room.follow(player);
                    return;
                }
            case 1:
                // Starts the camera at 12, which applyCameraAcceleration(-0.8) lowers on each tick
                // of state 1.
                Room.cameraVelocity = 12.0;
                player.playSequence(exitMoves, 3);
                if (twoPlayers) {
                    player.getPartner().playSequence(exitMoves, 3);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public final void onTick() {
        boolean finished = false;
        switch (state) {
            case 0:
                Controls.updatePawns();
                // Only the player's script is checked; the partner's progress does not hold the
                // scene.
                if (player.script == null) {
                    setState(1);
                }
                break;
            case 1:
                Room.applyCameraAcceleration(-0.8);
                Controls.updatePawns();
                if (player.script == null) {
                    finished = true;
                }
                break;
            default:
                break;
        }
        if (finished || view.pointerStates[0] >= 2) {
            // endScene does not go through setState, so the exit hook is called here. If the scene
            // is skipped during state 0, this still reactivates the room and breaks the door.
            onStateExit();
            endScene();
            // The vampire cutscene may start 700 ticks from now.
            gameplay.vampireIntroTime = Controls.frameTicks + 700;
        }
    }

    @Override
    public final void onStateExit() {
        switch (state) {
            case 0:
                house.entranceRoom.setActive(true);
                // The heroes are in: the front door behind them is shut for the night.
                house.entranceRoom.doorTo(-1).markBroken();
                break;
            default:
                break;
        }
    }
}
