/**
 * The size of the bar image (slot 220) in world units, taken when the stage graphics load.
 */
final class ProgressBar {
    static int width;
    static int height;
}
