/**
 * Bullet style, damage and speed for one weapon; speed is scaled by 100.
 */
public class WeaponDataModel {
	public byte bulletStyle, bulletDamage;
	public short bulletSpeed_X100;
	public WeaponDataModel(byte style,byte damage,byte speed)
	{
		bulletStyle=style;
		bulletDamage=damage;
		bulletSpeed_X100=(short)(speed*100);
	}
}
