/*
 * Runs a socket session with the game server on top of ServerConnection. connect opens a socket to
 * host:port, sets state 2 and starts a thread on game.connection. It also starts a sender thread
 * that about every 200 ms writes outQueue to the stream, and sends a ping after 20 s without
 * output once a session id exists. Login, status, report and nick requests queue DataFields in
 * outQueue. They then send at once on a live connection or connect first. Failures in the sender
 * or in background connects close the socket, log the text and report through the screen or a
 * MessageBox.
 */
import java.io.IOException;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

public class NetworkClient
    extends ServerConnection
    implements NetworkSession {

    public static boolean verbose = false;
    public static byte[] sessionKey;

    /**
     * Read once when the class loads; setHost and setPort replace the values, turning null into an
     * empty string.
     */
    public static String host = SettingsStore.getText(5);
    public static String port = SettingsStore.getText(6);

    public NetworkClient(GameClient mParent)
    {
        super(mParent);
    }

    public static void setHost(String mServer)
    {
        if(mServer == null) mServer = "";

        host = mServer;
    }

    public static void setPort(String mPort)
    {
        if(mPort == null) mPort = "";

        port = mPort;
    }

    public void connect() throws IOException
    {
        System.out.println("connect()...");

        socket = (StreamConnection)Connector.open("socket://" + host + ":" + port, Connector.READ_WRITE);
        openStreams();

        System.out.println("Connector.open() completed.");

        // State 2 must be set before the threads start, because the sender loop leaves at once
        // when state is not 2.
        state = 2;

        // Runs game.connection on its own thread; the cast requires it to be a ServerConnection.
        Thread t1 = new Thread((ServerConnection)game.connection);
        t1.start();

        pinger = new Thread()
        {

            public void run()
            {
                long timeActive = System.currentTimeMillis();

                try
                {
                    do
                    {
                        // Leaves the loop as soon as the state changes, e.g. after close sets
                        // state 1.
                        if(state != 2) break;

                        // Paces the loop at about 200 ms per pass.
                        synchronized(this)
                        {
                            wait(200);
                        }

                        // keep the session alive after 20 s without outgoing data
                        if(System.currentTimeMillis() - timeActive > 20000L && sessionId != 0L) sendPing();

                        // With nothing to send or no stream, the loop goes back to waiting without
                        // resetting the idle clock.
                        if(outQueue.size() <= 0 || out == null) continue;
                        outQueue.writeTo(out);
                        out.flush();
                        timeActive = System.currentTimeMillis();
                    }
                    while(!closing);
                }
                catch(Exception e)
                {
                    MessageBox.appendLog(e.toString());
                    // A failure that happens after the state has moved away from 2 is logged but
                    // not reported as a lost connection.
                    if(state == 2) onConnectionLost();
                }
            }
        };

        pinger.start();
    }

    public void close()
    {
        // Set first so the sender loop stops after its current pass.
        closing = true;

        try
        {
            if(in != null) in.close();
            if(out != null) out.close();

            if(socket != null)
            {
                socket.close();
                socket = null;
            }
        }
        catch(Exception e) {}

        // State 3 is kept; any other state becomes 1.
        if(state != 3) state = 1;

        try
        {
            // Waits for the sender thread to end before the queue is cleared. If connect never
            // ran, pinger is null and the resulting exception is swallowed.
            pinger.join();
        }
        catch(Exception e) {}

        pinger = null;

        outQueue.clear();
    }

    public void login(int ver, String username, String password) throws IOException
    {
        // The stored name is upper-cased, but the login field below carries the original casing.
        userName = username.toUpperCase();
        this.password = password;

        // Login fields are queued in this order: protocol "0.3", version, user, password, field
        // 800 with 11, client id and client info.
        DataField field = new DataField(2, "0.3");
        outQueue.add(field);
        field = new DataField(4, ver);
        outQueue.add(field);
        field = new DataField(8, username);
        outQueue.add(field);
        field = new DataField(9, password);
        outQueue.add(field);
        field = new DataField(800, 11);
        outQueue.add(field);
        field = new DataField(35, GameClient.clientId);
        outQueue.add(field);

        String clientInfo = getClientInfo();
        field = new DataField(44, clientInfo);
        outQueue.add(field);

        // The loading screen is shown before sending, because connect may block.
        game.screen.showLoading(Localizer.getString("auth"), true);
        game.update();

        // On a live connection the fields go out at once. Otherwise connect starts the sender
        // thread, which writes the already queued fields on its first pass.
        if(state == 2) sendQueued();
        else connect();
    }

    public int getState()
    {
        // Always reports 2, whatever the state field holds.
        return 2;
    }

    public int sendStatus()
    {
        (new Thread()
        {

            public void run()
            {
                // Runs on its own thread so the caller does not wait. Holding the outQueue lock
                // keeps the four fields together and in order.
                synchronized(outQueue)
                {
                    outQueue.add(new DataField(4, CMD_GAME));

                    outQueue.add(new DataField(800, 11));

                    outQueue.add(new DataField(801, GameClient.clientId));

                    outQueue.add(new DataField(802, NetworkClient.sessionKey));

                    sendQueued();
                }
            }
        })
        .start();

        return 0;
    }

    public int sendReport()
    {
        // Queued under the queue lock as in sendStatus, but sent on the calling thread.
        synchronized(outQueue)
        {
            outQueue.add(new DataField(4, CMD_STATS));
            outQueue.add(new DataField(800, 11));
            outQueue.add(new DataField(801, GameClient.clientId));
            outQueue.add(new DataField(807, 820));

        }

        game.screen.showLoading(Localizer.getString("connect"), true);
        sendQueued();

        return 0;
    }

    public String getClientInfo()
    {
        // Builds newline-separated lines of MIDlet and system properties plus the canvas size. An
        // exception ends the building and appends an error line to the text built so far.
        String info = "";
        String propertyValue = null;

        try
        {
            // In restricted mode this value stays null and is later written as "null".
            if(!game.isRestricted())
                propertyValue = game.midlet
                              .getAppProperty(
                                  TextUtil.shiftChars(
                                      new StringBuffer()
                                      .append(
                                          "|xs=6E\\y2C\\&#{")
                                      .toString()));

            info = new StringBuffer()
                   .append(info)
                   .append(
                       new StringBuffer()
                       .append("Port: Nokia 6111 V.")
                       .append(
                           game.midlet.getAppProperty(
                               TextUtil.shiftChars(
                                   new StringBuffer()
                                   .append(
                                       "|xs=6E\\'6CD:@?")
                                   .toString())))
                       .toString())
                   .toString();

            // The same key serves as the printed label and as the system property name.
            String systemKey =
                TextUtil.shiftChars(">:4C@65:E:@?]A=2E7@C>");

            info = new StringBuffer()
                   .append(info)
                   .append(
                       new StringBuffer()
                       .append("\n")
                       .append(systemKey)
                       .append(": ")
                       .append(
                           System.getProperty(systemKey))
                       .toString())
                   .toString();

            // Rebuilds the key read above so it can label that value.
            String propertyKey =
                TextUtil.shiftChars(
                    new StringBuffer()
                    .append("|xs=6E\\y2C\\&#{")
                    .toString());

            info = new StringBuffer()
                   .append(info)
                   .append(
					new StringBuffer().append("\n").append(propertyKey).append(": ").append(propertyValue)
					.toString())
					.toString();

			String secondKey = TextUtil.shiftChars("|xs=6E\\y2C\\$:K6");

			info = new StringBuffer().append(info).append("\n").append(secondKey)
					.append(": ").append(game.midlet.getAppProperty(secondKey))
                   .toString();

            info = new StringBuffer()
                   .append(info)
                   .append("\nScreen Size: ")
                   .append(
                       GameClient.canvas.getWidth())
                   .append("x")
                   .append(
                       GameClient.canvas.getHeight())
                   .toString();
        }
        catch(Exception e)
        {
            // Keeps every line built before the failure.
            info = new StringBuffer()
                   .append(info)
                   .append("\n Error while obtaining midlet info: ")
                   .append(e.toString())
                   .append(". Answer data may be incomplete")
                   .toString();
        }

        return info;
    }

    public void sendCommand(String text)
    {
        // The nick command carries its text in field 8, the same field login uses for the user
        // name.
        outQueue.add(new DataField(4, CMD_NICK));

        outQueue.add(new DataField(8, text));

        // When connected, the command is sent now on the calling thread.
        if(state == 2)
        {
            game.screen.showLoading(Localizer.getString("connect"), true);
            sendQueued();
            return;
        }

        // Otherwise connect runs on a new thread that holds the game.connection lock, so
        // concurrent connects run one at a time.
        game.screen.showLoading(Localizer.getString("connect"), true);

        (new Thread()
        {

            public void run()
            {
                String exDesc = null;

                synchronized(game.connection)
                {
                    try
                    {
                        connect();
                    }
                    catch(IOException ie)
                    {
                        exDesc = ie.toString();
                    }
                }

                // On failure, close runs and also clears the queued command. The progress timer is
                // then cancelled and an error box is shown.
                if(exDesc != null)
                {
                    close();
                    MessageBox.appendLog(exDesc);
                    System.err.println("Connection error!!!");
					ProgressTimer.cancel();
                    new MessageBox(GameClient.getDisplay(), Localizer.getString("error"),
                    Localizer.getString("con_err"));
                    game.screen.closeStatus();
                }
            }
        })
        .start();
    }

    public void connectInBackground()
    {
        game.screen.showLoading(Localizer.getString("connect"), true);

        (new Thread()
        {

            public void run()
            {
                String exDesc = null;
                // 5 is the status reported when connect succeeds; each caught exception type
                // replaces it with its own code from 1 to 4.
                byte msgId = 5;

                synchronized(game.connection)
                {
                    try
                    {
                        connect();
                    }
                    catch(ConnectionNotFoundException cnfe)
                    {
                        exDesc = cnfe.toString();
                        msgId = 1;
                    }
                    catch(IOException ie)
                    {
                        exDesc = ie.toString();
                        msgId = 2;
                    }
                    catch(IllegalArgumentException iae)
                    {
                        exDesc = iae.toString();
                        msgId = 3;
                    }
                    catch(SecurityException se)
                    {
                        exDesc = se.toString();
                        msgId = 4;
                    }
                }

				// Cancelled on success and failure alike, before the status is shown.
				ProgressTimer.cancel();

                if(exDesc != null)
                {
                    close();
                    MessageBox.appendLog(exDesc);
                }

                game.screen.showConnectionStatus(msgId);
            }
        })
        .start();
    }

}
