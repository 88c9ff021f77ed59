/**
 * Placed spec of kind 2 that keeps a lever's frame, starting at 0.
 */
abstract class LeverSpec extends EntitySpec {
    int frame = 0;

    public LeverSpec(double xPos, double yPos) {
        super((byte)2, xPos, yPos);
    }
}
