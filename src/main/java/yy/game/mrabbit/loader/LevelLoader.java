/*
 * Builds a LevelInfo from an asset named after the level id. ObjectReader decodes the asset into a
 * Vector of ten positional fields, which are copied into the LevelInfo, and the three list fields
 * become SpawnRule, SuggestionData and ShopItem objects. A failure to open or decode the asset
 * yields null. A malformed field inside decoded data is not caught and leaves load as a
 * ClassCastException or an index error. The only exceptions are the two optional labels.
 */
package yy.game.mrabbit.loader;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import app.codec.ObjectReader;
import yy.game.view.GameEngine;
import yy.game.mrabbit.config.SuggestionData;
import yy.game.mrabbit.block.SpawnRule;
import yy.game.mrabbit.block.LevelInfo;
import yy.game.mrabbit.block.ShopItem;

// 游戏元数据读取
public final class LevelLoader {
  // 根据id读取数据
  public static LevelInfo load(int id) {
    LevelInfo level = new LevelInfo();
    InputStream in = null;
    // The asset path is "mo/" followed by the id in decimal, e.g. id 12 opens mo/12.
    String fileName = "" + id;
    try {
      in = GameEngine.context.getAssets().open("mo/" + fileName);
    } catch (IOException e) {
      e.printStackTrace();
    }
    Vector data = null;
    
    // Open failures are only printed, so a missing asset shows up here as a stream that is still
    // null.
    if (in == null) {
      return null;
    }
    try {
      data = (Vector) ObjectReader.readObject(in);
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      // The stream is closed whether decoding succeeded or not; a failed decode leaves data null,
      // and the check below then returns null.
      try {
        in.close();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    if (data == null) {
      return null;
    }
    // Indexes 0 to 9 must hold exactly the types cast here, in this order; a field stored as
    // another type throws out of load.
    level.id = ((Integer) data.get(0)).intValue();
    level.name = ((String) data.get(1));
    level.sceneName = ((String) data.get(2));
    level.description = ((String) data.get(3));
    level.requiredLevel = ((Integer) data.get(4)).intValue();
    level.requiredScore = ((Integer) data.get(5)).intValue();
    level.heightTiles = ((Integer) data.get(6)).intValue();
    Vector spawns = (Vector) data.get(7);
    level.spawns = new Vector();
    for (int i = 0; i < spawns.size(); i++) {
      // Each group is [kind, list of item Vectors]; item Vectors are added as read.
      Vector group = (Vector) spawns.get(i);
      SpawnRule rule = new SpawnRule();
      rule.kind = ((Integer) group.get(0)).intValue();
      rule.items = new Vector();
      Vector choices = (Vector) group.get(1);
      for (int k = 0; k < choices.size(); k++) {
        Vector item = (Vector) choices.get(k);
        rule.items.add(item);
      }
      level.spawns.add(rule);
    }
    Vector plants = (Vector) data.get(8);
    level.plants = new Vector();
    for (int i = 0; i < plants.size(); i++) {
      // Each suggestion is [id, type, value, count, optional text].
      Vector entry = (Vector) plants.get(i);
      SuggestionData plant = new SuggestionData();
      plant.id = ((Integer) entry.get(0)).intValue();
      plant.level = ((Integer) entry.get(1)).intValue();
      plant.size = ((Integer) entry.get(2)).intValue();
      plant.count = ((Integer) entry.get(3)).intValue();
      
      // 该元素可能缺失，失败时忽略
      try {
        plant.label = ((String) entry.get(4));
      } catch (Exception e) {
      }
      
      level.plants.add(plant);
    }
    Vector shopItems = (Vector) data.get(9);
    level.shopItems = new Vector();
    for (int i = 0; i < shopItems.size(); i++) {
      // Each shop entry is [slot, label, remaining, type, amount, extra, cost, rate]; rate is any Number
      // (ObjectReader yields a Double).
      Vector prop = (Vector) shopItems.get(i);
      ShopItem item = new ShopItem();
      item.slot = ((Integer) prop.get(0)).intValue();
      
      // 该元素可能缺失，失败时忽略
      try {
        item.label = ((String) prop.get(1));
      } catch (Exception e) {
      }
      
      item.remaining = ((Integer) prop.get(2)).intValue();
      item.type = ((Integer) prop.get(3)).intValue();
      item.amount = ((Integer) prop.get(4)).intValue();
      item.extra = ((Integer) prop.get(5)).intValue();
      item.cost = ((Integer) prop.get(6)).intValue();
      item.rate = ((Number) prop.get(7)).floatValue();
      level.shopItems.add(item);
    }
    // spawns, plants and shopItems are always fresh Vectors, empty when the matching source list
    // is empty.
    return level;
  }
}
