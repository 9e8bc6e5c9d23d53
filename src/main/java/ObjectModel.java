/*
 * Base for every moving game object, holding position, size and speed in hundredths of a pixel.
 * W_X100 and H_X100 act as half-extents: hitObject compares the distance between positions with
 * their sums. The outOfScreen checks test against a 176 by 208 pixel screen, which is 17600 by
 * 20800 in these units. It also supplies lookup tables of unit data, weapons and bullet widths
 * keyed by style.
 */
import javax.microedition.lcdui.Graphics;

public abstract class ObjectModel
	{
	/**
	 * These values match the bits tested by outOfScreen(int).
	 */
	public static final byte LEFT_SIDE = 0x0001;
	public static final byte UP_SIDE = 0x0002;
	public static final byte DOWN_SIDE = 0x0004;
	public static final byte RIGHT_SIDE = 0x0008;

	byte Damage, State, Style;
	short W_X100, H_X100, SpeedX_X100, SpeedY_X100;
	int X_X100, Y_X100;
	abstract public void updata();

	abstract public void drawObject(Graphics g, MyImage img);

	public void followObject(int speed, ObjectModel object) {
		int dtx = (object.X_X100 - X_X100);
		int dty = (object.Y_X100 - Y_X100);
		int distance = GameCore.sqrt(dtx * dtx + dty * dty);
		// When the target is at the same point, the object moves straight left at full speed.
		if (distance == 0) {
			SpeedX_X100 = (short) (-speed);
			SpeedY_X100 = 0;
		} else {
			// Scales the offset to length speed; e.g. dtx 300, dty 400, distance 500 and speed 200
			// give 120 and 160.
			SpeedX_X100 = (short) (speed * dtx / distance);
			SpeedY_X100 = (short) (speed * dty / distance);
		}
	}

	/**
	 * Width in hundredths of a pixel; e.g. style 12 gives 500, and unlisted styles give 0.
	 */
	protected int getBulletWidth(int style) {
		byte width = 0;
		switch (style) {
		case 10:
		case 8:
		case 7:
		case 6:
			width = 4;
			break;
		case 12:
			width = 5;
			break;
		case 0:
		case 2:
		case 1:
			width = 12;
			break;
		case 11:
		case 4:
		case 3:
			width = 10;
			break;
		case 9:
			width = 3;
			break;
		case 5:
			width = 4;
			break;
		}
		return width * 100;
	}

	// 按单位类型返回参数表，未知类型返回null
	protected int[] getUnitData(byte style) {
		// Rows hold 8, 10, 12 or 16 entries depending on style, so reads past index 7 need a
		// length check.
		int[] data = null;
		switch (style) {
			case 1:data = new int[] { 13, 5, 4, 0, 5, 12,-19, 1 };break;
			case 3:data = new int[] { 13, 7, 4, 0, 5, 15,-20,-2 };break;
			case 4:data = new int[] { 12, 6, 4, 0, 5, 10,-17, 0 };break;
			case 5:data = new int[] { 19, 8, 4, 0, 5, 10,-26,-1 };break;
			case 6:data = new int[] { 7, 12, 3, 0, 5, 100,-10,1 };break;
			case 7:data = new int[] { 6, 12, 3, 0, 5, 50,-11,3 };break;
			case 8:data = new int[] { 22, 5, 3, 0, 5, 100,-15,3 };break;
			case 9:data = new int[] { 7, 15, 3, 0, 5, 250,-8,2 };break;
			case 0:data = new int[] { 7, 6, 4, 0, 2, 10,-9, 4 };break;
			case 10:data = new int[] { 11, 23, 3, 0, 5, 300,-10,3,-12,-12};break;
			case 2:data = new int[] { 18, 6, 4, 0, 5, 7,-21, 2 };break;
			case 11:data = new int[] { 25, 6, 3, 0, 5, 350,-29,3 ,-30,-9,-25,0};break;
			case 12:data = new int[] { 36, 10, 3, 0, 5, 400,-35,8,-35,-3,-29,-11};break;
			case 13:data = new int[] { 30, 14, 3, 0, 5, 450,-39,10,-39,-11,-28,0,-22,23,-16,-13};break;
			case GameData.UNIT_STYLE_PLAYER:data = new int[] { 23, 6, 2, 0, 5, 20, 25,-1,25,-1};break;
		}
		return data;
	}

	// 按单位类型返回武器表，每件武器三个参数，未知类型返回null
	protected byte[][] getUnitWeapon(byte style) {
		// Styles have between one and five weapon rows; style 13 has five.
		byte[][] data = null;
		switch (style) {
			case 1:data = new byte[][] { { 9, 2, 7 } };break;
			case 3:data = new byte[][] { { 8, 2, 8 } };break;
			case 4:data = new byte[][] { { 8, 3, 10 } };break;
			case 5:data = new byte[][] { { 7, 5, 7 } };break;
			case 6:data = new byte[][] { { 10, 3, 9 } };break;
			case 7:data = new byte[][] { { 7, 3, 10 } };break;
			case 8:data = new byte[][] { { 9, 2, 8 } };break;
			case 9:data = new byte[][] { { 8, 3, 9 } };break;
			case 10:data = new byte[][] { { 10, 3, 10 },{ 10, 3, 9 } };break;
			case 11:data = new byte[][] { { 10, 6, 12 },{ 8, 3, 15 },{ 7, 3, 11 } };break;
			case 12:data = new byte[][] { { 7, 3, 10 },{ 10, 5, 11 },{ 6, 6, 12 } };break;
			case 13:data = new byte[][] { { 6, 3, 8 },{ 7, 5, 8 },{ 8, 6, 12 },{ 9, 6, 12 },{ 10, 6, 12 } };break;
			case 0:data = new byte[][] { { 7, 3, 8 } };break;
			case 2:data = new byte[][] { { 6, 5, 9 } };break;
			case GameData.UNIT_STYLE_PLAYER:data = new byte[][] { { 3, 10, 12} };break;
		}
		return data;
	}

	public boolean hitObject(ObjectModel object) {
		int dtx = Math.abs(X_X100 - object.X_X100);
		int dty = Math.abs(Y_X100 - object.Y_X100);
		int distanceX = W_X100 + object.W_X100;
		int distanceY = H_X100 + object.H_X100;
		// The comparison is strict: half-widths 500 and 400 overlap at dx 899 but not at 900.
		if (dtx < distanceX && dty < distanceY)
			return true;
		return false;
	}

	// set按位选择要检查的边：1左，2上，4下，8右
	public boolean outOfScreen(int set) {
		if ((set & 1) == 1)
			if (X_X100 + W_X100 < 0)
				return true;
		// Bits are read by shifting; e.g. set 6 tests only the top and bottom.
		if ((set >>> 1 & 1) == 1)
			if (Y_X100 + H_X100 < 0)
				return true;
		if ((set >>> 2 & 1) == 1)
			if (Y_X100 - H_X100 > 20800)
				return true;
		// The right-side test ignores W_X100, so an object counts as gone once X_X100 passes
		// 17600.
		if ((set >>> 3 & 1) == 1)
			if (X_X100 > 17600)
				return true;
		return false;
	}

	/**
	 * Same tests as outOfScreen(15), covering all four sides.
	 */
	public boolean outOfScreen() {
		if (X_X100 + W_X100 < 0)
			return true;
		if (X_X100 > 17600)
			return true;
		if (Y_X100 + H_X100 < 0)
			return true;
		if (Y_X100 - H_X100 > 20800)
			return true;
		return false;
	}
}
