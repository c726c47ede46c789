/**
 * One message of a conversation: its text, and whether the player wrote it.
 */
public class ChatMessage
{
    public boolean fromMe;
    public String text;
}
