import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.rms.RecordStore;

/**
 * The contacts and their conversations. A contact's id is its index in contacts; unreadIds holds the
 * ids of the contacts with unread messages. Saved contacts (contactState 1) are kept in a record
 * store, so they are there again after a restart.
 */
public class Chats
{
    /**
     * One contact: its name, its state (0 not saved, 1 saved) and its messages, newest first.
     */
    public static class Contact
    {
        public String name;
        public int contactState;
        public Vector messages = new Vector();
    }

    public static Vector contacts = new Vector();
    /**
     * Ids (Integer) of the contacts with unread messages.
     */
    public static Vector unreadIds = new Vector();
    public static int selectedIndex = -1;
    /**
     * The text of the message being sent to the selected contact.
     */
    public static String message = "";
    /**
     * The screen to return to from the contact list.
     */
    public static int contactsReturnScreen = 5;

    static
    {
        loadContacts();
    }

    public static int indexOfName(String name)
    {
        for (int i = 0; i < contacts.size(); i++)
        {
            if (getChat(i).name.equals(name))
            {
                return i;
            }
        }
        return -1;
    }

    public static Contact getChat(int id)
    {
        return (Contact) contacts.elementAt(id);
    }

    public static Contact findChat(String name)
    {
        int id = indexOfName(name);
        return id == -1 ? null : getChat(id);
    }

    public static Vector getMessages(int id)
    {
        return getChat(id).messages;
    }

    public static boolean hasHistory(int id)
    {
        return id >= 0 && id < contacts.size() && !getMessages(id).isEmpty();
    }

    /**
     * Adds a contact unless the name is there already; a contact added as saved is stored.
     */
    public static void addChat(String name, byte state)
    {
        int id = indexOfName(name);
        if (id == -1)
        {
            Contact contact = new Contact();
            contact.name = name;
            contacts.addElement(contact);
            id = contacts.size() - 1;
        }
        if (state > getChat(id).contactState)
        {
            getChat(id).contactState = state;
            storeContacts();
        }
    }

    /**
     * The id of the conversation being written, the selected contact's.
     */
    public static int currentChat()
    {
        return selectedIndex;
    }

    public static Vector getContactIds()
    {
        Vector ids = new Vector();
        for (int i = 0; i < contacts.size(); i++)
        {
            ids.addElement(new Integer(i));
        }
        return ids;
    }

    /**
     * Adds a message to a contact's conversation; an incoming one marks the contact unread.
     */
    public static void addMessage(int id, String text, boolean fromMe)
    {
        ChatMessage msg = new ChatMessage();
        msg.text = text;
        msg.fromMe = fromMe;
        getMessages(id).insertElementAt(msg, 0);
        if (!fromMe && !unreadIds.contains(new Integer(id)))
        {
            unreadIds.addElement(new Integer(id));
        }
    }

    public static void cleanLog(int id)
    {
        getMessages(id).removeAllElements();
    }

    /**
     * Saves the selected contact.
     */
    public static void saveContact()
    {
        getChat(selectedIndex).contactState = 1;
        storeContacts();
    }

    /**
     * Deletes a contact; the ids after it move down by one.
     */
    public static void deleteChat(int id)
    {
        contacts.removeElementAt(id);
        Vector unread = unreadIds;
        unreadIds = new Vector();
        for (int i = 0; i < unread.size(); i++)
        {
            int other = ((Integer) unread.elementAt(i)).intValue();
            if (other != id)
            {
                unreadIds.addElement(new Integer(other > id ? other - 1 : other));
            }
        }
        selectedIndex = -1;
        storeContacts();
    }

    private static void storeContacts()
    {
        try
        {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            for (int i = 0; i < contacts.size(); i++)
            {
                if (getChat(i).contactState != 0)
                {
                    out.writeUTF(getChat(i).name);
                }
            }
            out.close();
            byte[] data = bytes.toByteArray();
            RecordStore store = RecordStore.openRecordStore("tp_contacts.db", true);
            if (store.getNumRecords() == 0)
            {
                store.addRecord(data, 0, data.length);
            }
            else
            {
                store.setRecord(1, data, 0, data.length);
            }
            store.closeRecordStore();
        }
        catch (Exception e)
        {
            MessageBox.appendLog("Chats.storeContacts: " + e.toString());
        }
    }

    private static void loadContacts()
    {
        try
        {
            RecordStore store = RecordStore.openRecordStore("tp_contacts.db", true);
            if (store.getNumRecords() > 0)
            {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
                while (in.available() > 0)
                {
                    Contact contact = new Contact();
                    contact.name = in.readUTF();
                    contact.contactState = 1;
                    contacts.addElement(contact);
                }
            }
            store.closeRecordStore();
        }
        catch (Exception e)
        {
            MessageBox.appendLog("Chats.loadContacts: " + e.toString());
        }
    }
}
