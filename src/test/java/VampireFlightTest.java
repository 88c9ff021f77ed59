import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The vampire that frightens the girl in the start room flees from just above the room's station,
 * which stands in its way to the door: it turns aside at the station and goes out.
 */
@RunWith(InGame.class)
public class VampireFlightTest {
    @Test
    public void theFleeingVampireTurnsAsideFromTheStation() throws Exception {
        GameHarness.toMenu();
        GameHarness.choose(GameHarness.PLAY_ROW, GameHarness.PLAY);
        GameHarness.waitPlay();
        final Room start = GameObject.house.startRoom;
        CollidableSprite station = null;
        for (int k = 0; k < start.grid.layer.count; k++) {
            if (((CollidableSprite) start.grid.layer.slots[k]).kind == 18) {
                station = (CollidableSprite) start.grid.layer.slots[k];
            }
        }
        assertNotNull("a station in the start room", station);
        final Vampire vampire = GameObject.vampire;
        GameHarness.vampireInto(start);
        vampire.setPosition(station.x + 41, station.y - 26);
        GameHarness.waitFor("its flight out of the room", new GameHarness.Condition() {
            public boolean holds() {
                return vampire.world != start;
            }
        });
    }
}
