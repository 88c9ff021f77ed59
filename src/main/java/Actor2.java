abstract class Actor2 extends BaseCanvas {
    byte kind;
    short x;
    short y;

    public Actor2(byte kindCode) {
        kind = kindCode;
    }

    /**
     * Coordinates are truncated toward zero into shorts, so fractions are dropped.
     */
    public Actor2(byte kindCode, double xPos, double yPos) {
        kind = kindCode;
        x = (short)xPos;
        y = (short)yPos;
    }
}
