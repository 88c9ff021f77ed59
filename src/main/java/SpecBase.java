/**
 * Holds a kind code and a position, truncating coordinates to short so that 12.9 becomes 12.
 */
abstract class SpecBase extends GameObject {
    byte kind;
    short x;
    short y;

    public SpecBase(byte kindCode) {
        kind = kindCode;
    }

    public SpecBase(byte kindCode, double xPos, double yPos) {
        kind = kindCode;
        x = (short)xPos;
        y = (short)yPos;
    }
}
