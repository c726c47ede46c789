/*
 * A full-screen canvas that forwards show, hide, key, pointer and paint events to the current
 * GameScreen. When no screen is set, events are ignored and nothing is painted. setScreen changes
 * which screen receives them.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class GameCanvas extends Canvas{
	private GameScreen screen = null;

	public void showNotify() {
		if (screen != null) screen.onShow();
	}

	public void hideNotify() {
		if (screen != null) screen.onHide();
	}

	public void keyPressed(int keyCode) {
		if (screen != null) screen.onKeyPressed(keyCode);
	}

	public void keyReleased(int keyCode) {
		if (screen != null) screen.onKeyReleased(keyCode);
	}

	public void keyRepeated(int keyCode) {
		if (screen != null) screen.onKeyRepeated(keyCode);
	}

	public void pointerPressed(int x, int y) {
		if (screen != null) screen.onPointerPressed(x, y);
	}

	public void pointerReleased(int x, int y) {
		if (screen != null) screen.onPointerReleased(x, y);
	}

	/**
	 * Synchronized so that two paint calls on this canvas never overlap.
	 */
	public synchronized void paint(Graphics g) {
		if (screen != null) screen.paint(g);
	}
	
	public GameCanvas()
	{
		setFullScreenMode(true);
	}
	
	public void setScreen(GameScreen screen) {
		this.screen = screen;
	}
}
