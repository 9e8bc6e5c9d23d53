/*
 * Draws frames from an image holding a vertical strip of equal-height frames. It clips to one
 * frame rectangle and shifts the whole image up by the frame index times the frame height. The
 * image is placed relative to the given point, shifted by deviateX and deviateY.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MyImage {
	private byte deviateX, deviateY;
	public byte fireNodeX, fireNodeY, maxFrame;
	public boolean havaFire;
	private Image img;
	public short sizeW, sizeH;
	public MyImage(String path, int frame, int devX, int devY)
	{
		initMyImage(path, frame, devX, devY);
		sizeW = (short) img.getWidth();
		// E.g. a 60 px tall image with 3 frames gives 20 px frames.
		sizeH = (short) (img.getHeight() / frame);
	}

	public MyImage(String path, int frame, int devX, int devY, int sw, int sh)
	{
		initMyImage(path, frame, devX, devY);
		sizeW = (short) sw;
		sizeH = (short) sh;
	}

	public MyImage(String path, int frame, int devX, int devY,
			boolean haveFire, int fireDevX, int fireDevY)
	{
		initMyImage(path, frame, devX, devY);
		havaFire = haveFire;
		fireNodeX = (byte) fireDevX;
		fireNodeY = (byte) fireDevY;
		sizeW = (short) img.getWidth();
		sizeH = (short) (img.getHeight() / frame);
	}

	public void drawImageFrameAt(int frame, Graphics g, int x, int y) {
		// The clip stays set afterwards, so later drawing must reset it.
		g.setClip(x - deviateX, y - deviateY, sizeW,sizeH);
		g.drawImage(img, x - deviateX, y - deviateY - frame * sizeH, Graphics.LEFT | Graphics.TOP);
	}

	public void drawMyImage(Graphics g, int x, int y) {
		g.setClip(x - deviateX, y - deviateY, sizeW, sizeH);
		switch (maxFrame) {
		case 1:
			g.drawImage(img, x - deviateX, y - deviateY, Graphics.LEFT | Graphics.TOP);
			break;
		default:
			// The frame follows the global counter: ct 7 with 3 frames shows frame 1.
			g.drawImage(img, x - deviateX, y - deviateY - (GameCore.ct % maxFrame)* sizeH, Graphics.LEFT | Graphics.TOP);
			break;
		}
	}

	private void initMyImage(String path, int frame, int devX, int devY)
	{
		img = GameCore.loadImage(path);
		// Offsets are stored as bytes, so they must fit in -128..127.
		deviateX = (byte) devX;
		deviateY = (byte) devY;
		maxFrame = (byte) frame;
		havaFire = false;
	}
}
