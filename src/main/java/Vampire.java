/*
 * Vampire is a Pawn run by the state machine in tick(). State is set by startSeeking (1),
 * startChase (2), startLunge (3), the end of state 3 (4), a player contact (5), startAttack (6),
 * the end of state 6 (7), guard (8), scheduleStrike (9), startRelocate (10), killedBy and dieIn
 * (11), a strike on a doubled player (12) and the end of dying (13); resetFully returns it to 0.
 * Outside callers bring it into play through the try methods and notice, which pass per-level
 * costs to rollChance. Routes are waypoint vectors built by checkPath and queueDoor and followed
 * by steer, which also handles doors; onCollide and collidesAt turn contact into kills, bites and
 * turns.
 */
import java.util.Vector;

final class Vampire extends Pawn
{
	/**
	 * Overlay frames drawn over the body, with overlayFrameTable mapping an animation to frame
	 * indices: animations 0 to 8 give the flight overlay and 9 the overlay drawOverlay uses; entry
	 * 4 is null and updateFrame never sets animation 4.
	 */
	private static double[] overlayOffsetX = {
		-8, 4, -19, -20, -21, -18, -20, -18, -20
	};
	private static double[] overlayOffsetY = {
		-41, -44, -42, -44, -41, -42, -41, -42, -57
	};
	private static int[] overlaySpriteIds = {
		111, 112, 113, 112, 111, 115, 114, 115, 127
	};
	private static int[] frameFlags = {
		0, 0, 0, 2, 2, 2, 0, 0, 0
	};
	private static int[][] overlayFrameTable = {
		{3}, {2}, {1}, {4}, null, {0}, {5}, {6}, {7}, {8}
	};
	/**
	 * Body frames per animation: 0 to 8 follow the direction (4 null), 9 to 17 are 9 plus a
	 * direction as set by faceTarget and in state 10 (13 null), 18 is set by startAttack, 19 by
	 * guard, 20 by scheduleStrike, 21 by the exit in state 9 and 22 by killedBy and dieIn.
	 */
	private static int[][] bodyFrameTable = {
		{3}, {2}, {1}, {4}, null, {0}, {5}, {6}, {7}, {14, 15}, {12, 13}, {10, 11},
		{16, 17}, null, {8, 9}, {18, 19}, {20, 21}, {22, 23}, {6}, {24},
		{24}, {25}, {26, 27, 28}
	};
	/**
	 * Parallel per-frame body tables of 29 entries each, matching the highest frame index 28 used
	 * in bodyFrameTable.
	 */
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
	/**
	 * Every one of the 29 body frames shares this one box.
	 */
	private static final Bounds defaultBounds = new Bounds(-15, -20, 30, 30);
	private static final Bounds[] boundsTable = {
		defaultBounds, defaultBounds, defaultBounds, defaultBounds, defaultBounds, defaultBounds, defaultBounds,
		defaultBounds, defaultBounds, defaultBounds, defaultBounds, defaultBounds, defaultBounds, defaultBounds,
		defaultBounds, defaultBounds, defaultBounds, defaultBounds, defaultBounds, defaultBounds, defaultBounds,
		defaultBounds, defaultBounds, defaultBounds, defaultBounds, defaultBounds, defaultBounds, defaultBounds,
		defaultBounds
	};
	/**
	 * updateBounds places area around the vampire with this larger box, separate from the
	 * per-frame body box.
	 */
	private static final Bounds arenaBounds = new Bounds(-100, -100, 200, 180);
	/**
	 * Shadow frames per animation, read in drawShadow with the body's animation; the 33-entry
	 * shadow tables below are indexed by these values, the largest being 32.
	 */
	private static final int[][] shadowFrameTable = {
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
	/**
	 * Wing sprites for backWing and frontWing, which drawDeath draws under the body.
	 */
	private static int[] wingSpriteIds = {
		142, 143, 144
	};
	/**
	 * Per-axis limits for isNear: both the absolute x gap and the absolute y gap must be below
	 * them.
	 */
	public static double nearX;
	public static double nearY;

	/**
	 * Static, so a change made by one ship applies to every Vampire.
	 */
	private static double turnLimit = 12;
	/**
	 * Costs per level, indexed by Controls.levelIndex 0 to 3 and passed to rollChance, where a
	 * larger cost is a rarer success; at equal factors a door entry at 70000 is far rarer than a
	 * room entry at 3250.
	 */
	private static double[] roomEntryOdds = {
		3250, 3000, 3000, 2500
	};
	private static double[] doorEntryOdds = {
		70000, 60000, 60000, 50000
	};
	private static double[] flankOdds = {
		250000, 50000, 40000, 140000
	};
	private static double[] closetOdds = {
		1000, 900, 800, 700
	};
	private static double[] coffinOdds = {
		250, 230, 230, 230,
	};
	/**
	 * Wind-up ticks for state 3, chosen by distance band in startLunge: under 80 units waits 45
	 * ticks, 240 units or more waits 30.
	 */
	private static final int[] lungeDelays = {
		45, 40, 35, 30
	};

	/**
	 * When false, the next steer snaps angle straight onto the course and sets it true; when true,
	 * each steer turns at most turnLimit degrees.
	 */
	private boolean turning = false;
	private boolean fleeing;
	/**
	 * The point steer heads for; advanceQueue copies each waypoint here.
	 */
	private double targetX;
	private double targetY;
	/**
	 * Route built by checkPath as path points followed by the goal; waypointIndex is the next
	 * entry advanceQueue takes.
	 */
	private Vector waypoints = new Vector();
	private int waypointIndex;
	/**
	 * Door the current route leads through, compared in state 7 so the same escape door is not
	 * queued again each tick.
	 */
	private Door targetDoor;
	/**
	 * lungeTarget is the actor waited on in state 3; prey is the one chased, lunged at, bitten or
	 * closed on in states 2, 4, 5 and 10; attackTarget is the one grabbed in states 6 and 7.
	 */
	private Actor lungeTarget;
	private Actor prey;
	private Actor attackTarget;
	/**
	 * Reused by tryApproach and approachTarget to receive rewound history points.
	 */
	private Point scratchPoint = new Point(0.0, 0.0);
	/**
	 * lungeDelay counts down state 3, waitCounter belongs to waitTicks, hitCooldown blocks
	 * repeated hits from kinds 72 to 77, biteTicks paces state 5, eventTimer state 9, deathTimer
	 * state 11 and exitTimer state 12.
	 */
	private int lungeDelay;
	private int waitCounter;
	private int hitCooldown;
	/**
	 * returnTimer, returnRoom and watchedRoom form a claim set by steer when the prey escapes into
	 * a dark room; while it runs, state 0 puts the vampire back in returnRoom once the boy leaves
	 * watchedRoom.
	 */
	private int returnTimer;
	/**
	 * Ticks until resetRoute rolls a new cruiseLimit.
	 */
	private int wanderTimer;
	private int spawnGrace;
	private int biteTicks;
	private int eventTimer;
	private int deathTimer;
	private int alertTimer;
	private int exitTimer;
	private Room returnRoom;
	private Room watchedRoom;
	private Coffin coffin;
	/**
	 * Whether the vampire sits in the house's stand room; state 8 strikes when this changes.
	 */
	private boolean guardingFlag;
	/**
	 * 1 while a cutscene runs the ship (set by FirstVampireSequence, ScriptedSequence and
	 * IntroSequence); the post then stays guarded with no hero in the room.
	 */
	int cutsceneMode;
	/**
	 * Moves the dying body in state 11 when no script runs.
	 */
	private OrbitMover shaker;

	/**
	 * Drawn over the body for the flight pose and for animations 18 and 20; enterRoom keeps its
	 * world in step.
	 */
	private AnimatedSprite overlaySprite = new AnimatedSprite(null, 0, 0, overlayOffsetX, overlayOffsetY, overlaySpriteIds, frameFlags, overlayFrameTable);
	/**
	 * steer moves speed by 0.05 a call toward cruiseLimit, which resetRoute rolls around
	 * cruiseSpeed.
	 */
	private double cruiseSpeed;
	private double cruiseLimit;

	/**
	 * Tick of recordStartTime; in the stand room, rollChance lowers the cost as up to 800 ticks
	 * pass after it.
	 */
	private int startTime;

	/**
	 * Scripts of (direction, ticks) pairs: the victim held still in fear or in the bite (renewed
	 * every 20 ticks while it lasts), and the ship's own pauses.
	 */
	private static final byte[] fearLook = {4, 30};
	private static final byte[] struggleLook = {4, 20};
	private static final byte[] painLook = {4, 10};
	private static final byte[] restLook = {4, 40};

	/**
	 * Drops one pickup of kind 41 plus the level index at the vampire's position, using the spots
	 * findSpots collects.
	 */
	private void dropTreasure()
	{
		Vector pack = new Vector();
		world.findSpots(pack, this, 5, false);

		Pickup unit;
		unit = (Pickup)new EntitySpec((byte)(41 + Controls.levelIndex), x, y).createActor(world);
		dropItem(pack, unit);
	}

	/**
	 * Keeps area placed around the vampire after each body box update.
	 */
	public final void updateBounds()
	{
		super.updateBounds();
		area.setAround(this, arenaBounds);
	}

	/**
	 * A flight already running under a script is kept; otherwise fleeing follows the room's
	 * darkness on each call.
	 */
	private void updateFleeing()
	{
		if (!fleeing || script == null)
		{
			fleeing = world.dark;
		}
	}

	private void spawnEffect()
	{
		// The effect appears 8 units above the vampire and is started at once.
		FloatingSprite effect = new FloatingSprite(world, x, y - 8);
		effect.onStart();
	}

	public final void onEvent(GameObject event, int value)
	{
	}

	/**
	 * Body tables, kind 78 and the shadow sprite go to Pawn; the wings reuse HoveringEnemy's
	 * tables with wingSpriteIds.
	 */
	public Vampire()
	{
		super(
			frameOffsetsA, frameOffsetsB, frameIds, frameKinds, bodyFrameTable, boundsTable,
			(byte)78,
			new AnimatedSprite(null, 0, 0, spriteOffsetsA, spriteOffsetsB, spriteIds, spriteKinds, shadowFrameTable),
			6, 14, 11
		);
		// State 0: idle and not drawn.
		state = 0;
		shaker = new OrbitMover(this, 4);
		backWing = new AnimatedSprite(world, 0, 0, HoveringEnemy.accelX, HoveringEnemy.accelY, wingSpriteIds, HoveringEnemy.frameOffsets, HoveringEnemy.laneIndices);
		frontWing = new AnimatedSprite(world, 0, 0, HoveringEnemy.speed, HoveringEnemy.accelY, wingSpriteIds, HoveringEnemy.stepCounts, HoveringEnemy.laneIndices);
		speechStyle = fonts[12];
		imageSlot = 319;
	}

	/**
	 * Also clears the game's introduction flag and moves its time to Integer.MAX_VALUE, so canAct
	 * fails until vampireIntroduced is set again.
	 */
	public final void reset()
	{
		alertTimer = 0;
		gameplay.vampireIntroduced = false;
		gameplay.vampireIntroTime = Integer.MAX_VALUE;
		state = 0;
	}

	public final void clearTargets()
	{
		site = null;
		world = null;
	}

	/**
	 * In state 11 the vampire goes into the movers list instead of the contact layer; onEnd
	 * applies the same test to remove it from the matching list.
	 */
	public final void onStart()
	{
		super.onStart();
		if (state != 11)
		{
			world.grid.layer.add(this);
		}
		else {
			world.grid.movers.add(this);
		}
		updateBounds();
	}

	public final void onEnd()
	{
		if (state != 11)
		{
			world.grid.layer.markForRemoval(this);
		}
		else {
			world.grid.movers.markForRemoval(this);
		}
		super.onEnd();
	}

	/**
	 * overlaySprite follows the room so it draws in the same world.
	 */
	public final void enterRoom(Room sector)
	{
		super.enterRoom(sector);
		overlaySprite.world = sector;
		updateBounds();
	}

	/**
	 * Inside a closet, tick waits out 300 ticks of spawnGrace before trying to leave.
	 */
	public final void bind(Closet tower)
	{
		super.bind(tower);
		spawnGrace = 300;
	}

	public final void recordStartTime()
	{
		startTime = Controls.frameTicks;
	}

	public final boolean isActive()
	{
		return isEngaged() && state != 0 && state != 8;
	}

	public final void tick()
	{
		// Runs only while updated is false and sets it at the end, so a second call does nothing
		// until the flag is cleared.
		if (!updated)
		{
			if (alertTimer > 0)
			{
				--alertTimer;
			}

			if (hitCooldown > 0)
			{
				--hitCooldown;
			}

			// Inside a closet (site set): once spawnGrace is spent it opens the closet and leaves
			// if any door is open and a route is queued, otherwise it resets to idle.
			if (site != null)
			{
				if (spawnGrace > 0)
				{
					--spawnGrace;
				}
				else
				{
					if (world.anyOpenDoor(null) != null && tryTarget(null))
					{
						site.open();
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
					// Idle: a pending claim expires when returnTimer reaches 0; before that, if
					// the boy is no longer in watchedRoom, the vampire is put back into
					// returnRoom.
					case 0: {
						if (returnTimer > 0)
						{
							if (--returnTimer == 0)
							{
								returnRoom = null;
								watchedRoom = null;
								break;
							}

							if (watchedRoom != boy.world)
							{
								placeInRoom(returnRoom);
								returnRoom = null;
								watchedRoom = null;
								returnTimer = 0;
							}
						}
						break;
					}
					// Seeking gives up after 500 ticks with no player in the room, follows its
					// route, and picks no target while fleeing or scripted.
					case 1: {
						updateFleeing();
						if (waitTicks(500))
						{
							resetFully();
							break;
						}

						steer();

						if (fleeing || script != null)
						{
							break;
						}

						// Target order: the girl, then the boy, when in play and reachable; else
						// the first free player or its partner if approachable; else the boy, then
						// the girl, if approachable.
						Actor location;
						if (isReadyTarget(girl) && isReachable(girl))
						{
							location = girl;
						}
						else if (isReadyTarget(boy) && isReachable(boy))
						{
							location = boy;
						}
						else {
							Actor free = findFreePlayer();
							if (free != null)
							{
								if (!tryApproach(free))
								{
									free = free.getPartner();
									location = tryApproach(free) ? free : null;
								}
								else {
									location = free;
								}
							}
							else if (tryApproach(boy))
							{
								location = boy;
							}
							else if (tryApproach(girl))
							{
								location = girl;
							}
							else {
								location = null;
							}
						}

						// A target not in play is lunged at when reachable or chased when only
						// approachable; one in play is grabbed when reachable.
						if (location != null)
						{
							if (!location.isInPlay())
							{
								if (tryApproach(location))
								{
									if (isReachable(location))
									{
										startLunge(location);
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
					// Chasing gives up after 200 ticks with no player in the room and turns into a
					// wind-up once the prey is reachable, approachable and not in play.
					case 2: {
						updateFleeing();
						if (waitTicks(200))
						{
							resetFully();
							break;
						}

						if (!fleeing && script == null)
						{
							Actor chased = prey;
							if (isReachable(chased) && !chased.isInPlay() && tryApproach(chased))
							{
								startLunge(prey);
								break;
							}
						}

						approachTarget();
						break;
					}
					// Faces the target while lungeDelay runs, then lunges at speed 7.5 with that
					// target as prey.
					case 3: {
						if (--lungeDelay > 0)
						{
							faceTarget(lungeTarget);
							break;
						}

						prey = lungeTarget;
						setSpeed(7.5D);
						state = 4;
						break;
					}
					case 4: {
						updateFleeing();

						// A lunge lasts 200 ticks with no player in the room, or 400 at the boy,
						// who also gets an effect every 8 frames.
						int timeLimit = 200;
						if (prey == boy)
						{
							timeLimit = 400;
							if ((view.frameCount & 7) == 0)
							{
								spawnEffect();
							}
						}

						if (waitTicks(timeLimit))
						{
							prey.resetTurnState();
							resetFully();
							break;
						}

						approachTarget();
						break;
					}
					// Every 20 ticks advanceFrame is tried: while it returns false the prey
					// struggles again, and once it returns true the bite ends, a hittable prey is
					// handed to chaseCarrier and the vampire seeks a route.
					case 5: {
						++biteTicks;
						if (biteTicks % 20 == 0)
						{
							if (!advanceFrame())
							{
								if (prey == boy)
								{
									spawnEffect();
									spawnEffect();
								}

								prey.playSequence(struggleLook);
								if (isInWatchedRoom())
								{
									soundPool.play(22);
								}
							}
							else
							{
								if (prey != null && prey.canBeHit)
								{
									prey.chaseCarrier();
								}

								updateFrame();
								tryTarget(null);
								playSequence(struggleLook);
							}
						}
						break;
					}
					// Once stateTimer runs out, the grab becomes flight (state 7) only if a
					// fallback route is queued; turnLimit 24 is static, so it holds for every
					// Vampire.
					case 6: {
						--stateTimer;
						if (stateTimer <= 0)
						{
							if (queueFallback(null))
							{
								fleeing = true;
								turning = false;
								turnLimit = 24D;
								clearScript();
								// If the view follows the victim, it moves to the vampire.
								if (Room.followed == attackTarget)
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
						// Flight ends after 200 ticks with no player in the room.
						if (waitTicks(200))
						{
							attackTarget.exclaim(157);
							// The victim is carried off, unless it is down or hidden by now.
							if (attackTarget.targetable)
							{
								attackTarget.enterCarryState();
							}
							releaseWatch(attackTarget);
							resetFully();
							break;
						}

						// A victim that can no longer be hit is dropped and the vampire seeks
						// again.
						if (!attackTarget.canBeHit)
						{
							tryTarget(null);
							break;
						}

						// While the victim shares the room, the vampire heads for the door away
						// from it, queuing each new door only once.
						CollidableSprite threat = findCurrentThreat();
						if (threat != null)
						{
							Door door = world.doorAwayFrom(this, threat);
							if (door != null && targetDoor != door && queueDoor(door))
							{
								advanceQueue();
								targetDoor = door;
							}
						}

						if (script != null)
						{
							steer();
							break;
						}

						// If the victim is here and not in play, lunge when near, or chase when
						// only approachable.
						if (isInRoom(attackTarget) && !attackTarget.isInPlay())
						{
							if (tryApproach(attackTarget))
							{
								if (isNear(attackTarget))
								{
									if (startLunge(attackTarget))
									{
										break;
									}
								}
								else {
									startChase(attackTarget);
								}
							}
						}
						else if (world.anyOpenDoor(null) == null)
						{
							// With no open door, closets within a squared distance of 25000 that
							// it cannot enter are scanned; only the first such closet gets a
							// 5000-cost roll and the scan stops either way; on success the vampire
							// goes inside and closes it.
							PathGrid map = world.grid;
							map.layer.cursor = 0;

							Closet ca;
							do
							{
								if ((ca = (Closet)map.layer.findNext((byte)3)) != null
										&& ca.distanceSquared(this) < 25000D && !canEnter(ca))
								{
									if (rollChance(attackTarget, 5000D))
									{
										x = ca.x;
										ca.addPawn(this);
										if (ca.isOpen())
										{
											ca.close();
										}

										break states;
									}
									ca = null;
								}
							} while (ca != null);
						}

						steer();
						break;
					}
					// With a free player in the room, entering or leaving the stand room toggles
					// guardingFlag and strikes in 20 ticks; otherwise each tick rolls a strike at
					// cost 50000 with the coffin open, or 100000 closed, raised to 400000 when an
					// armored, hittable player is here, which makes a strike rarer.
					case 8: {
						Actor ship = findFreePlayer();
						if (ship != null)
						{
							boolean prevGuarding = guardingFlag;
							guardingFlag = GameObject.house.standRoom == world;
							if (prevGuarding != guardingFlag)
							{
								scheduleStrike(20);
								break;
							}

							if (coffin.isOpen())
							{
								if (rollChance(ship, 50000D))
								{
									scheduleStrike(20);
								}
							}
							else {
								boolean hostile = false;

								if (ship.armored && ship.canBeHit)
								{
									hostile = true;
								}
								else {
									Actor partner = ship.getPartner();
									if (isInRoom(partner) && partner.armored && partner.canBeHit)
									{
										hostile = true;
									}
								}

								double threshold = hostile ? 400000D : 100000D;

								if (rollChance(ship, threshold))
								{
									scheduleStrike(20);
								}
							}
							break;
						}
						// With no free player, guarding ends unless cutsceneMode holds it.
						if (cutsceneMode == 0)
						{
							resetFully();
						}
						break;
					}
					// Once eventTimer runs out, a player within a squared distance of 9025 (95
					// units) is picked.
					case 9: {
						--eventTimer;
						if (eventTimer > 0)
						{
							break;
						}

						double best = Double.MAX_VALUE;
						if (isInRoom(boy))
						{
							best = distanceSquared(boy);
						}

						double dist2 = Double.MAX_VALUE;
						if (isInRoom(girl))
						{
							dist2 = distanceSquared(girl);
						}

						Actor chosen = null;

						// With both in range, a doubled or in-play player is preferred, the boy
						// first; if neither is, the nearer wins and a tie goes to the boy.
						if (best <= 9025D)
						{
							if (dist2 <= 9025D)
							{
								if (!boy.hasDoubleEffect() && !boy.isInPlay())
								{
									if (!girl.hasDoubleEffect() && !girl.isInPlay())
									{
										chosen = best <= dist2 ? boy : girl;
									}
									else {
										chosen = girl;
									}
								}
								else {
									chosen = boy;
								}
							}
							else {
								chosen = boy;
							}
						}
						else if (dist2 <= 9025D)
						{
							chosen = girl;
						}

						// A doubled player drives the vampire out (state 12, an 80-tick exit) for
						// 500 points, an armored one kills it for 500, and any other is closed on
						// through startRelocate.
						if (chosen != null)
						{
							if (chosen.hasDoubleEffect())
							{
								soundPool.play(21);
								state = 12;
								animation = 21;
								frame = 0;
								exitTimer = 80;

								gameplay.showTimedText(167, 160);
								Room.setMusic(1);
								gameplay.armTimeout();

								updateBounds();
								Actor.score += 500;
							}
							else if (chosen.armored)
							{
								killedBy(chosen);
								Actor.score += 500;
							}
							else {
								startRelocate(chosen);
							}
							break;
						}

						// No one in range: face direction 7 and seek a route.
						direction = 7;
						angle = directionAngles[direction];
						updateFrame();
						tryTarget(null);
						break;
					}
					// Closes on the prey while it is targetable in this room; otherwise seeks, and
					// resets when no route is found.
					case 10: {
						if (prey.targetable && prey.world == world)
						{
							setTargetPosition(prey);
							steer();
						}
						else if (!tryTarget(null))
						{
							resetFully();
						}
						break;
					}
					// From killedBy (deathTimer 0): treasure at 20, animation from 21 to 69,
					// removal at 70; dieIn starts at 71, so the animation runs with no treasure
					// and never reaches 70.
					case 11: {
						++deathTimer;
						if (deathTimer == 20)
						{
							dropTreasure();
						}
						else if (deathTimer == 70)
						{
							// onEnd runs while state is still 11, so it removes the vampire from
							// the movers list.
							onEnd();
							state = 13;
							gameplay.showTimedText(166, 240);
							soundPool.clear();
							soundPool.play(7);
						}
						else if (deathTimer > 20)
						{
							if (script != null)
							{
								stepScript();
							}
							else {
								shaker.tick();
							}
							advanceFrame();
							updatePosition();
						}
						break;
					}
					// An 80-tick exit: dust at 30, when draw stops showing the body, and treasure
					// at 0.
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
								dropTreasure();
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
		// A player in the room resets the count, so the limit needs that many ticks in a row;
		// resetFully also zeroes it.
		if (boy.world != world && girl.world != world)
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

	public final boolean isLunging(Actor other)
	{
		return state == 4 && prey == other;
	}

	public final boolean isAboutToLunge(Actor other)
	{
		return state == 3 && lungeTarget == other;
	}

	public final boolean isIdle()
	{
		return state == 0 || state == 13;
	}

	/**
	 * States 11 and up are dying, leaving and finished.
	 */
	public final boolean isEngaged()
	{
		return state < 11;
	}

	private boolean isReadyTarget(Actor target)
	{
		return isInRoom(target) && target.isInPlay();
	}

	private boolean isInRoom(Actor target)
	{
		return target.world == world && target.isActive();
	}

	private boolean isNear(Point point)
	{
		return GameView.absDouble(x - point.x) < nearX
				&& GameView.absDouble(y - point.y) < nearY;
	}

	/**
	 * site set means the target is inside a closet in this room.
	 */
	private boolean isHidingHere(Actor target)
	{
		return isInRoom(target) && target.site != null;
	}

	private boolean isFreeAndClear(Actor target)
	{
		// Free in this room with no layer-4 obstacle within 20 between them.
		return isInRoom(target)
			&& target.site == null
			&& !world.grid.hasObstacle(this, target, 20D, (byte)4);
	}

	private boolean isReachable(Actor target)
	{
		return isFreeAndClear(target) && isNear(target);
	}

	private Actor findFreePlayer()
	{
		if (isInRoom(boy) && boy.site == null)
		{
			return boy;
		}

		if (isInRoom(girl) && girl.site == null)
		{
			return girl;
		}

		return null;
	}

	private void setTargetPosition(Point point)
	{
		targetX = point.x;
		targetY = point.y;
	}

	/**
	 * Returns false when the route is used up, leaving the last target in place.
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
	 * A target elsewhere is approachable when a point of its rewound history is clear on layer 3,
	 * and scratchPoint is left at that point; a target in a closet never is.
	 */
	private boolean tryApproach(Actor wreck)
	{
		if (wreck.site == null)
		{
			if (isInRoom(wreck))
			{
				return true;
			}

			if (wreck.isActive())
			{
				boolean free = false;
				wreck.startRewind(world);
				while (!free && wreck.popHistory(scratchPoint))
				{
					free = !world.grid.hasObstacle(this, scratchPoint, 20D, (byte)3);
				}

				wreck.clearRewind();
				return free;
			}
		}
		return false;
	}

	/**
	 * checkPath rebuilds the queue, so the old route is lost either way; on success the first
	 * waypoint becomes the target.
	 */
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
	 * Prefers the route through world.nextDoor(door); if it cannot be queued, heads straight for
	 * door itself.
	 */
	private boolean queueTarget(Door door)
	{
		Door routedTarget;
		if ((routedTarget = world.nextDoor(door)) != null && queueDoor(routedTarget))
		{
			advanceQueue();
			targetDoor = routedTarget;
			return true;
		}

		return setSingleTarget(door);
	}

	/**
	 * Replaces the whole queue; returns false with an empty queue and a null targetDoor when
	 * door is null.
	 */
	private boolean setSingleTarget(Door door)
	{
		clearQueue();
		targetDoor = door;

		if (door != null)
		{
			waypoints.addElement(door.getCenter());
			return true;
		}

		return false;
	}

	/**
	 * While attackTarget is in this room the route heads through the door toward it; otherwise it
	 * follows nextDoor. The direct fallback is used only when player shares this room.
	 */
	private boolean queueFallback(Door preferred)
	{
		Door routedTarget = null;

		CollidableSprite threat = findCurrentThreat();
		if (threat != null)
		{
			routedTarget = world.doorAwayFrom(this, threat);
		}
		else {
			routedTarget = world.nextDoor(preferred);
		}

		// The door away from the victim, or nextDoor(preferred), is used when a path to it exists.
		if (routedTarget != null && queueDoor(routedTarget))
		{
			advanceQueue();
			targetDoor = routedTarget;
			return true;
		}

		if (player.world == world)
		{
			return setSingleTarget(preferred);
		}
		return false;
	}

	private CollidableSprite findCurrentThreat()
	{
		if (attackTarget.world == world)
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
	 * The route runs to the door's centre and then to its end point, so the vampire goes through
	 * the door.
	 */
	private boolean queueDoor(Door door)
	{
		if (checkPath(door.getCenter()))
		{
			waypoints.addElement(door.getEndPoint());
			return true;
		}
		return false;
	}

	/**
	 * In state 7 only layer 3 is searched, otherwise layer 2 first and then 3; the queue is
	 * cleared first, so a failure leaves it empty.
	 */
	private boolean checkPath(Point point)
	{
		clearQueue();
		boolean reachable = false;

		if (state == 7)
		{
			reachable = world.grid.findPath(this, point, (byte)3, waypoints);
		}
		else {
			PathGrid map = world.grid;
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

	/**
	 * On a route, starts seeking with a snap turn and puts the shared turnLimit back to 12.
	 */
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

	/**
	 * setSpeed also rolls a new cruiseLimit.
	 */
	private void startSeeking()
	{
		fleeing = false;
		setSpeed(baseSpeed);
		state = 1;
		frame = 0;
	}

	private boolean startLunge(Actor target)
	{
		if (!target.inDoorway)
		{
			faceTarget(target);
			claimPlayer(target);

			// Each 80 units of distance adds one step into lungeDelays, capped at the last entry,
			// e.g. a distance of 170 gives index 2 and 35 ticks.
			int dist = (int)(GameView.squareRoot(distanceSquared(target)) / 80D);
			int ticksIdx = lungeDelays.length - 1;
			ticksIdx = dist > ticksIdx ? ticksIdx : dist;

			lungeDelay = lungeDelays[ticksIdx];

			lungeTarget = target;
			prey = null;
			updateBounds();
			state = 3;

			if (isInWatchedRoom())
			{
				soundPool.play(20);
			}

			return true;
		}

		return false;
	}

	/**
	 * Moves the view from the target to the vampire when it was following the target, then calls
	 * the target's startAttack(2).
	 */
	private void claimPlayer(Actor target)
	{
		if (Room.followed == target)
		{
			Room.transferWatch(target, this);
		}

		target.startAttack(2);
	}

	/**
	 * Uses the 9-plus-direction animation from frame 0.
	 */
	private void faceTarget(Actor target)
	{
		face(target);
		animation = 9 + direction;
		frame = 0;
	}

	/**
	 * Chasing drops any grabbed victim and moves at baseSpeed.
	 */
	private void startChase(Actor target)
	{
		prey = target;
		attackTarget = null;
		setSpeed(baseSpeed);
		state = 2;
	}

	/**
	 * The victim turns to face the vampire and holds fearLook only when no script drives it; the
	 * sound plays only when the room is watched.
	 */
	private void startAttack(Actor target)
	{
		super.startAttack(15);
		animation = 18;
		frame = 0;
		prey = null;
		attackTarget = target;
		state = 6;

		if (target.script == null)
		{
			target.face(this);
			target.playSequence(fearLook);
		}

		say(148, 50);

		if (isInWatchedRoom())
		{
			soundPool.play(21);
		}
	}

	/**
	 * Closes in at speed 9 with a snap turn, after the target's startAttack(3) and resetAim.
	 */
	private void startRelocate(Actor target)
	{
		prey = target;
		faceTarget(target);
		setSpeed(9D);
		turning = false;
		state = 10;
		target.startAttack(3);
		target.resetAim();

		if (isInWatchedRoom())
		{
			soundPool.play(20);
		}
	}

	/**
	 * Enters through the door that world.nextDoor(null) gives for the target's room.
	 */
	public final boolean tryEnterByDoor(Actor target)
	{
		if (passesAppearRoll(target, doorEntryOdds[Controls.levelIndex]))
		{
			return enterByDoor(target.world.nextDoor(null));
		}
		return false;
	}

	public final boolean tryAppearInRoom(Actor target)
	{
		// On level 3 the home room skips the roll as long as canAct holds.
		if ((canAct(target) && Controls.levelIndex == 3 && target.world == GameObject.house.homeRoom)
				|| passesAppearRoll(target, roomEntryOdds[Controls.levelIndex]))
		{
			return placeInRoom(target.world);
		}
		return false;
	}

	public final boolean tryGuardCoffin(Actor target)
	{
		// Level 3 or the stand room guards without a roll; otherwise the roll waits until
		// alertTimer is 0.
		if (canAct(target)
			&& (Controls.levelIndex == 3
				|| GameObject.house.standRoom == target.world
				|| (alertTimer == 0
					&& passesAppearRoll(target, coffinOdds[Controls.levelIndex]))))
		{
			// The coffin is the first kind-1 entry in the target's room layer.
			Coffin fuelEvt = (Coffin)target.world.grid.layer.findFirst((byte)1);
			guard(fuelEvt);
			return true;
		}
		return false;
	}

	private boolean canAct(Actor target)
	{
		// Only an introduced, idle vampire acts, and only on a hittable target in a lit room.
		return gameplay.vampireIntroduced && state == 0 && target.canBeHit && !target.world.dark;
	}

	private boolean passesAppearRoll(Actor target, double cost)
	{
		if (canAct(target))
		{
			// When the target is in returnRoom the roll is skipped.
			if (returnRoom == target.world)
			{
				return true;
			}
			return rollChance(target, cost);
		}
		return false;
	}

	/**
	 * Returns true when random.nextRandomInt(points) is at most 100, where points = cost scaled by room
	 * chanceFactor and target luck, so a larger cost means a smaller chance.
	 */
	private boolean rollChance(Actor target, double cost)
	{
		double modCost = cost;
		// Against a target that is not targetable, the cost above 100 is halved, e.g. 3250 becomes
		// 1675.
		if (!target.targetable)
		{
			modCost = 100D + (cost - 100D) * 0.5D;
		}
		// In the stand room, unless it is also the start room, the cost falls linearly with ticks
		// since startTime: halved after 400, 0 after 800, when the roll always passes.
		if (target.world == GameObject.house.standRoom && GameObject.house.standRoom != GameObject.house.startRoom)
		{
			double elapsed = Controls.frameTicks - startTime;
			if (elapsed > 800D)
				elapsed = 800D;
			double scaleFactor = (800D - elapsed) / 800D;
			modCost *= scaleFactor;
		}
		int playerPoints = (int)(modCost * target.world.chanceFactor * target.damageMult);
		// view.nextRandomInt needs a positive bound; with a bound of 1 the roll is at most 100, so the
		// chance always succeeds.
		if (playerPoints <= 0)
			playerPoints = 1;

		return view.nextRandomInt(playerPoints) <= 100;
	}

	/**
	 * A dark destination fails; otherwise the vampire enters, is brought out of the door and seeks
	 * on from it.
	 */
	public final boolean enterByDoor(Door target)
	{
		if (target != null && !target.getDestination().dark)
		{
			enterRoom(target.world);
			target.bringOut(this);
			if (tryTarget(target))
			{
				clearClaim();
				return true;
			}
		}
		return false;
	}

	/**
	 * Tries free cells until one does not overlap an entity; without such a cell or a route, the
	 * vampire is put off the room.
	 */
	private boolean placeInRoom(Room targetSector)
	{
		enterRoom(targetSector);
		boolean found = false;
		byte[] layers = House.walkable;
		Cell cell = new Cell();

		Vector bases = targetSector.freeCells();
		while (bases.size() > 0)
		{
			if (!targetSector.nextCell(bases, layers, cell))
			{
				break;
			}

			setPosition(Room.cellToX(cell.column), Room.cellToY(cell.row));
			if (!overlapsEntity())
			{
				found = true;
				break;
			}
		}

		if (found && tryTarget(null))
		{
			clearClaim();
			return true;
		}

		revertPosition();
		return false;
	}

	public final boolean flankTarget(Actor target)
	{
		// Only for a targetable target outside doorways in an unlocked room.
		if (target.targetable && !target.inDoorway && !target.world.isLocked)
		{
			Point point = new Point();
			CollidableSprite threat = target.world.findThreat();

			PathGrid map = target.world.grid;

			// Starts from the target plus a random jitter and tests 16 points 164 units away, 22.5
			// degrees apart, beginning straight behind the target's facing.
			double startX = target.x + view.nextRandomDouble();
			double startY = target.y + view.nextRandomDouble();

			double angle = target.angle + 180D;

			double limit = angle + 360D;

			while (angle < limit)
			{
				double rad = angle * 0.017453292519943295;
				point.x = startX + GameView.cosine(rad) * 164D;
				point.y = startY - GameView.sine(rad) * 164D;
				// A point must be clear on layer 3 and more than 131.2 units (0.8 of 164) from the
				// room's threat, if any.
				if (!map.hasObstacle(point, target, 20D, (byte)3)
						&& (threat == null
							|| GameView.distance(point.x, point.y, threat.x, threat.y)
								> 131.20000000000002D))
				{
					enterRoom(target.world);
					setPosition(point.x, point.y);
					clearClaim();

					startRelocate(target);
					if (player != target)
					{
						// The text shows only when the target is not the player.
						gameplay.showTimedText(target.hurtTextId, 50);
					}

					return true;
				}

				angle += 22.5D;
			}
		}
		return false;
	}

	/**
	 * Sits just below the coffin, 1 right and 21 down, in state 8 with animation 19.
	 */
	public final void guard(Coffin event)
	{
		coffin = event;
		enterRoom(coffin.world);
		setPosition(coffin.x + 1D, coffin.y + 21D);
		clearClaim();
		guardingFlag = GameObject.house.standRoom == world;

		animation = 19;
		state = 8;
	}

	/**
	 * Puts the dying body at the room centre with deathTimer 71.
	 */
	public final void dieIn(Room sector)
	{
		state = 11;
		animation = 22;
		frame = 0;
		deathTimer = 71;
		enterRoom(sector);
		setPosition(sector.centerX(), sector.centerY());
		clearClaim();
	}

	public final void notice(Actor payerShp)
	{
		// While guarding: a player in play, level 3 or a 200-cost roll brings a strike (40 ticks
		// on level 3, else 20); a player neither in play nor doubled is also claimed.
		if (state == 8)
		{
			if (payerShp.isInPlay() || Controls.levelIndex == 3 || rollChance(payerShp, 200D))
			{
				if (Controls.levelIndex == 3)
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

			if (payerShp.isInPlay() || payerShp.hasDoubleEffect())
			{
				return;
			}

			claimPlayer(payerShp);
		}
		else {
			// Otherwise alertTimer 300 holds off the coffin roll in tryGuardCoffin, and an idle
			// vampire may flank after a 600-cost roll.
			alertTimer = 300;
			if (state == 0
				&& rollChance(payerShp, 600D)
				&& flankTarget(payerShp))
			{
				return;
			}

			if (isEngaged())
			{
				payerShp.exclaim(109);
			}
		}
	}

	public final boolean canEnter(Closet tower)
	{
		// Only in the hunting states 1 to 7 and 10, and only if Pawn allows it.
		return (state == 1 || state == 2 || state == 3
				|| state == 4 || state == 5 || state == 6
					|| state == 7 || state == 10)
				&& super.canEnter(tower);
	}

	public final void scheduleStrike(int delay)
	{
		// Opens the coffin if closed and strikes when eventTimer runs out.
		if (!coffin.isOpen())
		{
			coffin.open();
		}
		eventTimer = delay;
		animation = 20;
		state = 9;
	}

	public final boolean onCollide(CollidableSprite unit)
	{
		// Has no effect outside states 0 to 10; returns true only for a player contact it handled.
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
			case 17:
			case 18: {
				// Turns 135 degrees away from the side the obstacle lies on; with turning set,
				// steer turns back gradually.
				if (GameView.signedAngleDifference(angle, GameView.angleOf(unit.x - x, unit.y - y)) > 0D)
				{
					angle = GameView.normalizeAngle(angle - 135D);
				}
				else {
					angle = GameView.normalizeAngle(angle + 135D);
				}

				turning = true;
				break;
			}
			// Contact with a closet door toggles the closet; contact with a closet front opens it.
			case 4: {
				Closet closet = ((ClosetDoor)unit).closet;
				if (closet.isOpen())
				{
					closet.close();
				}
				else {
					closet.open();
				}
				break;
			}
			case 5: {
				((ClosetFront)unit).closet.open();
				break;
			}
			case 6:
			case 7: {
				Actor vessel = (Actor)unit;
				if (vessel.isActive())
				{
					// No effect while the vampire is in a closet or either is in a doorway.
					if (site != null || inDoorway || vessel.inDoorway)
						break;
					switch (state)
					{
						case 1:
						case 2:
						case 3:
						case 5:
						case 6:
						case 7: {
							// An armored player kills the vampire; otherwise the player's own
							// onCollide runs.
							if (vessel.armored)
							{
								killedBy(vessel);
							}
							else {
								unit.onCollide(this);
							}
							return true;
						}
						// A lunging or closing vampire bites an unarmored player outside a
						// doorway, going to state 5.
						case 4:
						case 10: {
							if (!vessel.armored)
							{
								if (!vessel.inDoorway)
								{
									faceTarget(vessel);
									prey = vessel;
									fleeing = false;
									biteTicks = 0;
									Room.setMusic(1);

									vessel.startAttack(2);
									vessel.playSequence(struggleLook);
									updateBounds();

									if (isInWatchedRoom())
									{
										soundPool.play(20);
									}

									state = 5;
								}
							}
							else {
								killedBy(vessel);
							}
							return true;
						}
						default:
							break;
					}
				}
				else {
					// An inactive player only makes the vampire seek again.
					tryTarget(null);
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
						// Contact within 5 ticks of the last one still renews hitCooldown, so a
						// lasting overlap counts only once.
						if (hitCooldown == 0)
						{
							fleeing = true;
							if (script == null)
							{
								playSequence(painLook);
							}
							unit.onCollide(this);
							say(145 + view.nextRandomInt(2), 20);
						}
						hitCooldown = 5;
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

	public final boolean collidesAt(double x, double y)
	{
		PathGrid ai = world.grid;
		SceneLayer vs = ai.layer;

		// Kind-1 entries are skipped; a handled player contact or the grid's blockers make the
		// point blocked.
		boolean reachable = false;

		int index = 0;
		// Entities flagged as removed are dropped in place, and the index is not advanced because
		// removeAt shifts the list.
		while (index < vs.count)
		{
			CollidableSprite other = (CollidableSprite)vs.slots[index];
			if (vs.removals.contains(other))
			{
				vs.removals.removeElement(other);
				vs.removeAt(index);
				continue;
			}

			// Each entity is handled once per touched list, so onCollide is not repeated for the
			// same overlap.
			if (other.kind != 1 && this != other && other.contains(x, y) && !touched.contains(other))
			{
				touched.addElement(other);
				if (other.onCollide(this))
				{
					reachable = true;
					break;
				}
			}
			index++;
		}

		if (reachable || ai.blockers.containsPoint(x, y) || ai.sideDoorBlockers.containsPoint(x, y))
		{
			return true;
		}

		return world.grid.isBlockedAt(x, y);
	}

	public final void draw()
	{
		// States 0 and 13 draw nothing, nor do guarding with the coffin closed, the first 20 ticks
		// of dying or the last 30 ticks of the exit.
		switch (state)
		{
			case 0:
			case 13:
				return;
			// The grab shakes by randomOffset(6) on each axis, with the overlay drawn at the same
			// place.
			case 6: {
				double drawX = x + randomOffset(6.0);
				double drawY = y + randomOffset(6.0);
				drawAt(drawX, drawY);
				drawOverlay(drawX, drawY);
				return;
			}
			case 8:
				if (coffin.isOpen())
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
				// Poses other than 18 and 20 get the flight overlay only while fleeing outside
				// states 3, 5 and 10 and for animations below 9; 18 and 20 get overlay 9.
				if (animation != 18 && animation != 20)
				{
					if (fleeing && state != 3 && state != 5 && state != 10)
					{
						if (animation < overlaySpriteIds.length)
						{
							overlaySprite.x = x;
							overlaySprite.y = y;
							overlaySprite.animation = animation;
							overlaySprite.draw();
						}
					}
					break;
				}
				drawOverlay(x, y);
				return;
		}
	}

	/**
	 * The dying ship is a bat: both wings, then the body over them.
	 */
	private void drawDeath()
	{
		drawWings();
		super.draw();
	}

	private void drawOverlay(double drawX, double drawY)
	{
		overlaySprite.x = drawX;
		overlaySprite.y = drawY;
		overlaySprite.animation = 9;
		overlaySprite.draw();
	}

	public final void drawShadow()
	{
		// No shadow inside a closet, on every 50th frame, or while guarding, dying, leaving or
		// finished.
		if (site == null && view.frameCount % 50 != 0)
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
					shadow.animation = animation;
					shadow.frame = frame;
					shadow.draw();
					break;
			}
		}
	}

	public final void updateFrame()
	{
		// Direction 4 keeps the previous animation.
		if (direction != 4)
		{
			animation = direction;
		}
	}

	/**
	 * cruiseSpeed follows each explicit change; steer's 0.05 steps go through super.setSpeed and
	 * leave it alone.
	 */
	public final void setSpeed(double speed)
	{
		super.setSpeed(speed);
		cruiseSpeed = speed;
		resetRoute();
	}

	public final void onTargetLost(Actor target)
	{
		// Losing the chased, lunged-at or waited-on target resets the vampire.
		switch (state)
		{
			case 2:
			case 4: {
				if (target == prey)
				{
					resetFully();
				}
				break;
			}
			case 3: {
				if (target == lungeTarget)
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
		// The next roll comes in 10 to 29 ticks.
		cruiseLimit = cruiseSpeed + randomOffset(5D);
		wanderTimer = 10 + view.nextRandomInt(20);
	}

	private void steer()
	{
		if (script == null)
		{
			// Without a script the vampire heads for targetX and targetY; with one it takes the
			// script's direction and does not move on direction 4.
			double dx = targetX - x;
			double dy = targetY - y;
			switch (state)
			{
				case 1:
				case 7:
					// skip waypoints that are already close
					while (true)
					{
						// In states 1 and 7, waypoints within about 38 units (squared 1450) are
						// passed; at the end of the route, within 12 units (squared 144), a new
						// route is queued.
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
									queueTarget(null);
								}
								else {
									queueFallback(null);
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
			double course = GameView.angleOf(dx, dy);
			// Turns at most turnLimit degrees per call, so a 90-degree gap with limit 12 becomes a
			// 12-degree turn.
			if (turning)
			{
				double delta;
				if ((delta = GameView.signedAngleDifference(angle, course)) > turnLimit)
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
				angle = course;
				turning = true;
			}
			updateHeading();
			direction = headingDirections[heading];
		}
		else {
			stepScript();
			direction = scriptDirection;
			if (direction == 4)
			{
				return;
			}
			angle = directionAngles[direction];
		}
		// Moves at 0.7 of speed in a dark room.
		double speed = this.speed;
		if (world.dark)
		{
			speed *= 0.7;
		}
		double rad;
		double stepX = GameView.cosine(rad = angle * 0.017453292519943295) * speed;
		double stepY = -GameView.sine(rad) * speed;
		// Speed steps 0.05 per call toward cruiseLimit.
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
		tryMove(stepX, stepY);
		if (state == 10)
		{
			animation = 9 + direction;
		}
		else {
			updateFrame();
		}
		// door holds lastDoor as it was before passDoor runs.
		Door door = lastDoor;
		boolean passed;
		if (inDoorway)
		{
			passed = passDoor();
		}
		else {
			if (state != 10)
			{
				world.checkDoors(this);
			}
			passed = false;
		}
		if (passed)
		{
			// Into darkness outside state 7, or when the room's mode is 1, the vampire drops its
			// route and heads for the door's end point; a chase or lunge seen there alarms the
			// prey.
			if (state != 7 && world.dark || world.mode == 1)
			{
				clearQueue();
				setTargetPosition(door.getEndPoint());
				turning = false;
				if ((state == 4 || state == 2) && isInWatchedRoom())
				{
					prey.exclaim(108);
					prey.resetTurnState();
					soundPool.play(21);
					return;
				}
			}
			else {
				// Otherwise seeking routes on past the door, fleeing queues a fallback, chase and
				// lunge go on below, and other states stop here.
				switch (state)
				{
					case 1:
						queueTarget(door);
						return;
					case 2:
						break;
					case 4:
						if (prey.world != world)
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
				// Into a dark room the view returns to the prey, and the vampire seeks again when
				// any door is open.
				if ((next = door.getDestination()).dark)
				{
					releaseWatch(prey);
					if (world.anyOpenDoor(null) != null)
					{
						tryTarget(door);
						return;
					}
					// The claim remembers this room as returnRoom. State 0 restores the ship here
					// after 500 to 1999 ticks unless the first player is still in the claimed
					// room.
					if (prey == boy || boy.world == next && boy.targetable && !boy.isInPlay())
					{
						watchedRoom = next;
						returnRoom = world;
						returnTimer = 500 + view.nextRandomInt(1500);
						resetFully();
						return;
					}
					if (!tryTarget(door))
					{
						resetFully();
						return;
					}
				}
				else if (isHidingHere(prey) && (!rollChance(prey, 200.0) || !routeToCloset(prey.site)) && !tryTarget(door))
				{
					// Reached when the prey hides in a closet here, the 200-cost roll fails or no
					// closet route exists, and no route on from the door exists.
					resetFully();
					return;
				}
			}
		}
	}

	private void approachTarget()
	{
		// Fleeing or scripted, the vampire only steers.
		if (fleeing || script != null)
		{
			steer();
			return;
		}

		// Each call raises the prey's fear by 0.04.
		prey.addAmbientFear(0.04D);

		// For kind-6 prey the boy is checked: grabbed if in play and near, else lunged at or
		// chased if approachable; for other prey the girl is grabbed if reachable and in play.
		if (prey.kind == 6)
		{
			if (isFreeAndClear(boy))
			{
				if (boy.isInPlay())
				{
					if (isNear(boy))
					{
						startAttack(boy);
						return;
					}
				}
				else if (tryApproach(boy))
				{
					if (isNear(boy))
					{
						if (startLunge(boy))
						{
							return;
						}
					}
					else {
						startChase(boy);
					}
				}
			}
		}
		else if (isReachable(girl) && girl.isInPlay())
		{
			startAttack(girl);
			return;
		}

		Actor target = prey;

		// An inactive prey ends the hunt; a reachable prey in play is grabbed; a closeted one is
		// routed to; a visible one is aimed at directly; else the first clear history point, else
		// a full path.
		if (script == null)
		{
			if (!prey.isActive())
			{
				prey.resetTurnState();
				tryTarget(null);
			}
			else
			{
				if (prey.isInPlay() && isReachable(prey))
				{
					startAttack(prey);
					return;
				}

				if (isHidingHere(prey))
				{
					if (!routeToCloset(prey.site))
					{
						tryTarget(null);
					}
				}
				else {
					if (isInRoom(prey) && prey.site == null
							&& !world.grid.hasObstacle(this, prey, 20D, (byte)3))
					{
						setTargetPosition(prey);
					}
					else {
						boolean nearby = false;
						if (target.isActive())
						{
							target.startRewind(world);
							while (!nearby && target.popHistory(scratchPoint))
							{
								nearby = !world.grid.hasObstacle(this, scratchPoint, 20D, (byte)3);
							}

							target.clearRewind();
						}

						if (nearby)
						{
							setTargetPosition(scratchPoint);
						}
						else if (isInRoom(prey) && !tryAddWaypoint(prey))
						{
							prey.resetTurnState();
							tryTarget(null);
						}
					}
				}
			}
		}
		steer();
	}

	/**
	 * Routes to the closet's anchor and seeks.
	 */
	private boolean routeToCloset(Closet target)
	{
		if (tryAddWaypoint(target.getAnchor()))
		{
			startSeeking();
			return true;
		}
		return false;
	}

	/**
	 * The vampire stops and dies from deathTimer 0; the killer loses an item of kind 31, stands
	 * still and the view returns to it.
	 */
	private void killedBy(Actor hunter)
	{
		soundPool.play(21);
		state = 11;
		animation = 22;
		frame = 0;
		deathTimer = 0;
		stopMoving();
		hunter.removeItemOfKind((byte)31);
		hunter.playSequence(struggleLook);
		hunter.standStill();
		emitDust();
		Room.setMusic(1);
		gameplay.armTimeout();
		releaseWatch(hunter);
		updateBounds();
	}

	/**
	 * Faces direction 7 and pauses in restLook while seeking.
	 */
	public final void calmDown()
	{
		direction = 7;
		angle = directionAngles[direction];
		updateFrame();
		startSeeking();
		playSequence(restLook);
	}

	public final void resetFully()
	{
		// States 12 and 13 are never undone; returnRoom and its timer are kept, so a claim set
		// just before still works.
		if (state < 12)
		{
			prey = null;
			attackTarget = null;
			lungeTarget = null;
			lastDoor = null;
			targetDoor = null;
			waitCounter = 0;
			Room.setMusic(1);

			site = null;
			clearScript();
			revertPosition();

			inDoorway = false;
			fleeing = false;
			coffin = null;
			turnLimit = 12D;
			state = 0;
		}
	}

	public final void emitDust()
	{
		burst(x, y + 4D, 30D, 24D, 8D, false);
	}

	public final boolean tryAppearAtCloset(Actor payerShp, Closet tower)
	{
		// Only an empty closet; without a route the vampire is put off the room again.
		if (tower.pawnsInside.isEmpty()
				&& passesAppearRoll(payerShp, closetOdds[Controls.levelIndex]))
		{
			enterRoom(tower.world);
			setPosition(tower.x, tower.y + 4D);
			if (tryTarget(null))
			{
				clearClaim();
				return true;
			}

			revertPosition();
			return false;
		}
		return false;
	}

	public final boolean tryFlank(Actor target)
	{
		if (passesAppearRoll(target, flankOdds[Controls.levelIndex]))
			return flankTarget(target);
		return false;
	}

	/**
	 * Puts the ship out of reach beyond the room's edge, where nothing touches it.
	 */
	private void revertPosition()
	{
		setPosition(-1000D, -1000D);
	}

	/**
	 * True when the ship's box overlaps anything in its room's contact list.
	 */
	private boolean overlapsEntity()
	{
		SceneLayer layer = world.grid.layer;
		for (int i = 0; i < layer.count; i++)
		{
			CollidableSprite other = (CollidableSprite)layer.slots[i];
			if (other != this && other.intersects(hitBox))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Gives the view back to the hero when it was watching the ship.
	 */
	private void releaseWatch(Actor target)
	{
		if (Room.followed == this)
		{
			Room.follow(target);
		}
	}

	/**
	 * Ends any return claim and refreshes the box on frame 0.
	 */
	private void clearClaim()
	{
		returnRoom = null;
		watchedRoom = null;
		returnTimer = 0;

		frame = 0;
		updateBounds();
	}
}
