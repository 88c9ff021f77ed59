/*
 * Gameplay scene: loads the stage graphics, runs the actors, the scripted
 * screens and the in-game menu, and routes touches to the two on-screen
 * touch zones or to the controlled actor.
 */
final class Controls extends BaseScene implements Entity {

	int loadStep;
	TimedState pendingScreen;
	boolean mouseHeld;
	int timeoutTick;
	boolean timeoutFired;
	boolean bonusAwarded;
	int nextBonusTime;
	private boolean hintShown;
	boolean abortRequested;
	private int retryCountdown;
	CommandQueue effectQueue;

	boolean playerWon;
	boolean lastResultFlag;

	private int[] centerX;
	private int[] centerY;
	private int[] sizeX;
	private int[] sizeY;
	private int[] zoneLeft = {0, 0};
	private int[] zoneTop = {0, 0};
	private int[] zoneRight = {0, 0};
	private int[] zoneBottom = { 0, 0 };
	private int[] zoneActive = { 0, 0 };

	private long lastFrameTime;
	private long stateDeadline = Long.MAX_VALUE; // earliest time a press may dismiss the current state

	// schedules the timeout hint 3600 frames from now
	public final void armTimeout() {
		// frameTicks is reset to 0 by boot, so the hint comes 3600 frames after this call within
		// the current stage.
		timeoutTick = frameTicks + 3600;
	}

	public static boolean isRunning() {
		// State 0 is live play; states 1 to 4 wait on a screen or timer.
		return state == 0;
	}

	/*
	 * A press inside a touch zone holds that zone; anywhere else it goes to
	 * the controlled actor.
	 */
	@Override
	public final void touchBegan(int x, int y) {
		if (menuOpen)
			return;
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
		if (trackZone(x, y, false))
			return;
		// Only the active marker of zone 0 is dropped here. The router's held flags are cleared
		// only by touchEnded.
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
		// The held flag is cleared only when the finger is released inside that zone.
		int zone;
		if ((zone = this.findZoneIndex(x, y)) >= 0) {
			this.zoneActive[zone] = 0;
			switch (zone) {
				case 0:
					inputRouter.zone0Held = false;
					return;
				case 1:
					inputRouter.zone1Held = false;
					break;
			}
		}
	}

	/*
	 * Loads the shared gameplay images and lays out the two on-screen touch
	 * zones.
	 */
	@Override
	public final void initialize() {
		// State -1 matches no case in update or drawCurrent, so nothing runs until the first stage
		// change sets state 0.
		state = -1;
		handler = this;
		menuOpen = false;
		effectQueue = new CommandQueue();
		// Slots 9 and 10 are freed while the game runs; release loads them again.
		canvas.freeImageSlot(315);
		canvas.freeImageSlot(9);
		canvas.freeImageSlot(10);
		canvas.loadSpriteStrip(289, 16, 1375732992);
		canvas.loadImageSlot(12, 2130706752);
		canvas.loadImageSlot(13, 2130706754);
		canvas.loadImageSlot(306, 536870917);
		canvas.loadImageSlot(307, 536870928);
		canvas.loadImageSlot(308, 536870944);
		canvas.loadImageFiltered(309, 536870928, new ColorTransform(131072, 1024));
		canvas.loadImageSlot(310, 536870976);
		canvas.loadImageSlot(311, 536870992);
		canvas.loadImageSlot(312, 536871008);
		canvas.loadImageSlot(313, 536871009);
		canvas.loadImageSlot(314, 536871024);
		canvas.loadImageSlot(84, 2130773072);
		canvas.loadImageSlot(85, 2130773088);
		canvas.loadImageSlot(86, 2130773104);
		canvas.loadImageSlot(87, 2130773120);
		canvas.loadImageSlot(88, 2130773136);
		canvas.loadImageSlot(89, 2130773248);
		canvas.loadImageSlot(90, 2130773264);
		canvas.loadImageSlot(91, 2130773280);
		canvas.loadImageSlot(92, 2130773296);
		canvas.loadImageSlot(93, 2130773312);
		canvas.loadImageSlot(94, 2130776064);
		canvas.loadImageSlot(95, 2130776080);
		canvas.loadImageSlot(96, 2130776096);
		canvas.loadImageSlot(97, 2130776112);
		canvas.loadImageSlot(129, 2121269792);
		canvas.loadImageSlot(130, 2121269808);
		canvas.loadImageSlot(131, 2121269840);
		canvas.loadImageSlot(132, 2121269856);
		canvas.loadImageSlot(133, 2121269872);
		canvas.loadImageSlot(134, 2121269888);
		canvas.loadImageSlot(135, 2121270016);
		canvas.loadImageSlot(136, 2121270032);
		canvas.loadImageSlot(137, 2121270048);
		canvas.loadImageSlot(138, 2121270064);
		canvas.loadImageSlot(139, 2121270096);
		canvas.loadImageSlot(140, 2121270112);
		canvas.loadImageSlot(141, 2121270128);
		ColorTransform shade = new ColorTransform(-131072, 1024);
		canvas.loadImageFiltered(142, 1358955536, shade);
		canvas.loadImageFiltered(143, 1358955537, shade);
		canvas.loadImageFiltered(144, 1358955538, shade);
		canvas.loadImageSlot(98, 2130773328);
		canvas.loadImageSlot(99, 2130773344);
		canvas.loadImageSlot(100, 2130773360);
		canvas.loadImageSlot(101, 2130773376);
		canvas.loadSpriteStrip(145, 4, 2121270144);
		canvas.loadImageSlot(183, 1358954512);
		canvas.loadImageSlot(184, 1358954528);
		canvas.loadImageSlot(185, 1358954544);
		canvas.loadImageSlot(186, 1358954560);
		canvas.loadImageSlot(208, 1358955392);
		canvas.loadImageSlot(215, 1358955416);
		canvas.loadImageSlot(220, 1358955552);
		canvas.loadImageSlot(247, 1375732336);
		canvas.loadImageSlot(214, 1358955415);
		canvas.loadImageSlot(253, 1375732496);
		canvas.loadImageSlot(288, 1375732884);
		canvas.loadImageSlot(250, 1375732480);
		canvas.loadImageSlot(251, 1375732481);
		canvas.loadImageSlot(244, 1375732288);
		canvas.loadImageSlot(245, 1375732304);
		canvas.loadImageSlot(276, 1375732768);
		canvas.loadImageSlot(248, 1375732352);
		canvas.loadImageSlot(249, 1375732368);
		canvas.loadImageSlot(257, 1375732544);
		canvas.loadImageSlot(260, 1375732592);
		canvas.loadImageSlot(268, 1375732628);
		canvas.loadImageSlot(246, 1375732320);
		canvas.loadImageSlot(261, 1375732608);
		canvas.loadImageSlot(263, 1375732625);
		canvas.loadSpriteStrip(264, 3, 1375732626);
		Game.iconWidth = canvas.getImageWidth(12);
		Actor.xOffset2 = canvas.fitY(20) + (canvas.getImageHeight(5) >> 1);
		// rightX is the canvas width less a 15-unit margin and the width of image 310. yOffset2 is
		// 5 units further left, less half the width of image 307.
		Actor.yOffset2 = (Actor.rightX = canvas.canvasWidth - canvas.fitX(15) - canvas.getImageWidth(310)) - canvas.fitX(5)
				- (canvas.getImageWidth(307) >> 1);
		ProgressBar.width = canvas.unfitX(canvas.getImageWidth(220));
		ProgressBar.height = canvas.unfitY(canvas.getImageHeight(220));
		inputRouter.resetKeys();
		// Zone centers sit 80 scaled units in from the left and right edges and up from the
		// bottom. Heights also use scaleX, so the zones are square on screen.
		centerX = new int[] { canvas.scaleX(80), canvas.canvasWidth - canvas.scaleX(80) };
		centerY = new int[] { canvas.canvasHeight - canvas.scaleX(80),
				canvas.canvasHeight - canvas.scaleX(80) };
		sizeX = new int[] { canvas.scaleX(70), canvas.scaleX(70) };
		sizeY = new int[] { canvas.scaleX(70), canvas.scaleX(70) };
		// Bounds are center ± size/2, with the half rounded down. With scaleX as identity on a
		// 480-high canvas, zone 0 covers x 45 to 115 and y 365 to 435.
		for (int i = 0; i < 2; i++) {
			zoneLeft[i] = centerX[i] - (sizeX[i] >> 1);
			zoneTop[i] = centerY[i] - (sizeY[i] >> 1);
			zoneRight[i] = centerX[i] + (sizeX[i] >> 1);
			zoneBottom[i] = centerY[i] + (sizeY[i] >> 1);
		}
		inputRouter.attach(this);
		levelIndex = -1;
		// Makes the first update start a stage change from levelIndex -1, which loads stage 0.
		loadStep = 1;
		lastFrameTime = GameView.currentTimeMillis();
		needsRedraw = true;
	}

	// shows a scripted screen on top of the game
	public final void switchScreen(TimedState cont) {

		// onStateEnter runs before the press count is cleared, so a press made before the switch
		// does not count on the new screen.
		this.pendingScreen = cont;
		this.pendingScreen.onStateEnter();
		inputRouter.pressCounts[0] = 0;
	}

	/*
	 * Leaves the current state (dropping its dialog) and enters a new one.
	 */
	public final void setState(int newState) {
		// The cases fall through on purpose: leaving state 2 first fires the one-time hint, then
		// the state 4 check applies, then the dialog is dropped. So leaving 2, 3 or 4 always
		// clears the dialog, and leaving 2 or 4 while abortRequested is set leaves the game
		// instead.
		switch (state) {
			case 2:
				if (!hintShown) {
					hintShown = true;
					selected.trigger(143);
				}
			case 4:
				if (abortRequested) {
					goToNextScreen();
					// Returns without touching state, so once an exit has begun no later setState
					// call can bring the game back to state 0.
					return;
				}
			case 3:
				dialog = null;
			default:
				break;
		}
		state = newState;
		switch (newState) {
			case 1:
			case 2:
			case 3:
			case 4:
				if (selected != null) {
					selected.onPause();
				}
				// States 1 to 4 ignore dismissing presses until this time. Its starting value of
				// Long.MAX_VALUE blocks dismissal until the first such setState call.
				stateDeadline = GameView.currentTimeMillis() + 500;
			default:
				break;
		}
		clearInputState();
		needsRedraw = true;
	}

	// reset the player's input state and clear the queued touches
	private static void clearInputState() {
		if (selected != null) {
			selected.resetInput();
		}
		inputRouter.pressCounts[0] = 0;
	}

	/*
	 * Loads the graphics and actors for the current stage and picks its
	 * opening screen.
	 */
	private void boot() {
		Effects.clear();
		Particles.clear();
		touch.setTarget(null);
		playerWon = false;
		int y = 0;

		switch (levelIndex) {
			// Reached only after stage 3. y picks the intro: 0 when the leader is ready, 1 when an
			// unready leader is level, and 2 for any other unready leader.
			case 4: {
				levelIndex = 0;
				Actor leader;
				if (!(leader = selected.getLeader()).isReady()) {
					if (leader == level) {
						y = 1;
					} else {
						y = 2;
					}
					lastResultFlag = leader.hasBonus();
				}
				playerWon = true;
				// ┄ FALLTHROUGH ──────────────────────────────
			}
			// playerWon is false only on the first boot after initialize. That boot resets the
			// scores and opens SessionEnd; a wrapped-around boot opens an IntroSequence.
			case 0: {
				inputRouter.setTimestamp(lastFrameTime);
				if (playerWon) {
					Category.labels[0][27] = 1627390610;
					Category.labels[0][28] = 1627390612;
				} else {
					Category.labels[0][27] = 1627390592;
					Category.labels[0][28] = 1627390608;
				}
				new Category(false, false);
				Category.refresh();
				canvas.loadImageSlot(197, 1627390720);
				canvas.loadImageSlot(198, 1627390736);
				canvas.loadImageSlot(199, 1627390752);
				canvas.loadImageSlot(200, 1627390768);
				canvas.loadImageSlot(188, 1627390784);
				canvas.loadImageSlot(189, 1627390800);
				canvas.loadImageSlot(193, 1358954640);
				canvas.loadImageSlot(194, 1358954641);
				canvas.loadImageSlot(195, 1358954642);
				canvas.loadImageSlot(196, 1358954643);
				canvas.loadImageSlot(242, 1358955040);
				canvas.loadImageSlot(243, 1358955056);
				canvas.loadImageSlot(241, 1358955024);
				canvas.loadImageSlot(272, 1375732632);
				canvas.loadImageSlot(273, 1375732633);
				canvas.loadImageSlot(274, 1375732736);
				canvas.loadImageSlot(275, 1375732752);
				canvas.loadImageSlot(277, 1375732784);
				canvas.loadImageSlot(284, 1375732880);
				canvas.loadImageSlot(305, 1375733248);
				applyKeyMap(null);
				canvas.loadImageSlot(213, 1358955414);
				TextPanel.padding = canvas.scaleX(20);
				bossLevel = new BossLevel();
				level = new Level();
				patrol = new PatrolShip();
				break;
			}
			case 1: {
				new Category(bossLevel.weapon != null || level.weapon != null,
						bossLevel.hasShield || level.hasShield);
				Category.refresh();
				canvas.loadImageSlot(197, 1644167936);
				canvas.loadImageSlot(198, 1644167952);
				canvas.loadImageSlot(199, 1644167968);
				canvas.loadImageSlot(200, 1644167984);
				canvas.loadImageSlot(241, 1358955029);
				canvas.loadImageSlot(222, 1358956544);
				canvas.loadImageSlot(223, 1358956560);
				canvas.loadImageSlot(224, 1358956561);
				canvas.loadImageSlot(225, 1358956562);
				canvas.loadImageSlot(188, 1644168000);
				canvas.loadImageSlot(189, 1644168016);
				canvas.loadImageSlot(281, 1375732832);
				canvas.loadImageSlot(262, 1375732624);
				canvas.loadImageSlot(278, 1375732800);
				canvas.loadImageSlot(285, 1375732881);
				canvas.loadImageSlot(269, 1375732629);
				canvas.loadImageSlot(270, 1375732630);
				canvas.loadImageSlot(212, 1358955413);
				canvas.loadImageSlot(271, 1375732631);
				canvas.loadImageSlot(267, 1375732627);
				canvas.loadImageSlot(252, 1375732482);
				break;
			}
			case 2: {
				new Category(bossLevel.weapon != null || level.weapon != null,
						bossLevel.hasShield || level.hasShield);
				ColorTransform tint = new ColorTransform(112, 440, -204, 696, -389, 512, 1208, -245, 122);
				Category.refresh(tint);
				canvas.loadImageFiltered(197, 1644167936, tint);
				canvas.loadImageFiltered(198, 1644167952, tint);
				canvas.loadImageFiltered(199, 1644167968, tint);
				canvas.loadImageFiltered(200, 1644167984, tint);
				applyKeyMap(tint);
				canvas.loadImageFiltered(241, 1358955029, tint);
				canvas.loadImageFiltered(222, 1358956544, tint);
				canvas.loadImageFiltered(223, 1358956560, tint);
				canvas.loadImageFiltered(224, 1358956561, tint);
				canvas.loadImageFiltered(225, 1358956562, tint);
				canvas.loadImageFiltered(189, 1644168016, tint);
				canvas.loadImageFiltered(188, 1660945216, tint);
				canvas.loadImageFiltered(221, 1358956288, tint);
				canvas.loadImageFiltered(305, 1375733248, tint);
				canvas.loadImageSlot(259, 1375732576);
				canvas.loadImageSlot(279, 1375732816);
				canvas.loadImageSlot(258, 1375732560);
				break;
			}
			case 3: {
				new Category(bossLevel.weapon != null || level.weapon != null,
						bossLevel.hasShield || level.hasShield);
				ColorTransform tint = new ColorTransform(706, 112, 1157, -112, 1280, -491, 61, 778, -296);
				Category.refresh(tint);
				canvas.loadImageFiltered(197, 1644167936, tint);
				canvas.loadImageFiltered(198, 1644167952, tint);
				canvas.loadImageFiltered(199, 1644167968, tint);
				canvas.loadImageFiltered(200, 1644167984, tint);
				applyKeyMap(tint);
				canvas.loadImageFiltered(241, 1358955029, tint);
				canvas.loadImageFiltered(222, 1358956544, tint);
				canvas.loadImageFiltered(223, 1358956560, tint);
				canvas.loadImageFiltered(224, 1358956561, tint);
				canvas.loadImageFiltered(225, 1358956562, tint);
				canvas.loadImageFiltered(189, 1644168016, tint);
				canvas.loadImageFiltered(188, 1660945216, tint);
				canvas.loadImageFiltered(221, 1358956288, tint);
				canvas.loadImageSlot(282, 1375732848);
				canvas.loadImageSlot(283, 1375732864);
				canvas.loadImageSlot(254, 1375732512);
				canvas.loadImageSlot(269, 1375732629);
				canvas.loadImageSlot(270, 1375732630);
				canvas.loadImageSlot(212, 1358955413);
				canvas.loadImageSlot(271, 1375732631);
				canvas.loadImageSlot(252, 1375732482);
				canvas.loadImageSlot(280, 1375732821);
				break;
			}
		}
		Game effectGame = Controls.hub.game;
		bossLevel.attach(effectGame);
		level.attach(effectGame);
		Actor.resetAll();
		patrol.reset();
		// pick the opening screen for the stage
		if (levelIndex == 0) {
			hintShown = false;
			abortRequested = false;
			retryCountdown = 0;
			if (!playerWon) {
				Actor.resetScores();
				switchScreen(new SessionEnd());
			} else {
				switch (y) {
					case 0:
						switchScreen(new IntroSequence(null));
						break;
					case 1:
						switchScreen(new IntroSequence(level));
						break;
					case 2:
						switchScreen(new IntroSequence(bossLevel));
				}
			}
		} else {
			switchScreen(new Intro());
		}
		// Keeps the timeout hint off until armTimeout schedules it.
		timeoutTick = Integer.MAX_VALUE;
		timeoutFired = false;
		// Read after case 4 has reset levelIndex, so the index is always 0 to 3 here.
		Game.background = Category.stageBackgrounds[levelIndex];
		Hud.reset();
		frameTicks = 0;
	}

	// loads the stage images, tinted by keyMap when one is given
	private void applyKeyMap(ColorTransform keyMap) {
		canvas.loadImageFiltered(203, 1358954848, keyMap);
		canvas.loadImageFiltered(14, 2130707280, keyMap);
		canvas.loadImageFiltered(15, 2130707296, keyMap);
		canvas.loadImageFiltered(16, 2130707312, keyMap);
		canvas.loadImageFiltered(17, 2130707328, keyMap);
		canvas.loadImageFiltered(18, 2130707344, keyMap);
		canvas.loadImageFiltered(19, 2130707200, keyMap);
		canvas.loadImageFiltered(20, 2130707216, keyMap);
		canvas.loadImageFiltered(21, 2130707232, keyMap);
		canvas.loadImageFiltered(22, 2130707248, keyMap);
		canvas.loadImageFiltered(23, 2130707264, keyMap);
		canvas.loadImageFiltered(24, 2130707024, keyMap);
		canvas.loadImageFiltered(25, 2130707040, keyMap);
		canvas.loadImageFiltered(26, 2130707056, keyMap);
		canvas.loadImageFiltered(27, 2130707072, keyMap);
		canvas.loadImageFiltered(28, 2130707088, keyMap);
		canvas.loadImageFiltered(29, 2130707536, keyMap);
		canvas.loadImageFiltered(30, 2130707552, keyMap);
		canvas.loadImageFiltered(31, 2130707568, keyMap);
		canvas.loadImageFiltered(32, 2130707584, keyMap);
		canvas.loadImageFiltered(33, 2130707600, keyMap);
		canvas.loadImageFiltered(34, 2130707456, keyMap);
		canvas.loadImageFiltered(35, 2130707472, keyMap);
		canvas.loadImageFiltered(36, 2130707488, keyMap);
		canvas.loadImageFiltered(37, 2130707504, keyMap);
		canvas.loadImageFiltered(38, 2130707520, keyMap);
		canvas.loadImageFiltered(39, 2130707792, keyMap);
		canvas.loadImageFiltered(40, 2130707808, keyMap);
		canvas.loadImageFiltered(41, 2130707824, keyMap);
		canvas.loadImageFiltered(42, 2130707840, keyMap);
		canvas.loadImageFiltered(45, 2130707984, keyMap);
		canvas.loadImageFiltered(46, 2130708048, keyMap);
		canvas.loadImageFiltered(43, 2130707856, keyMap);
		canvas.loadImageFiltered(44, 2130707968, keyMap);
		canvas.loadImageFiltered(47, 2130708064, keyMap);
		canvas.loadImageFiltered(48, 2130708080, keyMap);
		canvas.loadImageFiltered(49, 2113930064, keyMap);
		canvas.loadImageFiltered(50, 2113930080, keyMap);
		canvas.loadImageFiltered(51, 2113930096, keyMap);
		canvas.loadImageFiltered(52, 2113930112, keyMap);
		canvas.loadImageFiltered(53, 2113930128, keyMap);
		canvas.loadImageFiltered(54, 2113929984, keyMap);
		canvas.loadImageFiltered(55, 2113930000, keyMap);
		canvas.loadImageFiltered(56, 2113930016, keyMap);
		canvas.loadImageFiltered(57, 2113930032, keyMap);
		canvas.loadImageFiltered(58, 2113930048, keyMap);
		canvas.loadImageFiltered(59, 2113929808, keyMap);
		canvas.loadImageFiltered(60, 2113929824, keyMap);
		canvas.loadImageFiltered(61, 2113929840, keyMap);
		canvas.loadImageFiltered(62, 2113929856, keyMap);
		canvas.loadImageFiltered(63, 2113929872, keyMap);
		canvas.loadImageFiltered(64, 2113930320, keyMap);
		canvas.loadImageFiltered(65, 2113930336, keyMap);
		canvas.loadImageFiltered(66, 2113930352, keyMap);
		canvas.loadImageFiltered(67, 2113930368, keyMap);
		canvas.loadImageFiltered(68, 2113930384, keyMap);
		canvas.loadImageFiltered(69, 2113930240, keyMap);
		canvas.loadImageFiltered(70, 2113930256, keyMap);
		canvas.loadImageFiltered(71, 2113930272, keyMap);
		canvas.loadImageFiltered(72, 2113930288, keyMap);
		canvas.loadImageFiltered(73, 2113930304, keyMap);
		canvas.loadImageFiltered(74, 2113930576, keyMap);
		canvas.loadImageFiltered(75, 2113930592, keyMap);
		canvas.loadImageFiltered(76, 2113930608, keyMap);
		canvas.loadImageFiltered(77, 2113930624, keyMap);
		canvas.loadImageFiltered(80, 2113930768, keyMap);
		canvas.loadImageFiltered(81, 2113930832, keyMap);
		canvas.loadImageFiltered(78, 2113930640, keyMap);
		canvas.loadImageFiltered(79, 2113930752, keyMap);
		canvas.loadImageFiltered(82, 2113930848, keyMap);
		canvas.loadImageFiltered(83, 2113930864, keyMap);
		canvas.loadImageFiltered(102, 2130773392, keyMap);
		canvas.loadImageFiltered(103, 2130773393, keyMap);
		canvas.loadImageFiltered(104, 2130773504, keyMap);
		canvas.loadImageFiltered(105, 2130773505, keyMap);
		canvas.loadImageFiltered(106, 2121269248, keyMap);
		canvas.loadImageFiltered(107, 2121269264, keyMap);
		canvas.loadImageFiltered(110, 2121269312, keyMap);
		canvas.loadImageFiltered(108, 2121269280, keyMap);
		canvas.loadImageFiltered(109, 2121269296, keyMap);
		canvas.loadImageFiltered(111, 2121269328, keyMap);
		canvas.loadImageFiltered(112, 2121269344, keyMap);
		canvas.loadImageFiltered(113, 2121269360, keyMap);
		canvas.loadImageFiltered(114, 2121269376, keyMap);
		canvas.loadImageFiltered(115, 2121269392, keyMap);
		canvas.loadImageFiltered(116, 2121269504, keyMap);
		canvas.loadImageFiltered(117, 2121269520, keyMap);
		canvas.loadImageFiltered(118, 2121269536, keyMap);
		canvas.loadImageFiltered(119, 2121269552, keyMap);
		canvas.loadImageFiltered(124, 2121269632, keyMap);
		canvas.loadImageFiltered(125, 2121269648, keyMap);
		canvas.loadImageFiltered(120, 2121269568, keyMap);
		canvas.loadImageFiltered(121, 2121269584, keyMap);
		canvas.loadImageFiltered(122, 2121269600, keyMap);
		canvas.loadImageFiltered(123, 2121269616, keyMap);
		canvas.loadImageFiltered(126, 2121269760, keyMap);
		// Image 127 is chosen by playerWon, so it must be set before this runs; boot sets it
		// before it calls this method.
		if (playerWon) {
			canvas.loadImageFiltered(127, 2121269778, keyMap);
		} else {
			canvas.loadImageFiltered(127, 2121269776, keyMap);
		}
		canvas.loadImageFiltered(128, 2121269781, keyMap);
		canvas.loadImageFiltered(149, 2130773520, keyMap);
		canvas.loadImageFiltered(150, 2130773536, keyMap);
		canvas.loadImageFiltered(151, 2130773552, keyMap);
		canvas.loadImageFiltered(152, 2130773568, keyMap);
		canvas.loadImageFiltered(153, 2130773584, keyMap);
		canvas.loadImageFiltered(187, 1358954576, keyMap);
		canvas.loadImageFiltered(190, 1358954613, keyMap);
		canvas.loadImageFiltered(191, 1358954624, keyMap);
		canvas.loadImageFiltered(192, 1358954629, keyMap);
		canvas.loadImageFiltered(201, 1358954816, keyMap);
		canvas.loadImageFiltered(202, 1358954832, keyMap);
		canvas.loadImageFiltered(204, 1358954864, keyMap);
		canvas.loadImageFiltered(205, 1358954880, keyMap);
		canvas.loadImageFiltered(206, 1358954896, keyMap);
		canvas.loadImageFiltered(207, 1358955008, keyMap);
		canvas.loadImageFiltered(209, 1358955393, keyMap);
		canvas.loadImageFiltered(210, 1358955394, keyMap);
		canvas.loadImageFiltered(211, 1358955408, keyMap);
		canvas.loadImageFiltered(216, 1358955520, keyMap);
		canvas.loadImageFiltered(217, 1358955536, keyMap);
		canvas.loadImageFiltered(218, 1358955537, keyMap);
		canvas.loadImageFiltered(219, 1358955538, keyMap);
		canvas.loadImageFiltered(226, 1358955776, keyMap);
		canvas.loadImageFiltered(227, 1358955792, keyMap);
		canvas.loadImageFiltered(228, 1358955808, keyMap);
		canvas.loadImageFiltered(229, 1358955824, keyMap);
		canvas.loadImageFiltered(230, 1358955840, keyMap);
		canvas.loadImageFiltered(231, 1358955856, keyMap);
		canvas.loadImageFiltered(232, 1358955872, keyMap);
		canvas.loadImageFiltered(233, 1358955888, keyMap);
		canvas.loadImageFiltered(234, 1358955904, keyMap);
		canvas.loadImageFiltered(235, 1358955920, keyMap);
		canvas.loadImageFiltered(236, 1358956032, keyMap);
		canvas.loadImageFiltered(237, 1358956048, keyMap);
		canvas.loadImageFiltered(238, 1358956064, keyMap);
		canvas.loadImageFiltered(239, 1358956080, keyMap);
		canvas.loadImageFiltered(240, 1358956112, keyMap);
	}

	// the images loaded by applyKeyMap
	private static void unbindKeyGroupA() {
		canvas.freeImageSlot(203);
		canvas.freeImageSlot(14);
		canvas.freeImageSlot(15);
		canvas.freeImageSlot(16);
		canvas.freeImageSlot(17);
		canvas.freeImageSlot(18);
		canvas.freeImageSlot(19);
		canvas.freeImageSlot(20);
		canvas.freeImageSlot(21);
		canvas.freeImageSlot(22);
		canvas.freeImageSlot(23);
		canvas.freeImageSlot(24);
		canvas.freeImageSlot(25);
		canvas.freeImageSlot(26);
		canvas.freeImageSlot(27);
		canvas.freeImageSlot(28);
		canvas.freeImageSlot(29);
		canvas.freeImageSlot(30);
		canvas.freeImageSlot(31);
		canvas.freeImageSlot(32);
		canvas.freeImageSlot(33);
		canvas.freeImageSlot(34);
		canvas.freeImageSlot(35);
		canvas.freeImageSlot(36);
		canvas.freeImageSlot(37);
		canvas.freeImageSlot(38);
		canvas.freeImageSlot(39);
		canvas.freeImageSlot(40);
		canvas.freeImageSlot(41);
		canvas.freeImageSlot(42);
		canvas.freeImageSlot(43);
		canvas.freeImageSlot(44);
		canvas.freeImageSlot(47);
		canvas.freeImageSlot(45);
		canvas.freeImageSlot(46);
		canvas.freeImageSlot(48);
		canvas.freeImageSlot(49);
		canvas.freeImageSlot(50);
		canvas.freeImageSlot(51);
		canvas.freeImageSlot(52);
		canvas.freeImageSlot(53);
		canvas.freeImageSlot(54);
		canvas.freeImageSlot(55);
		canvas.freeImageSlot(56);
		canvas.freeImageSlot(57);
		canvas.freeImageSlot(58);
		canvas.freeImageSlot(59);
		canvas.freeImageSlot(60);
		canvas.freeImageSlot(61);
		canvas.freeImageSlot(62);
		canvas.freeImageSlot(63);
		canvas.freeImageSlot(64);
		canvas.freeImageSlot(65);
		canvas.freeImageSlot(66);
		canvas.freeImageSlot(67);
		canvas.freeImageSlot(68);
		canvas.freeImageSlot(69);
		canvas.freeImageSlot(70);
		canvas.freeImageSlot(71);
		canvas.freeImageSlot(72);
		canvas.freeImageSlot(73);
		canvas.freeImageSlot(74);
		canvas.freeImageSlot(75);
		canvas.freeImageSlot(76);
		canvas.freeImageSlot(77);
		canvas.freeImageSlot(80);
		canvas.freeImageSlot(81);
		canvas.freeImageSlot(78);
		canvas.freeImageSlot(79);
		canvas.freeImageSlot(82);
		canvas.freeImageSlot(83);
		canvas.freeImageSlot(102);
		canvas.freeImageSlot(103);
		canvas.freeImageSlot(104);
		canvas.freeImageSlot(105);
		canvas.freeImageSlot(106);
		canvas.freeImageSlot(107);
		canvas.freeImageSlot(110);
		canvas.freeImageSlot(108);
		canvas.freeImageSlot(109);
		canvas.freeImageSlot(111);
		canvas.freeImageSlot(112);
		canvas.freeImageSlot(113);
		canvas.freeImageSlot(114);
		canvas.freeImageSlot(115);
		canvas.freeImageSlot(116);
		canvas.freeImageSlot(117);
		canvas.freeImageSlot(118);
		canvas.freeImageSlot(119);
		canvas.freeImageSlot(124);
		canvas.freeImageSlot(125);
		canvas.freeImageSlot(120);
		canvas.freeImageSlot(121);
		canvas.freeImageSlot(122);
		canvas.freeImageSlot(123);
		canvas.freeImageSlot(126);
		canvas.freeImageSlot(127);
		canvas.freeImageSlot(128);
		canvas.freeImageSlot(149);
		canvas.freeImageSlot(150);
		canvas.freeImageSlot(151);
		canvas.freeImageSlot(152);
		canvas.freeImageSlot(153);
		canvas.freeImageSlot(187);
		canvas.freeImageSlot(190);
		canvas.freeImageSlot(191);
		canvas.freeImageSlot(192);
		canvas.freeImageSlot(201);
		canvas.freeImageSlot(202);
		canvas.freeImageSlot(204);
		canvas.freeImageSlot(205);
		canvas.freeImageSlot(206);
		canvas.freeImageSlot(207);
		canvas.freeImageSlot(209);
		canvas.freeImageSlot(210);
		canvas.freeImageSlot(211);
		canvas.freeImageSlot(216);
		canvas.freeImageSlot(217);
		canvas.freeImageSlot(218);
		canvas.freeImageSlot(219);
		canvas.freeImageSlot(226);
		canvas.freeImageSlot(227);
		canvas.freeImageSlot(228);
		canvas.freeImageSlot(229);
		canvas.freeImageSlot(230);
		canvas.freeImageSlot(231);
		canvas.freeImageSlot(232);
		canvas.freeImageSlot(233);
		canvas.freeImageSlot(234);
		canvas.freeImageSlot(235);
		canvas.freeImageSlot(236);
		canvas.freeImageSlot(237);
		canvas.freeImageSlot(238);
		canvas.freeImageSlot(239);
		canvas.freeImageSlot(240);
	}

	// the category art and the images every stage loads
	private static void unbindKeyGroupB() {
		Category.release();
		canvas.freeImageSlot(197);
		canvas.freeImageSlot(198);
		canvas.freeImageSlot(199);
		canvas.freeImageSlot(200);
		canvas.freeImageSlot(241);
		canvas.freeImageSlot(189);
		canvas.freeImageSlot(188);
	}

	// images loaded for stages 1 and 3
	private static void unbindKeyGroupC() {
		canvas.freeImageSlot(269);
		canvas.freeImageSlot(270);
		canvas.freeImageSlot(212);
		canvas.freeImageSlot(271);
		canvas.freeImageSlot(252);
	}

	// images loaded only for stage 0
	private static void unbindKeyGroupD() {
		canvas.freeImageSlot(272);
		canvas.freeImageSlot(273);
		canvas.freeImageSlot(274);
		canvas.freeImageSlot(275);
		canvas.freeImageSlot(277);
		canvas.freeImageSlot(284);
	}

	// images loaded only for stage 1
	private static void unbindKeyGroupE() {
		canvas.freeImageSlot(281);
		canvas.freeImageSlot(262);
		canvas.freeImageSlot(278);
		canvas.freeImageSlot(285);
	}

	// images freed after stage 2
	private static void unbindKeyGroupF() {
		canvas.freeImageSlot(247);
		canvas.freeImageSlot(259);
		canvas.freeImageSlot(279);
		canvas.freeImageSlot(286);
	}

	// images loaded only for stage 3
	private static void unbindKeyGroupG() {
		canvas.freeImageSlot(282);
		canvas.freeImageSlot(283);
		canvas.freeImageSlot(254);
		canvas.freeImageSlot(280);
	}

	/*
	 * Runs one frame: stage loading, the scripted screen or the running game,
	 * and opens the in-game menu when it is requested.
	 */
	@Override
	public final void update() {
		// A stage change takes two frames. Step 1 stops the sound, starts the blocking swipe timer
		// and returns. Step 2 frees the finished stage's images, boots the next stage and then
		// goes on with a normal frame. Step 0 means no change is pending.
		switch (this.loadStep) {
			case 1: {
				soundPlayer.stop();
				this.startSwipe(29, 80);
				++this.loadStep;
				return;
			}
			case 2: {
				hub = null;
				Controls.unbindKeyGroupB();
	
				// levelIndex still names the stage that just ended. On the first pass it is -1, so
				// nothing is freed and the increment below boots stage 0.
				switch (levelIndex) {
					case 0: {
						Controls.unbindKeyGroupD();
						canvas.freeImageSlot(305);
						canvas.freeImageSlot(213);
						break;
					}
					case 1: {
						// Stage 1 loads no key images of its own, so the untinted set from stage 0
						// stays loaded through stage 1 and is first freed here; from stage 2 on,
						// each stage reloads it with its own tint.
						Controls.unbindKeyGroupA();
						Controls.unbindKeyGroupE();
						Controls.unbindKeyGroupC();
						canvas.freeImageSlot(222);
						canvas.freeImageSlot(223);
						canvas.freeImageSlot(224);
						canvas.freeImageSlot(225);
						break;
					}
					case 2: {
						Controls.unbindKeyGroupA();
						Controls.unbindKeyGroupF();
						canvas.freeImageSlot(305);
						canvas.freeImageSlot(222);
						canvas.freeImageSlot(223);
						canvas.freeImageSlot(224);
						canvas.freeImageSlot(225);
						canvas.freeImageSlot(221);
						break;
					}
					case 3: {
						Controls.unbindKeyGroupA();
						Controls.unbindKeyGroupG();
						Controls.unbindKeyGroupC();
						canvas.freeImageSlot(222);
						canvas.freeImageSlot(223);
						canvas.freeImageSlot(224);
						canvas.freeImageSlot(225);
						canvas.freeImageSlot(221);
						break;
					}
				}
	
				if (bossLevel != null) {
					bossLevel.dispose();
				}
				if (level != null) {
					level.dispose();
				}
				if (patrol != null) {
					patrol.releaseAll();
				}
				// After stage 3 this becomes 4, which boot turns back into stage 0 with playerWon
				// set.
				++levelIndex;
				this.setState(0);
				this.boot();
				this.loadStep = 0;
				break;
			}
		}
		// An open menu, or else a pending scripted screen, takes the whole frame; game state does
		// not advance.
		if (Controls.menuOpen) {
			this.resumeEngine();
			return;
		}
		if (this.pendingScreen != null) {
			this.pendingScreen.tick();
			return;
		}
		switch (state) {
			case 0: {
				Controls.frameTicks++;
				int odds = 100000;
				if (!Game.message.track.large) {
					odds = 50000;
				}
				// The escort trigger fires on a draw of 100 or less. Halving odds to 50000 on a
				// small track doubles the chance per frame.
				if (inputRouter.random(odds) <= 100) {
					touch.trigger();
				}
				// Fires the timeout swipe once per stage, on the first frame past timeoutTick.
				if (!this.timeoutFired && Controls.frameTicks > this.timeoutTick) {
					this.startSwipe(97, 50);
					this.timeoutFired = true;
				}
				Controls.refreshUnits();
	
				// When the selected actor's partner is alive, the partner respawns with sound 16.
				// Otherwise a ready selected actor fires its default action. Nothing happens while
				// an exit is pending.
				if (inputRouter.state == 2 && this.pendingScreen == null) {
					if (!abortRequested) {
						if (selected == level) {
							if (bossLevel.isAlive()) {
								bossLevel.respawn();
								soundPlayer.play(16);
							} else {
								if (selected.isReady()) {
									selected.trigger(selected.defaultAction);
								}
							}
						}
						else {
							if (level.isAlive()) {
								level.respawn();
								soundPlayer.play(16);
							} else {
								if (selected.isReady()) {
									selected.trigger(selected.defaultAction);
								}
							}
						}
					}
				}
	
				// once a live actor goes fast enough, start the escort or a scripted scene
				if (!this.bonusAwarded && Controls.frameTicks > this.nextBonusTime && ((
						this.level.isAlive() && this.level.isReady() && this.level.vehicle.speed > 1.7) || (this.bossLevel.isAlive()
								&& this.bossLevel.isReady() && this.bossLevel.vehicle.speed > 1.7))) {
					if (this.level.vehicle == Controls.hub.target) {
						if (this.patrol.tryEscort(this.level)) {
							this.bonusAwarded = true;
						}
					} else {
						if (this.bossLevel.vehicle == Controls.hub.target) {
							if (this.patrol.tryEscort(this.bossLevel)) {
								this.bonusAwarded = true;
							}
						} else {
							if (levelIndex == 0) {
								this.switchScreen(new ScriptedController2());
							} else {
								this.switchScreen(new ScriptedSequence());
							}
						}
					}
				}
				// run the delayed commands whose countdown has expired
				CommandQueue queue = this.effectQueue;
				int index = 0;
				// An entry with delay 3 is counted down to 2, then 1, then 0, and runs on its
				// third frame. An entry whose delay is already 0 or less is removed without
				// running. The index does not move after a removal, so the entry that takes over
				// the slot is checked next.
				while (index < queue.count) {
					SpawnPoint2 entry = queue.items[index];
					boolean done = true;
					if (entry.delay > 0) {
						--entry.delay;
						if (entry.delay != 0) {
							done = false;
						} else {
							entry.action.execute(entry.argument, entry.detail);
						}
					}
					if (done) {
						queue.remove(index);
					} else {
						++index;
					}
				}
				break;
			}
			// Falls through into the press check of states 1 and 2 when the countdown has not run
			// out.
			case 4: {
				if (this.retryCountdown > 0 && --this.retryCountdown <= 0) {
					goToNextScreen();
					return;
				}
			}
			case 1:
			case 2: {
				// All three checks must hold to dismiss the screen: no exit is pending, 500 ms
				// have passed since setState, and at least two presses are counted. In state 4
				// with abortRequested set, only the countdown above can end the screen.
				if (!abortRequested && GameView.currentTimeMillis() >= stateDeadline
						&& inputRouter.pressCounts[0] >= 2) {
					inputRouter.clearPresses();
					this.setState(0);
				}
				break;
			}
			case 3:
				// State 3 ends as soon as isIdleState reports true. Otherwise it needs the same
				// 500 ms delay and two presses as the other waiting states.
				if ((!this.isIdleState()) && (GameView.currentTimeMillis() < stateDeadline
						|| inputRouter.pressCounts[0] < 2)) {
					break;
				}
				inputRouter.clearPresses();
				this.setState(0);
				break;
		}
		// The game frame is captured before the menu is added so it can be drawn behind the menu.
		// The sound item starts at index 1 unless muted. The volume item maps volume 70 to index
		// 6, and clamps volume 0 to 9 to index 0.
		if (inputRouter.menuKey == 2) {
			Controls.menuOpen = true;
			this.needsRedraw = true;
			inputRouter.resetKeys();
			ItemCarousel menu = this.createDialog(6, 4 * canvas.canvasHeight / 5, this);
			menu.addItem(new MenuItem(inputRouter.text(23), actionItem));
			int soundIndex = 0;
			if (!soundPlayer.muted) {
				soundIndex++;
			}
			menu.addItem(new MenuItem(new GameMode[] { inputRouter.text(8), inputRouter.text(9) }, choiceItem, true, soundIndex));
			menu.addItem(new MenuItem(new GameMode[] { inputRouter.text(10), inputRouter.text(11), inputRouter.text(12),
					inputRouter.text(13), inputRouter.text(14), inputRouter.text(15), inputRouter.text(16),
					inputRouter.text(17), inputRouter.text(18), inputRouter.text(19) }, choiceItem, false,
					Math.max(soundPlayer.volume / 10 - 1, 0)));
			menu.addItem(new MenuItem(inputRouter.text(24), actionItem));
			menu.select(0);
			canvas.captureScreen();
			inputRouter.releaseKeys();
			this.addElement(menu);
			menu.open();
			soundPlayer.stop();
		}
	}

	/*
	 * Leaves the game for one of two screens depending on the final score.
	 */
	public static void goToNextScreen() {
		// A final score below thresholds[5] goes to screen 3; a score at or above it goes to
		// screen 8.
		if (Actor.score < ScoreTable.thresholds[5]) {
			openScreen(3);
			return;
		}
		openScreen(8);
	}

	/*
	 * Advances the three actors and their vehicles by one frame.
	 */
	public static void refreshUnits() {
		Controls.patrol.updateLogic();
		Controls.level.updateLogic();
		Controls.bossLevel.updateLogic();
		Controls.patrol.updateMotion();
		Controls.level.updateMotion();
		Controls.bossLevel.updateMotion();
		if (Controls.level.isAlive()) {
			Controls.level.vehicle.update();
		}
		if (Controls.bossLevel.isAlive()) {
			Controls.bossLevel.vehicle.update();
		}
		if (!Controls.patrol.isDocked()) {
			Controls.patrol.vehicle.update();
		}
	}

	/*
	 * Advances only the patrol ship.
	 */
	public static void refreshUnit() {
		Controls.patrol.updateLogic();
		Controls.patrol.updateMotion();
		// This path checks the vehicle for null instead of checking isDocked.
		if (Controls.patrol.vehicle != null) {
			Controls.patrol.vehicle.update();
		}
	}

	/*
	 * Tears the scene down, frees every gameplay image and restores the
	 * shared menu images.
	 */
	public final void release() {
		soundPlayer.stop();
		clearScene();
		Game.reset();
		this.effectQueue = null;
		this.pendingScreen = null;
		handler = null;
		Controls.hub = null;
		Controls.selected = null;
		Controls.level = null;
		Controls.bossLevel = null;
		Controls.patrol = null;
		Controls.escort = null;
		// Every group is freed whatever the current stage, so images left from any stage are
		// released.
		Controls.unbindKeyGroupB();
		Controls.unbindKeyGroupA();
		Controls.unbindKeyGroupD();
		Controls.unbindKeyGroupE();
		Controls.unbindKeyGroupF();
		Controls.unbindKeyGroupG();
		Controls.unbindKeyGroupC();
		canvas.freeImageSlot(305);
		canvas.freeImageSlot(213);
		canvas.freeImageSlot(222);
		canvas.freeImageSlot(223);
		canvas.freeImageSlot(224);
		canvas.freeImageSlot(225);
		canvas.freeImageSlot(221);
		canvas.freeImageSlot(289);
		canvas.freeImageSlot(12);
		canvas.freeImageSlot(13);
		canvas.freeImageSlot(306);
		canvas.freeImageSlot(307);
		canvas.freeImageSlot(308);
		canvas.freeImageSlot(309);
		canvas.freeImageSlot(310);
		canvas.freeImageSlot(311);
		canvas.freeImageSlot(312);
		canvas.freeImageSlot(313);
		canvas.freeImageSlot(314);
		canvas.freeImageSlot(84);
		canvas.freeImageSlot(85);
		canvas.freeImageSlot(86);
		canvas.freeImageSlot(87);
		canvas.freeImageSlot(88);
		canvas.freeImageSlot(89);
		canvas.freeImageSlot(90);
		canvas.freeImageSlot(91);
		canvas.freeImageSlot(92);
		canvas.freeImageSlot(93);
		canvas.freeImageSlot(94);
		canvas.freeImageSlot(95);
		canvas.freeImageSlot(96);
		canvas.freeImageSlot(97);
		canvas.freeImageSlot(129);
		canvas.freeImageSlot(130);
		canvas.freeImageSlot(131);
		canvas.freeImageSlot(132);
		canvas.freeImageSlot(133);
		canvas.freeImageSlot(134);
		canvas.freeImageSlot(135);
		canvas.freeImageSlot(136);
		canvas.freeImageSlot(137);
		canvas.freeImageSlot(138);
		canvas.freeImageSlot(139);
		canvas.freeImageSlot(140);
		canvas.freeImageSlot(141);
		canvas.freeImageSlot(142);
		canvas.freeImageSlot(143);
		canvas.freeImageSlot(144);
		canvas.freeImageSlot(98);
		canvas.freeImageSlot(99);
		canvas.freeImageSlot(100);
		canvas.freeImageSlot(101);
		canvas.freeImageSlot(145);
		canvas.freeImageSlot(183);
		canvas.freeImageSlot(184);
		canvas.freeImageSlot(185);
		canvas.freeImageSlot(186);
		canvas.freeImageSlot(208);
		canvas.freeImageSlot(215);
		canvas.freeImageSlot(220);
		canvas.freeImageSlot(214);
		canvas.freeImageSlot(253);
		canvas.freeImageSlot(288);
		canvas.freeImageSlot(250);
		canvas.freeImageSlot(251);
		canvas.freeImageSlot(244);
		canvas.freeImageSlot(245);
		canvas.freeImageSlot(276);
		canvas.freeImageSlot(248);
		canvas.freeImageSlot(249);
		canvas.freeImageSlot(257);
		canvas.freeImageSlot(260);
		canvas.freeImageSlot(268);
		canvas.freeImageSlot(246);
		canvas.freeImageSlot(261);
		canvas.freeImageSlot(263);
		canvas.freeImageSlot(264);
		canvas.freeImageSlot(193);
		canvas.freeImageSlot(194);
		canvas.freeImageSlot(195);
		canvas.freeImageSlot(196);
		canvas.freeImageSlot(242);
		canvas.freeImageSlot(243);
		// Slot 10 is loaded from the same source as slot 9, filtered by keyMapCurrent.
		canvas.loadImageSlot(9, 2130706656);
		canvas.loadImageFiltered(10, 2130706656, keyMapCurrent);
		soundPlayer.playMusic(0, -1);
	}

	/*
	 * Draws the current state; while the menu is open the game frame is
	 * only redrawn when needed and the menu is drawn on top.
	 */
	@Override
	public final void draw() {
		// While the menu is open, the game frame is redrawn only when needsRedraw is set. The menu
		// is always drawn on top with the transform reset.
		if (Controls.menuOpen) {
			if (this.needsRedraw) {
				this.drawCurrent();
			}
			canvas.resetTransform();
			drawMenu();
			return;
		}
		this.drawCurrent();
	}

	/*
	 * Draws the game frame and the dialog of the current state.
	 */
	private void drawCurrent() {
		// States 0 and 5 draw every frame. States 1 to 4 draw only when needsRedraw is set.
		switch (state) {
			case 0: {
				drawOverlay();
				return;
			}
			case 1: {
				if (this.needsRedraw) {
					drawOverlay();
					canvas.resetTransform();
					drawPanel(canvas.scaleX(450));
					hub.drawStandings(selected, level, bossLevel);
					canvas.setColor(offsets[4]);
					canvas.drawTextAnchored(inputRouter.text(93 + levelIndex), canvas.midX,
							contentTop + canvas.scaleX(40), 17);
					canvas.drawFlags = 0;
					return;
				}
				break;
			}
			case 2: {
				if (this.needsRedraw) {
					drawOverlay();
					showDialog(dialog, offsets[3]);
					return;
				}
				break;
			}
			case 3: {
				if (this.needsRedraw) {
					pauseTimer();
					return;
				}
				break;
			}
			case 4: {
				if (this.needsRedraw) {
					if (this.abortRequested) {
						clearGameHud();
					} else {
						drawOverlay();
					}
					showDialog(dialog, offsets[4]);
					if (this.abortRequested) {
						canvas.drawImageAnchored(306, canvas.midX, canvas.midY, 3);
						return;
					}
				}
				break;
			}
			case 5: {
				clearGameHud();
				return;
			}
		}
	}

	/*
	 * Draws the actors, the escort's speech and the two touch-zone icons.
	 */
	private void drawOverlay() {
		GameMessage message;
		if ((message = Game.message) != null && message.track != null) {
			message.track.draw();
			// the message kind decides which actors are drawn and in which order
			switch (message.kind) {
				case 6:
				case 60:
					level.drawShadow();
					bossLevel.draw();
					patrol.draw();
					level.draw();
					break;
				case 7:
				case 61:
					bossLevel.drawShadow();
					level.draw();
					patrol.draw();
					bossLevel.draw();
					break;
				case 78:
					bossLevel.draw();
					level.draw();
					patrol.draw();
					break;
				default:
					break;
			}
			if (Controls.escort != null) {
				EnemyUnit escortUnit;
				if ((escortUnit = Controls.escort).speechLines != null && escortUnit.isVisible()) {
					EnemyUnit.canvas.setColor(escortUnit.speechStyle);
					ScaledCanvas textCanvas = EnemyUnit.canvas;
					GameMode[] lines = escortUnit.speechLines;
					int textX = (int) (escortUnit.x + Game.cameraX);
					// The speech text is placed 80 units above the escort, offset by the camera.
					int textY = (int) (escortUnit.y + Game.cameraY - 80.0);
					textCanvas.drawTextLinesRange(lines, textCanvas.fitX(textX), textCanvas.fitY(textY), 33, 0, lines.length);
					// A positive timer counts down once per drawn frame and clears the lines when
					// it reaches 0. A timer of 0 keeps them shown.
					if (escortUnit.speechTimer > 0) {
						if (--escortUnit.speechTimer == 0) {
							escortUnit.speechTimer = 0;
							escortUnit.speechLines = null;
						}
					}
				} else {
					EnemyUnit.escort = null;
				}
			}
		}
		// The touch-zone icons are hidden while a scripted screen or the menu is showing.
		if (pendingScreen != null || Controls.menuOpen) {
			return;
		}
		if (selected != null) {
			canvas.resetTransform();
			canvas.drawImageAnchored(314, centerX[0], centerY[0], 3);
			canvas.drawImageAnchored(Controls.selected.iconId, centerX[1], centerY[1], 3);
		}
	}

	/*
	 * Menu callbacks: actions 1 and 2 toggle the sound, 3 to 12 pick the
	 * volume in steps of 10 percent and 13 leaves the game.
	 */
	@Override
	public final boolean handleAction(ItemCarousel carousel, int i) {
		switch (i) {
			case 0: {
				return false;
			}
			// Only this action returns true, after leaving for screen 3.
			case 13: {
				openScreen(3);
				return true;
			}
			case 1:
			case 2: {
				soundPlayer.toggleSound();
				break;
			}
			default: {
				int volumeStep;
				// Actions 3 to 12 give steps 1 to 10, so action 9 sets volume 70. Any other action
				// does nothing.
				if ((volumeStep = i - 3 + 1) > 0 && volumeStep <= 10) {
					soundPlayer.setVolume(volumeStep * 10);
				}
				return false;
			}
		}
		return false;
	}

	@Override
	public final boolean handleBack(ItemCarousel carousel, int i) {
		// Back on item 0 closes the menu, resumes the selected actor and drops any input held
		// while the menu was open.
		switch (i) {
			case 0: {
				carousel.enabled = false;
				Controls.menuOpen = false;
				this.needsRedraw = true;
				inputRouter.resetKeys();
				if (Controls.selected != null) {
					Controls.selected.resume();
				}
				Controls.clearInputState();
				return true;
			}
		}
		return false;
	}

	@Override
	public final boolean isInputLocked() {
		return false;
	}

	@Override
	public final boolean isKeyConsumed(int n) {
		return false;
	}

	/*
	 * Shows message dialog n and waits for a press in state 2.
	 */
	public final void startLevel(int n) {
		// Enters state 2, where two presses after 500 ms return to state 0.
		this.dialog = this.createDialogAt(n, canvas.midY, 35);
		this.setState((int) 2f);
		Controls.markSceneDirty();
		soundPlayer.play(23);
	}

	/*
	 * Shows dialog 57 and waits for a press in state 4.
	 */
	public final void startReplay() {
		this.dialog = this.createDialogAt(57, canvas.midY, 35);
		this.setState(4);
		Controls.markSceneDirty();
		soundPlayer.play(23);
	}

	/*
	 * Shows the end image, counts down to leaving the game and optionally
	 * starts the end music.
	 */
	public final void beginExit(boolean withMusic) {
		showOrHide(canvas.getImageHeight(306), canvas.midY, 35);
		// setState runs before abortRequested is set, so the abort check in setState does not fire
		// on this call. If an exit is already under way in state 4, the call leaves the game at
		// once.
		this.setState(4);
		this.abortRequested = true;
		// Counted down once per update in state 4; 220 frames after this call goToNextScreen runs.
		this.retryCountdown = 220;
		this.dialog = null;
		if (withMusic) {
			// The end music plays once, after the current sound is stopped.
			soundPlayer.stop();
			soundPlayer.playMusic(3, 1);
		}
	}

	/*
	 * Switches to state 1, the stage overview.
	 */
	public final void beginRetry() {
		this.setState(1);
		Controls.markSceneDirty();
		soundPlayer.play(23);
	}

	// blocking timer with the default duration of 80
	public final void queueTap(int timerType) {
		this.startSwipe(timerType, 80);
	}

	/*
	 * Enters state 3 with a blocking timer of the given type and duration.
	 */
	public final void startSwipe(int timerType, int duration) {
		// State 3 is entered before the timer starts, so the new timer is not dropped when the
		// state changes.
		this.setState(3);
		this.startTimerWith(timerType, duration);
		Controls.markSceneDirty();
	}

	// sets the controlled actor's redraw counter
	private static void markSceneDirty() {
		// Sets the selected actor's redraw counter to 4 frames; does nothing without a selected
		// actor.
		if (Controls.selected != null) {
			Controls.selected.redrawFrames = 4;
		}
	}

	// passes a touch to the controlled actor while the game is running
	private void forwardTouch(int x, int y) {
		// Touches reach the actor only while the game runs in state 0 with no scripted screen and
		// a selected actor.
		if (state != 0 || this.pendingScreen != null)
			return;
		if (Controls.selected == null)
			return;
		selected.handleTouch(x, y);
		return;
	}

	// true if the point is inside a zone; a press also marks that zone as held
	private boolean trackZone(int x, int y, boolean press) {
		int zone;
	    if ((zone = this.findZoneIndex(x, y)) >= 0) {
	        if (press) {
	            this.zoneActive[zone] = 1;
	            switch (zone) {
	                case 0:
	                    inputRouter.zone0Held = true;
	                    break;
	                case 1:
	                    inputRouter.zone1Held = true;
	                    break;
	            }
	        }
	        return true;
	    }
	    return false;
	}

	// hit-tests a screen point against the tracked game zones
	private int findZoneIndex(int x, int y) {
		for (int i = 0; i < 2; i++) {
			// The bounds are exclusive, so a point exactly on a zone edge counts as outside. Zone
			// 0 is tested first.
			if (x > zoneLeft[i] && x < zoneRight[i] && y > zoneTop[i] && y < zoneBottom[i])
				return i;
		}
		return -1;
	}
}
