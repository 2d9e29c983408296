/**
 * Keeps item stacks in stock as rows of {type, count}, with at most one row per type after
 * addItem.
 */
public final class ItemInventory extends GameLoop {    
    public static void addItem(int type,int count) {
		// Non-positive types are ignored, and stock stays unchanged.
		if(type<=0)return;
		// The returned index is used without a check, so type is expected to appear in
		// GameData.itemIds.
		int index=GameData.indexOfShort(GameData.itemIds, type);
		// A type-6 item is unpacked rather than stored: itemEffects[index][0] is added with the
		// amount in itemEffects[index][1], and the count passed in is not used.
		if(GameData.itemTypes[index]==6){
			addItem(GameData.itemEffects[index][0],GameData.itemEffects[index][1]);
			return;
		}else if(GameData.itemTypes[index]==7){
			short id=GameData.itemEffects[index][0];
			Effects.apply(Effects.find(id));
			return;
		}
		
        // The first add creates stock with a single {type, count} row.
        if (stock == null) {
            stock = new int[1][2];
            stock[0][0] = type;
            stock[0][1] = count;
        } else {
            boolean found = false;
            // An existing row of this type absorbs the count, so a type keeps one row after
            // adding.
            for (int i = 0; stock != null && i < stock.length; i++) {
                if (stock[i][0] == type) {
                    stock[i][1] += count;
                    found = true;
                    break;
                }
            }
            if (found == false) {
                // A new type grows stock by one row: with 2 rows, a 3-row array is made and the
                // old rows are copied into it.
                int[][] grown = new int[stock.length + 1][2];
                System.arraycopy(stock, 0, grown, 0, stock.length);
                grown[grown.length - 1][0] = type;
                grown[grown.length - 1][1] = count;
                stock = grown;
            }
        }
    }

	public static void removeItem(int type, int count) {
		if(stock==null)return;
		// The amount is taken from matching rows in order until it is used up: rows {5, 3} and {5,
		// 4} with count 5 leave the first at 0 and the second at 2.
		for (int i = 0; count > 0 && i < stock.length; i++) {
			if (stock[i][0] == type) {
				if (stock[i][1] >= count) {
					stock[i][1] -= count;
					count = 0;
				} else {
					count -= stock[i][1];
					stock[i][1] = 0;
				}
			}
		}
		// Rows are dropped from the end backwards so a removal never shifts a row still to be
		// checked; any row at zero or below goes, whatever its type.
		for (int i = stock.length - 1; i >= 0; i--) {
			if (stock[i][1] <= 0)
				stock = BoolParser.removeRow(stock, i);
		}
	}

	public static void removeItemType(int type) {
		if(stock==null)return;
		for (int i = 0; i < stock.length; i++) {
			if (stock[i][0] == type) {
				// Only the first row of this type is dropped.
				stock = BoolParser.removeRow(stock, i);
				return;
			}
		}
	}

	public static short countItem(int type) {
		short count = 0;
		// Every row of this type is summed, and the result is cut to a short.
		for (int i = 0; stock != null && i < stock.length; i++) {
			if (stock[i] != null) {
				if (stock[i][0] == type)
					count += stock[i][1];
			}
		}
		return count;
	}

	/** Use the item
    * return Handle return message
    * returning null该物未能成功使用
    */
    public static String useItem(int type, boolean showMessage) {
        // Returns null, consuming nothing, for invalid ids or stock not held.
        if (type <= 0 || countItem(type) <= 0)return null;
        String msg = null;
        // decrease turns false when the item does nothing, so a potion used at full value is kept.
        boolean decrease = true;

        int index = GameData.indexOfShort(GameData.itemIds, type);
        if (GameData.itemTypes[index] == 1) {
            if (GameData.itemEffects[index][0] == 1) {
            	// Healing happens only while stats[1] is below stats[0].
            	if (GameLoop.player.stats[1] < GameLoop.player.stats[0]) {
                    GameLoop.player.heal(GameData.itemEffects[index][1]);
                    msg = new StringBuffer().append("đời sống +").append(GameData.itemEffects[index][1]).toString();
                } else {
                    msg = "cuộc sống là đủ";
                    decrease = false;
                }
            } else if (GameData.itemEffects[index][0] == 2) {
            	if (GameLoop.player.stats[1] < GameLoop.player.stats[0]) {
            		GameLoop.player.heal(GameLoop.player.stats[0]);
                    msg = "Phục hồi máu ";
                } else {
                    msg = "cuộc sống là đủ";
                    decrease = false;
                }
            } else if (GameData.itemEffects[index][0] == 3) {
                // Energy is added only while stats[3] is below stats[2].
                if (GameLoop.player.stats[3] < GameLoop.player.stats[2]) {
                	GameLoop.player.addEnergy(GameData.itemEffects[index][1]);
                    msg = new StringBuffer().append("thể lực +").append(GameData.itemEffects[index][1]).toString();
                } else {
                    msg = "Thể chất đầy đủ";
                    decrease = false;
                }
            } else if (GameData.itemEffects[index][0] == 4) {
                GameLoop.player.startStatus(GameData.itemEffects[index][1]);
                msg = new StringBuffer().append(GameData.itemEffects[index][1]).append("秒内不消耗体力").toString();
            } else if (GameData.itemEffects[index][0] == 5) {
            	GameLoop.player.resetIdle();
                msg = "解毒";
            }
        } else if (GameData.itemTypes[index] == 2) {
            if (GameData.itemEffects[index][0] == 1) {
            	// Raising stats[0] also sets stats[1] to the new stats[0].
            	GameLoop.player.stats[0] += GameData.itemEffects[index][1];
            	GameLoop.player.stats[1] = GameLoop.player.stats[0];
                msg = new StringBuffer().append("giới hạn cuộc sống +").append(GameData.itemEffects[index][1]).toString();
            } else if (GameData.itemEffects[index][0] == 2) {
                GameLoop.player.stats[2] += GameData.itemEffects[index][1];
                msg = new StringBuffer().append("Giới hạn trên vật lý +").append(GameData.itemEffects[index][1]).toString();
            }
        }
        //使用完毕
        if (decrease) {
            // Exactly one unit is taken, through removeItem, which also drops an emptied row.
            removeItem(type, 1);
        }
        if (showMessage) {
            MessageBox.showLoading(msg);
        }
        return msg;
    }
}
