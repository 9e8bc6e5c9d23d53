import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Test helper: starts GameMIDlet in MicroEmulator's headless mode with the handset descriptor,
 * and drives a MainCanvas frame by frame with the handset's key codes.
 */
class Handset {
	static final int SOFT1 = -21, SOFT2 = -22, SELECT = -20, UP = '2', DOWN = '8', LEFT = '4', RIGHT = '6';
	static GameMIDlet midlet;
	static Image screen;
	static Graphics g;

	static GameMIDlet start() {
		// Launches the emulator only once per JVM, so every test shares one MIDlet and GameCore's
		// static state.
		if (!(MIDletBridge.getCurrentMIDlet() instanceof GameMIDlet)) {
			Headless.main(new String[]{"--usesystemclassloader", "--device", "handset/device.xml", "GameMIDlet"});
			midlet = (GameMIDlet) MIDletBridge.getCurrentMIDlet();
			// Paints go to this 176 x 208 image, the handset screen size, so pixel() reads what
			// the last frame drew.
			screen = Image.createImage(176, 208);
			g = screen.getGraphics();
		}
		return midlet;
	}

	static MainCanvas menu() {
		MainCanvas c = new MainCanvas(start());
		c.setState(GameCore.STATE_MENU);
		return c;
	}

	// Start from the menu, load, pass the "Stage 1" screen and wait until the plane is under control
	static MainCanvas stage() {
		MainCanvas c = menu();
		press(c, SELECT);
		frames(c, 12);
		press(c, '5');
		// No frame limit: this waits forever if the plane never reaches state 4.
		while (GameCore.playerUnit.State != 4) {
			frames(c, 1);
		}
		return c;
	}

	static void frames(MainCanvas c, int n) {
		for (int i = 0; i < n; i++) {
			c.paint(g);
		}
	}

	static void press(MainCanvas c, int key) {
		// The key is held across exactly one paint, so that frame sees it pressed.
		c.keyPressed(key);
		c.paint(g);
		c.keyReleased(key);
	}

	static int pixel(int x, int y) {
		int[] rgb = new int[1];
		screen.getRGB(rgb, 0, 1, x, y, 1, 1);
		// Drops the alpha byte so results compare with plain 0xRRGGBB values.
		return rgb[0] & 0xffffff;
	}

	static void deleteRank() {
		// Deleting a store that does not exist throws; that is ignored so a test starts from the
		// default rank either way.
		try {
			RecordStore.deleteRecordStore("rank");
		} catch (Exception e) {
		}
	}
}
