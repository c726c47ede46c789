/*
 * Draws characters from a bitmap font laid out as a grid of equal cells in one image, ordered row
 * by row starting at firstChar. Cell size is the image size divided by the row and column counts,
 * and per-character widths come from charWidths, indexed by code minus firstChar.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ImageFont {

    private Image image;
    private int[] charWidths;
    private int firstChar;
    private int lastChar;

    private int columns;

    private int cellWidth;
    private int cellHeight;

    public int charIndex;
    public int rowIndex;
    public int columnIndex;

    public ImageFont(Image image, int[] charWidths, int firstChar, int lastChar, int rows, int columns) {
        this.image = image;
        this.firstChar = firstChar;
        this.lastChar = lastChar;
        this.columns = columns;
        this.charWidths = charWidths;
        cellWidth = image.getWidth() / columns;
        cellHeight = image.getHeight() / rows;
    }

    public boolean containsChar(char c) {
        return (c >= firstChar && c <= lastChar);
    }

    public int charWidth(char c) {
        // Characters outside the range report half a cell width, though drawChar draws nothing for
        // them.
        return (c >= firstChar && c <= lastChar) ? charWidths[c - firstChar] : (cellWidth >>> 1);
    }

    public int charHeight(char c) {
        return cellHeight;
    }

    public int getCellWidth() {
        return cellWidth;
    }

    public int getCellHeight() {
        return cellHeight;
    }

    public void drawChar(Graphics g, int x, int y, char c) {
        if (!(c >= firstChar && c <= lastChar)) return;
        // The public fields keep the last drawn position; with 16 columns, index 35 is row 2,
        // column 3.
        charIndex = c - firstChar;
        rowIndex = charIndex / columns;
        columnIndex = charIndex % columns;

        // Narrows the existing clip to the glyph box, then draws the whole image shifted so that
        // the chosen cell lands at (x, y). The narrowed clip stays on g afterwards.
        g.clipRect(x, y, charWidth(c), charHeight(c));
        g.drawImage(
                image,
                x - columnIndex * cellWidth,
                y - rowIndex * cellHeight,
                Graphics.LEFT | Graphics.TOP
        );
    }
}
