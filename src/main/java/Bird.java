/**
 * Decorative bird that flips between two images following an eleven-step wing pattern and draws
 * itself four times per frame.
 */
final class Bird extends AnimatedSprite {
    private static int[] frameIds = new int[]{242, 243};
    private static int[][] wingPattern = new int[][]{new int[]{1, 0, 0, 1, 0, 1, 1, 0, 0, 1, 0}};

    public Bird(Room level, double x, double y) {
        super(level, x, y, null, null, frameIds, null, wingPattern);
        // Each bird starts at a random step of the pattern, so separate birds are generally out of
        // step.
        frame = view.nextRandomInt(frameTable[animation].length);
    }

    @Override
    public final void draw() {
        if (visible) {
            int image = spriteIds[frameTable[animation][frame]];
            // Camera offsets turn level coordinates into screen coordinates. All four draws use
            // this same point and differ only in their last two arguments.
            double drawX = x + Room.cameraX;
            double drawY = y + Room.cameraY;
            screen.drawImageScaled(image, drawX, drawY, 40, 0);
            screen.drawImageScaled(image, drawX, drawY, 36, 5);
            screen.drawImageScaled(image, drawX, drawY, 20, 3);
            screen.drawImageScaled(image, drawX, drawY, 24, 6);
        }
    }

    @Override
    public final void update() {
        advanceFrame();
    }
}
