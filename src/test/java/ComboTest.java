import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The combo station in the start room holds item 48: a hero who brings it 49, the item of the
 * grid slot, scores the stage's reward. One who, with both hands full and 49 the older item,
 * takes 48 off the station leaves 49 there in its place, and no combo runs.
 */
@RunWith(InGame.class)
public class ComboTest {
    private static Actor boy;
    private static Station station;

    /** A new game, with the boy holding the item of the start room's grid slot. */
    private static void newGameWithTheSlotItem() throws Exception {
        GameHarness.choose(GameHarness.PLAY_ROW, GameHarness.PLAY);
        GameHarness.waitPlay();
        boy = GameObject.boy;
        PathGrid grid = boy.world.grid;
        CollidableSprite slot = null;
        for (int k = 0; k < grid.layer.count; k++) {
            CollidableSprite thing = (CollidableSprite) grid.layer.slots[k];
            if (thing.kind == 14) {
                slot = thing;
            } else if (thing.kind == 18) {
                station = (Station) thing;
            }
        }
        GameHarness.walkTo(boy, slot.x, slot.y, new GameHarness.Condition() {
            public boolean holds() throws Exception {
                return GameHarness.hands(boy)[0] != null;
            }
        });
        assertEquals(49, GameHarness.hands(boy)[0].kind);
        // the station's items to its far corner, clear of the side that the boy comes to
        station.findItemOfType((byte) 48).setPosition(station.x + 45, station.y + 45);
        station.findItemOfType((byte) 50).setPosition(station.x + 45, station.y + 45);
    }

    @Test
    public void a_thePairedItemOnTheStationScoresTheReward() throws Exception {
        GameHarness.toMenu();
        newGameWithTheSlotItem();
        GameHarness.walkTo(boy, station.x - 30, station.y, new GameHarness.Condition() {
            public boolean holds() throws Exception {
                return GameHarness.hands(boy)[0] == null;
            }
        });
        GameHarness.frames(15);
        assertEquals("the stage 0 reward", 200, Actor.score);
        assertNull("the pair taken off", station.findItemOfType((byte) 48));
    }

    @Test
    public void b_takingThePairOffWithFullHandsRunsNoCombo() throws Exception {
        GameHarness.waitPlay();
        GameHarness.tapCorner(0);
        GameHarness.tapRegion(GameHarness.menu(), 6);
        GameHarness.waitScreen(GameHarness.TITLE);
        GameHarness.tapScreen();
        GameHarness.waitScreen(GameHarness.MENU);
        newGameWithTheSlotItem();
        GameHarness.take(boy, GameHarness.item(boy.world, 33));
        station.findItemOfType((byte) 48).setPosition(station.x, station.y);
        GameHarness.walkTo(boy, station.x, station.y, new GameHarness.Condition() {
            public boolean holds() throws Exception {
                return GameHarness.hands(boy)[1] != null && GameHarness.hands(boy)[1].kind == 48;
            }
        });
        GameHarness.frames(15);
        assertNotNull("the older item left on the station", station.findItemOfType((byte) 49));
        assertEquals("no reward", 0, Actor.score);
    }
}
