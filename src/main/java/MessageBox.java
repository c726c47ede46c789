/*
 * Shows text in a modal Form and blocks the calling thread until OK is pressed, then restores the
 * screen that was showing before. The form's listener wakes the waiting thread with notifyAll on
 * this same MessageBox; Clear only empties the form. A static log gathers lines for the debug
 * variants.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public class MessageBox {
    public boolean dismissed = false;
    public Displayable previousDisplay = null;
    private static String messageLog = "";

    public MessageBox(Display display, String caption, String message) {
        showMessage(display, caption, message);
    }

    /**
     * With append true the message joins the log and the whole log is shown; with false it is
     * shown after the log but not stored.
     */
    public MessageBox(Display display, String message, boolean append) {
        if (append) {
            appendLog(message);
            showMessage(display, Localizer.getString("debug"), messageLog);
        } else
            showMessage(display, Localizer.getString("debug"), messageLog + message);
    }

    private void showMessage(Display display, String caption, String message) {
        previousDisplay = display.getCurrent();

        final Form form = new Form(caption);
        form.append(message);
        final Command okCommand = new Command(Localizer.getString("ok"), Command.OK, 1);
        final Command clearCommand = new Command("Clear", Command.SCREEN, 2);

        form.addCommand(okCommand);
        form.addCommand(clearCommand);
        final MessageBox owner = this;
        form.setCommandListener(new CommandListener() {
            public void commandAction(Command c, Displayable d) {
                if (c == okCommand) {
                    synchronized (owner) {
                        owner.notifyAll();
                    }
                } else if (c == clearCommand) {
                    form.deleteAll();
                }
            }
        });
        display.setCurrent(form);

        //Wait for the user to dismiss the message
        try {
            // Waits on this object until the OK listener notifies it. Any exception from wait also
            // ends the wait, and the previous screen returns.
            synchronized (this) {
                wait();
            }
        } catch (Exception e) {
        }

        display.setCurrent(previousDisplay);
        Renderer.setShowBackground(true);
        Renderer.setRepaintNeeded(true);
    }

    public static void appendLog(String message) {
        messageLog += "\n" + message;
    }
}
