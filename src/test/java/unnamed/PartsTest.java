/*
 * Tests the parts the menus and matches rest on. They cover the bitmap font's widths, anchors and
 * wrapping; the row counts in the text tables; team recolouring through ImageLoader; images read
 * from a stream that hands out only a few bytes at a time; the ball paths in ball.anu against
 * Ball.ballData; and the run rate worked out with BigNumber.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

/** The parts the game rests on: the font, the resources as the code reads them, the run rate. */
public class PartsTest {
    @Before
    public void start() throws Exception {
        Phone.start();
    }

    /**
     * Returns the bounding box {left, top, right, bottom} of every pixel that differs from the
     * 0x123456 background. Left stays 128 and right stays -1 if nothing was drawn.
     */
    static int[] ink(Image image) {
        int[] rgb = new int[128 * 128];
        image.getRGB(rgb, 0, 128, 0, 0, 128, 128);
        int left = 128, right = -1, top = 128, bottom = -1;
        for (int i = 0; i < rgb.length; i++) {
            if ((rgb[i] & 0xFFFFFF) != 0x123456) {
                left = Math.min(left, i % 128);
                right = Math.max(right, i % 128);
                top = Math.min(top, i / 128);
                bottom = Math.max(bottom, i / 128);
            }
        }
        return new int[] {left, top, right, bottom};
    }

    /**
     * Draws text with the shared font on a 128 by 128 image filled with the background colour that
     * ink looks for.
     */
    static Image draw(String text, int x, int y, int anchor) {
        Image image = Image.createImage(128, 128);
        Graphics g = image.getGraphics();
        g.setColor(0x123456);
        g.fillRect(0, 0, 128, 128);
        GameScreen.textRenderer.draw(g, text, x, y, anchor);
        return image;
    }

    @Test
    public void textIsPlacedByItsAnchorAndWrappedAtSpacesAndCarets() throws Exception {
        TextRenderer font = GameScreen.textRenderer;
        int width = font.stringWidth("Wide");
        assertEquals(font.stringWidth("W") + font.stringWidth("ide"), width);
        // This renderer advances 4 pixels for a space, as for any character without a glyph.
        assertEquals("a space is 4 wide", font.stringWidth("ab") + 4, font.stringWidth("a b"));
        int[] left = ink(draw("Wide", 10, 20, Graphics.TOP | Graphics.LEFT));
        // Placing a right anchor at 10 + width and a centre anchor at 10 + width / 2 pulls the
        // text back so it starts at 10, so all four boxes share a left edge. For an odd width,
        // both width / 2 and stringWidth >> 1 round down.
        int[] right = ink(draw("Wide", 10 + width, 20, Graphics.TOP | Graphics.RIGHT));
        int[] centre = ink(draw("Wide", 10 + width / 2, 20, Graphics.TOP | Graphics.HCENTER));
        // A bottom anchor at 30 lifts the text by the glyph image height, so the ink ends above 30
        // and keeps the same height.
        int[] bottom = ink(draw("Wide", 10, 30, Graphics.BOTTOM | Graphics.LEFT));
        assertTrue(left[0] >= 10 && left[2] < 10 + width && left[1] >= 20);
        assertEquals(left[0], right[0]);
        assertEquals(left[0], centre[0]);
        assertEquals(left[0], bottom[0]);
        assertTrue(bottom[3] < 30);
        assertEquals(left[3] - left[1], bottom[3] - bottom[1]);

        // The limit is the width of "one two". Adding three would exceed it, and so would adding
        // four after three, so each starts a line. The first '^' ends four, the second gives an
        // empty line, and the end of the text closes five.
        Vector lines = TextRenderer.wrap(font, "one two three four^^five", font.stringWidth("one two"));
        assertEquals(5, lines.size());
        assertEquals("one two", lines.elementAt(0));
        assertEquals("three", lines.elementAt(1));
        assertEquals("four", lines.elementAt(2));
        assertEquals("", lines.elementAt(3));
        assertEquals("five", lines.elementAt(4));
        // A line breaks only once it already holds a word, so a single word wider than the limit
        // still makes a line of its own.
        assertEquals("a word wider than the line stands alone", "unbreakable", TextRenderer.wrap(font, "unbreakable", 5).elementAt(0));
    }

    @Test
    public void theTablesHoldEveryRowTheCodeReads() throws Exception {
        // texts.txt has 9 rows, with 22 entries in the first and the counts in rows for the rest.
        // Each of the 12 teams in playernames.txt has 11 names whose Player hand is 0 or 1, and a
        // missing resource gives null.
        String[][] texts = GameUtils.readTable("/texts.txt");
        assertEquals(9, texts.length);
        assertEquals(22, texts[0].length);
        int[] rows = {6, 2, 3, 3, 4, 12, 3, 3};
        for (int row = 1; row < 9; row++) {
            assertEquals(rows[row - 1], texts[row].length);
        }
        String[][] names = GameUtils.readTable("/playernames.txt");
        assertEquals(12, names.length);
        for (int team = 0; team < 12; team++) {
            assertEquals(11, names[team].length);
            for (int i = 0; i < 11; i++) {
                byte hand = new Player(names[team][i]).hand;
                assertTrue(hand == 0 || hand == 1);
            }
        }
        assertEquals(null, GameUtils.readTable("/missing.txt"));
    }

    @Test
    public void eachTeamRecoloursTheSameArt() throws Exception {
        ImageLoader loader = new ImageLoader();
        loader.open("/keeper");
        // The loop visits teams 0 and 11. teamColours[12] is the art's own palette, and after
        // setPalette the team's third colour appears while the art's own third colour is gone.
        for (int team = 0; team < 12; team += 11) {
            loader.setPalette(CricketGame.teamColours[12], CricketGame.teamColours[team], false);
            Image keeper = loader.getImage(0);
            int[] rgb = new int[keeper.getWidth() * keeper.getHeight()];
            keeper.getRGB(rgb, 0, keeper.getWidth(), 0, 0, keeper.getWidth(), keeper.getHeight());
            boolean own = false, source = false;
            for (int colour : rgb) {
                own |= (colour & 0xFFFFFF) == CricketGame.teamColours[team][2];
                source |= (colour & 0xFFFFFF) == CricketGame.teamColours[12][2];
            }
            assertTrue(own && !source);
        }

        loader.open("/truecolor");
        loader.setPalette(CricketGame.teamColours[12], CricketGame.teamColours[0], false);
        // An image with no palette ignores setPalette and loads at its own width, 2.
        assertEquals("an image without a palette loads as it is", 2, loader.getImage(0).getWidth());

        // Image 2 is read once whole and once through a trickling stream put in by reflection; the
        // two must match pixel for pixel. readImages on a trickled stream only has to finish
        // without an exception.
        loader.open("/keeper");
        Image whole = loader.getImage(2);
        loader.open("/keeper");
        Field stream = ImageLoader.class.getDeclaredField("stream");
        stream.setAccessible(true);
        stream.set(loader, trickle((InputStream) stream.get(loader)));
        Image trickled = loader.getImage(2);
        int[] expected = new int[whole.getWidth() * whole.getHeight()];
        int[] actual = new int[expected.length];
        whole.getRGB(expected, 0, whole.getWidth(), 0, 0, whole.getWidth(), whole.getHeight());
        trickled.getRGB(actual, 0, whole.getWidth(), 0, 0, whole.getWidth(), whole.getHeight());
        assertArrayEquals("a stream that delivers a few bytes at a time", expected, actual);
        SpriteSheet stumps = new SpriteSheet("stumps.sqa");
        Method read = SpriteSheet.class.getDeclaredMethod("readImages", DataInputStream.class);
        read.setAccessible(true);
        read.invoke(stumps, trickle(getClass().getResourceAsStream("/stumps.sqa")));
    }

    /** A stream that hands out at most seven bytes a read, as a slow resource may. */
    static DataInputStream trickle(InputStream in) {
        // Only the array read is capped, at 7 bytes. DataInputStream's readFully keeps reading
        // until its buffer is full, while a single read call may return fewer bytes.
        return new DataInputStream(new FilterInputStream(in) {
            public int read(byte[] b, int off, int len) throws IOException {
                return super.read(b, off, Math.min(len, 7));
            }
        });
    }

    @Test
    public void everyBallPathReachesItsHitSpotOnTime() throws Exception {
        AnimationData paths = AnimationLoader.load("/ball.anu", false, Phone.canvas);
        // ball.anu holds 26 paths, each a first and a last frame in animRanges; the first 25 are
        // checked against the 25 rows of ballData.
        assertEquals(2 * 26, paths.animRanges.length);
        for (int row = 0; row < 25; row++) {
            int[] ball = Ball.ballData[row];
            int first = paths.animRanges[row * 2];
            // Each path has at least four frames after its hit frame, ball[2], and at that frame
            // its first element lies at x ball[0], y ball[1]. Its first frame starts below y 100.
            assertTrue(paths.animRanges[row * 2 + 1] - first + 1 >= ball[2] + 4);
            int element = paths.partRanges[paths.frameData[(first + ball[2]) * 4] * 2];
            assertEquals(ball[0], paths.partElements[element + 1]);
            assertEquals(ball[1], paths.partElements[element + 2]);
            int start = paths.partRanges[paths.frameData[first * 4] * 2];
            assertTrue("from the bowler's end", paths.partElements[start + 2] > 100);
        }
    }

    @Test
    public void theRunRateIsRunsPerOverWithTwoDecimals() {
        // The run rate is kept in hundredths as runs * 600 / balls. 25 runs from 12 balls gives
        // 1250 (12.50), 26 from 7 gives 15600 / 7 = 2228.57, truncated to 2228, and 0 runs gives
        // 0.
        assertEquals("1250", new BigNumber(25).multiply(600L).divide(new BigNumber(12)).toTruncatedString());
        assertEquals("2228", new BigNumber(26).multiply(600L).divide(new BigNumber(7)).toTruncatedString());
        assertEquals("0", new BigNumber(0).multiply(600L).divide(new BigNumber(7)).toTruncatedString());
    }
}
