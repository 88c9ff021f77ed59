import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Game over, run on one game in name order: each hero alone in a room that is not safe grows
 * afraid until knocked down; with both down the exit countdown runs, and then a score that beats
 * the table's last row leads to name entry, where the third letter files the row, and a lower
 * score leads to the title.
 */
@RunWith(InGame.class)
public class GameOverTest {
    /**
     * From the menu: a new game, each hero led alone into another room near its fear limit.
     * Returns the heroes.
     */
    private static Actor[] bothHeroesAloneAndAfraid() throws Exception {
        GameHarness.choose(GameHarness.PLAY_ROW, GameHarness.PLAY);
        GameHarness.waitPlay();
        Actor boy = GameObject.boy, girl = GameObject.girl;
        Room start = boy.world;
        GameHarness.walkThrough(boy, GameHarness.openDoor(start, null));
        GameHarness.tapCorner(1);
        GameHarness.walkThrough(girl, GameHarness.openDoor(start, null, boy.world));
        assertNotSame(boy.world, girl.world);
        // what a long stay alone leaves: the fear meter just under its limit
        GameHarness.set(boy, Actor.class, "fear", Double.valueOf(0.99));
        GameHarness.set(girl, Actor.class, "fear", Double.valueOf(0.99));
        return new Actor[] {boy, girl};
    }

    @Test
    public void a_bothHeroesDownWithAHighScoreLeadToNameEntry() throws Exception {
        GameHarness.toMenu();
        Actor[] heroes = bothHeroesAloneAndAfraid();
        Actor.score = 5000;
        GameHarness.waitFor("the exit countdown", new GameHarness.Condition() {
            public boolean holds() {
                return Controls.state == 4;
            }
        });
        assertTrue("both knocked down", heroes[0].isStunned() && heroes[1].isStunned());
        GameHarness.waitScreen(GameHarness.NAME);

        ItemCarousel letters = GameHarness.menu();
        for (int i = 0; i < 3; i++) {
            GameHarness.tapRegion(letters, 0);
        }
        GameHarness.waitScreen(GameHarness.SCORES);
        GameText[] names = (GameText[]) GameHarness.get(null, HighScoreScreen.class, "highScoreNames");
        assertEquals("AAA", names[1].text);
        assertEquals(5000, HighScoreScreen.highScores[1]);
    }

    @Test
    public void b_aScoreBelowTheTableLeadsToTheTitle() throws Exception {
        GameHarness.tapScreen();
        GameHarness.waitScreen(GameHarness.MENU);
        bothHeroesAloneAndAfraid();
        GameHarness.waitScreen(GameHarness.TITLE);
        assertEquals(0, Actor.score);
    }
}
