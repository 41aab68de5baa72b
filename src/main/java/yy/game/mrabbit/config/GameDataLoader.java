/*
 * Builds the game's static data tables in memory: the block table in Block.blockTable, the
 * achievement list, the plant suggestions and the shop catalogue. The last three are public static
 * Vectors shared with the rest of the program. Each init method empties its target before
 * refilling it, so calling it again rebuilds that table instead of adding duplicates. Blocks link
 * to one another through linkId, and achievements and shop slots use block ids from that same
 * table. mergeShopItems lays configured stock and prices over the catalogue, so it needs
 * initBlocks and one of the two shop initialisers to have run first: it looks up block names and
 * image indices, and it matches items by slot against shopItems.
 */
package yy.game.mrabbit.config;

import java.util.Hashtable;
import java.util.Vector;

import app.ui.util.Logger;
import yy.game.mrabbit.block.Block;
import yy.game.mrabbit.block.LevelUnlock;
import yy.game.mrabbit.block.ShopItem;

/**
 * 游戏数据加载器
 * 负责初始化游戏数据（方块表、商店商品、建议、成就）
 */
public final class GameDataLoader {
    
    /** 种植建议列表 */
    public static Vector plants = new Vector();
    
    /** 商店商品列表 */
    public static Vector shopItems = new Vector();
    
    /** 成就列表 */
    public static Vector achievements = new Vector();
    
    /** 道具列表 */
    public static Vector props = new Vector();
    
    /**
     * 根据方块 ID 获取名称
     */
    private static String getBlockName(int blockId) {
        // The method returns null in two cases: when the table has not been built and when the id
        // has no entry. The int id is autoboxed to Integer, so it matches the keys that initBlocks
        // puts.
        if (Block.blockTable == null) {
            return null;
        }
        Block block = (Block) Block.blockTable.get(blockId);
        // In the table built by initBlocks, only ids 1 to 9, 34 and 35 carry a name. Ids such as
        // 0, 11 to 19, 101, or any unregistered slot give null here.
        return block != null ? block.name : null;
    }
    
    /**
     * 初始化成就数据
     * 包含建设成就、合成成就、建造成就、购买成就、商店成就和解锁成就
     */
    public static void initAchievements() {
        // Clearing first means a second call leaves the same 38 entries, ids 1 to 38 in ascending
        // order, rather than 76.
        achievements.clear();
        
        // 建设成就
        
        // 1. 营地建设完成 - 赢得20000分
        LevelUnlock achievement1 = new LevelUnlock();
        // For requiredType 1, the requiredValue is the score threshold written in the detail text.
        // The ten entries of this type rise from 20000 to 5000000.
        achievement1.id = 1;
        achievement1.label = "营地建设完成";
        achievement1.detail = "赢得20000分在单场游戏中";
        achievement1.requiredType = 1;
        achievement1.requiredValue = 20000;
        achievements.add(achievement1);
        
        // 2. 村落建设完成 - 赢得50000分
        LevelUnlock achievement2 = new LevelUnlock();
        achievement2.id = 2;
        achievement2.label = "村落建设完成";
        achievement2.detail = "赢得50000分在单场游戏中";
        achievement2.requiredType = 1;
        achievement2.requiredValue = 50000;
        achievements.add(achievement2);
        
        // 3. 农场建设完成 - 赢得100000分
        LevelUnlock achievement3 = new LevelUnlock();
        achievement3.id = 3;
        achievement3.label = "农场建设完成";
        achievement3.detail = "赢得100000分在单场游戏中";
        achievement3.requiredType = 1;
        achievement3.requiredValue = 100000;
        achievements.add(achievement3);
        
        // 4. 建成一个村庄 - 赢得300000分
        LevelUnlock achievement4 = new LevelUnlock();
        achievement4.id = 4;
        achievement4.label = "建成一个村庄";
        achievement4.detail = "赢得300000分在单场游戏中";
        achievement4.requiredType = 1;
        achievement4.requiredValue = 300000;
        achievements.add(achievement4);
        
        // 5. 建成一个城镇 - 赢得600000分
        LevelUnlock achievement5 = new LevelUnlock();
        achievement5.id = 5;
        achievement5.label = "建成一个城镇";
        achievement5.detail = "赢得600000分在单场游戏中";
        achievement5.requiredType = 1;
        achievement5.requiredValue = 600000;
        achievements.add(achievement5);
        
        // 6. 建成一个新城 - 赢得1000000分
        LevelUnlock achievement6 = new LevelUnlock();
        achievement6.id = 6;
        achievement6.label = "建成一个新城";
        achievement6.detail = "赢得1000000分在单场游戏中";
        achievement6.requiredType = 1;
        achievement6.requiredValue = 1000000;
        achievements.add(achievement6);
        
        // 7. 建成一个都市 - 赢得1500000分
        LevelUnlock achievement7 = new LevelUnlock();
        achievement7.id = 7;
        achievement7.label = "建成一个都市";
        achievement7.detail = "赢得1500000分在单场游戏中";
        achievement7.requiredType = 1;
        achievement7.requiredValue = 1500000;
        achievements.add(achievement7);
        
        // 8. 建成一个都会 - 赢得2000000分
        LevelUnlock achievement8 = new LevelUnlock();
        achievement8.id = 8;
        achievement8.label = "建成一个都会";
        achievement8.detail = "赢得2000000分在单场游戏中";
        achievement8.requiredType = 1;
        achievement8.requiredValue = 2000000;
        achievements.add(achievement8);
        
        // 9. 建成一个首都 - 赢得3000000分
        LevelUnlock achievement9 = new LevelUnlock();
        achievement9.id = 9;
        achievement9.label = "建成一个首都";
        achievement9.detail = "赢得3000000分在单场游戏中";
        achievement9.requiredType = 1;
        achievement9.requiredValue = 3000000;
        achievements.add(achievement9);
        
        // 10. 建成一个超级城市 - 赢得5000000分
        LevelUnlock achievement10 = new LevelUnlock();
        achievement10.id = 10;
        achievement10.label = "建成一个超级城市";
        achievement10.detail = "赢得5000000分在单场游戏中";
        achievement10.requiredType = 1;
        achievement10.requiredValue = 5000000;
        achievements.add(achievement10);
        
        // 11. 第一次亲密接触 - 第一次堵死一只兔子
        LevelUnlock achievement11 = new LevelUnlock();
        achievement11.id = 11;
        achievement11.label = "第一次亲密接触";
        achievement11.detail = "第一次堵死一只兔子";
        // For requiredType 2, the requiredValue is the number of rabbits in the detail text: 1
        // here, then 3, 5 and 10 in the next three entries.
        achievement11.requiredType = 2;
        achievement11.requiredValue = 1;
        achievements.add(achievement11);
        
        // 12. 三个火枪手 - 第一次三只兔子合成墓碑
        LevelUnlock achievement12 = new LevelUnlock();
        achievement12.id = 12;
        achievement12.label = "三个火枪手";
        achievement12.detail = "第一次三只兔子合成墓碑";
        achievement12.requiredType = 2;
        achievement12.requiredValue = 3;
        achievements.add(achievement12);
        
        // 13. 一网打尽 - 第一次五只兔子合成墓碑
        LevelUnlock achievement13 = new LevelUnlock();
        achievement13.id = 13;
        achievement13.label = "一网打尽";
        achievement13.detail = "第一次五只兔子合成墓碑";
        achievement13.requiredType = 2;
        achievement13.requiredValue = 5;
        achievements.add(achievement13);
        
        // 14. 原子弹 - 第一次十只兔子合成墓碑
        LevelUnlock achievement14 = new LevelUnlock();
        achievement14.id = 14;
        achievement14.label = "原子弹";
        achievement14.detail = "第一次十只兔子合成墓碑";
        achievement14.requiredType = 2;
        achievement14.requiredValue = 10;
        achievements.add(achievement14);
        
        // 15. 制皮师 - 第一次建造洋楼（方块 6）
        LevelUnlock achievement15 = new LevelUnlock();
        achievement15.id = 15;
        achievement15.label = "制皮师";
        achievement15.detail = "第一次建造洋楼";
        // For requiredType 6, the requiredValue is a block id from initBlocks. Here 6 is 洋楼, and
        // the next three entries use 7 别墅, 8 宫殿 and 9 城堡, which are consecutive links in the
        // linkId chain that starts at 小草.
        achievement15.requiredType = 6;
        achievement15.requiredValue = 6;
        achievements.add(achievement15);
        
        // 16. 小镇建筑师 - 第一次建造别墅（方块 7）
        LevelUnlock achievement16 = new LevelUnlock();
        achievement16.id = 16;
        achievement16.label = "小镇建筑师";
        achievement16.detail = "第一次建造别墅";
        achievement16.requiredType = 6;
        achievement16.requiredValue = 7;
        achievements.add(achievement16);
        
        // 17. 皇家建筑师 - 第一次建造宫殿（方块 8）
        LevelUnlock achievement17 = new LevelUnlock();
        achievement17.id = 17;
        achievement17.label = "皇家建筑师";
        achievement17.detail = "第一次建造宫殿";
        achievement17.requiredType = 6;
        achievement17.requiredValue = 8;
        achievements.add(achievement17);
        
        // 18. 巨匠 - 第一次建造城堡（方块 9）
        LevelUnlock achievement18 = new LevelUnlock();
        achievement18.id = 18;
        achievement18.label = "巨匠";
        achievement18.detail = "第一次建造城堡";
        achievement18.requiredType = 6;
        achievement18.requiredValue = 9;
        achievements.add(achievement18);
        
        // 19. 淘金者 - 第一次获得大宝箱并点击获得150金
        LevelUnlock achievement19 = new LevelUnlock();
        // The 150 coins in this detail text equal the coinReward of block 19 in initBlocks,
        // although this entry carries no value that refers to that block.
        achievement19.id = 19;
        achievement19.label = "淘金者";
        achievement19.detail = "第一次获得大宝箱并点击获得150金";
        // This entry sets neither requiredValue nor requiredCount, so both keep whatever LevelUnlock
        // starts them with.
        achievement19.requiredType = 7;
        achievements.add(achievement19);
        
        // 20. 爱心农夫 - 总计购买10个小草
        LevelUnlock achievement20 = new LevelUnlock();
        achievement20.id = 20;
        achievement20.label = "爱心农夫";
        achievement20.detail = "总计购买10个小草";
        // For requiredType 8 the requiredValue names the block and requiredCount holds the count from the
        // detail text, e.g. 10 purchases of block 1.
        achievement20.requiredType = 8;
        achievement20.requiredValue = 1;  // 小草的方块ID
        achievement20.requiredCount = 10;
        achievements.add(achievement20);
        
        // 21. 葵花仙子 - 总计购买15个向日葵
        LevelUnlock achievement21 = new LevelUnlock();
        achievement21.id = 21;
        achievement21.label = "葵花仙子";
        achievement21.detail = "总计购买15个向日葵";
        // The block ids 1 to 4 used by these four type 8 entries are the first four links of the
        // growth chain in initBlocks, and the block names there match the detail texts.
        achievement21.requiredType = 8;
        achievement21.requiredValue = 2;  // 向日葵的方块ID
        achievement21.requiredCount = 15;
        achievements.add(achievement21);
        
        // 22. 辛勤的园丁 - 总计购买20个小树
        LevelUnlock achievement22 = new LevelUnlock();
        achievement22.id = 22;
        achievement22.label = "辛勤的园丁";
        achievement22.detail = "总计购买20个小树";
        achievement22.requiredType = 8;
        achievement22.requiredValue = 3;  // 小树的方块ID
        achievement22.requiredCount = 20;
        achievements.add(achievement22);
        
        // 23. 钉子户 - 总计购买40个小房子
        LevelUnlock achievement23 = new LevelUnlock();
        achievement23.id = 23;
        achievement23.label = "钉子户";
        achievement23.detail = "总计购买40个小房子";
        achievement23.requiredType = 8;
        achievement23.requiredValue = 4;  // 小房子的方块ID
        achievement23.requiredCount = 40;
        achievements.add(achievement23);
        
        // 24. 陨石巫师 - 一局中地面造成10个水晶
        LevelUnlock achievement24 = new LevelUnlock();
        achievement24.id = 24;
        achievement24.label = "陨石巫师";
        achievement24.detail = "一局中地面造成10个水晶";
        achievement24.requiredType = 9;
        // 16 is a block id in Block.blockTable, the one 海洋之心 (34) links to. The requiredCount of 10 is the
        // count from the detail text.
        achievement24.requiredValue = 16;
        achievement24.requiredCount = 10;
        achievements.add(achievement24);
        
        // 25. 点金之手 - 总计使用30个海洋之心
        LevelUnlock achievement25 = new LevelUnlock();
        achievement25.id = 25;
        achievement25.label = "点金之手";
        achievement25.detail = "总计使用30个海洋之心";
        // Type 10 follows the same layout as type 8, with the block id in requiredValue and the
        // count in requiredCount.
        achievement25.requiredType = 10;
        achievement25.requiredValue = 34;  // 海洋之心的方块ID
        achievement25.requiredCount = 30;
        achievements.add(achievement25);
        
        // 26. 破坏之王 - 总计使用30个闪电
        LevelUnlock achievement26 = new LevelUnlock();
        achievement26.id = 26;
        achievement26.label = "破坏之王";
        achievement26.detail = "总计使用30个闪电";
        achievement26.requiredType = 10;
        // Block 35 (闪电) has linkId -1 in initBlocks, unlike 34, which links on to block 16.
        achievement26.requiredValue = 35;  // 闪电的方块ID
        achievement26.requiredCount = 30;
        achievements.add(achievement26);
        
        // 商店成就
        
        // 27. 交易新手 - 在商店购买累计500金币
        LevelUnlock achievement27 = new LevelUnlock();
        achievement27.id = 27;
        achievement27.label = "交易新手";
        achievement27.detail = "在商店购买总计500金币";
        // For requiredType 11, the requiredValue is the coin total named in the detail text. The
        // six entries of this type rise from 500 to 500000.
        achievement27.requiredType = 11;
        achievement27.requiredValue = 500;
        achievements.add(achievement27);
        
        // 28. 一掷千金 - 在商店购买累计5000金币
        LevelUnlock achievement28 = new LevelUnlock();
        achievement28.id = 28;
        achievement28.label = "一掷千金";
        achievement28.detail = "在商店购买总计5000金币";
        achievement28.requiredType = 11;
        achievement28.requiredValue = 5000;
        achievements.add(achievement28);
        
        // 29. 超级大款 - 在商店购买累计10000金币
        LevelUnlock achievement29 = new LevelUnlock();
        achievement29.id = 29;
        achievement29.label = "超级大款";
        achievement29.detail = "在商店购买总计10000金币";
        achievement29.requiredType = 11;
        achievement29.requiredValue = 10000;
        achievements.add(achievement29);
        
        // 30. 超级富翁 - 在商店购买累计50000金币
        LevelUnlock achievement30 = new LevelUnlock();
        achievement30.id = 30;
        achievement30.label = "超级富翁";
        achievement30.detail = "在商店购买总计50000金币";
        achievement30.requiredType = 11;
        achievement30.requiredValue = 50000;
        achievements.add(achievement30);
        
        // 31. 挥金如土 - 在商店购买累计100000金币
        LevelUnlock achievement31 = new LevelUnlock();
        achievement31.id = 31;
        achievement31.label = "挥金如土";
        achievement31.detail = "在商店购买总计100000金币";
        achievement31.requiredType = 11;
        achievement31.requiredValue = 100000;
        achievements.add(achievement31);
        
        // 32. 富二代 - 在商店购买累计500000金币
        LevelUnlock achievement32 = new LevelUnlock();
        achievement32.id = 32;
        achievement32.label = "富二代";
        achievement32.detail = "在商店购买总计500000金币";
        achievement32.requiredType = 11;
        achievement32.requiredValue = 500000;
        achievements.add(achievement32);
        
        // 解锁成就
        
        // 33. 解锁极寒之森 - 达到分数，并解锁极寒之森
        LevelUnlock achievement33 = new LevelUnlock();
        achievement33.id = 33;
        achievement33.label = "解锁极寒之森";
        achievement33.detail = "达到分数，并解锁极寒之森";
        // For requiredType 12, the requiredValue runs from 2 to 7 across these six entries in list
        // order. No entry of this type uses 1.
        achievement33.requiredType = 12;
        achievement33.requiredValue = 2;
        achievements.add(achievement33);
        
        // 34. 解锁彩虹之森 - 达到分数，并解锁彩虹之森
        LevelUnlock achievement34 = new LevelUnlock();
        achievement34.id = 34;
        achievement34.label = "解锁彩虹之森";
        achievement34.detail = "达到分数，并解锁彩虹之森";
        achievement34.requiredType = 12;
        achievement34.requiredValue = 3;
        achievements.add(achievement34);
        
        // 35. 解锁富豪之森 - 达到分数，并解锁富豪之森
        LevelUnlock achievement35 = new LevelUnlock();
        achievement35.id = 35;
        achievement35.label = "解锁富豪之森";
        achievement35.detail = "达到分数，并解锁富豪之森";
        achievement35.requiredType = 12;
        achievement35.requiredValue = 4;
        achievements.add(achievement35);
        
        // 36. 解锁荒芜之森 - 达到分数，并解锁荒芜之森
        LevelUnlock achievement36 = new LevelUnlock();
        achievement36.id = 36;
        achievement36.label = "解锁荒芜之森";
        achievement36.detail = "达到分数，并解锁荒芜之森";
        achievement36.requiredType = 12;
        achievement36.requiredValue = 5;
        achievements.add(achievement36);
        
        // 37. 解锁无坛之森 - 达到分数，并解锁无坛之森
        LevelUnlock achievement37 = new LevelUnlock();
        achievement37.id = 37;
        achievement37.label = "解锁无坛之森";
        achievement37.detail = "达到分数，并解锁无坛之森";
        achievement37.requiredType = 12;
        achievement37.requiredValue = 6;
        achievements.add(achievement37);
        
        // 38. 解锁诅咒之森 - 达到分数，并解锁诅咒之森
        LevelUnlock achievement38 = new LevelUnlock();
        achievement38.id = 38;
        achievement38.label = "解锁诅咒之森";
        achievement38.detail = "达到分数，并解锁诅咒之森";
        achievement38.requiredType = 12;
        achievement38.requiredValue = 7;
        achievements.add(achievement38);
    }
    
    /**
     * 类型映射
     * 根据方块 blockId（slot）映射到商品类型
     */
    private static int getItemType(int blockId) {
        // Some worked cases: slot 1 or 19 never enters the branch below and keeps 5, slot 36 gives
        // 3, slot 102 gives 4, and slot 30 gives -1 because it matches no branch.
        int type = 5;
        
        // Slots below 30 fall through with 5. From 30 up, 31–36 and the coin packs 101–103 have a
        // mapping; anything else gives -1. Slots 34 and 35 both yield 5, the same as the default.
        if (blockId >= 30) {
            if (blockId == 31) {
                // 体力购买
                type = 1;
            } else if (blockId == 32) {
                // 无限体力
                type = 7;
            } else if (blockId == 33) {
                // 合成配方
                type = 6;
            } else if (blockId == 34) {
                // 海洋之心
                type = 5;
            } else if (blockId == 35) {
                // 闪电
                type = 5;
            } else if (blockId == 36) {
                // 退后一步
                type = 3;
            } else if (blockId >= 101 && blockId <= 103) {
                // 金币
                type = 4;
            } else {
                // This branch is reached by slot 30, slots 37 to 100, and anything above 103.
                type = -1;
            }
        }
        
        // In initShopItems, each setup call passes as its second argument the same number this
        // method returns for that slot: 4 for 101 to 103, 1 for 31, 7 for 32, 3 for 36 and 6 for
        // 33.
        return type;
    }
    
    /**
     * 合并商店商品配置
     * 根据传入的商品列表，更新本地商品信息（配置覆盖本地数据）
     * 
     * @param items 配置的商品列表
     */
    public static void mergeShopItems(Vector items) {
        // A null list leaves shopItems untouched. An empty list also changes nothing, because both
        // loops are skipped.
        if (items == null) {
            return;
        }
        
        // localItems is the shared shopItems Vector, so updates below change the catalogue in
        // place. Catalogue items whose slot does not appear in the config keep their current
        // values.
        Vector localItems = shopItems;
        Vector newItems = new Vector();
        // This method needs Block.blockTable to exist when it reads image indices for new items,
        // so initBlocks has to run before it.
        Hashtable blockTable = Block.blockTable;
        
        // Each config item is matched by slot against the catalogue with a linear scan, so the
        // work grows with config size times catalogue size.
        for (int i = 0; i < items.size(); ++i) {
            ShopItem configItem = (ShopItem) items.get(i);
            boolean updated = false;
            
            for (int j = 0; j < localItems.size(); ++j) {
                ShopItem localItem = (ShopItem) localItems.get(j);
                
                // slot is the only matching key. The config's remaining, cost and rate never
                // decide whether an item matches.
                if (localItem.slot != configItem.slot) {
                    continue;
                }
                
                // 更新现有配置
                localItem.type = getItemType(localItem.slot);
                // The type is recomputed from the slot, so the config has no way to set it. The
                // label is only filled when it is missing, so a label already on the catalogue
                // item survives the merge.
                if (localItem.label == null) {
                    localItem.label = getBlockName(localItem.slot);
                }
                // These three fields are copied exactly as given, so the config overwrites them
                // even with zero or -1 values.
                localItem.remaining = configItem.remaining;
                localItem.cost = configItem.cost;
                localItem.rate = configItem.rate;
                
                updated = true;
                // break stops at the first catalogue item with this slot. If two config items
                // share a slot that already exists, the later one overwrites the values written by
                // the earlier one.
                break;
            }
            
            // Only config slots that are absent from the catalogue reach this branch.
            if (!updated) {
                // 新商品配置，创建并添加
                ShopItem newItem = new ShopItem();
                newItem.slot = configItem.slot;
                
                if (newItem.label == null) {
                    // getBlockName gives null for slots without a named block, such as the coin
                    // slots 101 to 103, so no name is filled in for them.
                    newItem.label = getBlockName(newItem.slot);
                }
                
                // A new slot such as 40 gets type -1 from getItemType, while a new slot 34 gets 5.
                newItem.type = getItemType(newItem.slot);
                newItem.remaining = configItem.remaining;
                newItem.cost = configItem.cost;
                newItem.rate = configItem.rate;
                
                // extra takes the block's imageIndex, so slot 34 gives 15 and slot 35 gives 16. A
                // slot with no block, such as 101, only produces the log line, and the item is
                // still added with extra left as constructed.
                Block block = (Block) blockTable.get(newItem.slot);
                if (block != null) {
                    newItem.extra = block.imageIndex;
                } else {
                    Logger.log("ERROR:设置配置的商店道具信息，检查方块错误");
                }
                
                // New items are held aside instead of being appended at once, so the inner scan
                // only compares against items that were in the catalogue before the merge. As a
                // result, two config items with the same new slot yield two separate catalogue
                // entries.
                newItems.add(newItem);
            }
        }
        
        // Appending after the loop keeps the existing catalogue order and places the new items at
        // the end, in config order.
        for (int i = 0; i < newItems.size(); ++i) {
            ShopItem item = (ShopItem) newItems.get(i);
            localItems.add(item);
        }
    }
    
    /**
     * 初始化建议数据
     */
    public static void initPlants() {
        // Emptying first lets the list be rebuilt on every call without duplicates.
        plants.removeAllElements();
        
        // 小草：60个
        SuggestionData plant1 = new SuggestionData();
        // The ids 1 to 3 equal the block ids of 小草, 向日葵 and 小树 in initBlocks, and the labels match
        // those blocks' names. The counts fall from 60 to 10 to 5 as the blocks rise in the chain,
        // and size is 0 for all three.
        plant1.id = 1;
        plant1.label = "小草";
        plant1.count = 60;
        plant1.size = 0;
        plants.add(plant1);
        
        // 向日葵：10个
        SuggestionData plant2 = new SuggestionData();
        plant2.id = 2;
        plant2.label = "向日葵";
        plant2.count = 10;
        plant2.size = 0;
        plants.add(plant2);
        
        // 小树：5个
        SuggestionData plant3 = new SuggestionData();
        plant3.id = 3;
        plant3.label = "小树";
        plant3.count = 5;
        plant3.size = 0;
        plants.add(plant3);
    }
    
    /**
     * 初始化方块表
     * 填充 Block.blockTable，包含所有方块及其升级关系和属性定义。
     */
    public static void initBlocks() {
        // When a Hashtable already exists it is cleared and reused rather than replaced, so any
        // reference taken earlier to Block.blockTable sees the rebuilt contents. Every key is the
        // Integer equal to that block's blockId.
        if (Block.blockTable == null) {
            Block.blockTable = new Hashtable();
        } else {
            Block.blockTable.clear();
        }
        
        {
            // Ids -3 to 0 carry no name, so getBlockName returns null for them. Of these four,
            // only -1 is alive, and only -2 (26) and 0 (0) have an image index other than -1.
            Block block = new Block();
            block.blockId = -3;
            block.imageIndex = -1;
            block.type = 0;
            block.mode = 0;
            block.linkId = -1;
            block.alive = false;
            Block.blockTable.put(-3, block);
        }
        
        {
            Block block = new Block();
            block.blockId = -2;
            block.imageIndex = 26;
            block.type = 0;
            block.mode = 0;
            block.linkId = -1;
            block.alive = false;
            Block.blockTable.put(-2, block);
        }
        
        {
            Block block = new Block();
            block.blockId = -1;
            block.imageIndex = -1;
            block.type = 0;
            block.mode = 0;
            block.linkId = -1;
            block.alive = true;
            Block.blockTable.put(-1, block);
        }
        
        // 空槽位
        {
            Block block = new Block();
            block.blockId = 0;
            block.imageIndex = 0;
            block.type = 0;
            block.mode = 0;
            block.linkId = -1;
            block.alive = false;
            Block.blockTable.put(0, block);
        }
        
        // 小草
        {
            // Blocks 1 to 9 form one chain through linkId: 1 to 2 to 3, and so on up to 9. For
            // each of 2 to 9, upgradedStage is twice baseStage (for example 20/40 for 向日葵 and
            // 100/200 for 小树), while 小草 has 5 for both.
            Block block = new Block();
            block.blockId = 1;
            block.name = "小草";
            block.imageIndex = 1;
            block.altImageIndex = 1;
            block.baseStage = 5;
            block.upgradedStage = 5;
            block.type = 1;
            block.mode = 0;
            block.linkId = 2;
            block.alive = false;
            Block.blockTable.put(1, block);
        }
        
        // 向日葵
        {
            Block block = new Block();
            block.blockId = 2;
            block.name = "向日葵";
            block.imageIndex = 2;
            block.altImageIndex = 25;
            block.baseStage = 20;
            block.upgradedStage = 40;
            block.type = 1;
            block.mode = 0;
            block.linkId = 3;
            block.alive = false;
            Block.blockTable.put(2, block);
        }
        
        // 小树
        {
            Block block = new Block();
            block.blockId = 3;
            block.name = "小树";
            block.imageIndex = 3;
            block.altImageIndex = 4;
            block.baseStage = 100;
            block.upgradedStage = 200;
            block.type = 1;
            block.mode = 0;
            block.linkId = 4;
            block.alive = false;
            Block.blockTable.put(3, block);
        }
        
        // 小房子
        {
            Block block = new Block();
            block.blockId = 4;
            block.name = "小房子";
            block.imageIndex = 5;
            block.altImageIndex = 27;
            block.baseStage = 500;
            block.upgradedStage = 1000;
            block.type = 1;
            block.mode = 0;
            block.linkId = 5;
            block.alive = false;
            Block.blockTable.put(4, block);
        }
        
        // 兔子屋
        {
            Block block = new Block();
            block.blockId = 5;
            block.name = "兔子屋";
            block.imageIndex = 6;
            block.altImageIndex = 28;
            block.baseStage = 1500;
            block.upgradedStage = 3000;
            block.type = 1;
            block.mode = 0;
            block.linkId = 6;
            block.alive = false;
            Block.blockTable.put(5, block);
        }
        
        // 洋楼
        {
            Block block = new Block();
            block.blockId = 6;
            block.name = "洋楼";
            block.imageIndex = 30;
            block.altImageIndex = 31;
            block.baseStage = 5000;
            block.upgradedStage = 10000;
            block.type = 1;
            block.mode = 0;
            block.linkId = 7;
            block.alive = false;
            Block.blockTable.put(6, block);
        }
        
        // 别墅
        {
            Block block = new Block();
            block.blockId = 7;
            block.name = "别墅";
            block.imageIndex = 7;
            block.altImageIndex = 29;
            block.baseStage = 20000;
            block.upgradedStage = 40000;
            block.type = 1;
            block.mode = 0;
            block.linkId = 8;
            block.alive = false;
            Block.blockTable.put(7, block);
        }
        
        // 宫殿
        {
            Block block = new Block();
            block.blockId = 8;
            block.name = "宫殿";
            block.imageIndex = 30;
            block.altImageIndex = 31;
            block.baseStage = 80000;
            block.upgradedStage = 160000;
            block.type = 1;
            block.mode = 0;
            block.linkId = 9;
            block.alive = false;
            Block.blockTable.put(8, block);
        }
        
        // 城堡
        {
            Block block = new Block();
            block.blockId = 9;
            block.name = "城堡";
            block.imageIndex = 34;
            block.altImageIndex = 35;
            block.baseStage = 320000;
            block.upgradedStage = 640000;
            // 城堡 ends the building chain. Its linkId of 0 leads to the empty-slot block rather
            // than to another building, and its type is 0, while each block from 1 to 8 has type
            // 1.
            block.type = 0;
            block.mode = 0;
            block.linkId = 0;
            block.alive = false;
            Block.blockTable.put(9, block);
        }
        
        {
            // Ids 11 and 12 are the only entries with idle and animation frame arrays, and
            // together with -1 they are the only ones set alive. Both link to 13, and they differ
            // in type (2 and 8), mode (1 and 2) and frames.
            Block block = new Block();
            block.blockId = 11;
            block.imageIndex = 8;
            block.frame = 8;
            
            // 待机帧
            block.idleFrames = new int[]{19, 22, 36, 37};
            // 动画帧
            block.animFrames = new int[]{22};
            
            block.baseStage = 20;
            block.type = 2;
            block.timer = 13;
            block.mode = 1;
            block.linkId = 13;
            block.alive = true;
            Block.blockTable.put(11, block);
        }
        
        {
            Block block = new Block();
            block.blockId = 12;
            block.imageIndex = 10;
            block.frame = 10;
            
            // 待机帧
            block.idleFrames = new int[]{20, 21};
            // 动画帧
            block.animFrames = new int[]{23, 24};
            
            block.baseStage = 20;
            block.type = 8;
            block.timer = 13;
            block.mode = 2;
            block.linkId = 13;
            block.alive = true;
            Block.blockTable.put(12, block);
        }
        
        {
            Block block = new Block();
            // Blocks 13 to 15 chain 13 to 14 to 15 to 18. Block 18 then links to 19, whose linkId
            // of -1 ends the chain. None of 11 to 19 has a name, so shop lookups on these ids give
            // no label.
            block.blockId = 13;
            block.imageIndex = 9;
            block.baseStage = 0;
            block.type = 1;
            block.mode = 0;
            block.linkId = 14;
            block.alive = false;
            Block.blockTable.put(13, block);
        }
        
        {
            Block block = new Block();
            block.blockId = 14;
            block.imageIndex = 11;
            block.baseStage = 0;
            block.type = 1;
            block.mode = 0;
            block.linkId = 15;
            block.alive = false;
            Block.blockTable.put(14, block);
        }
        
        {
            Block block = new Block();
            block.blockId = 15;
            block.imageIndex = 12;
            block.baseStage = 0;
            block.type = 1;
            block.mode = 0;
            block.linkId = 18;
            block.alive = false;
            Block.blockTable.put(15, block);
        }
        
        {
            Block block = new Block();
            // Block 16 is reached from 海洋之心 (34) through its linkId. It links to 17, which in turn
            // joins the other chain at 19.
            block.blockId = 16;
            block.imageIndex = 17;
            block.baseStage = 0;
            block.type = 1;
            block.mode = 0;
            block.linkId = 17;
            block.alive = false;
            Block.blockTable.put(16, block);
        }
        
        {
            Block block = new Block();
            block.blockId = 17;
            block.imageIndex = 18;
            block.baseStage = 0;
            block.type = 5;
            block.mode = 0;
            block.timer = 18;
            block.linkId = 19;
            block.alive = false;
            Block.blockTable.put(17, block);
        }
        
        {
            Block block = new Block();
            block.blockId = 18;
            block.imageIndex = 13;
            block.baseStage = 50;
            // Blocks 18 and 19 are the only ones with a coinReward, and each reward equals its
            // baseStage: 50 for 18 and 150 for 19.
            block.coinReward = 50;
            block.type = 6;
            block.mode = 0;
            block.linkId = 19;
            block.alive = false;
            Block.blockTable.put(18, block);
        }
        
        {
            Block block = new Block();
            block.blockId = 19;
            block.imageIndex = 14;
            block.baseStage = 150;
            block.coinReward = 150;
            block.type = 7;
            block.mode = 0;
            block.linkId = -1;
            block.alive = false;
            Block.blockTable.put(19, block);
        }
        
        // 海洋之心
        {
            Block block = new Block();
            // 海洋之心 and 闪电 use ids 34 and 35, the same numbers that getItemType maps to 5 and that
            // achievements 25 and 26 use as requiredValue. Ids 10 and 20 to 33 have no entry, so
            // get returns null for them.
            block.blockId = 34;
            block.name = "海洋之心";
            block.imageIndex = 15;
            block.baseStage = 150;
            block.type = 3;
            block.mode = 0;
            block.linkId = 16;
            block.alive = false;
            Block.blockTable.put(34, block);
        }
        
        // 闪电
        {
            Block block = new Block();
            block.blockId = 35;
            block.name = "闪电";
            block.imageIndex = 16;
            block.baseStage = 100;
            block.type = 4;
            block.mode = 0;
            // 闪电 has linkId -1, so unlike 海洋之心 it leads to no other block.
            block.linkId = -1;
            block.alive = false;
            Block.blockTable.put(35, block);
        }
    }
    
    /**
     * 初始化商店商品列表
     */
    public static void initShopItems() {
        // Clearing discards any items a previous merge appended. A later mergeShopItems therefore
        // starts again from this catalogue of seven items, in the order 101, 102, 103, 31, 32, 36,
        // 33.
        shopItems.clear();
        
        ShopItem item1 = new ShopItem();
        // The seven-argument setup calls pass a float sixth argument and an int seventh, while the
        // six-argument calls used for slots 31, 36 and 33 pass two ints after the label.
        item1.setup(101, 4, 4, "金币+1000", -1, 2.99F, 1000);
        // remaining is set to -1 after setup, replacing whatever setup left there. For matching
        // slots, a merge later overwrites it again with the configured value.
        item1.remaining = -1;
        shopItems.add(item1);
        
        ShopItem item2 = new ShopItem();
        item2.setup(102, 4, 4, "金币+10000 送1000", -1, 19.99F, 11000);
        item2.remaining = -1;
        shopItems.add(item2);
        
        ShopItem item3 = new ShopItem();
        item3.setup(103, 4, 4, "金币+20000 送5000", -1, 39.99F, 25000);
        item3.remaining = -1;
        shopItems.add(item3);
        
        ShopItem item4 = new ShopItem();
        item4.setup(31, 1, 3, "体力+200", 120, 200);
        item4.remaining = -1;
        shopItems.add(item4);
        
        ShopItem item5 = new ShopItem();
        item5.setup(32, 7, 3, "无限体力", -1, 8.0F, 0);
        item5.remaining = -1;
        shopItems.add(item5);
        
        ShopItem item6 = new ShopItem();
        item6.setup(36, 3, 1, "退后一步", 50, 0);
        // 退后一步 at slot 36 is the only item here whose remaining is not set after setup, so it
        // keeps whatever the constructor and setup leave.
        shopItems.add(item6);
        
        ShopItem item7 = new ShopItem();
        item7.setup(33, 6, 5, "合成配方", 1, 0);
        item7.remaining = -1;
        shopItems.add(item7);
    }
    
    /**
     * 初始化精简的商店商品列表（不含退后一步和合成配方）
     */
    public static void initBasicShopItems() {
        // Builds a five-item catalogue with the same first five slots as initShopItems, in the
        // same order, but without slots 36 and 33. Only some numeric arguments and coin labels
        // differ: slot 101 passes 0.99F instead of 2.99F, and slot 31 passes 1200 instead of 120.
        shopItems.clear();
        
        ShopItem item1 = new ShopItem();
        item1.setup(101, 4, 4, "金币+1000", -1, 0.99F, 1000);
        item1.remaining = -1;
        shopItems.add(item1);
        
        ShopItem item2 = new ShopItem();
        item2.setup(102, 4, 4, "金币+10000 送2000", -1, 9.99F, 12000);
        item2.remaining = -1;
        shopItems.add(item2);
        
        ShopItem item3 = new ShopItem();
        item3.setup(103, 4, 4, "金币+20000 送10000", -1, 19.99F, 30000);
        item3.remaining = -1;
        shopItems.add(item3);
        
        ShopItem item4 = new ShopItem();
        // While this smaller catalogue is active, a config entry for slot 36 or 33 finds no match
        // in mergeShopItems. It is appended as a new item with type 3 or 6 and, because neither id
        // has a block, no label and no image index.
        item4.setup(31, 1, 3, "体力+200", 1200, 200);
        item4.remaining = -1;
        shopItems.add(item4);
        
        ShopItem item5 = new ShopItem();
        item5.setup(32, 7, 3, "无限体力", -1, 8.0F, 0);
        item5.remaining = -1;
        shopItems.add(item5);
    }
}
