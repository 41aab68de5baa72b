/*
 * Describes one shop item and carries out its purchase. apply either passes items with a set rate
 * to OrderSender, or, for coin-priced items, checks the GameDataStore coin balance, deducts the
 * cost, adds the same amount to score and applies the effect for the item's type. Types 3, 5 and 6
 * also post a MissionState to GameScene. Type 5 purchases count uses per slot in bonusCounters,
 * which can complete pending LevelUnlock tasks and save them.
 */
package yy.game.mrabbit.block;

import java.util.Vector;

import yy.game.mrabbit.config.GameDataLoader;
import yy.game.mrabbit.config.OrderSender;
import yy.game.mrabbit.gameplay.GameScene;
import yy.game.mrabbit.gameplay.MissionState;

public final class ShopItem {
  // 表示什么类型
  public int type;
  
  public String label;
  
  // 小于0就是没有限制
  public int remaining;
  
  // 增加的数量
  public int amount;
  
  public int extra;
  
  // 花费的金额
  public int cost = -1;
  
  // 如果==-1就表示没有设置
  public float rate = -1;
  
  public int slot;

  // 累计该编号的使用次数
  private static void countUse(int idx) {
    Vector res = GameDataStore.getInstance().bonusCounters;
    int size = res.size();
    boolean isContain = false;
    int n = 0;
    for (int i = 0; i < size; i++) {
      Vector data = (Vector) res.elementAt(i);
      if (((Integer) data.get(0)).intValue() == idx) {
        isContain = true;
        n = ((Integer) data.get(1)).intValue() + 1;
        data.set(1, n);
        break;
      }
    }
    if (!isContain) {
      Vector data = new Vector();
      data.add(idx);
      data.add(1);
      res.add(data);
      n = 1;
    }
    triggerTasks(idx, n);
  }

  // 更新任务进度
  private static void triggerTasks(int type, int n) {
    Vector unlocks = GameDataLoader.props;
    int size = unlocks.size();
    if (size > 0) {
      // 统计完成的任务
      Vector acts = new Vector();
      // Completed tasks are collected in acts and removed only after the scan, so the list being
      // indexed does not shift mid-loop.
      boolean isDirty = false;
      for (int i = 0; i < size; i++) {
        LevelUnlock data = (LevelUnlock) unlocks.get(i);
        // 任务當前未激活
        if (data.unlockState == 0) {
          // Only tasks with requiredType 8 and a requiredValue equal to the counted id complete
          // here, once n reaches requiredCount.
          if (data.requiredType == 8 && type == data.requiredValue) {
            // 完成了该任务
            if (n >= data.requiredCount) {
              data.unlockState = 1;
              GameScene.getInstance().addUnlock(data);
              acts.add(data);
              isDirty = true;
            }
          }
        }
      }
      // 删除完成的任务
      for (int i = 0; i < acts.size(); i++) {
        unlocks.remove(acts.get(i));
      }
      // 如果有完成就必须保存
      if (isDirty) {
        GameDataStore.getInstance().saveUnlocks();
      }
    }
  }

  /**
   * A remaining of 0 makes the call do nothing. A negative value means unlimited and is never
   * decremented, while 3 drops to 2 after a successful purchase. A rate other than -1 routes the
   * item to OrderSender, and only a positive rate sends anything.
   */
  public final void apply() {
    if (remaining != 0) {
      if (rate != -1) {
        if (rate > 0) {
          OrderSender.getInstance().send(this, label, label, "" + rate);
        }
      } else if (cost >= 0) {
        if (type == 1) {
          // With 50 coins and a cost of 30, the purchase leaves 20 coins and adds 30 to score.
          // With fewer coins than the cost, only a hint is shown and nothing changes.
          if (GameDataStore.getInstance().getCoins() >= cost) {
            GameDataStore.getInstance().addCoins(-cost);
            GameDataStore.getInstance().addScore(cost);
            GameDataStore.getInstance().energy += amount;
            // 计数如果有限制
            if (remaining > 0) remaining--;
          } else {
            GameScene.getInstance().showHint("没有足够的金币了！快去努力赚金币哟！");
          }
        }
        else if (type == 2) {
          // 已经到达上限了
          if (GameDataStore.getInstance().maxEnergy >= 1000) {
            // Returns with no hint and no charge once maxEnergy is 1000 or more.
            return;
          }
          if (GameDataStore.getInstance().getCoins() >= cost) {
            GameDataStore.getInstance().addCoins(-cost);
            GameDataStore.getInstance().addScore(cost);
            GameDataStore.getInstance().maxEnergy += amount;
            // 计数如果有限制
            if (remaining > 0) remaining--;
          } else {
            GameScene.getInstance().showHint("没有足够的金币了！快去努力赚金币哟！");
          }
        }
        if (type == 3) {
          if (GameDataStore.getInstance().getCoins() >= cost) {
            GameDataStore.getInstance().addCoins(-cost);
            GameDataStore.getInstance().addScore(cost);
            
            // Undoes on the scene's map view, then posts MSTATE_1082.
            GameDataStore.getInstance().undo(GameScene.getInstance().mapView);
            GameScene.getInstance().postState(MissionState.MSTATE_1082);
            
            // 计数如果有限制
            if (remaining > 0) remaining--;
          } else {
            GameScene.getInstance().showHint("没有足够的金币了！快去努力赚金币哟！");
          }
        }
        if (type == 5) {
          if (GameDataStore.getInstance().getCoins() >= cost) {
            GameDataStore.getInstance().addCoins(-cost);
            GameDataStore.getInstance().addScore(cost);
            // Clears the cursor block at slot to 0 and refreshes highlights, and the later
            // countUse may complete tasks keyed to this slot.
            GameScene.getInstance().mapView.cursor.setBlock(slot, 0);
            GameScene.getInstance().mapView.refreshHighlights();
            GameScene.getInstance().postState(MissionState.MSTATE_1082);
            countUse(slot);
            // 计数如果有限制
            if (remaining > 0) remaining--;
          } else {
            GameScene.getInstance().showHint("没有足够的金币了！快去努力赚金币哟！");
          }
        }
        if (type == 6) {
          if (GameDataStore.getInstance().getCoins() >= cost) {
            GameDataStore.getInstance().addCoins(-cost);
            GameDataStore.getInstance().addScore(cost);
            GameScene.getInstance().postState(MissionState.MSTATE_1071);
            // 计数如果有限制
            if (remaining > 0) remaining--;
          } else {
            GameScene.getInstance().showHint("没有足够的金币了！快去努力赚金币哟！");
          }
        }
      }
    }
  }

  public final void setup(int slot, int type, int val, String name, int cost, float rate,
      int remain) {
    this.slot = slot;
    this.type = type;
    extra = val;
    label = name;
    this.cost = cost;
    this.rate = rate;
    this.amount = remain;
  }

  public final void setup(int slot, int type, int val, String name, int cost, int remain) {
    // Passing -1 as rate makes apply take the coin-price path.
    setup(slot, type, val, name, cost, (float) -1, remain);
  }

  /**
   * True for types 1, 2, 4, 6 and 7; types 3 and 5 report false.
   */
  public final boolean isPaid() {
    return (type == 1 || type == 2 || type == 4 || type == 6 || type == 7);
  }
}
