/*
 * Keeps a static table of media players loaded once from resource files, plus a shared volume
 * level. initSounds must run before play, setVolume or stopSounds, because they read the table it
 * builds, and it ends by applying the given volume. A volume of 0 calls stopSounds and makes play
 * do nothing.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class SoundPlayer
{
	private static int playerCount;
	
	private static Player[] players;
	
	private static int volume = 0;
	
	public static void initSounds(String[] filenames, int vol)
	{
		playerCount = filenames.length;
		
		players = new Player[playerCount];
		
		for (int i = 0; i < playerCount; i++)
		{
			try
			{
				// The name is resolved through Object's class, so a name without a leading slash
				// is looked up under Object's package.
				InputStream is = new Object().getClass().getResourceAsStream(filenames[i]);
				
				String URL = filenames[i];
				
				String type = null;
				
				// The MIME type comes from the file suffix; an unknown suffix prints a message and
				// leaves the type null.
				if (URL.endsWith("wav"))
				{
					type = "audio/x-wav";
				}
				else if (URL.endsWith("jts"))
				{
					type = "audio/x-tone-seq";
				}
				else if (URL.endsWith("mid"))
				{
					type = "audio/midi";
				}
				else if (URL.endsWith("amr"))
				{
					type = "audio/amr";
				}
				else
					System.out.println("Cannot guess content type from URL: " + URL);
				
				players[i] = Manager.createPlayer(is, type);
				
				players[i].prefetch();
				
				players[i].realize();
			}
			catch(Exception e)
			{
				// A failed file leaves its slot null, and loading moves on to the next file.
				System.out.println("SoundPlayer.initSounds() error = " + e);
			}
		}
		
		setVolume(vol);
	}
	
	public static void play(int i, int loops)
	{
		if (volume == 0)
			return;
		
		try
		{
			// A sound already playing is not restarted; a slot left null by a failed load plays
			// nothing. Only players[0] is used.
			if (players[0] != null && players[0].getState() != Player.STARTED)
			{
				VolumeControl vc = (VolumeControl) players[0].getControl("VolumeControl");
				
				vc.setLevel(volume);
				players[0].setLoopCount(loops);
				players[0].start();
			}			
		}
		catch(MediaException me)
		{
			System.out.println("SoundPlayer.play(int i, int loops) error = " + me);
		}
	}
	
	public static void setVolume(int vol)
	{
		// vol is passed straight to VolumeControl.setLevel, which uses a scale of 0 to 100.
		volume = vol;
		
		if (volume == 0)
		{
			stopSounds();
			return;
		}
		else
		{
			for (int i = 0; i < playerCount; i = i + 1)
			{
				// A slot left null by a failed load has no volume to set.
				if (players[i] == null)
					continue;
				VolumeControl vc = (VolumeControl) players[i].getControl("VolumeControl");
				vc.setLevel(volume);
			}
		}
	}
	
	public static int getVolume()
	{
		return volume;
	}
	
	public static void stopSounds()
	{
		try
		{
			// There is one try around the whole loop, so the first exception ends it and is only
			// printed.
			for (int i = 0; i < playerCount; i++)
			{
				players[i].stop();
			}
		}
		catch(Exception e)
		{
			System.out.println("SoundPlayer.stopSounds() error = " + e);
		}
	}
}
