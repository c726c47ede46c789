import java.net.InetAddress;
import java.net.ServerSocket;

/**
 * Starts the game-server stand-in of stubs/ on a free loopback port and points the client at it.
 */
public class StandIn
{
    public static GameServer start() throws Exception
    {
        final ServerSocket socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        final GameServer server = new GameServer();
        Thread t = new Thread()
        {
            public void run()
            {
                try
                {
                    server.serve(socket);
                } catch (Exception e)
                {
                }
            }
        };
        t.setDaemon(true);
        t.start();
        NetworkClient.setHost("127.0.0.1");
        NetworkClient.setPort(String.valueOf(socket.getLocalPort()));
        return server;
    }

    /**
     * Logs in (or registers) through the client's own login path, as the login menu's "connect"
     * (52) and register's "OK" (64) do, and waits for the Internet menu.
     */
    public static void login(GameClient client, String name, String password, boolean register) throws Exception
    {
        GameClient.setMode(2);
        GameClient.actionCode = 34;
        GameClient.userName = name;
        GameClient.password = password;
        client.screen.handleAction(register ? 64 : 52);
        Phone.waitUntil("the Internet menu", () -> Renderer.screenState == 9);
    }
}
