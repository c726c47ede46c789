/*
 * Draws text with up to four ImageFonts. For each character it picks the first font that contains
 * it, falling back to the first font. Widths and heights go through the same lookup, so measuring
 * and drawing agree. In String text, '~' turns a red background highlight on and '^' turns it off.
 * The flag is static, so it carries over between calls and between instances.
 */
import javax.microedition.lcdui.Graphics;

public class MultiFont {

    public static boolean underline = false;

    private ImageFont[] fonts = new ImageFont[4];
    private int fontCount = 0;
    private ImageFont currentFont = null;
    private int clipX;
    private int clipY;
    private int clipWidth;
    private int clipHeight;

    public void addFont(ImageFont font)
    {
        if(fontCount < 4)
        {
            fonts[fontCount++] = font;
            // The first added font stays the starting current font and the fallback.
            currentFont = fonts[0];
        }
    }

    public int charWidth(char ch)
    {
        return fonts[findFont(ch)].charWidth(ch);
    }

    public int charHeight(char ch)
    {
        return fonts[findFont(ch)].charHeight(ch);
    }

    public int getCellWidth()
    {
        return fonts[0].getCellWidth();
    }

    public int getCellHeight()
    {
        return fonts[0].getCellHeight();
    }

    public int stringWidth(String str)
    {
        int ch   = 0;
        int sLen = str.length();
        int size = 0;

        // The markers '~' and '^' add no width, e.g. "a~b" measures as the width of 'a' plus the
        // width of 'b'.
        while(sLen-- > 0)
            if(str.charAt(ch) == '~' || str.charAt(ch) == '^') ch++;
            else size += charWidth(
            str.charAt(ch++));

        return size;
    }

    public int stringWidth(StringBuffer str)
    {
        int ch   = 0;
        int sLen = str.length();
        int size = 0;

        // The StringBuffer form measures every character, markers included, as a glyph.
        while(sLen-- > 0)
            size += charWidth(
            str.charAt(ch++));

        return size;
    }

    public int getHeight(String str)
    {
        return charHeight(str.charAt(0));
    }

    private int findFont(char ch)
    {
        for(int i = 0; i < fontCount; i++)
            if(fonts[i].containsChar(ch)) return i;

        // Also returns 0 when no font matches, so unknown characters are measured with the first
        // font.
        return 0;
    }

    private void selectFont(char ch)
    {
        for(int i = 0; i < fontCount; i++)
        {
            if(fonts[i].containsChar(ch))
            {
                currentFont = fonts[i];
                return;
            }
        }

        currentFont = fonts[0];
    }

    public void drawChar(Graphics g, int x, int y, char ch)
    {
        clipX      = g.getClipX();
        clipY      = g.getClipY();
        clipWidth  = g.getClipWidth();
        clipHeight = g.getClipHeight();

        // The current font carries over from the previous character and is searched for again only
        // when it lacks this one.
        if(!currentFont.containsChar(ch)) selectFont(ch);

        // Skips glyphs lying wholly outside the clip; the width and height margins keep glyphs
        // that are partly visible.
        if(x > clipX + clipWidth || y > clipY + clipHeight ||
           x < clipX - currentFont.charWidth(ch) ||
           y < clipY - currentFont.charHeight(ch)) return;

        currentFont.drawChar(g, x, y, ch);
        // Restores the clip read at the start, so the caller's clip holds after each glyph.
        g.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    public void drawString(Graphics g, int x, int y, String str)
    {
        int sLen = str.length();
        char ch = 0;

        for(int i = 0; i < sLen; i++)
        {
            ch = str.charAt(i);

            if(ch == '~')
            {
                underline = true;
                continue;
            }

            if(ch == '^')
            {
                underline = false;
                continue;
            }

            if(underline)
            {
                // The highlight rectangle is one pixel taller than the glyph and is filled before
                // the glyph is drawn, so the glyph sits on top of it.
                g.setColor(0xff0000);
                g.fillRect(x, y, charWidth(ch), charHeight(ch) + 1);
            }

            drawChar(g, x, y, ch);
            x += charWidth(ch);
        }
    }

    public void drawString(Graphics g, int x, int y, StringBuffer str)
    {
        int sLen = str.length();

        for(int i = 0; i < sLen; i++)
        {
            drawChar(g, x, y, str.charAt(i));
            x += charWidth(str.charAt(i));
        }
    }
}
