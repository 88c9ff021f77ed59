/*
 * Starts one new game through the shared harness, reads the hero's private hint flag by
 * reflection, and checks the hero's current speech against the view's text 123 to see when the
 * hint is spoken.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Stage 0's fourth tutorial hint (text 123): held back while the vampire lies idle, it comes to
 * the selected hero once the vampire has been up for 120 ticks.
 */
@RunWith(InGame.class)
public class HintTest {
    /**
     * Reads the hero's private hintShown4 boolean through the harness, so Actor needs no accessor
     * for this test.
     */
    private static boolean given(Actor hero) throws Exception {
        return ((Boolean) GameHarness.get(hero, Actor.class, "hintShown4")).booleanValue();
    }

    @Test
    public void theFourthHintComesOnceTheVampireHasBeenUpFor120Ticks() throws Exception {
        GameHarness.toMenu();
        GameHarness.choose(GameHarness.PLAY_ROW, GameHarness.PLAY);
        GameHarness.waitPlay();
        final Actor hero = GameObject.player;
        GameHarness.waitFor("tick 300", new GameHarness.Condition() {
            public boolean holds() {
                return Controls.frameTicks > 300;
            }
        });
        assertFalse("no hint while the vampire lies idle", given(hero));
        GameHarness.vampireInto(hero.world);
        // The tick at which the vampire is placed, so the last assertion measures the delay from
        // that moment: placed at tick 310 and spoken at 440 gives 130, which is above 120.
        final int up = Controls.frameTicks;
        GameHarness.waitFor("the fourth hint, text 123", new GameHarness.Condition() {
            public boolean holds() throws Exception {
                GameText[] speech = hero.currentSpeech;
                return speech != null && speech[0].text.equals(GameObject.view.getText(123).text);
            }
        });
        assertTrue("after " + (Controls.frameTicks - up) + " ticks", given(hero) && Controls.frameTicks - up > 120);
    }
}
