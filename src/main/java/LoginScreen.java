/*
 * Drives the client's text-entry screens: server host and port, login name and password, buy-in,
 * opponent name, table number and bet, and the chat screens for reading a log, writing a message
 * and adding a contact. Each show method sets Renderer.screenState to a mode number, builds a
 * TextBox or Form, attaches the shared static commands with this object as listener and passes it
 * to GameClient.showScreen. commandAction then branches on that same screenState, so the mode a
 * show method sets decides how OK, Back and Send are read later. The first constructor must run
 * before anything else, since it stores the static client and creates the commands every other
 * path reuses.
 */
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

public class LoginScreen extends Form implements ServerUrls, CommandListener {

    /**
     * Shared by every instance and by NameConfirmListener; only the first constructor sets it, so
     * that constructor must have run before the mode constructor or any handler uses it.
     */
    static public GameClient client;

    static public TextField nameField, recipientField, messageField;
    /**
     * Starts as an empty box so clearCommands can call removeCommand on it before any edit screen
     * has been shown; show methods replace it, and the OK and Send handlers read whichever box is
     * current.
     */
    static public TextBox inputBox = new TextBox("", "", 255, TextField.ANY);
    private static Command okCommand, backCommand, writeCommand, saveContactCommand, cleanLogCommand, sendCommand;
    /**
     * Screen state that Back returns to when the current mode has no specific target of its own.
     */
    static public int lastMode;
    static public TextBox buyInBox;
    static public Form logForm;

    /**
     * Must run once before any other constructor or show method: it stores the client statically
     * and builds the six commands that every screen shares.
     */
    public LoginScreen(GameClient myClient, String title) {
        super(title);
        client = myClient;
        createCommands();
        setCommandListener(this);
    }

    /**
     * Opens the edit screen for newMode over the current menu, using the client and commands
     * already set up by the other constructor.
     */
    public LoginScreen(int newMode, String title) {
        super(title);
        client.screen.saveMenuState();
        // Only states below 41 are remembered, so opening an edit screen from another edit or chat
        // screen keeps the earlier menu as the Back target; opening mode 43 while in state 52
        // leaves lastMode unchanged.
        if (Renderer.screenState < 41) {
            lastMode = Renderer.screenState;
        }
        // Only 42 sets screenState here; modes 43 to 51 get it from showEditBox, and any other
        // mode shows nothing.
        switch (newMode) {
            case 42: // buy-in
                Renderer.screenState = newMode;
                showBuyInForm();
                break;
            case 43:
            case 44:
            case 45:
            case 46:
            case 47:
            case 48:
            case 49:
            case 50:
            case 51:
                showEditBox(newMode);
                break;
        }

    }

    /**
     * Asks for a player name first when sendAction is false or no name is set yet; the form's OK
     * is handled by NameConfirmListener, which stores the name and then runs action. Otherwise
     * action runs at once on a new thread instead of the caller's.
     */
    public void requestWithName(final int action, boolean sendAction) {
        if (!sendAction || GameClient.playerName.equals("")) {
            Form form = new Form(Localizer.getString("enter_name"));
            form.append(Localizer.getString("badname"));
            // At most 8 characters, prefilled with the current player name.
            nameField = new TextField("", GameClient.playerName, 8, TextField.URL);
            form.append(nameField);
            final Command okCmd = new Command(Localizer.getString("ok"), Command.OK, 1);
            form.addCommand(okCmd);
            form.setCommandListener(new NameConfirmListener(this, okCmd, action));
            lastMode = Renderer.screenState;
            GameClient.showScreen(form);
        } else {
            new Thread() {
                public void run() {
                    client.screen.handleAction(action);
                }
            }.start();
        }
    }

    /**
     * Routes each shared command by which command fired and, for OK, Back and Send, by the current
     * Renderer.screenState.
     */
    public void commandAction(Command cmd, Displayable displayable) {
        if (cmd == okCommand) {
            // OK work runs on a new thread; any exception inside it, including a
            // NumberFormatException from parsing buy-in, table or bet text, is caught at the end
            // and only logged.
            new Thread() {
                public void run() {
                    try {
                        switch (Renderer.screenState) {
                            case 43: // server host
                                // An empty host is ignored without a message and the box stays on
                                // screen.
                                if (inputBox.size() == 0) {
                                    return;
                                }
                                NetworkClient.setHost(inputBox.getString());
                                client.screen.showServerMenu(false);
                                client.refresh();
                                break;
                            case 44: // login
                                if (inputBox.size() == 0) {
                                    new MessageBox(GameClient.getDisplay(), Localizer.getString("error"), Localizer.getString("badlogin"));
                                    return;
                                }
                                // The login is upper-cased before the alphanumeric check, so
                                // "abc1" is stored as "ABC1".
                                inputBox.setString(inputBox.getString().toUpperCase());
                                if (!MiscUtils.isAlphanumeric(inputBox.getString())) {
                                    new MessageBox(GameClient.getDisplay(), Localizer.getString("error"), Localizer.getString("badname"));
                                    return;
                                }
                                GameClient.userName = inputBox.getString();
                                client.screen.showRegisterMenu();
                                client.refresh();
                                break;
                            case 45: // password
                                String pswd = inputBox.getString();
                                // The password keeps its case; an empty or non-alphanumeric one is
                                // rejected before the weakness check against the current user
                                // name.
                                if (inputBox.size() == 0 || !MiscUtils.isAlphanumeric(pswd)) {
                                    new MessageBox(GameClient.getDisplay(), Localizer.getString("error"), Localizer.getString("badpswd"));
                                    return;
                                }
                                // A weak password is only reported as a message and is not stored.
                                if (MiscUtils.isWeak(pswd, GameClient.userName)) {
                                    client.screen.showMessage(Localizer.getString("unsafepswd"), 127);
                                    client.refresh();
                                    return;
                                }
                                GameClient.password = pswd;
                                client.screen.showRegisterMenu();
                                client.refresh();
                                break;
                            case 46: // login of the name form
                                if (inputBox.size() == 0) {
                                    new MessageBox(GameClient.getDisplay(), Localizer.getString("error"), Localizer.getString("badlogin"));
                                    return;
                                }
                                inputBox.setString(inputBox.getString().toUpperCase());
                                if (!MiscUtils.isAlphanumeric(inputBox.getString())) {
                                    new MessageBox(GameClient.getDisplay(), Localizer.getString("error"), Localizer.getString("badname"));
                                    return;
                                }
                                GameClient.userName = inputBox.getString();
                                client.screen.showLoginMenu(false);
                                client.refresh();
                                break;
                            case 54: // new contact
                                if (inputBox.size() == 0) {
                                    new MessageBox(GameClient.getDisplay(), Localizer.getString("error"), Localizer.getString("badnick"));
                                    return;
                                }
                                inputBox.setString(inputBox.getString().toUpperCase());
                                if (!MiscUtils.isAlphanumeric(inputBox.getString())) {
                                    new MessageBox(GameClient.getDisplay(), Localizer.getString("error"), Localizer.getString("badname"));
                                    return;
                                }
                                // The contact is added with state byte 1 and selected by name
                                // before request 49 is sent.
                                Chats.addChat(inputBox.getString(), (byte) 1);
                                Chats.selectedIndex = Chats.indexOfName(inputBox.getString());
                                client.send(49, GameClient.registering);
                                client.refresh();
                                break;
                            case 47: // password of the name form
                                if (inputBox.size() == 0) {
                                    new MessageBox(GameClient.getDisplay(), Localizer.getString("error"), Localizer.getString("badpswd"));
                                    return;
                                }
                                GameClient.password = inputBox.getString();
                                client.screen.showLoginMenu(false);
                                client.refresh();
                                break;
                            case 42: // buy-in
                                // buyInBox is only created by showBuyInForm, so this case relies
                                // on mode 42 having been opened through the mode constructor.
                                String buyInText = buyInBox.getString();
                                if (buyInText != null && buyInText.length() > 0) {
                                    long buyIn = Long.parseLong(buyInText);
                                    // Zero is accepted; a negative value such as "-5" is only
                                    // printed and the box stays up.
                                    if (buyIn >= 0L) {
                                        BackEnd.cashBuffer = buyIn;
                                        client.screen.handleAction(18);
                                        client.refresh();
                                        return;
                                    }
                                    System.err.println("Wrong buyIn = " + buyIn);
                                }
                                break;
                            case 48: // port
                                if (inputBox.size() == 0) {
                                    return;
                                }
                                NetworkClient.setPort(inputBox.getString());
                                client.screen.showServerMenu(false);
                                client.refresh();
                                break;
                                // generic editBox for network control purposes
                            case 49:
                            case 50:
                            case 51:
                                // Modes 49 to 51 turn the box text into a network message in
                                // handleEditInput.
                                handleEditInput();
                                break;
                            case 53: // writing a message
                                // OK while writing only returns to the chat log; Send is the
                                // command that sends.
                                showMessageLog(Chats.selectedIndex);
                                break;
                            default:
                                // Unknown states are only printed.
                                System.out.println("LoginScreen.commandAction(ok)." + Renderer.screenState);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        MessageBox.appendLog("Form.Ok.exc: " + e.toString());
                    }
                }
            }.start();
        } // end of OK
        else if (cmd == backCommand) {
            // Back runs on the calling thread and returns to the menu that opened each mode:
            // register menu for 44 and 45, server menu for 43 and 48, login menu for 46 and 47,
            // search menu for 49 to 51.
            switch (Renderer.screenState) {
                case 42:
                    // Back from buy-in runs action 18, the same action OK runs after storing a
                    // buy-in, but leaves BackEnd.cashBuffer unchanged.
                    client.screen.handleAction(18);
                    break;
                case 44:
                case 45:
                    client.screen.showRegisterMenu();
                    client.refresh();
                    break;
                case 43:
                case 48:
                    client.screen.showServerMenu(false);
                    client.refresh();
                    break;
                case 46:
                case 47:
                    client.screen.showLoginMenu(false);
                    client.refresh();
                    break;
                case 49:
                case 50:
                case 51:
                    client.screen.showSearchMenu(false);
                    client.refresh();
                    break;
                case 52: // message log
                    // Leaving the log, the new-contact box or the new-message form sends request
                    // 49.
                    client.send(49, GameClient.registering);
                    client.refresh();
                    break;
                case 53: // writing a message
                    // From the write box, Back returns to the log only when the chat already has
                    // history; otherwise it acts like leaving the log.
                    if (Chats.hasHistory(Chats.selectedIndex)) {
                        showMessageLog(Chats.selectedIndex);
                    } else {
                        switch (GameClient.menuState) {
                            default:
                                client.send(49, GameClient.registering);
                                client.refresh();
                        }
                    }
                    break;
                case 54:
                case 55:
                    client.send(49, GameClient.registering);
                    client.refresh();
                    break;
                default:
                    // Any other state returns to the remembered lastMode.
                    client.screen.showScreen(lastMode);
                    client.refresh();
            } // end switch
        } else if (cmd == writeCommand) {
            switch (GameClient.menuState) {
                default:
                    // Opens the write box for the chat that Chats.currentChat() names;
                    // showWriteBox sets selectedIndex from that name.
                    showWriteBox(Chats.getChat(Chats.currentChat()).name);
            }
        } else if (cmd == saveContactCommand) {
            Chats.saveContact();
            // Rebuilds the log form for the same chat after saving.
            showMessageLog(Chats.selectedIndex);
        } else if (cmd == sendCommand) {
            try {
                switch (Renderer.screenState) {
                    case 53: // writing a message
                        // An empty message is reported on a separate thread and nothing is sent;
                        // the write box stays up.
                        if (inputBox.size() == 0) {
                            new Thread() {
                                public void run() {
                                    new MessageBox(GameClient.getDisplay(), Localizer.getString("error"), Localizer.getString("badmsg"));
                                }
                            }.start();
                            return;
                        }
                        // Unlike the new-message path, this one sends on the calling thread.
                        Chats.message = inputBox.getString();
                        MessageBox.appendLog("cmdAct(): MSG_WRITE");
                        client.send(57, GameClient.registering);
                        break;
                    case 55: // new message
                        // Validation and sending run on a new thread; exceptions there are caught
                        // inside it and fall back to screen 16, since the outer catch only sees
                        // the synchronous part.
                        new Thread() {
                            public void run() {
                                try {
                                    if (recipientField.size() == 0) {
                                        new MessageBox(GameClient.getDisplay(), Localizer.getString("error"), Localizer.getString("badlogin"));
                                        return;
                                    }
                                    // The recipient is upper-cased before the alphanumeric and
                                    // self checks, so "bob" typed by user "BOB" is refused.
                                    recipientField.setString(recipientField.getString().toUpperCase());
                                    if (!MiscUtils.isAlphanumeric(recipientField.getString())) {
                                        new MessageBox(GameClient.getDisplay(), Localizer.getString("error"), Localizer.getString("badname"));
                                        return;
                                    }
                                    if (recipientField.getString().equals(GameClient.userName)) {
                                        new MessageBox(GameClient.getDisplay(), Localizer.getString("error"), "Do not write to yourself!");
                                        return;
                                    }
                                    // The chat is added and selected before the message text is
                                    // checked, so an empty message still leaves the recipient in
                                    // Chats.
                                    Chats.addChat(recipientField.getString(), (byte) 1);
                                    Chats.selectedIndex = Chats.indexOfName(recipientField.getString());
                                    if (messageField.size() == 0) {
                                        new MessageBox(GameClient.getDisplay(), Localizer.getString("error"), Localizer.getString("badmsg"));
                                        return;
                                    }
                                    Chats.message = messageField.getString();
                                    client.send(57, GameClient.registering);
                                } catch (Exception e) {
                                    MessageBox.appendLog("Form.Send.exc: " + e.toString());
                                    System.err.println("Form.Send.exc: " + e.toString());
                                    e.printStackTrace();
                                    client.screen.showScreen(16);
                                    client.refresh();
                                }
                            }
                        }.start();
                }
            } catch (Exception e) {
                MessageBox.appendLog("Form.AllSend.exc: " + e.toString());
                System.out.println("Form.AllSend.exc: " + e.toString());
                e.printStackTrace();
                client.screen.showScreen(16);
                client.refresh();
            }
        } else if (cmd == cleanLogCommand) {
            // Empties the selected chat's log and rebuilds the log form.
            Chats.cleanLog(Chats.selectedIndex);
            showMessageLog(Chats.selectedIndex);
        }
    }

    /**
     * Runs on the OK thread for modes 49 to 51; each valid entry is encoded by BackEnd into
     * NetworkClient.sessionKey and sent as request 120. Empty input returns without a message.
     */
    public void handleEditInput() {
        switch (Renderer.screenState) {
            case 49: // opponent name
                String name = inputBox.getString();
                if (name == null || name.length() <= 0) {
                    return;
                }
                // The name is checked as typed and upper-cased only afterwards.
                if (!MiscUtils.isAlphanumeric(name)) {
                    new MessageBox(GameClient.getDisplay(), Localizer.getString("error"), Localizer.getString("badname"));
                    return;
                }
                name = name.toUpperCase();
                NetworkClient.sessionKey = BackEnd.buildNameMessage(name);
                client.send(120, GameClient.registering);
                client.refresh();
                break;
            case 50: // table number
                String text = inputBox.getString();
                if (text.length() <= 0) {
                    return;
                }
                // Parsed as int although the box allows 20 digits, so a value past 2147483647
                // throws NumberFormatException, which the caller's catch logs; a leading minus,
                // which a NUMERIC box permits, is refused below.
                int tableId = Integer.parseInt(text);
                if (tableId < 0) {
                    System.err.println("Wrong tableID = " + tableId);
                    return;
                }
                NetworkClient.sessionKey = BackEnd.buildSitMessage(tableId);
                client.send(120, GameClient.registering);
                client.refresh();
                break;
            case 51: // bet
                text = inputBox.getString();
                if (text.length() <= 0) {
                    System.err.println("Wrong bet = " + text);
                    return;
                }
                // The bet is parsed as long and passed to buildChipsMessage with its sign as
                // typed.
                long bet = Long.parseLong(text);
                NetworkClient.sessionKey = BackEnd.buildChipsMessage(bet);
                client.send(120, GameClient.registering);
                client.refresh();
        }
    }

    /**
     * Shows the log for chatId, marks it read and makes it the selected chat; any failure is shown
     * in a MessageBox instead of being thrown.
     */
    public void showMessageLog(int chatId) {
        try {
            ChatMessage msg;
            Vector messages;
            String name;
            name = Chats.getChat(chatId).name;
            Chats.selectedIndex = chatId;
            messages = Chats.getMessages(chatId);

            // removeElement matches by Integer equals, so a fresh Integer with the same value
            // removes the stored entry; alerts are cleared only once no chat is left unread.
            Chats.unreadIds.removeElement(new Integer(chatId));
            if (Chats.unreadIds.isEmpty()) {
                GameClient.clearAlerts();
            }

            // State 52 makes Back from the log send request 49.
            Renderer.screenState = 52;
            logForm = new Form(name);
            // Walks the vector from its end, so the last message is at the top of the form;
            // messages [A, B, C] appear as C, B, A.
            for (int i = messages.size() - 1; i >= 0; i--) {
                msg = (ChatMessage) messages.elementAt(i);
                // Own messages are prefixed with the user name, others with the chat's name.
                if (msg.fromMe) {
                    logForm.append(GameClient.userName + " " + msg.text + "\n");
                } else {
                    logForm.append(name + " " + msg.text + "\n");
                }
            }

            logForm.addCommand(backCommand);
            logForm.addCommand(cleanLogCommand);
            logForm.addCommand(writeCommand);
            // The save-contact command is offered only when the contact state is 0.
            switch (Chats.getChat(chatId).contactState) {
                case 0:
                    logForm.addCommand(saveContactCommand);
                    break;
                default:
                    break;
            }

            logForm.setCommandListener(this);
            GameClient.showScreen(logForm);
        } catch (Exception e) {
            new MessageBox(GameClient.getDisplay(), "setMSgLOG.EXCEPTION", e.toString());
            e.printStackTrace();
        }

    }

    /**
     * Selects the chat by the given name and shows a fresh 255-character box for the message.
     */
    public void showWriteBox(String title) {
        Chats.selectedIndex = Chats.indexOfName(title);
        Renderer.screenState = 53;
        // clearCommands runs before inputBox is replaced, so the commands also come off the
        // previous box.
        clearCommands();
        inputBox = new TextBox(Localizer.getString("write_to") + " " + title, "", 255, TextField.ANY);
        inputBox.addCommand(sendCommand);
        inputBox.addCommand(cleanLogCommand);
        inputBox.addCommand(backCommand);
        inputBox.setCommandListener(this);
        GameClient.showScreen(inputBox);
    }

    /**
     * Reuses this Form itself rather than inputBox, with an 8-character recipient field and a
     * 255-character message field; state 55 makes Send take the new-message path.
     */
    public void showNewMessage() {
        Renderer.screenState = 55;
        deleteAll();
        clearCommands();
        setTitle(Localizer.getString("new_msg"));
        recipientField = new TextField(Localizer.getString("name") + ":", null, 8, TextField.URL);
        messageField = new TextField(Localizer.getString("message") + ":", null, 255, TextField.ANY);
        append(recipientField);
        append(messageField);
        addCommand(sendCommand);
        addCommand(backCommand);
        setCommandListener(this);
        GameClient.showScreen(this);
    }

    /**
     * The name box has the same 8-character URL-constrained limit as the login and recipient
     * fields.
     */
    public void showNewContact() {
        Renderer.screenState = 54;
        deleteAll();
        clearCommands();
        setTitle(Localizer.getString("new_contact"));
        inputBox = new TextBox(Localizer.getString("new_contact") + ":", "", 8, TextField.URL);
        inputBox.addCommand(okCommand);
        inputBox.addCommand(backCommand);
        inputBox.setCommandListener(this);
        GameClient.showScreen(inputBox);
    }

    /**
     * Builds the box for an edit mode, prefilled with the current host, port, password or user
     * name where one exists; opponent, table and bet boxes start empty.
     */
    public void showEditBox(int mode) {
        Renderer.screenState = mode;
        switch (mode) {
            case 43:
                inputBox = new TextBox(Localizer.getString("serverA"), NetworkClient.host, 64, TextField.URL);
                break;
            case 48:
                // Five digits are enough for any TCP port up to 65535.
                inputBox = new TextBox(Localizer.getString("port"), NetworkClient.port, 5, TextField.NUMERIC);
                break;
            case 45:
            case 47:
                inputBox = new TextBox(Localizer.getString("pswd"), GameClient.password, 10, TextField.URL);
                break;
            case 44:
            case 46:
                inputBox = new TextBox(Localizer.getString("login"), GameClient.userName, 8, TextField.URL);
                break;
            case 49:
                inputBox = new TextBox(Localizer.getString("opp_desc"), "", 8, TextField.URL);
                break;
            case 50:
                inputBox = new TextBox(Localizer.getString("number"), "", 20, TextField.NUMERIC);
                break;
            case 51:
                inputBox = new TextBox(Localizer.getString("bet"), "", 20, TextField.NUMERIC);
                break;
            // An unknown mode still gets a one-character box with OK and Back; OK on it reaches
            // the default branch of commandAction.
            default:
                System.out.println("LoginScreen.setEditMessageBox(): Wong mode!\nmode = " + mode);
                inputBox = new TextBox("", "", 1, TextField.ANY);
                break;
        }
        // Here clearCommands runs after inputBox is replaced, so it acts on the new box and on
        // this Form.
        clearCommands();
        inputBox.addCommand(okCommand);
        inputBox.addCommand(backCommand);
        inputBox.setCommandListener(this);
        GameClient.showScreen(inputBox);
    }

    /**
     * Removes all six shared commands from this Form and from the current inputBox; in MIDP
     * removing a command that is not present has no effect, so the call works whichever commands
     * were added.
     */
    private void clearCommands() {
        removeCommand(backCommand);
        removeCommand(okCommand);
        removeCommand(writeCommand);
        removeCommand(saveContactCommand);
        removeCommand(cleanLogCommand);
        removeCommand(sendCommand);
        inputBox.removeCommand(backCommand);
        inputBox.removeCommand(okCommand);
        inputBox.removeCommand(writeCommand);
        inputBox.removeCommand(saveContactCommand);
        inputBox.removeCommand(cleanLogCommand);
        inputBox.removeCommand(sendCommand);

    }

    /**
     * Inserts at index 0 to keep the newest-first order that showMessageLog builds; logForm must
     * already have been built by showMessageLog.
     */
    public void addLogEntry(String from, String text) {
        logForm.insert(0, new StringItem(null, from + " " + text + "\n"));
    }

    /**
     * Write and Send are OK commands at priority 1, ahead of OK at 2, so a device may offer them
     * first; Back, save contact and clean log all use priority 2.
     */
    public void createCommands() {
        okCommand = new Command(Localizer.getString("ok"), Command.OK, 2);
        backCommand = new Command(Localizer.getString("back"), Command.BACK, 2);
        writeCommand = new Command(Localizer.getString("write"), Command.OK, 1);
        saveContactCommand = new Command(Localizer.getString("save_contact"), Command.SCREEN, 2);
        cleanLogCommand = new Command(Localizer.getString("clean_log"), Command.SCREEN, 2);
        sendCommand = new Command(Localizer.getString("send"), Command.OK, 1);

    }

    /**
     * The box accepts at most as many digits as BackEnd.maxCash has: maxCash 5000 gives a
     * 4-character box, in which 9999 still fits. Any failure is logged and no screen is shown.
     */
    private void showBuyInForm() {
        try {
            buyInBox = new TextBox(Localizer.getString("buyin") + ": ", "", String.valueOf(BackEnd.maxCash).length(), TextField.NUMERIC);
            clearCommands();
            buyInBox.addCommand(okCommand);
            buyInBox.addCommand(backCommand);
            buyInBox.setCommandListener(this);
            GameClient.showScreen(buyInBox);
        } catch (Exception exc) {
            MessageBox.appendLog("setEditBuyInForm failed - " + exc.toString());
            exc.printStackTrace();
        }
    }

}
