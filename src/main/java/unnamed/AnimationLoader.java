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
    public static AnimationData load(String path, boolean flippedImages, MainCanvas canvas) throws IOException {
        // The path resolves against the package of canvas's class, so a path without a leading '/'
        // is looked up there.
        DataInputStream in = new DataInputStream(canvas.getClass().getResourceAsStream(path));
        AnimationData data = new AnimationData();
        data.animRanges = readInts(in);
        data.frameData = readInts(in);
        data.partRanges = readInts(in);
        data.partElements = readShorts(in);
        data.tileRects = readShorts(in);
        data.lineData = readInts(in);
        data.rectData = readInts(in);
        data.roundRectData = readInts(in);
        data.arcData = readInts(in);
        in.close();
        data.flippedImages = flippedImages;
        data.imageSets = new Vector();
        return data;
    }

    /**
     * Reads a 4-byte big-endian count, then that many ints. A zero count gives an empty array.
     */
    private static int[] readInts(DataInputStream in) throws IOException {
        // A negative count makes the allocation throw NegativeArraySizeException, which leaves
        // load before it returns anything.
        int[] values = new int[in.readInt()];
        for (int i = 0; i < values.length; i++) {
            values[i] = in.readInt();
        }
        return values;
    }

    /**
     * The count is still an int and only the elements are shorts. A count of 3 takes 4 + 3 * 2 =
     * 10 bytes.
     */
    private static short[] readShorts(DataInputStream in) throws IOException {
        short[] values = new short[in.readInt()];
        for (int i = 0; i < values.length; i++) {
            values[i] = in.readShort();
        }
        return values;
    }
}
