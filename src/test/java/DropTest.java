import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Items left in a room: with both hands full, a hero who picks up a third item leaves the oldest
 * where the new one lay; the room is let go when the hero leaves it, and when he comes back the
 * item is still there.
 */
@RunWith(InGame.class)
public class DropTest {
    /** A live item of the kind in the built room, or null. */
    private static Pickup item(Game room, int kind) {
        for (int k = 0; k < room.grid.layer.count; k++) {
            Object thing = room.grid.layer.slots[k];
            if (thing instanceof Pickup && ((Pickup) thing).kind == kind && !room.grid.layer.items.contains(thing)) {
                return (Pickup) thing;
            }
        }
        return null;
    }

    private static Pickup[] hands(Actor hero) throws Exception {
        return (Pickup[]) GameHarness.get(hero, Actor.class, "items");
    }

    /** Walks the hero onto the item until it is in his hands. */
    private static void take(final Actor hero, final Pickup item) throws Exception {
        GameHarness.walkTo(hero, item.x, item.y, new GameHarness.Condition() {
            public boolean holds() throws Exception {
                return hands(hero)[0] == item || hands(hero)[1] == item;
            }
        });
    }

    @Test
    public void anItemLeftInARoomIsThereOnReturn() throws Exception {
        GameHarness.toMenu();
        GameHarness.choose(GameHarness.PLAY_ROW, GameHarness.PLAY);
        GameHarness.waitPlay();
        Actor boy = BaseCanvas.camera;
        Game start = boy.world;
        Game dark = null;
        for (int i = 0; i < BaseCanvas.world.tracks.length; i++) {
            if (BaseCanvas.world.tracks[i].dark) {
                dark = BaseCanvas.world.tracks[i];
            }
        }
        take(boy, item(start, 33));
        take(boy, item(start, 45));
        Pickup first = hands(boy)[0];

        GameHarness.walkThrough(boy, GameHarness.openDoor(start, dark));
        Pickup coffinKey = item(dark, 30);
        take(boy, coffinKey);
        Pickup left = item(dark, first.kind);
        assertNotNull("the oldest item left in the room", left);
        int x = (int) left.x, y = (int) left.y;

        GameHarness.walkThrough(boy, GameHarness.openDoor(dark, start));
        assertNull("the room let go", dark.grid);
        GameHarness.walkThrough(boy, GameHarness.openDoor(start, dark));
        left = item(dark, first.kind);
        assertNotNull("the item still there", left);
        assertEquals(x, (int) left.x);
        assertEquals(y, (int) left.y);
    }
}
