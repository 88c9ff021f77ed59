import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The vampire, on one game in name order: the boy fetches the stake (item 31) from the goal room
 * while the vampire, come into the start room, frightens the girl, flees and carries her off;
 * the boy with the stake sets her down. Then the vampire comes at him, and at his touch it dies
 * and leaves a treasure worth 1000, whose taking ends the stage.
 */
@RunWith(InGame.class)
public class VampireTest {
    /** The boy walks at the moving thing until the condition holds. */
    private static void walkAt(final CollidableSprite thing, final GameHarness.Condition done) throws Exception {
        for (long end = System.currentTimeMillis() + GameHarness.TIMEOUT; !done.holds(); ) {
            assertTrue("the boy did not get there", System.currentTimeMillis() < end);
            final long turn = System.currentTimeMillis() + 200;
            GameHarness.walkTo(GameObject.boy, thing.x, thing.y, new GameHarness.Condition() {
                public boolean holds() throws Exception {
                    return System.currentTimeMillis() > turn || done.holds();
                }
            });
        }
    }

    @Test
    public void a_aFrightenedHeroIsCarriedOffUntilThePartnerFreesHer() throws Exception {
        GameHarness.toMenu();
        GameHarness.choose(GameHarness.PLAY_ROW, GameHarness.PLAY);
        GameHarness.waitPlay();
        Actor boy = GameObject.boy;
        final Actor girl = GameObject.girl;
        House house = GameObject.house;
        GameHarness.take(boy, GameHarness.item(house.startRoom, 28));
        // the goal room's door is closed: the opener in his hands opens it at his touch
        GameHarness.walkThrough(boy, GameHarness.door(house.startRoom, house.goalRoom));
        GameHarness.take(boy, GameHarness.item(house.goalRoom, 31));
        final Vampire vampire = GameObject.vampire;
        GameHarness.vampireInto(girl.world);
        GameHarness.waitFor("the girl carried off", new GameHarness.Condition() {
            public boolean holds() throws Exception {
                // a vampire that fled into a closet, or left, carries no one: it comes again
                if (girl.state != 4 && (vampire.state == 0 || vampire.site != null)) {
                    vampire.resetFully();
                    GameHarness.vampireInto(girl.world);
                }
                return girl.state == 4;
            }
        });
        GameHarness.walkThrough(boy, GameHarness.openDoor(boy.world, girl.world));
        walkAt(girl, new GameHarness.Condition() {
            public boolean holds() {
                return girl.state != 4;
            }
        });
        assertTrue("set down, and down", girl.isStunned());
    }

    @Test
    public void b_aHeroHoldingTheStakeKillsTheVampire() throws Exception {
        final Actor boy = GameObject.boy;
        final int score = Actor.score;
        // out in the room, where the vampire can't hold him against a wall
        double[][] path = GameHarness.route(boy, boy.world.width / 2, boy.world.height / 2);
        final double[] middle = path[path.length - 1];
        GameHarness.walkTo(boy, middle[0], middle[1], new GameHarness.Condition() {
            public boolean holds() {
                return GameView.distance(boy.x, boy.y, middle[0], middle[1]) < 15;
            }
        });
        // the vampire comes up behind him, as Controls has it come at a hero in the lair
        assertTrue(GameObject.vampire.flankTarget(boy));
        final Vampire vampire = GameObject.vampire;
        walkAt(vampire, new GameHarness.Condition() {
            public boolean holds() {
                return !vampire.isEngaged();
            }
        });
        GameHarness.waitFor("the treasure", new GameHarness.Condition() {
            public boolean holds() {
                return GameHarness.item(boy.world, 41) != null || Actor.score != score;
            }
        });
        Pickup treasure = GameHarness.item(boy.world, 41);
        if (treasure != null) {
            GameHarness.walkTo(boy, treasure.x, treasure.y, new GameHarness.Condition() {
                public boolean holds() {
                    return Actor.score != score;
                }
            });
        }
        assertEquals(score + 1000, Actor.score);
        // taking the treasure ends the stage
        GameHarness.waitFor("stage 1", new GameHarness.Condition() {
            public boolean holds() {
                return Controls.levelIndex == 1;
            }
        });
    }
}
