import java.io.IOException;

import javax.microedition.io.Connection;
import javax.microedition.io.Connector;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public class SmsSender extends Thread {
    private final String address;
    private final String payload;
    public boolean finished = false;
    public boolean sent = false;

    public SmsSender(String phoneNumber, String message) {
        address = "sms://" + phoneNumber;
        payload = message;
    }

    public void launch() {
        start();
    }

    public void run() {
        boolean wasSuccess = true;
        MessageConnection connection = null;
        try {
            connection = (MessageConnection) Connector.open(address);
            TextMessage message = (TextMessage) connection.newMessage(MessageConnection.TEXT_MESSAGE);
            ((Message) message).setAddress(address);
            message.setPayloadText(payload);
            connection.send(message);
        } catch (Throwable t) {
            // Any Throwable, including class loading errors, counts as failure.
            wasSuccess = false;
        } finally {
            // A close failure is ignored and leaves sent unchanged.
            if (connection != null) {
                try {
                    ((Connection) connection).close();
                } catch (IOException e) {
                }
            }
        }
        sent = wasSuccess;
        // Set after sent; OrderForm stops polling once the thread ends with finished true.
        finished = true;
    }
}
