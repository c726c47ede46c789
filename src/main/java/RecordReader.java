/*
 * Reads one tagged record from a stream and turns it into a DataField: a two-byte id, a one-byte
 * type, a four-byte length, then that many data bytes, all numbers little-endian. readFully fills
 * each part, so a record split over several reads is still read whole. A stream that ends inside a
 * record raises EOFException, and a length that DataField.isValidSize rejects, or an unknown type,
 * raises IOException.
 */
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

public class RecordReader {

    private RecordReader() {}

    private static int readFully(InputStream stream, byte[] buf)
        throws IOException {
        int off = 0;
        int len = buf.length;
        int count = 0;

        // A read may return fewer bytes than asked, so the loop keeps asking for the rest until
        // the buffer is full or read returns -1.
        while((count = stream.read(buf, off, (len - off))) >= 0)
        {
            off += count;
            if(off >= len) break;
        }

        // Gives -1 if the stream ended before the buffer was full, even after a partial read;
        // otherwise the whole buffer was read.
        if(count < 0) return -1;
        return buf.length;
    }

    public static DataField readRecord(InputStream in)
        throws IOException,
        EOFException {
        byte[] idBytes = new byte[2];
        if(readFully(in, idBytes) < 0) throw new EOFException(
                "EOF while chunk NAME reading");

        // The masks keep each byte unsigned; bytes 0x34, 0x12 give id 0x1234.
        int id = idBytes[0] & 0xff | (idBytes[1] & 0xff)  << 8;

        byte[] typeBytes = new byte[1];
        if(readFully(in, typeBytes) < 0) throw new EOFException(
                "EOF while chunk TYPE reading");

        int type = typeBytes[0] & 0xff;

        byte[] lengthBytes = new byte[4];
        if(readFully(in, lengthBytes) < 0) throw new EOFException(
                "EOF while chunk LENGTH reading");

        int length = (lengthBytes[0] & 0xff | (lengthBytes[1] & 0xff) << 8 |
                      (lengthBytes[2] & 0xff) << 16 | (lengthBytes[3] & 0xff) << 24);

        // The size is checked before the data array is allocated.
        if(!DataField.isValidSize(type, length))
            throw new IOException("Invalid chunk size; chunk name: " + id +
                                  ", chunk type: " +
                                  DataField.typeName(type) +
                                  ", chunk size: " + length);

        byte[] data = new byte[length];
        if(readFully(in, data) < 0) throw new EOFException(
                "EOF while chunk DATA reading");

        DataField res = null;

        // numeric values are stored little-endian
        switch(type)
        {
            case 1:
                // Only the byte value 1 gives true; any other value gives false.
                res = new DataField(id, (data[0] == 1));
                break;
            case 2:
                res = new DataField(id, data[0]);
                break;
            case 3:
                res = new DataField(id, (short)(data[0] & 0xff | (data[1] & 0xff)  << 8));
                break;
            case 4:
                res = new DataField(id, (int)((data[0] & 0xff) | (data[1] & 0xff) << 8 |
				(data[2] & 0xff) << 16 | (data[3] & 0xff) << 24));
                break;
            case 5:
                // Masking with 0xffL makes the shifts happen in a long, so the byte shifted by 56
                // keeps its bits.
                long val = data[0] & 0xffL;

                for(int i = 1; i < 8; i++) val |= (data[i] & 0xffL) << i * 8;

                res = new DataField(id, val);
                break;
            case 6:
                res = new DataField(id, MiscUtils.decodeUtf(data));
                break;
            case 7:
                res = new DataField(id, data);
                break;
            default:
                throw new IOException("Invalid chunk type: " + type);

        }

        return res;
    }
}
