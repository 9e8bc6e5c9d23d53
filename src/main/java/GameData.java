/*
 * Central static store for the game: screen size, unit, bullet, item and player state codes, an
 * indexed UI string table, per-stage team data, a helper that saves or loads one byte array in an
 * RMS record store, and sine and cosine lookups in degrees. Every member is static, so callers use
 * it without an instance. String ids index strRes through getStr and getStrs. Stage numbers from
 * StartStage up to MaxStage select the data returned by getTeamResAtStage.
 */
import javax.microedition.rms.RecordStore;

public class GameData {
	/**
	 * Screen size in pixels. The _X100 versions below hold the same sizes multiplied by 100 (17600
	 * and 20800) for values kept at that scale.
	 */
	public static final int SCREEN_W = 176;
	public static final int SCREEN_H = 208;
	public static final int SCREEN_W_X100 = SCREEN_W * 100;
	public static final int SCREEN_H_X100 = SCREEN_H * 100;
	/**
	 * PRINT gates every line written through print(). The other flags here are compile-time
	 * constants as well.
	 */
	public static final boolean PRINT = true;
	public static final boolean DEBUG = false;
	public static final boolean DEBUG2 = false;
	public static final boolean CHEAT = false;
	public static final boolean BIGFONT = false;
	public static final boolean PLAYER_UNDEATH = false;
	public static final byte MAX_BURST_FRAME = 5;
	public static final byte MAX_TRANSFORM_FRAME = 4;
	public static final byte MAX_HURT_FRAME = 4;
	
	public static final byte UNIT_STYLE_PLAYER = 100;
	public static final byte UNIT_STATE_NULL = 0;
	public static final byte UNIT_STATE_MOVE = 1;
	public static final byte UNIT_STATE_CTRL = 4;
	public static final byte UNIT_STATE_AUTOMOVE = 5;
	public static final byte UNIT_STATE_BURST = 6;
	
	public static final byte PLAYER_STATE_PLANE = 0;
	public static final byte PLAYER_STATE_ROBOT = 1;
	public static final byte PLAYER_STATE_TRANSFORM_TO_PLANE = 2;
	public static final byte PLAYER_STATE_TRANSFORM_TO_ROBOT = 3;
	public static final short ITEM_SPEED = 300;
	public static final byte ItemMaxReturnTime = 6;
	public static final byte BULLET_STATE_NULL = 0;
	public static final byte BULLET_STATE_MOVE = 1;
	public static final byte MAX_LIMITED = 30;
	public static final byte ITEM_STATE_NULL = 0;
	public static final byte ITEM_STATE_MOVE = 1;
	public static final byte ITEM_STATE_SHOW = 2;
	public static final byte BOMB_DAMAGE = 10;
	public static final byte BOMB_TIME = 10;
	public static final byte UNIT_STYLE_ENEMY0 = 0;
	public static final byte UNIT_STYLE_ENEMY1 = 1;
	public static final byte UNIT_STYLE_ENEMY2 = 2;
	public static final byte UNIT_STYLE_ENEMY3 = 3;
	public static final byte UNIT_STYLE_ENEMY4 = 4;
	public static final byte UNIT_STYLE_ENEMY5 = 5;
	public static final byte UNIT_STYLE_ENEMY6 = 6;
	public static final byte UNIT_STYLE_ENEMY7 = 7;
	public static final byte UNIT_STYLE_ENEMY8 = 8;
	public static final byte UNIT_STYLE_ENEMY9 = 9;
	public static final byte UNIT_STYLE_ENEMY10 = 10;
	public static final byte UNIT_STYLE_ENEMY11 = 11;
	public static final byte UNIT_STYLE_ENEMY12 = 12;
	public static final byte UNIT_STYLE_ENEMY13 = 13;
	/**
	 * Equals the number of enemy style ids 0 to 13, so it can size arrays indexed by style.
	 */
	public static final byte MaxEnemyStyle = 14;
	
	public static final byte BULLET_STYLE_FIRE0 = 0;
	public static final byte BULLET_STYLE_FIRE1 = 1;
	public static final byte BULLET_STYLE_FIRE2 = 2;
	public static final byte BULLET_STYLE_MISSILE0 = 3;
	public static final byte BULLET_STYLE_MISSILE1 = 4;
	public static final byte BULLET_STYLE_MISSILE2 = 5;
	public static final byte BULLET_STYLE_GUN1 = 6;
	public static final byte BULLET_STYLE_GUN2 = 7;
	
	public static final byte BULLET_STYLE_GUN3 = 8;
	public static final byte BULLET_STYLE_GUN4 = 9;
	public static final byte BULLET_STYLE_GUN5 = 10;
	public static final byte BULLET_STYLE_LASER = 11;
	public static final byte BULLET_STYLE_ENEMYMISSILE = 12;
	
	//最多有13种子弹
	public static final byte MaxBulletStyle = 13;
	/**
	 * Item styles run 0 to 4, and MaxItemStyle, 5, is their count.
	 */
	public static final byte ITEM_STYLE_HP = 0;
	public static final byte ITEM_STYLE_BOMB = 1;
	public static final byte ITEM_STYLE_LVUP = 2;
	public static final byte ITEM_STYLE_BIGSCORE = 3;
	public static final byte ITEM_STYLE_SMALLSCORE = 4;
	public static final byte MaxItemStyle = 5;
	public static final boolean ALWAYS_FIRE = true;
	public static final boolean HAVE_LIMITED = true;
	/**
	 * Unlike most fields these two are mutable. getTeamResAtStage has data only for stages 1 to 3,
	 * so a stage past 3 gets null.
	 */
	public static byte StartStage = 1;
	public static byte MaxStage = 3;
	public static final byte MAX_PASS_TIME = 5;
	/**
	 * Each STR_ID is an index into strRes for getStr; for example 25 and 26 give "ON" and "OFF",
	 * and 17 gives "Sound".
	 */
	public static final byte STR_ID_INTRO = 4;
	public static final byte STR_ID_SETUP = 3;
	public static final byte STR_ID_ABOUT = 8;
	public static final byte STR_ID_ABOUTMORE = 7;
	public static final byte STR_ID_PRESSCONTINUE = 11;
	public static final byte STR_ID_PASS = 15;
	public static final byte STR_ID_RETURN = 16;
	public static final byte STR_ID_AUDIO = 17;
	public static final byte STR_ID_WAITING = 18;
	public static final byte STR_ID_OK = 19;
	public static final byte STR_ID_WIN = 20;
	public static final byte STR_ID_INPUTNAME = 21;
	public static final byte STR_ID_OPEN = 25;
	public static final byte STR_ID_CLOSE = 26;
	/**
	 * At 100 ms per tick the game runs ten ticks per second.
	 */
	public static final int MILLIS_PER_TICK = 100;
	/**
	 * Each STRS_ID array lists strRes indexes for getStrs. STRS_ID_OPTION, for example, yields
	 * "Sound" and then the string at index 28.
	 */
	public static final byte[] STRS_ID_MAINMENU = new byte[]{0, 1, 2, 3, 4, 5};
	public static final byte[] STRS_ID_HELPTITLE = new byte[]{8, 9, 10};
	public static final byte[] STRS_ID_HELPMORE = new byte[]{12, 13, 14};
	public static final byte[] STRS_ID_OPTION = new byte[]{17, 28};
	public static int pow = 0;
	
	

	
	/*****************************************************Resource***********************************************/
	
	private static final String[] strRes = new String[]{	"Start",//0
		   "Continue",
		   "Rank",
		   "Option",
		   "Help",
		   "Exit",


		   "",

		   "Instruction:\nKey2: up\nKey8: down\nKey4: left\nKey6: right\nkey9: bomb\n\nZentrix is a professional company which deals in mobile games and other mobile products, you can find the best and cheapest games here which can make your game experience much more wonderful, each game is selected carefully by our professional staffs in order to make you satisfied. If you have any questions or suggestions, please login our website www.zentrix.example to find the answers or email us at support@zentrix.example, we will be always there and waiting for you!",
		   "",

	
		   "",
		   "",
		   "Press any key to continue",
		   "",
		   "",
		   "",
		   "Pass Stage",//15

		   "Return",
		   "Sound",
		   "Loading...",
		   "OK",
		   "Victory",
		   "Input Name",
		   "",
		   
		   "",
		   "",
		   "ON",
		   "OFF",
		   "",
		   ""};
	
			

	
	/**
	 * Plain array lookup with no range check: valid ids are 0 to 28, and any other value throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static final String getStr(int strID) {
		return strRes[strID];
	}
	
	/**
	 * Builds a new array on each call. Null input returns null, an empty id array returns an empty
	 * array, and every id must lie in 0 to 28.
	 */
	public static final String[] getStrs(byte[] arrStrID){
		if(arrStrID==null) return null;
		String[] tmpStrs=new String[arrStrID.length];
		for(int i=0;i<arrStrID.length;i++) tmpStrs[i]=strRes[arrStrID[i]];
		return tmpStrs;
	}
	
	
	/*****************************************************Stage & Team***********************************************/
	public static final short[][] StageMapData={
		{0,0,4,			0,		2,		0,		3},
		{0,0,4,			0,		5,		0,		7},
		{0,0,4,			0,		4,		141,	6}
		
		};
	

	/**
	 * 函数：返回指定关卡的队伍数据，关卡不存在时返回null
	 * 参数：当前关卡
	 */
	public static byte[][][] getTeamResAtStage(int stage){
		// Starting from null lets any stage outside 1 to 3 fall through the switch and return
		// null. Each call builds fresh arrays, so a caller may change them.
		byte[][][] team=null;
		switch(stage){
		case 1:
			// Each team is a list of rows. The first row holds a single value and each later row
			// holds three or four values. Stage 1 has 15 teams.
			team=new byte[][][]{
					{{5},{0,1,1},{1,1,2,2}},
					{{1},{1,2,3}},
					
					{{6},{2,1,2},{3,1,2,1},{4,1,4,2},{5,1,3,3},{6,1,5,4},{7,1,2,5} },
					{{2},{2,1,1}},
					{{1},{10,1,8}},
					
					{{6},{2,1,2},{3,1,2,1},{4,1,4,2},{5,1,3,3},{6,1,5,4},{7,1,2,5} },
					{{2},{8,2,1}},
					{{3},{0,2,4}},
					
					{{6},{2,1,2},{3,1,2,1},{4,1,4,2},{5,1,3,3},{6,1,5,4},{7,1,2,5} },
					{{4},{1,1,0}},
					
					{{6},{2,1,2},{3,1,2,1},{4,1,4,2},{5,1,3,3},{6,1,5,4},{7,1,2,5} },
					{{2},{5,1,3}},
					{{2},{7,1,4}},
					
					{{6},{2,1,2},{3,1,2,1},{4,1,4,2},{5,1,3,3},{6,1,5,4},{7,1,2,5} },
					{{5},{21,1,11}},
					};
			break;//team4stage1
		case 2:
			// Stage 2 has 11 teams in the same layout.
			team=new byte[][][]{
					{{3},{0,1,5}},
					{{2},{1,1,3}},
					{{2},{10,1,8}},
					{{2},{2,1,5},{3,1,2,1},{4,1,1,2},{5,1,0,3},{6,1,5,4},{7,1,2,5} },
					{{2},{0,1,4}},
					{{2},{0,1,4}},
					{{2},{10,1,8}},
					{{2},{2,1,1},{3,1,2,1},{4,1,5,2},{5,1,4,3},{6,1,1,4},{7,1,2,5} },
					{{2},{1,1,2}},
					{{2},{0,1,4}},
					{{5},{22,1,12}},
					};
			break;//team4stage2
		case 3:
			// Stage 3 has 12 teams in the same layout.
			team=new byte[][][]{
					{{3},{0,1,5}},
					{{1},{1,10,3}},
					{{2},{10,1,8}},
					{{3},{2,1,5},{3,1,2,1},{4,1,1,2},{5,1,3,3},{6,1,4,4},{7,1,5,5} },
					{{2},{0,1,4}},
					{{2},{8,1,1}},
					{{2},{0,10,4}},
					{{2},{10,1,8}},
					{{2},{2,1,4},{3,1,5,1},{4,1,1,2},{5,1,3,3},{6,1,2,4},{7,1,4,5}},
					{{2},{10,1,1}},
					{{2},{10,1,5}},
					{{5},{23,1,13}},
					};
			break;//team4stage3
		}
		return team;	
	}
	
	/******************************************************输出函数******************************************************************/
	
	public static void print(String src){
		// PRINT is a constant, so setting it false silences all output routed through this method.
		if(PRINT)
			System.out.println(src);
	}
	
	/************************************************************RecordStore***********************************************/
	/**
	 * 数据库读写操作
	 */
	public static final byte[] rwDOC(boolean isRead,byte[] doc,String rmsName){
		// A write with no data stops here. A read ignores doc.
		if(doc==null&&!isRead) return null;
		if(!isRead) try{
			// Deleting first means the reopened store is empty, so the write goes through
			// addRecord and gets record id 1. The exception when no store exists yet is ignored.
			RecordStore.deleteRecordStore(rmsName);
		}catch (Exception e) {
			
		}
		byte[] buf=null;
		try{
			// With createIfNecessary true, a read of a name that does not exist creates an empty
			// store and returns null.
			RecordStore recordStore=RecordStore.openRecordStore(rmsName, true);
			// On an empty store a read leaves buf null. The setRecord branch is reached on a write
			// only if the earlier delete failed and the old record is still there.
			if(recordStore.getNumRecords()==0){
				if(!isRead) 
					recordStore.addRecord(doc, 0, doc.length);
			}else{
				// The whole save lives in record 1 as one byte array.
				if(isRead) buf=recordStore.getRecord(1);
				else recordStore.setRecord(1, doc, 0, doc.length);
			}
			recordStore.closeRecordStore();
		}catch (Exception e) {
		}
		// buf is set only by a successful read, so a write always returns null. Any exception is
		// swallowed and also gives null.
		return buf;
	}
	
	/*****************************************************sin cos****************************************************/

	private static final short[] SIN_DATA_X10000={
		0,   175,   349,   524,   698,   872,  1045,  1219,
		1392,  1564,  1736,  1908,  2079,  2249,  2419,  2588,
		2756,  2924,  3090,  3255,  3420,  3584,  3746,  3907,
		4067,  4226,  4384,  4540,  4695,  4848,  5000,  5150,
		5299,  5446,  5592,  5736,  5878,  6018,  6156,  6293,
		6428,  6561,  6691,  6820,  6947,  7071,  7193,  7314,
		7431,  7547,  7660,  7771,  7880,  7986,  8090,  8192,
		8290,  8387,  8480,  8572,  8660,  8746,  8829,  8910,
		8988,  9063,  9135,  9205,  9272,  9336,  9397,  9455,
		9511,  9563,  9612,  9659,  9703,  9744,  9781,  9816,
		9848,  9877,  9902,  9925,  9945,  9962,  9976,  9986,
		9994,  9998,  10000,
		};
	
	/**
	 * The table holds sine times 10000 for 0 to 90 degrees, and the other quadrants reuse it by
	 * symmetry; sinX10000(30) is 5000.
	 */
	public static final short sinX10000( int degree )
	{
		// Only values above 360 are reduced, so 360 falls through to the last branch and gives 0.
		// Negative degrees are not reduced and must not be passed, since they index before the
		// table start.
		if( degree > 360 )
		{
			degree %= 360;
		}
		if( degree < 180 )
		{
			if( degree < 90 )
			{
				return SIN_DATA_X10000[degree];
			}
			// 90 to 179 mirrors around 90: 150 reads entry 30, giving 5000.
			return SIN_DATA_X10000[180 - degree];
		}
		else if( degree < 270 )
		{
			// 180 to 269 is the negated first quadrant: 210 gives -5000.
			return (short)-SIN_DATA_X10000[degree - 180];
		}
		// 270 to 360 mirrors and negates: 330 reads entry 30, giving -5000.
		return (short)-SIN_DATA_X10000[360 - degree];
	}
	
	/**
	 * Uses the sine table through cos(d) = sin(90 - d): 0 reads entry 90, giving 10000. The same
	 * range rules as sinX10000 apply.
	 */
	public static final short cosX10000( int degree )
	{
		if( degree > 360 )
		{
			degree %= 360;
		}
		if( degree < 180 )
		{
			if( degree < 90 )
			{
				return SIN_DATA_X10000[90 - degree];
			}
			// 120 reads entry 30 negated, giving -5000.
			return (short)-SIN_DATA_X10000[degree - 90];
		}
		else if( degree < 270 )
		{
			// 240 reads entry 30 negated, giving -5000.
			return (short)-SIN_DATA_X10000[270 - degree];
		}
		// 300 reads entry 30, giving 5000, and 360 reads entry 90, giving 10000.
		return SIN_DATA_X10000[degree - 270];
	}

}
