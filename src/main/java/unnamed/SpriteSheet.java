package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SpriteSheet
{
	private Image[] images;
	private int[] widths;
	private int[] heights;

	public SpriteSheet(String name) throws IOException
	{
        // A ".sqa" resource packs several images; any other name loads as one image.
        if(name.endsWith(".sqa") )
        {
        	DataInputStream in = new DataInputStream(this.getClass().getResourceAsStream("/" + name));
        	
        	// Store all of the images
        	readImages(in);
        	
        	in.close();
        }
        else
        {
        	// Store the image temporarily
          images = new Image[1];
          images[0] = Image.createImage("/" + name);
          
          // Set the resolution
          widths = new int[1];
          widths[0] = images[0].getWidth();
          
          heights = new int[1];
          heights[0] = images[0].getHeight();
        }
	}
	
	 /**
	   *  Reads images in from a DataInputStream.
	   */
	private void readImages(DataInputStream stream) throws IOException
	{
	    		// The layout is a signed count byte, then one short length per image, then each
	    		// image's bytes in order. A count above 127 reads as negative.
	    		byte imageCount = stream.readByte();
	    		
	    		images = new Image[imageCount];
	    		widths = new int[imageCount];
	    		heights = new int[imageCount];
	    		
	    		// Create an array for the size of each image
	    		int[] imageSizes = new int[imageCount];
	    		
	   			for(int i = 0;i < imageCount; i = i + 1)
	   			{
	   				// Get the size of the image
	   				imageSizes[i] = stream.readShort();
	   			}
	    		
	    		for(int i = 0; i < imageCount; i = i + 1 )
	    		{
	    			// Create an array of bytes to store the image data
	    			byte[] imageData = new byte[imageSizes[i]];
	    			
	    			// Read the image data from the input stream and write it to the array of bytes
	    			stream.readFully(imageData);
	    			
	    			// Create the image from the byte array to be stored
	    			images[i] = Image.createImage( imageData,0,imageData.length );
	    			
	    			// Set the resolution
	    			widths[i] = images[i].getWidth();
	    			heights[i] = images[i].getHeight();
	    		}
	}
		
	public final void draw(Graphics g, int num, int x, int y, int flags )
	{
		// Always drawn at 68,40 anchored bottom-right; only num affects the result.
		g.drawImage(images[num], 68, 40, Graphics.BOTTOM | Graphics.RIGHT);
	}
}
