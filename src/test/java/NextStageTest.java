import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The stage exit: a hero walks into the lair and on to the locked exit door, which opens at his
 * touch; going through it shakes the view, then clears the stage, and the next stage builds its
 * house with both heroes in the start room and the score kept.
 */
@RunWith(InGame.class)
public class NextStageTest {
    @Test
    public void throughTheUnlockedExitTheNextStageBegins() throws Exception {
        GameHarness.toMenu();
        GameHarness.choose(GameHarness.PLAY_ROW, GameHarness.PLAY);
        GameHarness.waitPlay();
        Actor boy = GameObject.boy;
        House house = GameObject.house;
        GameHarness.walkThrough(boy, GameHarness.openDoor(house.startRoom, null));
        Door exit = GameHarness.door(boy.world, house.exitRoom);
        Actor.score = 1234;
        // set down before the exit door: crossing the lair among its creatures is not what this tests
        BoundingBox way = (BoundingBox) GameHarness.get(exit, Door.class, "bounds");
        boy.setPosition(way.left - 60, (way.top + way.bottom) / 2);
        boy.resetAim();
        GameHarness.walkInto(boy, exit);
        assertTrue("the view shakes before the overview", Room.shakeTicks > 0 && Controls.state == 0);
        // the stage overview goes on by a tap
        GameHarness.waitFor("the stage overview", new GameHarness.Condition() {
            public boolean holds() {
                return Controls.state == 1;
            }
        });
        GameHarness.frames(20);
        GameHarness.tapScreen();
        GameHarness.waitFor("stage 1", new GameHarness.Condition() {
            public boolean holds() {
                return Controls.levelIndex == 1;
            }
        });
        GameHarness.waitPlay();
        Room start = GameObject.house.startRoom;
        assertSame("boy in the new start room", start, GameObject.boy.world);
        assertSame("girl in the new start room", start, GameObject.girl.world);
        assertEquals("score kept", 1234, Actor.score);
    }
}
