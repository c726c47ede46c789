/*
 * Base for canvas screens: every input and visibility callback defaults to doing nothing, and only
 * paint must be implemented.
 */
import javax.microedition.lcdui.Graphics;

public abstract class GameScreen {
	public void onShow() { }
	public void onHide() { }
	public void onKeyPressed(int keyCode) { }
	public void onKeyReleased(int keyCode) { }
	public void onKeyRepeated(int keyCode) { }
	public void onPointerPressed(int x, int y) { }
	public void onPointerReleased(int x, int y) { }
	
	public abstract void paint(Graphics g);
}
