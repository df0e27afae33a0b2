package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Ball reuses Actor's height as its step counter in delivery and speed as the cap on that counter.
 */
public final class Ball extends Actor
{
	BallPath controller = new BallPath();
	
	private static Image ballImage;
	private static Image[] spinImages;
	private static Image cursorImage;
	
	byte variant = 0;
	
	// Positions necessary to account for spin frames
	private int startX = 0;
	private int startY = 0;
	private int spinAnchor = 0;
	
	byte type = -1;
	byte side = -1;
	
	    /**
	     * Rows are indexed by controller.mode. Columns 0-1 give the launch position, columns 3-4
	     * the cursor position, and column 5 picks the spin image (0 up, 1 left, 2 mirrored) and
	     * the case in setDelivery().
	     */
	    public static final int[][] ballData =
	    {
	      //    0   1   2   3   4   5   6   7
	
	    	  {   59, 24, 9,  53, 49,  2,  0,  4,},
	    	  
	    	  {   59, 34,  8, 53, 53,  2,  1,  1,},
	    	  {   60, 34,  8, 54, 49,  2,  0,  1,},
	    	  
	    	  {   60, 34,  8, 59, 49,  0,  1,  4,},
	    	  {   64, 34,  8, 59, 53,  0,  0,  1,},
	    	  {   66, 33,  8, 59, 59,  2,  0,  1,},
	    	  
	    	  {   63, 34,  8, 65, 49,  1,  1,  4,},
	    	  
	    	  {   62, 34,  8, 65, 54,  1,  0,  4,},
	    	  
	    	  {   61, 35,  8, 65, 59,  1,  0,  4,},
	    	  
	    	  {   60, 35,  8, 59, 49,  0,  1,  4,},
	    	  {   58, 34,  8, 59, 49,  1,  0,  4,},
	    	  {   55, 33,  8, 59, 59,  1,  0,  4,},
	    	  
	    	  {   54, 38,  5, 54, 49,  0,  0,  4,},
	    	  {   54, 29,  7, 54, 54,  0,  0,  4,},
	    	  {   54, 27,  7, 53, 59,  0,  0,  4,},
	    	  
	    	  {   60, 38,  6, 59, 49,  0,  1,  4,},
	    	  {   60, 29,  7, 59, 54,  0,  1,  4,},
	    	  {   60, 27,  7, 60, 59,  0,  1,  4,},
	    	  
	    	  {   57, 29,  7, 59, 54,  1,  0,  4,},
	    	  {   54, 27,  7, 60, 59,  1,  0,  4,},
	    	  
	    	  {   66, 29,  7, 59, 54,  2,  0,  1,},
	    	  {   69, 27,  7, 60, 59,  2,  0,  4,},
	    	  
	    	  {   73, 34,  8, 63, 53,  2,  0,  1,},
	    	  
	    	  {   43, 33,  8, 47, 54,  1,  0,  4,},
	    	  {   44, 38,  6, 48, 54,  1,  0,  4,},
	   
		      {    0,  0,  0,1000,1000,  0,  0,  0,},
	    };
	
	// * The phase of the ball:
	// * 0 = inactive
	// * 1 = delivery
	// * 2 = in flight
	// * 3 = flight finished
	byte phase = 0;
	
	/**
	 * Indexed by type; speed is one less, e.g. type 0 gives 15 - 1 = 14.
	 */
	public static final byte[] levels = {15, 14, 3};
	private static byte[] frameDivisors = {2, 3};
	private static byte[] maxHits = {9, 9};
	
	private int ballX;
	private int ballY;
	
	private int velocityX;
	private int velocityY;
	private byte flightTimer = 0;
	byte startDelay = 40;
	
	private int tick = 0;
	
	public Ball(byte mode, byte type, byte side)
	{
		super((byte) 0);
		
		this.type = type;
		this.side = side;
		
		if (this.type == 1)
		{
			this.variant = (byte)GameUtils.randomInt(0, 1, true);
		}
		else
			this.variant = 0;
		
		this.speed = Ball.levels[this.type] - 1;
		
        try
        {
    		controller.animationData = AnimationLoader.load("/ball.anu", false, MainCanvas.getInstance());
    		controller.animation = new AnimationPlayer(controller.animationData, controller);
    		// Set to 1000 here and back to 0 in update() when the delivery animation starts.
    		controller.index = 1000;
    		controller.count = 1000;
        }
        catch(Exception e)
        {
          System.out.println("Error in Ball() = " + e);
        }
	}
	
    /*
     * Starts the delivery along the given ball path
     */
	public final void setDelivery(byte mode)
	{
		this.phase = 1;
		
		// Nothing advances for 40 updates, and paint() blinks the cursor meanwhile.
		this.startDelay = 40;
		
		// Reset the frame counter
		this.height = 0;
		
		// Reset the ball speed
		this.speed = levels[this.type] - 1;
		
		// Set the delivery mode of the ball path
		controller.mode = mode;
		
		// Position the spin indicator by its direction
		
		switch (ballData[controller.mode][5])
		{
			// There is no default, so a column 5 value outside 0..2 keeps the
			// previous start position and anchor.
			case 0:
			{
				// Spin upward
				this.startX = ballData[controller.mode][3] + 4;
				this.startY = ballData[controller.mode][4] - 3;
				
				this.spinAnchor = Graphics.BOTTOM | Graphics.HCENTER;
				break;
			}
			case 1:
			{
				// Spin to the left
				this.startX = ballData[controller.mode][3] + 2;
				this.startY = ballData[controller.mode][4] - 3;
				
				this.spinAnchor = Graphics.BOTTOM | Graphics.RIGHT;
				break;
			}
			case 2:
			{
				// Spin to the right (mirrored)
				this.startX = ballData[controller.mode][3] + 5;
				this.startY = ballData[controller.mode][4];
				
				this.spinAnchor = Graphics.BOTTOM | Graphics.LEFT;
				break;
			}
		}
	}
	
	public final void reset()
	{
		this.height = 0;
		controller.reset();
	}
	
    public static void loadImages()
    {
        try
        {
        	ballImage = GameUtils.loadImage("/ballonly.png");
        	cursorImage = GameUtils.loadImage("/cursor.png");
        	spinImages = new Image[3];
            spinImages[0] = GameUtils.loadImage("/ballspindirup.png");
            spinImages[1] = GameUtils.loadImage("/ballspindirlt.png");
            
            // Mirror the second image
            spinImages[2] = Image.createImage(spinImages[1], 
            								  0, 0,
            								  spinImages[1].getWidth(),
            								  spinImages[1].getHeight(), 
            								  Sprite.TRANS_MIRROR);
        }
        catch(Exception e)
        {
        	System.out.println("Error in Ball.loadImages() = " + e);
        }
    }
	
	public final void update()
	{
		// Keeps tick bounded for the modulo checks below.
		tick = tick + 1;
		if (tick == 1000)
			tick = 0;
		
		// Wait out the start delay
		if (startDelay > 0)
		{
			// The delay is checked before phase, so no phase advances until it reaches 0.
			startDelay--;
			return;
		}
		
		if (phase == 0)
			return;
		
		if (phase == 1)
		{
			// height steps once every frameDivisors[type] updates and stops at speed.
			if (tick % frameDivisors[type] == 0)
			{
				if (height < this.speed)
					height++;
				
				// Fires only on the step where height reaches the value. Since speed (14 or 13)
				// lies above it, height moves on and the animation starts once.
				if (height == Ball.maxHits[type])
				{
					controller.index = 0;
					controller.count = 0;
					
					controller.animation.resetLoop(-1);
					controller.animation.setFrame(controller.mode);
				}
			}
			
			if (this.phase != 2)
			{
				// Once past the threshold, the animation advances on every update.
				if (this.height >= Ball.maxHits[type])
				{
					if (this.height >= Ball.maxHits[type])
					{
						controller.animation.advance();
					}
					
					return;
				}
			}
			
		}
		else if (phase == 2)
		{
			ballX += velocityX;
			ballY += velocityY;
			
			flightTimer--;
			
			// Flight lasts 10 updates after launch(), then the phase becomes 3.
			if (flightTimer == 0)
			{
				phase = 3;
				return;
			}
		}
	}
	
	public final void launch(int velX, int velY, byte direction)
	{
		ballX = ballData[controller.mode][0];
		ballY = ballData[controller.mode][1];
		
		velocityX = velX;
		velocityY = velY;
		
		// Direction 1 mirrors the horizontal motion.
		if (direction == 1)
			velocityX = -velocityX;
		
		this.phase = 2;
		
		flightTimer = 10;
	}
	
	public final void paint(Graphics g)
	{
		if (phase == 1)
		{
			// During the start delay, drawing is skipped every third tick, which makes the cursor
			// blink.
			if ((startDelay == 0)
			||  (startDelay > 0
			&&   tick % 3 != 0))
			{
				// The spin arrow shows only for the first 7 steps.
				if (height < 7)
					g.drawImage(spinImages[ballData[controller.mode][5]],
						startX, startY, spinAnchor);
				
				g.drawImage(cursorImage, ballData[controller.mode][3], ballData[controller.mode][4],
						Graphics.TOP | Graphics.LEFT);
			}
			
			if (height >= Ball.maxHits[type])
				controller.animation.paint(g);
		}
		else if (phase == 2)
		{
			g.drawImage(ballImage, ballX, ballY, Graphics.TOP | Graphics.LEFT);
		}
	}
}
