/*
 * Builds one MainCanvas on first start, shows it and begins it; destroying stops that canvas, and
 * exiting destroys, then notifies the platform.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMIDlet extends MIDlet {
	public Display display;
	MainCanvas canvas;

	protected void startApp() {
		// Resuming after a pause keeps the existing canvas.
		if (canvas == null) {
			display = Display.getDisplay(this);
			canvas = new MainCanvas(this);
			display.setCurrent(canvas);
			canvas.begin();
		}
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
		canvas.stop();
	}

	public void exitMIDlet() {
		destroyApp(true);
		notifyDestroyed();
	}
}
