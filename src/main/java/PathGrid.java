import java.util.Vector;

/**
 * Game-world controller that owns the cell grid, the entity lists and the
 * depth sorter, and answers spatial and path queries.
 *
 * <p>The world is divided into 80px cells stored as a byte grid. A value of
 * -1 marks solid terrain, 0 a free cell, 1 a cell temporarily marked while
 * tracing a path, and values of 5 or more count as blocked for
 * {@link #isBlockedAt}.</p>
 */
final class PathGrid extends GameObject {
    Room game;
    private int columns;
    private int rows;
    private double widthPx;
    private double heightPx;
    byte[][] cellGrid;
    EntityList backLayer = new EntityList(500);
    EntityList topLayer = new EntityList(100);
    EntityList frontLayer = new EntityList(100);
    HitBoxList blockers = new HitBoxList();
    HitBoxList sideDoorBlockers = new HitBoxList();
    DepthSorter sorter = new DepthSorter();
    SceneLayer layer = new SceneLayer();
    Overlay movers = new Overlay();
    Vector waypoints = new Vector();

    /**
     * Constructs the game world from the Room parent, extracting grid
     * dimensions. The cellGrid itself is assigned separately.
     */
    public PathGrid(Room game) {
        this.game = game;
        this.columns = this.game.cells.length;
        // Width and height are taken from rows and columns as they stand; cells[0] needs at least
        // one row.
        this.rows = this.game.cells[0].length;
        this.widthPx = columns * 80;
        this.heightPx = rows * 80;
    }

    /**
     * Returns true if any corner of the rectangle lies outside the map
     * or in a solid cell.
     */
    public final boolean hitsRect(BoundingBox hitbox) {
        // A corner off the map or in a solid cell means the box hits.
        if (this.isOffMapOrSolid(hitbox.left, hitbox.top)) {
            return true;
        } else if (this.isOffMapOrSolid(hitbox.right, hitbox.top)) {
            return true;
        } else if (this.isOffMapOrSolid(hitbox.left, hitbox.bottom)) {
            return true;
        } else if (this.isOffMapOrSolid(hitbox.right, hitbox.bottom)) {
            return true;
        } else {
            return false;
        }
    }

    public final boolean isBlockedAt(double x, double y) {
        if (x >= 0.0 && x < this.game.width && y >= 0.0 && y < this.game.height) {
            // Cells at 5 or above count as blocked here; points off the map count as unblocked,
            // unlike hitsRect.
            return this.cellGrid[(int) x / 80][(int) y / 80] >= 5;
        } else {
            return false;
        }
    }

    public final void markCell(double x, double y, byte type) {
        int wIdx = (int) x / 80;
        int hIdx = (int) y / 80;
        // A cell's value can only rise, so a weaker mark never overwrites a stronger one.
        if (this.cellGrid[wIdx][hIdx] < type) {
            this.cellGrid[wIdx][hIdx] = type;
        }
    }

    /** True when the point is outside the map or in a solid (-1) cell. */
    private boolean isOffMapOrSolid(double x, double y) {
        return x < 0.0 || x >= this.game.width || y < 0.0 || y
                >= this.game.height ?
                true :
                this.cellGrid[(int) x / 80][(int) y / 80] == -1;
    }

    /**
     * Finds a path from current to the target point.
     * If the direct line is blocked, traces along walls to collect waypoints,
     * then adds to paint the waypoints reachable by a clear line.
     * Clears temporary marks (value 1) afterwards.
     * When the direct path is open, adds only the target.
     */
    public final boolean findPath(Point current, Point to, byte maxWallType, Vector paint) {
        Point end = current;
        // The line is sampled every 12px against maxWallType.
        if (this.hasObstacle(current, to, 12.0, maxWallType)) {
            Vector waypoints = new Vector();
            if (this.traceWall(waypoints, current, to)) {
                waypoints.addElement(to);
                int wi = 0;

                // The scan runs from the farthest waypoint back to the nearest, taking the first
                // one seen in a clear line. This skips the zig-zag cells in between.
                for (int ri = waypoints.size() - 1; ri >= wi; --ri) {
                    Point wp = (Point) waypoints.elementAt(ri);
                    if (!this.hasObstacle(end, wp, 12.0, maxWallType)) {
                        paint.addElement(wp);
                        end = wp;
                        // continue from this waypoint and rescan from the far end
                        wi = ri + 1;
                        // ri is set to size so that after --ri the scan starts again from the last
                        // waypoint, limited to indices past the chosen one.
                        ri = waypoints.size();
                    }
                }
            }
        } else {
            paint.addElement(to);
        }

        // The 1-marks left by traceWall are reset to 0 on every call. Otherwise later traces would
        // treat those cells as not free.
        for (int ty = 0; ty < this.rows; ++ty) {
            for (int tx = 0; tx < this.columns; ++tx) {
                if (this.cellGrid[tx][ty] == 1) {
                    this.cellGrid[tx][ty] = 0;
                }
            }
        }

        // The result is false when the trace failed or no waypoint could be seen from the start.
        if (paint.size() > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Line-segment marching obstacle checker.
     * Steps from {@code from} towards {@code to} in increments of stepSize and
     * tests each sample against the cell grid.
     * Returns true if the start lies outside the map or any sampled cell
     * value reaches the threshold.
     */
    public final boolean hasObstacle(Point from, Point to, double stepSize, byte threshold) {
        double fromX, posX = fromX = from.x;
        double fromY, posY = fromY = from.y;
        if (!(posX < 0.0) && !(posX >= this.widthPx) && !(posY < 0.0) && !(posY >= this.heightPx)) {
            double deltaX = to.x - fromX;
            double deltaY = to.y - fromY;
            double dist = GameView.squareRoot(deltaX * deltaX + deltaY * deltaY);
            // Example: with dist 100 and step 12 there are 8 samples; the last two are skipped, so
            // neither end cell is tested.
            int samples = (int) (dist / stepSize);
            // Segments under 36px are never tested and report no obstacle.
            if (samples > 2) {
                deltaX /= samples;
                deltaY /= samples;
                samples -= 2;

                for (int i = 0; i < samples; ++i) {
                    if (this.cellGrid[(int) (posX += deltaX) / 80][(int) (posY += deltaY) / 80] >= threshold) {
                        return true;
                    }
                }
            }

            return false;
        } else {
            return true;
        }
    }

    /**
     * Walks cell by cell from the start towards the target, preferring the
     * axis with the larger distance and marking visited free cells with 1.
     * Returns false if the start cell is enclosed.
     */
    private boolean traceWall(Vector wpts, Point fromPx, Point toPx) {
        int startX = (int) fromPx.x / 80;
        int startY = (int) fromPx.y / 80;
        int endX = (int) toPx.x / 80;
        int endY = (int) toPx.y / 80;
        int maxCXM1 = this.columns - 1;
        int maxCYM1 = this.rows - 1;
        int sx = startX;
        int sy = startY;

        while (true) {
            int deltaX = endX - sx;
            int deltaY = endY - sy;
            if (deltaX == 0 && deltaY == 0) {
                return true;
            }

            // A visited free cell is marked 1, so the has* checks (== 0) do not go back into it.
            if (this.cellGrid[sx][sy] == 0) {
                this.cellGrid[sx][sy] = 1;
            }

            boolean hasWest = sx > 0 && this.cellGrid[sx - 1][sy] == 0;
            boolean hasEast = sx < maxCXM1 && this.cellGrid[sx + 1][sy] == 0;
            boolean hasNorth = sy > 0 && this.cellGrid[sx][sy - 1] == 0;
            boolean hasSouth = sy < maxCYM1 && this.cellGrid[sx][sy + 1] == 0;
            boolean trapped = !hasWest && !hasEast && !hasNorth && !hasSouth;
            // When walled in away from the start, the walk restarts from the start with waypoints
            // cleared. The 1-marks stay, which pushes the new walk down other cells.
            if (trapped) {
                if (sx == startX && sy == startY) {
                    return false;
                }

                wpts.removeAllElements();
                sx = startX;
                sy = startY;
            }

            if (!trapped) {
                boolean goWest = endX < sx;
                boolean goNorth = endY < sy;
                // The walk follows the axis with the larger gap first and turns to the other axis
                // when blocked.
                if (GameView.absInt(deltaX) > GameView.absInt(deltaY)) {
                    if (goWest) {
                        if (hasWest) {
                            --sx;
                        } else if (goNorth) {
                            if (hasNorth) {
                                --sy;
                            } else if (hasSouth) {
                                ++sy;
                            } else {
                                ++sx;
                            }
                        } else if (hasSouth) {
                            ++sy;
                        } else if (hasNorth) {
                            --sy;
                        } else {
                            ++sx;
                        }
                    } else if (hasEast) {
                        ++sx;
                    } else if (goNorth) {
                        if (hasNorth) {
                            --sy;
                        } else if (hasSouth) {
                            ++sy;
                        } else {
                            --sx;
                        }
                    } else if (hasSouth) {
                        ++sy;
                    } else if (hasNorth) {
                        --sy;
                    } else {
                        --sx;
                    }
                } else if (goNorth) {
                    if (hasNorth) {
                        --sy;
                    } else if (goWest) {
                        if (hasWest) {
                            --sx;
                        } else if (hasEast) {
                            ++sx;
                        } else {
                            ++sy;
                        }
                    } else if (hasEast) {
                        ++sx;
                    } else if (hasWest) {
                        --sx;
                    } else {
                        ++sy;
                    }
                } else if (hasSouth) {
                    ++sy;
                } else if (goWest) {
                    if (hasWest) {
                        --sx;
                    } else if (hasEast) {
                        ++sx;
                    } else {
                        --sy;
                    }
                } else if (hasEast) {
                    ++sx;
                } else if (hasWest) {
                    --sx;
                } else {
                    --sy;
                }

                // The stored waypoint is the pixel position of the cell just entered, and is not
                // the cell index.
                wpts.addElement(new Point(Room.cellToX(sx), Room.cellToY(sy)));
            }
        }
    }
}
