/**
 * Minimal session contract: send a request, query state, close.
 */
public interface NetworkSession {

    public abstract void close();

    public abstract int request(String to, long id, String text);

    public abstract int getState();

}
