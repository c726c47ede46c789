import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * A record store holding the player's names, one record per account.
 */
public class PlayerNameStore implements ServerUrls
{
    /**
     * RecordStore handle
     */
    private static RecordStore store = null;
    /**
     * Stored player names.
     */
    static public String[] names = new String[5];
    /**
     * Public table of login names.
     */
    static public String[][] nameTable = new String[5][8];

    /**
     * Returns the saved name of the player at the given record.
     * @param accNo record id
     * @return string representation of the name
     */
    public static String readName(int accNo)
    {
        byte[] data = null;
        try
        {
            if (store == null)
            {
                store = RecordStore.openRecordStore("tp_plname.db", true);
            }
            if (store.getNumRecords() == 0)
            {
                closeStore();
                return "";
            }
            data = store.getRecord(accNo);
            closeStore();
        }
        catch (RecordStoreException e)
        {
            try
            {
                closeStore();
            }
            catch (RecordStoreException e2)
            {
            }
            return "";
        }
        if (data == null)
        {
            return "";
        }
        int ptr = 0;
        int length = data[ptr++];
        String name = "";
        for (int i = 0; i < length; i++)
        {
            char c = (char) ((data[ptr++] << 8) + (data[ptr++] & 0xFF));
            name = name + c;
        }
        return name;
    }

    /**
     * Writes the name into the storage at the specified record.
     * @param name name to be stored.
     * @param accNo record id
     */
    public static void writeName(final String name, int accNo)
    {
        int p = 0;
        final byte[] data = new byte[Math.max(64, 1 + 2 * name.length())];
        data[p++] = (byte) name.length();
        for (int i = 0; i < name.length(); i++)
        {
            final char c = name.charAt(i);
            data[p++] = (byte) (c >> 8);
            data[p++] = (byte) c;
        }
        try
        {
            writeRecord(data, "tp_plname.db", accNo);
        }
        catch (RecordStoreException e)
        {
        }
    }

    private static void writeRecord(byte[] data, String recordName, int accNo) throws RecordStoreException
    {
        try
        {
            store = RecordStore.openRecordStore(recordName, true);
        }
        catch (RecordStoreException e)
        {
        }
        if (store.getNumRecords() <= 0)
        {
            closeStore();
            openStore(recordName);
            try
            {
                store = RecordStore.openRecordStore(recordName, true);
            }
            catch (RecordStoreException e)
            {
            }
        }
        store.setRecord(accNo, data, 0, data.length);
        closeStore();
    }

    /**
     * Opens the RecordStore and fills it with empty records if it has none,
     * then closes it.
     */
    private static void openStore(String storeName) throws RecordStoreException
    {
        try
        {
            store = RecordStore.openRecordStore(storeName, true);
        }
        catch (RecordStoreException e)
        {
        }

        if (store.getNumRecords() <= 0)
        {
            for (int i = 0; i < 5; i++)
            {
                store.addRecord(null, 0, 0);
            }
        }
        closeStore();
    }

    /**
     * Closes the RecordStore
     */
    private static void closeStore() throws RecordStoreException
    {
        if (store != null)
        {
            store.closeRecordStore();
            store = null;
        }
    }

    
}
