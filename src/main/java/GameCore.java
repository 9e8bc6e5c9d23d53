/*
 * Runs a full-screen game canvas on its own thread: begin starts a loop that repaints about once
 * per GameData.MILLIS_PER_TICK, and stop ends it. State-specific draw methods read key bitmasks
 * that keyPressed and keyReleased fill, then move between screens through setState, which loads or
 * frees images, stops music and clears keys. Static fields hold the shared battle world: fixed
 * pools of enemies, bullets and items, filled into the first null slot, plus the hit helpers that
 * change HP, score and item drops. A six-entry high-score table is loaded from and saved to the
 * "rank" record through GameData.rwDOC.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/**
 * Stays abstract because Canvas.paint is left to a subclass, which is expected to dispatch on
 * getState to the draw methods below.
 */
public abstract class GameCore
        extends Canvas implements CommandListener, Runnable {

	/**
	 * Each MARK value is a bit position in keyFlag and keyFlagIm, so all 20 keys fit in one int.
	 */
	public final static byte MARK_NUM0 = 0;
	public final static byte MARK_NUM1 = 1;
	public final static byte MARK_NUM2 = 2;
	public final static byte MARK_NUM3 = 3;
	public final static byte MARK_NUM4 = 4;
	public final static byte MARK_NUM5 = 5;
	public final static byte MARK_NUM6 = 6;
	public final static byte MARK_NUM7 = 7;
	public final static byte MARK_NUM8 = 8;
	public final static byte MARK_NUM9 = 9;
	public final static byte MARK_LEFT = 10;
	public final static byte MARK_UP = 11;
	public final static byte MARK_RIGHT = 12;
	public final static byte MARK_DOWN = 13;
	public final static byte MARK_FIRE = 14;
	public final static byte MARK_STAR = 15;
	public final static byte MARK_POUND = 16;
	public final static byte MARK_SOFT1 = 17;
	public final static byte MARK_SOFT2 = 18;
	public final static byte MARK_SOFT3 = 19;
	/**
	 * STATE values are stored in state; setState gives a few of them extra load and release work.
	 */
	public final static byte STATE_NONE = 0;
	public final static byte STATE_OPEN = 1;
	public final static byte STATE_LODING = 2;
	public final static byte STATE_LOGO = 3;
	public final static byte STATE_MENU = 4;
	public final static byte STATE_GAMERUN = 5;
	public final static byte STATE_GAMEDIALOG = 6;
	public final static byte STATE_STAGEPASS = 7;
	public final static byte STATE_HELP = 8;
	public final static byte STATE_OPTION = 9;
	public final static byte STATE_ABOUT = 10;
	public final static byte STATE_COVER = 11;
	public final static byte STATE_WIN = 12;
	public final static byte STATE_BLACK = 13;
	public final static byte STATE_RANK = 14;
	public final static byte STATE_INPUTNAME = 15;
	public final static byte STATE_GAMEOVER = 16;
	public final static byte STATE_PAUSE = 17;
	public final static byte STATE_SELECT = 18;
	public Font font;
	/**
	 * blackIndex counts down from 10 in drawBlack; blackStyle bit 0 draws vertical stripes and bit
	 * 1 draws horizontal ones.
	 */
	public byte blackIndex = 0;
	public byte blackStyle = 1;
	public boolean haveGame = false;
	public GameMIDlet myMIDlet = null;
	private byte state = 0;
	private volatile Thread self;
	/**
	 * keyFlag holds the keys currently down, while keyFlagIm is a snapshot taken on each press
	 * whose bits isPressed consumes, so one press is seen once even if released before the next
	 * frame.
	 */
	int keyFlag = 0;
	int keyFlagIm = 0;
	/**
	 * After each loop pass in run, holds how many milliseconds the repaint took.
	 */
	long time;

	private Image imgLogo = null;
	/**
	 * Frame counter for the logo screens, run from 0 to 50.
	 */
	private byte logoIndex = 0;

	protected Image imgMenuBack = null;
	protected Image imgmenuletter = null;
	private Image imgMenuSelect = null;
	private Image imgRank = null;

	protected byte mainItemID = 0;
	public byte tempState;

	protected Image imgCover = null;

	protected byte loadingIndex = 0;

	/**
	 * Six parallel entries: index 5 is scratch space for a new score, and only the first five are
	 * drawn and saved.
	 */
	protected String[] name = null;
	protected int[] score = null;

	/**
	 * tempName holds the three characters being entered, curInputSet is the cursor 0..2 in it, and
	 * curSelectSet is the highlighted cell 0..27 of the letter grid.
	 */
	char[] tempName;
	byte curInputSet;
	byte curSelectSet;
	byte passTime;

	Image[] mapImage = new Image[3];

	protected boolean haveInited = false;
	/**
	 * Taken from the first byte of the "limit" record, or 30 when that record is absent.
	 */
	private byte limited = 0;
	Form aboutForm = null;

	/**
	 * Horizontal scroll offset of the menu background, stepped by 2 and wrapped to 0 at 176.
	 */
	int menuMove = 0;
	/**
	 * Cycles 0..11, one step per frame; ct % 2 drives blinking text.
	 */
	public static byte ct = 0;

	private static Random random = new Random();
	Player sound = null;
	public static boolean audioOpen = false;
	public static short playerBasicSpeed_X100 = 500;
	public static byte playerPlaneFrame = 0;
	public static byte playerBulletLevel;
	public static byte playerBulletMark = 0;

	public static byte[][][] thisStageTeams;
	public static MyImage[] mImgSpurtFire = new MyImage[2];
	public static byte stage = 0;
	public static byte bombTime = 0;
	
	public static boolean playerFire = false;
	
	public static Unit playerUnit;
	/**
	 * Fixed-size pools in which a null entry is a free slot.
	 */
	public static Unit[] enemyUnits = new Unit[20];
	public static Bullet[] playerBullets = new Bullet[30];
	public static Bullet[] enemyBullets = new Bullet[40];
	public static GameItem[] items = new GameItem[10];

	public static byte playerLife;
	public static byte playerState;
	public static byte currentTransformFrame;
	public static byte maxBulletInterval;
	public static byte bulletInterval;
	public static byte backHp;
	public static byte waitUnitRevivalTime;
	public static boolean isBoss;

	/**
	 * Counters raised by the add methods when a slot is filled.
	 */
	public static byte gameItems = 0;
	public static byte gameEnemys = 0;
	public static byte gameEnemyBullets = 0;
	public static byte gamePlayerBullets = 0;
	public static byte gameBombs = 3;
	public static int gameScore = 0;

	/**
	 * The sound is created before anything else, and default rank data is used only when no "rank"
	 * record loads.
	 */
	public GameCore(GameMIDlet myMIDlet) {
		createSound();
		this.myMIDlet = myMIDlet;
		setFullScreenMode(true);
		font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		haveInited = false;
		audioOpen = true;
		byte[] limitData = GameData.rwDOC(true, null, "limit");
		if (limitData == null) {
			limited = 30;
		} else {
			limited = limitData[0];
		}
		setState(STATE_LOGO);
		if (!loadRank()) {
			name = new String[]{"AAA", "AAA", "AAA", "AAA", "AAA", "AAA"};
			score = new int[]{30000, 20000, 10000, 5000, 2000, 1000};
		}
	}

	/**
	 * Puts a new Unit into the first free slot; when all 20 are used the enemy is dropped and
	 * gameEnemys is not raised.
	 */
	public static void addEnemys(int rail, byte kind) {
		for (int i = 0; i < enemyUnits.length; i++) {
			if (enemyUnits[i] == null) {
				enemyUnits[i] = new Unit(rail, kind);
				++gameEnemys;
				break;
			}
		}
	}

	/**
	 * Same first-free-slot rule as addEnemys; with all 10 slots used the item is dropped.
	 */
	public static void addItem(int x, int y, int style, int value) {
		for (int i = 0; i < items.length; i++) {
			if (items[i] == null) {
				items[i] = new GameItem(x, y, style, value);
				++gameItems;
				break;
			}
		}
	}

	public static void addScore(int score) {
		gameScore += score;
	}

	/**
	 * run loops only while self is the thread that runs it, so a second begin makes the older loop
	 * exit at its next check.
	 */
	public synchronized void begin() {
		self = new Thread(this);
		self.start();
	}

	/**
	 * Back on the about form returns the display to this canvas and drops the form, so showAbout
	 * builds a new one next time.
	 */
	public void commandAction(Command c, Displayable d) {
		if (d == aboutForm && c.getCommandType() == Command.BACK) {
			myMIDlet.display.setCurrent(this);
			aboutForm = null;
		}
	}

	/**
	 * Realizing and prefetching up front keeps start in playSound quick; on any failure sound
	 * stays null and every sound method returns early.
	 */
	protected void createSound() {
		try {
			InputStream is = this.getClass().getResourceAsStream("/sound.mid");
			sound = Manager.createPlayer(is, "audio/midi");
			sound.realize();
			sound.prefetch();
			is.close();
			is = null;
		} catch(Exception ex) {
			System.out.println("sound create fail");
		}
	}

	/**
	 * Screen transition: while blackIndex falls from 10 to 1 the stripe offset (10 - blackIndex) *
	 * 2 grows from 0 to 18, sliding 2-pixel stripes on a 16-pixel pitch (11 columns cover 176, 13
	 * rows cover 208). At 0 it enters tempState.
	 */
	protected void drawBlack(Graphics g) {
		if (blackIndex == 0) {
			setState(tempState);
			return;
		}
		g.setClip(0, 0, 176, 208);
		g.setColor(0);
		if ((blackStyle & 1) == 1) {
			for (int i = 0; i < 11; i++) {
				g.fillRect((10 - blackIndex) * 2 + 16 * i, 0, 2, 208);
			}
		}
		if (((blackStyle >> 1) & 1) == 1) {
			for (int i = 0; i < 13; i++) {
				g.fillRect(0, (10 - blackIndex) * 2 + 16 * i, 176, 2);
			}
		}
		blackIndex--;
	}

	protected void drawCover(Graphics g) {
		// Any fresh press leaves the cover and frees its image, which is reloaded if the cover is
		// shown again.
		if (keyFlagIm != 0) {
			setState(STATE_MENU);
			imgCover = null;
			return;
		}
		if (imgCover == null) {
			imgCover = loadImage("/cover.png");
		}
		if (imgCover != null) {
			g.drawImage(imgCover, 0, 0, Graphics.LEFT | Graphics.TOP);
		}
		// The prompt shows on even ct values, so it blinks every frame over the 12-frame cycle.
		if (ct % 2 == 0) {
			g.setColor(0xffffff);
			g.drawString(GameData.getStr(11), 88, 180, Graphics.TOP | Graphics.HCENTER);
		}
	}

	/**
	 * Shows the ws by hi region of img that starts at (xp, yp) at screen position (x, y), by
	 * clipping to the target and shifting the image back by the region offset. The clip is left
	 * set.
	 */
	public static void drawImageRegion(Graphics g, Image img, int xp, int yp, int ws, int hi, int x, int y) {
		g.setClip(x, y, ws, hi);
		g.drawImage(img, x - xp, y - yp,
		            Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * Grid of 7 columns by 4 rows: cells 0..25 are A..Z, 26 is underscore and 27 is Back. For
	 * example cell 9 is 'J' at x = 15 + 2 * 22 = 59, y = 50 + 1 * 30 = 80. Input is handled first,
	 * and a save returns before drawing.
	 */
	protected void drawInputName(Graphics g) {
		if (onceKeyPressedInName()) {
			return;
		}
		g.setColor(0);
		g.fillRect(0, 0, 176, 208);
		g.setColor(255, 157, 17);
		g.drawString(GameData.getStr(21), 15, 15, Graphics.LEFT | Graphics.TOP);
		for (int i = 0; i < 3; i++) {
			// The character under the cursor shows only on even ct, so it blinks.
			if (i != curInputSet || ct % 2 == 0) {
				g.drawChar(tempName[i], 100 + i * 15, 15, Graphics.LEFT | Graphics.TOP);
			}
		}

		for (int i = 0; i < 28; i++) {
			if (i == curSelectSet) {
				g.setColor(0xffffff);
			}
			switch (i) {
			case 26:
				g.drawChar('_', 15 + (i % 7) * 22, 50 + (i / 7) * 30, Graphics.LEFT | Graphics.TOP);
				break;
			case 27:
				g.drawString("Back", 9 + (i % 7) * 22, 50 + (i / 7) * 30, Graphics.LEFT | Graphics.TOP);
				break;
			default:
				g.drawChar((char) (65 + i), 15 + (i % 7) * 22, 50 + (i / 7) * 30, Graphics.LEFT | Graphics.TOP);
				break;
			}
			if (i == curSelectSet) {
				g.setColor(255, 157, 17);
			}
		}
		g.setColor(0xffff00);
		g.drawString("Select", 12, 200, Graphics.BOTTOM | Graphics.LEFT);
		g.drawString("OK", 164, 200, Graphics.BOTTOM | Graphics.RIGHT);
	}

	/**
	 * Shows logo_0 from frame 0 and logo_1 from frame 25, then the cover at 50. A key jumps to 25
	 * or to 50; keys are not cleared here, so a key still held on the next frame also skips the
	 * second logo.
	 */
	protected final void drawLogo(Graphics g) {
		if (keyFlagIm != 0 || keyFlag != 0) {
			if (logoIndex < 25) {
				logoIndex = 25;
			} else {
				logoIndex = 50;
			}
		}
		if (logoIndex >= 50) {
			if (imgLogo != null) {
				imgLogo = null;
				System.gc();
			}
			logoIndex = 0;
			setState(STATE_COVER);
			return;
		}
		switch (logoIndex) {
		case 0:
			imgLogo = loadImage("/logo_0.png");
			break;
		case 25:
			imgLogo = loadImage("/logo_1.png");
			break;
		default:
			break;
		}
		// The image is loaded only at frames 0 and 25 and nulled after drawing, so other frames
		// draw nothing.
		if (imgLogo != null) {
			g.setColor(0xffffff);
			g.fillRect(0, 0, 176, 208);
			g.drawImage(imgLogo, 88, 104,
			            Graphics.VCENTER | Graphics.HCENTER);
			imgLogo = null;
		}
		++logoIndex;
	}

	/**
	 * Input runs after the background but before the overlay, so a selection that changes state
	 * skips drawing the old menu; the selector sits at y = 41 + 21 * mainItemID.
	 */
	protected final void drawMainMenu(Graphics g) {
		drawMoveBack(g, true);
		if (onceKeyPressedInMenu()) {
			return;
		}
		g.drawImage(imgMenuSelect, 88, 41 + mainItemID * 21, Graphics.TOP | Graphics.HCENTER);
		g.drawImage(imgmenuletter, 88, 104 - (imgmenuletter.getHeight() >> 1), Graphics.TOP | Graphics.HCENTER);
	}

	/**
	 * Draws the image once with its left edge at menuMove and once with its right edge there, so
	 * the two copies meet and wrap as menuMove cycles 0, 2, ... 174.
	 */
	protected void drawMoveBack(Graphics g, boolean isMove) {
		g.drawImage(imgMenuBack, menuMove, 0,
		            Graphics.LEFT | Graphics.TOP);
		g.drawImage(imgMenuBack, menuMove, 0,
		            Graphics.TOP | Graphics.RIGHT);
		if (!isMove) {
			return;
		}
		menuMove += 2;
		if (menuMove >= 176) {
			menuMove = 0;
		}
	}

	/**
	 * Left turns audio on and right turns it off, and the chosen word is drawn white.
	 */
	protected final void drawOption(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, 176, 208);
		if (isPressed(MARK_SOFT1) || isPressed(MARK_SOFT2) || isPressed(MARK_FIRE)) {
			setState(STATE_MENU);
			return;
		} else if (isPressed(MARK_LEFT)) {
			audioOpen = true;
		} else if (isPressed(MARK_RIGHT)) {
			audioOpen = false;
		}

		resetKey();
		g.setColor(0xffff00);
		g.drawString(GameData.getStr(17), 88, 75, Graphics.TOP | Graphics.HCENTER);
		g.setColor((audioOpen) ? (0xffffff) : 0x888888);
		g.drawString(GameData.getStr(25), 70, 105, Graphics.TOP | Graphics.HCENTER);
		g.setColor((!audioOpen) ? (0xffffff) : 0x888888);
		g.drawString(GameData.getStr(26), 106, 105, Graphics.TOP | Graphics.HCENTER);
	}

	/**
	 * Only the first five of the six entries are listed.
	 */
	protected void drawRank(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, 176, 208);
		if (isPressed(MARK_SOFT2) || isPressed(MARK_SOFT1) || isPressed(MARK_FIRE)) {
			setState(STATE_MENU);
			return;
		}
		if (imgRank == null) {
			imgRank = loadImage("/rank.png");
		}
		g.drawImage(imgRank, 20, 10, Graphics.LEFT | Graphics.TOP);
		g.setColor(0xffffff);
		for (int i = 0; i < 5; i++) {
			g.drawString(i + 1 + "", 28, 65 + i * 25, Graphics.LEFT | Graphics.TOP);
			g.drawString(name[i], 57, 65 + i * 25, Graphics.LEFT | Graphics.TOP);
			g.drawString(score[i] + "", 151, 65 + i * 25, Graphics.RIGHT | Graphics.TOP);
		}
	}

	/**
	 * Deallocating and rewinding to 0 makes the next playSound start from the beginning, unlike
	 * stopSound.
	 */
	public void endSound() {
		if (sound == null) {
			return;
		}
		if (sound.getState() == Player.STARTED) {
			try {
				sound.deallocate();
				sound.setMediaTime(0);
			} catch(MediaException ex) {
				;
			}
		}
	}
	
	/**
	 * For the stage 3 boss, the first two enemy slots burst together once their summed HP is 1300
	 * or less. Otherwise a unit bursts at 0 HP, scoring and rolling a drop; a survivor gets 4
	 * frames of superTime unless already flashing.
	 */
	public static void enemyBeHurted(Unit unit, byte damage) {
		unit.unitHp -= damage;
		
		if (isBoss && stage == 3) {
			if ((enemyUnits[0].unitHp + enemyUnits[1].unitHp) <= 1300) {
				addScore(enemyUnits[0].unitScore);
				enemyUnits[0].State = GameData.UNIT_STATE_BURST;
				enemyUnits[1].State = GameData.UNIT_STATE_BURST;
			}
		}
		
		if (unit.unitHp <= 0) {
			addScore(unit.unitScore);
			unit.State = GameData.UNIT_STATE_BURST;
			getItem(unit);
		} else {
			if (unit.superTime == 0) {
				unit.superTime = 4;
			}
		}
	}
	
	/**
	 * The result depends only on railId: 15 for rails 0 and 1, 9 otherwise.
	 */
	public static byte getEnemysWaitTime(int enemyKind,int railId) {
		byte result = 9;
		switch(railId) {
			case 0:
			result = 15;
			break;
			case 1:
			result = 15;
			break;
		}
		return result;
	}
	
	/**
	 * Styles 0, 3, 4 and 5 roll 0..99: 5, 15, 89 give a bomb; 10, 20, 99 give HP 10; 25, 50, 79
	 * give a level up; 60, 70, 80, 90 give a big score. Other rolls ending in 6..9 (37 of 100)
	 * give a small score, e.g. style 3 rolling 47 gets 50 + 30 = 80. Styles 1, 2, 8, 9 and 10
	 * always drop two items; other styles drop nothing.
	 */
	public static void getItem(Unit unit) {
		switch(unit.Style) {
			case 0:
			case 3:
			case 4:
			case 5:
			int temp = getRandom() % 100;
			switch(temp) {
				case 5:
				case 15:
				case 89:
				addItem(unit.X_X100,unit.Y_X100,GameData.ITEM_STYLE_BOMB,1);
				break;
				case 10:
				case 20:
				case 99:
				addItem(unit.X_X100,unit.Y_X100,GameData.ITEM_STYLE_HP,10);
				break;
				case 25:
				case 50:
				case 79:
				addItem(unit.X_X100,unit.Y_X100,GameData.ITEM_STYLE_LVUP,0);
				break;
				case 60:
				case 70:
				case 80:
				case 90:
				addItem(unit.X_X100,unit.Y_X100,GameData.ITEM_STYLE_BIGSCORE,500 + unit.Style * 200);
				break;
				default:
				if (temp % 10 > 5) {
					addItem(unit.X_X100,unit.Y_X100,GameData.ITEM_STYLE_SMALLSCORE,50 + unit.Style * 10);
				}
				break;
			}
			break;
			case 1:
			addItem(unit.X_X100,unit.Y_X100,GameData.ITEM_STYLE_HP,10);
			addItem(unit.X_X100,unit.Y_X100,GameData.ITEM_STYLE_BIGSCORE,500 + unit.Style * 200);
			break;
			case 2:
			addItem(unit.X_X100,unit.Y_X100,GameData.ITEM_STYLE_BOMB,1);
			addItem(unit.X_X100,unit.Y_X100,GameData.ITEM_STYLE_BIGSCORE,500 + unit.Style * 200);
			break;
			case 8:
			case 9:
			case 10:
			addItem(unit.X_X100,unit.Y_X100,GameData.ITEM_STYLE_LVUP,0);
			addItem(unit.X_X100,unit.Y_X100,GameData.ITEM_STYLE_BIGSCORE,500 + unit.Style * 200);
			break;
		}
	}

	/**
	 * Loads only slot 0, named by stage (stage 2 gives "/back2.png"), and keeps it until
	 * releaseMapImages.
	 */
	protected void getMapImages() {
		if (mapImage[0] == null) {
			mapImage[0] = loadImage("/back" + stage + ".png");
		}
	}

	private void getMenuImages() {
		imgMenuBack = loadImage("/menuback.png");
		imgmenuletter = loadImage("/menuletter.png");
		imgMenuSelect = loadImage("/menuselect.png");
		imgRank = loadImage("/rank.png");
	}

	// non-negative random value
	public static int getRandom() {
		// Shifting left then unsigned right clears the sign bit, so -1 becomes 0x7FFFFFFF.
		return random.nextInt() << 1 >>> 1;
	}
	
	/**
	 * Both ends are included: min 3, max 5 gives a value mod 3 plus 3, so 3, 4 or 5.
	 */
	public static int getRandomIn(int min, int max) {
		return getRandom() % (max - min + 1) + min;
	}

	public final byte getState() {
		return state;
	}

	/**
	 * A fresh-press bit is consumed by the first read, while a held bit in keyFlag keeps returning
	 * true each frame until released or reset.
	 */
	public boolean isPressed(byte keyLabel) {
		if (((keyFlagIm >>> keyLabel) & 1) == 1) {
			keyFlagIm &= ~(1 << keyLabel);
			return true;
		}
		if (((keyFlag >>> keyLabel) & 1) == 1) {
			return true;
		}
		return false;
	}

	/**
	 * Reports only a fresh press and also clears the held bit, so isPressed will not see that key
	 * again until it is pressed anew.
	 */
	public boolean isPressedTemp(byte keyLabel) {
		if (((keyFlagIm >>> keyLabel) & 1) == 1) {
			keyFlagIm &= ~(1 << keyLabel);
			keyFlag &= ~(1 << keyLabel);
			return true;
		}
		return false;
	}

	/**
	 * Raw codes map soft keys (-20, -21, -22), '#', '*' and the digits '0'..'9' (48..57); the
	 * game-action switch can set a direction bit for the same key as well.
	 */
	protected void keyPressed(int keyCode) {
		switch (keyCode) {
		case -22:
			keyFlag |= 1 << MARK_SOFT2;
			break;
		case -21:
			keyFlag |= 1 << MARK_SOFT1;
			break;
		case -20:
			keyFlag |= 1 << MARK_SOFT3;
			break;
		case 35:
			keyFlag |= 1 << MARK_POUND;
			break;
		case 42:
			keyFlag |= 1 << MARK_STAR;
			break;
		case 48:
			keyFlag |= 1 << MARK_NUM0;
			break;
		case 49:
			keyFlag |= 1 << MARK_NUM1;
			break;
		case 50:
			keyFlag |= 1 << MARK_NUM2;
			break;
		case 51:
			keyFlag |= 1 << MARK_NUM3;
			break;
		case 52:
			keyFlag |= 1 << MARK_NUM4;
			break;
		case 53:
			keyFlag |= 1 << MARK_NUM5;
			break;
		case 54:
			keyFlag |= 1 << MARK_NUM6;
			break;
		case 55:
			keyFlag |= 1 << MARK_NUM7;
			break;
		case 56:
			keyFlag |= 1 << MARK_NUM8;
			break;
		case 57:
			keyFlag |= 1 << MARK_NUM9;
			break;
		}
		switch (getGameAction(keyCode)) {
		case Canvas.UP:
			keyFlag |= 1 << MARK_UP;
			break;
		case Canvas.LEFT:
			keyFlag |= 1 << MARK_LEFT;
			break;
		case Canvas.RIGHT:
			keyFlag |= 1 << MARK_RIGHT;
			break;
		case Canvas.DOWN:
			keyFlag |= 1 << MARK_DOWN;
			break;
		case Canvas.FIRE:
			keyFlag |= 1 << MARK_FIRE;
			break;
		}
		// Copying the whole held mask re-arms keys that were already down as fresh presses.
		keyFlagIm = keyFlag;
	}

	/**
	 * Only keyFlag is cleared, so a tap released before the next frame still sits in keyFlagIm
	 * until read or reset.
	 */
	protected void keyReleased(int keyCode) {
		switch (keyCode) {
		case -22:
			keyFlag &= ~(1 << MARK_SOFT2);
			break;
		case -21:
			keyFlag &= ~(1 << MARK_SOFT1);
			break;
		case -20:
			keyFlag &= ~(1 << MARK_SOFT3);
			break;
		case 35:
			keyFlag &= ~(1 << MARK_POUND);
			break;
		case 42:
			keyFlag &= ~(1 << MARK_STAR);
			break;
		case 48:
			keyFlag &= ~(1 << MARK_NUM0);
			break;
		case 49:
			keyFlag &= ~(1 << MARK_NUM1);
			break;
		case 50:
			keyFlag &= ~(1 << MARK_NUM2);
			break;
		case 51:
			keyFlag &= ~(1 << MARK_NUM3);
			break;
		case 52:
			keyFlag &= ~(1 << MARK_NUM4);
			break;
		case 53:
			keyFlag &= ~(1 << MARK_NUM5);
			break;
		case 54:
			keyFlag &= ~(1 << MARK_NUM6);
			break;
		case 55:
			keyFlag &= ~(1 << MARK_NUM7);
			break;
		case 56:
			keyFlag &= ~(1 << MARK_NUM8);
			break;
		case 57:
			keyFlag &= ~(1 << MARK_NUM9);
			break;
		}
		switch (getGameAction(keyCode)) {
		case Canvas.UP:
			keyFlag &= ~(1 << MARK_UP);
			break;
		case Canvas.LEFT:
			keyFlag &= ~(1 << MARK_LEFT);
			break;
		case Canvas.RIGHT:
			keyFlag &= ~(1 << MARK_RIGHT);
			break;
		case Canvas.DOWN:
			keyFlag &= ~(1 << MARK_DOWN);
			break;
		case Canvas.FIRE:
			keyFlag &= ~(1 << MARK_FIRE);
			break;
		}
	}

	/**
	 * Prints the path and returns null on failure; callers draw the result only where they first
	 * check for null.
	 */
	public static final Image loadImage(String path) {
		Image img = null;
		try {
			img = Image.createImage(path);
		} catch(Exception e) {
			System.out.println("Image:\"" + path + "\" load fail.");
			return null;
		}
		return img;
	}
	/**
	 * Reads five name and score pairs, leaving index 5 null and 0. Returns false only when the
	 * record is absent; a read exception is swallowed and true is still returned with the entries
	 * read so far.
	 */
	protected boolean loadRank() {
		byte[] data = GameData.rwDOC(true, null, "rank");
		if (data != null) {
			name = new String[6];
			score = new int[6];
			try {
				ByteArrayInputStream bais = new ByteArrayInputStream(data);
				DataInputStream dis = new DataInputStream(bais);
				for (int i = 0; i < name.length - 1; i++) {
					name[i] = dis.readUTF();
					score[i] = dis.readInt();
				}
				bais.close();
				dis.close();
			} catch(Exception e) {
				;
			}
		} else {
			return false;
		}
		return true;
	}

	/**
	 * Item 0 resets stage to 0 and enters loading, and item 1 resumes only while haveGame is set.
	 * Item 5 stops the loop before exiting the MIDlet.
	 */
	private void mainMenuSelected() {
		switch (mainItemID) {
		case 0:
			stage = 0;
			setState(STATE_LODING);
			break;
		case 1:
			if (haveGame) {
				setState(STATE_GAMERUN);
			}
			break;
		case 2:
			setState(STATE_RANK);
			break;
		case 3:
			setState(STATE_OPTION);
			break;
		case 4:
			setState(STATE_HELP);
			break;
		case 5:
			stop();
			myMIDlet.exitMIDlet();
			break;
		}
	}

	/**
	 * Returns true only when a selection changed state, so drawMainMenu skips its overlay; item 1
	 * without a saved game does nothing. Up and down wrap over the STRS_ID_MAINMENU length, and
	 * keys are cleared after any press.
	 */
	private boolean onceKeyPressedInMenu() {
		if (keyFlagIm == 0) {
			return false;
		}
		boolean isSelect = false;
		if (isPressed(MARK_FIRE) || isPressed(MARK_SOFT2)) {
			mainMenuSelected();
			if (mainItemID != 1 || haveGame) {
				isSelect = true;
			}
		} else

		if (isPressed(MARK_UP)) {
			mainItemID--;
			if (mainItemID < 0) {
				mainItemID = (byte) (GameData.STRS_ID_MAINMENU.length - 1);
			}
		} else

		if (isPressed(MARK_DOWN)) {
			mainItemID++;
			if (mainItemID == GameData.STRS_ID_MAINMENU.length) {
				mainItemID = 0;
			}
		}
		resetKey();
		return isSelect;
	}

	/**
	 * Entering a character moves the cursor up to position 2 and no further, so later letters
	 * overwrite the last one. SOFT2 stores the name and gameScore in slot 5 before saveRank sorts
	 * and keeps the top five. Grid moves wrap: up from cell 3 gives -4 + 28 = 24.
	 */
	protected boolean onceKeyPressedInName() {
		if (keyFlagIm == 0) {
			return false;
		}
		boolean isEscape = false;
		if (isPressed(MARK_SOFT1) || isPressed(MARK_SOFT3) || isPressed(MARK_NUM5)) {
			switch (curSelectSet) {
			case 26:
				tempName[curInputSet] = '_';
				if (curInputSet < 2) {
					curInputSet++;
				}
				break;
			case 27:
				if (curInputSet > 0) {
					curInputSet--;
				}
				break;
			default:
				tempName[curInputSet] = (char) (curSelectSet + 65);
				if (curInputSet < 2) {
					curInputSet++;
				}
				break;
			}
		} else if (isPressed(MARK_SOFT2)) {
			setState(STATE_RANK);
			name[name.length - 1] = String.valueOf(tempName);
			score[score.length - 1] = gameScore;
			saveRank();
			tempName = null;
			isEscape = true;
		} else if (isPressed(MARK_LEFT)) {
			curSelectSet--;
			if (curSelectSet < 0) {
				curSelectSet = 27;
			}
		} else if (isPressed(MARK_RIGHT)) {
			curSelectSet++;
			if (curSelectSet >= 28) {
				curSelectSet = 0;
			}
		} else if (isPressed(MARK_UP)) {
			curSelectSet -= 7;
			if (curSelectSet < 0) {
				curSelectSet += 28;
			}
		} else if (isPressed(MARK_DOWN)) {
			curSelectSet += 7;
			if (curSelectSet >= 28) {
				curSelectSet -= 28;
			}
		}
		resetKey();
		return isEscape;
	}

	/**
	 * Starting is skipped while already playing, so calling this every frame does not restart the
	 * tune.
	 */
	public void playSound() {
		if (sound == null) {
			return;
		}
		if (sound.getState() != Player.STARTED) {
			try {
				sound.start();
			} catch(MediaException ex) {
				;
			}
		}
	}

	/**
	 * Ignored while bombTime is above 0. In plane form a style 12 hit, and in robot form a style 8
	 * hit, adds its damage to GameData.pow instead of costing HP; a survivor gets 9 frames of
	 * superTime, while at 0 HP the player bursts and stops firing.
	 */
	public static void playerBeHurted(ObjectModel obj) {
		if (bombTime > 0) {
			return;
		}
		switch(playerState) {
			case GameData.PLAYER_STATE_PLANE:
			if (obj.Style == 12) {
				GameData.pow += obj.Damage;
			} else {
				playerUnit.unitHp -= obj.Damage;
			}
			break;
			case GameData.PLAYER_STATE_ROBOT:
			if (obj.Style == 8) {
				GameData.pow += obj.Damage;
			} else {
				playerUnit.unitHp -= obj.Damage;
			}
			break;
			default:
			playerUnit.unitHp -= obj.Damage;
			break;
		}
		if (playerUnit.unitHp > 0) {
			playerUnit.superTime = 9;
		} else {
			playerUnit.unitHp = 0;
			playerUnit.State = GameData.UNIT_STATE_BURST;
			playerFire = false;
		}
	}

	protected void releaseMapImages() {
		mapImage[0] = mapImage[1] = mapImage[2] = null;
	}

	private void releaseMenuImages() {
		imgMenuBack = null;
		imgmenuletter = null;
		imgMenuSelect = null;
		imgRank = null;
	}

	/**
	 * Clears held keys too, so a key still down must be pressed again to count.
	 */
	public final void resetKey() {
		keyFlagIm = 0;
		keyFlag = 0;
	}

	public void run() {
		Thread currentThread = Thread.currentThread();
		// Ends once stop clears self or begin replaces it.
		while (currentThread == self) {
			try {
				ct = (ct >= 11) ? 0 : ++ct;
				time = System.currentTimeMillis();

				// serviceRepaints waits for paint to finish, so the measured time covers the whole
				// frame.
				if (isShown()) {
					repaint();
					serviceRepaints();
				}
				time = System.currentTimeMillis() - time;

				// keep a frame at about 100 ms
				if (time < GameData.MILLIS_PER_TICK) {
					synchronized(this) {
						wait(GameData.MILLIS_PER_TICK - time);
					}
				} else {
					Thread.yield();
				}
			} catch(Exception ex) {
				;
			}
		}
	}

	/**
	 * All six entries are sorted by score, highest first, and only the first five are written, so
	 * the lowest drops out.
	 */
	protected void saveRank() {
		sortRank(0, name.length - 1);

		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			for (int i = 0; i < name.length - 1; i++) {
				dos.writeUTF(name[i]);
				dos.writeInt(score[i]);
			}
			byte[] rec = baos.toByteArray();
			GameData.rwDOC(false, rec, "rank");
			dos.close();
			baos.close();
		} catch(Exception e) {
			;
		}
	}

	/**
	 * Enters the stripe transition with a random style of 1 (vertical), 2 (horizontal) or 3
	 * (both). It skips setState, so images, sound and keys change only when drawBlack reaches
	 * nextState.
	 */
	public final void setBlackState(byte nextState) {
		state = STATE_BLACK;
		tempState = nextState;
		blackIndex = 10;
		blackStyle = (byte) (getRandom() % 3 + 1);
	}

	public final void setState(byte newState) {
		state = newState;
		// Music is stopped on every state change except into the running game.
		if (state != STATE_GAMERUN) {
			endSound();
		}
		switch (state) {
		case STATE_LODING:
			releaseMenuImages();
			break;
		case STATE_MENU:
			releaseMapImages();
			getMenuImages();
			break;
		case STATE_GAMERUN:
			releaseMenuImages();
			getMapImages();
			break;
		case STATE_WIN:
		case STATE_GAMEOVER:
			releaseMapImages();
			haveGame = false;
			break;
		case STATE_INPUTNAME:
			releaseMapImages();
			tempName = new char[]{'_', '_', '_'};
			curInputSet = 0;
			curSelectSet = 0;
			break;
		}
		// Clearing keys last keeps the press that caused the change from acting in the new state.
		resetKey();
	}

	/**
	 * Builds the form once and shows it; setting the menu state now means Back returns the canvas
	 * straight to the menu.
	 */
	protected final void showAbout() {
		if (aboutForm == null) {
			aboutForm = new Form(GameData.getStr(8));
			aboutForm.append(GameData.getStr(7));
			aboutForm.addCommand(new Command(" ", Command.OK, 1));
			aboutForm.addCommand(new Command(GameData.getStr(16), Command.BACK, 1));
			aboutForm.setCommandListener(this);
		}
		myMIDlet.display.setCurrent(aboutForm);
		setState(STATE_MENU);
	}

	/**
	 * Quicksort on score, highest first, with the names swapped in step. The pivot is the score at
	 * begin, and the halves [begin, q] and [p, end] are sorted recursively.
	 */
	protected void sortRank(int begin, int end) {
		int p = begin;
		int q = end;
		int mid = score[p];
		while (p < q) {
			while (score[p] > mid) {
				p++;
			}
			while (score[q] < mid) {
				q--;
			}
			if (p <= q) {
				int temp = score[p];
				score[p] = score[q];
				score[q] = temp;
				String tempStr = name[p];
				name[p] = name[q];
				name[q] = tempStr;
				p++;
				q--;
			}
		}
		if (q > begin) {
			sortRank(begin, q);
		}
		if (p < end) {
			sortRank(p, end);
		}
	}

	// integer square root, one bit at a time
	public static int sqrt(final int arg) {
		int    msk = 0x00008000;
		int    val = 0;
		int    prd = 0;
		for (int i = 15; i >= 0; i--) {
			// prd is val squared, so nprd is (val + 2^i) squared expanded. For arg 10, bit 1 gives
			// 4 and bit 0 gives 9, both 10 or less, so the result is 3.
			final int nprd = prd + (val << (i + 1)) + (msk << i);
			if (nprd <= arg) {
				val |= msk;
				prd = nprd;
			}
			msk >>= 1;
		}
		return val;
	}

	/**
	 * The run loop sees self as null at its next check and ends after the current frame.
	 */
	public synchronized void stop() {
		self = null;
	}

	/**
	 * Frees the player without rewinding, unlike endSound.
	 */
	public void stopSound() {
		if (sound == null) {
			return;
		}
		if (sound.getState() == Player.STARTED) {
			try {
				sound.deallocate();
			} catch(Exception ex) {
				;
			}
		}
	}
}
