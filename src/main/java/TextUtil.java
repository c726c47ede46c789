/**
 * Text helpers. shiftChars rotates each non-space character by 47 within the 94 printable codes
 * '!'..'~', so applying it twice restores the text. writeNumber writes a decimal value
 * right-aligned at posi, zero-padded to minLen digits. It adds a leading sign for negatives or
 * when plus is set and grows buf as needed; e.g. -7 with minLen 2 writes "-07".
 */
public class TextUtil {

    public static String shiftChars(String value)
    {
        StringBuffer result = new StringBuffer();
        int len = value.length();
        char ch = 0;

        for(int i = 0; i < len; i++)
        {
            ch = value.charAt(i);

            if(ch != ' ')
            {
                ch += 0x2f;
                if(ch > 0x7e) ch -= 0x5e;
            }

            result.append(ch);
        }

        return result.toString();
    }

    public static final void writeNumber(StringBuffer buf, int posi,
                                         int value, boolean plus, int minLen)
    {
        boolean neg = (value < 0);
        value = Math.abs(value);

        int size = 1,
            dec = 10;

        while(value >= dec)
        {
            dec *= 10;
            size++;
        }

        size = Math.max(minLen, size);

        dec = posi + size;
        if(plus || neg) dec++;
        if(buf.length() < dec) buf.setLength(dec);

        dec--;

        while(size-- > 0)
        {
            buf.setCharAt(dec--, (char)('0' + (value % 10)));
            value /= 10;
        }

        if(plus || neg)
            buf.setCharAt(posi, (neg ? '-' : '+'));
    }
}
