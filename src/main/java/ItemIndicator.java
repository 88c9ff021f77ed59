/**
 * Points at a random object of type 3. isVisible counts these objects, walks the list cursor to a
 * random one, places the indicator 12 pixels above it and keeps it as pendingItem. update then
 * waits for that item to collide, then activates the indicator and returns to the normal Indicator
 * update.
 */
final class ItemIndicator extends Indicator {
    private Item pendingItem;

    public ItemIndicator(GameContext gameContext) {
        super(gameContext);
        // Hidden until the pending item reports a collision.
        this.setActive(false);
    }

    @Override
    public final void update() {
        if (this.pendingItem == null) {
            super.update();
        } else if (this.pendingItem.collides()) {
            this.pendingItem = null;
            this.setActive(true);
        }
    }

    @Override
    public final boolean isVisible() {
        ItemList objects = this.game.world.objects;
        int count = 0;

        for (int i = 0; i < objects.count; ++i) {
            if (objects.entries[i].type == 3) {
                ++count;
            }
        }

        if (count > 0) {
            // With 4 matches and skip 2, two calls pass the first two matches and the third is
            // taken.
            int skip = app.randomInt(count);
            objects.cursor = 0;

            // Skip a random number of matching objects so a random one is picked.
            for (int i = 0; i < skip; ++i) {
                objects.nextOfType((byte) 3);
            }

            this.pendingItem = (Item) objects.nextOfType((byte) 3);
            this.setPosition(this.pendingItem.x, this.pendingItem.y - 12.0);
            return true;
        } else {
            return false;
        }
    }
}
