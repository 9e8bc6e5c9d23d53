/*
 * Drives the game through Handset's key presses and paint frames, then checks canvas state,
 * GameCore statics and sampled screen pixels feature by feature. Most tests build a fresh
 * MainCanvas on the one emulated GameMIDlet with menu() or stage(). GameCore fields are static and
 * shared between tests, so tests that depend on the rank store delete it first, and job13 puts
 * audioOpen back. Name order fixes the sequence, which matters because job15Exit ends the MIDlet
 * that start() otherwise reuses.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.media.Player;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/** One test for each job of JOBS.md, through MainCanvas as GameMIDlet joins it; Exit runs last. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class JobsTest extends Handset {

	@Test
	public void job01Start() {
		GameMIDlet m = start();
		assertTrue(m.display.getCurrent() instanceof MainCanvas);
		// A second canvas, separate from the one the MIDlet shows, starts at the logo state, so
		// the intro can be stepped by hand.
		MainCanvas c = new MainCanvas(m);
		assertEquals(GameCore.STATE_LOGO, c.getState());
		frames(c, 1);
		// The centre pixel of the 176 x 208 screen tells the two logos apart; each key press moves
		// one screen on: logo_0, logo_1, then the cover.
		assertEquals(0x2050a0, pixel(88, 104)); // logo_0
		press(c, '1');
		assertEquals(0xa05020, pixel(88, 104)); // logo_1
		press(c, '1');
		assertEquals(GameCore.STATE_COVER, c.getState());
		frames(c, 1);
		assertEquals(0x203060, pixel(10, 10)); // cover
		press(c, '1');
		assertEquals(GameCore.STATE_MENU, c.getState());
	}

	@Test
	public void job02MainMenu() {
		MainCanvas c = menu();
		press(c, UP);
		assertEquals(5, c.mainItemID);
		// Three DOWN presses from 5 land on 2 because the selection wraps past the last item: 5,
		// 0, 1, 2.
		press(c, DOWN);
		press(c, DOWN);
		press(c, DOWN);
		assertEquals(2, c.mainItemID);
		frames(c, 1);
		// Menu rows are 21 pixels apart from y = 41, sampled 9 pixels in; for item 2 that is 41 +
		// 42 + 9 = 92.
		assertEquals(0xe06020, pixel(35, 41 + 2 * 21 + 9)); // the selection bar on Rank
		press(c, SELECT);
		assertEquals(GameCore.STATE_RANK, c.getState());
		// Returns to the menu directly rather than by leaving the rank screen with a key.
		c.setState(GameCore.STATE_MENU);
		press(c, DOWN);
		// DOWN moves from 2 to 3, the item job12 opens with SELECT, so SOFT2 confirms the item
		// here as well.
		press(c, SOFT2);
		assertEquals(GameCore.STATE_OPTION, c.getState());
	}

	@Test
	public void job03StartGame() {
		MainCanvas c = menu();
		press(c, SELECT);
		assertEquals(GameCore.STATE_LODING, c.getState());
		// Ten frames fill the loading bar, the eleventh finishes initialising, and the twelfth
		// shows the stage screen; stage() relies on the same twelve frames.
		frames(c, 10);
		assertEquals(0xffffff, pixel(137, 102)); // the full loading bar
		frames(c, 1);
		assertTrue(c.haveInited);
		frames(c, 1);
		assertEquals(GameCore.STATE_STAGEPASS, c.getState());
		// The stage number advances only when the stage screen is left, from 0 to 1 here.
		assertEquals(0, GameCore.stage);
		press(c, '1');
		assertEquals(GameCore.STATE_GAMERUN, c.getState());
		assertEquals(1, GameCore.stage);
		assertEquals(15, GameCore.thisStageTeams.length);
	}

	@Test
	public void job04PlayStage() {
		MainCanvas c = stage();
		Unit p = GameCore.playerUnit;
		frames(c, 1);
		assertTrue(GameCore.gamePlayerBullets > 0);
		// Coordinates are in hundredths of a pixel, so holding '2' for three frames moves the
		// plane up 3 × 500 = 1500, 5 pixels a frame.
		int y = p.Y_X100;
		c.keyPressed('2'); // Help: Key2 up
		frames(c, 3);
		c.keyReleased('2');
		assertEquals(y - 1500, p.Y_X100);
		Unit e = GameCore.enemyUnits[0]; // the first team of stage 1: rail 0, kind 1
		assertEquals(1, e.Style);
		int x = e.X_X100, map = c.mapMoveData[0][0];
		frames(c, 1);
		// A kind 1 enemy moves left by 500, 5 pixels, each frame.
		assertEquals(x - 500, e.X_X100);
		// The map offset falls by 4 a frame unless it has just wrapped to 0.
		assertTrue(c.mapMoveData[0][0] == map - 4 || c.mapMoveData[0][0] == 0);
		// Putting the enemy on the plane's row puts it in the path of the plane's own shots, so it
		// should reach state 6, bursting, within 40 frames.
		e.Y_X100 = p.Y_X100;
		for (int i = 0; i < 40 && e.State == 1; i++) {
			frames(c, 1);
		}
		assertEquals(6, e.State);
		assertTrue(GameCore.gameScore >= e.unitScore);
		assertEquals(0x00ff00, pixel(27, 4)); // hp bar
		assertEquals(0xc02020, pixel(105, 200)); // a bomb
		assertEquals(0xffffff, pixel(3, 190)); // score digit
	}

	@Test
	public void job05Bomb() {
		MainCanvas c = stage();
		// Looks for the enemy of kind 8 that was just added; the loop keeps the last match.
		GameCore.addEnemys(10, (byte) 8);
		Unit e = null;
		for (int i = 0; i < GameCore.enemyUnits.length; i++) {
			if (GameCore.enemyUnits[i] != null && GameCore.enemyUnits[i].Style == 8) {
				e = GameCore.enemyUnits[i];
			}
		}
		// Moves the enemy and gives it one bullet, so the bomb's clearing of enemy bullets can be
		// checked.
		e.Y_X100 = 18000;
		e.addEnemyBullet(180);
		// The bomb uses one of three bombs and runs for 9 frames; after it the kind 8 enemy has 70
		// hp left and no enemy bullets remain.
		press(c, '9');
		assertEquals(2, GameCore.gameBombs);
		assertEquals(9, GameCore.bombTime);
		frames(c, 9);
		assertEquals(0, GameCore.bombTime);
		assertEquals(70, e.unitHp);
		assertEquals(0, GameCore.gameEnemyBullets);
	}

	// kill every enemy as it comes, with the plane kept safe, until the stage is left
	static void clearStage(MainCanvas c) {
		// The loop is capped at 5000 frames. A superTime of 2 each frame keeps the plane from
		// taking damage, and 120 damage bursts each active enemy.
		for (int i = 0; i < 5000 && c.getState() == GameCore.STATE_GAMERUN; i++) {
			GameCore.playerUnit.superTime = 2;
			for (int j = 0; j < GameCore.enemyUnits.length; j++) {
				if (GameCore.enemyUnits[j] != null && GameCore.enemyUnits[j].State == 1) {
					GameCore.enemyBeHurted(GameCore.enemyUnits[j], (byte) 120);
				}
			}
			frames(c, 1);
		}
		// The screen is 17600 wide, so an X beyond 19600 means the plane has left it; the 11
		// frames that follow let the stage end.
		assertTrue(GameCore.playerUnit.X_X100 > 19600); // flew off to the right
		frames(c, 11);
	}

	@Test
	public void job06StageClearAndVictory() {
		deleteRank();
		MainCanvas c = stage();
		// Stages 1 and 2 end on the stage screen; the third clear ends on the victory screen.
		for (int s = 1; s < 3; s++) {
			clearStage(c);
			assertEquals(GameCore.STATE_STAGEPASS, c.getState());
			press(c, '1');
			assertEquals(s + 1, GameCore.stage);
		}
		clearStage(c);
		assertEquals(GameCore.STATE_WIN, c.getState());
		// With haveGame cleared, Continue no longer resumes, as the second half of job08 shows.
		assertFalse(c.haveGame);
		frames(c, 5);
		press(c, '1');
		assertEquals(GameCore.STATE_INPUTNAME, c.getState());
	}

	@Test
	public void job07Pause() {
		MainCanvas c = stage();
		// SOFT2 toggles between play and pause; SOFT1 on the pause screen returns to the menu with
		// Continue, item 1, selected.
		press(c, SOFT2);
		assertEquals(GameCore.STATE_PAUSE, c.getState());
		press(c, SOFT2);
		assertEquals(GameCore.STATE_GAMERUN, c.getState());
		press(c, SOFT2);
		press(c, SOFT1);
		assertEquals(GameCore.STATE_MENU, c.getState());
		assertEquals(1, c.mainItemID);
	}

	@Test
	public void job08LeaveAndContinue() {
		MainCanvas c = stage();
		Unit p = GameCore.playerUnit;
		// SOFT1 during play also leaves for the menu but keeps the game, so Continue resumes the
		// same plane on the same stage.
		press(c, SOFT1);
		assertEquals(GameCore.STATE_MENU, c.getState());
		assertEquals(1, c.mainItemID);
		c.keyPressed(SELECT);
		c.drawMainMenu(g); // Continue stops drawing the menu whose images it released
		c.keyReleased(SELECT);
		assertEquals(GameCore.STATE_GAMERUN, c.getState());
		assertSame(p, GameCore.playerUnit);
		assertEquals(1, GameCore.stage);

		// A new canvas has no game in progress, so Continue leaves it on the menu.
		MainCanvas noGame = menu();
		noGame.mainItemID = 1;
		press(noGame, SELECT);
		assertEquals(GameCore.STATE_MENU, noGame.getState());
	}

	@Test
	public void job09LivesAndGameOver() {
		MainCanvas c = stage();
		// With a zero score, the key on the game-over screen is expected to lead to the menu
		// rather than to name entry.
		GameCore.gameScore = 0;
		for (int life = 3; life > 0; life--) {
			assertEquals(life, GameCore.playerLife);
			Unit p = GameCore.playerUnit;
			p.superTime = 0;
			for (int i = 0; ; i++) {
				if (GameCore.enemyBullets[i] == null) {
					// The bullet is put in the first free slot, right on the plane, with 127
					// damage, more than the plane's 20 hp, so one frame kills it.
					GameCore.enemyBullets[i] = new Bullet(p.X_X100, p.Y_X100, (byte) 6, (byte) 127, 0, 180, false);
					GameCore.gameEnemyBullets++;
					break;
				}
			}
			frames(c, 1);
			assertEquals(6, p.State);
			// Twenty-five frames let the burst finish and the next life begin; after the last
			// life, 11 more reach the game-over screen.
			frames(c, 25);
		}
		assertEquals(0, GameCore.playerLife);
		frames(c, 11);
		assertEquals(GameCore.STATE_GAMEOVER, c.getState());
		assertFalse(c.haveGame);
		frames(c, 5);
		press(c, '1');
		assertEquals(GameCore.STATE_MENU, c.getState());
	}

	@Test
	public void job10EnterName() {
		deleteRank();
		MainCanvas c = menu();
		// 25000 falls between the default 30000 and 20000, so the name should be saved second and
		// push 20000 to third.
		GameCore.gameScore = 25000;
		c.setState(GameCore.STATE_INPUTNAME);
		press(c, RIGHT);
		press(c, SOFT1);
		press(c, '5');
		press(c, DOWN);
		press(c, SELECT);
		press(c, SOFT2);
		assertEquals(GameCore.STATE_RANK, c.getState());
		// A new canvas reads the rank store again, which shows the entry was saved rather than
		// only held in memory.
		MainCanvas restarted = new MainCanvas(start());
		assertEquals("BBI", restarted.name[1]);
		assertEquals(25000, restarted.score[1]);
		assertEquals(20000, restarted.score[2]);
	}

	@Test
	public void job11Rank() {
		deleteRank();
		MainCanvas c = menu();
		assertEquals("AAA", c.name[0]);
		assertEquals(30000, c.score[0]);
		assertEquals(2000, c.score[4]);
		// Slot 5 is the spare sixth entry; saveRank sorts it in, so 40000 moves to the top and
		// 30000 moves down to second.
		c.name[5] = "ZED";
		c.score[5] = 40000;
		c.saveRank();
		MainCanvas restarted = new MainCanvas(start());
		assertEquals("ZED", restarted.name[0]);
		assertEquals(40000, restarted.score[0]);
		assertEquals(30000, restarted.score[1]);
		restarted.setState(GameCore.STATE_RANK);
		frames(restarted, 1);
		assertEquals(0x406080, pixel(30, 20));
		press(restarted, SOFT2);
		assertEquals(GameCore.STATE_MENU, restarted.getState());
	}

	@Test
	public void job12Option() {
		MainCanvas c = menu();
		c.mainItemID = 3;
		press(c, SELECT);
		assertEquals(GameCore.STATE_OPTION, c.getState());
		// RIGHT turns sound off and LEFT back on; SELECT returns to the menu.
		press(c, RIGHT);
		assertFalse(GameCore.audioOpen);
		press(c, LEFT);
		assertTrue(GameCore.audioOpen);
		press(c, SELECT);
		assertEquals(GameCore.STATE_MENU, c.getState());
	}

	@Test
	public void job13Music() {
		MainCanvas c = stage();
		// Pausing stops the music; with audioOpen false, resuming play must not start it again.
		assertEquals(Player.STARTED, c.sound.getState());
		press(c, SOFT2);
		assertTrue(c.sound.getState() != Player.STARTED);
		GameCore.audioOpen = false;
		press(c, SOFT2);
		frames(c, 2);
		assertEquals(GameCore.STATE_GAMERUN, c.getState());
		assertTrue(c.sound.getState() != Player.STARTED);
		// audioOpen is static, so it is set back for the tests that follow.
		GameCore.audioOpen = true;
	}

	@Test
	public void job14Help() throws InterruptedException {
		GameMIDlet m = start();
		MainCanvas c = menu();
		c.mainItemID = 4;
		press(c, SELECT);
		frames(c, 1);
		assertTrue(m.display.getCurrent() instanceof Form);
		// Sends the help form's Return command by hand; the display changes later, so the loop
		// polls every 20 ms for up to one second.
		c.commandAction(new Command("Return", Command.BACK, 1), c.aboutForm);
		for (int i = 0; i < 50 && m.display.getCurrent() != c; i++) {
			Thread.sleep(20);
		}
		assertSame(c, m.display.getCurrent());
		// Makes the MIDlet's own canvas current again, since the test canvas took its place.
		m.display.setCurrent(m.canvas);
	}

	/**
	 * Reports whether any live thread has GameCore.run on its stack, which tells whether the game
	 * loop is still running.
	 */
	static boolean gameThreadRunning() {
		// Ten extra slots leave room for threads started between the count and the enumeration.
		Thread[] threads = new Thread[Thread.activeCount() + 10];
		for (int i = Thread.enumerate(threads) - 1; i >= 0; i--) {
			StackTraceElement[] stack = threads[i].getStackTrace();
			for (int j = 0; j < stack.length; j++) {
				if (stack[j].getClassName().equals("GameCore") && stack[j].getMethodName().equals("run")) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void job15Exit() throws InterruptedException {
		GameMIDlet m = start();
		assertTrue(gameThreadRunning());
		MainCanvas c = menu();
		c.mainItemID = 5;
		press(c, SELECT);
		// Exit is item 5; after 300 ms the game loop must have stopped and the emulator must no
		// longer hold this MIDlet as current.
		Thread.sleep(300);
		assertFalse(gameThreadRunning());
		assertNotSame(m, MIDletBridge.getCurrentMIDlet());
	}
}
