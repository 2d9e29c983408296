/*
 * Projectiles copy their stats from the GameData ammo row found by id, with the row index shared
 * by the ammo arrays. spawn builds Bullet or Missile objects and registers them both in the static
 * active list and in the game scene. updateAll is meant to be called each tick: it moves every
 * projectile and removes the ones whose own end test passes, from both places. hitTargets applies
 * area damage around the current position, and anchorPoint picks a point on a box for subclasses
 * to use.
 */
import java.util.Vector;

/**
 * Base for bullets (kind 1) and missiles (kind 2). Stats are copied from the GameData row whose
 * ammoId entry matches the id. Live projectiles are held in the static active list.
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
  public byte side;
  public byte direction;
  private byte kind;
  private static Vector active = new Vector();
  
  public abstract void update();
  
  public abstract short[] getBox(int type);
  
  public abstract boolean collidesWith(short[] box);
  
  public abstract short[] getPosition();
  
  /**
   * id is the projectile id, bonus is added to the base damage, side is the owning
   * side and direction is the direction. spawn checks that the id exists before constructing.
   */
  public Projectile(int id, int bonus, byte side, int direction)
  {
    super.kind = 8;
    // The same index i is used across every ammo array, so the rows must line up. The id must also
    // exist in itemIds for the description lookup.
    int i = GameData.indexOfShort(GameData.ammoId, id);
    this.kind = GameData.ammoType[i];
    this.power = GameData.ammoLevel[i];
    this.damage = ((short)(GameData.ammoPower[i] + bonus));
    this.radius = GameData.ammoRange[i];
    this.name = GameData.ammoText[i];
    this.flags = GameData.ammoEffects[i];
    this.animation = AppState.loadEffect(GameData.effectIds[i]);
    this.spritePath = GameData.ammoBattleImage[i];
    this.description = GameData.itemDescriptions[GameData.indexOfShort(GameData.itemIds, id)];
    this.hitPower = GameData.ammoHitPower[i];
    this.side = side;
    this.direction = ((byte)direction);
  }
  
  public final void hitTargets()
  {
    if (this.radius > 0)
    {
      Entity[] entities = GameScene.entityList.entities;
      short[] position = getPosition();
      // The square is centred on the position with sides of length radius. For example, position
      // (100, 50) with radius 20 gives {90, 40, 20, 20}.
      short[] area = { (short)(position[0] - this.radius / 2), (short)(position[1] - this.radius / 2), this.radius, this.radius };
      for (int i = 0; (entities != null) && (i < entities.length); i++) {
        if (entities[i] != null)
        {
          if (entities[i].kind == 1)
          {
            Character unit = (Character)entities[i];
            // Only characters of a different faction take damage. Towers below are damaged
            // whatever their side.
            if ((GraphicsUtil.intersects(unit.getBox(2), area)) && (unit.faction != this.side))
            {
				unit.takeDamage(this.damage, position[0], position[1], this.hitPower, 0, null);
			}
          }
          else if (entities[i].kind == 12)
          {
            Trap trap = (Trap)entities[i];
            if (Trap.collides(trap, area)) {
			}
          }
          else if (entities[i].kind == 13)
          {
            MachineTower tower = (MachineTower)entities[i];
            if (GraphicsUtil.intersects(tower.getBox(2), area)) {
				tower.takeDamage(this.damage);
			}
          }
        }
      }
      // The shake runs whenever the radius is positive, even if nothing was hit.
      BattleLauncher.shake((byte)6, new byte[] { 3, -3, 2, -2, 1, -1, 1, -1 });
    }
  }
  
  public static void updateAll()
  {
    if (active.size() > 0)
    {
      int i = 0;
      // The index advances only when nothing is removed, because removeElement shifts later
      // elements down into slot i.
      while (i < active.size())
      {
        Projectile projectile = (Projectile)active.elementAt(i);
        projectile.update();
        if (projectile.collidesWith(projectile.getBox(1)))
        {
          AppState.releaseEffect(projectile.animation);
          active.removeElement(projectile);
          if (projectile.kind == 1) {
            AppState.gameScene.removeBullet(projectile);
          } else if (projectile.kind == 2) {
            AppState.gameScene.removeMissile(projectile);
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
   * box is {x, y, width, height}. Anchor codes 0 to 7 are bottom-centre, top-centre, left-middle,
   * right-middle, bottom-left, top-right, top-left and bottom-right; any other code gives (0, 0).
   * For example, box {10, 20, 30, 40} with anchor 0 gives (25, 60).
   */
  public static short[] anchorPoint(byte anchor, short[] box)
  {
    short x = 0;
    short y = 0;
    if (anchor == 0)
    {
      x = (short)(box[0] + box[2] / 2);
      y = (short)(box[1] + box[3]);
    }
    else if (anchor == 1)
    {
      x = (short)(box[0] + box[2] / 2);
      y = box[1];
    }
    else if (anchor == 2)
    {
      x = box[0];
      y = (short)(box[1] + box[3] / 2);
    }
    else if (anchor == 3)
    {
      x = (short)(box[0] + box[2]);
      y = (short)(box[1] + box[3] / 2);
    }
    else if (anchor == 4)
    {
      x = box[0];
      y = (short)(box[1] + box[3]);
    }
    else if (anchor == 5)
    {
      x = (short)(box[0] + box[2]);
      y = box[1];
    }
    else if (anchor == 6)
    {
      x = box[0];
      y = box[1];
    }
    else if (anchor == 7)
    {
      x = (short)(box[0] + box[2]);
      y = (short)(box[1] + box[3]);
    }
    return new short[] { x, y };
  }
  
  /**
   * An unknown id is only logged. Kind 1 builds Bullet objects, and kind 2 builds one
   * Missile.
   */
  public static void spawn(int id, int range, byte side, int bonus, int hitEffect, int x, int y, int angle, Entity shooter, Entity target)
  {
    short index = GameData.indexOfShort(GameData.ammoId, id);
    if (index >= 0)
    {
      byte type = GameData.ammoType[index];
      Projectile[] projectiles = null;
      if (type == 1)
      {
        if (hasFlagById(id, (byte)4))
        {
          // spread shot: seven bullets fanned out 5 apart around the aim
          projectiles = new Bullet[7];
          for (int i = 0; i < projectiles.length; i++) {
            // (length - 1) / 2 is 3, so the offsets are -3 to 3 steps of 5, giving angles from
            // angle - 15 to angle + 15.
            projectiles[i] = new Bullet(id, range, side, bonus, hitEffect, x, y, angle + (i - (projectiles.length - 1) / 2) * 5, shooter, target);
          }
        }
        else
        {
          projectiles = new Projectile[] { new Bullet(id, range, side, bonus, hitEffect, x, y, angle, shooter, target) };
        }
      }
      else if (type == 2) {
        projectiles = new Projectile[] { new Missile(id, range, side, bonus, x, y) };
      }
      for (int i = 0; (projectiles != null) && (i < projectiles.length); i++) {
        // A projectile is dropped at once if it already hits shooter's box 3 or meets its
        // own end test. shooter must be non-null.
        if ((!projectiles[i].collidesWith(shooter.getBox(3))) && (!projectiles[i].collidesWith(projectiles[i].getBox(1))))
        {
          active.addElement(projectiles[i]);
          if (type == 1) {
            AppState.gameScene.addBullet(projectiles[i]);
          } else if (type == 2) {
            AppState.gameScene.addMissile(projectiles[i]);
          }
        }
      }
    }
    else
    {
      System.out.println(new StringBuffer().append("不存在的弹药编号，错误码：").append(id).toString());
    }
  }
  
  public static void clearAll()
  {
    // Only the list is replaced. Projectiles already registered with the game scene are not
    // removed from it here.
    active = new Vector();
  }
  
  /**
   * True if any live projectile belongs to the hero's side.
   */
  public static boolean isOwnerPresent()
  {
    boolean found = false;
    for (short i = 0; i < active.size(); i = (short)(i + 1)) {
      // The scan stops at the first projectile whose side matches the player's faction.
      if (((Projectile)active.elementAt(i)).side == GameLoop.player.faction)
      {
        found = true;
        break;
      }
    }
    return found;
  }
  
  /**
   * The id is not checked here and must exist in ammoId.
   */
  public static boolean hasFlagById(int id, byte flag)
  {
    int i = GameData.indexOfShort(GameData.ammoId, id);
    return BoolParser.contains(GameData.ammoEffects[i], flag);
  }
  
  public static boolean hasFlag(byte[] flags, byte flag)
  {
    return BoolParser.contains(flags, flag);
  }
}
