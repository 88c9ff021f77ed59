import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * A knocked-down hero is a body that the partner can carry: the girl, afraid alone in the dark
 * room, goes down; the boy takes her body and another item there, carries them into the start
 * room and takes a third item, which puts the body down, and she gets up in the start room.
 */
@RunWith(InGame.class)
public class CarryTest {
    @Test
    public void aBodyCarriedIntoAnotherRoomAndPutDownGetsUpThere() throws Exception {
        GameHarness.toMenu();
        GameHarness.choose(GameHarness.PLAY_ROW, GameHarness.PLAY);
        GameHarness.waitPlay();
        final Actor boy = GameObject.boy, girl = GameObject.girl;
        Room start = boy.world;
        Room dark = GameHarness.darkRoom();
        GameHarness.tapCorner(1);
        GameHarness.walkThrough(girl, GameHarness.openDoor(start, dark));
        // what a long stay alone leaves: the fear meter just under its limit
        GameHarness.set(girl, Actor.class, "fear", Double.valueOf(0.99));
        GameHarness.waitFor("the girl down", new GameHarness.Condition() {
            public boolean holds() {
                return girl.isStunned() && girl.body.world != null;
            }
        });
        GameHarness.waitPlay();
        if (GameObject.player != boy) {
            GameHarness.tapCorner(1);
        }

        GameHarness.walkThrough(boy, GameHarness.openDoor(start, dark));
        GameHarness.take(boy, girl.body);
        GameHarness.take(boy, GameHarness.item(dark, 30));
        GameHarness.walkThrough(boy, GameHarness.openDoor(dark, start));
        GameHarness.take(boy, GameHarness.item(start, 33));
        GameHarness.waitFor("the girl up", new GameHarness.Condition() {
            public boolean holds() {
                return girl.isActive();
            }
        });
        assertSame("she gets up in the start room", start, girl.world);
    }
}
