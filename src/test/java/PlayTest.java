/*
 * Tests share one game and run in name order, because InGame sorts them by name, so each starts
 * where the one before left off. Test a builds the house and selects the boy, b and c use that
 * selection, d leaves play running, and e moves the selected hero. z_ runs last and quits to the
 * title.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Play from the main menu and the first stage's controls, run on one game in name order: the
 * house with both heroes, tap to walk, the hero-switch corner and the pause menu.
 */
@RunWith(InGame.class)
public class PlayTest {
    @Test
    public void a_playFromTheMenuBuildsTheHouseWithBothHeroesInTheStartRoom() throws Exception {
        GameHarness.toMenu();
        GameHarness.choose(GameHarness.PLAY_ROW, GameHarness.PLAY);
        // Confirms that a new game queues an IntroScene before play begins.
        GameHarness.waitFor("the new-game opening", new GameHarness.Condition() {
            public boolean holds() {
                return GameObject.gameplay.pendingScreen instanceof IntroScene;
            }
        });
        GameHarness.waitPlay();
        assertNotNull("house", GameObject.house);
        Room start = GameObject.house.startRoom;
        // A non-null grid marks the room as built.
        assertNotNull("start room built", start.grid);
        assertSame("boy in the start room", start, GameObject.boy.world);
        assertSame("girl in the start room", start, GameObject.girl.world);
        assertSame("the boy is selected", GameObject.boy, GameObject.player);
        assertSame("the camera follows him", GameObject.player, Room.followed);
    }

    @Test
    public void b_tapToWalkMovesTheSelectedHeroTowardThePoint() throws Exception {
        Actor hero = GameObject.player;
        Room room = hero.world;
        // The target is the room's center; 20 frames after the tap, the hero must be more than 20
        // units closer than before.
        double x = room.centerX(), y = room.centerY();
        double before = GameView.distance(hero.x, hero.y, x, y);
        GameHarness.tapWorld(x, y);
        GameHarness.frames(20);
        assertTrue("distance " + before + " -> " + GameView.distance(hero.x, hero.y, x, y),
            GameView.distance(hero.x, hero.y, x, y) < before - 20);
    }

    @Test
    public void c_theRightCornerSwitchesToTheOtherHero() throws Exception {
        // Corner 1 is the right corner; a switch changes both the selected player and the actor
        // the camera follows.
        GameHarness.tapCorner(1);
        assertSame("the girl is selected", GameObject.girl, GameObject.player);
        assertSame("the camera follows her", GameObject.girl, Room.followed);
        GameHarness.tapCorner(1);
        assertSame("the boy again", GameObject.boy, GameObject.player);
    }

    @Test
    public void d_theLeftCornerOpensThePauseMenuThatFreezesPlayUntilContinue() throws Exception {
        GameHarness.tapCorner(0);
        assertTrue("menu open", Controls.menuOpen);
        ItemCarousel menu = GameHarness.menu();
        assertEquals("Continue", GameHarness.labels(menu)[0]);
        assertEquals("Quit game", GameHarness.labels(menu)[3]);
        // frameTicks counts play ticks: it must stay the same while the menu is open and grow
        // again after Continue.
        int ticks = Controls.frameTicks;
        GameHarness.frames(10);
        assertEquals("play frozen", ticks, Controls.frameTicks);
        GameHarness.tapRegion(menu, 0);
        assertFalse("menu closed", Controls.menuOpen);
        GameHarness.frames(10);
        assertTrue("play goes on", Controls.frameTicks > ticks);
    }

    @Test
    public void e_walkingThroughADoorLeadsIntoTheRoomBehindItAndBack() throws Exception {
        Actor hero = GameObject.player;
        Room start = hero.world;
        Door door = GameHarness.openDoor(start, null);
        // The destination is read before the walk, so the arrival room can be checked by identity.
        Room next = door.getDestination();
        GameHarness.walkThrough(hero, door);
        assertSame("in the room behind the door", next, hero.world);
        assertNotNull("that room is built", next.grid);
        assertSame("the camera went along", hero, Room.followed);

        // Naming start as the second argument asks for the door in next that leads back, as the
        // next assertion confirms.
        GameHarness.walkThrough(hero, GameHarness.openDoor(next, start));
        assertSame("back in the start room", start, hero.world);
    }

    @Test
    public void z_quitInThePauseMenuLeadsToTheTitle() throws Exception {
        // Waiting for play again lets the corner tap reach the game from wherever test e left it.
        GameHarness.waitPlay();
        GameHarness.tapCorner(0);
        // Region 6 is Quit game, label 3, counting two tap regions per row as in the options menu.
        GameHarness.tapRegion(GameHarness.menu(), 6);
        GameHarness.waitScreen(GameHarness.TITLE);
    }
}
