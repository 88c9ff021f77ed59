import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The creatures of the lair: the wandering one that meets a hero adds its 0.12 to his fear.
 */
@RunWith(InGame.class)
public class FearTest {
    @Test
    public void theWanderingCreatureAddsItsFearAtATouch() throws Exception {
        GameHarness.toMenu();
        GameHarness.choose(GameHarness.PLAY_ROW, GameHarness.PLAY);
        GameHarness.waitPlay();
        final Actor boy = BaseCanvas.camera;
        GameHarness.walkThrough(boy, GameHarness.openDoor(BaseCanvas.world.startRoom, BaseCanvas.world.target));
        Overlay creatures = boy.world.grid.overlay;
        Message found = null;
        for (int k = 0; k < creatures.count; k++) {
            if (((Message) creatures.slots[k]).kind == 73) {
                found = (Message) creatures.slots[k];
            }
        }
        assertNotNull("a wandering creature in the lair", found);
        final Message creature = found;
        GameHarness.set(boy, Actor.class, "fatigue", Double.valueOf(0));
        final double[] last = {0};
        GameHarness.waitFor("its touch", new GameHarness.Condition() {
            public boolean holds() throws Exception {
                double fear = ((Double) GameHarness.get(boy, Actor.class, "fatigue")).doubleValue();
                // besides the touch, a step of 0.025 for being alone may fall in the same frame
                boolean touched = fear - last[0] > 0.115 && fear - last[0] < 0.15;
                last[0] = fear;
                creature.setPosition(boy.x, boy.y);
                return touched;
            }
        });
    }
}
