/*
 * Draws and animates a batsman from 13 palette-swapped frames, either normally or mirrored, and
 * reports a hit box for the current sequence. setAction picks a frame sequence and rewinds it,
 * update steps through it on a per-sequence delay, and paint draws the frame the sequence
 * currently points to. The inherited width, height and speed fields are reused as sequence index,
 * frame index within the sequence and sequence length. loadFrames must run before paint. Sequence
 * 9 is an idle loop that update restarts, while every other sequence holds on its last frame.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Batter extends Actor
{
	/**
	 * Shared by all batsmen and filled by loadFrames; the index is a frame number from 0 to 12.
	 */
	private static Image[] frames;
	
	/**
	 * Draw offset of each frame from (x, y), indexed by frame number: column 0 is horizontal and
	 * is negated when mirrored, column 1 is vertical. The hit-box methods index it by sequence
	 * number instead.
	 */
	private byte[][] frameOffsets =
	{
		{-19,  1},
		{-19,  1},
		{ -2, -4},
		{ -2, -1},
		{-19,  2},
		{-16,  0},
		{ -6,  0},
		{ -1,  4},
		{ -2, -3},
		{ -2, -1},
		{ -4, -8},
		{  0,  0},
		{ -5,  0},
	};
	
	/**
	 * Each row lists the frame numbers to show in order, and setAction selects the row. Row 9,
	 * frames 11 and 12, is the idle sequence.
	 */
	private byte[][] frameSequences =
	{
		{10, 1, 1, 11},
		{10, 3, 3, 11},
		{10, 5, 6, 6, 11},
		{10, 0, 0, 11},
		{10, 3, 2, 2, 11},
		{10, 5, 6, 6, 11},
		{10, 7, 4, 4, 11},
		{10, 7, 8, 8, 11},
		{10, 7, 9, 9, 11},
		
		{11, 12},
	};
	
	/**
	 * Ticks per frame for each sequence, e.g. 8 for the idle row, so it changes frame half as
	 * often as the others.
	 */
	private byte[] frameDelays =
	{
		4, 4, 4, 4, 4,
		4, 4, 4, 4, 8,
	};
	
	/**
	 * Hit box for each sequence: column 0 is the x offset, 1 the y offset, 2 the width and 3 the
	 * height.
	 */
	public final static int[][] frameMetrics =
	{
		//   0   1   2   3   4
		
		{   -2, 6, 24, 14,  1, },
		{   -1,12,  9, 18,  1, },
		{   -2, 9, 20, 15,  1, },
		{   -2,11, 23, 15,  1, },
		{   -1,12,  9, 18,  1, },
		{   -2, 9, 20, 15,  1, },
		{   -1,14, 10, 24,  1, },
		{   -1,14, 10, 24,  1, },
		{   -1,14, 10, 24,  1, },
		{	 0, 0,  0,  0,  1  },
	};
	
	int runs;
	private byte tick = 0;
	
	public Batter(int x, int y, byte mode)
	{
		// The y argument is ignored and 7 is used; setPosition also starts the idle sequence.
		super(x, 7, mode);
		
		setPosition(x, 7);
	}
	
	public final void setPosition(int x, int y)
	{
		this.x = x;
		this.y = y;
		
		setAction(9);
	}
	
	public final void setPlayer(byte mode)
	{
		this.kind = mode;
	}
	
    public static void loadFrames(int teamIndex)
    {
        try
        {
        	// Row 12 holds the colours as stored in the images, and each is swapped for the
        	// matching colour of the chosen team.
        	int[] srcPalette = CricketGame.teamColours[12];
        	int[] dstPalette = CricketGame.teamColours[teamIndex];
          
        	ImageLoader imageLoader = new ImageLoader();
        	
        	frames = new Image[13];
        	
            imageLoader.open("/batsman");
        	imageLoader.setPalette(srcPalette, dstPalette, false);

        	// The count 13 matches the rows of frameOffsets. If an error occurs, frames not yet
        	// read stay null.
        	for (int i = 0; i < 13; i = i + 1)
        	{
        		frames[i] = imageLoader.getImage(i);	
        	}
        }
        catch(Exception e)
        {
        	System.out.println("Error in Batter.loadFrames, error = " + e);
        }
    }
	
	public final void setAction(int seq)
	{
		width = seq; // this width represents the animation sequence
		
		height = 0; // the height holds the frame index within the sequence
		
		active = false;
		
		// Sequence length, so update stops advancing at speed - 1.
		speed = frameSequences[width].length;
	}
	
	public final void update()
	{
		// The tick slows down the animation
		
		tick = (byte) (tick + 1);
		if (tick > 1000)
			tick = 0;
		
		// Advances one frame every frameDelays[width] ticks; on the last frame it sets active
		// instead of moving on.
		if (tick % frameDelays[width] == 0)
		{
			if (height < speed - 1)
			{
				height = height + 1;
			}
			else
				active = true;
		}
		
		if (active)
		{
			// Only the idle sequence restarts; the others keep showing their last frame until
			// setAction is called again.
			switch(width)
			{
				case 9:
				{
					this.setAction(9);
					break;
				}
			}
		}
	}
	
	public final void paint(Graphics g)
	{
		switch (kind)
		{
			case 0:
			{
				g.drawImage(frames[frameSequences[width][height]],
							(x + frameOffsets[frameSequences[width][height]][0]),
							(y + frameOffsets[frameSequences[width][height]][1]),
							Graphics.TOP | Graphics.LEFT);
				
				break;
			}
			
			// Mirrored
			case 1:
			{
				// The offset is subtracted and the image is anchored at its right edge, so x stays
				// the pivot point for both facings.
				g.drawRegion(frames[frameSequences[width][height]],
						0, 0,
						frames[frameSequences[width][height]].getWidth(),
						frames[frameSequences[width][height]].getHeight(),
						Sprite.TRANS_MIRROR, 
						(x - frameOffsets[frameSequences[width][height]][0]),
						(y + frameOffsets[frameSequences[width][height]][1]),
						Graphics.TOP | Graphics.RIGHT);
				
				break;
			}
		}
	}
	
	public final int getHitX()
	{
		if (kind == 0)
		{
			// Sequence 0 gives x - 19 - 2 = x - 21 here; the other branch subtracts column 0 and
			// the box width, giving x - 19 + 2 - 24 = x - 41.
			return (computeX() + Batter.frameMetrics[width][0]);
		}
		else
			return (computeX() - Batter.frameMetrics[width][0] - 
					Batter.frameMetrics[width][2]);
	}
	
	public final int getHitY()
	{
		return y + frameOffsets[width][1] + frameMetrics[width][1];
	}
	
	public final int getHitWidth()
	{
		return frameMetrics[width][2];
	}
	
	public final int getHitHeight()
	{
		return frameMetrics[width][3];
	}
	
	private int computeX()
	{
		if (kind == 0)
		{
			return (x + frameOffsets[width][0]);
		}
		else
			return (x + frameOffsets[width][0]);
	}
	
	private int computeY()
	{
		if (kind == 0)
		{
			return x;
		}
		else
			return x;
	}
	
	/*
	 * Moves the batsman sideways by 2 pixels within fixed limits
	 */
	public final void setStance(byte direction)
	{
		if (kind == 0)
		{
			if (direction == 0)
			{
				// computeY returns x, so these limits bound x: 50 and 70 for kind 0, 60 and 80 for
				// kind 1. The check comes before the 2-pixel step, so x = 52 moves to 50 and then
				// stops.
				if (computeY() > 50)
				{
					x = x - 2;
					return;
				}
			}
			else if (direction == 1)
			{
				if (computeY() < 70)
				{
					x = x + 2;
					return;
				}
			}
		}
		else if (kind == 1)
		{
			if (direction == 0)
			{
				if (computeY() > 60)
				{
					x = x - 2;
					return;
				}
			}
			else if (direction == 1)
			{
				if (computeY() < 80)
				{
					x = x + 2;
					return;
				}
			}
		}
	}
}
