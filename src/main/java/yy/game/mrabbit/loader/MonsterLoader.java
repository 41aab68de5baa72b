package yy.game.mrabbit.loader;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import app.codec.ObjectReader;
import yy.game.view.GameEngine;
import yy.game.mrabbit.config.SuggestionData;
import yy.game.mrabbit.block.CountedList;
import yy.game.mrabbit.block.LevelInfo;
import yy.game.mrabbit.block.ShopItem;

// 游戏元数据读取
public final class MonsterLoader {
  // 根据id读取数据
  public static LevelInfo load(int id) {
    LevelInfo level = new LevelInfo();
    InputStream in = null;
    String t = "" + id;
    try {
      in = GameEngine.context.getAssets().open("mo/" + t);
    } catch (IOException e) {
      e.printStackTrace();
    }
    Vector data = null;
    
    if (in == null) {
      return null;
    }
    try {
      data = (Vector) ObjectReader.readObject(in);
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      try {
        in.close();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    if (data == null) {
      return null;
    }
    level.id = ((Integer) data.get(0)).intValue();
    level.name = ((String) data.get(1));
    level.sceneName = ((String) data.get(2));
    level.iconName = ((String) data.get(3));
    level.starGoal = ((Integer) data.get(4)).intValue();
    level.widthTiles = ((Integer) data.get(5)).intValue();
    level.heightTiles = ((Integer) data.get(6)).intValue();
    Vector items = (Vector) data.get(7);
    level.spawns = new Vector();
    for (int i = 0; i < items.size(); i++) {
      // Each group is [count, list of monster Vectors]; monster Vectors are added as read.
      Vector sandwich = (Vector) items.get(i);
      CountedList row = new CountedList();
      row.count = ((Integer) sandwich.get(0)).intValue();
      row.items = new Vector();
      Vector monsters = (Vector) sandwich.get(1);
      for (int k = 0; k < monsters.size(); k++) {
        Vector monster = (Vector) monsters.get(k);
        row.items.add(monster);
      }
      level.spawns.add(row);
    }
    Vector exits = (Vector) data.get(8);
    level.exits = new Vector();
    for (int i = 0; i < exits.size(); i++) {
      // Each suggestion is [id, type, value, count, optional text].
      Vector t1 = (Vector) exits.get(i);
      SuggestionData ran = new SuggestionData();
      ran.id = ((Integer) t1.get(0)).intValue();
      ran.level = ((Integer) t1.get(1)).intValue();
      ran.size = ((Integer) t1.get(2)).intValue();
      ran.count = ((Integer) t1.get(3)).intValue();
      
      // 该元素可能缺失，失败时忽略
      try {
        ran.label = ((String) t1.get(4));
      } catch (Exception e) {
      }
      
      level.exits.add(ran);
    }
    Vector props = (Vector) data.get(9);
    level.props = new Vector();
    for (int i = 0; i < props.size(); i++) {
      // Each shop entry is [slot, label, remaining, type, amount, extra, cost, rate]; rate is any Number
      // (ObjectReader yields a Double).
      Vector prop = (Vector) props.get(i);
      ShopItem monster = new ShopItem();
      monster.slot = ((Integer) prop.get(0)).intValue();
      
      // 该元素可能缺失，失败时忽略
      try {
        monster.label = ((String) prop.get(1));
      } catch (Exception e) {
      }
      
      monster.remaining = ((Integer) prop.get(2)).intValue();
      monster.type = ((Integer) prop.get(3)).intValue();
      monster.amount = ((Integer) prop.get(4)).intValue();
      monster.extra = ((Integer) prop.get(5)).intValue();
      monster.cost = ((Integer) prop.get(6)).intValue();
      monster.rate = ((Number) prop.get(7)).floatValue();
      level.props.add(monster);
    }
    return level;
  }
}
