/*
 * Round-trips each value type a DataField can hold through toBytes and RecordReader.readRecord,
 * checks that records placed one after another in one stream are read in turn, and feeds hand-made
 * bad records that must be refused with an IOException.
 */
import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.junit.Assert;
import org.junit.Test;

// The network record format: a DataField written with toBytes() is read back by RecordReader.
public class RecordFormatTest {

    /**
     * The id, type code and data length must survive the round trip, and the read field is
     * returned so the caller can check its value too.
     */
    private static DataField roundTrip(DataField field) throws IOException {
        DataField read = RecordReader.readRecord(new ByteArrayInputStream(field.toBytes()));
        Assert.assertEquals(field.fieldId, read.fieldId);
        Assert.assertEquals(field.typeCode, read.typeCode);
        Assert.assertEquals(field.dataLength, read.dataLength);
        return read;
    }

    @Test
    public void everyTypeReadsBack() throws IOException {
        Assert.assertEquals(Boolean.TRUE, roundTrip(new DataField(801, true)).value);
        Assert.assertEquals(new Byte((byte) -7), roundTrip(new DataField(4, (byte) -7)).value);
        Assert.assertEquals(new Short((short) -1234), roundTrip(new DataField(300, (short) -1234)).value);
        Assert.assertEquals(new Integer(-123456789), roundTrip(new DataField(65535, -123456789)).value);
        Assert.assertEquals(new Long(-1234567890123456789L), roundTrip(new DataField(5, -1234567890123456789L)).value);
        // The non-ASCII characters check that the writer and the reader agree on the string's
        // encoding and on its length in bytes.
        Assert.assertEquals("Texas hold'em \u00e9\u4e2d", roundTrip(new DataField(6, "Texas hold'em \u00e9\u4e2d")).value);
        byte[] bytes = new byte[] {0, -1, 127, -128};
        Assert.assertArrayEquals(bytes, (byte[]) roundTrip(new DataField(7, bytes)).value);
    }

    @Test
    public void recordsFollowOneAnother() throws IOException {
        // The reader must take exactly one record's bytes, so that the second record is read from
        // where the first ends.
        byte[] a = new DataField(1, 42).toBytes();
        byte[] b = new DataField(2, "x").toBytes();
        byte[] both = new byte[a.length + b.length];
        System.arraycopy(a, 0, both, 0, a.length);
        System.arraycopy(b, 0, both, a.length, b.length);
        ByteArrayInputStream in = new ByteArrayInputStream(both);
        Assert.assertEquals(new Integer(42), RecordReader.readRecord(in).value);
        Assert.assertEquals("x", RecordReader.readRecord(in).value);
    }

    /**
     * Passes only on an IOException; a record read without one fails the test, and any other
     * exception errors it.
     */
    private static void assertRefused(byte[] record) {
        try {
            RecordReader.readRecord(new ByteArrayInputStream(record));
            Assert.fail("record accepted");
        } catch (IOException expected) {
        }
    }

    @Test
    public void badTypeOrSizeIsRefused() {
        // type 9 does not exist
        assertRefused(new byte[] {1, 0, 9, 1, 0, 0, 0, 0});
        // an int that claims 2 bytes
        assertRefused(new byte[] {1, 0, 4, 2, 0, 0, 0, 0, 0});
        // a string longer than the 512 KiB limit
        assertRefused(new byte[] {1, 0, 6, 1, 0, 8, 0});
        // a record cut short
        assertRefused(new byte[] {1, 0, 5, 8, 0, 0, 0, 1, 2});
    }
}
