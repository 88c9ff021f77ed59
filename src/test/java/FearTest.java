import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The creatures of the lair: the wandering one that meets a hero adds its 0.12 to his fear, and
 * the vampire that a flying one touches turns to flee.
 */
@RunWith(InGame.class)
public class FearTest {
    @Test
    public void theWanderingCreatureAddsItsFearAtATouch() throws Exception {
        GameHarness.toMenu();
        GameHarness.choose(GameHarness.PLAY_ROW, GameHarness.PLAY);
        GameHarness.waitPlay();
        final Actor boy = GameObject.boy;
        GameHarness.walkThrough(boy, GameHarness.openDoor(GameObject.house.startRoom, GameObject.house.lair));
        final CollidableSprite creature = GameHarness.creature(boy.world, 73);
        assertNotNull("a wandering creature in the lair", creature);
        GameHarness.set(boy, Actor.class, "fear", Double.valueOf(0));
        final double[] last = {0};
        GameHarness.waitFor("its touch", new GameHarness.Condition() {
            public boolean holds() throws Exception {
                double fear = ((Double) GameHarness.get(boy, Actor.class, "fear")).doubleValue();
                // besides the touch, a step of 0.025 for being alone may fall in the same frame
                boolean touched = fear - last[0] > 0.115 && fear - last[0] < 0.15;
                last[0] = fear;
                creature.setPosition(boy.x, boy.y);
                return touched;
            }
        });
    }

    @Test
    public void whereAFlyingCreatureTouchesTheVampireItFlees() throws Exception {
        // follows the touch above, in the lair that the boy has entered
        final Room lair = GameObject.house.lair;
        final CollidableSprite creature = GameHarness.creature(lair, 72);
        assertNotNull("a flying creature in the lair", creature);
        // the chaser, which the vampire flees too, leaves the lair
        CollidableSprite chaser = GameHarness.creature(lair, 74);
        if (chaser != null) {
            chaser.onEnd();
        }
        final Vampire vampire = GameObject.vampire;
        GameHarness.vampireInto(lair);
        GameHarness.waitFor("its flight", new GameHarness.Condition() {
            public boolean holds() throws Exception {
                // a vampire that found no place, hid in a closet or went out before the touch comes again
                if (vampire.state == 0 || vampire.site != null || vampire.world != lair) {
                    vampire.resetFully();
                    GameHarness.vampireInto(lair);
                }
                creature.setPosition(vampire.x, vampire.y);
                // a creature's touch alone sets the cooldown, with the flight
                return ((Integer) GameHarness.get(vampire, Vampire.class, "hitCooldown")).intValue() > 0
                        && ((Boolean) GameHarness.get(vampire, Vampire.class, "fleeing")).booleanValue();
            }
        });
    }
}
