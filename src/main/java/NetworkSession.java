public interface NetworkSession {

    public abstract void close2();

    public abstract int request(String s, long l, String s1);

    public abstract int getState();

}
