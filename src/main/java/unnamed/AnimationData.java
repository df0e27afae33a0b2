package unnamed;

import java.util.Vector;

/**
 * The animation tables that SpriteAnimation plays, laid out as its comments describe.
 */
public final class AnimationData {
    int[] animRanges;
    int[] frameData;
    int[] partRanges;
    short[] partElements;
    short[] tileRects;
    int[] lineData;
    int[] rectData;
    int[] roundRectData;
    int[] arcData;
    boolean flippedImages;
    /**
     * Empty when loaded, because AnimationLoader.load reads no images into it.
     */
    Vector imageSets;
    int[] imageSetFirstTile;
}
