// Stand-in for the phone's SMS device, which MicroEmulator does not have: MicroEmulator looks up
// this class for sms:// addresses. It delivers a text message by printing its number and text,
// and keeps the last one delivered; an address without a phone number is refused.
package org.microemu.cldc.sms;

import java.io.IOException;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

public class Connection implements ClosedConnection, MessageConnection
{
    public static String lastNumber;
    public static String lastText;

    public javax.microedition.io.Connection open(String name) throws IOException
    {
        return new Connection();
    }

    public Message newMessage(String type)
    {
        return new Text();
    }

    public void send(Message message) throws IOException
    {
        Text text = (Text) message;
        String number = text.address.substring(text.address.indexOf("://") + 3);
        if (number.length() == 0)
        {
            throw new IllegalArgumentException("no phone number in " + text.address);
        }
        lastNumber = number;
        lastText = text.payload;
        System.out.println("SMS to " + number + ": " + text.payload);
    }

    public void close()
    {
    }

    static class Text implements TextMessage
    {
        String address;
        String payload;

        public void setAddress(String address)
        {
            this.address = address;
        }

        public void setPayloadText(String text)
        {
            payload = text;
        }
    }
}
