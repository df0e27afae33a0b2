package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * A bitmap font: one image holding the glyphs side by side, and a metrics table (GameUtils
 * readTable layout) whose one row holds the glyphs in image order and then one digit per glyph,
 * its width. A space, and any character without a glyph, advances by spaceWidth.
 */
public final class TextRenderer {
    private Image glyphs;
    private String chars;
    private int[] offsets;
    private int[] widths;
    private int spaceWidth;

    public TextRenderer(Image glyphs, String metricsPath, int spaceWidth) {
        this.glyphs = glyphs;
        this.spaceWidth = spaceWidth;
        // Only the first row of the table is read. A table that failed to load gives null, and
        // this throws a NullPointerException.
        String[] metrics = GameUtils.readTable(metricsPath)[0];
        chars = metrics[0];
        offsets = new int[chars.length()];
        widths = new int[chars.length()];
        for (int i = 0; i < widths.length; i++) {
            // Widths are single digits from 0 to 9. Each offset is the sum of the widths before
            // it: widths 3, 5 and 4 give offsets 0, 3 and 8.
            widths[i] = metrics[1].charAt(i) - '0';
            if (i > 0) {
                offsets[i] = offsets[i - 1] + widths[i - 1];
            }
        }
    }

    public final int stringWidth(String s) {
        int width = 0;
        for (int i = 0; i < s.length(); i++) {
            // indexOf finds the first match, so a character listed twice always uses its first
            // glyph.
            int glyph = chars.indexOf(s.charAt(i));
            width += glyph < 0 ? spaceWidth : widths[glyph];
        }
        return width;
    }

    public final void draw(Graphics g, String s, int x, int y, int anchor) {
        if ((anchor & Graphics.HCENTER) != 0) {
            // HCENTER wins over RIGHT, and with neither x is the left edge. A 30-pixel string
            // centred at x 64 starts at 49.
            x -= stringWidth(s) >> 1;
        } else if ((anchor & Graphics.RIGHT) != 0) {
            x -= stringWidth(s);
        }
        // Every glyph is as tall as the whole image.
        int height = glyphs.getHeight();
        if ((anchor & Graphics.VCENTER) != 0) {
            y -= height >> 1;
        } else if ((anchor & Graphics.BOTTOM) != 0) {
            y -= height;
        }
        for (int i = 0; i < s.length(); i++) {
            int glyph = chars.indexOf(s.charAt(i));
            if (glyph < 0) {
                x += spaceWidth;
            } else {
                g.drawRegion(glyphs, offsets[glyph], 0, widths[glyph], height, Sprite.TRANS_NONE, x, y, Graphics.TOP | Graphics.LEFT);
                x += widths[glyph];
            }
        }
    }

    /**
     * Breaks text into lines no wider than width, at spaces, and at every '^'.
     */
    public static Vector wrap(TextRenderer renderer, String text, int width) {
        Vector lines = new Vector();
        String line = "";
        int wordStart = 0;
        // The loop runs one step past the end with a pretend '^', so the last line is always
        // added. Empty text gives one empty line, and "a^" gives "a" and "".
        for (int i = 0; i <= text.length(); i++) {
            char c = i < text.length() ? text.charAt(i) : '^';
            if (c != ' ' && c != '^') {
                continue;
            }
            String word = text.substring(wordStart, i);
            // Two separators in a row give an empty word, which is skipped. A double space
            // collapses, but "^^" leaves an empty line.
            wordStart = i + 1;
            if (word.length() > 0) {
                // A single word wider than width stays whole on its own line.
                if (line.length() > 0 && renderer.stringWidth(line + " " + word) > width) {
                    lines.addElement(line);
                    line = "";
                }
                line = line.length() > 0 ? line + " " + word : word;
            }
            if (c == '^') {
                lines.addElement(line);
                line = "";
            }
        }
        return lines;
    }

    /**
     * Draws page number page of lines, rows lines to a page, lineHeight apart from y.
     */
    public static void drawList(Graphics g, TextRenderer renderer, Vector lines, int rows, int lineHeight, int x, int y, int anchor, int page) {
        for (int i = page * rows; i < lines.size() && i < page * rows + rows; i++) {
            renderer.draw(g, (String) lines.elementAt(i), x, y + (i - page * rows) * lineHeight, anchor);
        }
    }
}
