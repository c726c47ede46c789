/*
 * Loads the game's assets from resources named "/res/<name>.res" into static tables: 25 sprite
 * slots, 2 fonts and 2 audio players. loadAll runs the stages in a fixed order and updates
 * loadProgress after each one. The intro stage fills sprites 0-1 and the background is set from
 * sprite 0. Entry 0 of the boot bundle then gives the fonts, sprites 2-17 and player 0, and entry
 * 0 of boot2 gives sprites 18-24. The readers take their fields one after another from a shared
 * DataInputStream, so they must be called in the order the data was written. Most failures are
 * logged and give null or partial results instead of being thrown. Language strings come from a
 * separate bundle that is opened lazily.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public class AssetLoader implements ServerUrls
{

	/**
	 * Opened on the first openLangEntry call and reused by every later one.
	 */
	private static ResourceFile langBundle = null;

	/**
	 * Slots 0-1 come from intro, 2-17 from boot and 18-24 from boot2; getSprite returns copies,
	 * not these instances.
	 */
	private static TileSheet[] sprites = new TileSheet[25];
	private static MultiFont [] fonts = new MultiFont[2];
	/**
	 * The loaders in this class fill only slot 0.
	 */
	private static Player[] players = new Player[2];
    
        /**
         * Set to 45 after the intro, 50 after the fonts, 80 after sprites 2-17, 90 after boot and
         * 95 after boot2; loadAll stops at 95.
         */
        public static int loadProgress = 0;
        
	public static void loadAll()
	{
		loadIntro();
                loadProgress = 45;
		// This depends on loadIntro having filled slot 0 first, and the background receives a copy
		// of that sprite.
		Renderer.setBackgroundImage(getSprite(0).getImage());
		loadBoot();
                loadProgress = 90;
		loadBoot2();
                loadProgress = 95;
		Renderer.setRepaintNeeded(true);
	}
	
	/**
	 * Unlike openResource there is no null check here, so a missing resource gives a stream that
	 * fails on its first read.
	 */
	public static DataInputStream openBin()
	{
		InputStream is = GameClient.getMidlet().getClass().getResourceAsStream(resourcePath("bin"));
		return new DataInputStream(is);
	}
	private static void readPlayerSlot(DataInputStream dis)
	{
		players[0] = readPlayer(dis);
	}


	/**
	 * Record layout is a type byte, a loop-count byte, an int length and then that many bytes of
	 * sound data. Only type 0 (MIDI) is accepted. Any other type throws, is caught and logged, and
	 * the method returns null.
	 */
	public static Player readPlayer(DataInputStream dis)
	{
		Player p = null;
		try
		{
			byte type = dis.readByte();
			byte loops = dis.readByte();
			int len = dis.readInt();
			byte[] img = AssetLoader.readBytes(dis, len);
			ByteArrayInputStream bais = new ByteArrayInputStream(img);
			switch (type)
			{
				case 0:
					p = Manager.createPlayer(bais, "audio/midi");
					// Realizing and prefetching before returning lets the caller start the player
					// without load delay.
					p.realize();
					p.prefetch();
					// In MMAPI a stored -1 loops indefinitely; loops is a signed byte.
					p.setLoopCount(loops);
                                        AudioController.setVolume(SettingsStore.getValue(2), p);
					break;
				default:
					throw new IllegalArgumentException("Unknown sound type: " + type);
			}
		} catch (Exception e)
		{
			MessageBox.appendLog("RM.LSN.exc: " + e.toString());
			e.printStackTrace();
		}
		return p;
	}

	public static void readSprites(DataInputStream dis)
	{
		
		// last 7 sprites
		for (int i = 18; i < 25; i++)
		{
			sprites[i] = readSprite(dis);
		}
	}

	public static void readFonts(DataInputStream dis)
	{
		fonts[0] = readFont(dis);
		fonts[1] = readFont(dis);
	}


	/**
	 * Layout is a byte column count, a byte row count and then an image record. On failure it
	 * returns null, which can leave the stream partway through the record.
	 */
	public static TileSheet readSprite(DataInputStream dataInputStream)
	{
		TileSheet sprite = null;
		try
		{
			int columns = dataInputStream.readByte();
			int rows = dataInputStream.readByte();
			Image img = readImage(dataInputStream);
			sprite = new TileSheet(img, columns, rows);
		} catch (Exception e)
		{
			MessageBox.appendLog("RM.LIS.exc: " + e.toString());
			e.printStackTrace();
		}
		return sprite;
	}

	public static String resourcePath(String name)
	{
		return "/res/" + name + ".res";
	}

	/**
	 * Starts with a byte count of glyph pages. Each page holds shorts start, end, rows and cols,
	 * then rows*cols width bytes, then an image. For example, a count of 2 adds two ImageFonts. If
	 * an exception occurs, the pages added so far are still returned.
	 */
	public static MultiFont readFont(DataInputStream dis)
	{
		MultiFont multiFont = new MultiFont();
		Image img = null;
		try
		{
			int len = dis.readByte();
			while (len-- > 0)
			{
				short start = dis.readShort();
				short end = dis.readShort();
				short rows = dis.readShort();
				short cols = dis.readShort();
				// Each width is stored as one signed byte.
				int[] widths = readIntArray(dis, rows * cols);
				img = readImage(dis);
				multiFont.addFont(new ImageFont(img, widths, start, end, rows, cols));
			}
		} catch (Exception e)
		{
			MessageBox.appendLog("RM.LF.exc: " + e.toString());
			e.printStackTrace();
		}
		return multiFont;
	}

	/**
	 * Layout is an int byte count followed by encoded image data for Image.createImage; it returns
	 * null if reading or decoding fails.
	 */
	public static Image readImage(DataInputStream dis)
	{
		Image im = null;
		try
		{
			int size = dis.readInt();
			byte[] imgra = readBytes(dis, size);
			im = Image.createImage(imgra, 0, imgra.length);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return im;
	}

	/**
	 * A single read may return fewer bytes than requested, so it loops until the array is full or
	 * the stream ends.
	 */
	public static byte[] readBytes(DataInputStream dis, int size)
	{
		byte[] ra = new byte[size];
		int idx = 0;
		int r = -1;
		try
		{
			do
			{
				r = dis.read(ra, idx, size - idx);
				idx += r;
			} while (r >= 0 && idx < ra.length);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return ra;
	}

	/**
	 * Each element is one signed byte widened to int, so 0xFF becomes -1; if an error occurs, the
	 * remaining elements stay 0.
	 */
	public static int[] readIntArray(DataInputStream dis, int size)
	{
		int[] ia = new int[size];
		int index = 0;
		try
		{
			while (size-- > 0)
			{
				ia[index++] = dis.readByte();
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return ia;
	}

	/**
	 * The copy shares the image but has its own frame, row and mode, so callers animate
	 * independently; an unloaded slot gives null.
	 */
	public static TileSheet getSprite(int id)
	{
		if (sprites[id] == null)
		{
			return null;
		} else
		{
			return sprites[id].copy();
		}
	}
        
        public static MultiFont getFont(int id)
        {
            return fonts[id];
        }

	public static Player getPlayer(int id)
	{
		return players[id];
	}

	/**
	 * Drops the sprite and font references and closes each player. Errors, including a
	 * NullPointerException from an empty slot, are swallowed so every slot still gets cleared. The
	 * language bundle is kept.
	 */
	public static void releaseAll()
	{
		for (int i = 0; i < 25; i++)
			sprites[i] = null;
		fonts[0] = null;
		fonts[1] = null;
		for (int i = 0; i < 2; i++)
		{
			try
			{
				players[i].close();
			} catch (Exception e)
			{
			}
			players[i] = null;
		}
	}
	
	
	
	
	
	/**
	 * Fails fast with IllegalArgumentException instead of returning a stream over null.
	 */
	public static final DataInputStream openResource(String name)
	{
		InputStream in = GameClient.getMidlet().getClass().getResourceAsStream(resourcePath(name));
		if (in == null)
			throw new IllegalArgumentException("Can't open resource file: " + name);
		return new DataInputStream(in);
	}
	
	private static final void ensureLang()
	{
		if (langBundle == null)
			langBundle = new ResourceFile(resourcePath("lang"));
	}
	
	/**
	 * code selects which entry of the language bundle to open.
	 */
	public static final DataInputStream openLangEntry(int code)
	{
		ensureLang();
		return langBundle.openEntry(code);
	}

	public static final void loadLanguage(int code)
	{				
		Localizer.loadStrings(openLangEntry(code));
	}
	
	
	
	private static void loadIntro() // loads the 0th and 1st sprites
	{
		DataInputStream dis = openResource("intro");
		sprites[0] = readSprite(dis);
		sprites[1] = readSprite(dis);
		try
		{
			dis.close();
		} catch (Exception e)
		{
		}
	}

	/**
	 * Fonts, sprites 2-17 and one player are read in that order from the same stream. An exception
	 * skips the remaining steps and is logged.
	 */
	public static final void loadBoot()
	{
			try
			{
				ResourceFile bootBundle = new ResourceFile(resourcePath("boot"));
				DataInputStream dis = bootBundle.openEntry(0);
				readFonts(dis);
				loadProgress = 50;
				readMidSprites(dis);
				loadProgress = 80;
				readPlayerSlot(dis);
			} catch (Exception e)
			{
				MessageBox.appendLog("RM.LBD.exc: " + e.toString());
				e.printStackTrace();
			}
	}
	
	// second part of boot
	public static final void loadBoot2()
	{
			try
			{
				// Entry 0 of boot2 holds the seven sprite records for slots 18-24.
				ResourceFile bootBundle = new ResourceFile(resourcePath("boot2"));
				DataInputStream dis = bootBundle.openEntry(0);
				readSprites(dis);
			} catch (Exception e)
			{
				MessageBox.appendLog("RM.LB2D.exc: " + e.toString());
				e.printStackTrace();
			}
	}
	
	/**
	 * Reads 16 sprite records, one each into slots 2 through 17.
	 */
	public static void readMidSprites(DataInputStream dis)
	{
		int i;
		for (i = 2; i < 18; i++)
			sprites[i] = readSprite(dis);

		// Only the rows field changes here and this sprite's cellHeight keeps its load-time value.
		// Copies from getSprite recompute cellHeight using 5 rows.
		sprites[11].rows = 5; // override rows number
	}
}
