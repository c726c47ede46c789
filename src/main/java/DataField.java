/*
 * Wraps one typed value as a numbered field and turns it into a byte record made of a header and a
 * payload. The typed constructors set the type code and payload length (1 boolean, 2 byte, 3
 * short, 4 int, 5 long, 6 string, 7 byte array). isValidSize checks a type and length pair against
 * those same sizes, typeName labels a code, and toBytes builds the record from typeCode and value.
 */
import java.io.IOException;

public class DataField {
    public final int fieldId;
    public final int typeCode;
    public final int dataLength;
    public final Object value;

    /**
     * Stores its arguments as given, and nothing here checks that length or data match the type
     * code.
     */
    public DataField(int id, int type, int length, Object data) {
        this.fieldId = id;
        this.typeCode = type;
        this.dataLength = length;
        value = data;
    }

    public DataField(int id, boolean value) {
        this(id, 1, 1, new Boolean(value));
    }

    public DataField(int id, byte value) {
        this(id, 2, 1, new Byte(value));
    }

    public DataField(int id, short value) {
        this(id, 3, 2, new Short(value));
    }

    public DataField(int id, int value) {
        this(id, 4, 4, new Integer(value));
    }

    public DataField(int id, long value) {
        this(id, 5, 8, new Long(value));
    }

    /**
     * The array is stored by reference, so later changes to its contents show up in toBytes;
     * dataLength is fixed at construction.
     */
    public DataField(int id, byte[] bytes) {
        this(id, 7, bytes.length, bytes);
    }

    /**
     * dataLength is the encoded byte count, not the character count; if encoding throws
     * IOException it stays 0 while value still holds the string.
     */
    public DataField(int id, String s) {
        fieldId = id;
        typeCode = 6;
        byte[] bytes = null;
        try {
            bytes = MiscUtils.encodeUtf(s);
        } catch (IOException e) {
        }

        dataLength = bytes != null ? bytes.length : 0;
        value = s;
    }

    /**
     * True only for a known code with a matching length: exactly 1, 1, 2, 4 and 8 bytes for codes
     * 1 to 5, and 0 to 524288 bytes inclusive for codes 6 and 7. For example, isValidSize(4, 2) is
     * false, and any other code is false.
     */
    public static boolean isValidSize(int type, int length) {
        switch (type) {
            case 1:
                if (length != 1)
                    return false;
                break;
            case 2:
                if (length != 1)
                    return false;
                break;
            case 3:
                if (length != 2)
                    return false;
                break;
            case 4:
                if (length != 4)
                    return false;
                break;
            case 5:
                if (length != 8)
                    return false;
                break;
            case 6:
            case 7:
                if (!(length >= 0 &&
                        length <= 524288))
                    return false;
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * Unknown codes get the number appended, so typeName(9) returns "Unknown: 9".
     */
    public static String typeName(int type) {
        switch (type) {
            case 1:
                return "Boolean";
            case 2:
                return "Byte";
            case 3:
                return "Short";
            case 4:
                return "Integer";
            case 5:
                return "Long";
            case 6:
                return "String";
            case 7:
                return "Byte Array";
            default:
                return "Unknown: " + type;
        }
    }

    /**
     * Returns null when typeCode is outside 1 to 7 or string encoding fails. The payload length is
     * measured from the encoded bytes here, not taken from dataLength.
     */
    public byte[] toBytes() {
        int len;
        byte[] valueBytes = null;
        switch (typeCode) {
            case 6:
                try {
                    valueBytes = MiscUtils.encodeUtf((String) value);
                } catch (Exception e) {
                    System.out.println("String->bytes:" + e.toString());
                    e.printStackTrace();
                    valueBytes = null;
                }
                break;
            case 1:
                valueBytes = new byte[1];
                Boolean b = (Boolean) value;
                valueBytes[0] = (byte) (b.booleanValue() ? 1 : 0);
                break;
            case 2:
                valueBytes = new byte[1];
                Byte bValue = (Byte) value;
                valueBytes[0] = bValue.byteValue();
                break;
            case 3:
                valueBytes = new byte[2];
                Short sValue = (Short) value;
                // A short is written low byte first, so 0x1234 becomes 34 12.
                long val = sValue.shortValue();
                valueBytes[0] = (byte) (val & 0x00FF);
                valueBytes[1] = (byte) ((val & 0xFF00) >>> 8);
                break;
            case 4:
                valueBytes = new byte[4];
                Integer iValue = (Integer) value;
                // intValue() is sign-extended into the long val, but each mask keeps a single
                // byte, so -1 still yields FF FF FF FF.
                val = iValue.intValue();
                valueBytes[0] = (byte) (val & 0x000000FF);
                valueBytes[1] = (byte) ((val & 0x0000FF00) >>> 8);
                valueBytes[2] = (byte) ((val & 0x00FF0000) >>> 16);
                valueBytes[3] = (byte) ((val & 0xFF000000) >>> 24);
                break;
            case 5:
                valueBytes = new byte[8];
                Long lValue = (Long) value;
                val = lValue.longValue();
                // The byte casts drop the higher bits, so only shifts are needed to write the
                // eight bytes least significant first.
                valueBytes[0] = (byte) (val);
                valueBytes[1] = (byte) (val >>> 8);
                valueBytes[2] = (byte) (val >>> 16);
                valueBytes[3] = (byte) (val >>> 24);
                valueBytes[4] = (byte) (val >>> 32);
                valueBytes[5] = (byte) (val >>> 40);
                valueBytes[6] = (byte) (val >>> 48);
                valueBytes[7] = (byte) (val >>> 56);
                break;
            case 7:
                valueBytes = (byte[]) value;
                break;
        }
        byte[] result = null;
        if (valueBytes != null) {
            len = valueBytes.length;
            // header: 2-byte field id, 1-byte type, 4-byte length (little-endian)
            result = new byte[7 + len];
            // Example: fieldId 0x0102 holding Integer 5 gives 02 01 04 04 00 00 00 05 00 00 00,
            // eleven bytes; only the low 16 bits of fieldId are kept.
            result[0] = (byte) fieldId;
            result[1] = (byte) (fieldId >>> 8);
            result[2] = (byte) typeCode;
            result[3] = (byte) (len & 0x000000FF);
            result[4] = (byte) ((len & 0x0000FF00) >>> 8);
            result[5] = (byte) ((len & 0x00FF0000) >>> 16);
            result[6] = (byte) ((len & 0xFF000000) >>> 24);
            for (int i = 0; i < len; i++) result[7 + i] = valueBytes[i];
        }
        return result;
    }
}
