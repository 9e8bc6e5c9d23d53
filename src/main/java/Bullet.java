/*
 * A projectile whose position is kept in hundredths of a pixel. The constructor sets its hitbox
 * half-sizes by style and its velocity either from a fixed angle or aimed at the player. Each
 * frame, updata moves it and tests it against the enemies or the player, depending on who fired
 * it. It sets State to BULLET_STATE_NULL on a hit or when the bullet leaves the screen.
 */
import javax.microedition.lcdui.Graphics;

public class Bullet extends ObjectModel
{
	public short bulletAngle;
	public boolean isPlayerBullet;
	public Bullet(int x,int y,byte style,byte damage,int speed_X100,int angle,boolean isPlayer)
	{
		X_X100=x;
		Y_X100=y;
		isPlayerBullet=isPlayer;
		State=GameData.BULLET_STATE_MOVE;
		bulletAngle=(short)angle;
		getBulletSpeed(angle,speed_X100);
		Damage=damage;
		Style=style;
		// Styles not listed leave W_X100 and H_X100 at 0, so a hit then depends on the target's
		// size alone.
		switch(style)
		{
			case 11:
			case 3:
			case 4:
				W_X100=1000;
				H_X100=200;
			break;
			case 5:
				W_X100=400;
				H_X100=200;
			break;
			case 9:
				W_X100=300;
				H_X100=300;
			break;
			case 12:
				W_X100=500;
				H_X100=200;
			break;
			case 0:
				W_X100=500;
				H_X100=500;
			break;
			case 10:
			case 8:
			case 7:
			case 6:
				W_X100=400;
				H_X100=400;
			break;
			case 1:
				W_X100=800;
				H_X100=900;
			break;
			case 2:
				W_X100=700;
				H_X100=1200;
			break;
		}
	}
	public void drawObject(Graphics g, MyImage img)
	{
		img.drawMyImage(g,X_X100/100,Y_X100/100);
	}
	// angle为-1时追踪玩家
	private void getBulletSpeed(int angle,int speed_X100)
	{
		if(angle==-1)super.followObject(speed_X100,GameCore.playerUnit);
		else {
			// Trig values are scaled by 10000; e.g. speed 300 with a cosine of 5000 gives 150 per
			// frame.
			SpeedX_X100 = (short) (speed_X100	* GameData.cosX10000(angle) / 10000);
			SpeedY_X100 = (short) (speed_X100 * GameData.sinX10000(angle) / 10000);
		}
	}
	public boolean hitEnemys()
	{
		byte t=0;
		for(int i=0;i<GameCore.enemyUnits.length;i++)
		{
			if(GameCore.enemyUnits[i]!=null){
				if(GameCore.enemyUnits[i].State==GameData.UNIT_STATE_MOVE){
					if(super.hitObject(GameCore.enemyUnits[i])){
						State=GameData.BULLET_STATE_NULL;
						GameCore.enemyBeHurted(GameCore.enemyUnits[i],Damage);
						return true;
					}
				}
				t++;
			}
			// t counts the non-null slots seen so far, so the scan stops after gameEnemys occupied
			// entries.
			if(t>=GameCore.gameEnemys)break;
			
		}
		return false;
	}
	public boolean hitPlayer()
	{
		if(GameCore.playerUnit.State==GameData.UNIT_STATE_NULL||GameCore.playerUnit.State==GameData.UNIT_STATE_BURST)return false;
		if(super.hitObject(GameCore.playerUnit))
		{
			State=GameData.BULLET_STATE_NULL;
			if(GameCore.playerUnit.superTime==0)GameCore.playerBeHurted(this);
			return true;
		}
		else {
			return false;
		}
	}
	public void updata() {
		X_X100+=SpeedX_X100;
		Y_X100+=SpeedY_X100;
		if(isPlayerBullet)hitEnemys();
		else hitPlayer();
		if (outOfScreen()) {
			State = GameData.BULLET_STATE_NULL;
		}
	}
}
