/*
 * Gives the screens shared helpers: loading images and line-based text tables from application
 * resources, drawing one page of a list, picking bounded random integers and testing box overlap.
 * On a load failure a message is printed and null, or whatever had been read so far, is returned,
 * so callers must check the result.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameUtils {
    /**
     * System face, plain style, small size.
     */
    public static final Font smallFont = Font.getFont(0, 0, 8);
    private static Random random = new Random();

    public static void drawPagedList(Graphics g, Vector v, int flags, int col, int pagesize, int row, int arr, int slot, Font font) {
        // Page slot starts at item slot*10. With 25 items, slot 2 draws items 20 to 24 and slot 3
        // draws nothing.
        int start = slot * 10;
        g.setFont(font);
        int i = 0;
        int end = start + 10 < v.size() ? start + 10 : v.size();

        for (i = start; i < end; ++i) {

            String item = v.elementAt(i).toString();
            // Anchor 20 is TOP|LEFT, so each item's top-left corner sits at x 15, and rows step
            // down 15 pixels.
            g.drawString(item, 15, row, 20);
            row += 15;
        }

    }

    public static Image loadImage(String filename) {
        Image im = null;

        try {
            im = Image.createImage(filename);
        } catch (Exception e) {
            System.out.println(new StringBuffer().append("Error in GameUtils.loadImage(String filename) = ").append(e).toString());
        }

        return im;
    }

    /**
     * Expects a row count, then for each row a line with its length followed by that many lines,
     * one value per line.
     */
    public static String[][] readTable(String copyFileName) {
        String[][] copy = null;

        try {
            InputStream is = Class.forName("unnamed.GameUtils").getResourceAsStream(copyFileName);
            DataInputStream dis = new DataInputStream(is);
            int size = Integer.parseInt(readLine(dis));
            // The array is assigned before any rows are read, so a failure part-way returns it
            // with the unread rows left null.
            copy = new String[size][];

            for (int i = 0; i < copy.length; ++i) {
                copy[i] = new String[Integer.parseInt(readLine(dis))];

                for (int j = 0; j < copy[i].length; ++j) {
                    copy[i][j] = readLine(dis);
                }
            }
            dis.close();
        } catch (Exception e) {
            System.out.println(new StringBuffer().append("GameUtils.readTable(String copyFileName) error :- url =").append(copyFileName).append(", error = ").append(e).toString());
        }

        return copy;
    }

    private static String readLine(DataInputStream dis) {
        StringBuffer sb = new StringBuffer();

        try {
            int ch;
            // Stops at the end of the line or the end of the stream.
            while ((ch = dis.read()) != -1 && (char) ch != '\n') {
                sb.append((char) ch);
            }
        } catch (Exception e) {
            System.out.println(new StringBuffer().append("Error in GameUtils.readLine(DataInputStream dis) = ").append(e).toString());
        }

        // Trimming also removes a trailing carriage return from lines that end in CRLF.
        return sb.toString().trim();
    }

    public static int randomInt(int low, int high, boolean nonneg) {
        // Both bounds are inclusive. With low 6 and high 12, the result is 6 plus a remainder from
        // 0 to 6.
        int n = low + Math.abs(random.nextInt()) % (high - low + 1);
        return nonneg ? Math.abs(n) : n;
    }

    public static boolean overlaps(int b0x, int b0y, int b0w, int b0h, int b1x, int b1y, int b1w, int b1h) {
        boolean overlaps = false;
        if (b0x + b0w >= b1x && b0x <= b1x + 5 && b0y + b0h >= b1y && b0y <= b1y + 5) {
            overlaps = true;
        }

        return overlaps;
    }
}
