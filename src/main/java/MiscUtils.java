/*
 * Static helpers for integer halving, bounded random numbers and byte-array encoding of strings
 * and longs. It also handles length-prefixed strings on streams, short date text, and character
 * checks on codes. Random numbers come from one lazily created Random shared by all callers and
 * locked during each draw. randomCode keeps drawing characters through randomInt until isWeak
 * accepts the result.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

public class MiscUtils
{

	public static int halfDifference(int a, int b)
	{
		// Result is rounded down; for example, 7 and 2 give 2.
		return Math.abs(a - b) >> 1;
	}

	public static int average(int a, int b)
	{
		// The shift rounds toward negative infinity, so -3 and 0 give -2.
		return (a + b) >> 1;
	}
    private static Random random = null;
	
	/**
	 * Returns a uniform value in 0..n-1. The caller must already have created random and hold its
	 * lock, as randomInt does.
	 */
	private static int nextBounded(int n)
	{
		if (n <= 0)
			throw new IllegalArgumentException("n must be positive");
		if ((n & -n) == n) // if n is a power of 2
			return (int) ((n * (long) (random.nextInt() & Integer.MAX_VALUE)) >> 31);

		int bits;
		int val;
		do
		{
			bits = random.nextInt() & Integer.MAX_VALUE;
			val = bits % n;
		} while (bits - val + (n - 1) < 0);
		return val;
	}
	
	/**
	 * The bound is inclusive, so randomInt(61) returns 0..61.
	 */
	public static int randomInt(int threshold)
	{
		if (MiscUtils.random == null)
        {
            MiscUtils.random = new Random();
        }
        synchronized (MiscUtils.random)
        {
            return Math.abs(nextBounded(threshold + 1));
        }
	}
	
	public static byte[] encodeUtf(String value) throws IOException
	{
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(os);
		dos.writeUTF(value);
		return os.toByteArray();
	}

	public static String decodeUtf(byte[] data) throws IOException
	{
		ByteArrayInputStream is = new ByteArrayInputStream(data);
		DataInputStream dis = new DataInputStream(is);
		return dis.readUTF();
	}

	public static byte[] encodeLong(long value) throws IOException
	{
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(os);
		dos.writeLong(value);
		return os.toByteArray();
	}

	public static long decodeLong(byte[] data) throws IOException
	{
		long value = 0;
		ByteArrayInputStream is = new ByteArrayInputStream(data);
		DataInputStream dis = new DataInputStream(is);
		value = dis.readLong();
		return value;
	}

	/**
	 * Writes an int length and then the writeUTF bytes, which carry their own 2-byte length. For
	 * example, "ab" gives int 4 followed by 00 02 61 62.
	 */
	public static final void writeString(OutputStream o, String s) throws IOException
	{
		byte[] data = encodeUtf(s);
		DataOutputStream dos = new DataOutputStream(o);
		dos.writeInt(data.length);
		o.write(data);
	}

	/**
	 * Mirrors writeString by reading the int length, that many bytes, and then decoding them with
	 * readUTF.
	 */
	public static final String readString(DataInputStream i) throws IOException
	{
		int length = i.readInt();
		byte[] data = new byte[length];
		i.readFully(data, 0, length);
		return decodeUtf(data);
	}

	/**
	 * Produces day.MM H:mm with only month and minute zero-padded; for example, 5 March 9:07 gives
	 * "5.03 9:07".
	 */
	public static String formatDate(long date)
	{
		String retval = new String();
		Calendar cal = Calendar.getInstance();
		Date d = new Date(date);
		cal.setTime(d);
		String mon;
		String min;
		int c;
		c = cal.get(Calendar.MONTH) - Calendar.JANUARY + 1;
		if (c < 10)
		{
			mon = "0" + c;
		} else
		{
			mon = "" + c;
		}
		c = cal.get(Calendar.MINUTE);
		if (c < 10)
		{
			min = "0" + c;
		} else
		{
			min = "" + c;
		}
		retval = cal.get(Calendar.DAY_OF_MONTH) + "." + mon + " "
		   + cal.get(Calendar.HOUR_OF_DAY) + ":" + min;

		return retval;
	}

	/**
	 * Accepts ASCII letters, digits and hyphens, and rejects null or empty input. It stops at the
	 * first character outside that set.
	 */
	public static boolean isAlphanumeric(String str)
	{
		if (str == null)
			return false;
		if (str.length() == 0)
			return false;
		int i = 0;
		boolean b = true;
		do
		{
			if (!(str.charAt(i) == '-'
			   || (str.charAt(i) >= '0' && str.charAt(i) <= '9')
			   || (str.charAt(i) >= 'A' && str.charAt(i) <= 'Z')
			   || (str.charAt(i) >= 'a' && str.charAt(i) <= 'z')))
			{
				b = false;
			}
			i++;
		} while (i < str.length() && b);
		return b;
	}

	/**
	 * Maps each value 0..61 onto one character: 0-9 to '0'-'9', 10-35 to 'A'-'Z' and 36-61 to
	 * 'a'-'z'.
	 */
	public static String randomCode()
	{
		int p;
		StringBuffer code;
		do
		{
			code = new StringBuffer(10);
			for (int i = 0; i < 10; i++)
			{
				p = randomInt(61);
				if (p <= 9)
					code.append((char) (p + 48));
				else if (p <= 35)
					code.append((char) (p + 55));
				else
					code.append((char) (p + 61));
			}
		} while (isWeak(code.toString(), ""));
		return code.toString();
	}

	/**
	 * Checks weak signs in code
	 *
	 * @param str String representation of the code
	 * @return True if "weak"
	 */
	public static boolean isWeak(String str, String login)
	{
		// Rules: fewer than 6 characters, a case-insensitive match of login, or lacking either an
		// ASCII digit or an ASCII letter.
		int len = str.length();
		int lenFlag = 6;
		boolean weak;
		weak = len < lenFlag;
		if (weak)
			return weak;
		weak = str.toUpperCase().equals(login.toUpperCase());
		if (weak)
			return weak;
		boolean digit = false;
		boolean lat = false;
		int i = 0;
		do
		{
			// Stops scanning as soon as both kinds have been seen.
			if (digit && lat)
				break;
			if (str.charAt(i) >= '0' && str.charAt(i) <= '9')
				digit = true;
			else if ((str.charAt(i) >= 'A' && str.charAt(i) <= 'Z')
			   || (str.charAt(i) >= 'a' && str.charAt(i) <= 'z'))
				lat = true;
			i++;
		} while (i < len);
		weak = !digit || !lat;
		return weak;
	}
}
