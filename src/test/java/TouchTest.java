import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Stage 0's things that answer a touch, on one game in name order: the kind-22 thing in the
 * start room shows the house map under the stage title, and a tap goes back to play in the same
 * stage; the kind-67 thing in the lair shows its notice (text 57) until a tap.
 */
@RunWith(InGame.class)
public class TouchTest {
    @Test
    public void a_theKind22ThingShowsTheHouseMapAndPlayGoesOnInTheSameStage() throws Exception {
        GameHarness.toMenu();
        GameHarness.choose(GameHarness.PLAY_ROW, GameHarness.PLAY);
        GameHarness.waitPlay();
        Actor boy = GameObject.boy;
        Pickup thing = GameHarness.item(boy.world, 22);
        // the middle of its side toward him: the point where it stands lies in the wall, and a
        // touch must press on it for some ticks
        GameHarness.walkTo(boy, thing.hitBox.right, (thing.hitBox.top + thing.hitBox.bottom) / 2, new GameHarness.Condition() {
            public boolean holds() {
                return Controls.state == 1;
            }
        });
        GameHarness.frames(20);
        GameHarness.tapScreen();
        GameHarness.waitPlay();
        GameHarness.frames(10);
        assertEquals("still stage 0", 0, Controls.levelIndex);
        assertEquals("no stage change", 0, GameObject.gameplay.loadStep);
    }

    @Test
    public void b_theKind67ThingInTheLairShowsItsNoticeUntilATap() throws Exception {
        Actor boy = GameObject.boy;
        Room lair = GameObject.house.lair;
        GameHarness.walkThrough(boy, GameHarness.openDoor(boy.world, lair));
        CollidableSprite thing = null;
        for (int k = 0; k < lair.grid.layer.count; k++) {
            if (((CollidableSprite) lair.grid.layer.slots[k]).kind == 67) {
                thing = (CollidableSprite) lair.grid.layer.slots[k];
            }
        }
        assertNotNull("kind 67 in the stage-0 lair", thing);
        boy.setPosition(thing.x + 70, thing.y);
        boy.resetAim();
        // the middle of its side toward him: the point where it stands lies in the wall, and a
        // touch must press on it for some ticks
        GameHarness.walkTo(boy, thing.hitBox.right, (thing.hitBox.top + thing.hitBox.bottom) / 2, new GameHarness.Condition() {
            public boolean holds() {
                return Controls.state == 4;
            }
        });
        assertTrue("notice 57", GameObject.view.getText(57).text.startsWith(Controls.dialog[0].text));
        GameHarness.frames(20);
        GameHarness.tapScreen();
        GameHarness.waitPlay();
        assertSame("still in the lair", lair, boy.world);
    }
}
