import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.media.Player;
import javax.sound.sampled.Clip;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Sound through SoundPlayerPool on the emulator's audio line (on a machine without a sound card,
 * .ci/run makes ALSA's null device the default): with sound on, the menu music loops on a host
 * player; it stops and starts again with the options' sound setting and when the phone hides and
 * shows the game. Run on one game in name order.
 */
@RunWith(InGame.class)
public class SoundTest {
    /** The host player that the pool holds for the loop on the track, or null. */
    private static Player loop(int track) {
        Vector players = GameObject.soundPool.players;
        for (int i = 0; i < players.size(); i++) {
            SoundPlayer request = (SoundPlayer) players.elementAt(i);
            if (request.index == track && request.looped == 1 && request.player != null) {
                return request.player;
            }
        }
        return null;
    }

    /** Whether the host player's audio line is closed, as stopping and closing leave it. */
    private static boolean closed(Player player) throws Exception {
        Clip clip = (Clip) GameHarness.get(player, player.getClass(), "clip");
        return clip == null || !clip.isOpen();
    }

    @Test
    public void a_soundOnAtTheFirstQuestionLoopsTheMenuMusic() throws Exception {
        GameHarness.waitScreen(0);
        GameHarness.tapRegion(GameHarness.menu(), 1);
        for (int screen = GameHarness.SPLASH; screen <= GameHarness.TITLE; screen++) {
            GameHarness.waitScreen(screen);
            GameHarness.tapScreen();
        }
        GameHarness.waitScreen(GameHarness.MENU);
        assertNotNull("menu music on the audio line", loop(0));
    }

    @Test
    public void b_soundOffInTheOptionsStopsItAndSoundOnStartsItAgain() throws Exception {
        GameHarness.choose(GameHarness.OPTIONS_ROW, GameHarness.OPTIONS);
        Player before = loop(0);
        GameHarness.tapRegion(GameHarness.menu(), 0);
        assertFalse("sound off", GameObject.soundPool.enabled);
        assertTrue("music stopped", closed(before));

        GameHarness.tapRegion(GameHarness.menu(), 1);
        assertNotNull("music again", loop(0));
        assertNotSame(before, loop(0));
        GameHarness.tapRegion(GameHarness.menu(), 4);
        GameHarness.waitScreen(GameHarness.MENU);
    }

    @Test
    public void c_thePhoneHidingTheGameStopsTheMusicUntilTheTapThatResumes() throws Exception {
        Player before = loop(0);
        GameObject.view.hideNotify();
        assertTrue("music stopped", closed(before));
        GameObject.view.showNotify();
        GameHarness.tapScreen();
        GameHarness.frames(2);
        assertNotNull("music again", loop(0));
        assertNotSame(before, loop(0));
    }
}
