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
    @Test
    public void anItemLeftInARoomIsThereOnReturn() throws Exception {
        GameHarness.toMenu();
        GameHarness.choose(GameHarness.PLAY_ROW, GameHarness.PLAY);
        GameHarness.waitPlay();
        Actor boy = GameObject.boy;
        Room start = boy.world;
        Room dark = GameHarness.darkRoom();
        GameHarness.take(boy, GameHarness.item(start, 33));
        GameHarness.take(boy, GameHarness.item(start, 45));
        Pickup first = GameHarness.hands(boy)[0];

        GameHarness.walkThrough(boy, GameHarness.openDoor(start, dark));
        Pickup coffinKey = GameHarness.item(dark, 30);
        GameHarness.take(boy, coffinKey);
        Pickup left = GameHarness.item(dark, first.kind);
        assertNotNull("the oldest item left in the room", left);
        int x = (int) left.x, y = (int) left.y;

        GameHarness.walkThrough(boy, GameHarness.openDoor(dark, start));
        assertNull("the room let go", dark.grid);
        GameHarness.walkThrough(boy, GameHarness.openDoor(start, dark));
        left = GameHarness.item(dark, first.kind);
        assertNotNull("the item still there", left);
        assertEquals(x, (int) left.x);
        assertEquals(y, (int) left.y);
    }
}
