/*
 * Starts the emulator at the main menu and, with that one client, checks several behaviours. Menu
 * actions change values in the record store, and those values are read back. Order forms either
 * send an SMS through the emulator's connection or show a failure title. The name check rejects a
 * bad name and stores a good one in upper case. A sound thread can be shut down while replacing a
 * sound that never stops. Each test waits on the display's current screen rather than assuming a
 * form is already showing.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

// Settings kept in the record stores, the SMS forms, the name check, and the sound thread.
public class SettingsTest
{
    /**
     * One client serves every test, so each test first opens the screen or form it needs.
     */
    private static GameClient client;

    @BeforeClass
    public static void start() throws Exception
    {
        client = Phone.toMainMenu();
    }

    @Test
    public void settingsChangedThroughTheMenusAreReadBackFromTheStore() throws Exception
    {
        // Action 37 must land on the settings screen, state 20, before the volume and light
        // actions are taken.
        client.screen.handleAction(37);
        Assert.assertEquals(20, Renderer.screenState);
        int volume = AudioController.getVolume(0);
        client.screen.handleAction(75);
        // Store slot 2 is compared with the volume read before the action, so the action must both
        // change the value and save it.
        Assert.assertNotEquals(volume, SettingsStore.getValue(2));
        boolean light = SettingsStore.isLightOn();
        client.screen.handleAction(83);
        Assert.assertEquals(!light, SettingsStore.isLightOn());

        NetworkClient.setHost("127.0.0.1");
        NetworkClient.setPort("7000");
        client.screen.handleAction(88);
        client.screen.handleAction(142);
        // The host here differs from the one just set, so the values asserted after action 86 can
        // only come from what the store kept.
        Assert.assertEquals("game.vendor.example", NetworkClient.host);
        // the server saved is what the game starts with
        client.screen.handleAction(86);
        Assert.assertEquals("127.0.0.1", NetworkClient.host);
        Assert.assertEquals("7000", NetworkClient.port);
        Assert.assertEquals("127.0.0.1", SettingsStore.getText(5));
    }

    private static Form send(int orderType, String number, String text) throws Exception
    {
        // The screen showing before the call is kept so that the wait does not accept an order
        // form that was already up.
        final Object before = GameClient.getDisplay().getCurrent();
        client.showOrderForm(orderType);
        Phone.waitUntil("the form", () -> GameClient.getDisplay().getCurrent() instanceof OrderForm
            && GameClient.getDisplay().getCurrent() != before);
        OrderForm form = (OrderForm) GameClient.getDisplay().getCurrent();
        ((TextField) form.get(0)).setString(number);
        ((TextField) form.get(1)).setString(text);
        // Fires the OK command directly, as if the user pressed send; the result is awaited by
        // either title, sent or failed, so a failing send ends the wait instead of timing out.
        form.commandAction(new Command(Localizer.getString("send"), Command.OK, 1), form);
        final String sent = Localizer.getString("order_sended_title");
        final String failed = Localizer.getString("order_failed_title");
        Phone.waitUntil("the result", () -> GameClient.getDisplay().getCurrent() instanceof Form
            && (sent.equals(((Form) GameClient.getDisplay().getCurrent()).getTitle())
                || failed.equals(((Form) GameClient.getDisplay().getCurrent()).getTitle())));
        return (Form) GameClient.getDisplay().getCurrent();
    }

    /**
     * Returns the text of the first item on the buy form, order type 1.
     */
    private static String buyFormText() throws Exception
    {
        client.showOrderForm(1);
        Phone.waitUntil("the buy form", () -> GameClient.getDisplay().getCurrent() instanceof OrderForm);
        return ((StringItem) ((Form) GameClient.getDisplay().getCurrent()).get(0)).getText();
    }

    @Test
    public void aFriendsMessageReachesTheSmsDeviceAndAFailedSendSaysSo() throws Exception
    {
        // Read before the friend's messages are sent, so the final check shows that sending them
        // left the purchase form unchanged.
        String buy = buyFormText();
        Form sent = send(3, "5550123", "Play with me");
        Assert.assertEquals(Localizer.getString("order_sended_title"), sent.getTitle());
        // The emulator's SMS connection keeps the number and text of the last message sent.
        Assert.assertEquals("5550123", org.microemu.cldc.sms.Connection.lastNumber);
        Assert.assertEquals("Play with me", org.microemu.cldc.sms.Connection.lastText);

        // An empty number must make the send fail and bring up the failure title.
        Form failed = send(3, "", "Play with me");
        Assert.assertEquals(Localizer.getString("order_failed_title"), failed.getTitle());
        // the purchase keeps its own number and text
        Assert.assertEquals(buy, buyFormText());
    }

    @Test
    public void theNameCheckRefusesABadNameAndKeepsAGoodOne() throws Exception
    {
        GameClient.panel.requestWithName(81, false);
        Command ok = new Command("OK", Command.OK, 1);
        // The listener is built with the same code, 81, as the request, and its OK is pressed
        // directly.
        NameConfirmListener listener = new NameConfirmListener(GameClient.panel, ok, 81);
        String before = GameClient.playerName;
        LoginScreen.nameField.setString("B@D");
        listener.commandAction(ok, null);
        Phone.waitUntil("the error", () -> GameClient.getDisplay().getCurrent() instanceof Form
            && Localizer.getString("error").equals(((Form) GameClient.getDisplay().getCurrent()).getTitle()));
        // B@D is refused: the error form carries the bad-name text and the player name stays as it
        // was.
        Assert.assertEquals(Localizer.getString("badname"), ((StringItem) ((Form) GameClient.getDisplay().getCurrent()).get(0)).getText());
        Assert.assertEquals(before, GameClient.playerName);

        LoginScreen.nameField.setString("carl");
        listener.commandAction(ok, null);
        // A lowercase name is kept in upper case; the client then returns to settings, and name
        // slot 1 holds it.
        Phone.waitUntil("the name kept", () -> "CARL".equals(GameClient.playerName));
        Phone.waitUntil("the settings screen", () -> Renderer.screenState == 20);
        Assert.assertEquals("CARL", PlayerNameStore.readName(1));
        // letters past ASCII come back as they were stored
        PlayerNameStore.writeName("JOS\u00c9", 1);
        Assert.assertEquals("JOS\u00c9", PlayerNameStore.readName(1));
    }

    @Test
    public void theSoundThreadStopsWhileASoundIsBeingReplaced() throws Exception
    {
        // a sound that is always playing, so replacing it stops it first
        javax.microedition.media.Player playing = (javax.microedition.media.Player) java.lang.reflect.Proxy.newProxyInstance(
            SettingsTest.class.getClassLoader(), new Class[] {javax.microedition.media.Player.class},
            (proxy, method, args) -> method.getName().equals("getState") ? Integer.valueOf(javax.microedition.media.Player.STARTED) : null);
        // The proxy returns null for every call but getState; the sleeps let the thread pick up
        // the first player and then the pending one before shutdown is asked for.
        final PlayerThread sound = new PlayerThread(playing);
        Thread.sleep(100);
        sound.setPending(playing);
        Thread.sleep(20);
        // shutdown runs on its own thread, so a hang shows up as a thread still alive after the
        // 3-second join rather than blocking the test.
        Thread stop = new Thread(sound::shutdown);
        stop.start();
        stop.join(3000);
        Assert.assertFalse(stop.isAlive());
    }
}
