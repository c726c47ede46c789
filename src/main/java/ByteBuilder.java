/*
 * Accumulates bytes in a growable array and later writes them all to an OutputStream in a single
 * call; append, size, clear and writeTo synchronize on the instance. writeTo sends the pending
 * bytes and then resets the count, reusing the buffer.
 */
import java.io.OutputStream;

public class ByteBuilder
{

	private int capacity = 512;
	private int count = 0;
	private int flushedCount = 0;
	private byte[] buffer = null;

	public ByteBuilder()
	{
		this.buffer = new byte[512];
		this.count = 0;
	}

	public synchronized int size()
	{
		return this.count;
	}

	private void grow(int newSize)
	{
		byte[] dt = new byte[newSize];
		System.arraycopy(this.buffer, 0, dt, 0, this.count);
		this.buffer = dt;
		this.capacity = newSize;
	}

	public synchronized void append(byte[] p)
	{
		if (this.count + p.length > this.capacity)
			this.grow(this.count + p.length + 64);
		System.arraycopy(p, 0, this.buffer, this.count, p.length);
		this.count += p.length;
	}

	public void add(DataField p)
	{
		this.append(p.toBytes());
	}

	public synchronized void clear()
	{
		// The buffer is kept and only the count is reset.
		this.flushedCount = this.count;
		this.count = 0;
	}

	public synchronized void writeTo(OutputStream output) throws Exception
	{
		output.write(this.buffer, 0, this.count);
		this.clear();
	}
	

}
