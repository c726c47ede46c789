/*
 * Handles OK on the name form built by LoginScreen.requestWithName: it checks the typed name,
 * saves it and then runs the action that was waiting for it.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

public final class NameConfirmListener implements CommandListener {
    private final LoginScreen owner;
    private final Command command;
    private final int mode;

    public NameConfirmListener(LoginScreen owner, Command command, int mode) {
        this.owner = owner;
        this.command = command;
        this.mode = mode;
    }

    @Override
    public void commandAction(Command command, Displayable displayable) {
        // Only the command given at construction reacts, and the work runs on a new thread.
        if(command == this.command) {
            new Thread() {
                @Override
                public void run() { 
                    if (LoginScreen.nameField.size()==0) {
                        new MessageBox(GameClient.getDisplay(),Localizer.getString("error"),Localizer.getString("badnick"));
                        return;
                    }
                    // The alphanumeric check runs before upper-casing; an empty or rejected name
                    // leaves the form open.
                    if (!MiscUtils.isAlphanumeric(LoginScreen.nameField.getString())) {
                        new MessageBox(GameClient.getDisplay(),Localizer.getString("error"),Localizer.getString("badname"));
                        return;
                    }
                    LoginScreen.nameField.setString(LoginScreen.nameField.getString().toUpperCase());
                    GameClient.playerName = LoginScreen.nameField.getString();
                    // The name is stored through ServerConnection and in record 1 of the
                    // player-name store, and the screen is refreshed before mode runs.
                    ServerConnection.storeName(GameClient.playerName);
                    PlayerNameStore.writeName(GameClient.playerName, 1);
                    LoginScreen.client.refresh();
                    LoginScreen.client.screen.handleAction(mode);
                }
            }.start();
        }
    }

}
