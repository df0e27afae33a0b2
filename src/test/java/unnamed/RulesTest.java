/*
 * Drives the game through Phone's headless helpers and checks scoring, strike changes, how an over
 * and a match end, the saved record, the top-score table, the challenge setups and key handling.
 * Phone.start launches the emulator only on its first call, so every test shares one running game
 * and the static fields of CricketGame and GameScreen carry over from test to test. Each test
 * therefore sets the fields it relies on before it checks anything. Private fields are read and
 * written through reflection.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import org.junit.Before;
import org.junit.Test;

/** The rules of play, met through the game's own paths. */
public class RulesTest {
    @Before
    public void start() throws Exception {
        Phone.start();
    }

    /**
     * Per the assertions below, each entry of ballHistory is a hit's runs, 0 for a dot, -1 for a
     * wicket or -2 for a wide. Vector.lastElement throws if no ball has been recorded yet.
     */
    static byte lastBall() throws Exception {
        Vector history = (Vector) Phone.get("ballHistory");
        return ((Byte) history.lastElement()).byteValue();
    }

    @Test
    public void aHitScoresItsRunsAndAMissIsADotBowledOrAWide() throws Exception {
        Phone.startMatch(false);
        int score = GameScreen.score;
        int balls = GameScreen.ballsFaced;
        Phone.bowl('8');
        Phone.settle();
        int runs = CricketGame.runs;
        assertTrue(runs > 0);
        assertEquals(runs, lastBall());
        assertEquals(score + runs, GameScreen.score);
        assertEquals(balls + 1, GameScreen.ballsFaced);
        // A new over leaves ballInOver at -1, as asserted after an over ends, so the first ball of
        // the match brings it to 0.
        assertEquals(0, CricketGame.ballInOver);

        boolean dot = false, bowled = false, wide = false;
        // A ball with no shot played can end as a dot, a wicket or a wide, and which one is not
        // chosen here, so up to 400 balls are bowled until all three have been seen.
        for (int i = 0; i < 400 && !(dot && bowled && wide); i++) {
            // Resetting the wickets and the ball count before each ball keeps the innings from
            // ending and the over from finishing, so the game stays in state 18.
            CricketGame.wickets = 0;
            CricketGame.ballInOver = 0;
            runs = CricketGame.runs;
            int extras = CricketGame.extras;
            // Records the striker's end so the check on batterIndices can look in the slot the out
            // batter held.
            boolean firstEnd = Phone.batter() == Phone.get("batterOne");
            Phone.bowl(0);
            Phone.frame();
            // Per the assertions that follow, isLofted being set goes with a wide and isWide goes
            // with the batter being bowled.
            if ((Boolean) Phone.get("isLofted")) {
                wide = true;
                Phone.until(() -> Phone.battingState() == 7);
                assertTrue(Phone.shows("WIDE", 64, 63, Graphics.TOP | Graphics.HCENTER));
                Phone.settle();
                assertEquals(runs + 1, CricketGame.runs);
                assertEquals(extras + 1, CricketGame.extras);
                // A wide adds one run and one extra but no ball: ballInOver stays at the 0 set
                // above.
                assertEquals("a wide is not a ball of the over", 0, CricketGame.ballInOver);
                assertEquals(-2, lastBall());
            } else if ((Boolean) Phone.get("isWide")) {
                bowled = true;
                Phone.until(() -> Phone.battingState() == 3);
                assertTrue(Phone.shows("OUT", 64, 63, Graphics.TOP | Graphics.HCENTER));
                GameScreen.stateTimer = 0;
                Phone.press(Phone.FIRE);
                Phone.settle();
                assertEquals(1, CricketGame.wickets);
                assertEquals(runs, CricketGame.runs);
                assertEquals(1, CricketGame.ballInOver);
                assertEquals(-1, lastBall());
                // Batters 0 and 1 open, so after the first wicket batter 2 takes the dismissed
                // batter's slot.
                assertEquals("the next batter comes in", 2, ((byte[]) Phone.get("batterIndices"))[firstEnd ? 0 : 1]);
            } else {
                dot = true;
                Phone.settle();
                assertEquals(runs, CricketGame.runs);
                assertEquals(0, CricketGame.wickets);
                assertEquals(1, CricketGame.ballInOver);
                assertEquals(0, lastBall());
            }
        }
        assertTrue(dot && bowled && wide);
    }

    @Test
    public void oddRunsAndTheEndOfAnOverChangeTheStriker() throws Exception {
        Phone.startMatch(false);
        // A target this high keeps the match from ending while runs pile up.
        CricketGame.target = 1000;
        boolean odd = false, even = false;
        for (int i = 0; i < 60 && !(odd && even); i++) {
            CricketGame.ballInOver = 0;
            Batter striker = Phone.batter();
            Phone.bowl('8');
            Phone.settle();
            if (lastBall() > 0) {
                odd |= CricketGame.runs % 2 == 1;
                even |= CricketGame.runs % 2 == 0;
                // Runs are zeroed after each ball, so CricketGame.runs is that ball's runs: 1 run
                // moves the strike to the other batter, while 2 runs keep the same striker.
                assertEquals(CricketGame.runs % 2 == 1, Phone.batter() != striker);
            }
            CricketGame.runs = 0;
        }
        assertTrue(odd && even);
        int overs = CricketGame.oversBowled;
        Ball bowler = Phone.ball();
        Batter striker = Phone.batter();
        // The over's end swaps the strike once more, so the net change comes with even runs: 2
        // runs leave a different striker, 1 run swaps twice and leaves the same one.
        int runs = Phone.endOver();
        // Fire leaves the over's scorecard.
        Phone.press(Phone.FIRE);
        assertEquals(overs + 1, CricketGame.oversBowled);
        assertEquals(-1, CricketGame.ballInOver);
        assertNotSame("a new over, a new bowler", bowler, Phone.ball());
        assertEquals("the strike changes at the over's end", runs % 2 == 0, Phone.batter() != striker);

        boolean fast = false;
        CricketGame.target = 1000;
        // The bowler for each over is one of four kinds, labelled at the bottom; up to 30 overs
        // are played until a fast one appears, with oversBowled reset so the overs never run out.
        for (int over = 0; over < 30 && !fast; over++) {
            Phone.frame();
            fast = shows("RIGHT ARM FAST") || shows("LEFT ARM FAST");
            assertTrue(fast || shows("RIGHT ARM OFF SPIN") || shows("RIGHT ARM LEG SPIN"));
            CricketGame.oversBowled = 0;
            Phone.endOver();
            Phone.press(Phone.FIRE);
        }
        assertTrue("a fast bowler comes on", fast);
    }

    /**
     * Bowler names are drawn centred on the bottom edge at (64, 123).
     */
    static boolean shows(String bowler) {
        return Phone.shows(bowler, 64, 123, Graphics.HCENTER | Graphics.BOTTOM);
    }

    @Test
    public void aTournamentOverEndsOnTheScorecardThenTheMatchOnTargetLastOverOrTenthWicket() throws Exception {
        Phone.startMatch(false);
        Phone.endOver();
        // In a tournament, battingState 8 is the scorecard shown after an over.
        assertEquals(8, Phone.battingState());
        assertTrue(Phone.shows("total - " + CricketGame.runs, 124, 115, Graphics.TOP | Graphics.RIGHT));
        Phone.press(Phone.FIRE);
        assertEquals(0, Phone.battingState());

        // With the target one run above the score, any scoring ball reaches it and moves the game
        // to state 22.
        CricketGame.target = CricketGame.runs + 1;
        Phone.bowl('8');
        Phone.settle();
        assertEquals("the target is reached", 22, GameScreen.state);

        Phone.startMatch(false);
        // One over left with ballInOver at 4 means the next legal ball ends the last over; the
        // loop keeps bowling until state 18 is left.
        CricketGame.oversBowled = CricketGame.oversLeft - 1;
        CricketGame.ballInOver = 4;
        Phone.playOut();
        assertEquals("the last over is bowled", 23, GameScreen.state);
        assertEquals(CricketGame.oversLeft, CricketGame.oversBowled);

        Phone.startMatch(false);
        // Nine wickets down means the next wicket ends the innings; resetting ballInOver before
        // each ball keeps the overs from running out first.
        CricketGame.wickets = 9;
        while (GameScreen.state == 18) {
            CricketGame.ballInOver = 0;
            Phone.bowl(0);
            Phone.settle();
        }
        assertEquals("ten wickets", 23, GameScreen.state);
        assertEquals(10, CricketGame.wickets);
    }

    @Test
    public void theSavedRecordKeepsATournamentInProgressAndTheTopScores() throws Exception {
        Phone.startMatch(false);
        GameScreen.tournamentStarted = 0;
        GameScreen.saveSettings();
        // The saved record has 21 fields; with no tournament in progress fields 5 and 9 hold "-1".
        String[] record = RecordManager.readRMS("Syn_T20W10");
        assertEquals(21, record.length);
        assertEquals("-1", record[5]);
        assertEquals("-1", record[9]);

        GameScreen.tournamentStarted = 1;
        GameScreen.matchNumber = 3;
        GameScreen.overs = 20;
        GameScreen.score = 77;
        GameScreen.ballsFaced = 40;
        Phone.game.matchResults = new byte[] {1, 1, -1, -1};
        byte[] order = Phone.game.opponentOrder.clone();
        GameScreen.insertTopScore("ann", 9000);
        GameScreen.saveSettings();
        // Everything saved above is overwritten in memory, and a higher score for bob is added but
        // not saved, so the load that follows must restore the saved values and the saved table,
        // where ann is first.
        GameScreen.tournamentStarted = 0;
        GameScreen.matchNumber = 1;
        GameScreen.overs = 5;
        GameScreen.score = 0;
        GameScreen.ballsFaced = 0;
        Phone.game.opponentOrder = new byte[4];
        Phone.game.matchResults = new byte[4];
        GameScreen.insertTopScore("bob", 9500);
        GameScreen.loadSettings();
        assertEquals(1, GameScreen.tournamentStarted);
        assertEquals(3, GameScreen.matchNumber);
        assertEquals(20, GameScreen.overs);
        assertEquals(77, GameScreen.score);
        assertEquals(40, GameScreen.ballsFaced);
        assertArrayEquals(order, Phone.game.opponentOrder);
        assertArrayEquals(new byte[] {1, 1, -1, -1}, Phone.game.matchResults);
        assertFalse(GameScreen.qualifiesForTopScore(9400) && topScores()[0].startsWith("bob"));
        assertTrue(topScores()[0].startsWith("ann"));

        // A record whose second field is not a number: difficulty still loads from the first
        // field, and matchNumber keeps its value from the earlier load.
        RecordManager.writeRMS("Syn_T20W10", new String[] {"2", "x"});
        GameScreen.difficulty = 0;
        GameScreen.loadSettings();
        assertEquals("fields before a bad one still load", 2, GameScreen.difficulty);
        assertEquals(3, GameScreen.matchNumber);
    }

    static String[] topScores() throws Exception {
        Field scores = GameScreen.class.getDeclaredField("topScores");
        scores.setAccessible(true);
        return (String[]) scores.get(null);
    }

    @Test
    public void aScoreQualifiesFromTheLowestTopScoreAndGoesInOrder() throws Exception {
        Field scores = GameScreen.class.getDeclaredField("topScores");
        scores.setAccessible(true);
        // Entries are "name^score", highest first; 1000 is the lowest, so 999 misses and 1000
        // qualifies.
        scores.set(null, new String[] {"a^2000", "b^1900", "c^1800", "d^1700", "e^1000"});
        assertFalse(GameScreen.qualifiesForTopScore(999));
        assertTrue(GameScreen.qualifiesForTopScore(1000));
        // The name is trimmed to "f", and a score equal to b's 1900 goes above it, pushing e off
        // the end.
        GameScreen.insertTopScore(" f  ", 1900);
        assertArrayEquals("a tie goes above, the lowest drops out", new String[] {"a^2000", "f^1900", "b^1900", "c^1800", "d^1700"}, topScores());
        // 100 is below the lowest entry, 1700, so the table is unchanged.
        GameScreen.insertTopScore("g", 100);
        assertArrayEquals(new String[] {"a^2000", "f^1900", "b^1900", "c^1800", "d^1700"}, topScores());
    }

    @Test
    public void theChallengesStartFromTheirSituations() throws Exception {
        for (byte difficulty = 0; difficulty < 3; difficulty++) {
            GameScreen.difficulty = difficulty;
            for (int i = 0; i < 30; i++) {
                // Entering state 14 builds the three challenge rows with random values, so each
                // difficulty is built 30 times to cover many draws.
                Phone.canvas.setState((byte) 0, (byte) 14);
                int[][] rows = GameScreen.challenges;
                for (int row = 0; row < 3; row++) {
                    assertTrue(rows[row][0] >= 125 && rows[row][0] <= 270);
                    assertEquals(0, rows[row][6]);
                }
                assertTrue(rows[0][0] - rows[0][2] >= 8 && rows[0][0] - rows[0][2] <= 12);
                assertArrayEquals(new int[] {20, 19, 3}, new int[] {rows[0][1], rows[0][4], rows[0][5]});
                assertTrue(rows[0][3] >= 8 && rows[0][3] <= 9);
                assertTrue(rows[1][0] - rows[1][2] >= 20 && rows[1][0] - rows[1][2] <= 40);
                assertArrayEquals(new int[] {20, 17, -1}, new int[] {rows[1][1], rows[1][4], rows[1][5]});
                // The third challenge's gap between columns 0 and 2 depends only on difficulty:
                // 12, 24 and 36 for difficulties 0, 1 and 2.
                assertEquals(difficulty * 12 + 12, rows[2][0] - rows[2][2]);
                assertArrayEquals(new int[] {10, 9, -1}, new int[] {rows[2][1], rows[2][4], rows[2][5]});
                assertTrue(rows[1][3] >= 6 && rows[1][3] <= 8 && rows[2][3] >= 6 && rows[2][3] <= 8);
            }
        }
    }

    @Test
    public void aKeyCountsOnceInTheFrameAfterItsPressAndHeldKeysStayUntilReleased() throws Exception {
        GameScreen screen = Phone.menus;
        // A first tick clears anything left from earlier tests before the key checks.
        screen.tick();
        screen.keyPressed(Phone.FIRE);
        screen.keyReleased(Phone.FIRE);
        screen.tick();
        // A press and release between two ticks still shows the fire bit 0x4000 in keys for one
        // tick, with nothing left held.
        assertEquals("a tap within one frame", 0x4000, screen.keys);
        assertEquals(0, screen.heldKeys);
        screen.tick();
        assertEquals(0, screen.keys);
        screen.keyPressed('4');
        screen.tick();
        screen.tick();
        assertEquals(0, screen.keys);
        // A held '4' shows only in heldKeys, as bit 0x10, and keys stays 0 on the ticks after the
        // press.
        assertEquals(0x10, screen.heldKeys);
        screen.keyReleased('4');
        screen.tick();
        assertEquals(0, screen.heldKeys);
        // Neither '*' nor 99 sets any bit in keys.
        screen.keyPressed('*');
        screen.keyPressed(99);
        screen.tick();
        assertEquals("an unknown key sets no bit", 0, screen.keys);
    }
}
