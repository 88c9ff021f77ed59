import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * HighScoreScreen.addScore, as name entry files a new row: rows stay ordered by score, the new
 * row pushes the ones below it down and the last row drops out; on a tie the new row goes below
 * a row of the same or a higher stage and above a row of a lower stage; a score below every row
 * is not filed.
 */
public class HighScoreTableTest {
    private static String table() throws Exception {
        GameText[] names = (GameText[]) GameHarness.get(null, HighScoreScreen.class, "highScoreNames");
        int[] stages = (int[]) GameHarness.get(null, HighScoreScreen.class, "highScoreLevels");
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            s.append(names[i].text).append(' ').append(stages[i]).append(' ').append(HighScoreScreen.highScores[i]).append(", ");
        }
        return s.toString();
    }

    @Test
    public void newRowsKeepTheTableOrderedAndTiesGoByStage() throws Exception {
        assertEquals("RHO 4 10000, MAC 3 3000, NOR 2 1500, MAM 2 1000, PAP 1 600, JUL 1 200, ", table());

        HighScoreScreen.addScore(new GameText("TOP"), 12000, 1);
        assertEquals("TOP 1 12000, RHO 4 10000, MAC 3 3000, NOR 2 1500, MAM 2 1000, PAP 1 600, ", table());

        HighScoreScreen.addScore(new GameText("LOW"), 1500, 2);
        assertEquals("TOP 1 12000, RHO 4 10000, MAC 3 3000, NOR 2 1500, LOW 2 1500, MAM 2 1000, ", table());

        HighScoreScreen.addScore(new GameText("UP"), 3000, 4);
        assertEquals("TOP 1 12000, RHO 4 10000, UP 4 3000, MAC 3 3000, NOR 2 1500, LOW 2 1500, ", table());

        // a score equal to the last row's takes its place
        HighScoreScreen.addScore(new GameText("END"), 1500, 1);
        assertEquals("TOP 1 12000, RHO 4 10000, UP 4 3000, MAC 3 3000, NOR 2 1500, END 1 1500, ", table());

        // a score below every row leaves the table as it is
        HighScoreScreen.addScore(new GameText("BOT"), 1000, 4);
        assertEquals("TOP 1 12000, RHO 4 10000, UP 4 3000, MAC 3 3000, NOR 2 1500, END 1 1500, ", table());
    }
}
