/*
 * Runs a side-scrolling shooter on a 176x208 screen, one step per paint call. The paint method
 * picks a per-state routine from the current GameCore state. In the game-run state, bullets,
 * enemies, the player and items are updated first and then drawn back to front, ending with the
 * status bar. Units, bullets and items live in arrays in GameCore, each paired with a live counter
 * that lets scans stop early. passTime is a shared countdown for the full-screen stage, win and
 * game-over pages. Enemies arrive in teams of timed queues, and a stage ends once every team is
 * cleared.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MainCanvas extends GameCore
{
	// 注意：图片使用前要先分配类型。格式：类名[ ] 名称    = new 类名 [图片总数 ];

	MyImage[]	mImgPlayer	= new MyImage[3];				
	MyImage[]	mImgSuperPlayer	= new MyImage[3];				
	/**
	 * Indexed by a unit's Style; slots 11 to 13 are reloaded for every stage by getBossImage.
	 */
	MyImage[]	mImgEnemy	= new MyImage[14];		
	MyImage[]	mImgBullet	= new MyImage[13];		
	MyImage[]	mImgItem	= new MyImage[5];		
	MyImage		mImgBomb, mImgBurst, mImgHurt;

	/**
	 * One row per map layer: [0] current x offset, [1] fixed y, [2] pixels scrolled per frame,
	 * where 0 means the layer is drawn still; getMapInfo fills it from StageMapData.
	 */
	int[][]	mapMoveData	= new int[3][3];
	/**
	 * Vertical strip of digit glyphs that numberToImage slices by clipping.
	 */
	Image	num;
	Image	imgHpFrame, imgHaveBomb;
	boolean	haveFrontMap	= false;					//是否有第2层地图

	short	waitNextTeamTime	= 0;					//等待下一组的时间
	byte	enemysTeamId	= 0;						//敌人组标识ID
	boolean	isAddEnemys		= true;
	/**
	 * Rows are indexed by queue id; row 0 is never touched because the queue loops start at 1. Per
	 * row: [0] frames left before the next spawn, [1] reload interval, [2] enemies spawned so far.
	 * Sized in getStageInfo to the longest team of the stage.
	 */
	byte[][] waitAddTime	= null;						//添加等待时间和计时
	byte	thisTeamHadEnemys	= 0;					//当前组，已经添加的敌人数
	byte	thisTeamMaxEnemys	= 0;					//当前组，最多能添加的敌人数
	byte	thisTeamMaxQueueId	= 0;					//当前组，最大的队伍ID
	/**
	 * Counted down in updataEnemys after the last team; updataPlayer reads it to tell stage entry
	 * (nonzero) from stage exit (zero).
	 */
	byte	waitPassTime	= 30;						//如果所有敌人都被干掉了，玩家所在的飞机等多久冲向右边，过关
	/**
	 * Twenty x,y offsets for bomb sprites, filled by getBombData and drifted right in drawPlayer.
	 */
	int[][]	bombData        = new int[20][2];           //炸弹爆炸时的坐标

	/**
	 * The last three constants size the digit cells in numberToImage: each glyph is 7x9 and the
	 * digits are placed 8 pixels apart.
	 */
	final int	x	= 33, y = 5,iIMAGEWIDTH = 7, iIMAGEHEIGHT = 9, iINTERVAL = 8;

	public MainCanvas(GameMIDlet myMIDlet)
	{
		super(myMIDlet);
	}

	public void drawBackMap(Graphics g)
	{
		
		drawMap(g, 0);
	}

	/**
	 * Draws one burst sprite at each offset around the centre, with the frame shifted by the
	 * offset's index so the blasts are out of step. For example, time 3 gives frames 3 and 4 for
	 * two offsets; the modulo 5 keeps the frame inside a five-frame cycle.
	 */
	private void drawBossBurst(Graphics g, int[][] setData, int time, int x, int y)
	{
		for (int i = 0; i < setData.length; i++)
			mImgBurst.drawImageFrameAt((time + i) % 5, g, x + setData[i][0], y + setData[i][1]);
	}

	/**
	 * The scan ends as soon as it has drawn as many bullets as the live counter holds, so the
	 * counter must match the number of non-null slots or later bullets are skipped.
	 */
	public void drawBullets(Graphics g)
	{
		byte count = 0;
		// 玩家子弹
		for (int i = 0; i < playerBullets.length; i++)
		{
			if (playerBullets[i] != null)
			{
				playerBullets[i].drawObject(g,mImgBullet[playerBullets[i].Style]);
				count++;
			}
			if (count >= gamePlayerBullets)
				break;
		}
		count = 0;
		// 敌人子弹
		for (int i = 0; i < enemyBullets.length; i++)
		{
			if (enemyBullets[i] != null)
			{
				enemyBullets[i].drawObject(g,mImgBullet[enemyBullets[i].Style]);
				count++;
			}
			if (count >= gameEnemyBullets)
				break;
		}
	}

	/**
	 * Advances and draws a unit's explosion and marks it UNIT_STATE_NULL when finished, so the
	 * next update pass frees its slot. Styles 11 and 12 keep drawing their hull under clustered
	 * blasts and end when burstTime reaches 50. Every other style plays the burst strip once and
	 * ends at its maxFrame.
	 */
	public void drawBurst(Graphics g, Unit unit)
	{
		switch (unit.Style)
		{
			case 11:
				unit.drawObject(g,mImgEnemy[unit.Style]);
				drawBossBurst(g, new int[][] {
					{-9, 2 }, {10, -4 }
				}, unit.burstTime, unit.X_X100 / 100, unit.Y_X100 / 100);
				unit.burstTime++;
				if (unit.burstTime == 50)
					unit.State = GameData.UNIT_STATE_NULL;
				break;
			case 12:
				unit.drawObject(g,mImgEnemy[unit.Style]);
				drawBossBurst(g, new int[][] {
					{-12, 12 }, {-15, -9 }, {13, 11 }, {14, -10 }
				}, unit.burstTime, unit.X_X100 / 100, unit.Y_X100 / 100);
				unit.burstTime++;
				if (unit.burstTime == 50)
					unit.State = GameData.UNIT_STATE_NULL;
				break;
			default:
				mImgBurst.drawImageFrameAt(unit.burstTime, g, unit.X_X100 / 100, unit.Y_X100 / 100);
				unit.burstTime++;
				if (unit.burstTime == mImgBurst.maxFrame)
					unit.State = GameData.UNIT_STATE_NULL;
				break;
		}
	}

	private void drawDialog(Graphics g)
	{
		drawBackMap(g);
	}

	/**
	 * Exploding enemies go through drawBurst. Others get a hurt flash while superTime is above 0,
	 * and since drawHurt decrements that timer, drawing is what winds the flash down.
	 */
	public void drawEnemys(Graphics g)
	{
		byte count = 0;
		for (int i = 0; i < enemyUnits.length; i++)
		{
			if (enemyUnits[i] != null)
			{
				if (enemyUnits[i].State == GameData.UNIT_STATE_BURST)
					drawBurst(g, enemyUnits[i]);
				else
				{
					enemyUnits[i].drawObject(g,mImgEnemy[enemyUnits[i].Style]);
					if (enemyUnits[i].superTime > 0)
						drawHurt(g, enemyUnits[i]);
				}
				count++;
			}
			if (count >= gameEnemys)
				break;
		}
	}

	/**
	 * The full page is painted only on the first frame, when passTime equals MAX_PASS_TIME; later
	 * frames draw nothing over it, so it stays on screen. After the countdown hits 0, a fresh key
	 * press leaves the page and resets passTime for the next page.
	 */
	private void drawGameOver(Graphics g)
	{
		if (super.passTime == GameData.MAX_PASS_TIME)
		{
			g.setColor(0x000000);
			g.fillRect(0, 0, 176, 208);
			g.drawImage(loadImage("/gameover.png"), 88, 104, Graphics.HCENTER | Graphics.TOP);
			// score[4] is compared as the lowest score that still ranks, so beating it sends the
			// player to name entry instead of the menu.
			if (gameScore > score[4])
			{
				g.setColor(0x00ff00);
				g.drawString("Your score entered Rank", 88, 150, Graphics.HCENTER | Graphics.TOP);
			}
			else
			{
				g.setColor(0xffff00);
				g.drawString("Your score does not enter Rank", 88, 150, Graphics.HCENTER | Graphics.TOP);
			}

		}

		if (super.passTime > 0)
			super.passTime--;
		if (super.passTime == 0 && super.keyFlagIm != 0)
		{
			stage = 0;
			if (gameScore > score[4])
			{
				setState(STATE_INPUTNAME);
			}
			else
			{
				setState(STATE_MENU);
			}
			super.mainItemID = 0;
			super.passTime = GameData.MAX_PASS_TIME;
		}
		else if (super.passTime == 1)
		{
			g.setColor(0xff0000);
			g.drawString(GameData.getStr(11), 88, 190, Graphics.HCENTER | Graphics.TOP);
		}
	}

    //游戏过程循环
	public void drawGameRun(Graphics g)
	{
		if (onceKeyPressedInGameRun())	//检查是否需要暂停
			return;
		if (audioOpen)
			playSound();
		// 更新子弹
		updataBullets();
		// 更新敌人
		updataEnemys();
		// 更新飞机
		if (updataPlayer())
			return;
		// 更新道具
		updataItems();
		// 画背景
		drawBackMap(g);
		// 画道具
		drawItems(g);
		// 画敌机
		drawEnemys(g);
		// 画飞机
		drawPlayer(g);
		// 画子弹
		drawBullets(g);
		// 画状态数据
		drawScreenData(g);
	}

	/**
	 * The hurt strip is indexed by 4 - superTime, so superTime 4 shows frame 0 and superTime 1
	 * shows frame 3. Each call consumes one tick of superTime.
	 */
	public void drawHurt(Graphics g, Unit unit)
	{
		switch (unit.Style)
		{
			default:
				mImgHurt.drawImageFrameAt(4 - unit.superTime, g, unit.X_X100 / 100, unit.Y_X100 / 100);
				unit.superTime--;
				break;
		}
	}

	public void drawItems(Graphics g)
	{
		byte count = 0;
		for (int i = 0; i < items.length; i++)
		{
			if (items[i] != null)
			{
				items[i].drawObject(g, mImgItem[items[i].Style]);
				count++;
			}
			if (count >= gameItems)
				break;
		}
	}

    //载入加载画面
	private void drawLoading(Graphics g)
	{
		if (super.haveInited)
		{
			super.loadingIndex = 0;
			newGame();
			super.passTime = GameData.MAX_PASS_TIME;
			setState(STATE_STAGEPASS);
			return;
		}
		init(super.loadingIndex++);
		// 加载进度条
		g.setColor(0xffffff);
		// Progress bar is 10 pixels per batch, capped at 100 pixels once the index passes 10.
		g.fillRect(38, 100, (super.loadingIndex > 10 ? 10 : super.loadingIndex) * 10, 5);
	}

	/**
	 * Scrolling layers move left by their speed each frame and wrap at -176, the screen width. A
	 * second copy drawn 176 pixels to the right fills the gap. With speed 2 the offset runs 0, -2,
	 * ..., -176, then snaps back to 0.
	 */
	public void drawMap(Graphics g, int id)
	{
		if (super.mapImage[id] == null)
			return;
		if (mapMoveData[id][2] == 0)
		{
			g.drawImage(super.mapImage[id], mapMoveData[id][0], mapMoveData[id][1], Graphics.LEFT | Graphics.TOP);
			return;
		}
		else
		{
			mapMoveData[id][0] = mapMoveData[id][0] - mapMoveData[id][2];
			// Wraps exactly when the first copy is fully off screen, so both copies cover the
			// screen in every frame.
			if (mapMoveData[id][0] <= -176)
				mapMoveData[id][0] = 0;

			g.drawImage(super.mapImage[id], mapMoveData[id][0], mapMoveData[id][1], Graphics.LEFT | Graphics.TOP);
			if (mapMoveData[id][0] < 0)
				g.drawImage(super.mapImage[id], mapMoveData[id][0] + 176, mapMoveData[id][1], Graphics.LEFT | Graphics.TOP);
		}
	}

	/**
	 * stage still holds the index of the stage just finished, so stage 0 shows "Stage 1". A key
	 * press then increments stage and getStageInfo loads that stage.
	 */
	private void drawPass(Graphics g)
	{
		if (super.passTime == GameData.MAX_PASS_TIME)
		{
			// Frees the previous stage's maps before getStageInfo loads the next stage's maps.
			releaseMapImages();
			g.setColor(0x000000);
			g.fillRect(0, 0, 176, 208);
			g.setColor(0xffffff);
			switch (stage)
			{
				case 0:
					g.setColor(0xffffff);
					g.drawString("Stage 1", 88, 24, Graphics.HCENTER | Graphics.TOP);
					break;
				case 1:
					g.setColor(0xffffff);
					g.drawString("Stage 2", 88, 24, Graphics.HCENTER | Graphics.TOP);
					break;
				case 2:
					g.setColor(0xffffff);
					g.drawString("Stage 3", 88, 24, Graphics.HCENTER | Graphics.TOP);
					break;
				default:
					break;
			}
			g.setColor(0x00ff00);
			g.drawString(GameData.getStr(11), 88, 144, Graphics.HCENTER | Graphics.TOP);
		}
		// Unlike the game-over page, there is no lower bound here; a key press is accepted on any
		// frame.
		super.passTime--;
		if (super.keyFlagIm != 0 || super.keyFlag != 0)
		{
			stage++;
			getStageInfo();
			setState(STATE_GAMERUN);
			super.passTime = GameData.MAX_PASS_TIME;
		}
	}
	/**
	 * SOFT1 returns to the menu with item 1 selected, and SOFT2 resumes play. resetKey runs before
	 * drawing, so a held key does not act again next frame.
	 */
	private void drawPause(Graphics g)
	{
		if (isPressed(MARK_SOFT1))
		{

			setState(STATE_MENU);
			super.mainItemID = 1;
		}
		else if (isPressed(MARK_SOFT2))
			setState(STATE_GAMERUN);
		resetKey();
		g.setColor(0xffffff);
		g.fillRect(48, 60, 80, 30);
		g.fillRect(0, 184, 176, 1);
		g.setColor(0xbbbbbb);
		g.fillRect(0, 185, 176, 23);
		g.setColor(0x000000);
		// Drawing the label only on even ct values makes "Pause" blink.
		if (ct % 2 == 0)
			g.drawString("Pause", 88, 66, Graphics.HCENTER | Graphics.TOP);

		g.drawString("Return", 0, 204, Graphics.LEFT | Graphics.BOTTOM);
		g.drawString("Continue", 176, 204, Graphics.RIGHT | Graphics.BOTTOM);
	}

	/**
	 * Bomb sprites shift right 20 pixels for each frame of elapsed bomb time. While superTime is
	 * above 0 the player alternates between normal and super images each frame. An explosion is
	 * only drawn once superTime is back to 0.
	 */
	public void drawPlayer(Graphics g)
	{
		if (bombTime > 0)
			for (int i = 0; i < bombData.length; i++)
				mImgBullet[5].drawMyImage(g, bombData[i][0] + (GameData.BOMB_TIME - bombTime) * 20, bombData[i][1]);

		if (playerUnit.State == GameData.UNIT_STATE_NULL)
			return;
		if (playerUnit.superTime == 0)
		{
			if (playerUnit.State == GameData.UNIT_STATE_BURST)
				drawBurst(g, playerUnit);
			else
				playerUnit.drawObject(g,mImgPlayer[playerState > 1 ? 2 : playerState]);
		}
		else
		{
			if (playerUnit.superTime % 2 == 0)
			{
				playerUnit.drawObject(g,mImgPlayer[playerState > 1 ? 2 : playerState]);
			}
			else
			{
				playerUnit.drawObject(g,mImgSuperPlayer[playerState > 1 ? 2 : playerState]);
			}
		}

	}

	/**
	 * The HP bar is 3 pixels per hit point. backHp trails behind in red, shrinking 1 pixel per
	 * frame, so lost health fades out. For example, unitHp 10 gives 30 green pixels, and backHp 36
	 * adds 6 red pixels.
	 */
	public void drawScreenData(Graphics g)
	{
		int hpWidth = playerUnit.unitHp * 3;
		// Resets the clip, because numberToImage leaves it narrowed to one digit cell.
		g.setClip(0, 0, 176, 208);
		g.setColor(0x00ff00);
		g.fillRect(26, 2, hpWidth, 6);

		if (backHp > hpWidth)
		{
			g.setColor(0xff0000);
			g.fillRect(26 + hpWidth, 2, backHp - hpWidth, 6);
			backHp--;
		}

		for (int i = 0; i < gameBombs; i++)
		{
			g.drawImage(imgHaveBomb, 100 + i * 23, 204, Graphics.LEFT | Graphics.BOTTOM);
			// Caps the bomb icons at four, for i from 0 to 3.
			if (i >= 3)
				break;
		}
		g.drawImage(imgHpFrame, 0, 0, Graphics.LEFT | Graphics.TOP);
		g.setColor(0x00ff00);
		// Shows lives minus one, or 0 when no lives are left.
		g.drawString((playerLife > 0 ? playerLife - 1 : 0) + "", 11, 1, Graphics.LEFT | Graphics.TOP);
		numberToImage(g, num, gameScore, 1, 188);
	}

	/**
	 * Mirrors drawGameOver, using the win picture and a lower position for the rank message.
	 */
	private void drawWin(Graphics g)
	{
		if (super.passTime == GameData.MAX_PASS_TIME)
		{
			g.setColor(0x000000);
			g.fillRect(0, 0, 176, 208);
			g.drawImage(loadImage("/win.png"), 88, 104, Graphics.HCENTER | Graphics.TOP);
			if (gameScore > score[4])
			{
				g.setColor(0x00ff00);
				g.drawString("Your score entered Rank", 88, 170, Graphics.HCENTER | Graphics.TOP);
			}
			else
			{
				g.setColor(0xffff00);
				g.drawString("Your score does not enter Rank", 88, 170, Graphics.HCENTER | Graphics.TOP);
			}
		}

		if (super.passTime > 0)
			super.passTime--;
		if (super.passTime == 0 && super.keyFlagIm != 0)
		{
			stage = 0;
			if (gameScore > score[4])
			{
				setState(STATE_INPUTNAME);
			}
			else
			{
				setState(STATE_MENU);
			}
			super.mainItemID = 0;
			super.passTime = GameData.MAX_PASS_TIME;
		}
		else if (super.passTime == 1)
		{
			g.setColor(0xff0000);
			g.drawString(GameData.getStr(11), 88, 190, Graphics.HCENTER | Graphics.TOP);
		}
	}

    //随机生成炸弹爆炸时的坐标
	private void getBombData()
	{
		bombData[0][0] = GameCore.getRandomIn(0, 20);
		bombData[0][1] = GameCore.getRandomIn(0, 10);
		bombData[1][0] = GameCore.getRandomIn(0, 20);
		bombData[1][1] = GameCore.getRandomIn(10, 20);
		bombData[2][0] = GameCore.getRandomIn(0, 20);
		bombData[2][1] = GameCore.getRandomIn(20, 30);
		bombData[3][0] = GameCore.getRandomIn(0, 20);
		bombData[3][1] = GameCore.getRandomIn(30, 40);
		bombData[4][0] = GameCore.getRandomIn(0, 20);
		bombData[4][1] = GameCore.getRandomIn(40, 50);
		bombData[5][0] = GameCore.getRandomIn(0, 20);
		bombData[5][1] = GameCore.getRandomIn(50, 60);
		bombData[6][0] = GameCore.getRandomIn(0, 20);
		bombData[6][1] = GameCore.getRandomIn(60, 70);
		bombData[7][0] = GameCore.getRandomIn(0, 20);
		bombData[7][1] = GameCore.getRandomIn(70, 80);
		bombData[8][0] = GameCore.getRandomIn(0, 20);
		bombData[8][1] = GameCore.getRandomIn(80, 90);
		bombData[9][0] = GameCore.getRandomIn(0, 20);
		bombData[9][1] = GameCore.getRandomIn(90, 100);
		bombData[10][0] = GameCore.getRandomIn(0, 20);
		bombData[10][1] = GameCore.getRandomIn(100, 110);
		bombData[11][0] = GameCore.getRandomIn(0, 20);
		bombData[11][1] = GameCore.getRandomIn(110, 120);
		bombData[12][0] = GameCore.getRandomIn(0, 20);
		bombData[12][1] = GameCore.getRandomIn(120, 130);
		bombData[13][0] = GameCore.getRandomIn(0, 20);
		bombData[13][1] = GameCore.getRandomIn(130, 140);
		bombData[14][0] = GameCore.getRandomIn(0, 20);
		bombData[14][1] = GameCore.getRandomIn(140, 150);
		bombData[15][0] = GameCore.getRandomIn(0, 20);
		bombData[15][1] = GameCore.getRandomIn(150, 160);
		bombData[16][0] = GameCore.getRandomIn(0, 20);
		bombData[16][1] = GameCore.getRandomIn(160, 170);
		bombData[17][0] = GameCore.getRandomIn(0, 20);
		bombData[17][1] = GameCore.getRandomIn(170, 180);
		bombData[18][0] = GameCore.getRandomIn(0, 20);
		bombData[18][1] = GameCore.getRandomIn(180, 190);
		bombData[19][0] = GameCore.getRandomIn(0, 20);
		bombData[19][1] = GameCore.getRandomIn(190, 200);

	}

	/**
	 * Boss images are rebuilt for every stage so slots 11 to 13 always hold fresh MyImage objects.
	 */
	private void getBossImage()
	{
		mImgEnemy[11] = null;
		mImgEnemy[12] = null;
		mImgEnemy[13] = null;
		
		mImgEnemy[11] = new MyImage("/enemy11.png", 1, 29, 21, true, 50, -3);
		mImgEnemy[12] = new MyImage("/enemy12.png", 1, 37, 32, true, 60, 5);
		mImgEnemy[13] = new MyImage("/enemy13.png", 1, 40, 24, true, 65, -6);
	}
	/**
	 * Uses row stage - 1, so stage is one-based here. Column 0 flags a front layer, and columns 1
	 * to 6 hold y and speed pairs for layers 0, 1 and 2. The map images are loaded last, after the
	 * offsets are reset to 0.
	 */
	private void getMapInfo()
	{
		
		haveFrontMap = GameData.StageMapData[stage - 1][0] == 1;
		mapMoveData[0][0] = 0;
		mapMoveData[0][1] = GameData.StageMapData[stage - 1][1];
		mapMoveData[0][2] = GameData.StageMapData[stage - 1][2];
		
		mapMoveData[1][0] = 0;
		mapMoveData[1][1] = GameData.StageMapData[stage - 1][3];
		mapMoveData[1][2] = GameData.StageMapData[stage - 1][4];

		mapMoveData[2][0] = 0;
		mapMoveData[2][1] = GameData.StageMapData[stage - 1][5];
		mapMoveData[2][2] = GameData.StageMapData[stage - 1][6];
		getMapImages();
	}

	 //初始化关卡数据
	private void getStageInfo()
	{
		GameCore.isBoss = false;
		playerUnit.superTime = 40;
		playerPlaneFrame = 0;
		playerUnit.X_X100 = -2000;
		playerUnit.Y_X100 = 8000;
		playerFire = false;
		gameItems = 0;
		gameEnemys = 0;
		gameEnemyBullets = 0;
		gamePlayerBullets = 0;
		enemysTeamId = 0;
		waitPassTime = 15;
		playerUnit.State = GameData.UNIT_STATE_AUTOMOVE;
		bombTime = 0;
		for (int i = 0; i < enemyUnits.length; i++)
			enemyUnits[i] = null;
		for (int i = 0; i < enemyBullets.length; i++)
			enemyBullets[i] = null;
		for (int i = 0; i < playerBullets.length; i++)
			playerBullets[i] = null;
		for (int i = 0; i < items.length; i++)
			items[i] = null;

		thisStageTeams = GameData.getTeamResAtStage(stage);

		byte maxTeamArrId = 0;
		for (int i = 0; i < thisStageTeams.length; i++)
		{
			if (thisStageTeams[i].length > maxTeamArrId)
				maxTeamArrId = (byte) thisStageTeams[i].length;
		}
		// The longest team sets the row count, and getTeamsInfo indexes rows up to that length
		// minus one.
		waitAddTime = new byte[maxTeamArrId][3];

		System.out.println("关卡: " + stage + "  最大的队伍ID:" + maxTeamArrId);

		getTeamsInfo(enemysTeamId);

		getMapInfo();

		getBossImage();
	}
     //用来统计当前组合共有多少怪，从其中得到这个组合的怪信息。    
	private void getTeamsInfo(byte teamId)
	{
		isAddEnemys = true;
		thisTeamHadEnemys = 0;
		thisTeamMaxQueueId = (byte) thisStageTeams[teamId].length;

		thisTeamMaxEnemys = 0;
		for (int i = 1; i < thisTeamMaxQueueId; i++)
			thisTeamMaxEnemys += thisStageTeams[teamId][i][1];

		System.out.println("组号: " + teamId + " 有 " + thisTeamMaxQueueId + " 队，共有" + thisTeamMaxEnemys + "个敌人");

		waitNextTeamTime = (short) thisStageTeams[teamId][0][0];

		for (int i = 1; i < thisTeamMaxQueueId; i++)
		{

			// A four-element queue row has its own start delay; a shorter row spawns on the first
			// eligible frame.
			if (thisStageTeams[teamId][i].length == 4)
				waitAddTime[i][0] = (byte) (thisStageTeams[teamId][i][3] * 10);
			else
				waitAddTime[i][0] = 0;
			waitAddTime[i][1] = GameCore.getEnemysWaitTime(thisStageTeams[teamId][i][2], thisStageTeams[teamId][i][0]); //当前敌机的添加等待时间
			waitAddTime[i][2] = 0;
		}
	}

	/**
	 * Each case is one loading batch called from drawLoading; indexes without a case load nothing.
	 */
	private void init(int index)
	{
		switch (index)
		{
			case 0:
				mImgPlayer[0] = new MyImage("/plane.png", 1, 25, 26, true, -26, -6);
				mImgSuperPlayer[0] = new MyImage("/superplane.png", 1, 25, 26, true, -26, -6);
				break;
			case 1:
				num = loadImage("/num.png");
				mImgSpurtFire[0] = new MyImage("/fire0.png", 3, 23, 0);
				mImgSpurtFire[1] = new MyImage("/fire1.png", 3, 23, 0);
				break;
			case 2:
				mImgEnemy[0] = new MyImage("/enemy0.png", 1, 7, 10, true, 34, -1);
				mImgEnemy[1] = new MyImage("/enemy1.png", 1, 19, 14, true, 38, -2);
				mImgEnemy[2] = new MyImage("/enemy2.png", 1, 20, 14, true, 44, -2);
				mImgEnemy[3] = new MyImage("/enemy3.png", 1, 16, 15, true, 42, -2);
				mImgEnemy[4] = new MyImage("/enemy4.png", 1, 16, 14, true, 42, -2);
				break;
			case 3:
				mImgEnemy[5] = new MyImage("/enemy5.png", 1, 26, 24, true, 46, -2);
				mImgEnemy[8] = new MyImage("/enemy8.png", 1, 24, 17, true, 50, -2);
				break;
			case 4:
				mImgBullet[3] = new MyImage("/missile0.png", 2, 32, 3);
				mImgBullet[4] = new MyImage("/missile1.png", 2, 41, 3);
				mImgBullet[5] = new MyImage("/missile2.png", 2, 51, 4);
				break;
			case 5:
				mImgBullet[6] = new MyImage("/gun1.png", 2, 7, 3);
				mImgBullet[7] = new MyImage("/gun2.png", 2, 5, 4);
				mImgBullet[8] = new MyImage("/gun3.png", 2, 12, 5);
				mImgBullet[9] = new MyImage("/gun4.png", 2, 4, 6);
				mImgBullet[10] = new MyImage("/gun5.png", 2, 10, 2);
				break;
			case 6:
				mImgItem[0] = new MyImage("/addhp.png", 2, 8,8);
				mImgItem[1] = new MyImage("/addbomb.png", 3, 4, 8);
				mImgItem[2] = new MyImage("/addfire.png", 2, 7, 7);
				mImgItem[3] = new MyImage("/addbigscore.png", 4, 14, 14);
				mImgItem[4] = new MyImage("/addsmallscore.png", 4, 7, 14);
				break;
			case 7:
				mImgBurst = new MyImage("/burst.png", 5, 32, 24);
				mImgHurt = new MyImage("/hurt.png", 4, 9, 17);
				imgHpFrame = loadImage("/hpframe.png");
				imgHaveBomb = loadImage("/havebomb.png");
				break;
			case 10:
				super.haveInited = true;
				break;
		}
	}
	/**
	 * Sets stage one below the start stage, because drawPass increments stage before loading it.
	 */
	private void newGame()
	{
		super.haveGame = true;
		playerUnit = new Unit(-20, 80);
		playerLife = 3;
		gameScore = 0;
		stage = (byte) (GameData.StartStage - 1);
	}

	
	/**
	 * Prints each decimal digit by clipping to a 7x9 cell and shifting the vertical digit strip up
	 * by digit times 9. For score 305, the '3' cell sits at x and the strip is drawn 27 pixels
	 * higher. The clip stays set to the last cell afterwards.
	 */
	public void numberToImage(Graphics g, Image img, int Number, int x, int y)
	{
		String strConvert = String.valueOf(Number);
		for (int i = 0; i < strConvert.length(); i++)
		{
			String strEachChar = strConvert.substring(i, i + 1);
			int intEachChar = Integer.parseInt(strEachChar);
			g.setClip(x + i * iINTERVAL, y, iIMAGEWIDTH, iIMAGEHEIGHT);
			g.drawImage(img, x + i * iINTERVAL, y - intEachChar * iIMAGEHEIGHT, Graphics.LEFT | Graphics.TOP);
		}		
	}
	/**
	 * Returns true only when the state changed, which tells drawGameRun to stop. Key 9 launches a
	 * bomb only in control state, only if none is active and only if stock remains; bombTime
	 * becomes BOMB_TIME and a new scatter is rolled.
	 */
	public boolean onceKeyPressedInGameRun()
	{
		if (super.keyFlagIm == 0)
			return false;
		boolean isPause = false;
		if (isPressedTemp(MARK_SOFT1))
		{
			setState(STATE_MENU);
			super.mainItemID = 1;
			isPause = true;
		}
		else if (isPressedTemp(MARK_SOFT2))
		{
			setState(STATE_PAUSE);
			isPause = true;
		}
		else if (playerUnit.State == GameData.UNIT_STATE_CTRL && isPressedTemp(MARK_NUM9))
		{
			if (bombTime == 0 && gameBombs > 0)
			{
				gameBombs--;
				bombTime = GameData.BOMB_TIME;
				getBombData();
				System.out.println(gameBombs);
			}
		}
		return isPause;
	}
	
	/**
	 * Dispatches on the current state. keyFlagIm is cleared in finally, so a one-shot key lasts
	 * exactly one frame even if drawing throws.
	 */
	public void paint(Graphics g)
	{
		try
		{
			g.setClip(0, 0, 176, 208);
			g.setFont(super.font);
			switch (getState())
			{
				case STATE_LODING:
					drawLoading(g);
					break;
				case STATE_LOGO:
					drawLogo(g);
					break;
				case STATE_MENU:
					drawMainMenu(g);
					break;
				case STATE_GAMERUN:
					drawGameRun(g);
					break;
				case STATE_GAMEDIALOG:
					drawDialog(g);
					break;
				case STATE_STAGEPASS:
					drawPass(g);
					break;
				case STATE_HELP:
					showAbout();
					break;
				case STATE_OPTION:
					drawOption(g);
					break;
				case STATE_COVER:
					drawCover(g);
					break;
				case STATE_WIN:
					drawWin(g);
					break;
				case STATE_BLACK:
					drawBlack(g);
					break;
				case STATE_RANK:
					drawRank(g);
					break;
				case STATE_INPUTNAME:
					drawInputName(g);
					break;
				case STATE_GAMEOVER:
					drawGameOver(g);
					break;
				case STATE_PAUSE:
					drawPause(g);
					break;
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
			super.keyFlagIm = 0;
		}
	}
	/**
	 * Frees bullets that finished this frame and decrements their counters. Surviving bullets are
	 * counted, and each scan stops once that count meets the shrinking counter.
	 */
	public void updataBullets()
	{
		byte count = 0;
		// 玩家子弹
		for (int i = 0; i < playerBullets.length; i++)
		{
			if (playerBullets[i] != null)
			{
				playerBullets[i].updata();
				if (playerBullets[i].State == GameData.BULLET_STATE_NULL)
				{
					playerBullets[i] = null;
					gamePlayerBullets--;
				}
				else
					count++;
			}
			if (count >= gamePlayerBullets)
				break;
		}
		count = 0;
		// 敌人子弹
		for (int i = 0; i < enemyBullets.length; i++)
		{
			if (enemyBullets[i] != null)
			{
				enemyBullets[i].updata();
				if (enemyBullets[i].State == GameData.BULLET_STATE_NULL)
				{
					enemyBullets[i] = null;
					gameEnemyBullets--;
				}
				else
					count++;
			}
			if (count >= gameEnemyBullets)
				break;
		}
	}
	/**
	 * Removes dead enemies and spawns new ones. When the last enemy of a fully spawned team is
	 * removed, the next team is loaded. If the team count has run out, enemysTeamId equals
	 * thisStageTeams.length, which starts the end-of-stage wait below.
	 */
	public void updataEnemys()
	{
		byte count = 0;
		for (int i = 0; i < enemyUnits.length; i++)
		{
			if (enemyUnits[i] != null)
			{
				enemyUnits[i].updata();
				if (enemyUnits[i].State == GameData.UNIT_STATE_NULL)
				{
					enemyUnits[i] = null;
					gameEnemys--;
					if (gameEnemys == 0 && isAddEnemys == false)
					{
						enemysTeamId++;
						if (enemysTeamId < thisStageTeams.length)
							getTeamsInfo(enemysTeamId);
					}
				}
				else
					count++;
			}
			if (count >= gameEnemys)
				break;
		}

		//添加
		if (isAddEnemys)
		{
			if (waitNextTeamTime == 0)
			{
				// After the team delay, each queue counts down its own timer. On reaching 0 it
				// spawns one enemy and reloads the timer from [1], until [2] reaches the queue's
				// count.
				for (int i = 1; i < thisTeamMaxQueueId; i++)
				{
					if (waitAddTime[i][0] == 0)
					{
						if (waitAddTime[i][2] < thisStageTeams[enemysTeamId][i][1])	//如果当前队的敌机还没有被完全添加
						{
							waitAddTime[i][0] = waitAddTime[i][1];				//重新设置等待时间
							waitAddTime[i][2]++;									//已添加数加1
							thisTeamHadEnemys++;
							addEnemys(thisStageTeams[enemysTeamId][i][0], thisStageTeams[enemysTeamId][i][2]);
						}
					}
					else
						waitAddTime[i][0]--;
				}
				// isAddEnemys is cleared only once the team's whole quota has spawned, so a team
				// never advances while enemies are still pending.
				if (thisTeamHadEnemys >= thisTeamMaxEnemys)				//添加完毕
					isAddEnemys = false;
			}
			else
				waitNextTeamTime--;
		}
		//所有敌人组都结束后，等待一段时间让玩家飞机冲向右边过关
		if (enemysTeamId == thisStageTeams.length)
		{
			// After waitPassTime frames, a player still in control is switched to auto-move, and
			// updataPlayer then flies them off to the right.
			if (waitPassTime == 0)
			{
				if (playerUnit.State == GameData.UNIT_STATE_CTRL)
				{
					playerUnit.State = GameData.UNIT_STATE_AUTOMOVE;
				}
			}
			else waitPassTime--;
		}
	}
	/**
	 * Same removal pattern as the bullets, for items that report ITEM_STATE_NULL.
	 */
	public void updataItems()
	{
		byte count = 0;
		for (int i = 0; i < items.length; i++)
		{
			if (items[i] != null)
			{
				items[i].updata();
				if (items[i].State == GameData.ITEM_STATE_NULL)
				{
					items[i] = null;
					gameItems--;
				}
				else
					count++;
			}
			if (count >= gameItems)
				break;
		}
	}
	
	/**
	 * Returns true when a screen transition starts, so drawGameRun skips drawing. Case 0 waits out
	 * the revival timer, then takes a life and either ends the game or creates a new player at x
	 * -20. Case 4 reads the keys within hundredth-pixel bounds (y 35 to 183, x 15 to 166), fires
	 * on a timer and advances a live bomb. Case 5 moves the player right by 5 pixels per frame.
	 */
	public boolean updataPlayer()
	{
		boolean isChangState = false;
		if (bulletInterval > 0) bulletInterval--;
		if (playerUnit.superTime > 0) playerUnit.superTime--;
		switch (playerUnit.State)
		{
			case 0:
				waitUnitRevivalTime--;
				if (waitUnitRevivalTime == 0)
				{
				    playerLife--;
					if (playerLife == 0)
					{
						setBlackState(STATE_GAMEOVER);
						super.mainItemID = 0;
						isChangState = true;
						
						break;
					}
						
					playerUnit = null;
					playerUnit = new Unit(-20, 80);
				}
				break;
			case 4:
				playerPlaneFrame = 0;				
				if (isPressed(MARK_UP))	//上、下
				{
					if (playerUnit.Y_X100 > 3500)
						playerUnit.Y_X100 -= (playerBasicSpeed_X100 + (playerState == GameData.PLAYER_STATE_ROBOT ? playerUnit.SpeedX_X100 : 0));
					playerPlaneFrame = 1;
				}
				else if (isPressed(MARK_DOWN))
				{
					if (playerUnit.Y_X100 < 18300)
						playerUnit.Y_X100 += (playerBasicSpeed_X100 + (playerState == GameData.PLAYER_STATE_ROBOT ? playerUnit.SpeedX_X100 : 0));
					playerPlaneFrame = 2;
				}
				if (isPressed(MARK_LEFT))	//左、右
				{
					if (playerUnit.X_X100 > 1500)
						playerUnit.X_X100 -= (playerBasicSpeed_X100 + (playerState == GameData.PLAYER_STATE_PLANE ? playerUnit.SpeedX_X100 : 0));
				}
				else if (isPressed(MARK_RIGHT))
				{
					if (playerUnit.X_X100 < 16600)
						playerUnit.X_X100 += (playerBasicSpeed_X100 + (playerState == GameData.PLAYER_STATE_PLANE ? playerUnit.SpeedX_X100 : 0));
				}
				
					
				// Automatic fire for playerState 0 and 1, spaced by maxBulletInterval frames.
				if (playerState < 2 && bulletInterval <= 0)
				{
                    	playerUnit.addPlayerBullet();
						bulletInterval = maxBulletInterval;	
						
				}
					
				if (bombTime > 0)
					updateBomb();
				break;
			case 5:
				if (bombTime > 0)
					bombTime--;
				if (playerFire)
				{
					playerFire = false;
				}
				playerUnit.X_X100 += 500;
				// A zero waitPassTime means the stage is over, so reaching x 196 ends it.
				// Otherwise this is the entry run, which hands control back at x 60.
				if (waitPassTime == 0)
				{
					if (playerUnit.X_X100 > 19600)
					{
						setBlackState(stage < GameData.MaxStage ? STATE_STAGEPASS : STATE_WIN);
						isChangState = true;
					}

				}
				else
				{
					if (playerUnit.X_X100 > 6000)
					{
						playerUnit.State = GameData.UNIT_STATE_CTRL;
					}
				}
				
				break;
		}
		return isChangState;
	}

	/**
	 * Counts the bomb down and only hits once bombTime is 2 or lower after the decrement, so the
	 * values 2, 1 and 0 give three frames of damage. Each of those frames hurts every moving enemy
	 * and clears all enemy bullets, then zeroes their counter to match the emptied slots.
	 */
	public void updateBomb()
	{
		bombTime--;
		if (bombTime > 2)
			return;
		byte count = 0;
		for (int i = 0; i < enemyUnits.length; i++)
		{
			if (enemyUnits[i] != null)
			{
				if (enemyUnits[i].State == GameData.UNIT_STATE_MOVE)
				{
					enemyBeHurted(enemyUnits[i], GameData.BOMB_DAMAGE);
				}
				count++;
			}
			if (count >= gameEnemys)
				break;
		}
		count = 0;
		for (int i = 0; i < enemyBullets.length; i++)
		{
			if (enemyBullets[i] != null)
			{
				enemyBullets[i] = null;
				count++;
			}
			if (count >= gameEnemyBullets)
				break;
		}
		gameEnemyBullets = 0;
	}
}
