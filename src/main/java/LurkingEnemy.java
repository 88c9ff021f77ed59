/**
 * Hidden enemy that waits at a turret slot and springs when the player comes close. step links
 * it to the first occupied slot among 10 to 12 and moves it there. In phase 0, update watches the
 * player; on a close approach it ends that target, forgets it and switches to phase 1, after
 * which it updates and draws as a normal HoveringEnemy.
 */
final class LurkingEnemy extends HoveringEnemy {
    private static int[] frameSizes = new int[]{221, 221, 221};
    private static double[] baseOffsets = new double[]{-13.5, -13.5, -13.5};
    private static double[] tiltOffsets = new double[]{-11.5, -12.5, -13.5};
    private static double[] bodyFix = new double[]{-39.0, -39.0, -39.0};
    private static double[] bodyPad = new double[]{11.0, 11.0, 11.0};
    private int phase = 0;
    private TurretUnit hidingPlace;

    public LurkingEnemy(Room level) {
        super(level);
        // The static tables are assigned by reference, so all instances share the same arrays.
        ((AnimatedSprite) this).spriteIds = frameSizes;
        offsetX = baseOffsets;
        offsetY = tiltOffsets;
        leftWing.offsetX = bodyFix;
        rightWing.offsetX = bodyPad;
        kind = 76;
    }

    public final boolean place() {
        // the target sits in one of the slots 10 to 12
        for (byte slot = 10; this.hidingPlace == null && slot <= 12; slot++) {
            this.hidingPlace = (TurretUnit) this.world.grid.layer.findFirst(slot);
        }
        // Without any occupied slot, step returns false and leaves the position unchanged.
        if (this.hidingPlace == null) {
            return false;
        }
        setPosition(this.hidingPlace.x, this.hidingPlace.y);
        return true;
    }

    public final void update() {
        switch (this.phase) {
            case 0:
                if (this.player.world == this.world && this.player.targetable && this.player.script == null) {
                    double deltaX = this.x - this.player.x;
                    double deltaY = this.y - this.player.y;
                    // Triggers when the squared distance is under 9000, about 94.9 units. Offsets
                    // 60 and 70 give 8500 and trigger; 60 and 80 give 10000 and do not.
                    if ((deltaX * deltaX) + (deltaY * deltaY) < 9000.0d) {
                        this.hidingPlace.onEnd();
                        this.hidingPlace = null;
                        this.phase = 1;
                        super.update();
                        this.player.startAttack(0);
                    }
                }
                break;
            case 1:
                super.update();
                break;
        }
    }

    @Override
    public final void draw() {
        // Nothing is drawn during phase 0, so the enemy stays invisible until triggered.
        if (this.phase == 1) {
            super.draw();
        }
    }
}
