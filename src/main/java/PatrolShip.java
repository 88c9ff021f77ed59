import java.util.Vector;

final class PatrolShip extends Monster
{
	private static double[] offsetX = {
		-8, 4, -19, -20, -21, -18, -20, -18, -20
	};
	private static double[] offsetY = {
		-41, -44, -42, -44, -41, -42, -41, -42, -57
	};
	private static int[] frameIndexes = {
		111, 112, 113, 112, 111, 115, 114, 115, 127
	};
	private static int[] frameFlags = {
		0, 0, 0, 2, 2, 2, 0, 0, 0
	};
	private static int[][] neighbourTable = {
		{3}, {2}, {1}, {4}, null, {0}, {5}, {6}, {7}, {8}
	};
	private static int[][] routeTable = {
		{3}, {2}, {1}, {4}, null, {0}, {5}, {6}, {7}, {14, 15}, {12, 13}, {10, 11},
		{16, 17}, null, {8, 9}, {18, 19}, {20, 21}, {22, 23}, {6}, {24},
		{24}, {25}, {26, 27, 28}
	};
	private static final int[] frameIds = {
		106, 107, 108, 107, 106, 110, 109, 110,
		116, 117, 118, 119, 120, 121, 118, 119, 116, 117, 124, 125,
		122, 123, 124, 125, 126, 128, 141, 141, 141
	};
	private static final int[] frameKinds = {
		0, 0, 0, 2, 2, 2, 0, 0,
		0, 0, 0, 0, 0, 0, 2, 2, 2, 2, 2, 2, 0,
		0, 0, 0, 0, 0, 0, 0, 0
	};
	private static final double[] frameOffsetsA = {
		-25, -24, -25, -21, -23, -24, -25, -26,
		-25, -25, -29, -24, -38, -25, -29, -26,
		-21, -31, -31, -25, -38,
		-27, -32, -24, -24, -24, -7, -7, -7
	};
	private static final double[] frameOffsetsB = {
		-54, -54, -54, -54, -54, -54, -54, -54,
		-69, -53, -65, -53, -60, -56, -65, -53, -69, -53, -65, -53,
		-60, -51, -65, -53, -57, -58, -6.5, -7.5, -8.5
	};
	private static final AnchorPoint defaultBounds = new AnchorPoint(-15, -20, 30, 30);
	private static final AnchorPoint[] boundsTable = {
		defaultBounds, defaultBounds, defaultBounds, defaultBounds, defaultBounds, defaultBounds, defaultBounds,
		defaultBounds, defaultBounds, defaultBounds, defaultBounds, defaultBounds, defaultBounds, defaultBounds,
		defaultBounds, defaultBounds, defaultBounds, defaultBounds, defaultBounds, defaultBounds, defaultBounds,
		defaultBounds, defaultBounds, defaultBounds, defaultBounds, defaultBounds, defaultBounds, defaultBounds,
		defaultBounds
	};
	private static final AnchorPoint arenaBounds = new AnchorPoint(-100, -100, 200, 180);
	private static final int[][] pathTable = {
		{3}, {2}, {1}, {4}, null, {0}, {5}, {6}, {7}, {14, 15}, {12, 13}, {10, 11},
		{16, 17}, null, {8, 9}, {18, 19}, {20, 21}, {22, 23}, {6}, null,
		{24}, null, {28}, {27}, {26}, {29}, null, {25},
		{30}, {31}, {32}
	};
	private static final int[] spriteIds = {
		129, 130, 131, 130, 129, 132, 131, 132,
		137, 137, 138, 138, 139, 139, 138, 138,
		137, 137, 140, 140, 139, 139, 140, 140, 139,
		133, 134, 135, 134, 133, 136, 135, 136
	};
	private static final int[] spriteKinds = {
		0, 0, 1, 2, 2, 2, 0,
		0, 0, 0, 0, 0, 1, 1,
		2, 2, 2, 2, 2, 2,
		0, 0, 0, 0, 0, 0, 0,
		1, 2, 2, 2, 0,
		0
	};
	private static final double[] spriteOffsetsA = {
		10, 5, -8, -15, -16, -13, -8,
		-1, 9, 17, 0,
		8, -9, -9, -13, -21, -17, -25, -14,
		-19, -9, -9, -2, 3, -9, 10,
		5, -8, -15,
		-16, -13, -8, -1
	};
	private static final double[] spriteOffsetsB = {
		-40, -46, -47, -46, -40, -32, -32, -32, -54,
		-40, -52, -43,
		-52, -46, -52, -43, -54, -40, -46, -32,
		-46, -30, -46, -32, -41, -40, -46, -47,
		-46, -40, -32, -32, -32
	};
	private static int[] idleFrames = {
		142, 143, 144
	};
	public static double nearX;
	public static double nearY;

	/**
	 * Static, so a change made by one ship applies to every PatrolShip.
	 */
	private static double turnLimit = 12;
	/**
	 * These per-level arrays are indexed by level, which must be in the range 0 to 3.
	 */
	private static double[] cargoPrices = {
		3250, 3000, 3000, 2500
	};
	private static double[] buyLimits = {
		70000, 60000, 60000, 50000
	};
	private static double[] reserveFunds = {
		250000, 50000, 40000, 140000
	};
	private static double[] bidCosts = {
		1000, 900, 800, 700
	};
	private static double[] repairCosts = {
		250, 230, 230, 230,
	};
	private static final int[] loadTimes = {
		45, 40, 35, 30
	};

	private boolean turning = false;
	private boolean fleeing;
	private double targetX;
	private double targetY;
	private Vector waypoints = new Vector();
	private int waypointIndex;
	private Door currentTarget;
	private Player loadingTarget;
	private Player dockTarget;
	private Player attackTarget;
	private Point scratchPoint = new Point(0.0, 0.0);
	private int loadTicks;
	private int waitCounter;
	private int fireCooldown;
	private int returnTimer;
	private int wanderTimer;
	private int spawnGrace;
	private int dockCounter;
	private int eventTimer;
	private int deathTimer;
	private int alertTimer;
	private int exitTimer;
	private Room claimSector;
	private Room claimOwner;
	private Post dockEvent;
	private boolean guardingFlag;

	private Sprite shipProxy = new Sprite(null, 0, 0, offsetX, offsetY, frameIndexes, frameFlags, neighbourTable);
	private double baseSpeed;
	private double cruiseLimit;

	private int startTime;

	private void broadcastAlert()
	{
		Vector pack = new Vector();
		room.collectNearby(pack, this, 5, false);

		Item unit;
		unit = (Item)new Bonus((byte)(41 + level), x, y).placeIn(room);
		scatter(pack, unit);
	}

	public final void onActivate()
	{
		super.onActivate();
		camera.follow(this, arenaBounds);
	}

	private void refreshTarget()
	{
		if (!fleeing || carrier == null)
		{
			fleeing = room.dark;
		}
	}

	private void spawnEffect()
	{
		Splash effect = new Splash(room, x, y - 8);
		effect.start();
	}

	public final void onEvent(Shot event, int value)
	{
	}

	/**
	 * The sprite tables are indexed by frame, and entry counts must match across the arrays.
	 */
	public PatrolShip()
	{
		super(
			frameOffsetsA, frameOffsetsB, frameIds, frameKinds, routeTable, boundsTable,
			(byte)78,
			new Sprite(null, 0, 0, spriteOffsetsA, spriteOffsetsB, spriteIds, spriteKinds, pathTable),
			6, 14, 11
		);
		state = 0;
		shaker = new Shaker(this, 4);
		idleSprite = new Sprite(room, 0, 0, IdleData.offsetsX, IdleData.offsetsY, idleFrames, IdleData.flags, IdleData.groups);
		idleSpriteAlt = new Sprite(room, 0, 0, IdleData.offsetsXFlipped, IdleData.offsetsY, idleFrames, IdleData.flagsFlipped, IdleData.groups);
		icon = icons[12];
		typeId = 319;
	}

	public final void reset()
	{
		alertTimer = 0;
		director.hunting = false;
		director.nextSpawn = Integer.MAX_VALUE;
		state = 0;
	}

	public final void clearTargets()
	{
		vent = null;
		room = null;
	}

	public final void updateState()
	{
		super.updateState();
		if (state != 11)
		{
			updateSprite();
		}
		else {
			updateCorpse();
		}
		refreshBounds();
	}

	public final void detach()
	{
		if (state != 11)
		{
			room.map.objects.remove(this);
		}
		else {
			room.map.corpses.remove(this);
		}
		room.map.shadows.remove(this);
		super.detach();
	}

	public final void setWorld(Room sector)
	{
		super.setWorld(sector);
		shipProxy.room = sector;
		refreshLook();
	}

	public final void onAttached(Vent tower)
	{
		super.onAttached(tower);
		spawnGrace = 300;
	}

	public final void recordStartTime()
	{
		startTime = Clock.ticks;
	}

	/**
	 * True for the states that pursue or load (1 to 7, 9 and 10), not idle or guarding.
	 */
	public final boolean isActive()
	{
		if (isEngaged() && state != 0 && state != 8)
			return true;
		return false;
	}

	public final void think()
	{
		if (!updated)
		{
			if (alertTimer > 0)
			{
				--alertTimer;
			}

			if (fireCooldown > 0)
			{
				--fireCooldown;
			}

			if (vent != null)
			{
				if (spawnGrace > 0)
				{
					--spawnGrace;
				}
				else
				{
					// After the grace period, the ship leaves the vent only if a route out exists.
					// Otherwise it resets, which also clears vent.
					if (room.findExit() != null && tryTarget((Door)null))
					{
						vent.eject();
					}
					else {
						resetFully();
					}
				}
			}
			else {
				states:
				switch (state)
				{
					case 0: {
						if (returnTimer > 0)
						{
							// When the timer runs out naturally the claim is just dropped and the
							// ship stays idle.
							if (--returnTimer == 0)
							{
								claimSector = null;
								claimOwner = null;
								break;
							}

							if (claimOwner != firstPlayer.room)
							{
								placeInRoom(claimSector);
								claimSector = null;
								claimOwner = null;
								returnTimer = 0;
							}
						}
						break;
					}
					case 1: {
						refreshTarget();
						if (waitTicks(500))
						{
							resetFully();
							break;
						}

						steer();

						if (fleeing || carrier != null)
						{
							break;
						}

						Player location;
						if (isReadyTarget(secondPlayer) && isReachable(secondPlayer))
						{
							location = secondPlayer;
						}
						else if (isReadyTarget(firstPlayer) && isReachable(firstPlayer))
						{
							location = firstPlayer;
						}
						else {
							Player free = findFreePlayer();
							if (free != null)
							{
								if (!tryApproach(free))
								{
									free = free.partner();
									location = tryApproach(free) ? free : null;
								}
								else {
									location = free;
								}
							}
							else if (tryApproach(firstPlayer))
							{
								location = firstPlayer;
							}
							else if (tryApproach(secondPlayer))
							{
								location = secondPlayer;
							}
							else {
								location = null;
							}
						}

						if (location != null)
						{
							if (!location.isIdle())
							{
								if (tryApproach(location))
								{
									if (isReachable(location))
									{
										startLoading(location);
									}
									else {
										startChase(location);
									}
								}
							}
							else if (isReachable(location))
							{
								startAttack(location);
							}
						}
						break;
					}
					case 2: {
						refreshTarget();
						if (waitTicks(200))
						{
							resetFully();
							break;
						}

						if (!fleeing && carrier == null)
						{
							Player chased = dockTarget;
							if (isReachable(chased) && !chased.isIdle() && tryApproach(chased))
							{
								startLoading(dockTarget);
								break;
							}
						}

						approachTarget();
						break;
					}
					case 3: {
						if (--loadTicks > 0)
						{
							faceTarget(loadingTarget);
							break;
						}

						Player load = loadingTarget;
						dockTarget = load;
						setSpeed(7.5D);
						state = 4;
						break;
					}
					case 4: {
						refreshTarget();

						// Chasing the first player allows twice the time and spawns a splash every
						// 8 ticks.
						int timeLimit = 200;
						if (dockTarget == firstPlayer)
						{
							timeLimit = 400;
							if ((game.tick & 7) == 0)
							{
								spawnEffect();
							}
						}

						if (waitTicks(timeLimit))
						{
							dockTarget.reset();
							resetFully();
							break;
						}

						approachTarget();
						break;
					}
					case 5: {
						++dockCounter;
						// Advances the struggle animation only every 20 ticks. When it finishes,
						// the target may escape and the ship re-routes.
						if (dockCounter % 20 == 0)
						{
							if (!advanceAnimation())
							{
								if (dockTarget == firstPlayer)
								{
									spawnEffect();
									spawnEffect();
								}

								dockTarget.setExpression(struggleLook);
								if (isVisible())
								{
									sound.play(22);
								}
							}
							else
							{
								if (dockTarget != null && dockTarget.canBeCaught())
								{
									dockTarget.escape();
								}

								updateFrame();
								tryTarget((Door)null);
								setExpression(struggleLook);
							}
						}
						break;
					}
					case 6: {
						--actionTimer;
						if (actionTimer <= 0)
						{
							if (queueFallback((Door)null))
							{
								fleeing = true;
								turning = false;
								turnLimit = 24D;
								clearPath();
								if (Room.watchedPlayer == attackTarget)
								{
									Room.transferWatch(attackTarget, this);
								}

								setSpeed(8.75D);
								state = 7;
							}
						}
						break;
					}
					case 7: {
						if (waitTicks(200))
						{
							attackTarget.shout(157);
							attackTarget.release();
							resetFully();
							break;
						}

						if (!attackTarget.canBeCaught())
						{
							tryTarget((Door)null);
							break;
						}

						Entity threat = findCurrentThreat();
						if (threat != null)
						{
							Door door = room.doorToward(this, threat);
							if (door != null && currentTarget != door && queueDoor(door))
							{
								advanceQueue();
								currentTarget = door;
							}
						}

						if (carrier != null)
						{
							steer();
							break;
						}

						if (isInRoom(attackTarget) && !attackTarget.isIdle())
						{
							if (tryApproach(attackTarget))
							{
								if (isNear(attackTarget))
								{
									if (startLoading(attackTarget))
									{
										break;
									}
								}
								else {
									startChase(attackTarget);
								}
							}
						}
						else if (room.findExit() == null)
						{
							RoomMap map = room.map;
							map.objects.cursor = 0;

							Vent ca;
							// Walks the type-3 objects and enters the first nearby vent (within
							// about 158 units) that it cannot already handle, provided the chance
							// roll passes. Otherwise the loop continues until next returns null.
							do
							{
								if ((ca = (Vent)map.objects.next((byte)3)) != null
										&& ca.distanceSq((Point)this) < 25000D && !canHandle(ca))
								{
									if (rollChance(attackTarget, 5000D))
									{
										x = ca.x;
										ca.admit(this);
										if (ca.isOpen())
										{
											ca.close();
										}

										// Leaves the whole state switch, skipping steer for this
										// tick.
										break states;
									}
									ca = null;
								}
							} while (ca != null);
						}

						steer();
						break;
					}
					case 8: {
						Player ship = findFreePlayer();
						if (ship != null)
						{
							// Moving between the active room and another room schedules a strike
							// at once.
							boolean prevGuarding = guardingFlag;
							guardingFlag = world.activeRoom == room;
							if (prevGuarding != guardingFlag)
							{
								scheduleStrike(20);
								break;
							}

							if (dockEvent.isTriggered())
							{
								if (rollChance(ship, 50000D))
								{
									scheduleStrike(20);
								}
							}
							else {
								boolean hostile = false;

								if (ship.powered && !ship.shielded)
								{
									hostile = true;
								}
								else {
									Player partner = ship.partner();
									if (isInRoom(partner) && partner.powered && !partner.shielded)
									{
										hostile = true;
									}
								}

								// A powered, unshielded ship or partner raises the cost fourfold,
								// making a strike less likely per tick.
								double threshold = hostile ? 400000D : 100000D;

								if (rollChance(ship, threshold))
								{
									scheduleStrike(20);
								}
							}
							break;
						}
						if (director.chaser == null)
						{
							resetFully();
						}
						break;
					}
					case 9: {
						--eventTimer;
						if (eventTimer > 0)
						{
							break;
						}

						double best = Double.MAX_VALUE;
						if (isInRoom(firstPlayer))
						{
							best = distanceSq((Point)firstPlayer);
						}

						double dist2 = Double.MAX_VALUE;
						if (isInRoom(secondPlayer))
						{
							dist2 = distanceSq((Point)secondPlayer);
						}

						Player chosen = null;

						// 9025 is 95 squared. A player counts as close when within 95 units; when
						// both are close, engaged or idle state decides before distance does.
						if (best <= 9025D)
						{
							if (dist2 <= 9025D)
							{
								if (!firstPlayer.isEngaged() && !firstPlayer.isIdle())
								{
									if (!secondPlayer.isEngaged() && !secondPlayer.isIdle())
									{
										chosen = best <= dist2 ? firstPlayer : secondPlayer;
									}
									else {
										chosen = secondPlayer;
									}
								}
								else {
									chosen = firstPlayer;
								}
							}
							else {
								chosen = firstPlayer;
							}
						}
						else if (dist2 <= 9025D)
						{
							chosen = secondPlayer;
						}

						if (chosen != null)
						{
							if (chosen.isEngaged())
							{
								sound.play(21);
								state = 12;
								frame = 21;
								frameTime = 0;
								exitTimer = 80;

								director.announce(167, 160);
								Room.setMusic(1);
								director.alert();

								refreshLook();
								Player.bonusScore += 500;
							}
							else if (chosen.powered)
							{
								harvest(chosen);
								Player.bonusScore += 500;
							}
							else {
								startRelocate(chosen);
							}
							break;
						}

						direction = 7;
						angle = directionAngles[direction];
						updateFrame();
						tryTarget((Door)null);
						break;
					}
					case 10: {
						if (dockTarget.standing && dockTarget.room == room)
						{
							setTargetPosition((Point)dockTarget);
							steer();
						}
						else if (!tryTarget((Door)null))
						{
							resetFully();
						}
						break;
					}
					case 11: {
						// At tick 20 an alert is broadcast; at tick 70 the ship detaches and
						// becomes state 13, which draws nothing.
						++deathTimer;
						if (deathTimer == 20)
						{
							broadcastAlert();
						}
						else if (deathTimer == 70)
						{
							detach();
							state = 13;
							director.announce(166, 240);
							sound.stop();
							sound.play(7);
						}
						else if (deathTimer > 20)
						{
							if (carrier != null)
							{
								followCarrier();
							}
							else {
								shaker.update();
							}
							advanceAnimation();
							applyMotion();
						}
						break;
					}
					case 12: {
						if (exitTimer > 0)
						{
							--exitTimer;
							if (exitTimer == 30)
							{
								emitDust();
							}
							else if (exitTimer == 0)
							{
								broadcastAlert();
							}
						}
						break;
					}
					default:
						break;
				}
			}

			updated = true;
		}
	}

	// counts ticks while neither player is in this room
	private boolean waitTicks(int limit)
	{
		if (firstPlayer.room != room && secondPlayer.room != room)
		{
			if (++waitCounter >= limit)
			{
				return true;
			}
		}
		else {
			waitCounter = 0;
		}
		return false;
	}

	public final boolean isDocking(Player other)
	{
		if (state == 4 && dockTarget == other)
		{
			return true;
		}
		return false;
	}

	public final boolean isLoading(Player other)
	{
		if (state == 3 && loadingTarget == other)
			return true;
		return false;
	}

	public final boolean isIdle()
	{
		if (state == 0 || state == 13)
			return true;
		return false;
	}

	public final boolean isEngaged()
	{
		// States 11 and above cover dying, exiting and gone.
		if (state < 11)
			return true;
		return false;
	}

	private boolean isReadyTarget(Player target)
	{
		if (isInRoom(target) && target.isIdle())
			return true;
		return false;
	}

	private boolean isInRoom(Player target)
	{
		if (target.room == room && target.present)
			return true;
		return false;
	}

	private boolean isNear(Point point)
	{
		if (GameView.absDouble(x - point.x) < nearX
				&& GameView.absDouble(y - point.y) < nearY)
		{
			return true;
		}
		return false;
	}

	private boolean hasCargo(Player target)
	{
		if (isInRoom(target) && target.vent != null)
			return true;
		return false;
	}

	private boolean isFreeAndClear(Player target)
	{
		if (isInRoom(target)
			&& target.vent == null
			&& !room.map.obstructed(this, target, 20D, (byte)4))
		{
			return true;
		}
		return false;
	}

	private boolean isReachable(Player target)
	{
		if (isFreeAndClear(target) && isNear(target))
		{
			return true;
		}
		return false;
	}

	private Player findFreePlayer()
	{
		if (isInRoom(firstPlayer) && firstPlayer.vent == null)
		{
			return firstPlayer;
		}

		if (isInRoom(secondPlayer) && secondPlayer.vent == null)
		{
			return secondPlayer;
		}

		return null;
	}

	private void setTargetPosition(Point point)
	{
		targetX = point.x;
		targetY = point.y;
	}

	/**
	 * Pops the next queued waypoint into targetX/targetY; returns false when the queue is used up,
	 * leaving the target unchanged.
	 */
	private boolean advanceQueue()
	{
		if (waypoints.size() > waypointIndex)
		{
			setTargetPosition((Point)waypoints.elementAt(waypointIndex));
			++waypointIndex;
			return true;
		}

		return false;
	}

	/**
	 * A player inside a vent is never approachable. A player in another room counts only if some
	 * spot from its scan is unobstructed, and that spot is left in scratchPoint.
	 */
	private boolean tryApproach(Player wreck)
	{
		if (wreck.vent == null)
		{
			if (isInRoom(wreck))
			{
				return true;
			}

			if (wreck.present)
			{
				boolean free = false;
				wreck.beginScan(room);
				// endScan must run after every beginScan, even when a spot is found early.
				while (!free && wreck.nextSpot(scratchPoint))
				{
					free = !room.map.obstructed(this, scratchPoint, 20D, (byte)3);
				}

				wreck.endScan();
				return free;
			}
		}
		return false;
	}

	private boolean tryAddWaypoint(Point point)
	{
		if (checkPath(point))
		{
			advanceQueue();
			return true;
		}
		return false;
	}

	/**
	 * Prefers a routed door from room.nextDoor; if no path to it exists, falls back to a single
	 * waypoint at the given door, which fails when door is null.
	 */
	private boolean queueTarget(Door door)
	{
		Door routedTarget;
		if ((routedTarget = room.nextDoor(door)) != null && queueDoor(routedTarget))
		{
			advanceQueue();
			currentTarget = routedTarget;
			return true;
		}

		return setSingleTarget(door);
	}

	/**
	 * Replaces the whole queue; returns false with an empty queue and a null currentTarget when
	 * door is null.
	 */
	private boolean setSingleTarget(Door door)
	{
		clearQueue();
		currentTarget = door;

		if (door != null)
		{
			waypoints.addElement(door.getEntry());
			return true;
		}

		return false;
	}

	/**
	 * While attackTarget is in this room the route heads through the door toward it; otherwise it
	 * follows nextDoor. The direct fallback is used only when focusPlayer shares this room.
	 */
	private boolean queueFallback(Door preferred)
	{
		Door routedTarget = null;

		Entity threat = findCurrentThreat();
		if (threat != null)
		{
			routedTarget = room.doorToward(this, threat);
		}
		else {
			routedTarget = room.nextDoor(preferred);
		}

		if (routedTarget != null && queueDoor(routedTarget))
		{
			advanceQueue();
			currentTarget = routedTarget;
			return true;
		}

		if (focusPlayer.room == room)
		{
			return setSingleTarget(preferred);
		}
		return false;
	}

	private Entity findCurrentThreat()
	{
		if (attackTarget.room == room)
		{
			return attackTarget;
		}
		return null;
	}

	private void clearQueue()
	{
		waypoints.removeAllElements();
		waypointIndex = 0;
	}

	/**
	 * Paths to the door entry, then appends the exit so the ship walks through the door.
	 */
	private boolean queueDoor(Door door)
	{
		if (checkPath(door.getEntry()))
		{
			waypoints.addElement(door.getExit());
			return true;
		}
		return false;
	}

	/**
	 * Clears the queue first, so any queued waypoints are lost whether or not a path is found; on
	 * success the point itself is appended as the final waypoint.
	 */
	private boolean checkPath(Point point)
	{
		clearQueue();
		boolean reachable = false;

		// State 7 only tries layer 3; other states try layer 2 first and fall back to layer 3.
		if (state == 7)
		{
			reachable = room.map.findPath(this, point, (byte)3, waypoints);
		}
		else {
			RoomMap map = room.map;
			if (!map.findPath(this, point, (byte)2, waypoints))
			{
				reachable = map.findPath(this, point, (byte)3, waypoints);
			}
			else {
				reachable = true;
			}
		}

		if (reachable)
		{
			waypoints.addElement(point);
			return true;
		}

		return false;
	}

	private boolean tryTarget(Door door)
	{
		if (queueTarget(door))
		{
			startSeeking();
			turning = false;
			turnLimit = 12D;
			return true;
		}
		return false;
	}

	private void startSeeking()
	{
		fleeing = false;
		setSpeed(walkSpeed);
		state = 1;
		frameTime = 0;
	}

	private boolean startLoading(Player target)
	{
		if (!target.inDoorway)
		{
			faceTarget(target);
			claimPlayer(target);

			// Each 80 units of distance adds one step into loadTimes, capped at the last entry,
			// e.g. a distance of 170 gives index 2 and 35 ticks.
			int dist = (int)(GameView.sqrt(distanceSq((Point)target)) / 80D);
			int ticksIdx = loadTimes.length - 1;
			ticksIdx = dist > ticksIdx ? ticksIdx : dist;

			loadTicks = loadTimes[ticksIdx];

			loadingTarget = target;
			dockTarget = null;
			refreshLook();
			state = 3;

			if (isVisible())
			{
				sound.play(20);
			}

			return true;
		}

		return false;
	}

	private void claimPlayer(Player target)
	{
		if (Room.watchedPlayer == target)
		{
			Room.transferWatch(target, this);
		}

		target.setPose(2);
	}

	private void faceTarget(Player target)
	{
		face((Point)target);
		frame = 9 + direction;
		frameTime = 0;
	}

	private void startChase(Player target)
	{
		dockTarget = target;
		attackTarget = null;
		setSpeed(walkSpeed);
		state = 2;
	}

	private void startAttack(Player target)
	{
		super.setPose(15);
		frame = 18;
		frameTime = 0;
		dockTarget = null;
		attackTarget = target;
		state = 6;

		if (target.carrier == null)
		{
			target.face((Point)eyePoint);
			target.setExpression(fearLook);
		}

		say(148, 50);

		if (isVisible())
		{
			sound.play(21);
		}
	}

	private void startRelocate(Player target)
	{
		dockTarget = target;
		faceTarget(target);
		setSpeed(9D);
		turning = false;
		state = 10;
		target.setPose(3);
		target.freeze();

		if (isVisible())
		{
			sound.play(20);
		}
	}

	public final boolean canPickUp(Player target)
	{
		if (isAffordable(target, buyLimits[level]))
		{
			return acceptTarget(target.room.nextDoor(null));
		}
		return false;
	}

	/**
	 * Level 3 in the home room skips the chance roll when canAct holds.
	 */
	public final boolean canDeliver(Player target)
	{
		if ((canAct(target) && level == 3 && target.room == world.homeRoom)
				|| isAffordable(target, cargoPrices[level]))
		{
			return placeInRoom(target.room);
		}
		return false;
	}

	public final boolean canRefuel(Player target)
	{
		if (canAct(target)
			&& (level == 3
				|| world.activeRoom == target.room
				|| (alertTimer == 0
					&& isAffordable(target, repairCosts[level]))))
		{
			Post fuelEvt = (Post)target.room.map.objects.first((byte)1);
			guard(fuelEvt);
			return true;
		}
		return false;
	}

	private boolean canAct(Player target)
	{
		if (director.hunting && state == 0 && target.canBeCaught() && !target.room.dark)
		{
			return true;
		}
		return false;
	}

	private boolean isAffordable(Player target, double cost)
	{
		if (canAct(target))
		{
			if (claimSector == target.room)
			{
				return true;
			}
			return rollChance(target, cost);
		}
		return false;
	}

	/**
	 * Returns true when game.random(points) is at most 100, where points = cost scaled by room
	 * chanceFactor and target luck, so a larger cost means a smaller chance.
	 */
	private boolean rollChance(Player target, double cost)
	{
		double modCost = cost;
		// A target that is not standing halves the part of the cost above 100, e.g. 3000 becomes
		// 100 + 2900 * 0.5 = 1550, making the roll easier.
		if (!target.standing)
		{
			modCost = 100D + (cost - 100D) * 0.5D;
		}
		// In the active room, unless it is the start room, the cost shrinks linearly from full to
		// zero over 800 ticks since recordStartTime, e.g. 400 ticks elapsed halves it.
		if (target.room == world.activeRoom && world.activeRoom != world.startRoom)
		{
			double elapsed = Clock.ticks - startTime;
			// Clamping keeps scaleFactor from going negative; after 800 ticks the cost is 0 and is
			// then raised to 1.
			if (elapsed > 800D)
				elapsed = 800D;
			double scaleFactor = (800D - elapsed) / 800D;
			modCost *= scaleFactor;
		}
		int playerPoints = (int)(modCost * target.room.chanceFactor * target.luck);
		// game.random needs a positive bound; with a bound of 1 the roll is at most 100, so the
		// chance always succeeds.
		if (playerPoints <= 0)
			playerPoints = 1;

		if (game.random(playerPoints) <= 100)
		{
			return true;
		}
		return false;
	}

	public final boolean acceptTarget(Door target)
	{
		if (target != null && !target.getDestination().dark)
		{
			enterRoom(target.room);
			target.enter(this);
			if (tryTarget(target))
			{
				clearClaim();
				return true;
			}
		}
		return false;
	}

	private boolean placeInRoom(Room targetSector)
	{
		enterRoom(targetSector);
		boolean found = false;
		byte[] layers = Tiles.walkable;
		Room eventSector = targetSector;
		Cell cell = new Cell();

		// Tries free cells until one does not overlap an entity. On failure the position is
		// reverted, and the room entered by enterRoom is left as it is.
		Vector bases = eventSector.freeCells();
		while (bases.size() > 0)
		{
			if (!eventSector.pickCell(bases, layers, cell))
			{
				break;
			}

			setPosition(Room.cellToX(cell.col), Room.cellToY(cell.row));
			if (!eventSector.map.entities.overlaps(this))
			{
				found = true;
				break;
			}
		}

		if (found && tryTarget((Door)null))
		{
			clearClaim();
			return true;
		}

		revertPosition();
		return false;
	}

	public final boolean flankTarget(Player target)
	{
		if (target.standing && !target.inDoorway && !target.room.locked)
		{
			Point point = new Point();
			Entity threat = target.room.findThreat();

			RoomMap map = target.room.map;

			double startX = target.x + game.randomOffset();
			double startY = target.y + game.randomOffset();

			double angle = target.angle + 180D;

			double limit = angle + 360D;

			// Tries 16 spots every 22.5 degrees on a circle of radius 164 around the target,
			// starting behind it, skipping spots within 131.2 of the room's threat.
			while (angle < limit)
			{
				// This factor converts degrees to radians.
				double rad = angle * 0.017453292519943295;
				point.x = startX + GameView.sin(rad) * 164D;
				point.y = startY - GameView.cos(rad) * 164D;
				if (!map.occupied(point, target, 20D, (byte)3)
						&& (threat == null
							|| GameView.distance(point.x, point.y, threat.x, threat.y)
								> 131.20000000000002D))
				{
					enterRoom(target.room);
					setPosition(point.x, point.y);
					clearClaim();

					startRelocate(target);
					if (focusPlayer != target)
					{
						director.announce(target.nameMessage, 50);
					}

					return true;
				}

				angle += 22.5D;
			}
		}
		return false;
	}

	public final void guard(Post event)
	{
		dockEvent = event;
		enterRoom(dockEvent.room);
		// Places the ship at a fixed offset from the post so it stands in front of it.
		setPosition(dockEvent.x + 1D, dockEvent.y + 21D);
		clearClaim();
		guardingFlag = world.activeRoom == room;

		frame = 19;
		state = 8;
	}

	public final void dieIn(Room sector)
	{
		state = 11;
		frame = 22;
		frameTime = 0;
		// Starts past 70 so the death sequence's alert and detach steps never fire for a ship
		// placed dead.
		deathTimer = 71;
		enterRoom(sector);
		setPosition(sector.centerX(), sector.centerY());
		clearClaim();
	}

	public final void notice(Player payerShp)
	{
		if (state == 8)
		{
			if (payerShp.isIdle() || level == 3 || rollChance(payerShp, 200D))
			{
				if (level == 3)
				{
					scheduleStrike(40);
				}

				else
				{
					scheduleStrike(20);
				}
			}
			else {
				say(147, 50);
			}

			if (payerShp.isIdle() || payerShp.isEngaged())
			{
				return;
			}

			claimPlayer(payerShp);
		}
		else {
			alertTimer = 300;
			if (state == 0
				&& rollChance(payerShp, 600D)
				&& flankTarget(payerShp))
			{
				return;
			}

			if (isEngaged())
			{
				payerShp.shout(109);
			}
		}
	}

	public final boolean canHandle(Vent tower)
	{
		if ((state != 1 && state != 2 && state != 3
				&& state != 4 && state != 5 && state != 6
					&& state != 7 && state != 10)
				|| !super.canHandle(tower))
		{
			return false;
		}
		return true;
	}

	/**
	 * Triggers the post only once; repeat calls only restart the delay.
	 */
	public final void scheduleStrike(int delay)
	{
		if (!dockEvent.isTriggered())
		{
			dockEvent.trigger();
		}
		eventTimer = delay;
		frame = 20;
		state = 9;
	}

	public final boolean onContact(Entity unit)
	{
		if (!isEngaged())
			return false;
		switch (unit.kind)
		{
			case 3:
			case 9:
			case 10:
			case 11:
			case 12:
			case 14:
			case 15:
			case 16:
			case 17: {
				// Bounces 135 degrees away from the side the obstacle is on, then lets steer turn
				// back gradually.
				if (GameView.angleDiff(angle, GameView.angleTo(unit.x - x, unit.y - y)) > 0D)
				{
					angle = GameView.normalizeAngle(angle - 135D);
				}
				else {
					angle = GameView.normalizeAngle(angle + 135D);
				}

				turning = true;
				break;
			}
			case 4: {
				((Lever)unit).target.toggle();
				break;
			}
			case 5: {
				((Button)unit).target.activate();
				break;
			}
			case 6:
			case 7: {
				Player vessel = (Player)unit;
				if (vessel.present)
				{
					if (vent != null || inDoorway || vessel.inDoorway)
						break;
					switch (state)
					{
						case 1:
						case 2:
						case 3:
						case 5:
						case 6:
						case 7: {
							if (vessel.powered)
							{
								harvest(vessel);
							}
							else {
								unit.onContact(this);
							}
							return true;
						}
						case 4:
						case 10: {
							if (!vessel.powered)
							{
								if (!vessel.inDoorway)
								{
									faceTarget(vessel);
									dockTarget = vessel;
									fleeing = false;
									dockCounter = 0;
									Room.setMusic(1);

									vessel.setPose(2);
									grip.hold(vessel);
									refreshLook();

									if (isVisible())
									{
										sound.play(20);
									}

									state = 5;
								}
							}
							else {
								harvest(vessel);
							}
							return true;
						}
						default:
							break;
					}
				}
				else {
					tryTarget((Door)null);
				}
				break;
			}
			case 72:
			case 74:
			case 76:
			case 77: {
				switch (state)
				{
					case 1:
					case 2:
					case 4:
					case 7: {
						// The reaction runs only after 5 quiet ticks, but every hit restarts the
						// cooldown, so steady fire triggers it just once.
						if (fireCooldown == 0)
						{
							fleeing = true;
							if (carrier == null)
							{
								setExpression(painLook);
							}
							unit.onContact(this);
							say(145 + game.random(2), 20);
						}
						fireCooldown = 5;
						break;
					}
					default:
						break;
				}
				break;
			}
			default:
				break;
		}

		return false;
	}

	public final boolean blocked(double x, double y)
	{
		RoomMap ai = room.map;
		EntityList vs = ai.entities;
		Vector excluded = touched;

		boolean reachable = false;

		int index = 0;
		// Stops as soon as EntityList.busy is nonzero. Entities flagged as removed are dropped in
		// place, and the index is not advanced because removeAt shifts the list.
		while (index < vs.count && EntityList.busy == 0)
		{
			Entity other = (Entity)vs.items[index];
			if (vs.removed.contains(other))
			{
				vs.removed.removeElement(other);
				vs.removeAt(index);
				continue;
			}

			// Each entity is handled once per touched list, so onContact is not repeated for the
			// same overlap.
			if (other.kind != 1 && this != other && other.contains(x, y) && !excluded.contains(other))
			{
				excluded.addElement(other);
				if (other.onContact(this))
				{
					reachable = true;
					break;
				}
			}
			index++;
		}

		if (reachable || ai.walls.blocks(x, y) || ai.furniture.blocks(x, y))
		{
			return true;
		}

		return room.map.isBlocked(x, y);
	}

	public final void draw()
	{
		switch (state)
		{
			case 0:
			case 13:
				return;
			case 6: {
				double drawX = x + jitter(6.0);
				double drawY = y + jitter(6.0);
				drawAt(drawX, drawY);
				drawProxy(drawX, drawY);
				return;
			}
			case 8:
				if (dockEvent.isTriggered())
				{
					super.draw();
					return;
				}
				break;
			case 11:
				if (deathTimer > 20)
				{
					drawDeath();
					return;
				}
				break;
			case 12:
				if (exitTimer > 30)
				{
					super.draw();
					return;
				}
				break;
			default:
				super.draw();
				if (frame != 18 && frame != 20)
				{
					// While fleeing, the ship overlay is drawn only for frames that have an entry
					// in the proxy table.
					if (fleeing && state != 3 && state != 5 && state != 10)
					{
						if (frame < frameIndexes.length)
						{
							shipProxy.x = x;
							shipProxy.y = y;
							shipProxy.frame = frame;
							shipProxy.draw();
						}
					}
					break;
				}
				drawProxy(x, y);
				return;
		}
	}

	private void drawProxy(double drawX, double drawY)
	{
		shipProxy.x = drawX;
		shipProxy.y = drawY;
		shipProxy.frame = 9;
		shipProxy.draw();
	}

	public final void drawShadow()
	{
		// The shadow is skipped one tick in every 50, and always while inside a vent.
		if (vent == null && game.tick % 50 != 0)
		{
			switch (state)
			{
				case 8:
				case 11:
				case 12:
				case 13:
					return;
				default:
					shadow.x = x;
					shadow.y = y;
					shadow.frame = frame;
					shadow.frameTime = frameTime;
					shadow.draw();
					break;
			}
		}
	}

	public final void updateFrame()
	{
		// Direction 4 keeps the previous frame.
		if (direction != 4)
		{
			frame = 0 + direction;
		}
	}

	/**
	 * Each explicit speed change also re-rolls the cruise limit around the new base.
	 */
	public final void setSpeed(double speed)
	{
		super.setSpeed(speed);
		baseSpeed = speed;
		resetRoute();
	}

	public final void onTargetLost(Player target)
	{
		switch (state)
		{
			case 2:
			case 4: {
				if (target == dockTarget)
				{
					resetFully();
				}
				break;
			}
			case 3: {
				if (target == loadingTarget)
				{
					resetFully();
					return;
				}
				break;
			}
			default:
				break;
		}
	}

	private void resetRoute()
	{
		cruiseLimit = baseSpeed + jitter(5D);
		wanderTimer = 10 + game.random(20);
	}

	private void steer()
	{
		if (carrier == null)
		{
			double dx = targetX - x;
			double dy = targetY - y;
			switch (state)
			{
				case 1:
				case 7:
					// skip waypoints that are already close
					while (true)
					{
						double distSq;
						if ((distSq = dx * dx + dy * dy) > 1450.0)
						{
							break;
						}
						if (!advanceQueue())
						{
							if (distSq <= 144.0)
							{
								if (state == 1)
								{
									queueTarget((Door)null);
								}
								else {
									queueFallback((Door)null);
								}
							}
							break;
						}
						dx = targetX - x;
						dy = targetY - y;
					}
					break;
				default:
					break;
			}
			double heading = GameView.angleTo(dx, dy);
			if (turning)
			{
				double delta;
				// The heading change per tick is clamped to plus or minus turnLimit degrees. The
				// first tick after turning is cleared snaps straight to the heading.
				if ((delta = GameView.angleDiff(angle, heading)) > turnLimit)
				{
					delta = turnLimit;
				}
				if (delta < -turnLimit)
				{
					delta = -turnLimit;
				}
				angle = GameView.normalizeAngle(angle + delta);
			}
			else {
				angle = heading;
				turning = true;
			}
			updateHeading();
			direction = directionTable[headingIndex];
		}
		else {
			followCarrier();
			direction = carrierDirection;
			if (direction == 4)
			{
				return;
			}
			angle = directionAngles[direction];
		}
		double speed = this.speed;
		if (room.dark)
		{
			speed *= 0.7;
		}
		double rad;
		double stepX = GameView.sin(rad = angle * 0.017453292519943295) * speed;
		double stepY = -GameView.cos(rad) * speed;
		// Every 10 to 29 ticks the cruise limit is re-rolled, and the speed eases toward it by
		// 0.05 each tick.
		if (wanderTimer > 0 && --wanderTimer == 0)
		{
			resetRoute();
		}
		if (cruiseLimit > this.speed)
		{
			super.setSpeed(this.speed + 0.05);
		}
		else {
			super.setSpeed(this.speed - 0.05);
		}
		move(stepX, stepY);
		if (state == 10)
		{
			frame = 9 + direction;
		}
		else {
			updateFrame();
		}
		// lastDoor is read before moving and door checks, so the door just passed is known even
		// after it changes.
		Door door = lastDoor;
		boolean passed;
		if (inDoorway)
		{
			passed = passDoor();
		}
		else {
			if (state != 10)
			{
				room.checkDoors(this);
			}
			passed = false;
		}
		if (passed)
		{
			// Reads as ((state != 7 && room.dark) || room.mode == 1), since && binds tighter than
			// ||.
			if (state != 7 && room.dark || room.mode == 1)
			{
				clearQueue();
				setTargetPosition(door.getExit());
				turning = false;
				if ((state == 4 || state == 2) && isVisible())
				{
					dockTarget.shout(108);
					dockTarget.reset();
					sound.play(21);
					return;
				}
			}
			else {
				switch (state)
				{
					case 1:
						queueTarget(door);
						return;
					case 2:
						break;
					case 4:
						if (dockTarget.room != room)
						{
							turning = false;
						}
						break;
					case 7:
						queueFallback(door);
						return;
					default:
						return;
				}
				Room next;
				if ((next = door.getDestination()).dark)
				{
					dockTarget.stopFollow();
					if (room.findExit() != null)
					{
						tryTarget(door);
						return;
					}
					// The claim remembers this room as claimSector. State 0 restores the ship here
					// after 500 to 1999 ticks unless the first player is still in the claimed
					// room.
					if (dockTarget == firstPlayer || firstPlayer.room == next && firstPlayer.standing && !firstPlayer.isIdle())
					{
						claimOwner = next;
						claimSector = room;
						returnTimer = 500 + game.random(1500);
						resetFully();
						return;
					}
					if (!tryTarget(door))
					{
						resetFully();
						return;
					}
				}
				else if (hasCargo(dockTarget) && (!rollChance(dockTarget, 200.0) || !tryCapture(dockTarget.vent)) && !tryTarget(door))
				{
					resetFully();
					return;
				}
			}
		}
	}

	private void approachTarget()
	{
		if (fleeing || carrier != null)
		{
			steer();
			return;
		}

		// The pursued player is drained a little every tick of the approach.
		dockTarget.drain(0.04D);

		if (dockTarget.kind == 6)
		{
			if (isFreeAndClear(firstPlayer))
			{
				if (firstPlayer.isIdle())
				{
					if (isNear(firstPlayer))
					{
						startAttack(firstPlayer);
						return;
					}
				}
				else if (tryApproach(firstPlayer))
				{
					if (isNear(firstPlayer))
					{
						if (startLoading(firstPlayer))
						{
							return;
						}
					}
					else {
						startChase(firstPlayer);
					}
				}
			}
		}
		else if (isReachable(secondPlayer) && secondPlayer.isIdle())
		{
			startAttack(secondPlayer);
			return;
		}

		Player target = dockTarget;

		if (carrier == null)
		{
			if (!dockTarget.present)
			{
				dockTarget.reset();
				tryTarget((Door)null);
			}
			else
			{
				if (dockTarget.isIdle() && isReachable(dockTarget))
				{
					startAttack(dockTarget);
					return;
				}

				if (hasCargo(dockTarget))
				{
					if (!tryCapture(dockTarget.vent))
					{
						tryTarget((Door)null);
					}
				}
				else {
					Player candidate = dockTarget;
					if (isInRoom(candidate) && candidate.vent == null
							&& !room.map.obstructed(this, candidate, 20D, (byte)3))
					{
						setTargetPosition((Point)dockTarget);
					}
					else {
						boolean nearby = false;
						if (target.present)
						{
							target.beginScan(room);
							while (!nearby && target.nextSpot(scratchPoint))
							{
								nearby = !room.map.obstructed(this, scratchPoint, 20D, (byte)3);
							}

							target.endScan();
						}

						if (nearby)
						{
							setTargetPosition(scratchPoint);
						}
						else if (isInRoom(dockTarget) && !tryAddWaypoint(dockTarget))
						{
							dockTarget.reset();
							tryTarget((Door)null);
						}
					}
				}
			}
		}
		steer();
	}

	/**
	 * Routes to the vent entrance and returns to seeking mode.
	 */
	private boolean tryCapture(Vent target)
	{
		if (tryAddWaypoint(target.getEntrance()))
		{
			startSeeking();
			return true;
		}
		return false;
	}

	private void harvest(Player hunter)
	{
		sound.play(21);
		state = 11;
		frame = 22;
		frameTime = 0;
		deathTimer = 0;
		stopMoving();
		hunter.setState((byte)31);
		hunter.setExpression(struggleLook);
		hunter.collapse();
		emitDust();
		Room.setMusic(1);
		director.alert();
		hunter.release();
		refreshLook();
	}

	public final void calmDown()
	{
		direction = 7;
		angle = directionAngles[direction];
		updateFrame();
		startSeeking();
		setExpression(restLook);
	}

	public final void resetFully()
	{
		// States 12 and 13 are final and are never reset here.
		if (state < 12)
		{
			dockTarget = null;
			attackTarget = null;
			loadingTarget = null;
			lastDoor = null;
			currentTarget = null;
			waitCounter = 0;
			Room.setMusic(1);

			vent = null;
			clearPath();
			revertPosition();

			inDoorway = false;
			fleeing = false;
			dockEvent = null;
			turnLimit = 12D;
			state = 0;
		}
	}

	public final void emitDust()
	{
		burst(x, y + 4D, 30D, 24D, 8D, false);
	}

	public final boolean canBid(Player payerShp, Vent tower)
	{
		if (!tower.occupied
				&& isAffordable(payerShp, bidCosts[level]))
		{
			enterRoom(tower.room);
			setPosition(tower.x, tower.y + 4D);
			if (tryTarget((Door)null))
			{
				clearClaim();
				return true;
			}

			revertPosition();
			return false;
		}
		return false;
	}

	public final boolean isBidAllowed(Player target)
	{
		if (isAffordable(target, reserveFunds[level]))
			return flankTarget(target);
		return false;
	}

	private void clearClaim()
	{
		claimSector = null;
		claimOwner = null;
		returnTimer = 0;

		frameTime = 0;
		refreshLook();
	}
}
