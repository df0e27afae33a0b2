package unnamed;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

/**
 * The game as MicroEmulator's headless device runs it, started once for all tests. Its own frame
 * loop is stopped so that each test paints the frames itself, on an off-screen image.
 */
final class Phone {
    /**
     * Negative codes for the arrow, fire and soft keys. Digit keys are passed as their characters,
     * such as '8'.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;
    static MainCanvas canvas;
    static MainScreen menus;
    static CricketGame game;
    static Image screen;

    /**
     * Synchronized, and a second call returns at once, so the device is launched only once.
     */
    static synchronized void start() throws Exception {
        if (canvas != null) {
            return;
        }
        Headless.main(new String[] {"--appclassloader", "system", "com.synqua.j2me.midlet.MainMidlet", "--propertiesjad", "cricket.jad"});
        canvas = MainCanvas.getInstance();
        screen = Image.createImage(128, 128);

        game = MainCanvas.cricketGame;
        Field screens = MainCanvas.class.getDeclaredField("mainScreen");
        screens.setAccessible(true);
        // mainScreen is static, hence get(null).
        menus = (MainScreen) screens.get(null);

        Field thread = MainCanvas.class.getDeclaredField("thread");
        thread.setAccessible(true);
        // Clearing thread stops the canvas's own frame loop. The pause lets that loop come round
        // and stop before the tests paint frames themselves.
        thread.set(canvas, null);
        Thread.sleep(300);
        // the start screen: sound off, which also readies the players
        press(SOFT_RIGHT);
    }

    static void frame() {
        canvas.paint(screen.getGraphics());
    }

    static void frames(int n) {
        for (int i = 0; i < n; i++) {
            frame();
        }
    }

    /** A tap: pressed and released before the next frame. */
    static void press(int key) {
        canvas.keyPressed(key);
        canvas.keyReleased(key);
        frame();
    }

    static void press(int... keys) {
        for (int key : keys) {
            press(key);
        }
    }

    /** Paints frames until the condition holds, giving loading threads time to run. */
    static void until(Condition condition) throws Exception {
        // The timeout is 3000 frames, each followed by a 2 ms sleep.
        for (int i = 0; i < 3000 && !condition.holds(); i++) {
            frame();
            Thread.sleep(2);
        }
        // Checked again so that a condition met on the final frame still passes.
        if (!condition.holds()) {
            throw new AssertionError("timed out in state " + GameScreen.state);
        }
    }

    interface Condition {
        boolean holds() throws Exception;
    }

    /** The main menu, as the game leaves it after loading. */
    static void menu() throws Exception {
        start();
        // a frame that threw in an earlier test leaves the canvas refusing to paint
        Field painting = MainCanvas.class.getDeclaredField("painting");
        painting.setAccessible(true);
        painting.set(canvas, false);
        // Goes straight to the main menu without replaying the launch.
        canvas.setState((byte) 0, (byte) 6);
        frame();
    }

    static int pixel(int x, int y) {
        int[] rgb = new int[1];
        screen.getRGB(rgb, 0, 1, x, y, 1, 1);
        // Alpha is dropped so results compare against plain 0xRRGGBB colours.
        return rgb[0] & 0xFFFFFF;
    }

    /** Whether the last frame shows text drawn there: drawing it once more changes no pixel. */
    static boolean shows(String text, int x, int y, int anchor) {
        Image copy = Image.createImage(128, 128);
        // The text is drawn over a copy of the screen. If no pixel changes, those pixels were
        // already on screen.
        copy.getGraphics().drawImage(screen, 0, 0, Graphics.TOP | Graphics.LEFT);
        GameScreen.textRenderer.draw(copy.getGraphics(), text, x, y, anchor);
        int[] before = new int[128 * 128];
        int[] after = new int[128 * 128];
        screen.getRGB(before, 0, 128, 0, 0, 128, 128);
        copy.getRGB(after, 0, 128, 0, 0, 128, 128);
        return java.util.Arrays.equals(before, after);
    }

    static Object get(String field) throws Exception {
        Field f = CricketGame.class.getDeclaredField(field);
        f.setAccessible(true);
        return f.get(game);
    }

    static void set(String field, Object value) throws Exception {
        Field f = CricketGame.class.getDeclaredField(field);
        f.setAccessible(true);
        f.set(game, value);
    }

    static Ball ball() throws Exception {
        return (Ball) get("ball");
    }

    static Batter batter() throws Exception {
        return (Batter) get("currentBatter");
    }

    static byte battingState() throws Exception {
        return ((Byte) get("battingState")).byteValue();
    }

    static void bowl(int key) throws Exception {
        bowl(key, false);
    }

    /**
     * Calls the next ball with fire, lofts with 0 if asked, and unless key is 0 plays that shot as
     * the ball nears the batter; returns when the ball is hit or has ended.
     */
    static void bowl(int key, boolean loft) throws Exception {
        press(FIRE);
        if (loft) {
            press('0');
        }
        Ball ball = ball();

        for (int i = 0; ball.phase == 1; i++) {
            // The shot is played while the animation is two frames before the hit frame, ball[2] -
            // 2, and only once the ball is high enough and the batter's width is 9.
            if (key != 0 && ball.height >= 9 && batter().width == 9
                    && ball.controller.animation.getIndex() == Ball.ballData[ball.controller.mode][2] - 2) {
                canvas.keyPressed(key);
                canvas.keyReleased(key);
            }
            frame();
            // Caps a ball at about 500 frames, so a stuck delivery fails the test instead of
            // hanging it.
            if (i > 500) {
                throw new AssertionError("the ball never ended");
            }
        }
    }

    /** Paints until the next ball can be called, the over's scorecard shows or the match ends. */
    static void settle() throws Exception {
        until(() -> GameScreen.state != 18 || battingState() == 0 || battingState() == 8);
    }

    /** Plays the over's last ball, again after a wide, and returns the runs it scored. */
    static int endOver() throws Exception {
        // Set so the next counted ball ends the over. The count is left unchanged by a wide, which
        // is why the loop bowls again.
        CricketGame.ballInOver = 4;
        int runs;
        do {
            // Taken before each attempt, so only the final delivery's runs are returned.
            runs = CricketGame.runs;
            bowl('8');
            settle();
        } while (GameScreen.state == 18 && battingState() == 0 && CricketGame.ballInOver == 4);
        return CricketGame.runs - runs;
    }

    /** Bowls without playing a shot until the match ends. */
    static void playOut() throws Exception {
        while (GameScreen.state == 18) {
            bowl(0);
            settle();
        }
    }

    /** From the main menu: a 5-over tournament match, or the first challenge, at easy, batting. */
    static void startMatch(boolean challenge) throws Exception {
        menu();
        GameScreen.tournamentStarted = 0;
        press(FIRE);
        press(challenge ? new int[] {DOWN, FIRE, FIRE, FIRE} : new int[] {FIRE, FIRE, FIRE});
        // The match setup screen waits for the game's loading to stop.
        until(() -> GameScreen.state == 20 && game.stopped);
        press(FIRE);
        // A tournament match needs one more fire press than a challenge.
        if (!challenge) {
            press(FIRE);
        }
        frames(9);
        press(FIRE);
        until(() -> GameScreen.state == 18);
        frame();
    }
}

