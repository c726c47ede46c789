/*
 * Builds one of three order forms chosen by orderType: 1 shows buy instructions, 2 invites a
 * friend with a set text, and 3 sends a friend a typed message. The action command appears only
 * when smsEnabled is true and the messaging class loads. Back always returns through
 * owner.refresh(). Buy leads to a warning form whose OK starts sendOrder, while the friend forms
 * read the number and text and send at once. sendOrder runs SmsSender on a thread and shows a
 * gauge while polling it, then shows the result.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.TextField;

public class OrderForm extends Form implements CommandListener {

    /**
     * Number of one-second polling steps, so sendOrder waits about 60 seconds at most.
     */
    private final int progressSteps = 60;
    private final int phoneMaxLength = 12;

    private final String okLabel = Localizer.getString("ok");
    private final String backLabel = Localizer.getString("back");
    private final String buyLabel = Localizer.getString("buy");
    private final String sendLabel = Localizer.getString("send");

    public static String messageText = "xxx";
    public static String phoneNumber;
    public static String footerText;
    public static boolean smsEnabled = true;
    private int orderType;
    private GameClient owner;
    /**
     * Copied from the statics when each form is built, so later changes to the statics leave an
     * open form unchanged until Send replaces them.
     */
    private String number = phoneNumber, text = messageText;

    static {
        phoneNumber = "yyy";
        footerText = "...";
    }

    /**
     * Static, so they hold the fields of the most recently built friend form, which commandAction
     * reads on Send.
     */
    private static TextField phoneField;
    private static TextField messageField;

    public OrderForm(GameClient owner, int orderType, String title) {
        super(title);
        this.owner = owner;
        this.orderType = orderType;
        // An orderType outside 1 to 3 adds no content and no commands.
        boolean isSMSSupported = smsEnabled && isSmsSupported();
        switch (this.orderType) {
            case 1:
                showBuyForm(isSMSSupported);
                break;
            case 2:
                showFriendForm(isSMSSupported);
                break;
            case 3:
                showFriendMessageForm(isSMSSupported);
                break;
        }
        setCommandListener(this);
    }

    private void showBuyForm(boolean isSMSSupported) {
        StringBuffer buff = new StringBuffer();
        buff.append(Localizer.getString("game_buy_1"));
        if (isSMSSupported) {
            buff.append(" ").append(Localizer.getString("game_buy_press"));
        }
        buff.append(" ").append(Localizer.getString("game_buy_2")).append(" ");
        buff.append(messageText);
        buff.append(" ").append(Localizer.getString("game_buy_3"));
        buff.append(" ").append(phoneNumber).append(".\n");
        append(buff.toString());
        append(footerText);
        if (isSMSSupported) {
            addCommand(new Command(buyLabel, Command.OK, 1));
        }
        addCommand(new Command(backLabel, Command.BACK, 1));
    }

    private void showFriendForm(boolean isSMSSupported) {
        StringBuffer buff = new StringBuffer();
        buff.append(Localizer.getString("friend_text"));
        phoneField = new TextField(Localizer.getString("friend_label"), "", phoneMaxLength, TextField.PHONENUMBER);
        append(buff.toString());
        append(phoneField);
        if (isSMSSupported) {
            addCommand(new Command(sendLabel, Command.OK, 1));
        }
        addCommand(new Command(backLabel, Command.BACK, 1));
    }

    /**
     * Constraint 0 is TextField.ANY, and the message is limited to 255 characters.
     */
    private void showFriendMessageForm(boolean isSMSSupported) {
        phoneField = new TextField(Localizer.getString("friend_label"), "", phoneMaxLength, TextField.PHONENUMBER);
        messageField = new TextField(Localizer.getString("message") + ":", "", 255, 0);
        append(phoneField);
        append(messageField);
        if (isSMSSupported) {
            addCommand(new Command(sendLabel, Command.OK, 1));
        }
        addCommand(new Command(backLabel, Command.BACK, 1));
    }

    private void showWarningForm() {
        Form warningForm = new Form(Localizer.getString("order_warn_title"));
        warningForm.append(Localizer.getString("order_warn"));
        warningForm.addCommand(new Command(okLabel, Command.OK, 1));
        warningForm.addCommand(new Command(backLabel, Command.BACK, 2));
        warningForm.setCommandListener(this);
        GameClient.showScreen(warningForm);
    }

    /**
     * Types 2 and 3 share one success message; any other type shows an empty one.
     */
    public void showSentResult() {
        String message = "";
        switch (orderType) {
            case 1:
                message = Localizer.getString("order_sended");
                break;
            case 3:
            case 2:
                message = Localizer.getString("order_sended1");
                break;
        }
        Form sentResultForm = new Form(Localizer.getString("order_sended_title"));
        sentResultForm.append(message);
        sentResultForm.addCommand(new Command(backLabel, Command.BACK, 1));
        sentResultForm.setCommandListener(this);
        GameClient.showScreen(sentResultForm);
    }

    public void showFailedResult() {
        Form failedResultForm = new Form(Localizer.getString("order_failed_title"));
        failedResultForm.append(Localizer.getString("order_failed"));
        failedResultForm.addCommand(new Command(backLabel, Command.BACK, 1));
        failedResultForm.setCommandListener(this);
        GameClient.showScreen(failedResultForm);
    }

    /**
     * Work runs on a new thread so the command callback returns at once; wait(1000) on that thread
     * object is the pause between gauge updates.
     */
    private void sendOrder() {
        new Thread() {
            public void run() {
                Form progressForm = new Form(Localizer.getString("order_progress"));
                Gauge progressGauge = new Gauge("", false, progressSteps, 0);
                progressForm.append(progressGauge);
                GameClient.showScreen(progressForm);
                SmsSender sms = new SmsSender(number, text);
                sms.launch();
                int manualProgressStep = 0;
                // At most 60 passes; an interrupt or a finished sender ends it early. The outcome
                // is read from sent either way, so a timeout with the send still pending counts as
                // failed.
                while (manualProgressStep++ < progressSteps) {
                    try {
                        synchronized (this) {
                            wait(1000);
                        }
                    } catch (InterruptedException e) {
                        break;
                    }
                    progressGauge.setValue(manualProgressStep);
                    if (!sms.isAlive() && sms.finished) {
                        break;
                    }
                }
                if (sms.sent) showSentResult();
                else
                    showFailedResult();
            }
        }
        .start();
    }

    /**
     * Any exception while loading the messaging Message class means no SMS support.
     */
    private boolean isSmsSupported() {
        try {
            Class.forName("javax.wireless.messaging.Message");
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Labels are compared by identity, which matches because every Command this class creates
     * takes its label from these same fields.
     */
    public void commandAction(Command c, Displayable d) {
        if (c.getLabel() == backLabel) {
            owner.refresh();
        } else if (c.getLabel() == buyLabel) {
            showWarningForm();
        } else if (c.getLabel() == okLabel) {
            sendOrder();
        } else if (c.getLabel() == sendLabel) {
            // Type 2 takes its text from the Friend-Text application property and falls back to
            // the localized sms_text; type 3 uses the typed message.
            switch (orderType) {
                case 2:
                    text = GameClient.getApp().midlet.getAppProperty("Friend-Text");
                    if (text == null) text = Localizer.getString("sms_text");
                    break;
                case 3:
                    text = messageField.getString();
                    break;
            }
            number = phoneField.getString().trim();
            sendOrder();
        }
    }
}
