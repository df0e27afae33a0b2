package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

public final class AnimationLoader {
    /**
     * Reads an animation resource: animRanges, frameData, partRanges, partElements, tileRects,
     * lineData, rectData, roundRectData and arcData in that order, each an int count and then its
     * values, shorts for partElements and tileRects and ints for the rest. It holds no images.
     */
    public static Menu load(String path, boolean flippedImages, MainCanvas canvas) throws IOException {
        DataInputStream in = new DataInputStream(canvas.getClass().getResourceAsStream(path));
        Menu menu = new Menu();
        menu.animRanges = readInts(in);
        menu.frameData = readInts(in);
        menu.partRanges = readInts(in);
        menu.partElements = readShorts(in);
        menu.tileRects = readShorts(in);
        menu.lineData = readInts(in);
        menu.rectData = readInts(in);
        menu.roundRectData = readInts(in);
        menu.arcData = readInts(in);
        in.close();
        menu.flippedImages = flippedImages;
        menu.imageSets = new Vector();
        return menu;
    }

    private static int[] readInts(DataInputStream in) throws IOException {
        int[] values = new int[in.readInt()];
        for (int i = 0; i < values.length; i++) {
            values[i] = in.readInt();
        }
        return values;
    }

    private static short[] readShorts(DataInputStream in) throws IOException {
        short[] values = new short[in.readInt()];
        for (int i = 0; i < values.length; i++) {
            values[i] = in.readShort();
        }
        return values;
    }
}
