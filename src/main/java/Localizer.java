/*
 * Holds the current language's key-to-text table. loadStrings reads UTF key/value pairs from a
 * stream until the stream ends or a key starts with '#'. It then swaps in the new table and
 * language code under the lock, so getString never sees a half-built table. The language helpers
 * map indexes and locale codes onto LANGUAGES and hand loading to AssetLoader.
 */
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Hashtable;

public class Localizer {

    private static Object lock = new Object();
    private static String languageCode;
    private static Hashtable strings = new Hashtable();
    private static Hashtable cache = new Hashtable();

	public static final String[] LANGUAGES = { "ru" };

    private Localizer() {}

    public static void loadStrings(DataInputStream mStream)
    {
        Hashtable new_strings = new Hashtable();
        String key,value;
        // Kept as the language code when the stream has no "lang" entry.
        String new_language = "ULANG";

        try
        {
            while(true)
            {
                if((key = mStream.readUTF()) == null) break;
                if((value = mStream.readUTF()) == null) break;
                if(key.charAt(0) == '#')
                    break;

                // A "lang" entry sets the language code and is not stored as a string.
                if(key.equals("lang"))
                {
                    new_language = value;
                    continue;
                }

                new_strings.put(key, value);
            }
        }
        catch(EOFException ex) {}
        catch(IOException ex)
        {
           ex.printStackTrace();
        }

        synchronized (lock)
        {
            strings.clear();
            cache.clear();
            strings = new_strings;
            languageCode = new_language;
        }
    }

    public static String getString(String key)
    {
        key = "_" + key;
        if(key.charAt(0) != '_')
            return key;

        String str;
        synchronized (lock)
        {
            str = (String)strings.get(key);
            // A missing key yields the marker "UKEY" instead of null.
            if(str == null) str = "UKEY";
        }

        return str;
    }

	public static void setLanguage(int i)
	{
		// An out-of-range index falls back to the first language.
		if(i < 0 || i >= LANGUAGES.length) i = 0;

        AssetLoader.loadLanguage(i);
    }

    public static int nextLanguage(int i)
	{
		i++;
		
		// Wraps to 0 after the last language; with the single entry now listed, the result is
		// always 0.
		return i % LANGUAGES.length;
	}

	public static int detectLanguage()
	{
		String phoneLocale = System.getProperty("microedition.locale");

		// Only the first two characters of the locale are compared, e.g. "ru-RU" gives "ru" and
		// index 0; unknown codes also give 0.
		if(phoneLocale != null) return indexOfLanguage(phoneLocale.substring(0, 2));

		return 0;
	}

	public static int indexOfLanguage(String language)
	{
		for(int i = 0; i < LANGUAGES.length; i++) if(LANGUAGES[i].equals(language)) return i;

		return 0;
	}

}
