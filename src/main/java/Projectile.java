import java.util.Vector;

/**
 * Base for bullets (kind 1) and missiles (kind 2). Stats are copied from the GameData row whose
 * projectileIds entry matches the id. Live projectiles are held in the static active list.
 */
public abstract class Projectile
  extends Entity
{
  public byte power;
  public int damage;
  public short radius;
  public String name;
  public byte[] flags;
  private Effect animation;
  public String spritePath;
  public String description;
  public byte hitPower;
  public byte owner;
  public byte direction;
  private byte kind;
  private static Vector active = new Vector();
  
  public abstract void update();
  
  public abstract short[] getBox(int paramInt);
  
  public abstract boolean collidesWith(short[] paramArrayOfShort);
  
  public abstract short[] getPosition();
  
  /**
   * paramInt1 is the projectile id, paramInt2 is added to the base damage, paramByte is the owning
   * side and paramInt3 is the direction. spawn checks that the id exists before constructing.
   */
  public Projectile(int paramInt1, int paramInt2, byte paramByte, int paramInt3)
  {
    super.kind = 8;
    int i = GameData.indexOfShort(GameData.ammoId, paramInt1);
    this.kind = GameData.ammoType[i];
    this.power = GameData.ammoLevel[i];
    // The sum is cast to short, so totals above 32767 wrap.
    this.damage = ((short)(GameData.ammoPower[i] + paramInt2));
    this.radius = GameData.ammoRange[i];
    this.name = GameData.ammoText[i];
    this.flags = GameData.ammoEffects[i];
    this.animation = AppState.loadEffect((short)GameData.effectIds[i]);
    this.spritePath = GameData.ammoBattleImage[i];
    this.description = GameData.itemDescriptions[GameData.indexOfShort(GameData.itemIds, paramInt1)];
    this.hitPower = GameData.ammoName[i];
    this.owner = paramByte;
    this.direction = ((byte)paramInt3);
  }
  
  /**
   * Area damage applies only when radius > 0. The box is a radius-sized square centred on
   * getPosition(). For example, position (100,50) with radius 20 gives box (90,40,20,20).
   */
  public final void hitTargets()
  {
    if (this.radius > 0)
    {
      Entity[] arrayOfMachine = GameScene.party.entities;
      short[] arrayOfShort1 = getPosition();
      short[] arrayOfShort2 = { (short)(arrayOfShort1[0] - this.radius / 2), (short)(arrayOfShort1[1] - this.radius / 2), this.radius, this.radius };
      for (int i = 0; (arrayOfMachine != null) && (i < arrayOfMachine.length); i++) {
        if (arrayOfMachine[i] != null)
        {
          if (arrayOfMachine[i].kind == 1)
          {
            Character localUnit = (Character)arrayOfMachine[i];
            // Units on the projectile's own side are never hit.
            if ((BoolParser.intersects(localUnit.getBox(2), arrayOfShort2)) && (localUnit.faction != this.owner))
            {
				localUnit.takeDamage(this.damage, arrayOfShort1[0], arrayOfShort1[1], this.hitPower, 0, null);
			}
          }
          else if (arrayOfMachine[i].kind == 12)
          {
            Trap localBarrier = (Trap)arrayOfMachine[i];
            if (Trap.collides(localBarrier, arrayOfShort2)) {
			}
          }
          else if (arrayOfMachine[i].kind == 13)
          {
            MachineTower localr = (MachineTower)arrayOfMachine[i];
            if (BoolParser.intersects(localr.getBox(2), arrayOfShort2)) {
				localr.takeDamage(this.damage);
			}
          }
        }
      }
      // The shake runs whether or not anything was hit.
      BattleLauncher.shake((byte)6, new byte[] { 3, -3, 2, -2, 1, -1, 1, -1 });
    }
  }
  
  /**
   * When collidesWith(getBox(1)) is true, the projectile is finished. Its effect is released and
   * it is removed from active and from the scene list. i advances only when the element is kept,
   * because a removal shifts the later elements down.
   */
  public static void updateAll()
  {
    if (active.size() > 0)
    {
      int i = 0;
      while (i < active.size())
      {
        Projectile localBullet = (Projectile)active.elementAt(i);
        localBullet.update();
        if (localBullet.collidesWith(localBullet.getBox(1)))
        {
          AppState.releaseEffect(localBullet.animation);
          active.removeElement(localBullet);
          if (localBullet.kind == 1) {
            AppState.gameScene.removeBullet(localBullet);
          } else if (localBullet.kind == 2) {
            AppState.gameScene.removeMissile(localBullet);
          }
        }
        else
        {
          i++;
        }
      }
    }
  }
  
  /**
   * Returns a point on box {x,y,w,h}. 0 is bottom-centre, 1 top-centre, 2 left-middle, 3
   * right-middle, 4 bottom-left, 5 top-right, 6 top-left and 7 bottom-right. Any other value gives
   * (0,0). For example, box {10,20,30,40} with 0 gives (25,60).
   */
  public static short[] anchorPoint(byte paramByte, short[] paramArrayOfShort)
  {
    short s1 = 0;
    short s2 = 0;
    if (paramByte == 0)
    {
      s1 = (short)(paramArrayOfShort[0] + paramArrayOfShort[2] / 2);
      s2 = (short)(paramArrayOfShort[1] + paramArrayOfShort[3]);
    }
    else if (paramByte == 1)
    {
      s1 = (short)(paramArrayOfShort[0] + paramArrayOfShort[2] / 2);
      s2 = paramArrayOfShort[1];
    }
    else if (paramByte == 2)
    {
      s1 = paramArrayOfShort[0];
      s2 = (short)(paramArrayOfShort[1] + paramArrayOfShort[3] / 2);
    }
    else if (paramByte == 3)
    {
      s1 = (short)(paramArrayOfShort[0] + paramArrayOfShort[2]);
      s2 = (short)(paramArrayOfShort[1] + paramArrayOfShort[3] / 2);
    }
    else if (paramByte == 4)
    {
      s1 = paramArrayOfShort[0];
      s2 = (short)(paramArrayOfShort[1] + paramArrayOfShort[3]);
    }
    else if (paramByte == 5)
    {
      s1 = (short)(paramArrayOfShort[0] + paramArrayOfShort[2]);
      s2 = paramArrayOfShort[1];
    }
    else if (paramByte == 6)
    {
      s1 = paramArrayOfShort[0];
      s2 = paramArrayOfShort[1];
    }
    else if (paramByte == 7)
    {
      s1 = (short)(paramArrayOfShort[0] + paramArrayOfShort[2]);
      s2 = (short)(paramArrayOfShort[1] + paramArrayOfShort[3]);
    }
    return new short[] { s1, s2 };
  }
  
  /**
   * An unknown id is only logged. Kind 1 builds Bullet objects, and kind 2 builds one
   * Missile.
   */
  public static void spawn(int paramInt1, int paramInt2, byte paramByte, int paramInt3, int paramInt4, int paramInt5, int paramInt6, int paramInt7, Entity paramMachine1, Entity paramMachine2)
  {
    short s = GameData.indexOfShort(GameData.ammoId, paramInt1);
    if (s >= 0)
    {
      byte b = GameData.ammoType[s];
      Projectile[] arrayOfProjectile = null;
      if (b == 1)
      {
        if (hasFlagById(paramInt1, (byte)4))
        {
          // spread shot: seven bullets fanned out 5 apart around the aim
          arrayOfProjectile = new Bullet[7];
          for (int i = 0; i < arrayOfProjectile.length; i++) {
            arrayOfProjectile[i] = new Bullet(paramInt1, paramInt2, paramByte, paramInt3, paramInt4, paramInt5, paramInt6, paramInt7 + (i - (arrayOfProjectile.length - 1) / 2) * 5, paramMachine1, paramMachine2);
          }
        }
        else
        {
          arrayOfProjectile = new Projectile[] { new Bullet(paramInt1, paramInt2, paramByte, paramInt3, paramInt4, paramInt5, paramInt6, paramInt7, paramMachine1, paramMachine2) };
        }
      }
      else if (b == 2) {
        arrayOfProjectile = new Projectile[] { new Missile(paramInt1, paramInt2, paramByte, paramInt3, paramInt5, paramInt6) };
      }
      for (int i = 0; (arrayOfProjectile != null) && (i < arrayOfProjectile.length); i++) {
        // A projectile is dropped at once if it already hits paramMachine1's box 3 or meets its
        // own end test. paramMachine1 must be non-null.
        if ((!arrayOfProjectile[i].collidesWith(paramMachine1.getBox(3))) && (!arrayOfProjectile[i].collidesWith(arrayOfProjectile[i].getBox(1))))
        {
          active.addElement(arrayOfProjectile[i]);
          if (b == 1) {
            AppState.gameScene.addBullet(arrayOfProjectile[i]);
          } else if (b == 2) {
            AppState.gameScene.addMissile(arrayOfProjectile[i]);
          }
        }
      }
    }
    else
    {
      System.out.println(new StringBuffer().append("不存在的弹药编号，错误码：").append(paramInt1).toString());
    }
  }
  
  public static void clearAll()
  {
    active = new Vector();
  }
  
  /**
   * True if any live projectile belongs to the hero's side.
   */
  public static boolean isOwnerPresent()
  {
    boolean bool = false;
    for (short s = 0; s < active.size(); s = (short)(s + 1)) {
      if (((Projectile)active.elementAt(s)).owner == GameLoop.player.faction)
      {
        bool = true;
        break;
      }
    }
    return bool;
  }
  
  /**
   * The id is not checked here and must exist in projectileIds.
   */
  public static boolean hasFlagById(int paramInt, byte paramByte)
  {
    int i = GameData.indexOfShort(GameData.ammoId, paramInt);
    return BoolParser.containsByte(GameData.ammoEffects[i], paramByte);
  }
  
  public static boolean hasFlag(byte[] paramArrayOfByte, byte paramByte)
  {
    return BoolParser.containsByte(paramArrayOfByte, paramByte);
  }
}
