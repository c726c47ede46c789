/*
 * Reads an indexed resource archive bundled with the application. The constructor opens the file,
 * checks the four header bytes, reads an index of named entries with offsets and sizes, and closes
 * the stream. openEntry reopens the file and skips to an entry's offset, returning a stream
 * positioned at its data that the caller must close. Failures surface as ResourceException
 * carrying the location.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ResourceFile {

    public static final byte[] HEADER = { 0x4d, 0x49, 0x52, 0x46 };

    private byte[] nameBuffer = new byte[24];
    public final String location;
    private String[] names;
    private int[] offsets;
    private int[] sizes;

    public ResourceFile()
    {
        // This form has no location and reads no index.
        this.location = null;
    }

    private final void checkHeader(DataInputStream mStream)
    {
        try
        {
            byte[] mHeader = HEADER;
            int mPosi = 0;

            while(mPosi < mHeader.length)
                if(mStream.readByte() != mHeader[mPosi++])
                    throw new ResourceException(this,
                        "Invalid resource header");
        }
        catch(IOException ioe)
        {
            throw new ResourceException(this,
                "Error while reading resource header");
        }
    }

    private final void readIndex(DataInputStream mStream)
    {
        try
        {
            // The stored value is divided by 32, the bytes per entry (a 24-byte name plus two
            // ints), e.g. 96 gives 3 entries.
            int size = mStream.readInt() / 32;

            // Zero or negative counts are rejected before any array is allocated.
            if(size <= 0) throw new ResourceException(this, new StringBuffer()
                    .append("Invalid number of index entries: ")
                    .append(size)
                    .toString());

            names = new String[size];
            offsets = new int[size];
            sizes = new int[size];

            for(int i = 0; i < size; i++) readEntry(mStream, i);
        }
        catch(IOException ioe)
        {
            throw new ResourceException(this,
                "Error while reading resource index");
        }
    }

    private final void readEntry(DataInputStream mStream, int mId)
        throws IOException
    {
        readFully(mStream, nameBuffer, nameBuffer.length);

        // entry names are stored with every byte inverted
        int len = 0;
        // The name ends at the first byte that becomes 0 or after 24 bytes; the bytes are turned
        // into a String with the platform's default encoding.
        for(len = 0; len < 24 && (nameBuffer[len] ^= 0xff) != 0; len++);
        names[mId] = new String(nameBuffer, 0, len);

        // Offsets count from the start of the file, because openEntry skips that many bytes on a
        // fresh stream.
        offsets[mId] = mStream.readInt();
        sizes[mId] = mStream.readInt();
    }

    private static void readFully(DataInputStream mStream,
        byte[] buf, int len)
        throws IOException
    {
        int off = 0,
            len2 = 0;
        while(off < len)
        {
            len2 = mStream.read(buf, off, len - off);
            off += len2;
            // A negative read means the stream ended early; throwing stops the loop instead of
            // spinning.
            if(len2 < 0 || off > len) throw new IOException();
        }
    }

    private static void skipFully(DataInputStream mStream,
        int mLength)
        throws IOException
    {
        int mOffset = 0,
            mSkipped = 0;

        while(mOffset < mLength)
        {
            // skip may move fewer bytes than asked, so the loop repeats until the full distance is
            // covered.
            mSkipped = (int)mStream.skip(mLength - mOffset);
            mOffset += mSkipped;
            if(mSkipped < 0 || mOffset > mLength) throw new IOException();
        }
    }

    private final DataInputStream openStream()
    {
        // Resolved through this class, so a location without a leading slash is looked up relative
        // to its package.
        InputStream ris = getClass().getResourceAsStream(location);

        if(ris == null)
            throw new ResourceException(this,
                "Can't open resource file");

        return new DataInputStream(ris);
    }

    private final void checkIndex(int i)
    {
        if(i < 0 || i >= getCount())
            throw new ResourceException(this, new StringBuffer()
                .append("Invalid resource entry index: ")
                .append(i)
                .toString());
    }

    public ResourceFile(String mLocation)
    {
        if(mLocation == null)
            throw new NullPointerException(
                "null resource location string");

        location = mLocation;

        DataInputStream mStream = openStream();
        checkHeader(mStream);
        readIndex(mStream);
        try
        {
            // Only the index stays in memory; entry data is read again through openEntry.
            mStream.close();
        }
        catch(IOException e) {}
    }

    public final int getCount()
    {
        return names.length;
    }

    public DataInputStream openEntry(int i)
    {
        checkIndex(i);

        DataInputStream id = openStream();

        try
        {
            // The header and index bytes are skipped as well, because offsets are absolute.
            skipFully(id, offsets[i]);
        }
        catch(IOException e)
        {
            throw new ResourceException(this,
                "Can't seek to resource data");
        }

        return id;
    }
}
