/**
 * Mutable pair of ints; instances come only from the static factories, because the constructor is
 * private.
 */
public class IntPair {

    public int x;
    public int y;

    private IntPair() {}

	public static synchronized IntPair newInstance()
	{
		return new IntPair();
	}

    public static synchronized IntPair create(int x, int y)
    {
        IntPair obj = newInstance();
        obj.x = x;
        obj.y = y;

        return obj;
    }
}
