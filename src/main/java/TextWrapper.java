import java.util.Vector;

/**
 * Breaks a text into the lines that fit a pixel width in a given font. '|' and line feeds end a
 * line; other lines break at spaces, and a word wider than the width is cut where it stops
 * fitting. A text that ends with a break gives no empty line after it, so "|" is one empty line.
 */
public class TextWrapper
{
    public static String[] wrap(String text, MultiFont font, int width)
    {
        Vector lines = new Vector();
        int start = 0;
        while (start <= text.length())
        {
            int end = start;
            while (end < text.length() && text.charAt(end) != '|' && text.charAt(end) != '\n')
            {
                end++;
            }
            if (end == text.length() && start == end && start > 0)
            {
                break;
            }
            wrapParagraph(text.substring(start, end), font, width, lines);
            start = end + 1;
        }
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }

    private static void wrapParagraph(String text, MultiFont font, int width, Vector lines)
    {
        String line = "";
        int i = 0;
        while (i < text.length())
        {
            int stop = text.indexOf(' ', i);
            if (stop == -1)
            {
                stop = text.length();
            }
            String word = text.substring(i, stop);
            String joined = line.length() == 0 ? word : line + " " + word;
            if (font.stringWidth(joined) <= width)
            {
                line = joined;
                i = stop + 1;
            }
            else if (line.length() > 0)
            {
                lines.addElement(line);
                line = "";
            }
            else
            {
                int cut = 1;
                while (cut < word.length() && font.stringWidth(word.substring(0, cut + 1)) <= width)
                {
                    cut++;
                }
                lines.addElement(word.substring(0, cut));
                i += cut;
            }
        }
        lines.addElement(line);
    }
}
