/*
 * Walks the menus the way a user would, pressing keys on the emulated phone and then checking
 * GameScreen's static state, the saved record and the drawn text. From the main menu, state 6, the
 * six items open states 7 to 12 in order. saveSettings writes the settings and top scores to the
 * record that loadSettings reads back, which several tests check by changing a value in memory
 * between the two calls.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;

import com.synqua.j2me.midlet.MainMidlet;

/** The menu flow, pressed through as a user does. */
public class MenuTest {
    static final int TOP_CENTRE = Graphics.TOP | Graphics.HCENTER;

    @Before
    public void start() throws Exception {
        Phone.start();
    }

    @Test
    public void startAsksForSoundThenLoadsTheSavedRecordAndShowsTheMainMenu() throws Exception {
        // Vibration is saved as 0 and then set to 1 in memory, so finding 0 after start-up proves
        // the saved record was loaded.
        GameScreen.vibrate = 0;
        GameScreen.saveSettings();
        GameScreen.vibrate = 1;
        // State 1 is the sound question. The right soft key answers no and sets the volume to 0;
        // the left soft key answers yes, sets it to 100 and shows the logo, state 2.
        Phone.canvas.setState((byte) 0, (byte) 1);
        Phone.frame();
        assertTrue(Phone.shows("sound?", 64, 64, Graphics.HCENTER | Graphics.VCENTER));
        assertTrue(Phone.shows("no", 126, 126, Graphics.BOTTOM | Graphics.RIGHT));
        Phone.press(Phone.SOFT_RIGHT);
        assertEquals(0, SoundPlayer.getVolume());
        Phone.canvas.setState((byte) 0, (byte) 1);
        Phone.press(Phone.SOFT_LEFT);
        assertEquals(2, GameScreen.state);
        assertEquals(100, SoundPlayer.getVolume());
        Phone.press(Phone.FIRE);
        // previousState 2 shows that fire left the logo before its time ran out.
        assertEquals("a key skips the logo and starts one loading", 2, Phone.menus.previousState);
        Phone.until(() -> GameScreen.state == 4);
        assertEquals("the saved vibration setting is loaded", 0, GameScreen.vibrate);
        // A pixel of 0x0A2A5A at (5, 5) shows the splash, state 4, which '7' leaves for the main
        // menu.
        assertEquals("the splash shows", 0x0A2A5A, Phone.pixel(5, 5));
        Phone.press('7');
        Phone.until(() -> GameScreen.state == 6);
        assertArrayEquals(new String[] {"play", "help", "options", "top scores", "about", "exit"}, GameScreen.menuItems);
        // Help, the second item, is drawn centred on x 65 with its top at y 32.
        assertTrue(Phone.shows("help", 65, 32, TOP_CENTRE));
    }

    @Test
    public void mainMenuMovesOneItemAPressWrapsAndOpensEachItem() throws Exception {
        Phone.menu();
        // Six DOWNs wrap the cursor from 5 back to 0, and UP from 0 wraps to 5.
        for (int i = 1; i <= 6; i++) {
            Phone.press(Phone.DOWN);
            assertEquals(i % 6, GameScreen.cursor);
        }
        Phone.press(Phone.UP);
        assertEquals(5, GameScreen.cursor);
        // '8' moves down like DOWN. Fire and the left soft key both open an item, so alternating
        // them tests each key across all six items, and item n opens state 7 + n.
        for (int item = 0; item < 6; item++) {
            Phone.menu();
            for (int i = 0; i < item; i++) {
                Phone.press('8');
            }
            Phone.press(item % 2 == 0 ? Phone.FIRE : Phone.SOFT_LEFT);
            assertEquals(7 + item, GameScreen.state);
        }
    }

    @Test
    public void helpIsWrappedToTheScreenAndScrollsAPageAtATime() throws Exception {
        Phone.menu();
        Phone.press(Phone.DOWN, Phone.FIRE);
        assertEquals(8, GameScreen.state);
        java.util.Vector lines = Phone.menus.entries;
        // The help text is longer than two pages, every wrapped line fits in 118 pixels, and an
        // empty line shows that a '^' was honoured.
        assertTrue(lines.size() > 2 * GameScreen.rowSize);
        assertTrue("a '^' breaks the line", lines.contains(""));
        for (int i = 0; i < lines.size(); i++) {
            assertTrue((String) lines.elementAt(i), GameScreen.textRenderer.stringWidth((String) lines.elementAt(i)) <= 118);
        }
        assertTrue(Phone.shows((String) lines.elementAt(0), 64, 25, TOP_CENTRE));
        Phone.press(Phone.DOWN);
        // scrollOffset counts pages of rowSize lines, drawn from y 25. Extra DOWNs stop at size /
        // rowSize: for example, 25 lines with rowSize 8 stop at page 3.
        assertEquals(1, GameScreen.scrollOffset);
        assertTrue(Phone.shows((String) lines.elementAt(GameScreen.rowSize), 64, 25, TOP_CENTRE));
        for (int i = 0; i < 20; i++) {
            Phone.press(Phone.DOWN);
        }
        assertEquals(lines.size() / GameScreen.rowSize, GameScreen.scrollOffset);
        Phone.press(Phone.UP);
        assertEquals(lines.size() / GameScreen.rowSize - 1, GameScreen.scrollOffset);
        Phone.press(Phone.SOFT_RIGHT);
        assertEquals(6, GameScreen.state);
    }

    @Test
    public void optionsStepTheVolumeAndSwitchVibrationKeptInTheSavedRecord() throws Exception {
        Phone.menu();
        Phone.press(Phone.DOWN, Phone.DOWN, Phone.FIRE);
        assertEquals(9, GameScreen.state);
        // From 90, each fire adds 10 up to 100, then wraps to 0, then goes on to 10; the value is
        // drawn at x 69, y 40.
        SoundPlayer.setVolume(90);
        Phone.press(Phone.FIRE);
        assertEquals(100, SoundPlayer.getVolume());
        Phone.press(Phone.FIRE);
        assertEquals(0, SoundPlayer.getVolume());
        Phone.press(Phone.FIRE);
        assertEquals(10, SoundPlayer.getVolume());
        assertTrue(Phone.shows("10", 69, 40, Graphics.TOP | Graphics.LEFT));
        GameScreen.vibrate = 1;
        // Vibration is the second item, and its setting is drawn at x 69, y 60.
        Phone.press(Phone.DOWN, Phone.FIRE);
        assertEquals(0, GameScreen.vibrate);
        assertTrue(Phone.shows("off", 69, 60, Graphics.TOP | Graphics.LEFT));
        GameScreen.saveSettings();
        GameScreen.vibrate = 1;
        GameScreen.loadSettings();
        assertEquals(0, GameScreen.vibrate);
        Phone.press(Phone.SOFT_RIGHT);
        assertEquals(6, GameScreen.state);
    }

    @Test
    public void topScoresShowFiveNamesWithTwoDecimalsKeptInTheSavedRecord() throws Exception {
        // kim is saved, but lee is added only in memory, so loadSettings drops lee. 9999 in
        // hundredths is drawn as 99.99.
        GameScreen.insertTopScore("kim", 9999);
        GameScreen.saveSettings();
        GameScreen.insertTopScore("lee", 9999);
        GameScreen.loadSettings();
        Phone.menu();
        Phone.press(Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.FIRE);
        assertEquals(10, GameScreen.state);
        assertTrue(Phone.shows("kim", 20, 42, Graphics.TOP | Graphics.LEFT));
        assertTrue(Phone.shows("99.99", 80, 42, Graphics.TOP | Graphics.LEFT));
        assertFalse(Phone.shows("lee", 20, 42, Graphics.TOP | Graphics.LEFT));
        // A pixel of 0x000002 at x 12 on the fifth row, y 90, shows that the list draws five rows.
        assertEquals("five rows", 0x000002, Phone.pixel(12, 42 + 4 * 12));
        Phone.press(Phone.SOFT_RIGHT);
        assertEquals(6, GameScreen.state);
    }

    @Test
    public void aboutShowsTheMidletNameVersionAndText() throws Exception {
        Phone.menu();
        Phone.press(Phone.UP, Phone.UP, Phone.FIRE);
        assertEquals(11, GameScreen.state);
        // entries start with the MIDlet-Name, then v followed by the MIDlet-Version, then an empty
        // line.
        assertEquals("Cricket", Phone.menus.entries.elementAt(0));
        assertEquals("v 1.0", Phone.menus.entries.elementAt(1));
        assertEquals("", Phone.menus.entries.elementAt(2));
        assertTrue(Phone.shows("Cricket", 64, 25, TOP_CENTRE));
        Phone.press(Phone.SOFT_RIGHT);
        assertEquals(6, GameScreen.state);
    }

    @Test
    public void exitAsksThenSavesTheSettingsAndEndsTheMidlet() throws Exception {
        Phone.menu();
        Phone.press(Phone.UP, Phone.FIRE);
        assertEquals(12, GameScreen.state);
        assertTrue(Phone.shows("exit game?", 64, 54, TOP_CENTRE));
        // The right soft key declines to exit and returns to the main menu.
        Phone.press(Phone.SOFT_RIGHT);
        assertEquals(6, GameScreen.state);
        assertTrue(MIDletBridge.getCurrentMIDlet() instanceof MainMidlet);
        Phone.press(Phone.UP, Phone.FIRE);
        GameScreen.vibrate = 0;
        GameScreen.difficulty = 2;
        // The left soft key confirms. The record read back holds difficulty 2 in field 0 and
        // vibration 0 in field 3, and the MIDlet has ended.
        Phone.press(Phone.SOFT_LEFT);
        String[] record = RecordManager.readRMS("Syn_T20W10");
        assertEquals("2", record[0]);
        assertEquals("0", record[3]);
        assertFalse("the MIDlet has ended", MIDletBridge.getCurrentMIDlet() instanceof MainMidlet);
    }

}
