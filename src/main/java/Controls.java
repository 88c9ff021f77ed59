/*
 * Gameplay scene: loads the stage graphics, runs the actors, the scripted
 * screens and the in-game menu, and routes touches to the two on-screen
 * touch zones or to the controlled actor.
 */
final class Controls extends BaseScene implements TouchListener, MenuListener {

	/**
	 * Scene state shared with other classes through isRunning. 0 is running play, 1 the house map,
	 * 2 a message, 3 a timed text, 4 a notice or the exit and 5 a cleared screen. enter sets -1,
	 * which drawCurrent has no case for, so nothing is drawn until the stage load calls
	 * setState(0).
	 */
	static int state;
	/**
	 * Counts frames of running play only, since update increments it in state 0. boot resets it to
	 * 0, and the timeout hint and the vampire check compare against it.
	 */
	static int frameTicks;
	/**
	 * Starts at -1 in enter and is incremented in loadStep 2 just before boot, so the first stage
	 * is 0. After stage 3 it reaches 4, which boot turns back into 0.
	 */
	static int levelIndex;
	/**
	 * While true, the three touch callbacks return at once and update runs only the menu elements.
	 * drawCurrent is then called only when redraw is set.
	 */
	static boolean menuOpen;
	static boolean hudHidden;
	/**
	 * Wrapped lines drawn in states 2 and 4. setState nulls it when leaving state 2, 3 or 4,
	 * unless the exit path returns first.
	 */
	static GameText[] dialog;
	/**
	 * Stage-load step polled at the top of update. 1 shows the loading text, 2 frees the old stage
	 * and boots the next, and 0 means no load is pending. enter sets it to 1, and so does setState
	 * when leaving state 1 over a finished house.
	 */
	int loadStep;
	/**
	 * While set, update hands each frame to its onTick instead of the state machine. drawGameFrame
	 * also skips the zone icons and the HUD while it is set.
	 */
	Scene pendingScreen;
	boolean mouseHeld;
	/**
	 * Frame count after which text 97 is shown. boot sets Integer.MAX_VALUE so the hint never
	 * fires until armTimeout schedules it.
	 */
	int timeoutTick;
	/**
	 * Keeps the timeout text to one showing per stage; boot clears it.
	 */
	boolean timeoutFired;
	/**
	 * The vampire check in update runs only while this is false and frameTicks has passed
	 * vampireIntroTime.
	 */
	boolean vampireIntroduced;
	int vampireIntroTime;
	private boolean hintShown;
	/**
	 * Set by beginExit. While set, presses cannot dismiss states 1 and 2, the partner switch is
	 * ignored, and leaving state 2 or 4 jumps straight to goToNextScreen. State 4 also draws over
	 * a cleared screen.
	 */
	boolean abortRequested;
	/**
	 * Frames left in state 4 before goToNextScreen; beginExit starts it at 220.
	 */
	private int exitCountdown;
	/**
	 * Delayed events counted down and fired in running play. enter and boot both replace it, so
	 * pending events never carry into another stage.
	 */
	CommandQueue effectQueue;

	/**
	 * True only for a stage-0 boot reached by wrapping past stage 3. It picks the alternate room
	 * art, the alternate image for slot 127 and an IntroSequence opening.
	 */
	boolean playerWon;
	/**
	 * Recorded during the wrap only when the partner of the selected actor is not in play.
	 */
	boolean leaderArmored;

	/**
	 * Centre points and sizes of the two touch zones, in canvas pixels. enter fills them.
	 */
	private int[] centerX;
	private int[] centerY;
	private int[] sizeX;
	private int[] sizeY;
	/**
	 * Zone bounds derived from centre and half size in enter. findZoneIndex treats them as
	 * exclusive edges.
	 */
	private int[] zoneLeft = {0, 0};
	private int[] zoneTop = {0, 0};
	private int[] zoneRight = {0, 0};
	private int[] zoneBottom = { 0, 0 };
	/**
	 * 1 while a press holds that zone, 0 otherwise.
	 */
	private int[] zoneActive = { 0, 0 };

	/**
	 * Milliseconds at enter, later used as the random seed for a stage-0 boot.
	 */
	private long enterTime;
	private long stateDeadline = Long.MAX_VALUE; // earliest time a press may dismiss the current state

	// schedules the timeout hint 3600 frames from now
	public final void armTimeout() {
		// With frameTicks at 100 this sets 3700, and update shows the hint on the first frame
		// where frameTicks exceeds it, frame 3701.
		timeoutTick = frameTicks + 3600;
	}

	public static boolean isRunning() {
		// Any other state, including -1 during loading, counts as not running.
		return state == 0;
	}

	// true while a house is loaded, so the heroes may mark its map where they drop items
	public static boolean isMapEnabled() {
		// loadStep 2 and leave both set house to null, so this is false across a stage change and
		// after the scene ends.
		return house != null;
	}

	// the narrator's visibility: the selected hero's HUD
	public final void setHudVisible(boolean visible) {
		// Stored inverted so that the false set in enter means the HUD starts visible.
		hudHidden = !visible;
	}

	// the state-3 dismiss test, polled by scripted screens while update does not run the states
	public static boolean confirmed() {
		// Reads the gameplay instance, so it needs a Controls that has entered and not left. A
		// press counts only 500 ms after the state was entered, when pointerStates[0] is 2 or
		// more; an expired timer passes alone.
		return expired() || (GameView.currentTimeMillis() >= gameplay.stateDeadline && view.pointerStates[0] >= 2);
	}

	/*
	 * A press inside a touch zone holds that zone; anywhere else it goes to
	 * the controlled actor.
	 */
	@Override
	public final void touchBegan(int x, int y) {
		// While the menu is open the scene ignores touches, so neither the zones nor the actor
		// react.
		if (menuOpen)
			return;
		// A press inside a zone is consumed here and also marks the zone as held.
		if (trackZone(x, y, true))
			return;
		forwardTouch(x, y);
	}

	/*
	 * Dragging outside the zones drops the first zone and moves the actor.
	 */
	@Override
	public final void touchMoved(int x, int y) {
		if (menuOpen)
			return;
		// Dragging inside a zone is consumed without marking it held; only touchBegan sets the
		// held mark.
		if (trackZone(x, y, false))
			return;
		// Leaving the zones clears only zone 0's held mark; zone 1 keeps its mark until a release
		// inside it.
		zoneActive[0] = 0;
		forwardTouch(x, y);
	}

	/*
	 * Releases the touch-held flag of the zone the finger was inside.
	 */
	@Override
	public final void touchEnded(int x, int y) {
		if (menuOpen)
			return;
		int zone;
		// A release outside both zones changes nothing, so a held zone stays held until a release
		// lands inside it.
		if ((zone = this.findZoneIndex(x, y)) >= 0) {
			this.zoneActive[zone] = 0;
			switch (zone) {
				case 0:
					// Zone 0 pairs with button8 and zone 1 with button9, the same pairing
					// trackZone sets on a press.
					view.button8 = false;
					return;
				case 1:
					view.button9 = false;
					break;
			}
		}
	}

	/*
	 * Loads the shared gameplay images and lays out the two on-screen touch
	 * zones.
	 */
	@Override
	public final void enter() {
		// Text 29 goes on screen at once, as in a stage change, while the images below load.
		showLoadingText();
		// Puts the scene in a state drawCurrent does not draw and isRunning reports as false,
		// until loadStep 2 calls setState(0).
		state = -1;
		// Publishes this instance for the static confirmed test.
		gameplay = this;
		menuOpen = false;
		hudHidden = false;
		effectQueue = new CommandQueue();
		// Slots 9 and 10 are freed here and loaded again at the end of leave.
		screen.freeImageSlot(315);
		screen.freeImageSlot(9);
		screen.freeImageSlot(10);
		screen.loadSpriteStrip(289, 16, 1375732992);
		screen.loadImageSlot(12, 2130706752);
		screen.loadImageSlot(13, 2130706754);
		screen.loadImageSlot(306, 536870917);
		screen.loadImageSlot(307, 536870928);
		screen.loadImageSlot(308, 536870944);
		// Slot 309 uses the same source as slot 307, passed through a ColorTransform.
		screen.loadImageFiltered(309, 536870928, new ColorTransform(131072, 1024));
		screen.loadImageSlot(310, 536870976);
		screen.loadImageSlot(311, 536870992);
		screen.loadImageSlot(312, 536871008);
		screen.loadImageSlot(313, 536871009);
		screen.loadImageSlot(314, 536871024);
		screen.loadImageSlot(84, 2130773072);
		screen.loadImageSlot(85, 2130773088);
		screen.loadImageSlot(86, 2130773104);
		screen.loadImageSlot(87, 2130773120);
		screen.loadImageSlot(88, 2130773136);
		screen.loadImageSlot(89, 2130773248);
		screen.loadImageSlot(90, 2130773264);
		screen.loadImageSlot(91, 2130773280);
		screen.loadImageSlot(92, 2130773296);
		screen.loadImageSlot(93, 2130773312);
		screen.loadImageSlot(94, 2130776064);
		screen.loadImageSlot(95, 2130776080);
		screen.loadImageSlot(96, 2130776096);
		screen.loadImageSlot(97, 2130776112);
		screen.loadImageSlot(129, 2121269792);
		screen.loadImageSlot(130, 2121269808);
		screen.loadImageSlot(131, 2121269840);
		screen.loadImageSlot(132, 2121269856);
		screen.loadImageSlot(133, 2121269872);
		screen.loadImageSlot(134, 2121269888);
		screen.loadImageSlot(135, 2121270016);
		screen.loadImageSlot(136, 2121270032);
		screen.loadImageSlot(137, 2121270048);
		screen.loadImageSlot(138, 2121270064);
		screen.loadImageSlot(139, 2121270096);
		screen.loadImageSlot(140, 2121270112);
		screen.loadImageSlot(141, 2121270128);
		// One transform instance is shared by slots 142, 143 and 144.
		ColorTransform shade = new ColorTransform(-131072, 1024);
		screen.loadImageFiltered(142, 1358955536, shade);
		screen.loadImageFiltered(143, 1358955537, shade);
		screen.loadImageFiltered(144, 1358955538, shade);
		screen.loadImageSlot(98, 2130773328);
		screen.loadImageSlot(99, 2130773344);
		screen.loadImageSlot(100, 2130773360);
		screen.loadImageSlot(101, 2130773376);
		screen.loadSpriteStrip(145, 4, 2121270144);
		screen.loadImageSlot(183, 1358954512);
		screen.loadImageSlot(184, 1358954528);
		screen.loadImageSlot(185, 1358954544);
		screen.loadImageSlot(186, 1358954560);
		screen.loadImageSlot(208, 1358955392);
		screen.loadImageSlot(215, 1358955416);
		screen.loadImageSlot(220, 1358955552);
		screen.loadImageSlot(247, 1375732336);
		screen.loadImageSlot(214, 1358955415);
		screen.loadImageSlot(253, 1375732496);
		screen.loadImageSlot(288, 1375732884);
		screen.loadImageSlot(250, 1375732480);
		screen.loadImageSlot(251, 1375732481);
		screen.loadImageSlot(244, 1375732288);
		screen.loadImageSlot(245, 1375732304);
		screen.loadImageSlot(276, 1375732768);
		screen.loadImageSlot(248, 1375732352);
		screen.loadImageSlot(249, 1375732368);
		screen.loadImageSlot(257, 1375732544);
		screen.loadImageSlot(260, 1375732592);
		screen.loadImageSlot(268, 1375732628);
		screen.loadImageSlot(246, 1375732320);
		screen.loadImageSlot(261, 1375732608);
		screen.loadImageSlot(263, 1375732625);
		screen.loadSpriteStrip(264, 3, 1375732626);
		// Must follow the loading of slot 12, since it reads that image's width.
		Room.iconWidth = screen.getImageWidth(12);
		// Combines a fitted 20-unit offset with half the height of image 5.
		Actor.messageChannel = screen.fitY(20) + (screen.getImageHeight(5) >> 1);
		// healthChannel is the canvas width less a 15-unit margin and the width of image 310.
		// stateChannel is 5 units further left, less half the width of image 307.
		Actor.stateChannel = (Actor.healthChannel = screen.canvasWidth - screen.fitX(15) - screen.getImageWidth(310)) - screen.fitX(5)
				- (screen.getImageWidth(307) >> 1);
		// unfit turns the pixel size of image 220 back into unscaled units.
		ProgressBar.width = screen.unfitX(screen.getImageWidth(220));
		ProgressBar.height = screen.unfitY(screen.getImageHeight(220));
		// Buttons and inputs are cleared before this scene becomes the input listener, so no
		// earlier press reaches it.
		view.clearButtons();
		view.resetInputs();
		// Zone 0 sits 80 scaled units from the left edge and zone 1 the same distance from the
		// right edge. Both sit 80 units above the bottom; the Y offsets also use scaleX.
		centerX = new int[] { screen.scaleX(80), screen.canvasWidth - screen.scaleX(80) };
		centerY = new int[] { screen.canvasHeight - screen.scaleX(80),
				screen.canvasHeight - screen.scaleX(80) };
		sizeX = new int[] { screen.scaleX(70), screen.scaleX(70) };
		sizeY = new int[] { screen.scaleX(70), screen.scaleX(70) };
		// With scaleX as identity on a 480 by 320 canvas, zone 0 has centre (80, 240) and half
		// size 35, giving left 45, top 205, right 115 and bottom 275.
		for (int i = 0; i < 2; i++) {
			zoneLeft[i] = centerX[i] - (sizeX[i] >> 1);
			zoneTop[i] = centerY[i] - (sizeY[i] >> 1);
			zoneRight[i] = centerX[i] + (sizeX[i] >> 1);
			zoneBottom[i] = centerY[i] + (sizeY[i] >> 1);
		}
		view.setInputListener(this);
		// Starts one below stage 0, because loadStep 2 increments it before boot.
		levelIndex = -1;
		// The next update starts the stage load, which shows text 29 for one frame and then frees
		// the old stage and boots stage 0.
		loadStep = 1;
		enterTime = GameView.currentTimeMillis();
		redraw = true;
	}

	// shows a scripted screen on top of the game
	public final void switchScreen(Scene cont) {

		// The new screen is stored before onStateEnter runs, and from the next update on it
		// receives each frame.
		this.pendingScreen = cont;
		this.pendingScreen.onStateEnter();
		// Clears the pending press so the touch that led here is not read by the new screen.
		view.pointerStates[0] = 0;
	}

	/*
	 * Leaves the current state (dropping its dialog) and enters a new one.
	 */
	public final void setState(int newState) {
		// First the old state is left. Leaving state 2 falls through into the state-4 check, and
		// that falls into state 3's dialog clearing, so all three drop the dialog.
		switch (state) {
			case 1:
				// The house map also shows during play (kind 22); only a finished house goes on to
				// the next stage.
				if (house != null && house.finished) {
					// Schedules a stage load on the next update; a map shown during play leaves
					// loadStep unchanged.
					loadStep = 1;
				}
				break;
			case 2:
				if (!hintShown) {
					hintShown = true;
					player.say(143);
				}
			case 4:
				if (abortRequested) {
					// When an exit is pending, leaving state 2 or 4 ends the game here and returns
					// before state is changed.
					goToNextScreen();
					return;
				}
			case 3:
				dialog = null;
			default:
				break;
		}
		// The new state is stored before its entry actions, so the deadline below applies to it.
		state = newState;
		switch (newState) {
			case 1:
			case 2:
			case 3:
			case 4:
				// Entering states 1 to 4 stops the selected actor and arms the dismiss deadline;
				// state 0 and 5 skip both steps.
				if (player != null) {
					player.stopMoving();
				}
				// Entered at 10000 ms, a press dismisses the state from 10500 ms on.
				stateDeadline = GameView.currentTimeMillis() + 500;
			default:
				break;
		}
		// Every state change also resets aiming and the pending press, and marks the frame for
		// redraw.
		clearInputState();
		redraw = true;
	}

	// reset the player's input state and clear the queued touches
	private static void clearInputState() {
		// The press is cleared even when there is no selected actor.
		if (player != null) {
			player.resetAim();
		}
		view.pointerStates[0] = 0;
	}

	/*
	 * Loads the graphics and actors for the current stage and picks its
	 * opening screen.
	 */
	private void boot() {
		// A fresh queue drops events left over from the stage just left.
		effectQueue = new CommandQueue();
		comboText = null;
		flash.setScript(null);
		playerWon = false;
		// Selects which IntroSequence opens a wrapped stage 0; it stays 0 on every other path.
		int y = 0;

		switch (levelIndex) {
			// Reached only after stage 3. y picks the intro: 0 when the leader is ready, 1 when an
			// unready leader is the boy, and 2 for any other unready leader.
			case 4: {
				// Wrapping resets the stage to 0 and falls into case 0 with playerWon set.
				levelIndex = 0;
				boy.resetTurnState();
				girl.resetTurnState();
				Actor leader;
				// The leader is the partner of the selected actor; it is read before case 0 builds
				// new heroes.
				if (!(leader = player.getPartner()).isInPlay()) {
					if (leader == boy) {
						y = 1;
					} else {
						y = 2;
					}
					// Recorded only when the leader is not in play.
					leaderArmored = leader.isArmored();
				}
				playerWon = true;
				// ┄ FALLTHROUGH ──────────────────────────────
			}
			case 0: {
				// Every stage reloads these tables before building its House.
				GridSlot.loadLevelTables();
				KeyMachine.loadTables();
				// The random seed is reset only on a stage-0 boot, from the time the scene was
				// entered.
				view.setRandomSeed(enterTime);
				// Entries 27 and 28 of roomArtIds[0] are written before the House is built and
				// refreshed.
				if (playerWon) {
					House.roomArtIds[0][27] = 1627390610;
					House.roomArtIds[0][28] = 1627390612;
				} else {
					House.roomArtIds[0][27] = 1627390592;
					House.roomArtIds[0][28] = 1627390608;
				}
				// Stage 0 builds its House with both flags false. Later stages pass whether either
				// hero carries a lastWeapon or item 36.
				new House(false, false);
				House.refresh();
				screen.loadImageSlot(197, 1627390720);
				screen.loadImageSlot(198, 1627390736);
				screen.loadImageSlot(199, 1627390752);
				screen.loadImageSlot(200, 1627390768);
				screen.loadImageSlot(188, 1627390784);
				screen.loadImageSlot(189, 1627390800);
				screen.loadImageSlot(193, 1358954640);
				screen.loadImageSlot(194, 1358954641);
				screen.loadImageSlot(195, 1358954642);
				screen.loadImageSlot(196, 1358954643);
				screen.loadImageSlot(242, 1358955040);
				screen.loadImageSlot(243, 1358955056);
				screen.loadImageSlot(241, 1358955024);
				screen.loadImageSlot(272, 1375732632);
				screen.loadImageSlot(273, 1375732633);
				screen.loadImageSlot(274, 1375732736);
				screen.loadImageSlot(275, 1375732752);
				screen.loadImageSlot(277, 1375732784);
				screen.loadImageSlot(284, 1375732880);
				screen.loadImageSlot(305, 1375733248);
				// Stage 0 loads the stage images untinted. Stage 1 does not reload them, since
				// loadStep 2 does not free group A after stage 0.
				loadStageImages(null);
				screen.loadImageSlot(213, 1358955414);
				TextPanel.padding = screen.scaleX(20);
				// New heroes and a new vampire are made only on a stage-0 boot, with the boy
				// selected. Later stages keep the same actors.
				girl = new Girl();
				boy = new Boy();
				player = boy;
				vampire = new Vampire();
				break;
			}
			case 1: {
				GridSlot.loadLevelTables();
				KeyMachine.loadTables();
				new House(girl.lastWeapon != null || boy.lastWeapon != null,
						girl.hasItem36 || boy.hasItem36);
				House.refresh();
				screen.loadImageSlot(197, 1644167936);
				screen.loadImageSlot(198, 1644167952);
				screen.loadImageSlot(199, 1644167968);
				screen.loadImageSlot(200, 1644167984);
				screen.loadImageSlot(241, 1358955029);
				screen.loadImageSlot(222, 1358956544);
				screen.loadImageSlot(223, 1358956560);
				screen.loadImageSlot(224, 1358956561);
				screen.loadImageSlot(225, 1358956562);
				screen.loadImageSlot(188, 1644168000);
				screen.loadImageSlot(189, 1644168016);
				screen.loadImageSlot(281, 1375732832);
				screen.loadImageSlot(262, 1375732624);
				screen.loadImageSlot(278, 1375732800);
				screen.loadImageSlot(285, 1375732881);
				screen.loadImageSlot(269, 1375732629);
				screen.loadImageSlot(270, 1375732630);
				screen.loadImageSlot(212, 1358955413);
				screen.loadImageSlot(271, 1375732631);
				screen.loadImageSlot(267, 1375732627);
				screen.loadImageSlot(252, 1375732482);
				break;
			}
			case 2: {
				GridSlot.loadLevelTables();
				KeyMachine.loadTables();
				new House(girl.lastWeapon != null || boy.lastWeapon != null,
						girl.hasItem36 || boy.hasItem36);
				// Stage 2 applies one transform to the house, the category art, the stage images
				// and several slots; stage 3 uses another.
				ColorTransform tint = new ColorTransform(112, 440, -204, 696, -389, 512, 1208, -245, 122);
				House.refresh(tint);
				screen.loadImageFiltered(197, 1644167936, tint);
				screen.loadImageFiltered(198, 1644167952, tint);
				screen.loadImageFiltered(199, 1644167968, tint);
				screen.loadImageFiltered(200, 1644167984, tint);
				loadStageImages(tint);
				screen.loadImageFiltered(241, 1358955029, tint);
				screen.loadImageFiltered(222, 1358956544, tint);
				screen.loadImageFiltered(223, 1358956560, tint);
				screen.loadImageFiltered(224, 1358956561, tint);
				screen.loadImageFiltered(225, 1358956562, tint);
				screen.loadImageFiltered(189, 1644168016, tint);
				screen.loadImageFiltered(188, 1660945216, tint);
				screen.loadImageFiltered(221, 1358956288, tint);
				screen.loadImageFiltered(305, 1375733248, tint);
				// These untinted slots are stage-2 only; group F frees three of them.
				screen.loadImageSlot(259, 1375732576);
				screen.loadImageSlot(279, 1375732816);
				screen.loadImageSlot(258, 1375732560);
				screen.loadImageSlot(286, 1375732882);
				break;
			}
			case 3: {
				GridSlot.loadLevelTables();
				KeyMachine.loadTables();
				new House(girl.lastWeapon != null || boy.lastWeapon != null,
						girl.hasItem36 || boy.hasItem36);
				ColorTransform tint = new ColorTransform(706, 112, 1157, -112, 1280, -491, 61, 778, -296);
				House.refresh(tint);
				screen.loadImageFiltered(197, 1644167936, tint);
				screen.loadImageFiltered(198, 1644167952, tint);
				screen.loadImageFiltered(199, 1644167968, tint);
				screen.loadImageFiltered(200, 1644167984, tint);
				loadStageImages(tint);
				screen.loadImageFiltered(241, 1358955029, tint);
				screen.loadImageFiltered(222, 1358956544, tint);
				screen.loadImageFiltered(223, 1358956560, tint);
				screen.loadImageFiltered(224, 1358956561, tint);
				screen.loadImageFiltered(225, 1358956562, tint);
				screen.loadImageFiltered(189, 1644168016, tint);
				screen.loadImageFiltered(188, 1660945216, tint);
				screen.loadImageFiltered(221, 1358956288, tint);
				screen.loadImageSlot(282, 1375732848);
				screen.loadImageSlot(283, 1375732864);
				screen.loadImageSlot(254, 1375732512);
				screen.loadImageSlot(269, 1375732629);
				screen.loadImageSlot(270, 1375732630);
				screen.loadImageSlot(212, 1358955413);
				screen.loadImageSlot(271, 1375732631);
				screen.loadImageSlot(252, 1375732482);
				screen.loadImageSlot(280, 1375732821);
				screen.loadImageSlot(287, 1375732883);
				break;
			}
		}
		// Both heroes start each stage in the entrance room of the new House.
		Room effectGame = house.entranceRoom;
		girl.moveToRoom(effectGame);
		boy.moveToRoom(effectGame);
		// The trails name the rooms of the house just left; none of them can match a room again.
		girl.clearHistory();
		boy.clearHistory();
		// Both static flags and the vampire are reset on every stage.
		Actor.resetStaticFlags();
		vampire.reset();
		// pick the opening screen for the stage
		if (levelIndex == 0) {
			// These per-run flags are reset only when stage 0 starts.
			hintShown = false;
			abortRequested = false;
			exitCountdown = 0;
			if (!playerWon) {
				// Static counters are reset on a fresh start and kept across a wrap.
				Actor.resetStaticCounters();
				switchScreen(new IntroScene());
			} else {
				switch (y) {
					case 0:
						switchScreen(new IntroSequence(null));
						break;
					case 1:
						switchScreen(new IntroSequence(boy));
						break;
					case 2:
						switchScreen(new IntroSequence(girl));
				}
			}
		} else {
			switchScreen(new StageIntro());
		}
		// Disables the timeout hint until armTimeout schedules it.
		timeoutTick = Integer.MAX_VALUE;
		timeoutFired = false;
		// levelIndex is 0 to 3 here, because the wrap has already turned 4 into 0.
		Room.background = House.stageBackgrounds[levelIndex];
		MappedItem.resetVisited();
		// Reset last, so the new stage counts its frames from 0.
		frameTicks = 0;
	}

	// loads the stage images, tinted by keyMap when one is given
	private void loadStageImages(ColorTransform keyMap) {
		// A null keyMap, as stage 0 passes, loads every slot without tinting.
		screen.loadImageFiltered(203, 1358954848, keyMap);
		screen.loadImageFiltered(14, 2130707280, keyMap);
		screen.loadImageFiltered(15, 2130707296, keyMap);
		screen.loadImageFiltered(16, 2130707312, keyMap);
		screen.loadImageFiltered(17, 2130707328, keyMap);
		screen.loadImageFiltered(18, 2130707344, keyMap);
		screen.loadImageFiltered(19, 2130707200, keyMap);
		screen.loadImageFiltered(20, 2130707216, keyMap);
		screen.loadImageFiltered(21, 2130707232, keyMap);
		screen.loadImageFiltered(22, 2130707248, keyMap);
		screen.loadImageFiltered(23, 2130707264, keyMap);
		screen.loadImageFiltered(24, 2130707024, keyMap);
		screen.loadImageFiltered(25, 2130707040, keyMap);
		screen.loadImageFiltered(26, 2130707056, keyMap);
		screen.loadImageFiltered(27, 2130707072, keyMap);
		screen.loadImageFiltered(28, 2130707088, keyMap);
		screen.loadImageFiltered(29, 2130707536, keyMap);
		screen.loadImageFiltered(30, 2130707552, keyMap);
		screen.loadImageFiltered(31, 2130707568, keyMap);
		screen.loadImageFiltered(32, 2130707584, keyMap);
		screen.loadImageFiltered(33, 2130707600, keyMap);
		screen.loadImageFiltered(34, 2130707456, keyMap);
		screen.loadImageFiltered(35, 2130707472, keyMap);
		screen.loadImageFiltered(36, 2130707488, keyMap);
		screen.loadImageFiltered(37, 2130707504, keyMap);
		screen.loadImageFiltered(38, 2130707520, keyMap);
		screen.loadImageFiltered(39, 2130707792, keyMap);
		screen.loadImageFiltered(40, 2130707808, keyMap);
		screen.loadImageFiltered(41, 2130707824, keyMap);
		screen.loadImageFiltered(42, 2130707840, keyMap);
		screen.loadImageFiltered(45, 2130707984, keyMap);
		screen.loadImageFiltered(46, 2130708048, keyMap);
		screen.loadImageFiltered(43, 2130707856, keyMap);
		screen.loadImageFiltered(44, 2130707968, keyMap);
		screen.loadImageFiltered(47, 2130708064, keyMap);
		screen.loadImageFiltered(48, 2130708080, keyMap);
		screen.loadImageFiltered(49, 2113930064, keyMap);
		screen.loadImageFiltered(50, 2113930080, keyMap);
		screen.loadImageFiltered(51, 2113930096, keyMap);
		screen.loadImageFiltered(52, 2113930112, keyMap);
		screen.loadImageFiltered(53, 2113930128, keyMap);
		screen.loadImageFiltered(54, 2113929984, keyMap);
		screen.loadImageFiltered(55, 2113930000, keyMap);
		screen.loadImageFiltered(56, 2113930016, keyMap);
		screen.loadImageFiltered(57, 2113930032, keyMap);
		screen.loadImageFiltered(58, 2113930048, keyMap);
		screen.loadImageFiltered(59, 2113929808, keyMap);
		screen.loadImageFiltered(60, 2113929824, keyMap);
		screen.loadImageFiltered(61, 2113929840, keyMap);
		screen.loadImageFiltered(62, 2113929856, keyMap);
		screen.loadImageFiltered(63, 2113929872, keyMap);
		screen.loadImageFiltered(64, 2113930320, keyMap);
		screen.loadImageFiltered(65, 2113930336, keyMap);
		screen.loadImageFiltered(66, 2113930352, keyMap);
		screen.loadImageFiltered(67, 2113930368, keyMap);
		screen.loadImageFiltered(68, 2113930384, keyMap);
		screen.loadImageFiltered(69, 2113930240, keyMap);
		screen.loadImageFiltered(70, 2113930256, keyMap);
		screen.loadImageFiltered(71, 2113930272, keyMap);
		screen.loadImageFiltered(72, 2113930288, keyMap);
		screen.loadImageFiltered(73, 2113930304, keyMap);
		screen.loadImageFiltered(74, 2113930576, keyMap);
		screen.loadImageFiltered(75, 2113930592, keyMap);
		screen.loadImageFiltered(76, 2113930608, keyMap);
		screen.loadImageFiltered(77, 2113930624, keyMap);
		screen.loadImageFiltered(80, 2113930768, keyMap);
		screen.loadImageFiltered(81, 2113930832, keyMap);
		screen.loadImageFiltered(78, 2113930640, keyMap);
		screen.loadImageFiltered(79, 2113930752, keyMap);
		screen.loadImageFiltered(82, 2113930848, keyMap);
		screen.loadImageFiltered(83, 2113930864, keyMap);
		screen.loadImageFiltered(102, 2130773392, keyMap);
		screen.loadImageFiltered(103, 2130773393, keyMap);
		screen.loadImageFiltered(104, 2130773504, keyMap);
		screen.loadImageFiltered(105, 2130773505, keyMap);
		screen.loadImageFiltered(106, 2121269248, keyMap);
		screen.loadImageFiltered(107, 2121269264, keyMap);
		screen.loadImageFiltered(110, 2121269312, keyMap);
		screen.loadImageFiltered(108, 2121269280, keyMap);
		screen.loadImageFiltered(109, 2121269296, keyMap);
		screen.loadImageFiltered(111, 2121269328, keyMap);
		screen.loadImageFiltered(112, 2121269344, keyMap);
		screen.loadImageFiltered(113, 2121269360, keyMap);
		screen.loadImageFiltered(114, 2121269376, keyMap);
		screen.loadImageFiltered(115, 2121269392, keyMap);
		screen.loadImageFiltered(116, 2121269504, keyMap);
		screen.loadImageFiltered(117, 2121269520, keyMap);
		screen.loadImageFiltered(118, 2121269536, keyMap);
		screen.loadImageFiltered(119, 2121269552, keyMap);
		screen.loadImageFiltered(124, 2121269632, keyMap);
		screen.loadImageFiltered(125, 2121269648, keyMap);
		screen.loadImageFiltered(120, 2121269568, keyMap);
		screen.loadImageFiltered(121, 2121269584, keyMap);
		screen.loadImageFiltered(122, 2121269600, keyMap);
		screen.loadImageFiltered(123, 2121269616, keyMap);
		screen.loadImageFiltered(126, 2121269760, keyMap);
		// Slot 127 depends on playerWon, so a wrapped stage 0 gets the alternate image.
		if (playerWon) {
			screen.loadImageFiltered(127, 2121269778, keyMap);
		} else {
			screen.loadImageFiltered(127, 2121269776, keyMap);
		}
		screen.loadImageFiltered(128, 2121269781, keyMap);
		screen.loadImageFiltered(149, 2130773520, keyMap);
		screen.loadImageFiltered(150, 2130773536, keyMap);
		screen.loadImageFiltered(151, 2130773552, keyMap);
		screen.loadImageFiltered(152, 2130773568, keyMap);
		screen.loadImageFiltered(153, 2130773584, keyMap);
		screen.loadImageFiltered(187, 1358954576, keyMap);
		screen.loadImageFiltered(190, 1358954613, keyMap);
		screen.loadImageFiltered(191, 1358954624, keyMap);
		screen.loadImageFiltered(192, 1358954629, keyMap);
		screen.loadImageFiltered(201, 1358954816, keyMap);
		screen.loadImageFiltered(202, 1358954832, keyMap);
		screen.loadImageFiltered(204, 1358954864, keyMap);
		screen.loadImageFiltered(205, 1358954880, keyMap);
		screen.loadImageFiltered(206, 1358954896, keyMap);
		screen.loadImageFiltered(207, 1358955008, keyMap);
		screen.loadImageFiltered(209, 1358955393, keyMap);
		screen.loadImageFiltered(210, 1358955394, keyMap);
		screen.loadImageFiltered(211, 1358955408, keyMap);
		screen.loadImageFiltered(216, 1358955520, keyMap);
		screen.loadImageFiltered(217, 1358955536, keyMap);
		screen.loadImageFiltered(218, 1358955537, keyMap);
		screen.loadImageFiltered(219, 1358955538, keyMap);
		screen.loadImageFiltered(226, 1358955776, keyMap);
		screen.loadImageFiltered(227, 1358955792, keyMap);
		screen.loadImageFiltered(228, 1358955808, keyMap);
		screen.loadImageFiltered(229, 1358955824, keyMap);
		screen.loadImageFiltered(230, 1358955840, keyMap);
		screen.loadImageFiltered(231, 1358955856, keyMap);
		screen.loadImageFiltered(232, 1358955872, keyMap);
		screen.loadImageFiltered(233, 1358955888, keyMap);
		screen.loadImageFiltered(234, 1358955904, keyMap);
		screen.loadImageFiltered(235, 1358955920, keyMap);
		screen.loadImageFiltered(236, 1358956032, keyMap);
		screen.loadImageFiltered(237, 1358956048, keyMap);
		screen.loadImageFiltered(238, 1358956064, keyMap);
		screen.loadImageFiltered(239, 1358956080, keyMap);
		screen.loadImageFiltered(240, 1358956112, keyMap);
	}

	// the images loaded by loadStageImages
	private static void unbindKeyGroupA() {
		// Frees the same slots that loadStageImages fills.
		screen.freeImageSlot(203);
		screen.freeImageSlot(14);
		screen.freeImageSlot(15);
		screen.freeImageSlot(16);
		screen.freeImageSlot(17);
		screen.freeImageSlot(18);
		screen.freeImageSlot(19);
		screen.freeImageSlot(20);
		screen.freeImageSlot(21);
		screen.freeImageSlot(22);
		screen.freeImageSlot(23);
		screen.freeImageSlot(24);
		screen.freeImageSlot(25);
		screen.freeImageSlot(26);
		screen.freeImageSlot(27);
		screen.freeImageSlot(28);
		screen.freeImageSlot(29);
		screen.freeImageSlot(30);
		screen.freeImageSlot(31);
		screen.freeImageSlot(32);
		screen.freeImageSlot(33);
		screen.freeImageSlot(34);
		screen.freeImageSlot(35);
		screen.freeImageSlot(36);
		screen.freeImageSlot(37);
		screen.freeImageSlot(38);
		screen.freeImageSlot(39);
		screen.freeImageSlot(40);
		screen.freeImageSlot(41);
		screen.freeImageSlot(42);
		screen.freeImageSlot(43);
		screen.freeImageSlot(44);
		screen.freeImageSlot(47);
		screen.freeImageSlot(45);
		screen.freeImageSlot(46);
		screen.freeImageSlot(48);
		screen.freeImageSlot(49);
		screen.freeImageSlot(50);
		screen.freeImageSlot(51);
		screen.freeImageSlot(52);
		screen.freeImageSlot(53);
		screen.freeImageSlot(54);
		screen.freeImageSlot(55);
		screen.freeImageSlot(56);
		screen.freeImageSlot(57);
		screen.freeImageSlot(58);
		screen.freeImageSlot(59);
		screen.freeImageSlot(60);
		screen.freeImageSlot(61);
		screen.freeImageSlot(62);
		screen.freeImageSlot(63);
		screen.freeImageSlot(64);
		screen.freeImageSlot(65);
		screen.freeImageSlot(66);
		screen.freeImageSlot(67);
		screen.freeImageSlot(68);
		screen.freeImageSlot(69);
		screen.freeImageSlot(70);
		screen.freeImageSlot(71);
		screen.freeImageSlot(72);
		screen.freeImageSlot(73);
		screen.freeImageSlot(74);
		screen.freeImageSlot(75);
		screen.freeImageSlot(76);
		screen.freeImageSlot(77);
		screen.freeImageSlot(80);
		screen.freeImageSlot(81);
		screen.freeImageSlot(78);
		screen.freeImageSlot(79);
		screen.freeImageSlot(82);
		screen.freeImageSlot(83);
		screen.freeImageSlot(102);
		screen.freeImageSlot(103);
		screen.freeImageSlot(104);
		screen.freeImageSlot(105);
		screen.freeImageSlot(106);
		screen.freeImageSlot(107);
		screen.freeImageSlot(110);
		screen.freeImageSlot(108);
		screen.freeImageSlot(109);
		screen.freeImageSlot(111);
		screen.freeImageSlot(112);
		screen.freeImageSlot(113);
		screen.freeImageSlot(114);
		screen.freeImageSlot(115);
		screen.freeImageSlot(116);
		screen.freeImageSlot(117);
		screen.freeImageSlot(118);
		screen.freeImageSlot(119);
		screen.freeImageSlot(124);
		screen.freeImageSlot(125);
		screen.freeImageSlot(120);
		screen.freeImageSlot(121);
		screen.freeImageSlot(122);
		screen.freeImageSlot(123);
		screen.freeImageSlot(126);
		screen.freeImageSlot(127);
		screen.freeImageSlot(128);
		screen.freeImageSlot(149);
		screen.freeImageSlot(150);
		screen.freeImageSlot(151);
		screen.freeImageSlot(152);
		screen.freeImageSlot(153);
		screen.freeImageSlot(187);
		screen.freeImageSlot(190);
		screen.freeImageSlot(191);
		screen.freeImageSlot(192);
		screen.freeImageSlot(201);
		screen.freeImageSlot(202);
		screen.freeImageSlot(204);
		screen.freeImageSlot(205);
		screen.freeImageSlot(206);
		screen.freeImageSlot(207);
		screen.freeImageSlot(209);
		screen.freeImageSlot(210);
		screen.freeImageSlot(211);
		screen.freeImageSlot(216);
		screen.freeImageSlot(217);
		screen.freeImageSlot(218);
		screen.freeImageSlot(219);
		screen.freeImageSlot(226);
		screen.freeImageSlot(227);
		screen.freeImageSlot(228);
		screen.freeImageSlot(229);
		screen.freeImageSlot(230);
		screen.freeImageSlot(231);
		screen.freeImageSlot(232);
		screen.freeImageSlot(233);
		screen.freeImageSlot(234);
		screen.freeImageSlot(235);
		screen.freeImageSlot(236);
		screen.freeImageSlot(237);
		screen.freeImageSlot(238);
		screen.freeImageSlot(239);
		screen.freeImageSlot(240);
	}

	// the category art and the images every stage loads
	private static void unbindKeyGroupB() {
		// The House is released before the category art it was built alongside is freed.
		House.release();
		screen.freeImageSlot(197);
		screen.freeImageSlot(198);
		screen.freeImageSlot(199);
		screen.freeImageSlot(200);
		screen.freeImageSlot(241);
		screen.freeImageSlot(189);
		screen.freeImageSlot(188);
	}

	// images loaded for stages 1 and 3
	private static void unbindKeyGroupC() {
		screen.freeImageSlot(269);
		screen.freeImageSlot(270);
		screen.freeImageSlot(212);
		screen.freeImageSlot(271);
		screen.freeImageSlot(252);
	}

	// images loaded only for stage 0
	private static void unbindKeyGroupD() {
		screen.freeImageSlot(272);
		screen.freeImageSlot(273);
		screen.freeImageSlot(274);
		screen.freeImageSlot(275);
		screen.freeImageSlot(277);
		screen.freeImageSlot(284);
	}

	// images loaded only for stage 1
	private static void unbindKeyGroupE() {
		screen.freeImageSlot(281);
		screen.freeImageSlot(262);
		screen.freeImageSlot(278);
		screen.freeImageSlot(285);
	}

	// images freed after stage 2
	private static void unbindKeyGroupF() {
		screen.freeImageSlot(259);
		screen.freeImageSlot(279);
		screen.freeImageSlot(286);
	}

	// images loaded only for stage 3
	private static void unbindKeyGroupG() {
		screen.freeImageSlot(282);
		screen.freeImageSlot(283);
		screen.freeImageSlot(254);
		screen.freeImageSlot(280);
		screen.freeImageSlot(287);
	}

	/*
	 * Runs one frame: stage loading, the scripted screen or the running game,
	 * and opens the in-game menu when it is requested.
	 */
	@Override
	public final void update() {
		// First the stage-load steps. Step 1 clears sounds, shows text 29 through showTimedText
		// (entering state 3), advances and returns, so that frame draws the text.
		switch (this.loadStep) {
			case 1: {
				soundPool.clear();
				this.showTimedText(29, 80);
				++this.loadStep;
				return;
			}
			case 2: {
				house = null;
				// Runs with levelIndex still naming the stage being left. On the first load it is
				// -1, which matches no case below, so only the shared group is freed.
				Controls.unbindKeyGroupB();
	
				switch (levelIndex) {
					case 0: {
						// Leaving stage 0 keeps group A, because stage 1 reuses those untinted
						// images.
						Controls.unbindKeyGroupD();
						screen.freeImageSlot(305);
						screen.freeImageSlot(213);
						break;
					}
					case 1: {
						Controls.unbindKeyGroupA();
						Controls.unbindKeyGroupE();
						Controls.unbindKeyGroupC();
						screen.freeImageSlot(222);
						screen.freeImageSlot(223);
						screen.freeImageSlot(224);
						screen.freeImageSlot(225);
						break;
					}
					case 2: {
						Controls.unbindKeyGroupA();
						Controls.unbindKeyGroupF();
						screen.freeImageSlot(305);
						screen.freeImageSlot(222);
						screen.freeImageSlot(223);
						screen.freeImageSlot(224);
						screen.freeImageSlot(225);
						screen.freeImageSlot(221);
						break;
					}
					case 3: {
						Controls.unbindKeyGroupA();
						Controls.unbindKeyGroupG();
						Controls.unbindKeyGroupC();
						screen.freeImageSlot(222);
						screen.freeImageSlot(223);
						screen.freeImageSlot(224);
						screen.freeImageSlot(225);
						screen.freeImageSlot(221);
						break;
					}
				}
	
				// Both heroes and the vampire can still be null on the first load.
				if (girl != null) {
					girl.removeStartingItems();
				}
				if (boy != null) {
					boy.removeStartingItems();
				}
				if (vampire != null) {
					vampire.clearTargets();
				}
				// Increment, state reset and boot must happen in this order. boot reads the new
				// levelIndex, and setState(0) leaves the loading text's state 3.
				++levelIndex;
				this.setState(0);
				this.boot();
				// No return follows, so the same frame goes on to tick the opening screen that
				// boot switched to.
				this.loadStep = 0;
				break;
			}
		}
		if (Controls.menuOpen) {
			this.updateElements();
			return;
		}
		// A scripted screen takes the frame in place of the state machine; the menu check at the
		// end is also skipped.
		if (this.pendingScreen != null) {
			this.pendingScreen.onTick();
			return;
		}
		switch (state) {
			case 0: {
				Controls.frameTicks++;
				int odds = 100000;
				// Assumes Room.followed and its world are set while play runs.
				if (!Room.followed.world.large) {
					odds = 50000;
				}
				// The lightning fires on a draw of 100 or less. Halving odds to 50000 on a
				// small track doubles the chance per frame.
				if (view.nextRandomInt(odds) <= 100) {
					flash.start();
				}
				if (!this.timeoutFired && Controls.frameTicks > this.timeoutTick) {
					this.showTimedText(97, 50);
					this.timeoutFired = true;
				}
				// Actors and rooms advance before the partner switch and the vampire check read
				// their state.
				Controls.updatePawns();
	
				// When the selected actor's partner is alive, the partner respawns with sound 16.
				// Otherwise a ready selected actor says its default line. Nothing happens while
				// an exit is pending.
				if (view.buttonHistory9 == 2 && this.pendingScreen == null) {
					if (!abortRequested) {
						// The two branches mirror each other: with the boy selected the girl is
						// the partner, otherwise the boy is.
						if (player == boy) {
							if (girl.isActive()) {
								girl.takeControl();
								soundPool.play(16);
							} else {
								if (player.isInPlay()) {
									player.say(player.spareCounterM);
								}
							}
						}
						else {
							if (boy.isActive()) {
								boy.takeControl();
								soundPool.play(16);
							} else {
								if (player.isInPlay()) {
									player.say(player.spareCounterM);
								}
							}
						}
					}
				}
	
				// once a live actor goes fast enough, start the escort or a scripted scene
				if (!this.vampireIntroduced && Controls.frameTicks > this.vampireIntroTime && ((
						boy.isActive() && boy.isInPlay() && boy.speed > 1.7) || (girl.isActive()
								&& girl.isInPlay() && girl.speed > 1.7))) {
					// The boy's room is checked first; vampireIntroduced is set only when
					// flankTarget succeeds. A speed of 1.8 qualifies and 1.7 does not.
					if (boy.world == house.lair) {
						if (vampire.flankTarget(boy)) {
							this.vampireIntroduced = true;
						}
					} else {
						if (girl.world == house.lair) {
							if (vampire.flankTarget(girl)) {
								this.vampireIntroduced = true;
							}
						} else {
							// When neither hero is in the lair, a sequence is shown instead:
							// FirstVampireSequence on stage 0, ScriptedSequence on later stages.
							if (levelIndex == 0) {
								this.switchScreen(new FirstVampireSequence());
							} else {
								this.switchScreen(new ScriptedSequence());
							}
						}
					}
				}
				// run the delayed commands whose countdown has expired
				CommandQueue queue = this.effectQueue;
				int index = 0;
				while (index < queue.count) {
					DelayedEvent entry = queue.items[index];
					boolean done = true;
					if (entry.delay > 0) {
						--entry.delay;
						if (entry.delay != 0) {
							done = false;
						} else {
							entry.receiver.onEvent(entry.source, entry.event);
						}
					}
					// index advances only past entries that stay, so no entry is skipped after a
					// removal.
					if (done) {
						queue.removeAt(index);
					} else {
						++index;
					}
				}
				break;
			}
			case 4: {
				// beginExit's 220 frames reach goToNextScreen on the 220th update in state 4. A
				// zero countdown falls through to the dismiss test below.
				if (this.exitCountdown > 0 && --this.exitCountdown <= 0) {
					goToNextScreen();
					return;
				}
			}
			case 1:
			case 2: {
				// abortRequested blocks the press dismiss, so a pending exit ends only through its
				// countdown.
				if (!abortRequested && GameView.currentTimeMillis() >= stateDeadline
						&& view.pointerStates[0] >= 2) {
					view.clearPointer();
					this.setState(0);
				}
				break;
			}
			case 3:
				// Unlike states 1 and 2, state 3 also ends on an expired timer and ignores
				// abortRequested.
				if ((!this.expired()) && (GameView.currentTimeMillis() < stateDeadline
						|| view.pointerStates[0] < 2)) {
					break;
				}
				view.clearPointer();
				this.setState(0);
				break;
		}
		// The game frame is redrawn once behind the menu, and the menu's rows replace the touch
		// buttons until it closes. The sound item starts at index 0 (text 8, sound on) and at
		// index 1 while the sound is off. The volume item maps volume 70 to index 6, and clamps
		// volume 0 to 9 to index 0.
		if (view.buttonHistory8 == 2) {
			Controls.menuOpen = true;
			redraw = true;
			view.resetInputs();
			view.clearButtons();
			// Row order fixes each row's index: close, sound toggle, volume, leave.
			ItemCarousel menu = this.createDialog(6, 4 * screen.canvasHeight / 5, this);
			menu.addWidget(new MenuItem(view.getText(23), playerStates));
			int soundIndex = 0;
			if (!soundPool.enabled) {
				soundIndex++;
			}
			menu.addWidget(new MenuItem(new GameText[] { view.getText(8), view.getText(9) }, playerFrames, true, soundIndex));
			menu.addWidget(new MenuItem(new GameText[] { view.getText(10), view.getText(11), view.getText(12),
					view.getText(13), view.getText(14), view.getText(15), view.getText(16),
					view.getText(17), view.getText(18), view.getText(19) }, playerFrames, false,
					Math.max(soundPool.volume / 10 - 1, 0)));
			menu.addWidget(new MenuItem(view.getText(24), playerStates));
			menu.layout(0);
			// Waiting for the opening press to be released keeps it from also selecting a row.
			view.allocateExtraButtons();
			view.waitPointerRelease();
			this.addElement(menu);
			menu.draw();
			// Sound is paused once the menu has been drawn over the frozen game frame.
			soundPool.pause();
		}
	}

	/*
	 * Leaves the game for one of two screens depending on the final score.
	 */
	public static void goToNextScreen() {
		// A score below the sixth high-score entry goes to screen 3, otherwise to screen 8. With
		// highScores[5] at 1000, a score of 999 goes to 3 and 1000 to 8.
		if (Actor.score < HighScoreScreen.highScores[5]) {
			openScreenWithFlash(3);
			return;
		}
		openScreenWithFlash(8);
	}

	/*
	 * Advances the three actors and their rooms by one frame.
	 */
	public static void updatePawns() {
		// The once-per-frame guards are cleared first, so a pawn that its room ticks again later
		// in the frame does not run twice.
		vampire.updated = false;
		boy.updated = false;
		girl.updated = false;
		vampire.tick();
		boy.tick();
		girl.tick();
		// A hero's room is updated only while that hero is active; the vampire's room whenever it
		// has one.
		if (boy.isActive()) {
			boy.world.update();
		}
		if (girl.isActive()) {
			girl.world.update();
		}
		if (vampire.world != null) {
			vampire.world.update();
		}
	}

	/*
	 * Advances only the vampire.
	 */
	public static void updateVampire() {
		// Same guard reset and order as updatePawns, applied to the vampire alone.
		vampire.updated = false;
		vampire.tick();
		if (vampire.world != null) {
			vampire.world.update();
		}
	}

	/*
	 * Tears the scene down, frees every gameplay image and restores the
	 * shared menu images.
	 */
	public final void leave() {
		soundPool.clear();
		// Detaches input first, so no touch reaches a scene whose actors are being dropped.
		view.setInputListener(null);
		Room.reset();
		this.effectQueue = null;
		this.pendingScreen = null;
		gameplay = null;
		house = null;
		// All actor and stage references are nulled, so a later enter rebuilds everything through
		// stage 0.
		player = null;
		boy = null;
		girl = null;
		vampire = null;
		comboText = null;
		// Every stage group is freed whichever stage was running, followed by the slots enter
		// loaded.
		Controls.unbindKeyGroupB();
		Controls.unbindKeyGroupA();
		Controls.unbindKeyGroupD();
		Controls.unbindKeyGroupE();
		Controls.unbindKeyGroupF();
		Controls.unbindKeyGroupG();
		Controls.unbindKeyGroupC();
		screen.freeImageSlot(305);
		screen.freeImageSlot(213);
		screen.freeImageSlot(222);
		screen.freeImageSlot(223);
		screen.freeImageSlot(224);
		screen.freeImageSlot(225);
		screen.freeImageSlot(221);
		screen.freeImageSlot(289);
		screen.freeImageSlot(12);
		screen.freeImageSlot(13);
		screen.freeImageSlot(306);
		screen.freeImageSlot(307);
		screen.freeImageSlot(308);
		screen.freeImageSlot(309);
		screen.freeImageSlot(310);
		screen.freeImageSlot(311);
		screen.freeImageSlot(312);
		screen.freeImageSlot(313);
		screen.freeImageSlot(314);
		screen.freeImageSlot(84);
		screen.freeImageSlot(85);
		screen.freeImageSlot(86);
		screen.freeImageSlot(87);
		screen.freeImageSlot(88);
		screen.freeImageSlot(89);
		screen.freeImageSlot(90);
		screen.freeImageSlot(91);
		screen.freeImageSlot(92);
		screen.freeImageSlot(93);
		screen.freeImageSlot(94);
		screen.freeImageSlot(95);
		screen.freeImageSlot(96);
		screen.freeImageSlot(97);
		screen.freeImageSlot(129);
		screen.freeImageSlot(130);
		screen.freeImageSlot(131);
		screen.freeImageSlot(132);
		screen.freeImageSlot(133);
		screen.freeImageSlot(134);
		screen.freeImageSlot(135);
		screen.freeImageSlot(136);
		screen.freeImageSlot(137);
		screen.freeImageSlot(138);
		screen.freeImageSlot(139);
		screen.freeImageSlot(140);
		screen.freeImageSlot(141);
		screen.freeImageSlot(142);
		screen.freeImageSlot(143);
		screen.freeImageSlot(144);
		screen.freeImageSlot(98);
		screen.freeImageSlot(99);
		screen.freeImageSlot(100);
		screen.freeImageSlot(101);
		screen.freeImageSlot(145);
		screen.freeImageSlot(183);
		screen.freeImageSlot(184);
		screen.freeImageSlot(185);
		screen.freeImageSlot(186);
		screen.freeImageSlot(208);
		screen.freeImageSlot(215);
		screen.freeImageSlot(220);
		screen.freeImageSlot(247);
		screen.freeImageSlot(214);
		screen.freeImageSlot(253);
		screen.freeImageSlot(288);
		screen.freeImageSlot(250);
		screen.freeImageSlot(251);
		screen.freeImageSlot(244);
		screen.freeImageSlot(245);
		screen.freeImageSlot(276);
		screen.freeImageSlot(248);
		screen.freeImageSlot(249);
		screen.freeImageSlot(257);
		screen.freeImageSlot(260);
		screen.freeImageSlot(268);
		screen.freeImageSlot(246);
		screen.freeImageSlot(261);
		screen.freeImageSlot(263);
		screen.freeImageSlot(264);
		screen.freeImageSlot(193);
		screen.freeImageSlot(194);
		screen.freeImageSlot(195);
		screen.freeImageSlot(196);
		screen.freeImageSlot(242);
		screen.freeImageSlot(243);
		// Restores slots 9 and 10 that enter freed; slot 10 is slot 9's source filtered with
		// panelRight.
		screen.loadImageSlot(9, 2130706656);
		screen.loadImageFiltered(10, 2130706656, panelRight);
		soundPool.startLoop(0, -1);
	}

	/*
	 * Draws the current state; while the menu is open the game frame is
	 * only redrawn when needed and the menu is drawn on top.
	 */
	@Override
	public final void draw() {
		// While the menu is open, the game frame is redrawn only when redraw is set. The menu
		// is always drawn on top with the transform reset.
		if (Controls.menuOpen) {
			if (redraw) {
				this.drawCurrent();
			}
			screen.resetClip();
			drawElements();
			return;
		}
		this.drawCurrent();
	}

	/*
	 * Draws the game frame and the dialog of the current state.
	 */
	private void drawCurrent() {
		// States 0 and 5 draw every frame. States 1 to 4 draw only when redraw is set.
		switch (state) {
			// States 0 and 5 draw every frame; states 1 to 4 draw only while redraw is set. State
			// -1 draws nothing.
			case 0: {
				drawGameFrame();
				return;
			}
			case 1: {
				if (redraw) {
					drawGameFrame();
					screen.resetClip();
					drawCentered(screen.scaleX(450));
					house.drawMap(player, boy, girl);
					screen.setTextStyle(fonts[4]);
					// The title text id follows the stage: stage 2 shows text 95.
					screen.drawTextAligned(view.getText(93 + levelIndex), screen.halfWidth,
							frameTop + screen.scaleX(40), 17);
					screen.borderMode = 0;
					return;
				}
				break;
			}
			case 2: {
				if (redraw) {
					drawGameFrame();
					drawText(dialog, fonts[3]);
					return;
				}
				break;
			}
			case 3: {
				if (redraw) {
					// State 3 draws only the text box, without the game frame behind it.
					drawTextBox();
					return;
				}
				break;
			}
			case 4: {
				if (redraw) {
					// On exit the screen is cleared instead of showing the game, and image 306 is
					// drawn centred after the dialog.
					if (this.abortRequested) {
						clearScreen();
					} else {
						drawGameFrame();
					}
					drawText(dialog, fonts[4]);
					if (this.abortRequested) {
						screen.drawImageAnchored(306, screen.halfWidth, screen.halfHeight, 3);
						return;
					}
				}
				break;
			}
			case 5: {
				clearScreen();
				return;
			}
		}
	}

	/*
	 * Draws the actors in the watched room, their speech, the escort's speech, the two touch-zone
	 * icons and the selected hero's HUD.
	 */
	private void drawGameFrame() {
		CollidableSprite message;
		if ((message = Room.followed) != null && message.world != null) {
			message.world.draw();
			// the message kind decides which actors are drawn and in which order
			switch (message.kind) {
				case 6:
				case 60:
					if (boy.isInWatchedRoom()) {
						boy.drawShadow();
					}
					drawIfShown(girl);
					drawIfShown(vampire);
					drawIfShown(boy);
					break;
				case 7:
				case 61:
					if (girl.isInWatchedRoom()) {
						girl.drawShadow();
					}
					drawIfShown(boy);
					drawIfShown(vampire);
					drawIfShown(girl);
					break;
				case 78:
					drawIfShown(girl);
					drawIfShown(boy);
					drawIfShown(vampire);
					break;
				default:
					break;
			}
			boy.drawSpeech();
			girl.drawSpeech();
			vampire.drawSpeech();
			if (comboText != null) {
				SpeechBubble escortUnit;
				if ((escortUnit = comboText).lines != null && escortUnit.isInWatchedRoom()) {
					screen.setTextStyle(escortUnit.speechStyle);
					GameText[] lines = escortUnit.lines;
					// The escort's text sits 80 units above its position, offset by the camera,
					// then fitted to the canvas.
					int textX = (int) (escortUnit.x + Room.cameraX);
					int textY = (int) (escortUnit.y + Room.cameraY - 80.0);
					screen.drawTextLinesRange(lines, screen.fitX(textX), screen.fitY(textY), 33, 0, lines.length);
					// A timer of 3 shows the lines for three drawn frames, clearing them after the
					// third. A timer of 0 never clears them here.
					if (escortUnit.speechTimer > 0) {
						if (--escortUnit.speechTimer == 0) {
							escortUnit.lines = null;
						}
					}
				} else {
					// The escort is dropped once its lines are gone or it leaves the watched room.
					comboText = null;
				}
			}
		}
		// Zone icons and the HUD are hidden under a scripted screen or the menu.
		if (pendingScreen != null || Controls.menuOpen) {
			return;
		}
		if (player != null) {
			screen.resetClip();
			// Zone 0 shows image 314; zone 1 shows the selected actor's portrait.
			screen.drawImageAnchored(314, centerX[0], centerY[0], 3);
			screen.drawImageAnchored(player.portraitImageId, centerX[1], centerY[1], 3);
			player.drawHud();
		}
	}

	// draws a pawn only when it is in the room being drawn
	private static void drawIfShown(Pawn pawn) {
		if (pawn.isInWatchedRoom()) {
			pawn.draw();
		}
	}

	/*
	 * Menu callbacks: actions 1 and 2 toggle the sound, 3 to 12 pick the
	 * volume in steps of 10 percent and 13 leaves the game.
	 */
	@Override
	public final boolean onSelect(ItemCarousel carousel, int i) {
		switch (i) {
			case 0: {
				return false;
			}
			// Only action 13 returns true; every other action returns false.
			case 13: {
				openScreenWithFlash(3);
				return true;
			}
			case 1:
			case 2: {
				soundPool.toggleEnabled();
				break;
			}
			default: {
				int volumeStep;
				// i of 7 gives step 5 and volume 50; indices above 12 outside 13 set nothing.
				if ((volumeStep = i - 2) > 0 && volumeStep <= 10) {
					soundPool.setVolume(volumeStep * 10);
				}
				return false;
			}
		}
		return false;
	}

	@Override
	public final boolean onRelease(ItemCarousel carousel, int i) {
		switch (i) {
			case 0: {
				// Row 0 closes the menu, restoring input state and resuming the selected actor
				// before play continues.
				carousel.active = false;
				Controls.menuOpen = false;
				redraw = true;
				view.clearButtons();
				view.resetInputs();
				if (player != null) {
					player.resume();
				}
				Controls.clearInputState();
				return true;
			}
		}
		return false;
	}

	@Override
	public final boolean onArrowPressed() {
		return false;
	}

	@Override
	public final boolean onScroll(int n) {
		return false;
	}

	/*
	 * Shows message dialog n and waits for a press in state 2.
	 */
	public final void showMessage(int n) {
		// The wrapped lines are the ones drawn in state 2.
		Controls.dialog = wrapText(n, screen.halfHeight, 35);
		this.setState(2);
		Controls.delayPlayerActions();
		soundPool.play(23);
	}

	/*
	 * Shows dialog 57 and waits for a press in state 4.
	 */
	public final void showNotice() {
		Controls.dialog = wrapText(57, screen.halfHeight, 35);
		this.setState(4);
		Controls.delayPlayerActions();
		soundPool.play(23);
	}

	/*
	 * Shows the end image, counts down to leaving the game and optionally
	 * starts the end music.
	 */
	public final void beginExit(boolean withMusic) {
		// The text layout uses the height of image 306, the image state 4 draws when exiting.
		layoutText(screen.getImageHeight(306), screen.halfHeight, 35);
		this.setState(4);
		// Set after setState so that its leaving-state check does not divert to goToNextScreen on
		// this call.
		this.abortRequested = true;
		this.exitCountdown = 220;
		Controls.dialog = null;
		if (withMusic) {
			soundPool.clear();
			// Any playing sounds are cleared before the loop starts.
			soundPool.startLoop(3, 1);
		}
	}

	/*
	 * Switches to state 1, the house map under the stage title: at a touch of kind 22, and as the
	 * stage overview once the house is finished.
	 */
	public final void showHouseMap() {
		// A later switch out of state 1 schedules the next stage only when the house is finished.
		this.setState(1);
		Controls.delayPlayerActions();
		soundPool.play(23);
	}

	// blocking timer with the default duration of 80
	public final void showTimedText(int timerType) {
		this.showTimedText(timerType, 80);
	}

	/*
	 * Enters state 3 with a blocking timer of the given type and duration.
	 */
	public final void showTimedText(int timerType, int duration) {
		// Entering state 3 arms the 500 ms deadline; the timer then runs until it expires or is
		// dismissed by a press.
		this.setState(3);
		this.startTextFor(timerType, duration);
		Controls.delayPlayerActions();
	}

	// sets the controlled actor's redraw counter
	private static void delayPlayerActions() {
		// Sets the selected actor's action cooldown to 4 frames; does nothing without a selected
		// actor.
		if (player != null) {
			player.actionCooldown = 4;
		}
	}

	// passes a touch to the controlled actor while the game is running
	private void forwardTouch(int x, int y) {
		// Touches steer the actor only in running play with no scripted screen; otherwise they are
		// dropped.
		if (state != 0 || this.pendingScreen != null)
			return;
		if (player == null)
			return;
		player.aimAt(x, y);
	}

	// true if the point is inside a zone; a press also marks that zone as held
	private boolean trackZone(int x, int y, boolean press) {
		int zone;
	    if ((zone = this.findZoneIndex(x, y)) >= 0) {
	        if (press) {
	            // The held mark and the button flag are set only on a press; moves inside a zone
	            // return true without setting them.
	            this.zoneActive[zone] = 1;
	            switch (zone) {
	                case 0:
	                    view.button8 = true;
	                    break;
	                case 1:
	                    view.button9 = true;
	                    break;
	            }
	        }
	        return true;
	    }
	    return false;
	}

	// hit-tests a screen point against the tracked game zones
	private int findZoneIndex(int x, int y) {
		// Bounds are exclusive: with zone 0 spanning 45 to 115, x of 45 misses and 46 hits. Zone 0
		// is tested before zone 1.
		for (int i = 0; i < 2; i++) {
			if (x > zoneLeft[i] && x < zoneRight[i] && y > zoneTop[i] && y < zoneBottom[i])
				return i;
		}
		return -1;
	}
}
