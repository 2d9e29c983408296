import javax.microedition.lcdui.Graphics;

/**
 * Everything on the current map (GameScene.entityList): the hero, characters, monsters, traps,
 * objects and exits, kept in drawing order (feet line, then sprite slot).
 */
public final class EntityList {
    public Entity[] entities;

    public void add(Entity e) {
        if (e == null) {
            return;
        }
        int n = this.entities == null ? 0 : this.entities.length;
        // An entity already present is not added again.
        for (int i = 0; i < n; i++) {
            if (this.entities[i] == e) {
                return;
            }
        }
        // Every add and remove builds a new array, so a loop over the old one is not disturbed.
        Entity[] list = new Entity[n + 1];
        if (n > 0) {
            System.arraycopy(this.entities, 0, list, 0, n);
        }
        list[n] = e;
        this.entities = list;
    }

    public void remove(Entity e) {
        int n = this.entities == null ? 0 : this.entities.length;
        for (int i = 0; i < n; i++) {
            if (this.entities[i] == e) {
                Entity[] list = new Entity[n - 1];
                System.arraycopy(this.entities, 0, list, 0, i);
                System.arraycopy(this.entities, i + 1, list, i, n - i - 1);
                this.entities = list;
                return;
            }
        }
    }

    public void clear() {
        // Leaves null, unlike removing the last entity, which leaves an empty array.
        this.entities = null;
    }

    /** Insertion sort by feet line: the list is nearly in order from frame to frame. */
    public void sort(Entity[] list) {
        for (int i = 1; list != null && i < list.length; i++) {
            Entity e = list[i];
            int j = i - 1;
            // The strict comparison keeps equal entities in their order, so the sort is stable.
            while (j >= 0 && before(e, list[j])) {
                list[j + 1] = list[j];
                j--;
            }
            list[j + 1] = e;
        }
    }

    private static boolean before(Entity a, Entity b) {
        if (a.posY != b.posY) {
            return a.posY < b.posY;
        }
        // Same feet line: lower sprite slot first; non-characters count as slot 0.
        int sa = a instanceof Character ? ((Character) a).spriteSlot : 0;
        int sb = b instanceof Character ? ((Character) b).spriteSlot : 0;
        return sa < sb;
    }

    /** Rebuilds what the scene derives from the list: the traps (kind 12), then the order. */
    public void refresh() {
        int n = 0;
        for (int i = 0; this.entities != null && i < this.entities.length; i++) {
            if (this.entities[i].kind == 12) {
                n++;
            }
        }
        // Counted first so the array fits exactly; null when there are none.
        Trap[] traps = n == 0 ? null : new Trap[n];
        n = 0;
        for (int i = 0; traps != null && i < this.entities.length; i++) {
            if (this.entities[i].kind == 12) {
                traps[n++] = (Trap) this.entities[i];
            }
        }
        GameScene.traps = traps;
        sort(this.entities);
    }

    /** Updates every entity but one (the hero, whom the scene updates itself) and the shots (kind 8, Projectile.updateAll moves them). */
    public void updateAll(Entity skip) {
        // Taken once, so entities added or removed during updates take effect next frame.
        Entity[] list = this.entities;
        for (int i = 0; list != null && i < list.length; i++) {
            if (list[i] != skip && list[i].kind != 8) {
                list[i].update();
            }
        }
    }

    public void renderAll(Graphics g) {
        Entity[] list = this.entities;
        // Sorted in place every frame, before drawing.
        sort(list);
        for (int i = 0; list != null && i < list.length; i++) {
            list[i].render(g);
        }
    }
}
