/*
 * Steps a sprite through the frames of one animation and draws the current frame from the
 * AnimationData tables. setFrame picks the animation and goes to its first frame. advance counts
 * ticks against each frame's duration and then moves on. paint walks the frame's part elements and
 * draws image tiles, lines, rectangles, rounded rectangles and arcs, mirrored by the flip and
 * placed at the origin. A frame leads through frameData to a part, and the part leads through
 * partRanges to its elements, each of which names an entry in one of the tile or shape tables.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Plays frame-based animations from the tables in AnimationData; subclasses supply the origin and
 * the flip through getX, getY and getFlip.
 */
public abstract class SpriteAnimation {

    private AnimationData data;
	/**
	 * Selects an entry of animRanges: the first and last frame numbers sit at 2 * frameIndex and 2
	 * * frameIndex + 1.
	 */
	private int frameIndex;
	/**
	 * Position inside the animation, from 0 to count - 1.
	 */
	private int subIndex;
	private int count;
	/**
	 * Frame to wrap to after the last one: the default 0 restarts the animation, and -1 holds the
	 * last frame.
	 */
	private int loopEnd;
	/**
	 * Ticks spent on the current frame, which advance compares with the frame's duration.
	 */
	private int tick;
	/**
	 * The current frame's entry in partRanges, taken from frameData.
	 */
	private int partIndex;
	
	public SpriteAnimation(AnimationData data) {
		super();
		this.data = data;
	}
	
	public final void setFrame(int frameIndex)
	{
        this.frameIndex = frameIndex;
        int i = this.frameIndex << 1;
        // A first frame of 10 and a last frame of 13 give a count of 4.
        this.count = (data.animRanges[i+1] - data.animRanges[i]) + 1;
        this.setIndex(0);
	}

	public final int getCount()
	{
		return this.count;
	}
	
	public final int getIndex()
	{
		return this.subIndex;
	}

	private void setIndex(int index)
	{
        this.subIndex = index;
        this.tick = 0;
        // frameData holds four ints per frame: the part index read here, and at offset 1 the
        // duration that advance reads.
        int i = (data.animRanges[this.frameIndex << 1] + index) << 2;
        this.partIndex = data.frameData[i];
	}

	public final void resetLoop(int index)
	{
        // setFrame does not touch loopEnd, so holding on the last frame stays in force for this
        // object's later animations.
        this.loopEnd = -1;
	}

	public final void advance()
	{
		// + binds tighter than <<, so this index is (first + subIndex) * 4 + 1, the duration slot.
		int i = (data.animRanges[frameIndex << 1] + subIndex << 2) + 1;
		if(tick < data.frameData[i])
		{
			tick++;
			return;
		}
		// At the last frame the animation holds when loopEnd is -1; otherwise subIndex is set one
		// below loopEnd so that setIndex lands on loopEnd.
		if(subIndex >= count - 1)
		{
			if(loopEnd < 0)
				return;
			subIndex = loopEnd - 1;
		}
		setIndex(subIndex + 1);
		// setIndex cleared tick, so a new frame starts at 1. With duration 2, the frame set by
		// setFrame changes on the third advance, and each later frame changes on its second.
		tick++;
	}

	public final void paint(Graphics g)
	{
        // partRanges gives the part's element range from its start up to its end, with four shorts
        // per element.
        int i = data.partRanges[this.partIndex << 1];
        int partEnd = data.partRanges[(this.partIndex << 1) + 1];
        // The clip is saved because image tiles narrow it with clipRect; it is restored after each
        // element.
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipW = g.getClipWidth();
        int clipH = g.getClipHeight();
        while(i < partEnd)
        {
            short tileIndex = data.partElements[i++];
            short dx = data.partElements[i++];
            short dy = data.partElements[i++];
            byte type = (byte)data.partElements[i++];
            drawing:
            {
            // Even types are image tiles: type 18 gives image set 18 >> 3 = 2 and flip (18 & 7) >>
            // 1 = 1.
            if((type & 1) == 0)
            {
                byte nImageSet = (byte)((type & 0xF8) >> 3);
                byte nFlip = (byte)((byte)(type & 0x07) >> 1);
                int k = tileIndex << 2;
                int m_nX = data.tileRects[k++];
                int m_nY = data.tileRects[k++];
                short m_nWidth = data.tileRects[k++];
                short m_nHeight = data.tileRects[k];
                byte flip = getFlip();
                byte nEffectiveFlip;
                // Equal flips cancel, a flip paired with no flip keeps the nonzero one, and a
                // horizontal flip paired with a vertical one is skipped.
                if(nFlip == flip)
                {
                    nEffectiveFlip = 0;
                } else
                {
                    if(nFlip != 0 && flip != 0)
                    {
                        System.out.println("FLIP H and FLIP V, cannot be used at a same time, use your own implementation");
                        break drawing;
                    }
                    nEffectiveFlip = (byte)(nFlip + flip);
                }
                int dstX = dx;
                int dstY = dy;
                // Mirroring about the origin also shifts the tile by its own size: dx 3 with width
                // 10 gives -13, so the tile spans -13 to -3 instead of 3 to 13.
                if(flip == 1)
                {
                    dstX = -dstX - m_nWidth;
                } else if(flip == 2)
                {
                    dstY = -dstY - m_nHeight;
                }
                // In this case each set is an Image[][] indexed first by tile, counted from the
                // set's first tile, and then by effective flip.
                if(data.flippedImages)
                {
                    // images are stored per tile and per flip
                    g.drawImage(((Image [][])data.imageSets.elementAt(nImageSet))[tileIndex - data.imageSetFirstTile[nImageSet]][nEffectiveFlip], dstX + getX(), dstY + getY(), 20);
                }
                else
                {
                    // Otherwise each set holds one whole sheet per flip, and the tile is cut out
                    // of it.
                    Image images[] = (Image [])data.imageSets.elementAt(nImageSet);
                    byte nTileFlip = nEffectiveFlip;

                    // A mirrored sheet holds the tile at a mirrored place: with sheet width 64,
                    // tile x 8 and width 16 give x 40.
                    if(nTileFlip == 1)
                        m_nX = images[0].getWidth() - m_nWidth - m_nX;
                    else if(nTileFlip == 2)
                        m_nY = images[0].getHeight() - m_nHeight - m_nY;
                    int nDstX = dstX + getX();
                    int nDstY = dstY + getY();
                    // Clipping to the tile's target box and drawing the whole sheet shifted by the
                    // tile's position shows only that tile.
                    g.clipRect(nDstX, nDstY, m_nWidth, m_nHeight);
                    g.drawImage(images[nTileFlip], nDstX - m_nX, nDstY - m_nY, 20);
                }
            }
            else if(type != 1 && type != 3)
            {
                // Odd types other than 5, 7, 9, 11 and 13 draw nothing here. Lines come from
                // lineData, three ints per entry (end x, end y, colour), with the start at dx, dy;
                // flipping negates both ends because a line has no box to shift.
                if(type == 5)
                {
                    int k = 3 * tileIndex;
                    int endX = data.lineData[k];
                    int endY = data.lineData[k + 1];
                    int nColor = data.lineData[k + 2];
                    int startX = dx;
                    int startY = dy;
                    byte nFlip = getFlip();
                    if(nFlip == 1)
                    {
                        startX = -startX;
                        endX = -endX;
                    } else if(nFlip == 2)
                    {
                        startY = -startY;
                        endY = -endY;
                    }
                    int x1 = startX + getX();
                    int x2 = endX + getX();
                    int y1 = startY + getY();
                    int y2 = endY + getY();
                    g.setColor(nColor);
                    g.drawLine(x1, y1, x2, y2);
                }
                else if(type == 7 || type == 9)
                {
                    // rectData holds width, height and colour for each entry; type 9 fills and
                    // type 7 outlines.
                    int k = 3 * tileIndex;
                    int nWidth = data.rectData[k];
                    int nHeight = data.rectData[k + 1];
                    int nColor = data.rectData[k + 2];
                    boolean nFilled = type == 9;
                    int x = dx;
                    int y = dy;
                    g.setColor(nColor);
                    byte l = getFlip();
                    if(l == 1)
                    {
                        x = -x - nWidth;
                    } else if(l == 2)
                    {
                        y = -y - nHeight;
                    }
                    int nX = x + getX();
                    int nY = y + getY();
                    if(nFilled)
                        g.fillRect(nX, nY, nWidth, nHeight);
                    else
                        g.drawRect(nX, nY, nWidth, nHeight);
                } else if(type == 11 || type == 13)
                {
                    // roundRectData holds width, height, arc width, arc height and colour; type 13
                    // fills and type 11 outlines.
                    int k = 5 * tileIndex;
                    int nWidth = data.roundRectData[k];
                    int nHeight = data.roundRectData[k + 1];
                    int nArcW = data.roundRectData[k + 2];
                    int nArcH = data.roundRectData[k + 3];
                    int nColor = data.roundRectData[k + 4];
                    boolean nFilled = type == 13;
                    int x = dx;
                    int y = dy;
                    byte i1 = getFlip();
                    if(i1 == 1)
                    {
                        x = -x - nWidth;
                    } else if(i1 == 2)
                    {
                        y = -y - nHeight;
                    }
                    int nX = x + getX();
                    int nY = y + getY();
                    g.setColor(nColor);
                    if(nFilled)
                        g.fillRoundRect(nX, nY, nWidth, nHeight, nArcW, nArcH);
                    else
                        g.drawRoundRect(nX, nY, nWidth, nHeight, nArcW, nArcH);
                }
            }
            else
            {
                // Arcs for types 1 and 3, from the five values per entry in arcData; type 3 fills.
                int j1 = 5 * tileIndex;
                int nWidth = data.arcData[j1];
                int nHeight = data.arcData[j1 + 1];
                int nStartAngle = data.arcData[j1 + 2];
                int nArcAngle = data.arcData[j1 + 3];
                int nColor = data.arcData[j1 + 4];
                boolean nFilled = type == 3;
                int x = dx;
                int y = dy;
                byte k1 = getFlip();
                if(k1 == 1)
                {
                    x = -x - nWidth;
                } else if(k1 == 2)
                {
                    y = -y - nHeight;
                }
                int nX = x + getX();
                int nY = y + getY();
                g.setColor(nColor);
                if(nFilled)
                    g.fillArc(nX, nY, nWidth, nHeight, nStartAngle, nArcAngle);
                else
                    g.drawArc(nX, nY, nWidth, nHeight, nStartAngle, nArcAngle);
            }
            }
            // The restore also runs after a skipped tile, since break drawing leaves only the
            // inner block.
            g.setClip(clipX, clipY, clipW, clipH);
        }
	}


/**
 * The origin that each element's offsets are added to.
 */
protected abstract int getX();

protected abstract int getY();

/**
 * 0 for none, 1 for horizontal mirroring and 2 for vertical, as paint reads it.
 */
protected abstract byte getFlip();
}
