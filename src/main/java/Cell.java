/**
 * Grid cell with a position and four corner states. Each corner starts at 2, and isComplete is
 * true when all four are at least 2. applyRotation merges another cell's corners into this one
 * through the transitions table, pairing corners according to a quarter-turn direction.
 */
final class Cell {
    byte topLeft = 2;
    byte topRight = 2;
    byte bottomLeft = 2;
    byte bottomRight = 2;
    int row;
    int column;
    int stage = -1;
    /**
     * Indexed by this corner's state, then the other corner's, so states must stay within 0 to 3.
     * Row 3 is all 3s, so a corner at 3 stays 3, and any corner paired with 3 also becomes 3. For
     * example, 1 with 2 gives 1, and 2 with 2 gives 2.
     */
    private static final byte[][] transitions = new byte[][]{{0, 1, 1, 3}, {0, 1, 1, 3}, {0, 1, 2, 3}, {3, 3, 3, 3}};

    public Cell() {
    }

    public Cell(int r, int c) {
        this.row = r;
        this.column = c;
    }

    public Cell(byte topLeft, byte topRight, byte bottomLeft, byte bottomRight) {
        this.topLeft = topLeft;
        this.topRight = topRight;
        this.bottomLeft = bottomLeft;
        this.bottomRight = bottomRight;
    }

    public final boolean isComplete() {
        return this.topLeft >= 2 && this.topRight >= 2 && this.bottomLeft >= 2 && this.bottomRight >= 2;
    }

    // combines every corner with the matching corner of the other cell turned by the given direction
    public final void applyRotation(Cell other, int direction) {
        switch (direction) {
            case 0:
                this.topLeft = transitions[this.topLeft][other.topLeft];
                this.bottomLeft = transitions[this.bottomLeft][other.bottomLeft];
                this.topRight = transitions[this.topRight][other.topRight];
                this.bottomRight = transitions[this.bottomRight][other.bottomRight];
                return;
            case 1:
                // In direction 1, each corner takes the other cell's corner one step around:
                // topLeft from bottomLeft, and bottomRight from topLeft.
                this.topLeft = transitions[this.topLeft][other.bottomLeft];
                this.bottomLeft = transitions[this.bottomLeft][other.topRight];
                this.topRight = transitions[this.topRight][other.bottomRight];
                this.bottomRight = transitions[this.bottomRight][other.topLeft];
                return;
            case 2:
                this.topLeft = transitions[this.topLeft][other.topRight];
                this.bottomLeft = transitions[this.bottomLeft][other.bottomRight];
                this.topRight = transitions[this.topRight][other.topLeft];
                this.bottomRight = transitions[this.bottomRight][other.bottomLeft];
                return;
            case 3:
                this.topLeft = transitions[this.topLeft][other.bottomRight];
                this.bottomLeft = transitions[this.bottomLeft][other.topLeft];
                this.topRight = transitions[this.topRight][other.bottomLeft];
                this.bottomRight = transitions[this.bottomRight][other.topRight];
                return;
            // A direction outside 0 to 3 leaves the cell unchanged.
            default:
                return;
        }
    }
}
