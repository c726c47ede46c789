/*
 * Splits one image into a grid of equal cells with columns across and rows down. The current cell
 * is chosen by frame (column) and row, and draw paints only that cell at a given point.
 * setFrameIndex turns a single cell number into a row and frame. Copies share the image but start
 * again at row 0, frame 0 and mode 0.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TileSheet
{
   public final int MODE_ZERO = 0;
   public final int MODE_ONE = 1;
    public final int MODE_TWO = 2;

	//params
		private int mode;
		private boolean looping;
		private boolean reversed;
	
		//data
		public int cellWidth;
		public int cellHeight;
		public int columns;
		public int rows;
		public int frame;
		public int row;
        
        private Image image = null;
        
    public TileSheet(Image image, int columns, int rows)
    {
        this.image = image;
        this.initialize(columns, rows);
    }

	private void initialize(int columns, int rows)
	{
		reversed = false;
		looping = false;
		this.columns = columns;
		this.rows = rows;
		// Integer division drops the remainder; for example, 100 px over 3 columns gives 33 px
		// cells and the last pixel column is never shown.
		cellWidth = image.getWidth() / columns;
		cellHeight = image.getHeight() / rows;
		resetFrame();
		this.setRow(0);
		// Default mode.
		setMode(0);
	}
        
    public TileSheet copy()
    {
        // The new instance shares the image and recomputes its cell size from the current columns
        // and rows.
        return new TileSheet(getImage(), columns, rows);
    }
    
    public Image getImage()
    {
        return image;
    }

	
	// Resets the animation to start.
	public void resetFrame()
	{
		frame = 0;
	}
	
	// Set the animation to the specified frame of the current state.
	public void setFrame(int f) throws NumberFormatException
	{
		// Valid frames are 0..columns-1.
		if (f < 0 || f > (columns -1))
		{
			throw new NumberFormatException("Image number out of range: " + f);
		}
		frame = f;
	}
	
	// Sets the state of the animation.
	public void setRow(int st) throws NumberFormatException{
		// Valid rows are 0..rows-1.
		if (st < 0 || st > (rows -1))
		{
			throw new NumberFormatException("State number out of range: " + st);
		}
		row = st;
	}

	public void setFrameIndex(int n) throws NumberFormatException{
		// Cells are numbered row by row; with 3 columns, n=7 gives row 2, frame 1.
		if ((n < 0) || (n > ((columns * rows)-1)))
		{
			throw new NumberFormatException("Image number out of range: " + n);
		}
		// Convert to state (row):
		setRow(n / columns);		
		setFrame(n % columns);
	}

	public void draw(Graphics g, int x, int y)
	{
		// Save graphics clip data.
		int cx = g.getClipX();
		int cy = g.getClipY();
		int cw = g.getClipWidth();
		int ch = g.getClipHeight();
		
		// Clip graphics output to cell size.
		g.clipRect(x, y, cellWidth, cellHeight);
		
		// Draw the animation frame.
		g.drawImage(image, x - (cellWidth * frame), y - (cellHeight * row), Graphics.TOP | Graphics.LEFT);
		
		// Restore original parms.
		g.setClip(cx, cy, cw, ch);
	}
	
	/**
	 * 1 and 2 are kept as given, and any other value becomes 0.
	 */
	public void setMode(int mode)
	{
		switch (mode)
		{
			case MODE_ONE:
				this.mode = MODE_ONE;
				break;
			case MODE_TWO:
				this.mode = MODE_TWO;
				break;
			case MODE_ZERO:
			default:
				this.mode = MODE_ZERO;
		}
	}
}
