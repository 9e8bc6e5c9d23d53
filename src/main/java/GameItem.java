/*
 * A pickup that drifts across the screen, bouncing off the edges a limited number of times.
 * Touching the player applies its effect according to its style. Score items then freeze and show
 * their value for 10 frames before State becomes ITEM_STATE_NULL, while other items vanish at
 * once. returnTime serves both as the bounce budget and as that display countdown.
 */
import javax.microedition.lcdui.Graphics;

public class GameItem extends ObjectModel 
{	 
	int itemValue;
	/**
	 * Side mask passed to outOfScreen: 15 tests all four sides, 1 tests only the left.
	 */
	int itemOutSide;
	byte returnTime=0;
	public GameItem(int x,int y,int style,int value)
	{
		X_X100=x;
		Y_X100=y;
		itemOutSide=15;
		State=GameData.ITEM_STATE_MOVE;
		// Items spawned right of 88 px, half the 176 px width, start moving left.
		SpeedX_X100=(x>8800)?(short)-GameData.ITEM_SPEED:GameData.ITEM_SPEED;
		SpeedY_X100=(GameCore.getRandom()%2==0)?(short)-GameData.ITEM_SPEED:GameData.ITEM_SPEED;
		returnTime=GameData.ItemMaxReturnTime;
		itemValue=value;
		Style=(byte)style;
		switch(style)
		{
			// Score items drift left at 2 px per frame, never bounce and only expire past the left
			// edge.
			case GameData.ITEM_STYLE_BIGSCORE:
				W_X100=1000;
				H_X100=1000;
				SpeedX_X100=-200;
				SpeedY_X100=0;
				returnTime=0;
				itemOutSide=1;
			break;
			case GameData.ITEM_STYLE_SMALLSCORE:
				W_X100=1100;
				H_X100=2600;
				SpeedX_X100=-200;
				SpeedY_X100=0;
				returnTime=0;
				itemOutSide=1;
			break;
			case GameData.ITEM_STYLE_LVUP:
				W_X100=600;
				H_X100=600;
			break;
			case GameData.ITEM_STYLE_HP:
				W_X100=700;
				H_X100=700;
			break;
			case GameData.ITEM_STYLE_BOMB:
				W_X100=400;
				H_X100=700;
			break;
		}
	}
	public void drawObject(Graphics g, MyImage img)
	{
		if (State == GameData.ITEM_STATE_SHOW) {
			// 被拾取后显示得分数值，红黄闪烁
			g.setClip(0, 0, 176, 208);
			g.setColor((GameCore.ct % 2 == 0) ? 0xFF0000 : 0xFFFF00);
			g.drawString(String.valueOf(itemValue), X_X100  / 100, (Y_X100 - H_X100) / 100, Graphics.LEFT | Graphics.TOP);
		} else {
			img.drawMyImage(g, X_X100 / 100, Y_X100 / 100);
		}
	}
	private boolean hitPlayer()
	{
		if(GameCore.playerUnit.State==GameData.UNIT_STATE_NULL||GameCore.playerUnit.State==GameData.UNIT_STATE_BURST)return false;
		if(super.hitObject(GameCore.playerUnit))
		{
			switch(Style)
			{
				case GameData.ITEM_STYLE_LVUP:
					GameCore.playerUnit.bulletLevelUp();
				break;
				case GameData.ITEM_STYLE_HP:
					GameCore.playerUnit.unitHp+=itemValue;
					if(GameCore.playerUnit.unitHp>20)GameCore.playerUnit.unitHp=20;
					GameCore.backHp=(byte)GameCore.playerUnit.unitHp;
				break;
				case GameData.ITEM_STYLE_BOMB:
					if(GameCore.gameBombs<3)GameCore.gameBombs+=itemValue;
					else GameCore.gameBombs=3;
				break;
				case GameData.ITEM_STYLE_BIGSCORE:
				case GameData.ITEM_STYLE_SMALLSCORE:
					GameCore.gameScore+=itemValue;
				break;
			}
			return true;
		}
		return false;
	}
	public void updata() {
		if (State == GameData.ITEM_STATE_SHOW) {
			returnTime--;
			if (returnTime == 0)
				State = GameData.ITEM_STATE_NULL;
			return;
		}
		X_X100 += SpeedX_X100;
		Y_X100 += SpeedY_X100;
		// 在屏幕边缘反弹，次数由returnTime限定
		if (returnTime > 0) {
			// Each edge touched costs one bounce; the top and bottom tests use fixed 20 px and 10
			// px margins instead of H_X100.
			if (X_X100 - W_X100 <= 0)
			{
				SpeedX_X100=(short)Math.abs(SpeedX_X100);
				returnTime--;
			}
			if (X_X100 + W_X100 >= 17600)
			{
				SpeedX_X100=(short)-Math.abs(SpeedX_X100);
				returnTime--;
			}
			if (Y_X100 - 2000 <= 0)
			{
				SpeedY_X100=(short)Math.abs(SpeedY_X100);
				returnTime--;
			}
			if (Y_X100 + 1000 >= 20800)
			{
				SpeedY_X100=(short)-Math.abs(SpeedY_X100);
				returnTime--;
			}
		}
		if (hitPlayer()) {
			// Score items enter the show state, where updata returns early, so they cannot be
			// collected twice.
			if (Style != GameData.ITEM_STYLE_BIGSCORE && Style != GameData.ITEM_STYLE_SMALLSCORE)
				State = GameData.ITEM_STATE_NULL;
			else {
				State = GameData.ITEM_STATE_SHOW;
				returnTime = 10;
			}
		}
		if (outOfScreen(itemOutSide)) {
			State = GameData.ITEM_STATE_NULL;
		}
	}
}
