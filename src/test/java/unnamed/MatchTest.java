/*
 * Plays matches through to their ends on the emulated phone. Each test calls Phone.start() first,
 * presses keys the way a player would, and then checks the static state in GameScreen and
 * CricketGame and the text and pixels drawn. Along the way the state numbers follow the flow: 13
 * after play, 15 after the difficulty, 20 the team choice, 26 the opponent list, 25 the VS screen
 * and 18 batting. Several tests write static fields such as target, ballInOver or matchNumber
 * directly, so that an ending comes within one or two balls rather than a whole innings.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Player;

import org.junit.Before;
import org.junit.Test;
import org.microemu.device.Device;
import org.microemu.device.DeviceFactory;

/** A match, pressed through from the main menu as a user does. */
public class MatchTest {
    /**
     * The anchor that most centred labels are checked with: horizontally centred on x, top at y.
     */
    static final int TOP_CENTRE = Graphics.TOP | Graphics.HCENTER;

    @Before
    public void start() throws Exception {
        Phone.start();
    }

    @Test
    public void tournamentTakesDifficultyOversATeamAndFourOtherOpponentsThenBats() throws Exception {
        Phone.menu();
        // Cleared so that play leads straight to the difficulty choice; a tournament already under
        // way brings up the RESUME or NEW menu instead, as the restart test shows.
        GameScreen.tournamentStarted = 0;
        // The first fire opens play from the main menu and the second picks the first game type,
        // the tournament. That reaches the difficulty choice, state 13.
        Phone.press(Phone.FIRE, Phone.FIRE);
        assertEquals(13, GameScreen.state);
        // DOWN moves to the second difficulty, index 1, and fire confirms it, which opens the
        // overs choice, state 15; the second overs option there is 10.
        Phone.press(Phone.DOWN, Phone.FIRE);
        assertEquals(1, GameScreen.difficulty);
        assertEquals(15, GameScreen.state);
        Phone.press(Phone.DOWN, Phone.FIRE);
        assertEquals(10, GameScreen.overs);
        // The test treats stopped as the sign that the previews have loaded. Clearing it makes the
        // screen act as if loading still runs, so fire must leave the state at 20.
        Phone.until(() -> GameScreen.state == 20 && Phone.game.stopped);
        Phone.game.stopped = false;
        Phone.press(Phone.FIRE);
        assertEquals("fire waits for the previews to load", 20, GameScreen.state);
        // Set back before the next frame so that the loaded preview is drawn and can be sampled.
        Phone.game.stopped = true;
        Phone.frame();
        // A 40 by 40 block at (44, 44) is read before and after RIGHT, so a change shows that the
        // next team's batsman is drawn in different colours.
        int[] first = new int[40 * 40];
        Phone.screen.getRGB(first, 0, 40, 44, 44, 40, 40);
        Phone.press(Phone.RIGHT);
        // One RIGHT moves the choice from team 0 to team 1, whose name, india, is centred at x 64
        // with its top at y 110.
        assertTrue(Phone.shows("india", 64, 110, TOP_CENTRE));
        int[] second = new int[40 * 40];
        Phone.screen.getRGB(second, 0, 40, 44, 44, 40, 40);
        assertFalse("each team's batsman in its own colours", java.util.Arrays.equals(first, second));
        Phone.press(Phone.FIRE);
        assertEquals(26, GameScreen.state);
        // opponentOrder lists the four opponents. None may be team 1, the team just chosen, and no
        // team may appear twice.
        byte[] order = Phone.game.opponentOrder;
        for (int i = 0; i < 4; i++) {
            assertNotEquals(1, order[i]);
            for (int j = 0; j < i; j++) {
                assertNotEquals(order[j], order[i]);
            }
        }
        // The first match is against order[0]. A -1 in matchResults marks a match not yet played;
        // later tests see 1 after a win and 0 after a loss.
        assertEquals(order[0], Phone.game.opponentTeam);
        assertArrayEquals(new byte[] {-1, -1, -1, -1}, Phone.game.matchResults);
        // Row 6 of labels holds the team names by team number; the first opponent's name is drawn
        // at (15, 42).
        assertTrue(Phone.shows(GameScreen.labels[6][order[0]], 15, 42, Graphics.TOP | Graphics.LEFT));
        Phone.press(Phone.FIRE);
        assertEquals(25, GameScreen.state);
        // Nine frames pass on the VS screen before fire is pressed, the same count every test uses
        // before leaving state 25.
        Phone.frames(9);
        assertTrue(Phone.shows("VS", 64, 60, TOP_CENTRE));
        Phone.press(Phone.FIRE);
        Phone.until(() -> GameScreen.state == 18);
        // A 10-over tournament match starts with no runs and a target from 87 to 92. ballInOver is
        // -1 before the first ball and 0 after it, as the batting test checks.
        assertEquals(10, CricketGame.oversLeft);
        assertTrue(CricketGame.target >= 87 && CricketGame.target <= 92);
        assertEquals(0, CricketGame.runs);
        assertEquals(-1, CricketGame.ballInOver);
    }

    @Test
    public void challengeBatsFromTheChosenSituation() throws Exception {
        Phone.menu();
        // Fire opens play, then DOWN and fire pick the second game type, the challenge, which is
        // mode 1.
        Phone.press(Phone.FIRE, Phone.DOWN, Phone.FIRE);
        assertEquals(1, GameScreen.mode);
        Phone.press(Phone.DOWN, Phone.DOWN, Phone.FIRE);
        assertEquals(14, GameScreen.state);
        // The asserts below read each challenges row as target, overs left, runs already scored,
        // wickets down and overs bowled. RIGHT moves the cursor to challenge 1, so row 1 is the
        // one checked.
        int[] row = GameScreen.challenges[1];
        Phone.press(Phone.RIGHT);
        assertEquals(1, GameScreen.cursor);
        // The screen shows the runs still needed, row[0] - row[2], and the wickets in hand, 10 -
        // row[3], rather than the raw row values.
        assertTrue(Phone.shows("TARGET : " + (row[0] - row[2]), 64, 70, TOP_CENTRE));
        assertTrue(Phone.shows("WICKETS LEFT : " + (10 - row[3]), 64, 90, TOP_CENTRE));
        Phone.press(Phone.FIRE);
        Phone.until(() -> GameScreen.state == 20 && Phone.game.stopped);
        // In a challenge, fire on the team choice goes straight to the VS screen, state 25, with
        // no opponent list in between.
        Phone.press(Phone.FIRE);
        assertEquals(25, GameScreen.state);
        Phone.frames(9);
        Phone.press(Phone.FIRE);
        Phone.until(() -> GameScreen.state == 18);
        // The innings begins from the situation in the chosen row, not from zero.
        assertEquals(row[0], CricketGame.target);
        assertEquals(row[2], CricketGame.runs);
        assertEquals(row[3], CricketGame.wickets);
        assertEquals(row[4], CricketGame.oversBowled);
        assertEquals(row[1], CricketGame.oversLeft);
    }

    @Test
    public void battingShowsTheBallComingMovesTheBatterAndScoresAHit() throws Exception {
        // The false argument picks a tournament match; the retry test passes true for a challenge.
        Phone.startMatch(false);
        int x = Phone.batter().x;
        // Left is held for three frames and then released. At 2 pixels a frame the batter ends 6
        // to the left; holding '6' for three frames brings him back to x.
        Phone.canvas.keyPressed(Phone.LEFT);
        Phone.frames(3);
        Phone.canvas.keyReleased(Phone.LEFT);
        Phone.frames(3);
        assertEquals("held left moves the batter 2 a frame", x - 6, Phone.batter().x);
        Phone.canvas.keyPressed('6');
        Phone.frames(3);
        Phone.canvas.keyReleased('6');
        Phone.frame();
        assertEquals(x, Phone.batter().x);
        // Fire, then '0', leads to the shot name Lofted being drawn at the top left.
        Phone.press(Phone.FIRE);
        Phone.press('0');
        // The label is checked only on a frame where frame % 4 is not 0, so on such a frame one
        // more frame is run first.
        if (Phone.game.frame % 4 == 0) {
            Phone.frame();
        }
        assertTrue(Phone.shows("Lofted", 3, 15, Graphics.TOP | Graphics.LEFT));
        Ball ball = Phone.ball();
        // Waits until the ball is at least 9 high and its path animation has reached frame 3.
        Phone.until(() -> ball.height >= 9 && ball.controller.animation.getIndex() == 3);
        // Finds frame 3's first element. animRanges[mode * 2] is the path's first frame, frameData
        // rows are 4 ints that start with the part index, and partRanges[part * 2] is that part's
        // first element, whose x and y sit at element + 1 and + 2. The pixel one right of and one
        // below that point must be white.
        AnimationData paths = ball.controller.animationData;
        int part = paths.frameData[(paths.animRanges[ball.controller.mode * 2] + 3) * 4];
        int element = paths.partRanges[part * 2];
        assertEquals("the ball on its path", 0xFFFFFF, Phone.pixel(paths.partElements[element + 1] + 1, paths.partElements[element + 2] + 1));
        // Ball.ballData[mode][2] is the frame at which the path meets its hit spot (see
        // PartsTest). Pressing '8' two frames before it strikes the ball.
        Phone.until(() -> ball.phase != 1 || ball.controller.animation.getIndex() == Ball.ballData[ball.controller.mode][2] - 2);
        Phone.press('8');
        Phone.until(() -> ball.phase != 1);
        // ballInFlight is read by name through Phone.get; true means the ball was struck.
        assertTrue("hit", (Boolean) Phone.get("ballInFlight"));
        Phone.settle();
        // Once the ball has settled, one ball of the over is done. The score is drawn as
        // runs-wickets at the top left and the overs as 0.1 at the right edge.
        assertEquals(0, CricketGame.ballInOver);
        assertTrue(Phone.shows(CricketGame.runs + "-" + CricketGame.wickets, 2, 2, Graphics.TOP | Graphics.LEFT));
        assertTrue(Phone.shows("0.1", 126, 2, Graphics.TOP | Graphics.RIGHT));
    }

    @Test
    public void pauseResumesChangesVolumeAndVibrationAndQuitsAfterAWarning() throws Exception {
        Phone.startMatch(false);
        // Fire and then the left soft key open the pause menu, state 19.
        Phone.press(Phone.FIRE, Phone.SOFT_LEFT);
        assertEquals(19, GameScreen.state);
        // The volume is preset to 30 so that one press of the second item shows the step, 30 to
        // 40; the third item turns vibration from 1 to 0.
        SoundPlayer.setVolume(30);
        GameScreen.vibrate = 1;
        Phone.press(Phone.DOWN, Phone.FIRE);
        assertEquals(40, SoundPlayer.getVolume());
        assertTrue(Phone.shows("volume - 40", 65, 32, TOP_CENTRE));
        Phone.press(Phone.DOWN, Phone.FIRE);
        assertEquals(0, GameScreen.vibrate);
        assertTrue(Phone.shows("vibration - off", 65, 47, TOP_CENTRE));
        // Two UPs return to the first item, resume. The game comes back in state 18 with batting
        // state 1, as it was before the pause.
        Phone.press(Phone.UP, Phone.UP, Phone.FIRE);
        assertEquals("resumed where it was", 18, GameScreen.state);
        assertEquals(1, Phone.battingState());
        // Opening the pause menu again and pressing UP from its top item selects the quit item,
        // which puts a warning in entries.
        Phone.press(Phone.SOFT_LEFT, Phone.UP, Phone.FIRE);
        Vector warning = Phone.game.entries;
        // The warning's first line is drawn at 113 minus one lineHeight per line, so the whole
        // block ends at y 113 however many lines it has.
        assertTrue(Phone.shows((String) warning.elementAt(0), 64, 113 - warning.size() * GameScreen.lineHeight, TOP_CENTRE));
        // From the warning, the right soft key, fire and the left soft key lead back to the main
        // menu, state 6.
        Phone.press(Phone.SOFT_RIGHT, Phone.FIRE, Phone.SOFT_LEFT);
        Phone.until(() -> GameScreen.state == 6);
    }

    @Test
    public void tournamentRecordsWinsUntilWonAndEndsOnALoss() throws Exception {
        Phone.startMatch(false);
        byte[] order = Phone.game.opponentOrder;
        // A target one run above the current score lets a single scoring ball win. bowl('8') plays
        // that ball and settle lets it finish, which leaves the win screen, state 22.
        CricketGame.target = CricketGame.runs + 1;
        Phone.bowl('8');
        Phone.settle();
        assertEquals(22, GameScreen.state);
        Phone.press(Phone.FIRE, Phone.FIRE);
        assertEquals(26, GameScreen.state);
        // The win is stored as 1 in the first match's slot. matchNumber moves to 2, the next
        // opponent is order[1], and win is drawn at (95, 42) beside the first name.
        assertEquals(1, Phone.game.matchResults[0]);
        assertEquals(2, GameScreen.matchNumber);
        assertEquals(order[1], Phone.game.opponentTeam);
        assertTrue(Phone.shows("win", 95, 42, Graphics.TOP | Graphics.LEFT));
        // Jumping to match 4 makes the next win the fourth and last of the tournament.
        GameScreen.matchNumber = 4;
        Phone.press(Phone.FIRE);
        Phone.frames(9);
        Phone.press(Phone.FIRE);
        Phone.until(() -> GameScreen.state == 18);
        CricketGame.target = CricketGame.runs + 1;
        // A score of 0 keeps this innings out of the top scores, so the end of the tournament
        // leads straight to the main menu.
        GameScreen.score = 0;
        Phone.bowl('8');
        Phone.settle();
        Phone.press(Phone.FIRE, Phone.FIRE);
        // Winning the tournament gives state 24 and clears tournamentStarted.
        assertEquals("the fourth win takes the tournament", 24, GameScreen.state);
        assertEquals(0, GameScreen.tournamentStarted);
        Phone.press(Phone.FIRE);
        assertEquals("too low a score goes back to the menu", 6, GameScreen.state);

        // With one over left and ballInOver at 4, the innings is at the end of its final over, so
        // playing it out falls short of the target and gives the loss screen, state 23.
        Phone.startMatch(false);
        CricketGame.oversBowled = CricketGame.oversLeft - 1;
        CricketGame.ballInOver = 4;
        Phone.playOut();
        assertEquals(23, GameScreen.state);
        Phone.press(Phone.FIRE, Phone.FIRE);
        // The loss is stored as 0 and drawn as loss beside the first opponent.
        assertEquals(0, Phone.game.matchResults[0]);
        assertTrue(Phone.shows("loss", 95, 42, Graphics.TOP | Graphics.LEFT));
        GameScreen.score = 0;
        Phone.press(Phone.FIRE);
        assertEquals(6, GameScreen.state);
    }

    @Test
    public void aLostChallengeOffersRetryOrCancel() throws Exception {
        Phone.startMatch(true);
        // Nine wickets down, the last over nearly done and a target of 1000 make the innings
        // certain to be lost.
        CricketGame.wickets = 9;
        CricketGame.oversBowled = CricketGame.oversLeft - 1;
        CricketGame.ballInOver = 4;
        CricketGame.target = 1000;
        Phone.playOut();
        assertEquals(23, GameScreen.state);
        // Retry on the left soft key restarts the same challenge at the VS screen, with runs back
        // at the row's starting value.
        assertTrue(Phone.shows("retry", 2, 126, Graphics.BOTTOM | Graphics.LEFT));
        Phone.press(Phone.SOFT_LEFT);
        assertEquals(25, GameScreen.state);
        assertEquals(GameScreen.challenges[0][2], CricketGame.runs);
        Phone.frames(9);
        Phone.press(Phone.FIRE);
        Phone.until(() -> GameScreen.state == 18);
        // setState jumps straight back to the lost screen, where the right soft key cancels to the
        // main menu.
        Phone.game.setState((byte) 23);
        Phone.press(Phone.SOFT_RIGHT);
        assertEquals(6, GameScreen.state);
    }

    @Test
    public void aQualifyingInningsEntersANameAndSavesItsRunRate() throws Exception {
        Phone.startMatch(false);
        // This is the fourth match, and one ball wins it. Score 20 from 11 balls is the innings
        // before that ball.
        GameScreen.matchNumber = 4;
        CricketGame.target = CricketGame.runs + 1;
        GameScreen.score = 20;
        GameScreen.ballsFaced = 11;
        Phone.bowl('8');
        Phone.settle();
        Phone.press(Phone.FIRE, Phone.FIRE);
        assertEquals(24, GameScreen.state);
        // topScores is replaced through reflection with five name^value entries whose values are
        // run rates in hundredths; the lowest is e at 1000, that is 10.00.
        Field scores = GameScreen.class.getDeclaredField("topScores");
        scores.setAccessible(true);
        scores.set(null, new String[] {"a^2000", "b^1900", "c^1800", "d^1700", "e^1000"});
        // Score 25 from 12 balls rates 25 * 600 / 12 = 1250, shown as 12.50. That beats e's 1000,
        // so the name entry, state 28, opens.
        GameScreen.score = 25;
        GameScreen.ballsFaced = 12;
        Phone.press(Phone.FIRE);
        assertEquals(28, GameScreen.state);
        assertTrue(Phone.shows("score : 12.50", 64, 80, TOP_CENTRE));
        // These keys move over the letters; the letter reached is drawn as Y, centred at (46, 44).
        Phone.press(Phone.DOWN, Phone.DOWN, Phone.RIGHT, Phone.UP, Phone.RIGHT, Phone.DOWN, '0', Phone.LEFT, Phone.UP);
        assertTrue(Phone.shows("Y", 46, 44, Graphics.HCENTER | Graphics.VCENTER));
        // The left soft key stores the name and returns to the main menu, state 6.
        Phone.press(Phone.SOFT_LEFT);
        assertEquals(6, GameScreen.state);
        Phone.press(Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.FIRE);
        // On the top scores screen the new entry is on the fifth row, y 42 + 4 * 12. It sits below
        // 2000 to 1700 and replaces e's 1000.
        assertTrue(Phone.shows("by", 20, 42 + 4 * 12, Graphics.TOP | Graphics.LEFT));
        assertTrue(Phone.shows("12.50", 80, 42 + 4 * 12, Graphics.TOP | Graphics.LEFT));
    }

    @Test
    public void aTournamentInProgressResumesAfterARestartOrStartsAnewAfterAWarning() throws Exception {
        Phone.startMatch(false);
        // The order is cloned because the array is replaced in memory below.
        byte[] order = Phone.game.opponentOrder.clone();
        // Moving to state 12 and calling saveSettings writes the record with the tournament under
        // way.
        Phone.canvas.setState((byte) 0, (byte) 12);
        GameScreen.saveSettings();
        // Both are cleared in memory, so the order checked below can only come from the saved
        // record.
        GameScreen.tournamentStarted = 0;
        Phone.game.opponentOrder = new byte[4];
        // State 1 is the sound question. The right soft key answers it, and the splash, state 4,
        // and fire lead to the main menu.
        Phone.canvas.setState((byte) 0, (byte) 1);
        Phone.press(Phone.SOFT_RIGHT);
        Phone.until(() -> GameScreen.state == 4);
        Phone.press(Phone.FIRE);
        Phone.until(() -> GameScreen.state == 6);
        // With the saved tournament loaded, play leads to state 16, offering RESUME and NEW.
        // RESUME brings back the saved order and its opponent list.
        Phone.press(Phone.FIRE, Phone.FIRE);
        assertEquals(16, GameScreen.state);
        assertArrayEquals(new String[] {"RESUME", "NEW"}, GameScreen.menuItems);
        Phone.press(Phone.FIRE);
        assertEquals(26, GameScreen.state);
        assertArrayEquals(order, Phone.game.opponentOrder);
        assertTrue(Phone.shows(GameScreen.labels[6][order[0]], 15, 42, Graphics.TOP | Graphics.LEFT));

        Phone.menu();
        // Choosing NEW shows a warning with stateTimer at 1. The right soft key sets stateTimer
        // back to 0, and fire then the left soft key go on to the difficulty choice, 13.
        Phone.press(Phone.FIRE, Phone.FIRE, Phone.DOWN, Phone.FIRE);
        assertEquals(1, GameScreen.stateTimer);
        assertTrue(Phone.shows((String) Phone.menus.entries.elementAt(0), 64, 113 - Phone.menus.entries.size() * GameScreen.lineHeight, TOP_CENTRE));
        Phone.press(Phone.SOFT_RIGHT);
        assertEquals(0, GameScreen.stateTimer);
        Phone.press(Phone.FIRE, Phone.SOFT_LEFT);
        assertEquals(13, GameScreen.state);
    }

    @Test
    public void aHitSoundsAndVibratesOnlyWhenSwitchedOn() throws Exception {
        Phone.startMatch(false);
        // calls[0] counts vibrate calls on the proxied emulator Device, and calls[1] counts start
        // calls on the stub Player.
        final int[] calls = new int[2];
        final Device device = DeviceFactory.getDevice();
        DeviceFactory.setDevice((Device) Proxy.newProxyInstance(Device.class.getClassLoader(), new Class[] {Device.class}, (proxy, method, args) -> {
            if (method.getName().equals("vibrate")) {
                calls[0]++;
            }
            return method.invoke(device, args);
        }));
        // The stub Player hands itself back from getControl, so it also acts as its own
        // VolumeControl. Methods returning int get PREFETCHED, and all others return null.
        InvocationHandler bat = (proxy, method, args) -> {
            if (method.getName().equals("start")) {
                calls[1]++;
            }
            return method.getName().equals("getControl") ? proxy : method.getReturnType() == int.class ? Integer.valueOf(Player.PREFETCHED) : null;
        };
        // players and playerCount are swapped through reflection for the one stub; the finally
        // block puts back the saved values and the real device.
        Field players = SoundPlayer.class.getDeclaredField("players");
        players.setAccessible(true);
        Field count = SoundPlayer.class.getDeclaredField("playerCount");
        count.setAccessible(true);
        Object saved = players.get(null);
        int savedCount = count.getInt(null);
        players.set(null, new Player[] {(Player) Proxy.newProxyInstance(Player.class.getClassLoader(),
                new Class[] {Player.class, javax.microedition.media.control.VolumeControl.class}, bat)});
        count.setInt(null, 1);
        try {
            // With vibration on and full volume, one hit vibrates once and starts the sound once.
            GameScreen.vibrate = 1;
            SoundPlayer.setVolume(100);
            Phone.bowl('8');
            assertEquals(1, calls[0]);
            assertEquals(1, calls[1]);
            Phone.settle();
            // With both off, the next hit adds no calls. ballInOver goes back to -1 before each
            // ball, so each is bowled from the start of an over.
            GameScreen.vibrate = 0;
            SoundPlayer.setVolume(0);
            CricketGame.ballInOver = -1;
            Phone.bowl('8');
            assertEquals(1, calls[0]);
            assertEquals(1, calls[1]);
            Phone.settle();
            CricketGame.ballInOver = -1;
            // After initSounds is given a resource that does not exist, the ball must still be
            // struck.
            SoundPlayer.initSounds(new String[] {"/missing.amr"}, 100);
            Phone.bowl('8');
            assertTrue("a sound that failed to load stops nothing", (Boolean) Phone.get("ballInFlight"));
        } finally {
            DeviceFactory.setDevice(device);
            players.set(null, saved);
            count.setInt(null, savedCount);
        }
    }
}
