/*
 * Runs the 6x6 board of a merge game. onTouch queues a tapped [row, column] in pendingTouches.
 * update takes one entry per call and acts on that cell with the cursor block; after a placement
 * it deals the next block through tallyBoard, which moves the cursor to a free cell or ends the
 * game. cells, allCells and the occupied grid describe the same Block objects, and occupied must
 * be rebuilt by updateOccupancy after cells change, because draw picks tile frames from it.
 * Progress events complete pending LevelUnlock tasks from GameDataLoader.props, and at game over
 * the remaining blocks are scored and paid out as coins.
 */
package yy.game.mrabbit.board;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;
import java.util.Vector;

import app.ui.widget.base.BaseWidget;
import app.ui.widget.base.Callback;
import app.ui.widget.base.TouchEvent;
import app.ui.util.DrawUtil;
import app.ui.util.IntMath;
import app.ui.util.Logger;
import app.ui.util.SoundManager;
import app.anim.AnimationRenderer;
import app.cache.bitmap.BitmapCache;
import app.cache.predicate.Predicate;
import yy.game.mrabbit.block.Block;
import yy.game.mrabbit.block.SpawnRule;
import yy.game.mrabbit.block.GameDataStore;
import yy.game.mrabbit.block.LevelInfo;
import yy.game.mrabbit.block.LevelUnlock;
import yy.game.mrabbit.config.GameDataLoader;
import yy.game.mrabbit.config.GameSettings;
import yy.game.mrabbit.config.SuggestionData;
import yy.game.mrabbit.gameplay.GameScene;

/**
 * Board state is changed by update when it handles a queued tap, and by public methods such as
 * init, loadItems and resetGame; only pendingTouches is guarded by lock.
 */
public final class GameBoard extends BaseWidget
{
    /**
     * Shared by all boards. The first init creates it, seeded from the clock, and rollItemType
     * draws from it for each dealt block.
     */
    public static Random random;
    // Grid dimensions
    public static int cellWidth = 76;
    public static int cellHeight = 76;

    // Animation
    private boolean scaleGrowing;
    /**
     * Receives Boolean.TRUE from tryPlace when the game ends.
     */
    private Callback stateListener;
    /**
     * Queue of taps, each a two-element Vector of Integer row then column. onTouch appends and
     * update removes the first entry, both under lock, so taps made between frames are handled in
     * order, one per update.
     */
    private Vector pendingTouches;
    /**
     * Receives a two-element Vector [Boolean show, String text] from sendMessage; show false with
     * null text is sent at the start of every handled tap.
     */
    private Callback messageListener;
    /**
     * Moves made in one game; init and resetGame set it to 0, and the final score adds one point
     * per ten moves.
     */
    private int moveCount;

    // State
    public int level;

    // Game objects
    public Block[][] cells;     // [6][6] grid
    /**
     * The block in hand. Its row and column are the highlighted cell where the next action
     * applies; -1 in either hides it and marks a finished board.
     */
    public Block cursor;
    /**
     * The next block to deal; tallyBoard and spawnItem copy it into cursor and then roll a fresh
     * id for it.
     */
    public Block spareCell;
    /**
     * Set by tryPlace at game over. While set, taps are not queued, the pulse and scale animation
     * stops and draw skips the cursor outline.
     */
    public boolean gameOver;
    /**
     * Per-game merge counts by block id. These are separate from the persistent globalCounters.
     */
    public HashMap counts;

    // Occupied/blocked tracking
    private int[][] occupied;       // [6][6] occupancy grid
    /**
     * Holds the same Block objects as cells, added row by row in init, but draw re-sorts it on
     * every frame, so a position in it says nothing about a cell.
     */
    private Vector allCells;
    /**
     * Orders allCells for drawing; draw creates it on first use.
     */
    private Predicate drawComparator;

    // Selection
    private Vector selectedCells;
    /**
     * 0 while pulseTimer counts up, 1 while it counts down.
     */
    private byte pulseState;
    /**
     * Runs from 0 to 4 with cellWidth 76 and is passed to the drawFrame of every board block.
     */
    private int pulseTimer;
    /**
     * Cursor drawing scale, moving between about 0.9 and 1.0 in 0.01 steps; scaleGrowing starts
     * false, so the scale shrinks first.
     */
    private float scale = 1.0F;
    /**
     * Guards pendingTouches, which onTouch fills and update and resetGame drain.
     */
    private Object lock = new Object();

    public GameBoard()
    {
        // All setup happens in init, so a new board already has a dealt cursor block and a first
        // history entry.
        this.init();
    }

    /**
     * Runs after update clears a special block. Only block id 19 acts, and it completes every
     * pending task with requiredType 7, whatever its requiredValue. Tasks are collected first and
     * removed in a second loop, because removing from props while indexing forward would skip the
     * element after each removed one. The other task methods follow the same pattern and save
     * unlocks only when something changed.
     */
    private static void completeBonusTasks(int blockId)
    {
        if (blockId == 19)
        {
            Vector props = GameDataLoader.props;
            if (props.size() > 0)
            {
                Vector removed = new Vector<>();
                boolean changed = false;
                for (int i = 0; i < props.size(); i++)
                {
                    LevelUnlock task = (LevelUnlock) props.get(i);
                    if (task.unlockState == 0 && task.requiredType == 7)
                    {
                        task.unlockState = 1;
                        GameScene.getInstance().addUnlock(task);
                        removed.add(task);
                        changed = true;
                    }
                }
                for (int i = 0; i < removed.size(); i++)
                {
                    props.remove(removed.get(i));
                }
                if (changed)
                {
                    GameDataStore.getInstance().saveUnlocks();
                }
            }
        }
    }

    /**
     * Deals the next block and places the cursor, then scores the board only when tryPlace reports
     * game over. Every cell's id is counted: ids 4 to 9 give 10 points each, moves add one point
     * per ten, and ids 6, 7, 8 and 9 add a further 10, 20, 50 and 100 each. Example: two id 4
     * blocks, one id 6, one id 9 and 25 moves give 40 + 2 + 10 + 100 = 152 coins.
     */
    private void tallyBoard(int column, int row, Block[][] grid)
    {
        // A spare still at id 0 gets a rolled id before it is copied, so the cursor takes a rolled
        // id.
        if (this.spareCell.blockId == 0)
        {
            this.spareCell.setBlock(rollItemType(), 0);
        }
        this.cursor.copyFrom(this.spareCell);
        this.spareCell.setBlock(rollItemType(), 0);
        // The search starts at the cell that was just used, so the new cursor lands there if it is
        // still empty, or on the nearest empty cell.
        if (this.tryPlace(column, row, grid))
        {
            // Count the blocks of each id left on the board
            HashMap blockCounts = new HashMap<>();
            // Cells of every id are counted, -1 included, but only ids 4 to 9 are read below.
            for (int r = 0; r < this.cells.length; r++)
            {
                for (int c = 0; c < this.cells[r].length; c++)
                {
                    int id = this.cells[r][c].blockId;
                    if (blockCounts.containsKey(id))
                    {
                        int count = (Integer) blockCounts.get(id);
                        blockCounts.put(id, count + 1);
                    }
                    else
                    {
                        blockCounts.put(id, 1);
                    }
                }
            }
            int itemCount;
            if (blockCounts.containsKey(4))
            {
                itemCount = ((Integer) blockCounts.get(4)).intValue();
            }
            else
            {
                itemCount = 0;
            }
            if (blockCounts.containsKey(5))
            {
                itemCount += ((Integer) blockCounts.get(5)).intValue();
            }
            if (blockCounts.containsKey(6))
            {
                itemCount += ((Integer) blockCounts.get(6)).intValue();
            }
            if (blockCounts.containsKey(7))
            {
                itemCount += ((Integer) blockCounts.get(7)).intValue();
            }
            if (blockCounts.containsKey(8))
            {
                itemCount += ((Integer) blockCounts.get(8)).intValue();
            }
            if (blockCounts.containsKey(9))
            {
                itemCount += ((Integer) blockCounts.get(9)).intValue();
            }
            int itemScore = itemCount * 10;
            int moves = this.moveCount;
            int moveScore = moves / 10;
            int count6 = 0;
            if (blockCounts.containsKey(6))
            {
                count6 = (Integer) blockCounts.get(6);
            }
            int score6 = count6 * 10;
            int count7 = 0;
            if (blockCounts.containsKey(7))
            {
                count7 = (Integer) blockCounts.get(7);
            }
            int score7 = count7 * 20;
            int count8 = 0;
            if (blockCounts.containsKey(8))
            {
                count8 = (Integer) blockCounts.get(8);
            }
            int score8 = count8 * 50;
            int count9 = 0;
            if (blockCounts.containsKey(9))
            {
                count9 = (Integer) blockCounts.get(9);
            }
            int score9 = count9 * 100;
            int total = itemScore + moveScore + score6 + score7 + score8 + score9;
            GameDataStore.getInstance().addCoins(total);
            // The result panel gets the six counts followed by the six part scores, in the same
            // order of ids.
            GameScene.getInstance().resultPanel.setValues(itemCount, moves, count6, count7, count8, count9, itemScore, moveScore, score6, score7, score8, score9);
        }
    }

    private void sendMessage(boolean show, String text)
    {
        // Does nothing without a listener; the listener decides what to do with the show flag and
        // text.
        if (this.messageListener != null)
        {
            Vector args = new Vector<>();
            args.add(Boolean.valueOf(show));
            args.add(text);
            this.messageListener.onResult(args);
        }
    }

    // Finds the closest empty cell other than the given one; out receives row and column
    private static boolean findNearestEmpty(int startX, int startY, int[] out, Block[][] grid)
    {
        // Distance is Manhattan, |row - startY| + |column - startX|, and distance 0 is skipped so
        // the start cell itself never counts. Only a strictly smaller distance replaces the best,
        // so ties keep the first cell in row-major order. Example: from row 2, column 2, with
        // empty cells at (0,2) and (3,3), both at distance 2, the result is row 0, column 2.
        // Returns false and leaves out untouched when no other empty cell exists.
        boolean found = false;
        int bestRow = -1;
        int bestColumn = -1;
        int bestDistance = -1;
        for (int row = 0; row < grid.length; row++)
        {
            for (int column = 0; column < grid[row].length; column++)
            {
                if (grid[row][column].blockId == -1)
                {
                    int distance = Math.abs(row - startY) + Math.abs(column - startX);
                    if (distance > 0 && (bestDistance == -1 || distance < bestDistance))
                    {
                        bestRow = row;
                        bestColumn = column;
                        bestDistance = distance;
                    }
                }
            }
        }
        if (bestColumn != -1 && bestRow != -1)
        {
            out[0] = bestRow;
            out[1] = bestColumn;
            found = true;
        }
        return found;
    }

    /**
     * Bumps two tallies. The persistent one is the [id, count] pairs in globalCounters, and that
     * count feeds the type 10 tasks. The per-game one is counts, which is read by
     * completeMergeTasks at game over.
     */
    private void recordMerge(int blockId)
    {
        // Example: a pair [5, 3] becomes [5, 4] and completeCountTasks(5, 4) runs; an id not seen
        // before gets a new pair [id, 1]. The pairs are changed in place, and this method does not
        // save them.
        Vector records = GameDataStore.getInstance().globalCounters;
        int size = records.size();
        boolean found = false;
        int count = 0;
        for (int i = 0; i < size; i++)
        {
            Vector pair = (Vector) records.elementAt(i);
            if (((Integer) pair.get(0)).intValue() == blockId)
            {
                count = ((Integer) pair.get(1)).intValue() + 1;
                pair.set(1, count);
                found = true;
                break;
            }
        }
        if (!found)
        {
            Vector pair = new Vector<>();
            pair.add(Integer.valueOf(blockId));
            pair.add(Integer.valueOf(1));
            records.add(pair);
            count = 1;
        }
        // Keys are boxed Integer ids, the same key type that completeMergeTasks looks up.
        int total = this.counts.containsKey(Integer.valueOf(blockId)) ? ((Integer) this.counts.get(Integer.valueOf(blockId))).intValue() + 1 : 1;
        this.counts.put(blockId, total);
        completeCountTasks(blockId, count);
    }

    public static void mergePlants(Vector items)
    {
        // Rebuilds the spawn table with initPlants, then lays the given entries over it by id. A
        // match takes the item's count, and also its size unless that is -1; an unmatched id
        // becomes a new entry, with size 0 when the item's size is -1. A null list leaves the
        // table as initPlants left it. rollItemType reads count as a percent chance and size as a
        // minimum stage.
        GameDataLoader.initPlants();
        if (items != null)
        {
            Vector plants = GameDataLoader.plants;
            int size = items.size();
            // plantCount is taken before anything is added, and new entries wait in added until
            // the loop ends, so items are matched only against the initialised table; two items
            // with the same new id give two entries.
            int plantCount = plants.size();
            Vector added = new Vector<>();
            for (int i = 0; i < size; i++)
            {
                SuggestionData item = (SuggestionData) items.get(i);
                boolean found = false;
                for (int j = 0; j < plantCount; j++)
                {
                    SuggestionData plant = (SuggestionData) plants.get(j);
                    if (plant.id == item.id)
                    {
                        plant.count = item.count;
                        if (item.size != -1)
                        {
                            plant.size = item.size;
                        }
                        found = true;
                        break;
                    }
                }
                if (!found)
                {
                    SuggestionData plant = new SuggestionData();
                    plant.id = item.id;
                    plant.count = item.count;
                    if (item.size == -1)
                    {
                        plant.size = 0;
                    }
                    else
                    {
                        plant.size = item.size;
                    }
                    added.add(plant);
                }
            }
            for (int i = 0; i < added.size(); i++)
            {
                plants.add(added.get(i));
            }
        }
    }

    // Moves the cursor to a free cell; returns true when the board is finished
    private boolean tryPlace(int column, int row, Block[][] grid)
    {
        int[] position = new int[2];
        boolean found;
        // The search tries the start cell if it is empty, then the nearest other empty cell. When
        // the board has no empty cell, the fallbacks below run in turn, and only the last one ends
        // the game.
        if (grid[row][column].blockId == -1)
        {
            found = true;
        }
        else
        {
            found = false;
        }
        if (!found)
        {
            found = findNearestEmpty(column, row, position, grid);
        }
        else
        {
            position[0] = row;
            position[1] = column;
        }
        if (!found)
        {
            // When Block.upgradeAll returns true, occupancy is rebuilt and the search is retried
            // once from the same start.
            if (Block.upgradeAll(this.cells))
            {
                this.updateOccupancy();
                if (findNearestEmpty(column, row, position, grid))
                {
                    this.cursor.column = position[1];
                    this.cursor.row = position[0];
                    return false;
                }
            }
            // findEmptyWarehouse, like findSpecialBlock below, fills position as row then column.
            // In these fallback branches the game goes on, and a hint is sent through sendMessage.
            if (Block.findEmptyWarehouse(this.cells, position))
            {
                this.cursor.column = position[1];
                this.cursor.row = position[0];
                this.sendMessage(true, "\u6e38\u620f\u8fd8\u6ca1\u6709\u7ed3\u675f\u54e6\uff01\u628a\u9053\u5177\u653e\u5230\u4ed3\u5e93\u4e0a\u9762\uff01");
            }
            else if (this.cursor.isFixed())
            {
                this.sendMessage(true, "\u6e38\u620f\u8fd8\u6ca1\u6709\u7ed3\u675f\u54e6\uff01\u7528\u70b8\u5f39\u70b8\u5427\uff01");
            }
            else
            {
                if (!Block.findSpecialBlock(this.cells, position))
                {
                    // Game over. The cursor is hidden at -1,-1 and the state listener is told.
                    // Tasks of requiredType 1 whose requiredValue the stored stage has reached are
                    // completed, then the per-game type 9 tasks. gameOver is set before GameScene
                    // shows its panel, and the true result makes tallyBoard score the board.
                    this.cursor.column = -1;
                    this.cursor.row = -1;
                    if (this.stateListener != null)
                    {
                        this.stateListener.onResult(Boolean.TRUE);
                    }
                    Vector props = GameDataLoader.props;
                    Vector removed = new Vector<>();
                    int stage = GameDataStore.getInstance().stage;
                    boolean changed = false;
                    for (int i = 0; i < props.size(); i++)
                    {
                        LevelUnlock task = (LevelUnlock) props.get(i);
                        if (task.unlockState == 0 && task.requiredType == 1 && stage >= task.requiredValue)
                        {
                            task.unlockState = 1;
                            GameScene.getInstance().addUnlock(task);
                            removed.add(task);
                            changed = true;
                        }
                    }
                    for (int i = 0; i < removed.size(); i++)
                    {
                        props.remove(removed.get(i));
                    }
                    if (changed)
                    {
                        GameDataStore.getInstance().saveUnlocks();
                    }
                    this.completeMergeTasks();
                    this.gameOver = true;
                    GameScene.getInstance().showGameOver();
                    return true;
                }
                this.cursor.column = position[1];
                this.cursor.row = position[0];
                this.sendMessage(true, "\u6e38\u620f\u8fd8\u6ca1\u6709\u7ed3\u675f\u54e6\uff01\u62ff\u8d77\u5b9d\u7bb1\u53ef\u4ee5\u83b7\u5f97\u5956\u52b1\uff01");
            }
        }
        else
        {
            this.cursor.column = position[1];
            this.cursor.row = position[0];
        }
        // Every path that leaves a playable board returns false.
        return false;
    }

    private static void completeTasksByTarget(int levelId)
    {
        // Completes pending type 12 tasks whose requiredValue equals the given id;
        // updateLevelProgress calls this once for each level entry it unlocks.
        Vector props = GameDataLoader.props;
        if (props.size() > 0)
        {
            Vector removed = new Vector<>();
            boolean changed = false;
            for (int i = 0; i < props.size(); i++)
            {
                LevelUnlock task = (LevelUnlock) props.get(i);
                if (task.unlockState == 0 && task.requiredType == 12 && levelId == task.requiredValue)
                {
                    task.unlockState = 1;
                    GameScene.getInstance().addUnlock(task);
                    removed.add(task);
                    changed = true;
                }
            }
            for (int i = 0; i < removed.size(); i++)
            {
                props.remove(removed.get(i));
            }
            if (changed)
            {
                GameDataStore.getInstance().saveUnlocks();
            }
        }
    }

    public static void replaceShopItems(Vector records)
    {
        // The shop items are initialised first and the given records are merged afterwards.
        GameDataLoader.initShopItems();
        GameDataLoader.mergeShopItems(records);
    }

    /**
     * Type 10 tasks: the block id must equal requiredValue and the persistent merge count must
     * reach requiredCount.
     */
    private static void completeCountTasks(int blockId, int count)
    {
        // count is the lifetime total from globalCounters, so a task can complete in a later game
        // than the one where the tally began.
        Vector props = GameDataLoader.props;
        if (props.size() > 0)
        {
            Vector removed = new Vector<>();
            boolean changed = false;
            for (int i = 0; i < props.size(); i++)
            {
                LevelUnlock task = (LevelUnlock) props.get(i);
                if (task.unlockState == 0 && task.requiredType == 10 && blockId == task.requiredValue && count >= task.requiredCount)
                {
                    task.unlockState = 1;
                    GameScene.getInstance().addUnlock(task);
                    removed.add(task);
                    changed = true;
                }
            }
            for (int i = 0; i < removed.size(); i++)
            {
                props.remove(removed.get(i));
            }
            if (changed)
            {
                GameDataStore.getInstance().saveUnlocks();
            }
        }
    }

    // Collects the cells the cursor block would merge with; fewer than two means nothing to show
    private void updateHighlights()
    {
        this.selectedCells.removeAllElements();
        // checkUpgrade is given the cursor block at the cursor's own cell, so the preview treats
        // the block as placed there and fills selectedCells with the blocks involved. With one
        // entry or none there is no merge to show, so a lone entry has its slideDir reset to 0 and
        // the list is emptied.
        Block.checkUpgrade(this.cursor, this.cells, this.cursor.row, this.cursor.column, this.selectedCells);
        if (this.selectedCells.size() <= 1)
        {
            Iterator iterator = this.selectedCells.iterator();
            while (iterator.hasNext())
            {
                ((Block) iterator.next()).slideDir = 0;
            }
            this.selectedCells.removeAllElements();
        }
    }

    private static int rollItemType()
    {
        // Walks the spawn table in order and returns the id of the first entry whose size (minimum
        // stage) has been reached and whose count succeeds as a percent chance on a roll of 1 to
        // 100; 1 is the fallback. Later entries get a turn only when earlier ones fail, so their
        // real chance is lower. Example: at stage 3 with entries (id 2, count 30, size 0) and (id
        // 3, count 10, size 5), id 2 comes 30% of the time, id 3 is skipped, and 1 comes
        // otherwise.
        Vector plants = GameDataLoader.plants;
        int stage = GameDataStore.getInstance().stage;
        for (SuggestionData plant : (Vector<SuggestionData>) plants)
        {
            if (stage >= plant.size && random.nextInt(100) + 1 <= plant.count)
            {
                return plant.id;
            }
        }
        return 1;
    }

    private void updateLevelProgress()
    {
        // Stores the reached stage as this level's progress in the levels entry at index level -
        // 1. Progress only goes up: stage 40 over progress 30 is saved, but stage 20 is not. A
        // null list or an index outside it changes no progress.
        int stage = GameDataStore.getInstance().stage;
        GameDataStore store = GameDataStore.getInstance();
        int index = this.level - 1;
        boolean changed;
        if (store.levels == null)
        {
            changed = false;
        }
        else if (index >= 0 && index < store.levels.size())
        {
            LevelInfo info = (LevelInfo) store.levels.get(index);
            if (stage > info.progress)
            {
                info.progress = stage;
                changed = true;
            }
            else
            {
                changed = false;
            }
        }
        else
        {
            changed = false;
        }
        Vector unlockedIds = new Vector<>();
        Vector levels = GameDataStore.getInstance().levels;
        if (levels != null)
        {
            for (int i = 0; i < levels.size(); i++)
            {
                LevelInfo info = (LevelInfo) levels.get(i);
                // Entries tied to this level clear their locked flag once stage reaches
                // requiredScore. Each such id then runs the type 12 tasks below, after
                // saveLevelStates.
                if (info.locked && info.requiredLevel == this.level && stage >= info.requiredScore)
                {
                    info.locked = false;
                    unlockedIds.add(Integer.valueOf(info.id));
                    changed = true;
                }
            }
        }
        // One saveLevelStates call covers both the progress change and any unlocks.
        if (changed)
        {
            GameDataStore.getInstance().saveLevelStates();
        }
        if (unlockedIds.size() > 0)
        {
            for (int i = 0; i < unlockedIds.size(); i++)
            {
                completeTasksByTarget(((Integer) unlockedIds.get(i)).intValue());
            }
        }
    }

    /**
     * Type 9 tasks: the per-game count of block id requiredValue must reach requiredCount.
     */
    private void completeMergeTasks()
    {
        Vector props = GameDataLoader.props;
        Vector removed = new Vector<>();
        HashMap counts = this.counts;
        boolean changed = false;
        for (int i = 0; i < props.size(); i++)
        {
            LevelUnlock task = (LevelUnlock) props.get(i);
            if (task.unlockState == 0 && task.requiredType == 9)
            {
                int blockId = task.requiredValue;
                // containsKey boxes blockId to an Integer, the key type recordMerge puts, so a
                // block id not merged in this game cannot complete a task.
                if (counts.containsKey(blockId) && ((Integer) counts.get(blockId)).intValue() >= task.requiredCount)
                {
                    task.unlockState = 1;
                    GameScene.getInstance().addUnlock(task);
                    removed.add(task);
                    changed = true;
                }
            }
        }
        for (int i = 0; i < removed.size(); i++)
        {
            props.remove(removed.get(i));
        }
        if (changed)
        {
            GameDataStore.getInstance().saveUnlocks();
        }
    }

    /**
     * Sets up or resets the board. Arrays and blocks are created only when null, so a repeat call
     * keeps the same Block objects that allCells refers to. occupied and cursor/spareCell must
     * exist before tallyBoard, because tryPlace may call updateOccupancy.
     */
    public final void init()
    {
        // 456 = 6 cells x 76 pixels, the area that onTouch accepts.
        width = 456;
        height = 456;
        if (GameBoard.random == null)
        {
            GameBoard.random = new Random(System.currentTimeMillis());
        }
        GameDataLoader.initBlocks();
        if (this.occupied == null)
        {
            this.occupied = new int[6][6];
        }
        if (this.allCells == null)
        {
            this.allCells = new Vector<>(36);
        }
        if (this.cells == null)
        {
            this.cells = new Block[6][6];
            for (int row = 0; row < 6; row++)
            {
                for (int column = 0; column < 6; column++)
                {
                    this.cells[row][column] = new Block();
                    this.allCells.add(this.cells[row][column]);
                }
            }
        }
        // Cell (0,0) is set to block id 0 on every call, before the first deal; update handles id
        // 0 cells through setChild and swapWithChild.
        this.cells[0][0].blockId = 0;
        if (this.cursor == null)
        {
            this.cursor = new Block();
        }
        if (this.spareCell == null)
        {
            this.spareCell = new Block();
        }
        // Deals the first cursor block and puts the cursor on cell (0,0), or on the cell nearest
        // to it when (0,0) is not empty.
        this.tallyBoard(0, 0, this.cells);
        if (this.selectedCells == null)
        {
            this.selectedCells = new Vector<>();
        }
        if (this.pendingTouches == null)
        {
            this.pendingTouches = new Vector<>();
        }
        // Occupancy is rebuilt after the deal. Then the history is cleared and restarted with this
        // board as its only entry.
        this.updateOccupancy();
        GameDataStore.getInstance().clearHistory();
        GameDataStore.getInstance().pushHistory(this);
        // counts is created on the first call only; a repeat call leaves its tallies in place, and
        // resetGame is what clears them.
        if (this.counts == null)
        {
            this.counts = new HashMap<>();
        }
        this.moveCount = 0;
        this.gameOver = false;
    }

    /**
     * Moves the cursor to the given column and row. There is no bounds check, and -1 hides the
     * cursor.
     */
    public final void setCursor(int column, int row)
    {
        this.cursor.column = column;
        this.cursor.row = row;
    }

    @Override
    public final void update(long currentTime)
    {
        // Does nothing while hidden, so queued taps wait until the board is shown.
        if (this.visible)
        {
            synchronized (this.lock)
            {
                Vector touches = this.pendingTouches;
                if (touches.size() > 0)
                {
                    // Only the first queued tap is handled per call; the rest wait for later
                    // frames.
                    Vector touch = (Vector) touches.firstElement();
                    touches.remove(touch);
                    int row = (Integer) touch.elementAt(0);
                    int column = (Integer) touch.elementAt(1);
                    Vector selected = this.selectedCells;
                    // The previous merge preview and any shown message are cleared before the tap
                    // is handled.
                    Iterator iterator = selected.iterator();
                    while (iterator.hasNext())
                    {
                        ((Block) iterator.next()).slideDir = 0;
                    }
                    selected.removeAllElements();
                    this.sendMessage(false, null);
                    boolean placed = false;
                    boolean changed = false;
                    // Apart from special blocks, which act on the first tap, an action needs the
                    // tap to land on the cell the cursor already marks; a tap on another cell only
                    // moves the cursor there. placed marks a move that uses up the cursor block
                    // and deals a new one, and changed lets animals move afterwards.
                    Block target = this.cells[row][column];
                    if (target.blockId == 0)
                    {
                        // If the id 0 cell already has a child, it swaps with the cursor block at
                        // no energy cost and nothing is dealt. Otherwise one energy makes the
                        // cursor block its child and counts as a placement. Without energy a hint
                        // is shown instead.
                        if (this.cursor.column == column && this.cursor.row == row)
                        {
                            if (target.hasChild())
                            {
                                Block.swapWithChild(target, this.cursor);
                            }
                            else if (GameDataStore.getInstance().consumeEnergy())
                            {
                                target.setChild(this.cursor);
                                if (GameSettings.getInstance().soundOn)
                                {
                                    SoundManager.getInstance().playEffect();
                                }
                                placed = true;
                                changed = true;
                            }
                            else
                            {
                                this.sendMessage(true, "\u6ca1\u6709\u4f53\u529b\u4e86\u54e6\uff01\u53ef\u4ee5\u53bb\u5546\u5e97\u8d2d\u4e70\uff01");
                            }
                        }
                        else
                        {
                            this.setCursor(column, row);
                        }
                    }
                    else if (target.blockId == -1)
                    {
                        if (this.cursor.column == column && this.cursor.row == row)
                        {
                            // A fixed cursor block cannot be dropped on an empty cell; such a tap
                            // changes nothing.
                            if (this.cursor.isNotFixed())
                            {
                                if (GameDataStore.getInstance().consumeEnergy())
                                {
                                    // Dropping costs one energy. The drop is recorded under the
                                    // cursor's id, and the points use baseStage for variant 0 and
                                    // upgradedStage otherwise.
                                    target.setBlock(this.cursor.blockId, this.cursor.variant);
                                    // Occupancy for this one cell is updated at once. The full
                                    // update runs only after a merge.
                                    this.occupied[row][column] = target.isActive() ? 0 : 1;
                                    this.moveCount++;
                                    this.recordMerge(this.cursor.blockId);
                                    GameScene.getInstance().addPoints(target, target.variant == 0 ? target.baseStage : target.upgradedStage, row, column);
                                    if (GameSettings.getInstance().soundOn)
                                    {
                                        SoundManager.getInstance().playEffect();
                                    }
                                    // target.blockId is read after tryUpgrade, so the type 6 tasks
                                    // are compared with the id the cell holds after the merge. A
                                    // merge can change several cells, so the whole occupancy grid
                                    // is rebuilt.
                                    if (Block.tryUpgrade(target, this.cells, row, column))
                                    {
                                        int mergedId = target.blockId;
                                        Vector props = GameDataLoader.props;
                                        if (props.size() > 0)
                                        {
                                            Vector removed = new Vector<>();
                                            boolean unlocked = false;
                                            for (int i = 0; i < props.size(); i++)
                                            {
                                                LevelUnlock task = (LevelUnlock) props.get(i);
                                                if (task.unlockState == 0 && task.requiredType == 6 && mergedId == task.requiredValue)
                                                {
                                                    task.unlockState = 1;
                                                    GameScene.getInstance().addUnlock(task);
                                                    unlocked = true;
                                                    removed.add(task);
                                                }
                                            }
                                            for (int i = 0; i < removed.size(); i++)
                                            {
                                                props.remove(removed.get(i));
                                            }
                                            if (unlocked)
                                            {
                                                GameDataStore.getInstance().saveUnlocks();
                                            }
                                        }
                                        this.updateOccupancy();
                                    }
                                    // When tryAdvance reports true, the cell's new id is recorded
                                    // as a second merge for the same move.
                                    if (target.tryAdvance())
                                    {
                                        this.recordMerge(target.blockId);
                                    }
                                    placed = true;
                                    changed = true;
                                }
                                else
                                {
                                    this.sendMessage(true, "\u6ca1\u6709\u4f53\u529b\u4e86\u54e6\uff01\u53ef\u4ee5\u53bb\u5546\u5e97\u8d2d\u4e70\uff01");
                                }
                            }
                        }
                        else
                        {
                            this.setCursor(column, row);
                        }
                    }
                    else if (target.isSpecial())
                    {
                        // A special block is cleared by a single tap, whatever the cursor holds or
                        // where it is, and this costs no energy. The move counts, any coinReward
                        // is paid, negative points are shown, and the cursor moves onto the freed
                        // cell. Bonus tasks run with the id read before reset. placed stays false,
                        // so no block is dealt and no history entry is pushed.
                        int specialId = target.blockId;
                        this.moveCount++;
                        if (target.coinReward > 0)
                        {
                            GameDataStore.getInstance().addCoins(target.coinReward);
                        }
                        GameScene.getInstance().addPoints(target, -target.baseStage, row, column);
                        target.reset();
                        this.updateOccupancy();
                        this.setCursor(column, row);
                        completeBonusTasks(specialId);
                    }
                    else if (target.isRealBlock() && this.cursor.isFixed())
                    {
                        // A fixed cursor block used on a real block costs one energy. A block with
                        // a timer turns into the id held in timer and may then merge; any other
                        // block is cleared with negative points. Either way the tool's id is
                        // recorded as a merge and a new block is dealt. A real block tapped with a
                        // non-fixed cursor matches no branch, so nothing happens.
                        if (this.cursor.column == column && this.cursor.row == row)
                        {
                            if (GameDataStore.getInstance().consumeEnergy())
                            {
                                this.moveCount++;
                                int toolId = this.cursor.blockId;
                                if (target.hasTimer())
                                {
                                    target.setBlock(target.timer, 0);
                                    this.occupied[row][column] = target.isActive() ? 0 : 1;
                                    GameScene.getInstance().addPoints(target, target.baseStage, row, column);
                                    if (GameSettings.getInstance().soundOn)
                                    {
                                        SoundManager.getInstance().playEffect();
                                    }
                                    if (Block.tryUpgrade(target, this.cells, row, column))
                                    {
                                        this.updateOccupancy();
                                    }
                                    target.tryAdvance();
                                }
                                else
                                {
                                    GameScene.getInstance().addPoints(target, -target.baseStage, row, column);
                                    if (GameSettings.getInstance().soundOn)
                                    {
                                        SoundManager.getInstance().playEffect();
                                    }
                                    target.reset();
                                    this.updateOccupancy();
                                }
                                placed = true;
                                changed = true;
                                this.setCursor(column, row);
                                this.recordMerge(toolId);
                            }
                            else
                            {
                                this.sendMessage(true, "\u6ca1\u6709\u4f53\u529b\u4e86\u54e6\uff01\u53ef\u4ee5\u53bb\u5546\u5e97\u8d2d\u4e70\uff01");
                            }
                        }
                        else
                        {
                            this.setCursor(column, row);
                        }
                    }

                    // Animals move only after a board change, and occupancy is rebuilt if any
                    // moved.
                    if (changed && Block.moveAnimals(this.cells, row, column))
                    {
                        this.updateOccupancy();
                    }

                    // After a placement, level progress is saved, the next block is dealt starting
                    // from the tapped cell, and the board is pushed to history; tallyBoard can end
                    // the game at this step.
                    if (placed)
                    {
                        this.updateLevelProgress();
                        this.tallyBoard(column, row, this.cells);
                        GameDataStore.getInstance().pushHistory(this);
                    }

                    // The merge preview is refreshed only when the cursor is shown on an empty
                    // cell; a cursor hidden at -1 skips it.
                    if (this.cursor.column >= 0 && this.cursor.row >= 0 && this.cells[this.cursor.row][this.cursor.column].blockId == -1)
                    {
                        this.updateHighlights();
                    }
                }
            }

            // Block animations advance on every visible update, whether or not a tap was handled.
            for (int row = 0; row < this.cells.length; row++)
            {
                for (int column = 0; column < this.cells[row].length; column++)
                {
                    this.cells[row][column].updateAnimation(currentTime);
                }
            }

            if (!this.gameOver)
            {
                // pulseTimer runs as a triangle wave. With cellWidth 76 the limit is 76 >> 4 = 4,
                // so the timer goes 1, 2, 3, 4, then 3, 2, 1, 0, one step per update.
                if (this.pulseState == 0)
                {
                    this.pulseTimer++;
                    if (this.pulseTimer >= GameBoard.cellWidth >> 4)
                    {
                        this.pulseState = 1;
                    }
                }
                else if (this.pulseState == 1)
                {
                    this.pulseTimer--;
                    if (this.pulseTimer <= 0)
                    {
                        this.pulseState = 0;
                    }
                }

                // The scale steps by 0.01 between 0.9 and 1.0, about ten updates each way; float
                // sums make the end values approximate.
                if (this.scaleGrowing)
                {
                    this.scale += 0.01F;
                    if (this.scale >= 1.0F)
                    {
                        this.scaleGrowing = false;
                    }
                }
                else
                {
                    this.scale -= 0.01F;
                    if (this.scale <= 0.9F)
                    {
                        this.scaleGrowing = true;
                    }
                }
            }
        }
    }

    @Override
    public final void draw(Canvas canvas, Paint paint, int offsetX, int offsetY, long currentTime)
    {
        if (this.visible)
        {
            // Cell (row, column) starts at originX + column * cellWidth and originY + row *
            // cellHeight.
            int originX = this.left + offsetX;
            int originY = this.top + offsetY;
            int halfW = GameBoard.cellWidth >> 1;
            int halfH = GameBoard.cellHeight >> 1;
            int cellW = GameBoard.cellWidth;
            int cellH = GameBoard.cellHeight;
            AnimationRenderer tiles = BitmapCache.getInstance().getAnimation("mo/m001.mo", currentTime);
            // Without the tile animation in the cache, neither tiles nor blocks are drawn; the
            // cursor and panel parts below still run.
            if (tiles != null)
            {
                for (int row = 0; row < this.occupied.length; row++)
                {
                    for (int column = 0; column < this.occupied[row].length; column++)
                    {
                        int[][] occupied = this.occupied;
                        int frame;
                        // Cells marked 1 (not active) get frame 0, which the drawing step skips,
                        // so they have no tile.
                        if (occupied[row][column] == 1)
                        {
                            frame = 0;
                        }
                        else
                        {
                            // Tile frame is chosen from which neighbouring cells are open
                            int up = 0;
                            int down = 0;
                            int left = 0;
                            int right = 0;
                            int tl = 0;
                            int tr = 0;
                            int bl = 0;
                            int br = 0;
                            // A neighbour counts as open when it is inside the grid and its
                            // occupied value is 0; index 5 is the last row and column.
                            if (row > 0 && occupied[row - 1][column] == 0)
                            {
                                up = 1;
                            }
                            if (row < 5 && occupied[row + 1][column] == 0)
                            {
                                down = 1;
                            }
                            if (column > 0 && occupied[row][column - 1] == 0)
                            {
                                left = 1;
                            }
                            if (column < 5 && occupied[row][column + 1] == 0)
                            {
                                right = 1;
                            }
                            if (row > 0 && column > 0 && occupied[row - 1][column - 1] == 0)
                            {
                                tl = 1;
                            }
                            if (row > 0 && column < 5 && occupied[row - 1][column + 1] == 0)
                            {
                                tr = 1;
                            }
                            if (row < 5 && column > 0 && occupied[row + 1][column - 1] == 0)
                            {
                                bl = 1;
                            }
                            if (row < 5 && column < 5 && occupied[row + 1][column + 1] == 0)
                            {
                                br = 1;
                            }

                            // The frame depends first on which straight neighbours are open, and
                            // corners are tested in the cases where both straight sides next to
                            // them are open. Examples: an open cell with no open neighbour gets
                            // 20, a cell with all eight neighbours open gets 13, and a cell open
                            // only to the right and below, with the corner between them open, gets
                            // 5.
                            if (left == 0 && up == 0 && right == 0 && down != 0)
                            {
                                frame = 1;
                            }
                            else if (left == 0 && up != 0 && right == 0 && down == 0)
                            {
                                frame = 2;
                            }
                            else if (left == 0 && up == 0 && right != 0 && down == 0)
                            {
                                frame = 3;
                            }
                            else if (left != 0 && up == 0 && right == 0 && down == 0)
                            {
                                frame = 4;
                            }
                            else if (left == 0 && up == 0 && right != 0 && down != 0 && br != 0)
                            {
                                frame = 5;
                            }
                            else if (left == 0 && up == 0 && right != 0 && down != 0 && br == 0)
                            {
                                frame = 6;
                            }
                            else if (left != 0 && up == 0 && right == 0 && down != 0 && bl == 0)
                            {
                                frame = 7;
                            }
                            else if (left != 0 && up == 0 && right == 0 && down != 0 && bl != 0)
                            {
                                frame = 8;
                            }
                            else if (left == 0 && up != 0 && right != 0 && down == 0 && tr != 0)
                            {
                                frame = 9;
                            }
                            else if (left == 0 && up != 0 && right != 0 && down == 0 && tr == 0)
                            {
                                frame = 10;
                            }
                            else if (left != 0 && up != 0 && right == 0 && down == 0 && tl != 0)
                            {
                                frame = 11;
                            }
                            else if (left != 0 && up != 0 && right == 0 && down == 0 && tl == 0)
                            {
                                frame = 12;
                            }
                            else if (left != 0 && up != 0 && right != 0 && down != 0 && tl != 0 && tr != 0 && bl != 0 && br != 0)
                            {
                                frame = 13;
                            }
                            else if (left != 0 && up == 0 && right != 0 && down == 0)
                            {
                                frame = 14;
                            }
                            else if (left != 0 && up == 0 && right != 0 && down != 0 && bl != 0 && br != 0)
                            {
                                frame = 15;
                            }
                            else if (left != 0 && up != 0 && right != 0 && down == 0 && tl != 0 && tr != 0)
                            {
                                frame = 16;
                            }
                            else if (left == 0 && up != 0 && right != 0 && down != 0 && tr != 0 && br != 0)
                            {
                                frame = 17;
                            }
                            else if (left != 0 && up != 0 && right == 0 && down != 0 && tl != 0 && bl != 0)
                            {
                                frame = 18;
                            }
                            else if (left == 0 && up != 0 && right == 0 && down != 0)
                            {
                                frame = 19;
                            }
                            else if (left == 0 && up == 0 && right == 0 && down == 0)
                            {
                                frame = 20;
                            }
                            else if (left == 0 && up != 0 && right != 0 && down != 0 && tr != 0 && br == 0)
                            {
                                frame = 21;
                            }
                            else if (left == 0 && up != 0 && right != 0 && down != 0 && tr == 0 && br != 0)
                            {
                                frame = 22;
                            }
                            else if (left != 0 && up != 0 && right == 0 && down != 0 && tl != 0 && bl == 0)
                            {
                                frame = 23;
                            }
                            else if (left != 0 && up != 0 && right == 0 && down != 0 && tl == 0 && bl != 0)
                            {
                                frame = 24;
                            }
                            else if (left != 0 && up == 0 && right != 0 && down != 0 && bl != 0 && br == 0)
                            {
                                frame = 25;
                            }
                            else if (left != 0 && up == 0 && right != 0 && down != 0 && bl == 0 && br != 0)
                            {
                                frame = 26;
                            }
                            else if (left != 0 && up != 0 && right != 0 && down == 0 && tl != 0 && tr == 0)
                            {
                                frame = 27;
                            }
                            else if (left != 0 && up != 0 && right != 0 && down == 0 && tl == 0 && tr != 0)
                            {
                                frame = 28;
                            }
                            else if (left != 0 && up != 0 && right != 0 && down != 0 && tl != 0 && tr == 0 && bl == 0 && br != 0)
                            {
                                frame = 29;
                            }
                            else if (left != 0 && up != 0 && right != 0 && down != 0 && tl == 0 && tr != 0 && bl != 0 && br == 0)
                            {
                                frame = 30;
                            }
                            else if (left != 0 && up != 0 && right != 0 && down != 0 && tl == 0 && tr == 0 && bl == 0 && br == 0)
                            {
                                frame = 31;
                            }
                            else if (left != 0 && up != 0 && right != 0 && down != 0 && tl != 0 && tr != 0 && bl == 0 && br != 0)
                            {
                                frame = 32;
                            }
                            else if (left != 0 && up != 0 && right != 0 && down != 0 && tl == 0 && tr != 0 && bl != 0 && br != 0)
                            {
                                frame = 33;
                            }
                            else if (left != 0 && up != 0 && right != 0 && down != 0 && tl != 0 && tr == 0 && bl != 0 && br != 0)
                            {
                                frame = 34;
                            }
                            else if (left != 0 && up != 0 && right != 0 && down != 0 && tl != 0 && tr != 0 && bl != 0 && br == 0)
                            {
                                frame = 35;
                            }
                            else if (left != 0 && up != 0 && right == 0 && down != 0 && tl == 0 && bl == 0)
                            {
                                frame = 36;
                            }
                            else if (left != 0 && up != 0 && right != 0 && down == 0 && tl == 0 && tr == 0)
                            {
                                frame = 37;
                            }
                            else if (left != 0 && up == 0 && right != 0 && down != 0 && bl == 0 && br == 0)
                            {
                                frame = 38;
                            }
                            else if (left == 0 && up != 0 && right != 0 && down != 0 && tr == 0 && br == 0)
                            {
                                frame = 39;
                            }
                            else if (left != 0 && up != 0 && right != 0 && down != 0 && tl == 0 && tr != 0 && bl == 0 && br == 0)
                            {
                                frame = 40;
                            }
                            else if (left != 0 && up != 0 && right != 0 && down != 0 && tl != 0 && tr == 0 && bl == 0 && br == 0)
                            {
                                frame = 41;
                            }
                            else if (left != 0 && up != 0 && right != 0 && down != 0 && tl == 0 && tr == 0 && bl != 0 && br == 0)
                            {
                                frame = 42;
                            }
                            else if (left != 0 && up != 0 && right != 0 && down != 0 && tl == 0 && tr == 0 && bl == 0 && br != 0)
                            {
                                frame = 43;
                            }
                            else if (left != 0 && up != 0 && right != 0 && down != 0 && tl != 0 && tr != 0 && bl == 0 && br == 0)
                            {
                                frame = 44;
                            }
                            else if (left != 0 && up != 0 && right != 0 && down != 0 && tl == 0 && tr == 0 && bl != 0 && br != 0)
                            {
                                frame = 45;
                            }
                            else if (left != 0 && up != 0 && right != 0 && down != 0 && tl == 0 && tr != 0 && bl == 0 && br != 0)
                            {
                                frame = 46;
                            }
                            else if (left != 0 && up != 0 && right != 0 && down != 0 && tl != 0 && tr == 0 && bl != 0 && br == 0)
                            {
                                frame = 47;
                            }
                            else
                            {
                                // A combination matched by no case gets -1, which draws no tile
                                // and logs an error.
                                frame = -1;
                            }
                        }

                        int cellX = originX + column * cellW;
                        int cellY = originY + row * cellH;
                        if (frame > 0)
                        {
                            tiles.drawFrame(canvas, paint, 0, frame, cellX, cellY);
                        }
                        if (frame < 0)
                        {
                            Logger.log("[ERROR]~~~~~~~~~~BLOCK~~~~~~~~~~~~~~");
                        }
                        // Every block gets its cell centre here, blocked cells included, before
                        // the sorted pass below draws the blocks at those points.
                        this.cells[row][column].updateDrawPos(cellX + halfW, cellY + halfH);
                    }
                }

                if (this.drawComparator == null)
                {
                    this.drawComparator = new DrawOrderComparator(this);
                }

                Vector allCells = this.allCells;
                // allCells is sorted in place on every frame before drawing, so blocks later in
                // the order are painted over earlier ones.
                IntMath.quickSort(allCells, 0, this.allCells.size() - 1, this.drawComparator);
                for (Block block : (Vector<Block>) allCells)
                {
                    // Blocks draw at their stored positions, hence the zero offsets, and all share
                    // pulseTimer at full scale.
                    block.drawFrame(canvas, paint, 0, 0, currentTime, this.pulseTimer, 1.0F);
                }
            }

            // The cursor cell gets a translucent white rounded fill and then a 5-pixel yellow
            // outline. The stroke width is restored afterwards, and anti-aliasing is set back to
            // true. The cursor block is drawn at the cell centre at the pulsing scale.
            if (!this.gameOver && this.cursor.column >= 0 && this.cursor.row >= 0)
            {
                int cursorX = this.cursor.column * GameBoard.cellWidth + originX;
                int cursorY = this.cursor.row * GameBoard.cellHeight + originY;
                paint.setAntiAlias(false);
                paint.setColor(0x66FFFFFF);
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                canvas.drawRoundRect(new RectF(cursorX, cursorY, GameBoard.cellWidth + cursorX, GameBoard.cellHeight + cursorY), 8.0F, 8.0F, paint);
                paint.setColor(0x99FFFF33);
                float strokeWidth = paint.getStrokeWidth();
                paint.setStrokeWidth(5.0F);
                paint.setStyle(Paint.Style.STROKE);
                canvas.drawRoundRect(new RectF(cursorX, cursorY, GameBoard.cellWidth + cursorX, GameBoard.cellHeight + cursorY), 8.0F, 8.0F, paint);
                paint.setStrokeWidth(strokeWidth);
                this.cursor.drawFrame(canvas, paint, cursorX + halfW, cursorY + halfH, currentTime, 0, this.scale);
                paint.setAntiAlias(true);
            }

            // Frame 12 of this panel is drawn at the fixed canvas point (12, 138), ignoring the
            // board's offsets. The cursor block is drawn again at full scale, placed at half the
            // frame's right and bottom edges from that point. This part also runs after game over.
            AnimationRenderer panel = BitmapCache.getInstance().getAnimation("mo/i001.mo", currentTime);
            if (panel != null)
            {
                Rect bounds = panel.getFrameBounds(0, 12);
                panel.drawFrame(canvas, paint, 0, 12, 12, 138);
                this.cursor.drawFrame(canvas, paint, (bounds.right >> 1) + 12, (bounds.bottom >> 1) + 138, currentTime, 0, 1.0F);
            }
        }
    }

    public final void loadItems(Vector itemSpawns)
    {
        // Applies spawn rules to cells in row-major order: entry i goes to row i / 6, column i %
        // 6, so entry 7 lands on row 1, column 1. A null list changes nothing, and entries past 36
        // would index beyond the last row. occupied is not rebuilt here, so draw uses the old
        // occupancy until updateOccupancy runs.
        if (itemSpawns != null)
        {
            for (int i = 0; i < itemSpawns.size(); i++)
            {
                SpawnRule spawn = (SpawnRule) itemSpawns.get(i);
                this.cells[i / 6][i % 6].applySpawnRule(spawn);
            }
        }
    }

    public final void setStateListener(Callback listener)
    {
        // The listener receives Boolean.TRUE from tryPlace when the game ends.
        this.stateListener = listener;
    }

    @Override
    public final boolean onTouch(TouchEvent touch, int offsetX, int offsetY, long currentTime)
    {
        // This method only queues the tap; the board changes later, in update. A tap is a press
        // (action 0, MotionEvent.ACTION_DOWN) and then a release (action 1, ACTION_UP), both
        // inside the 456x456 area. Example: a release 160 pixels right of and 80 below the origin
        // gives column 160 / 76 = 2 and row 80 / 76 = 1.
        boolean result;
        if (!this.visible)
        {
            result = false;
        }
        else if (touch.consumed)
        {
            // A touch that something else already consumed is reported as handled without being
            // queued.
            result = true;
        }
        else
        {
            int originX = this.left + offsetX;
            int originY = this.top + offsetY;
            int touchX = (int) touch.event.getX();
            int touchY = (int) touch.event.getY();
            int cellW = GameBoard.cellWidth;
            int cellH = GameBoard.cellHeight;
            int action = touch.event.getAction();
            // Any touch inside the area returns true, but only a press or a matching release is
            // marked consumed.
            if (DrawUtil.isInside(touchX, touchY, originX, originY, width, height))
            {
                if (action == 0)
                {
                    pressed = true;
                    touch.consumed = true;
                }
                else if (action == 1 && pressed)
                {
                    pressed = false;
                    touch.consumed = true;
                    int row = (touchY - originY) / cellH;
                    int column = (touchX - originX) / cellW;
                    // Taps after game over, or ones that fall outside the cell range, are dropped
                    // here.
                    if (!this.gameOver && row >= 0 && column >= 0 && row < this.cells.length && column < this.cells[row].length)
                    {
                        Vector position = new Vector<>(2);
                        position.add(Integer.valueOf(row));
                        position.add(Integer.valueOf(column));
                        synchronized (this.lock)
                        {
                            this.pendingTouches.add(position);
                        }
                    }
                }
                result = true;
            }
            else
            {
                result = false;
            }
        }
        return result;
    }

    public final void updateOccupancy()
    {
        // Rebuilds occupied from every cell: 0 for an active block and 1 otherwise. update also
        // writes single cells directly after a drop.
        for (int row = 0; row < this.cells.length; row++)
        {
            for (int column = 0; column < this.cells[row].length; column++)
            {
                this.occupied[row][column] = this.cells[row][column].isActive() ? 0 : 1;
            }
        }
    }

    public final void setMessageListener(Callback listener)
    {
        // The listener receives the [show, text] vectors built by sendMessage.
        this.messageListener = listener;
    }

    public final void refreshHighlights()
    {
        // Recomputes the merge preview whenever the cursor is shown; unlike update, it does not
        // check that the cursor cell is empty.
        if (this.cursor.column >= 0 && this.cursor.row >= 0)
        {
            this.updateHighlights();
        }
    }

    public final void spawnItem()
    {
        // Deals the same way as tallyBoard, but leaves the cursor's position unchanged and scores
        // nothing.
        if (this.spareCell.blockId == 0)
        {
            this.spareCell.setBlock(rollItemType(), 0);
        }
        this.cursor.copyFrom(this.spareCell);
        this.spareCell.setBlock(rollItemType(), 0);
    }

    /**
     * Resets the per-game state (selection, queued touches, counts, moves, history) before a
     * saved slot is laid over the board.
     */
    public final void resetGame()
    {
        for (int i = 0; i < this.selectedCells.size(); i++)
        {
            ((Block) this.selectedCells.get(i)).slideDir = 0;
        }
        this.selectedCells.removeAllElements();
        synchronized (this.lock)
        {
            this.pendingTouches.removeAllElements();
        }
        // Cells, cursor and occupancy are left as they are, and no history entry is pushed after
        // the history is cleared.
        this.counts.clear();
        this.moveCount = 0;
        this.gameOver = false;
        GameDataStore.getInstance().clearHistory();
    }

    /**
     * A finished board has its cursor hidden at -1,-1 (tryPlace at game over).
     */
    public final boolean isComplete()
    {
        return this.cursor.column < 0 || this.cursor.row < 0;
    }

    public final boolean tryAutoPlace()
    {
        // Runs tryPlace from cell (0,0) with the current cursor block. The cursor stays at (0,0)
        // if that cell is empty, moves to the nearest empty cell otherwise, and the game ends when
        // no empty cell is left; true is returned only in that last case.
        return this.tryPlace(0, 0, this.cells);
    }
}
