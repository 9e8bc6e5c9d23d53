/*
 * Models one ship, either the player or an enemy, in coordinates scaled by 100 that drawing
 * divides back to pixels. The enemy constructor places the unit by railId and loads its size, hit
 * points and weapons from the ObjectModel tables. Each updata call then advances the rail script
 * indexed by railPosition, spawns bullets into the shared GameCore bullet arrays and tests contact
 * with GameCore.playerUnit. The player side works through GameCore statics instead:
 * playerBulletLevel and playerState pick the bullet set copied into weapon[0], and drawObject
 * steps the transform animation that swaps the player's hitbox.
 */
import javax.microedition.lcdui.Graphics;

/**
 * Inherits position, speed, size, Damage, State and Style from ObjectModel; every spatial value is
 * in hundredths of a pixel, so 196 * 100 means x = 196.
 */
public class Unit extends ObjectModel {

    /**
     * initUnitData resets this to 1 and the enemy constructor copies it into remainBullets, so
     * rails 0 to 9 fire at most one volley unless other code raises it; rails 10 and above fire
     * without this limit.
     */
    public byte maxBullets;		// 每次最多开火弹头数量
    public byte remainBullets; 		// 本轮剩余弹头数量
    public byte burstTime;		// 爆发时间	
    /**
     * Entry i pairs with weaponDevY_X100[i]; addEnemyBullet's weaponDataMark and
     * addAPlayerBullet's weaponMark index both arrays, and initUnitData sizes them from the unit
     * table.
     */
    public short[] weaponDevX_X100;  // 武器发射位置的X轴偏移
    public short[] weaponDevY_X100;   // 武器发射位置的Y轴偏移
    /**
     * One entry per weapon table row, built by initUnitWeapon; enemy shots pick an entry by
     * bulletMark, while the player only uses weapon[0], which getBulletState overwrites on level
     * or form changes.
     */
    WeaponDataModel[] weapon;
    /**
     * Set to ten times unitHp by the enemy constructor; the player constructor leaves it at 0.
     */
    public int unitScore;
    public short unitHp;
    /**
     * While this is nonzero, hitPlayer does not call GameCore.playerBeHurted; the player
     * constructor starts it at 40.
     */
    public byte superTime;		// 超级时间
    /**
     * Chooses both the spawn point in the enemy constructor and the movement and firing script in
     * updata; the player constructor does not set it.
     */
    public byte railId;
    /**
     * Tick counter for the rail script: negative values mark an entry glide (rails 10, 21, 22,
     * 23), and several rails wrap it back to 0 to repeat a cycle.
     */
    public short railPosition = 0; 	//轨道位置

    /**
     * Style must be set before initUnitData, since the tables are looked up by Style, and
     * unitScore and remainBullets are derived only after initUnitData has filled unitHp and
     * maxBullets. Example: a table hp of 30 gives unitScore 300.
     */
    public Unit(int railId, byte unitType) {
        this.railId = (byte) railId;
        Style = unitType;
        State = GameData.UNIT_STATE_MOVE;
        initUnitData();
        this.unitScore = this.unitHp * 10;
        remainBullets = maxBullets;
        // Rails 2 to 9 start just past x = 176 by the unit's own width, on fixed rows; rail ids
        // with no case keep the position ObjectModel gave them.
        switch (railId) {
            case 0:
            case 1:
                X_X100 = 196 * 100;
                Y_X100 = GameCore.getRandomIn(40, 178) * 100;
                // The vertical speed makes the unit drift toward row 104: a spawn below it (for
                // example y = 150) gets a speed from getRandomIn(-300, 0), so it moves up, and a
                // spawn above it moves down.
                if (Y_X100 > 104 * 100) {
                    SpeedY_X100 = (short) GameCore.getRandomIn(-3 * 100, 0);
                } else {
                    SpeedY_X100 = (short) GameCore.getRandomIn(0, 3 * 100);
                }
                break;
            case 2:
                X_X100 = 17600 + W_X100;
                Y_X100 = 30 * 100;
                break;
            case 3:
                X_X100 = 17600 + W_X100;
                Y_X100 = 60 * 100;
                break;
            case 4:
                X_X100 = 17600 + W_X100;
                Y_X100 = 90 * 100;
                break;
            case 5:
                X_X100 = 17600 + W_X100;
                Y_X100 = 120 * 100;
                break;
            case 6:
                X_X100 = 17600 + W_X100;
                Y_X100 = 150 * 100;
                break;
            case 7:
                X_X100 = 17600 + W_X100;
                Y_X100 = 180 * 100;
                break;
            case 8:
                X_X100 = 17600 + W_X100;
                Y_X100 = 200 * 100;
                break;
            case 9:
                X_X100 = 17600 + W_X100;
                Y_X100 = 10 * 100;
                break;
            case 10:
                // Rail 10 starts 20 ticks early: updata slides it 3 px left per tick while
                // railPosition is negative, so it stops 60 px left of its spawn x before it aims
                // and fires.
                railPosition = -20;
                X_X100 = 17600 + W_X100;
                Y_X100 = GameCore.getRandomIn(40, 178) * 100;
                break;
            case 21:
                // Twenty entry ticks at 3 px each bring the unit from x = 196 to x = 136 before
                // the pattern starts at railPosition 0.
                railPosition = -20;
                X_X100 = 196 * 100; // 开始x
                Y_X100 = 104 * 100; // 开始y
                break;
            case 22:
                // Starts above the screen; updata adds 8.5 px of y per entry tick, so 21 ticks
                // take y from -73 to 105.5 (-7300 + 21 * 850 = 10550).
                railPosition = -21;
                X_X100 = 120 * 100; // 开始x
                Y_X100 = -73 * 100; // 开始y
                break;
            case 23:
                // Twenty-five entry ticks at 3 px each move x from 196 to 121.
                railPosition = -25;
                X_X100 = 196 * 100; // 开始x
                Y_X100 = 104 * 100; // 开始y
                break;
        }
    }

    /**
     * Resets the GameCore player state for a new life. initUnitData must run before backHp is
     * computed, because backHp is three times the table hp.
     */
    public Unit(int px, int py) {
        X_X100 = px * 100;
        Y_X100 = py * 100;
        Style = GameData.UNIT_STYLE_PLAYER;
        GameCore.playerState = GameData.PLAYER_STATE_PLANE;
        GameCore.currentTransformFrame = 2;
        GameCore.playerBulletLevel = 0;
        initUnitData();

        // While State stays AUTOMOVE rather than MOVE, hitPlayer called on this unit returns at
        // once.
        State = GameData.UNIT_STATE_AUTOMOVE;
        GameCore.playerPlaneFrame = 0;
        GameCore.backHp = (byte) (unitHp * 3);
        GameCore.gameBombs = 3;
        GameCore.waitUnitRevivalTime = 20;
        superTime = 40;

        GameCore.bulletInterval = 0;
        GameCore.maxBulletInterval = 4;
    }

    // returns the slot index where the search stopped
    private int addAPlayerBullet(int weaponMark, int angle, int j) {
        // Scans GameCore.playerBullets from j for the first empty slot and fills it with a
        // weapon[0] bullet, placed at this unit plus offset pair weaponMark and shifted right by
        // the bullet width. The returned index is the filled slot, or the array length when every
        // slot from j on is taken, in which case nothing is spawned. Passing it back as j saves
        // rescanning, since that slot is no longer null.
        int i;
        for (i = j; i < GameCore.playerBullets.length; i++) {
            if (GameCore.playerBullets[i] == null) {//player bullets
                GameCore.playerBullets[i] = new Bullet(X_X100 + weaponDevX_X100[weaponMark] + getBulletWidth(weapon[0].bulletStyle), Y_X100 + weaponDevY_X100[weaponMark],
                        weapon[0].bulletStyle, weapon[0].bulletDamage, weapon[0].bulletSpeed_X100, angle, true);//player bullets
                GameCore.gamePlayerBullets += 1;
                break;
            }
        }
        return i;
    }

    private void addBulletsInAngles(int[] angles) {
        if (null != angles) {
            // Each bullet of the spread starts its slot search where the previous one stopped;
            // every shot uses offset 0 and weapon 0.
            for (int i = 0, j = 0; i < angles.length; i++) {
                j = addEnemyBullet(angles[i], j);
            }
        } else {
            // A null array fires eight bullets 45 degrees apart, a full ring.
            int i = 0;
            i = addEnemyBullet(0, i);
            i = addEnemyBullet(45, i);
            i = addEnemyBullet(90, i);
            i = addEnemyBullet(135, i);
            i = addEnemyBullet(180, i);
            i = addEnemyBullet(225, i);
            i = addEnemyBullet(270, i);
            i = addEnemyBullet(315, i);
        }
    }

    // returns the slot index where the search stopped
    public int addEnemyBullet(int weaponDataMark, int bulletMark, int angle, int j) {
        // Same slot search as addAPlayerBullet but over GameCore.enemyBullets. weaponDataMark
        // picks the muzzle offset and bulletMark the weapon row, so both must be below the lengths
        // initUnitData and initUnitWeapon gave. The bullet is shifted left by its width instead of
        // right, and gameEnemyBullets counts only bullets actually placed.
        int i;
        for (i = j; i < GameCore.enemyBullets.length; i++) {
            if (GameCore.enemyBullets[i] == null) {
                GameCore.enemyBullets[i] = new Bullet(X_X100 + weaponDevX_X100[weaponDataMark] - getBulletWidth(weapon[bulletMark].bulletStyle), Y_X100 + weaponDevY_X100[weaponDataMark],
                        weapon[bulletMark].bulletStyle, weapon[bulletMark].bulletDamage, weapon[bulletMark].bulletSpeed_X100, angle, false);
                GameCore.gameEnemyBullets += 1;
                break;
            }
        }
        return i;
    }

    /**
     * Starts the search at slot 0; the returned index can feed the four-argument form, as rail 10
     * does for style 13.
     */
    public int addEnemyBullet(int weaponDataMark, int bulletMark, int angle) {
        return addEnemyBullet(weaponDataMark, bulletMark, angle, 0);
    }

    /**
     * Offset 0 and weapon 0, continuing the search from j.
     */
    public int addEnemyBullet(int angle, int j) {
        return addEnemyBullet(0, 0, angle, j);
    }

    public int addEnemyBullet(int angle) {
        return addEnemyBullet(0, 0, angle, 0);
    }

    /**
     * Points the speed at the player with a length of about nomalSpeed * 100, scaling each axis by
     * its share of the distance. Example: the player 3 px right and 4 px below (300 and 400),
     * distance 500, nomalSpeed 2 gives SpeedX = 200 * 300 / 500 = 120 and SpeedY = 160.
     */
    private void getUnitFollowPlayerSpeed(int nomalSpeed) {
        int x_dis = GameCore.playerUnit.X_X100 - X_X100;
        int y_dis = GameCore.playerUnit.Y_X100 - Y_X100;
        int distance = GameCore.sqrt(x_dis * x_dis + y_dis * y_dis);
        SpeedX_X100 = (short) (nomalSpeed * 100 * x_dis / distance);
        SpeedY_X100 = (short) (nomalSpeed * 100 * y_dis / distance);
    }

    /**
     * Advances playerBulletMark through 0 to 11 and fires one bullet from offset pair 1 in plane
     * or robot form. Levels 0 to 2 make the same call here; the level shows only in the weapon[0]
     * values set by getBulletState. The two transforming states fire nothing.
     */
    public void addPlayerBullet() {
        if (++GameCore.playerBulletMark == 12) {
            GameCore.playerBulletMark = 0;
        }
        switch (GameCore.playerState) {
            case GameData.PLAYER_STATE_PLANE:
                switch (GameCore.playerBulletLevel % 10) {
                    case 0:
                        addAPlayerBullet(1, 0, 0);
                        break;
                    case 1:
                        addAPlayerBullet(1, 0, 0);
                        break;
                    case 2:
                        addAPlayerBullet(1, 0, 0);
                        break;
                }
                break;
            case GameData.PLAYER_STATE_ROBOT:
                addAPlayerBullet(1, 0, 0);
                break;
        }
    }

    /**
     * playerBulletLevel holds two counters: the ones digit is the plane level and the tens digit
     * the robot level, each capped at 2. Example: at 12 a plane pickup changes nothing because the
     * ones digit is already 2, while a robot pickup gives 22.
     */
    public void bulletLevelUp() {
        switch (GameCore.playerState) {
            case GameData.PLAYER_STATE_PLANE:
            case GameData.PLAYER_STATE_TRANSFORM_TO_PLANE:
                if (GameCore.playerBulletLevel % 10 < 2) {
                    GameCore.playerBulletLevel++;
                }
                break;
            case GameData.PLAYER_STATE_ROBOT:
            case GameData.PLAYER_STATE_TRANSFORM_TO_ROBOT:
                if (GameCore.playerBulletLevel / 10 < 2) {
                    GameCore.playerBulletLevel += 10;
                }
                break;
        }
        // Refreshes weapon[0] at once in plane or robot form; during a transform getBulletState
        // does nothing, and the new level takes effect when getUnitTransformData sees the finished
        // form.
        getBulletState();
    }

    /**
     * For the player, drawing also advances the transform: each call shows currentTransformFrame,
     * steps it and switches playerState once it passes the last frame, so the animation moves one
     * frame per draw.
     */
    public void drawObject(Graphics g, MyImage mi) {
        switch (Style) {
            case GameData.UNIT_STYLE_PLAYER:
                switch (GameCore.playerState) {
                    case GameData.PLAYER_STATE_PLANE:
                        // The exhaust is drawn first so the ship is painted over it.
                        GameCore.mImgSpurtFire[0].drawMyImage(g, X_X100 / 100 + mi.fireNodeX, Y_X100 / 100 + mi.fireNodeY);
                        mi.drawMyImage(g, X_X100 / 100, Y_X100 / 100);
                        break;
                    case GameData.PLAYER_STATE_TRANSFORM_TO_PLANE:
                        // Frames count up toward the plane: from 0 the draws show frames 0, 1 and
                        // 2, and the step past 2 sets PLANE.
                        mi.drawImageFrameAt(GameCore.currentTransformFrame, g, X_X100 / 100, Y_X100 / 100);
                        GameCore.currentTransformFrame++;
                        if (GameCore.currentTransformFrame > 2) {
                            GameCore.playerState = GameData.PLAYER_STATE_PLANE;
                        }
                        // Runs after the state check, so on the final frame it already sees PLANE
                        // and restores the plane hitbox and weapon; otherwise it sizes the hitbox
                        // for the next frame.
                        getUnitTransformData();
                        break;
                    case GameData.PLAYER_STATE_TRANSFORM_TO_ROBOT:
                        mi.drawImageFrameAt(GameCore.currentTransformFrame, g, X_X100 / 100, Y_X100 / 100);
                        // Counts down toward the robot: from 2 the draws show 2, 1 and 0, and
                        // reaching -1 sets ROBOT.
                        GameCore.currentTransformFrame--;
                        if (GameCore.currentTransformFrame < 0) {
                            GameCore.playerState = GameData.PLAYER_STATE_ROBOT;
                        }
                        getUnitTransformData();
                        break;
                    default:
                        mi.drawMyImage(g, X_X100 / 100, Y_X100 / 100);
                        break;
                }
                break;
            default:
                // Enemies get exhaust only when their image has havaFire set.
                if (mi.havaFire) {
                    GameCore.mImgSpurtFire[1].drawMyImage(g, X_X100 / 100 + mi.fireNodeX, Y_X100 / 100 + mi.fireNodeY);
                }
                mi.drawMyImage(g, X_X100 / 100, Y_X100 / 100);
                break;
        }
    }

    /**
     * Plane form reads the ones digit (styles 3, 4, 5 with damage 10, 15, 20) and robot form the
     * tens digit (styles 0, 1, 2 with damage 15, 18, 20). Speed and maxBulletInterval are the same
     * at every level. Other states, and digits above 2, leave weapon[0] unchanged.
     */
    private void getBulletState() {
        switch (GameCore.playerState) {
            case GameData.PLAYER_STATE_PLANE:
                switch (GameCore.playerBulletLevel % 10) {
                    case 0:
                        weapon[0].bulletStyle = 3;
                        weapon[0].bulletDamage = 10;
                        weapon[0].bulletSpeed_X100 = 1200;
                        GameCore.maxBulletInterval = 4;
                        break;
                    case 1:
                        weapon[0].bulletStyle = 4;
                        weapon[0].bulletDamage = 15;
                        weapon[0].bulletSpeed_X100 = 1200;
                        GameCore.maxBulletInterval = 4;
                        break;
                    case 2:
                        weapon[0].bulletStyle = 5;
                        weapon[0].bulletDamage = 20;
                        weapon[0].bulletSpeed_X100 = 1200;
                        GameCore.maxBulletInterval = 4;
                        break;
                }
                break;
            case GameData.PLAYER_STATE_ROBOT:
                switch (GameCore.playerBulletLevel / 10) {
                    case 0:
                        weapon[0].bulletStyle = 0;
                        weapon[0].bulletDamage = 15;
                        weapon[0].bulletSpeed_X100 = 1200;
                        GameCore.maxBulletInterval = 4;
                        break;
                    case 1:
                        weapon[0].bulletStyle = 1;
                        weapon[0].bulletDamage = 18;
                        weapon[0].bulletSpeed_X100 = 1200;
                        GameCore.maxBulletInterval = 4;
                        break;
                    case 2:
                        weapon[0].bulletStyle = 2;
                        weapon[0].bulletDamage = 20;
                        weapon[0].bulletSpeed_X100 = 1200;
                        GameCore.maxBulletInterval = 4;
                        break;
                }
                break;
        }
    }

    /**
     * Sets the hitbox for the current form: 13 x 6 px as a plane, 7 x 15 px as a robot, and a size
     * per frame for frames 0 to 3 while transforming; any other frame keeps the previous size.
     * Reaching either form also reloads weapon[0].
     */
    public void getUnitTransformData() {
        switch (GameCore.playerState) {
            case GameData.PLAYER_STATE_PLANE:
                W_X100 = 1300;
                H_X100 = 600;
                getBulletState();
                // The plane's animation frame restarts each time plane form is reached.
                GameCore.playerPlaneFrame = 0;
                break;
            case GameData.PLAYER_STATE_ROBOT:
                W_X100 = 700;
                H_X100 = 1500;
                getBulletState();
                break;
            default:
                switch (GameCore.currentTransformFrame) {
                    case 0:
                        W_X100 = 1200;
                        H_X100 = 1400;
                        break;
                    case 1:
                        W_X100 = 1400;
                        H_X100 = 1400;
                        break;
                    case 2:
                        W_X100 = 1300;
                        H_X100 = 1200;
                        break;
                    case 3:
                        W_X100 = 1200;
                        H_X100 = 800;
                        break;
                }
                break;
        }
    }

    public void hitPlayer() {
        if (State != GameData.UNIT_STATE_MOVE) {//when the unit is not active, it will not hit player unit
            return;
        }
        // No contact is tested while the player is absent or exploding.
        if (GameCore.playerUnit.State == GameData.UNIT_STATE_NULL || GameCore.playerUnit.State == GameData.UNIT_STATE_BURST) {
            return;
        }
        // On overlap both sides may be hit: the player is hurt only when superTime is 0, and this
        // unit takes the player's Damage only when bombTime is 0, so each timer blocks its half
        // separately.
        if (super.hitObject(GameCore.playerUnit)) {
            if (GameCore.playerUnit.superTime == 0) {
                GameCore.playerBeHurted(this);
            }
            if (GameCore.bombTime == 0) {
                GameCore.enemyBeHurted(this, GameCore.playerUnit.Damage);
            }
        }

    }

    // loads size, speed, damage, hp and weapon offsets of this Style
    public void initUnitData() {
        // The unit row holds width, height, speedX, speedY, Damage, hp, then a dx, dy pair per
        // muzzle. Values scaled by 100 into shorts must stay within -327..327. An odd trailing
        // value is dropped by the integer division. Example: a 10-entry row gives two muzzle pairs
        // from entries 6 to 9.
        try {
            // Reset first, so the unit keeps these defaults even when the table load fails.
            maxBullets = 1;
            burstTime = 0;
            int[] data = super.getUnitData(Style);
            W_X100 = (short) (data[0] * 100);
            H_X100 = (short) (data[1] * 100);
            SpeedX_X100 = (short) (data[2] * 100);
            SpeedY_X100 = (short) (data[3] * 100);
            Damage = (byte) data[4];
            unitHp = (short) data[5];
            int weaponSet = (data.length - 6) / 2;
            weaponDevX_X100 = new short[weaponSet];
            weaponDevY_X100 = new short[weaponSet];
            for (int i = 0; i < weaponSet; i++) {
                weaponDevX_X100[i] = (short) (data[6 + 2 * i] * 100);
                weaponDevY_X100[i] = (short) (data[7 + 2 * i] * 100);
            }
            initUnitWeapon();
        } catch (Exception e) {
            System.out.println("Load unit data error.");
        }
    }
    public void initUnitWeapon() {
        // One WeaponDataModel per row of the Style's weapon table, built from the first three
        // bytes of the row; the row count sets the valid bulletMark range.
        byte[][] data = super.getUnitWeapon(Style);
        weapon = new WeaponDataModel[data.length];
        for(int i = 0;i<data.length;i++){
            weapon[i] = new WeaponDataModel(data[i][0], data[i][1], data[i][2]);
        }
    }
    
    /**
     * Advances one game tick. Bursting or removed units do nothing. Otherwise the railId script
     * moves the unit, may fire, sets UNIT_STATE_NULL when outOfScreen returns true and steps
     * railPosition; the contact test runs last. Rails without a case only run the contact test.
     */
    public void updata() {
        if (State == GameData.UNIT_STATE_BURST || State == GameData.UNIT_STATE_NULL) {
            return;
        }
        switch (railId) {
            case 0:
                // Rail 0 flies straight left 5 px per tick and fires while remainBullets lasts, on
                // ticks where getRandom() % 4 is 0.
                X_X100 -= 500;
                if (GameCore.getRandom() % 4 == 0) {
                    if (remainBullets > 0) {
                        remainBullets--;
                        addBulletsInAngles(new int[]{180});
                    }
                }
                if (outOfScreen(1)) {
                    State = GameData.UNIT_STATE_NULL;
                }
                railPosition++;
                break;
            case 1:
                // Rail 1 uses SpeedX from the unit table and SpeedY from the constructor;
                // subtracting SpeedX means a positive table speed moves left. railPosition starts
                // at 0, so the first tick already passes the % 15 test.
                X_X100 -= SpeedX_X100;
                Y_X100 += SpeedY_X100;
                if (railPosition % 15 == 0) {
                    if (remainBullets > 0) {
                        remainBullets--;
                        addBulletsInAngles(new int[]{180});
                    }
                }
                if (outOfScreen(7)) {
                    State = GameData.UNIT_STATE_NULL;
                }
                railPosition++;
                break;
            case 2:
                X_X100 -= 500;
                if (GameCore.getRandom() % 10 == 0) {
                    if (remainBullets > 0) {
                        remainBullets--;
                        // A two-bullet fan, 5 degrees either side of 180.
                        addBulletsInAngles(new int[]{185, 175});
                    }
                }
                if (outOfScreen(7)) {
                    State = GameData.UNIT_STATE_NULL;
                }
                railPosition++;
                break;
            case 3:
                // Rail 3 zigzags left, up 3 px per tick below 20 and down 2 px after. The wrap at
                // 40 comes after that tick's move and before the increment, so the first cycle is
                // 20 ticks up and 21 down, and later cycles run 1..40: 19 up and 21 down.
                if (railPosition < 20) {
                    X_X100 -= 400;
                    Y_X100 -= 300;
                } else {
                    X_X100 -= 600;
                    Y_X100 += 200;
                }
                if (GameCore.getRandom() % 10 == 0) {
                    if (remainBullets > 0) {
                        remainBullets--;
                        addEnemyBullet(180);
                    }
                }
                if (railPosition == 40) {
                    railPosition = 0;
                }
                if (outOfScreen(7)) {
                    State = GameData.UNIT_STATE_NULL;
                }
                railPosition++;
                break;
            case 4:
                // Rail 4 descends 3 px per tick for 50 ticks, then rises 2 px until the wrap at
                // 100, which falls after the move as on rail 3.
                if (railPosition < 50) {
                    X_X100 -= 500;
                    Y_X100 += 300;
                } else {
                    X_X100 -= 500;
                    Y_X100 -= 200;
                }
                if (GameCore.getRandom() % 10 == 0) {
                    if (remainBullets > 0) {
                        remainBullets--;
                        addEnemyBullet(180);
                    }
                }
                if (railPosition == 100) {
                    railPosition = 0;
                }
                if (outOfScreen(7)) {
                    State = GameData.UNIT_STATE_NULL;
                }
                railPosition++;
                break;
            case 5:
                // Rail 5 never wraps: 25 ticks rising 1 px per tick, then it descends 1 px per
                // tick until it leaves the screen.
                if (railPosition < 25) {
                    X_X100 -= 400;
                    Y_X100 -= 100;
                } else {
                    X_X100 -= 400;
                    Y_X100 += 100;
                }
                if (GameCore.getRandom() % 10 == 0) {
                    if (remainBullets > 0) {
                        remainBullets--;
                        addBulletsInAngles(new int[]{185, 175});
                    }
                }
                if (outOfScreen(7)) {
                    State = GameData.UNIT_STATE_NULL;
                }
                railPosition++;
                break;
            case 6:
                // Rail 6 weaves with a 30-tick period, 15 ticks down then up at 1.5 px per tick.
                if (railPosition < 15) {
                    X_X100 -= 500;
                    Y_X100 += 150;
                } else {
                    X_X100 -= 500;
                    Y_X100 -= 150;
                }
                if (GameCore.getRandom() % 10 == 0) {
                    if (remainBullets > 0) {
                        remainBullets--;
                        addBulletsInAngles(new int[]{185, 175});
                    }
                }
                if (railPosition == 30) {
                    railPosition = 0;
                }
                if (outOfScreen(7)) {
                    State = GameData.UNIT_STATE_NULL;
                }
                railPosition++;
                break;
            case 7:
                // Rail 7 uses the same weave with a 40-tick period and 6 px leftward steps.
                if (railPosition < 20) {
                    X_X100 -= 600;
                    Y_X100 += 150;
                } else {
                    X_X100 -= 600;
                    Y_X100 -= 150;
                }
                if (GameCore.getRandom() % 10 == 0) {
                    if (remainBullets > 0) {
                        remainBullets--;
                        addEnemyBullet(180);
                    }
                }
                if (railPosition == 40) {
                    railPosition = 0;
                }
                if (outOfScreen(7)) {
                    State = GameData.UNIT_STATE_NULL;
                }
                railPosition++;
                break;
            case 8:
                // Rails 8 and 9 have no wrap: after 50 ticks they keep the second direction until
                // they leave the screen.
                if (railPosition < 50) {
                    X_X100 -= 600;
                    Y_X100 -= 300;
                } else {
                    X_X100 -= 600;
                    Y_X100 += 200;
                }
                if (GameCore.getRandom() % 10 == 0) {
                    if (remainBullets > 0) {
                        remainBullets--;
                        addEnemyBullet(180);
                    }
                }
                if (outOfScreen(7)) {
                    State = GameData.UNIT_STATE_NULL;
                }
                railPosition++;
                break;
            case 9:
                if (railPosition < 50) {
                    X_X100 -= 500;
                    Y_X100 += 300;
                } else {
                    X_X100 -= 500;
                    Y_X100 -= 200;
                }
                if (GameCore.getRandom() % 10 == 0) {
                    if (remainBullets > 0) {
                        remainBullets--;
                        addEnemyBullet(-1);
                    }
                }
                if (outOfScreen(7)) {
                    State = GameData.UNIT_STATE_NULL;
                }
                railPosition++;
                break;
            case 10:
                // After its entry a rail 10 unit no longer moves along x and only tracks the
                // player's row.
                if (railPosition < 0) {
                    X_X100 -= 300;
                } else {
                    // steer vertically towards the player
                    if (railPosition % 10 == 0) {
                        // Re-aimed only every 10 ticks, so the unit can run up to 20 px past the
                        // player's row before it turns; equal rows count as above, so the unit
                        // then moves up.
                        if (Y_X100 < GameCore.playerUnit.Y_X100) {
                            SpeedY_X100 = 200;
                        } else {
                            SpeedY_X100 = -200;
                        }
                    }
                    Y_X100 += SpeedY_X100;
                    // The counter wraps from 120 to 0, and 120 is a multiple of both 10 and 12, so
                    // the aim and fire rhythm stays even across wraps.
                    if (railPosition % 12 == 0) {
                        switch (Style) {
                            case 6:
                                addEnemyBullet(-1);
                                break;
                            case 7:
                                addEnemyBullet(180);
                                break;
                            case 8:
                                addBulletsInAngles(new int[]{180, 225, 135});
                                break;
                            case 9:
                                addBulletsInAngles(new int[]{180, 120, 240, 210, 150});
                                break;
                            // Styles 10 and 12 have no break, so they run on into the later cases:
                            // in one firing tick style 10 makes up to three random checks and
                            // style 12 up to two, each able to fire a five-bullet spread, and both
                            // end with style 13's either-or.
                            case 10:
                                if (GameCore.getRandom() % 2 == 0) {
                                    addBulletsInAngles(new int[]{180, 120, 240, 210, 150});
                                }
                            case 12:
                                if (GameCore.getRandom() % 2 == 0) {
                                    addBulletsInAngles(new int[]{180, 120, 240, 210, 150});
                                }
                            case 13:
                                if (GameCore.getRandom() % 2 == 0) {
                                    addBulletsInAngles(new int[]{180, 120, 240, 210, 150});
                                } else {
                                    // The returned slot lets the second shot continue its search
                                    // past the first.
                                    int j = addEnemyBullet(1, 1, 180);
                                    addEnemyBullet(0, 0, -1, j);
                                }
                                break;
                        }
                    }
                }
                railPosition++;
                // The wrap follows the increment, so railPosition runs 0..119 once the entry is
                // over.
                if (railPosition == 120) {
                    railPosition = 0;
                }
                break;
            case 21:
                // Rail 21 runs a loop of about 220 ticks; inside its four 20-tick burst windows it
                // stays still and fires three bullets from muzzle 1 with weapon 1 every 4 ticks.
                if (railPosition < 0) {
                    X_X100 -= 300;
                } else {
                    if ((railPosition >= 35 && railPosition < 55) || (railPosition >= 90 && railPosition < 110) || (railPosition >= 145 && railPosition < 165) || (railPosition >= 200 && railPosition < 220)) {
                        if (railPosition % 4 == 0) {
                            addEnemyBullet(1, 1, 175);
                            addEnemyBullet(1, 1, 185);
                            addEnemyBullet(1, 1, 180);
                        }
                    } else {
                        // Between bursts it fires every 10 ticks and moves 3 px per tick: up over
                        // [10,35) and [175,200), down over [65,90) and [120,145). Each leg is 25
                        // ticks, or 75 px, so the loop ends on its starting row.
                        if (railPosition % 10 == 0) {
                            addEnemyBullet(0, 1, 175);
                            addEnemyBullet(0, 1, 185);
                            addEnemyBullet(0, 0, 180);
                        }
                        if ((railPosition >= 10 && railPosition < 35) || (railPosition >= 175 && railPosition < 200)) {
                            Y_X100 -= 300;
                        } else if ((railPosition >= 65 && railPosition < 90) || (railPosition >= 120 && railPosition < 145)) {
                            Y_X100 += 300;
                        } else if (railPosition >= 220) {
                            railPosition = 0;
                        }
                    }
                }
                if (outOfScreen(7)) {
                    State = GameData.UNIT_STATE_NULL;
                }
                railPosition++;
                break;
            case 22:
                // Rail 22 glides down during entry, then loops with five-bullet bursts from
                // muzzles 0, 1 and 2 in its open windows, so its unit data needs at least three
                // muzzle pairs and three weapon rows.
                if (railPosition < 0) {
                    Y_X100 += 850;
                } else {
                    if ((railPosition > 1 && railPosition < 10) || (railPosition > 35 && railPosition < 45) || (railPosition > 75 && railPosition < 100) || (railPosition > 125 && railPosition < 150) || (railPosition > 205 && railPosition < 220)) {
                        if (railPosition % 4 == 0) {
                            addEnemyBullet(0, 0, 170);
                            addEnemyBullet(0, 0, 190);
                            addEnemyBullet(1, 1, 170);
                            addEnemyBullet(1, 1, 190);
                            addEnemyBullet(2, 2, 180);
                        }
                    } else {
                        if (railPosition % 10 == 0) {
                            addEnemyBullet(1, 1, 180);
                            addEnemyBullet(2, 2, 180);
                            addEnemyBullet(0, 0, 180);
                        }
                        // These ranges are inclusive: each up or down leg is 26 ticks of 3 px, so
                        // they cancel. The dive over 150..165 adds 16 * 10 = 160 px and the climb
                        // over 166..179 (165 takes the dive branch) removes 14 * 11 = 154 px,
                        // leaving the unit 6 px lower each loop.
                        if ((railPosition >= 10 && railPosition <= 35) || (railPosition >= 180 && railPosition <= 205)) {
                            Y_X100 += 300;
                        } else if ((railPosition >= 50 && railPosition <= 75) || (railPosition >= 100 && railPosition <= 125)) {
                            Y_X100 -= 300;
                        } else if (railPosition >= 150 && railPosition <= 165) {
                            Y_X100 += 1000;
                        } else if (railPosition >= 165 && railPosition < 180) {
                            Y_X100 -= 1100;
                        }

                        // During the dive and climb a five-bullet fan also leaves at ticks 155,
                        // 160, 165, 170 and 175.
                        if (railPosition > 150 && railPosition < 180 && railPosition % 5 == 0) {
                            addBulletsInAngles(new int[]{180, 175, 170, 185, 190});
                        }

                        // The screen check runs only outside the entry glide and the burst
                        // windows.
                        if (outOfScreen(7)) {
                            State = GameData.UNIT_STATE_NULL;
                        } else if (railPosition >= 220) {
                            railPosition = 0;
                        }
                    }
                }
                railPosition++;
                break;
            case 23:
                // Rail 23 is a scripted loop of about 270 ticks after a 25-tick entry; it uses
                // muzzle offsets and weapon rows up to index 4, so its unit data needs at least
                // five of each. The ranges below are exclusive, so a boundary tick takes no part
                // in either neighbour.
                if (railPosition < 0) {
                    X_X100 -= 300;
                } else {
                    // Background fire every 10 ticks through the whole loop, on top of the timed
                    // volleys.
                    if (railPosition % 10 == 0) {
                        addEnemyBullet(1, 1, 170);
                        addEnemyBullet(1, 1, 190);
                        addEnemyBullet(0, 0, 190);
                        addEnemyBullet(0, 0, 170);
                    }
                    // Within (5,10) the % 2 test fires at ticks 6 and 8.
                    if (railPosition > 5 && railPosition < 10) {
                        if (railPosition % 2 == 0) {
                            addEnemyBullet(2, 3, 170);
                            addEnemyBullet(2, 3, 190);
                            addEnemyBullet(2, 3, 180);
                        }
                    }

                    // Over a full loop the x moves cancel exactly, for example -120 px over
                    // (180,187) against +110 px over (190,213), while the y moves add up to 7.8 px
                    // upward, so the unit drifts slowly up on each repeat.
                    if (railPosition > 10 && railPosition < 20) {
                        X_X100 += 300;
                        Y_X100 += 300;
                    }

                    // Of ticks 21..24 only 24 passes % 4, so this short window fires once.
                    if (railPosition > 20 && railPosition < 25) {
                        if (railPosition % 4 == 0) {
                            addEnemyBullet(3, 2, 170);
                            addEnemyBullet(3, 2, 190);
                            addEnemyBullet(4, 4, 170);
                            addEnemyBullet(4, 4, 190);
                        }
                    }

                    if (railPosition > 25 && railPosition < 35) {
                        X_X100 -= 300;
                        Y_X100 += 300;
                    }

                    if (railPosition > 35 && railPosition < 40) {
                        if (railPosition % 4 == 0) {
                            addEnemyBullet(2, 3, 220);
                            addEnemyBullet(2, 3, 200);
                            addEnemyBullet(2, 3, 180);
                            addEnemyBullet(2, 3, 160);
                            addEnemyBullet(2, 3, 140);
                        }
                    }

                    if (railPosition > 40 && railPosition < 50) {
                        if (railPosition % 4 == 0) {
                            addEnemyBullet(3, 2, 170);
                            addEnemyBullet(3, 2, 190);
                            addEnemyBullet(4, 4, 170);
                            addEnemyBullet(4, 4, 190);
                        }
                    }

                    if (railPosition > 50 && railPosition < 70) {
                        Y_X100 -= 300;
                    }

                    if (railPosition > 70 && railPosition < 80) {
                        if (railPosition % 4 == 0) {
                            addEnemyBullet(2, 3, 220);
                            addEnemyBullet(2, 3, 200);
                            addEnemyBullet(2, 3, 180);
                            addEnemyBullet(2, 3, 160);
                            addEnemyBullet(2, 3, 140);
                        }
                    }

                    if (railPosition > 80 && railPosition < 100) {
                        Y_X100 -= 300;
                    }

                    if (railPosition > 100 && railPosition < 110) {
                        if (railPosition % 4 == 0) {
                            addEnemyBullet(2, 3, 220);
                            addEnemyBullet(2, 3, 200);
                            addEnemyBullet(2, 3, 180);
                            addEnemyBullet(2, 3, 160);
                            addEnemyBullet(2, 3, 140);
                        }
                    }

                    if (railPosition > 110 && railPosition < 120) {
                        if (railPosition % 4 == 0) {
                            addEnemyBullet(2, 3, 220);
                            addEnemyBullet(2, 3, 200);
                            addEnemyBullet(2, 3, 180);
                            addEnemyBullet(2, 3, 160);
                            addEnemyBullet(2, 3, 140);
                        }
                    }

                    if (railPosition > 120 && railPosition < 130) {
                        X_X100 += 300;
                        Y_X100 += 300;
                    }

                    if (railPosition > 130 && railPosition < 135) {
                        if (railPosition % 4 == 0) {
                            addEnemyBullet(0, 3, 180);
                            addEnemyBullet(0, 3, 190);
                            addEnemyBullet(1, 3, 180);
                            addEnemyBullet(1, 3, 170);
                        }
                    }

                    if (railPosition > 135 && railPosition < 145) {
                        X_X100 -= 300;
                        Y_X100 += 300;
                    }

                    if (railPosition > 145 && railPosition < 155) {
                        if (railPosition % 4 == 0) {
                            addBulletsInAngles(new int[]{180, 175, 170, 185, 190});
                        }
                    }

                    // Ticks 156..174 trace a diamond: four legs of four ticks, each 16 px on both
                    // axes, ending where they began, with a three-shot fan at 156, 164, 168 and
                    // 172.
                    if (railPosition > 155 && railPosition < 160) {
                        X_X100 += 400;
                        Y_X100 -= 400;
                        if (railPosition % 4 == 0) {
                            addEnemyBullet(2, 4, 180);
                            addEnemyBullet(3, 1, 200);
                            addEnemyBullet(4, 1, 160);
                        }

                    }

                    if (railPosition > 160 && railPosition < 165) {

                        X_X100 += 400;
                        Y_X100 += 400;

                        if (railPosition % 4 == 0) {
                            addEnemyBullet(2, 4, 180);
                            addEnemyBullet(3, 1, 160);
                            addEnemyBullet(4, 1, 200);
                        }
                    }

                    if (railPosition > 165 && railPosition < 170) {
                        X_X100 -= 400;
                        Y_X100 += 400;

                        if (railPosition % 4 == 0) {
                            addEnemyBullet(2, 4, 180);
                            addEnemyBullet(0, 1, 200);
                            addEnemyBullet(1, 1, 160);
                        }
                    }

                    if (railPosition > 170 && railPosition < 175) {
                        X_X100 -= 400;
                        Y_X100 -= 400;

                        if (railPosition % 4 == 0) {
                            addEnemyBullet(2, 0, 180);
                            addEnemyBullet(1, 3, 200);
                            addEnemyBullet(0, 3, 160);
                        }
                    }

                    if (railPosition > 175 && railPosition < 180) {
                        if (railPosition % 4 == 0) {
                            addBulletsInAngles(new int[]{180, 175, 170, 185, 190});
                        }
                    }

                    // A fast 120 px lunge left over six ticks, then a slower 110 px return over 22
                    // ticks.
                    if (railPosition > 180 && railPosition < 187) {
                        X_X100 -= 2000;
                    }

                    if (railPosition > 190 && railPosition < 213) {
                        X_X100 += 500;
                    }

                    // Two swoops follow: each goes 117 px left, then 112 px back right.
                    if (railPosition > 215 && railPosition < 225) {
                        X_X100 -= 1300;
                        Y_X100 -= 500;
                    }

                    if (railPosition > 225 && railPosition < 240) {
                        X_X100 += 800;
                        Y_X100 += 400;
                    }

                    if (railPosition > 240 && railPosition < 250) {
                        X_X100 -= 1300;
                        Y_X100 += 400;
                    }

                    if (railPosition > 250 && railPosition < 265) {
                        X_X100 += 800;
                        Y_X100 -= 400;
                    }

                    if (railPosition > 265 & railPosition < 270) {
                        Y_X100 += 30 * 6;
                        X_X100 += 500;
                        System.out.println("aaaaaaaaaaaaa");
                    }

                    if (outOfScreen(7)) {
                        State = GameData.UNIT_STATE_NULL;
                    }

                    // At 271 the counter wraps to 0 and the increment below makes it 1, so repeats
                    // start at 1.
                    if (railPosition > 270) {
                        railPosition = 0;
                    }
                }

                railPosition++;
                break;
        }
        // Runs after the move, so contact is tested at the new position; a unit removed this tick
        // skips the test, because hitPlayer requires UNIT_STATE_MOVE.
        hitPlayer();
    }
}
