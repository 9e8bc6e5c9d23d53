/*
 * Checks, one rule at a time, the maths helpers, rank saving, collision and screen-edge tests,
 * item pickups, weapon levels, damage to enemies and the plane, and team spawning. Most tests call
 * GameData, GameCore, Unit, Bullet and GameItem directly rather than through key presses; the rank
 * and spawning tests need the emulated MIDlet from Handset. GameCore state is static, so the
 * method that runs before each test rebuilds the plane and clears the counters and items the tests
 * read.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

/** The rules that the jobs rest on. */
public class RulesTest {

	/**
	 * Gives each test a fresh plane in state 4, under control, at X 6000, with no bomb running, no
	 * score and no items.
	 */
	@Before
	public void newPlayer() {
		GameCore.playerUnit = new Unit(-20, 80);
		GameCore.playerUnit.State = 4;
		GameCore.playerUnit.X_X100 = 6000;
		GameCore.bombTime = 0;
		GameCore.gameScore = 0;
		GameCore.gameItems = 0;
		for (int i = 0; i < GameCore.items.length; i++) {
			GameCore.items[i] = null;
		}
	}

	@Test
	public void sinAndCosByQuadrant() {
		// Angles are in degrees and results are scaled by 10000: 150 mirrors 30, 210 and 330 are
		// negative, and 390 wraps to 30.
		assertEquals(5000, GameData.sinX10000(30));
		assertEquals(5000, GameData.sinX10000(150));
		assertEquals(-5000, GameData.sinX10000(210));
		assertEquals(-5000, GameData.sinX10000(330));
		assertEquals(5000, GameData.sinX10000(390));
		assertEquals(5000, GameData.cosX10000(60));
		assertEquals(-5000, GameData.cosX10000(120));
		assertEquals(-5000, GameData.cosX10000(240));
		assertEquals(5000, GameData.cosX10000(300));
		assertEquals(-10000, GameData.cosX10000(180));
		assertEquals(10000, GameData.cosX10000(360));
	}

	@Test
	public void integerSquareRoot() {
		// Returns the floor of the root: 15 gives 3, and 1000000000 gives 31622, since 31622
		// squared is 999950884 and 31623 squared exceeds the input.
		assertEquals(0, GameCore.sqrt(0));
		assertEquals(3, GameCore.sqrt(15));
		assertEquals(4, GameCore.sqrt(16));
		assertEquals(31622, GameCore.sqrt(1000000000));
	}

	@Test
	public void rankSortsAndOnlyTheFiveBestAreSaved() {
		Handset.deleteRank();
		// Reading a deleted store gives null.
		assertNull(GameData.rwDOC(true, null, "rank"));
		MainCanvas c = new MainCanvas(Handset.start());
		c.name = new String[]{"A", "B", "C", "D", "E", "F"};
		c.score = new int[]{500, 100, 900, 100, 300, 700};
		// saveRank sorts all six entries in place, highest first, but only the first five are
		// written, so a reload leaves the sixth score at 0 and its name null.
		c.saveRank();
		assertArrayEquals(new int[]{900, 700, 500, 300, 100, 100}, c.score);
		assertEquals("C", c.name[0]);
		assertEquals("F", c.name[1]);
		assertTrue(c.loadRank());
		assertArrayEquals(new int[]{900, 700, 500, 300, 100, 0}, c.score);
		assertNull(c.name[5]);
	}

	@Test
	public void hitObjectAndOutOfScreenBySide() {
		// Each bullet reaches 400 (4 pixels) from its centre, so centres 799 apart on X overlap
		// and 800 apart do not; the same holds on Y.
		Bullet a = new Bullet(10000, 10000, (byte) 6, (byte) 1, 0, 0, true); // 4 x 4 each side
		Bullet b = new Bullet(10799, 10000, (byte) 6, (byte) 1, 0, 0, true);
		assertTrue(a.hitObject(b));
		b.X_X100 = 10800;
		assertFalse(a.hitObject(b));
		b.X_X100 = 10000;
		b.Y_X100 = 9200;
		assertFalse(a.hitObject(b));

		// The argument is a side mask, as these cases show: 1 left, 2 top, 4 bottom, 8 right. A
		// mask without the crossed side, such as 14, 13, 11 or 7, reports false.
		a.X_X100 = -401;
		assertTrue(a.outOfScreen());
		assertTrue(a.outOfScreen(1));
		assertFalse(a.outOfScreen(14));
		a.X_X100 = 17601;
		assertTrue(a.outOfScreen(8));
		assertFalse(a.outOfScreen(7));
		a.X_X100 = 10000;
		a.Y_X100 = -401;
		assertTrue(a.outOfScreen(2));
		assertFalse(a.outOfScreen(13));
		a.Y_X100 = 21201;
		assertTrue(a.outOfScreen(4));
		assertFalse(a.outOfScreen(11));
		// At 21200 on Y the bullet still counts as on screen; one more puts it out.
		a.Y_X100 = 21200;
		assertFalse(a.outOfScreen());
	}

	/**
	 * Placing the item on the plane means a single update collects it.
	 */
	static GameItem pickUp(int style, int value) {
		Unit p = GameCore.playerUnit;
		GameItem item = new GameItem(p.X_X100, p.Y_X100, style, value);
		item.updata();
		return item;
	}

	@Test
	public void itemPickups() {
		Unit p = GameCore.playerUnit;
		p.unitHp = 15;
		// A 10 hp pickup on 15 hp stops at the 20 hp limit, and backHp follows unitHp.
		assertEquals(0, pickUp(0, 10).State);
		assertEquals(20, p.unitHp);
		assertEquals(20, GameCore.backHp);

		// Bombs stop at 3: a second bomb pickup changes nothing.
		GameCore.gameBombs = 2;
		pickUp(1, 1);
		assertEquals(3, GameCore.gameBombs);
		pickUp(1, 1);
		assertEquals(3, GameCore.gameBombs);

		pickUp(2, 0);
		assertEquals(1, GameCore.playerBulletLevel);

		// A score item adds its value once and moves to state 2 to show it; ten more updates end
		// it without adding again.
		GameItem score = pickUp(3, 700);
		assertEquals(700, GameCore.gameScore);
		assertEquals(2, score.State); // shows its value, then goes
		for (int i = 0; i < 10; i++) {
			score.updata();
		}
		assertEquals(0, score.State);
		assertEquals(700, GameCore.gameScore);

		// A bursting plane, state 6, cannot collect: the item stays in state 1 and the score is
		// unchanged.
		GameCore.playerUnit.State = 6;
		assertEquals(1, pickUp(4, 50).State);
		assertEquals(700, GameCore.gameScore);
	}

	@Test
	public void bulletLevelUpStopsAtTwo() {
		Unit p = GameCore.playerUnit;
		// Each level up raises the shot style and damage (level 1 gives style 4 and 15); extra
		// calls stop at level 2, style 5, 20 damage.
		assertEquals(3, p.weapon[0].bulletStyle);
		p.bulletLevelUp();
		assertEquals(4, p.weapon[0].bulletStyle);
		assertEquals(15, p.weapon[0].bulletDamage);
		p.bulletLevelUp();
		p.bulletLevelUp();
		assertEquals(2, GameCore.playerBulletLevel);
		assertEquals(5, p.weapon[0].bulletStyle);
		assertEquals(20, p.weapon[0].bulletDamage);
	}

	@Test
	public void enemyDamageBurstScoreAndDrops() {
		Unit e = new Unit(0, (byte) 2); // hp 7
		// 5 damage on 7 hp leaves 2 and starts 4 frames of superTime without a kill; the next 5
		// bursts it, scores 70 and drops a bomb and a 900 score item.
		GameCore.enemyBeHurted(e, (byte) 5);
		assertEquals(2, e.unitHp);
		assertEquals(4, e.superTime);
		assertEquals(1, e.State);
		assertEquals(0, GameCore.gameScore);
		GameCore.enemyBeHurted(e, (byte) 5);
		assertEquals(6, e.State);
		assertEquals(70, GameCore.gameScore);
		assertEquals(2, GameCore.gameItems); // kind 2: a bomb and a big score
		assertEquals(1, GameCore.items[0].Style);
		assertEquals(3, GameCore.items[1].Style);
		assertEquals(900, GameCore.items[1].itemValue);

		Bullet shot = new Bullet(e.X_X100, e.Y_X100, (byte) 3, (byte) 10, 0, 0, true);
		assertFalse(shot.hitEnemys()); // a bursting enemy is not hit again
	}

	@Test
	public void playerHurtAndTheBomb() {
		Unit p = GameCore.playerUnit;
		// The shot deals 5 damage. While superTime or bombTime is above zero the plane takes none;
		// otherwise it loses 5 and gets 9 frames of superTime.
		Bullet shot = new Bullet(p.X_X100, p.Y_X100, (byte) 6, (byte) 5, 0, 180, false);
		p.superTime = 9;
		assertTrue(shot.hitPlayer());
		assertEquals(20, p.unitHp); // still blinking: no damage
		p.superTime = 0;
		GameCore.bombTime = 3;
		GameCore.playerBeHurted(shot);
		assertEquals(20, p.unitHp); // a bomb is going off
		GameCore.bombTime = 0;
		GameCore.playerBeHurted(shot);
		assertEquals(15, p.unitHp);
		assertEquals(9, p.superTime);
		// A hit larger than the remaining hp leaves 0, not a negative value, bursts the plane and
		// stops its firing.
		p.unitHp = 3;
		GameCore.playerFire = true;
		GameCore.playerBeHurted(shot);
		assertEquals(0, p.unitHp);
		assertEquals(6, p.State);
		assertFalse(GameCore.playerFire);
	}

	@Test
	public void teamsSpawnInTurnAndTheStagesEnd() {
		// Clearing each active enemy lets team 0, of two, end, so team 1 begins; its first enemy
		// appears after 2 frames and the second 15 frames later, after which spawning stops.
		MainCanvas c = Handset.stage();
		assertEquals(0, c.enemysTeamId);
		assertEquals(2, c.thisTeamMaxEnemys);
		for (int i = 0; i < 60 && c.enemysTeamId == 0; i++) {
			for (int j = 0; j < GameCore.enemyUnits.length; j++) {
				if (GameCore.enemyUnits[j] != null && GameCore.enemyUnits[j].State == 1) {
					GameCore.enemyUnits[j].State = 0;
				}
			}
			Handset.frames(c, 1);
		}
		assertEquals(1, c.enemysTeamId); // team 1: two of kind 3 on rail 1, 15 frames apart
		assertEquals(2, c.thisTeamMaxEnemys);
		Handset.frames(c, 2);
		assertEquals(1, c.thisTeamHadEnemys);
		assertEquals(3, GameCore.enemyUnits[0].Style);
		Handset.frames(c, 14);
		assertEquals(1, c.thisTeamHadEnemys);
		Handset.frames(c, 1);
		assertEquals(2, c.thisTeamHadEnemys);
		assertFalse(c.isAddEnemys);
		// Asking for a stage past the last one gives null.
		assertNull(GameData.getTeamResAtStage(GameData.MaxStage + 1));
	}
}
