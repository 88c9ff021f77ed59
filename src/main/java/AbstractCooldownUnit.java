import java.util.Hashtable;

abstract class AbstractCooldownUnit extends Unit {

    private Hashtable cooldowns = new Hashtable();

    public AbstractCooldownUnit(Room game, EntitySpec spawn_type, double[] x_offsets, double[] y_offsets, int[] widths, int[] heights, int[][] sprite_ids, Bounds[] hitboxes) {
        super(game, spawn_type, x_offsets, y_offsets, widths, heights, sprite_ids, hitboxes);
    }

    /**
     * Delivers a_message only on the tick its per-message counter reaches a_interval, one step per
     * consecutive game tick. The interval given on the first call for a message is kept for later
     * calls.
     */
    public final boolean notifyAfterContact(CollidableSprite a_message, int a_interval) {
        Delay ready;
        if ((ready = (Delay) this.cooldowns.get(a_message)) == null) {
            ready = new Delay(a_interval);
            this.cooldowns.put(a_message, ready);
        }

        boolean correct_state = false;
        if (ready.startTime == view.frameCount) {
            // Only advance once per game loop tick. If we're at
            // the same tick, then nothing happens.
        } else if (ready.startTime == view.frameCount - 1) {
            // Uses == so delivery happens once; later ticks push count past interval and never
            // fire again until a gap resets it.
            correct_state = ++ready.count == ready.duration;
        } else {
            // Either we've just started, or a tick has been missed.
            ready.count = 0;

        }
        // Recorded on every path, so a same-tick repeat call cannot advance the count twice.
        ready.startTime = view.frameCount;
        // Process only if the count has just reached the interval.

        if (correct_state) {
            a_message.onCollide(this);
            return true;
        }

        return false;

    }

    public boolean onCollide(CollidableSprite a_message) {

        if (a_message.kind == 6 || a_message.kind == 7 || a_message.kind == 78) {
            // These message types are delivered only after a delay of 8 consecutive ticks.
            notifyAfterContact(a_message, 8);
        }

        return true;

    }

}
