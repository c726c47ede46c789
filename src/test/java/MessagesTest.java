/*
 * Tests chat between the client, logged in through StandIn, and a second account, BOB, played by a
 * raw socket that writes DataField records and reads them back with RecordReader. Statics set once
 * in start() hold the client and the socket. send and answer speak the record format directly: a
 * field 4 carries a command or answer code, and a later field 802 carries its payload. The tests
 * change the static Chats state that later tests see, and they run in no fixed order, so each test
 * sets up the contacts it relies on.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.Socket;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

// Messages and contacts: between the client, logged in to the stand-in, and a second account
// that a plain socket plays.
public class MessagesTest
{
    private static GameClient client;
    private static Socket bob;

    /**
     * Every record is written before a single flush, so the server gets the whole message
     * together.
     */
    private static void send(OutputStream out, DataField[] fields) throws Exception
    {
        for (int i = 0; i < fields.length; i++) out.write(fields[i].toBytes());
        out.flush();
    }

    /**
     * The payload of the next answer with the code given.
     */
    private static java.io.DataInputStream answer(InputStream in, int code) throws Exception
    {
        // The code from the last field 4 is remembered across records, so a payload counts only
        // when it follows a field 4 with the requested code; payloads of other answers are read
        // and dropped.
        int answer = -1;
        while (true)
        {
            DataField field = RecordReader.readRecord(in);
            if (field.fieldId == 4) answer = ((Integer) field.value).intValue();
            if (field.fieldId == 802 && answer == code) return new java.io.DataInputStream(new java.io.ByteArrayInputStream((byte[]) field.value));
        }
    }

    @BeforeClass
    public static void start() throws Exception
    {
        client = Phone.toMainMenu();
        StandIn.start();
        StandIn.login(client, "ALICE", "k7Qp2x", true);
        // Connects as a second client on the same port the client uses.
        bob = new Socket("127.0.0.1", Integer.parseInt(NetworkClient.port));
        // Registers the account; start waits for its login answer so BOB is online before any test
        // sends to it.
        send(bob.getOutputStream(), new DataField[] {new DataField(2, "0.3"), new DataField(4, ServerConnection.CMD_REGISTER),
            new DataField(8, "BOB"), new DataField(9, "t4Wz9q"), new DataField(800, 11), new DataField(35, 0), new DataField(44, "test")});
        answer(bob.getInputStream(), ServerConnection.ANS_LOGIN);
    }

    /**
     * Sends a message as the write box's Send does.
     */
    private static void sendMessage(String to, String text)
    {
        // The conversation is added and selected and the text is set before send is called with
        // action 57; the selection and text have to be in place before the send.
        Chats.addChat(to, (byte) 1);
        Chats.selectedIndex = Chats.indexOfName(to);
        Chats.message = text;
        client.send(57, GameClient.registering);
    }

    @Test
    public void aMessageSentReachesTheOtherAccount() throws Exception
    {
        sendMessage("BOB", "hello Bob");
        // The chat payload holds the sender and then the text, each read with
        // MiscUtils.readString.
        java.io.DataInputStream chat = answer(bob.getInputStream(), ServerConnection.ANS_CHAT);
        Assert.assertEquals("ALICE", MiscUtils.readString(chat));
        Assert.assertEquals("hello Bob", MiscUtils.readString(chat));
        // The client keeps its own message in the conversation, marked fromMe.
        ChatMessage mine = (ChatMessage) Chats.getMessages(Chats.indexOfName("BOB")).elementAt(0);
        Assert.assertTrue(mine.fromMe);
        Assert.assertEquals("hello Bob", mine.text);
    }

    @Test
    public void aMessageReceivedIsUnreadUntilItsLogIsShown() throws Exception
    {
        // The payload is the K_CHAT byte followed by the addressee and the text, written with
        // MiscUtils.writeString, and it goes to the server inside a CMD_GAME command.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeByte(ServerConnection.K_CHAT);
        MiscUtils.writeString(out, "ALICE");
        MiscUtils.writeString(out, "hi Alice");
        send(bob.getOutputStream(), new DataField[] {new DataField(4, ServerConnection.CMD_GAME), new DataField(800, 11),
            new DataField(801, 0), new DataField(802, bytes.toByteArray())});
        // The wait needs the conversation, a history and a first message not written by the
        // client, so a message sent in another test does not satisfy it.
        Phone.waitUntil("the message", () -> Chats.indexOfName("BOB") != -1 && Chats.hasHistory(Chats.indexOfName("BOB"))
            && !((ChatMessage) Chats.getMessages(Chats.indexOfName("BOB")).elementAt(0)).fromMe);
        int id = Chats.indexOfName("BOB");
        Assert.assertEquals("hi Alice", ((ChatMessage) Chats.getMessages(id).elementAt(0)).text);
        Assert.assertTrue(Chats.unreadIds.contains(new Integer(id)));
        Assert.assertTrue(GameClient.messageUnread);

        // Messages opens the unread conversation, which marks it read
        client.screen.handleAction(49);
        Assert.assertEquals(52, Renderer.screenState);
        Assert.assertFalse(Chats.unreadIds.contains(new Integer(id)));
        Assert.assertFalse(GameClient.messageUnread);
    }

    @Test
    public void aMessageToNoSuchPlayerShowsTheServersAnswer() throws Exception
    {
        // ZED has no account on the server; the answer is shown in a Form titled with the
        // localized "message", and its first item holds the server's text.
        sendMessage("ZED", "hello");
        Phone.waitUntil("the answer", () -> GameClient.getDisplay().getCurrent() instanceof Form
            && Localizer.getString("message").equals(((Form) GameClient.getDisplay().getCurrent()).getTitle()));
        Assert.assertEquals("There is no player ZED.", ((StringItem) ((Form) GameClient.getDisplay().getCurrent()).get(0)).getText());
    }

    @Test
    public void backFromTheContactsAfterAConversationReturnsWhereTheyWereOpened() throws Exception
    {
        Chats.addChat("BOB", (byte) 1);
        // Unread ids are cleared so that action 49 from screen 9 opens the contacts (state 16)
        // rather than a conversation, as it does in the unread test.
        Chats.unreadIds.removeAllElements();
        client.screen.showScreen(9);
        client.screen.handleAction(49);
        Assert.assertEquals(16, Renderer.screenState);
        // a conversation, and its Back to the contacts
        GameClient.panel.showMessageLog(Chats.indexOfName("BOB"));
        // backCommand is private and read by reflection; Back on the log form returns to the
        // contacts, and action 59 there leads back to screen 9.
        java.lang.reflect.Field back = LoginScreen.class.getDeclaredField("backCommand");
        back.setAccessible(true);
        GameClient.panel.commandAction((Command) back.get(null), LoginScreen.logForm);
        Assert.assertEquals(16, Renderer.screenState);
        client.screen.handleAction(59);
        Assert.assertEquals(9, Renderer.screenState);
    }

    @Test
    public void savedContactsAreThereAfterTheStoreIsRead() throws Exception
    {
        // CAROL is saved with saveContact through selectedIndex, DAVE is added and then deleted,
        // and ERIN is added but never saved.
        Chats.addChat("CAROL", (byte) 0);
        Chats.addChat("DAVE", (byte) 1);
        Chats.selectedIndex = Chats.indexOfName("CAROL");
        Chats.saveContact();
        Chats.addChat("ERIN", (byte) 0);
        Chats.deleteChat(Chats.indexOfName("DAVE"));

        // The contact list is emptied before the private loadContacts runs, so afterwards it holds
        // only what was read from the store.
        Chats.contacts = new Vector();
        Method load = Chats.class.getDeclaredMethod("loadContacts");
        load.setAccessible(true);
        load.invoke(null);
        Assert.assertTrue(Chats.indexOfName("CAROL") != -1);
        Assert.assertEquals(-1, Chats.indexOfName("DAVE"));
        Assert.assertEquals("an unsaved contact is not kept", -1, Chats.indexOfName("ERIN"));
    }
}
