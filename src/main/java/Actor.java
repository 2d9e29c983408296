/*
 * Actor is the base for a drawable object: it keeps a 3D position cut to shorts, an active flag
 * that starts true, and four direction links, each a DefaultLink built for this object. isWithin
 * and getLinkToward use GraphicsUtil to measure a point against posX and posY, ignoring posZ.
 * getLinkToward picks one of the four links by the point's bearing. Subclasses supply draw.
 */
import javax.microedition.lcdui.Graphics;

public abstract class Actor {
    /** 三维坐标 */
	public short posX;
	public short posY;
	public short posZ;
	/** 自己的方向 */
	private int angle;
    public boolean active;

    /** 自己四面的可链接 */
    private GameObject eastLink;
    private GameObject westLink;
    private GameObject southLink;
    private GameObject northLink;
    
    public Actor(int x, int y, int z) {
        // Each cast keeps only the low 16 bits, so a coordinate outside -32768..32767 wraps.
        this.posX = (short)x;
        this.posY = (short)y;
        this.posZ = (short)z;
        this.active = true;
        /* 初始化四个方向的连接 */
        this.eastLink  = new DefaultLink(this);
        this.westLink  = new DefaultLink(this);
        this.southLink = new DefaultLink(this);
        this.northLink = new DefaultLink(this);
    }


    public abstract void draw(Graphics g);
    
    /** 判断指定点与自身的距离是否在 distance 之内 */
    public final boolean isWithin(int x, int y, int distance) {
        boolean within = false;
        // The test is inclusive: a point exactly distance away counts as within.
        if(GraphicsUtil.distance(this.posX, this.posY, x, y) <= distance) {
            within = true;
        }
        return within;
    }
    
    /** 根据指定点相对自身的方向取出对应的连接 */
    public final GameObject getLinkToward(int x, int y) {
        /* 计算指定点相对自身的角度 */
        this.angle = GraphicsUtil.angle(this.posX, this.posY, x, y);
        GameObject part = null;
        // The four branches are quarter turns centred on each direction and together cover every
        // int, so a link is always chosen; for example, 300 gives west and 315 gives north.
        if(this.angle >= 315 || this.angle < 45) {
            part = this.northLink;
        }else if(this.angle >= 45 && this.angle < 135) {
            part = this.eastLink;
        }else if(this.angle >= 135 && this.angle < 225) {
            part = this.southLink;
        }else if(this.angle >= 225 && this.angle < 315) {
            part = this.westLink;
        }
        return part;
    }   
    
    public final GameObject getEastLink()  { return this.eastLink;  }
    public final GameObject getSouthLink() { return this.southLink; }
    public final GameObject getNorthLink() { return this.northLink; }
    public final GameObject getWestLink()  { return this.westLink;  }
}
