import java.util.Vector;

/**
 * Breaks a text into the lines that fit a pixel width in a given font. Lines break at spaces, at
 * '|' and at line feeds; a word wider than the width is cut where it stops fitting.
 */
public class TextWrapper
{
    public static String[] wrap(String text, MultiFont font, int width)
    {
        Vector lines = new Vector();
        StringBuffer line = new StringBuffer();
        int i = 0;
        while (i <= text.length())
        {
            char c = i < text.length() ? text.charAt(i) : '\n';
            if (c == '\n' || c == '|')
            {
                lines.addElement(line.toString());
                line.setLength(0);
                i++;
                continue;
            }
            int end = text.indexOf(' ', i);
            int stop = end == -1 ? text.length() : end;
            for (int j = i; j < stop; j++)
            {
                if (text.charAt(j) == '\n' || text.charAt(j) == '|')
                {
                    stop = j;
                    break;
                }
            }
            String word = text.substring(i, stop);
            String joined = line.length() == 0 ? word : line.toString() + " " + word;
            if (font.stringWidth(joined) <= width)
            {
                line.setLength(0);
                line.append(joined);
            }
            else if (line.length() > 0)
            {
                lines.addElement(line.toString());
                line.setLength(0);
                continue;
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
                continue;
            }
            i = stop < text.length() && text.charAt(stop) == ' ' ? stop + 1 : stop;
        }
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }
}
