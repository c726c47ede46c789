/*
 * Keeps settings in the record store tp_Settings, where each tag is a record ID holding one byte,
 * a text or an 8-byte long. Each public read or write opens the store, seeding defaults if it is
 * empty, and closes it again. Private helpers accept only the tags of their own kind and throw for
 * others; the public wrappers catch failures and fall back to fixed defaults. Helpers also name
 * level and difficulty indexes and cycle an index through 0 to 2.
 */
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class SettingsStore implements ServerUrls {
    // default values for new records; also the buffer used for single-byte writes
    private static final byte[] settingBytes = {0, 1, 3, (byte) 0xff, 4};

    /**
     * Open handle shared by the helpers, kept only from openStore until closeStore in the same
     * call.
     */
    private static RecordStore recordStore = null;

    private static void openStore() throws RecordStoreException {
        if (recordStore == null) {
            recordStore = RecordStore.openRecordStore("tp_Settings", true);
        }
        // Seeds 18 records in order, so IDs 1 to 18 match the tags, since a new store numbers
        // records from 1. IDs 1 to 3 get 4, 3 and 0xff (before any write this run changes those
        // slots), 4 the detected language, and 5 and 6 text. IDs 7 to 11 get 4, 12 gets zero, 13
        // to 15 get eight zero bytes, 16 gets 6, 17 gets one and 18 gets zero.
        if (recordStore.getNumRecords() == 0) {
            recordStore.addRecord(settingBytes, 4, 1);
            recordStore.addRecord(settingBytes, 2, 1);
            recordStore.addRecord(settingBytes, 3, 1);
            byte[] language = new byte[]{(byte) Localizer.detectLanguage()};
            recordStore.addRecord(language, 0, language.length);
            recordStore.addRecord("play.studio.example".getBytes(), 0, "play.studio.example".getBytes().length);
            recordStore.addRecord("6077".getBytes(), 0, "6077".getBytes().length);
            recordStore.addRecord(settingBytes, 4, 1);
            recordStore.addRecord(settingBytes, 4, 1);
            recordStore.addRecord(settingBytes, 4, 1);
            recordStore.addRecord(settingBytes, 4, 1);
            recordStore.addRecord(settingBytes, 4, 1);
            recordStore.addRecord(new byte[]{0}, 0, 1);
            recordStore.addRecord(new byte[]{0, 0, 0, 0, 0, 0, 0, 0}, 0, 8);
            recordStore.addRecord(new byte[]{0, 0, 0, 0, 0, 0, 0, 0}, 0, 8);
            recordStore.addRecord(new byte[]{0, 0, 0, 0, 0, 0, 0, 0}, 0, 8);
            recordStore.addRecord(new byte[]{6}, 0, 1);
            recordStore.addRecord(settingBytes, 1, 1);
            recordStore.addRecord(settingBytes, 0, 1);
        }
    }

    private static void closeStore() throws RecordStoreException {
        if (recordStore != null) {
            recordStore.closeRecordStore();
            recordStore = null;
        }
    }

    /**
     * The stored byte is signed, so the 0xff default of tag 3 reads as -1; any error, including an
     * unaccepted tag, gives 0.
     */
    public static int getValue(int tag) {
        int result;
        try {
            result = readByte(tag);
        } catch (Exception e) {
            result = 0;
        }
        return result;
    }

    /**
     * Decodes with the platform default charset; an empty record or any failure gives the empty
     * string.
     */
    public static String getText(int tag) {
        String result = "";
        try {
            openStore();
            byte[] data = recordStore.getRecord(tag);
            if (data != null && data.length > 0) result = new String(data);
            closeStore();
        } catch (RecordStoreException e) {
        } catch (Exception e) {
        } catch (Throwable t) {
        }
        return result;
    }

    public static void setValue(int tag, int value) {
        try {
            writeValue(tag, value);
        } catch (Exception e) {
        }
    }

    /**
     * Writes tags 2, 8, 7 and 9 in that order; a failure stops there and keeps the earlier writes.
     */
    public static void setCommonValues(int value) {
        try {
            writeValue(2, value);
            writeValue(8, value);
            writeValue(7, value);
            writeValue(9, value);
        } catch (Exception e) {
        }
    }

    /**
     * Replaces an existing record using the default charset; a tag with no record makes setRecord
     * throw, which is only printed.
     */
    public static void setText(String s, int tag) {
        try {
            openStore();
            byte[] bytes = s.getBytes();
            recordStore.setRecord(tag, bytes, 0, bytes.length);
            closeStore();
        } catch (RecordStoreException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tag 2 and tag 3 go through their own slots of settingBytes and the other accepted tags
     * through slot 4, so slots 0 and 1 keep 0 and 1 for the flag methods. Tags 4 to 6 and 13 to 15
     * are refused after closing.
     */
    private static void writeValue(int tag, int value) throws RecordStoreException {
        openStore();
        switch (tag) {
            case 1:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 16:
            case 17:
            case 18:
                settingBytes[4] = (byte) value;
                recordStore.setRecord(tag, settingBytes, 4, 1);
                break;
            case 2:
                settingBytes[2] = (byte) value;
                recordStore.setRecord(tag, settingBytes, 2, 1);
                break;
            case 3:
                settingBytes[3] = (byte) value;
                recordStore.setRecord(tag, settingBytes, 3, 1);
                break;
            default:
                closeStore();
                throw new IllegalArgumentException("SettingsStore.setValue invalid id: " + tag);
        }
        closeStore();
    }

    /**
     * Accepts only tags 13 to 15; if encoding throws or returns null, the record is left
     * unchanged.
     */
    private static void writeLongValue(int tag, boolean addValue, long value) throws RecordStoreException {
        openStore();
        switch (tag) {
            case 13:
            case 14:
            case 15:
                try {
                    byte[] bytes = MiscUtils.encodeLong(value);
                    if (bytes != null) recordStore.setRecord(tag, bytes, 0, bytes.length);
                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println("id= " + tag);
                }
                break;
            default:
                closeStore();
                throw new IllegalArgumentException("SettingsStore.setLongValue invalid id: " + tag);
        }
        closeStore();
    }

    /**
     * An empty record, or one not exactly one byte long, reads as 1.
     */
    private static int readByte(int tag) throws RecordStoreException {
        openStore();
        int value;
        switch (tag) {
            case 1:
            case 2:
            case 3:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 16:
            case 17:
            case 18:
                byte[] bytes = recordStore.getRecord(tag);
                if (bytes == null || bytes.length != 1) {
                    value = 1;
                } else {
                    value = bytes[0];
                }
                break;
            default:
                closeStore();
                throw new IllegalArgumentException("SettingsStore.getValue invalid id: " + tag);
        }
        closeStore();
        return value;
    }

    /**
     * A decode failure gives 0; any other tag throws once the store is closed.
     */
    private static long readLongValue(int id) throws RecordStoreException {
        long value;
        openStore();
        switch (id) {
            case 13:
            case 14:
            case 15:
                byte[] bytes = recordStore.getRecord(id);
                try {
                    value = MiscUtils.decodeLong(bytes);
                } catch (Exception e) {
                    value = 0;
                    e.printStackTrace();
                }
                break;
            default:
                value = 0;
                closeStore();
                throw new IllegalArgumentException("SettingsStore.getLongValue invalid id: " + id);
        }
        closeStore();
        return value;
    }

    public static String getLevelName(int levelIndex) {
        String name;
        switch (levelIndex) {
            case 0:
                name = Localizer.getString("off");
                break;
            case 1:
                name = Localizer.getString("min");
                break;
            case 2:
                name = Localizer.getString("mid");
                break;
            case 3:
                name = Localizer.getString("max");
                break;
            case 4:
                name = Localizer.getString("on");
                break;
            default:
                name = "";
        }
        return name;
    }

    public static String getDifficultyName(int index) {
        String diffName;
        switch (index) {
            case 0:
                diffName = Localizer.getString("easy");
                break;
            case 1:
                diffName = Localizer.getString("norm");
                break;
            case 2:
                diffName = Localizer.getString("hard");
                break;
            default:
                diffName = "";
        }
        return diffName;
    }

    public static int getDifficulty() {
        int result;
        try {
            result = readByte(12);
        } catch (Exception e) {
            result = 0;
        }
        return result;
    }

    /**
     * The fallback 6 matches the seed value for tag 16.
     */
    public static int getSpeed() {
        int result;
        try {
            result = readByte(16);
        } catch (Exception e) {
            result = 6;
        }
        return result;
    }

    /**
     * settingBytes[1] stays 1 because writeValue never writes that slot; a read failure counts as
     * set.
     */
    public static boolean isFirstFlag() {
        boolean result;
        try {
            result = readByte(17) == settingBytes[1];
        } catch (Exception e) {
            result = true;
        }
        return result;
    }

    /**
     * Index 0 to 2 maps to tags 13 to 15; any other index or error gives 0.
     */
    public static long getHighScore(int i) {
        long result;
        try {
            result = readLongValue(13 + i);
        } catch (Exception e) {
            result = 0;
        }
        return result;
    }

    public static void setDifficulty(int level) {
        try {
            writeValue(12, level);
        } catch (Exception e) {
        }
    }

    public static void setSpeed(int speed) {
        try {
            writeValue(16, speed);
        } catch (Exception e) {
        }
    }

    /**
     * Adds to the stored total, so 100 plus 25 writes 125; because a failed read gives 0, the
     * total then restarts from value.
     */
    public static void addToHighScore(long value, int i) {
        try {
            writeLongValue(13 + i, false, getHighScore(i) + value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cycles 0, 1, 2: for 2, index becomes 3, which is above 2, and 3 - 2 - 1 gives 0.
     */
    public static int cycleIndex(int index) {
        index++;
        if (index > 2) {
            index -= 2;
            index--;
        }
        return index;
    }

    public static void setFirstFlag(boolean flag) {
        try {
            writeValue(17, flag ? settingBytes[1] : settingBytes[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setLightOn(boolean flag) {
        try {
            writeValue(18, flag ? settingBytes[1] : settingBytes[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A read failure yields settingBytes[1], so the light counts as on.
     */
    public static boolean isLightOn() {
        int status;
        try {
            status = readByte(18);
        } catch (Exception e) {
            status = settingBytes[1];
        }
        return status == settingBytes[1];
    }
}
