/**
 * Shared table of four server base URLs, inherited by each implementing class.
 */
public interface ServerUrls {
    public static final String urls[] = {
            "http://play.studio.example/wap",
            "http://talk.studio.example/wap",
            "http://portal.studio.example",
            "http://portal.studio.example/game/ca"
    };
}
