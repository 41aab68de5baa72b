/*
 * Models one cell of a board of blocks, and the same class also serves as the template type stored
 * in blockTable, whose content is copied into cells by id. Static routines work on a Block grid:
 * checkUpgrade previews a merge by collecting matching neighbours and tagging them with a slide
 * direction, and tryUpgrade performs merges in a loop, turning the centre into the linked id and
 * emptying the matched cells. moveAnimals steps mode-1 blocks and jumps mode-2 blocks, then
 * converts the blocks of mode-1 groups left with no free cell. checkUpgrade, tryUpgrade and
 * moveAnimals share the static 6x6 visitFlags array and each resets it before use; its cells read
 * 0 for unvisited, 1 for reached in the current pass and 2 for closed, so a grid may not exceed 6
 * by 6. Per frame, updateAnimation moves slide offsets, bounce and frame, updateDrawPos turns
 * offsets into drawX/drawY, and drawFrame renders from the animation loaded by BitmapCache.
 */
package yy.game.mrabbit.block;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import yy.game.mrabbit.config.GameDataLoader;
import yy.game.mrabbit.gameplay.GameScene;
import yy.game.mrabbit.board.GameBoard;
import app.ui.util.DrawUtil;
import app.ui.util.IntMath;
import app.ui.util.Logger;
import app.anim.AnimationRenderer;
import app.cache.bitmap.BitmapCache;

public final class Block {
   /**
    * Templates keyed by Integer id; setBlock and loadBlock copy from here and fall back to the
    * template under -1, which must exist.
    */
   public static Hashtable blockTable;
   public int type;
   public int mode;
   /**
    * The id -1 is the empty cell: moveAnimals treats a cell with blockId -1 and alive set as a
    * free target.
    */
   public int blockId = -1;
   public int variant;
   public boolean alive = true;
   /**
    * Id this block turns into on a merge, on a trap conversion and in tryAdvance.
    */
   public int linkId = -1;
   /**
    * 0 means no slide; 1 to 4 tag cells found above, below, left and right of the cell they were
    * reached from, and drawFrame shifts them back toward it.
    */
   public int slideDir;
   /**
    * In mode 1 picks whether bounce rises (1) or falls (0); in mode 2 tracks the jump stage 1,
    * then 2, then 0.
    */
   public int phase;
   /**
    * Steps the current frame has shown, compared with the clip's frame count to end it.
    */
   private int frameCount;
   /**
    * Time of the last animation step, used for the 39 ms step and the 2000 ms idle interval.
    */
   private long lastTick;
   public int frame;
   public String name;
   public int coinReward;
   public int upgradedStage;
   public int baseStage;
   public int timer;
   /**
    * Slide offset from the cell's spot, stepped toward 0 by updateAnimation; drawNumber reuses
    * offsetY as its float position.
    */
   public int offsetX;
   public int offsetY;
   public int targetY;
   /**
    * Lift in pixels for mode-1 blocks, subtracted from the y position.
    */
   public int bounce;
   public int drawX;
   public int drawY;
   public int column;
   public int row;
   /**
    * Stays 0 until drawNumber first runs, then holds the time its float began.
    */
   public long startTime;
   public int imageIndex = -1;
   /**
    * Used instead of imageIndex when variant is 1 and the value is above 0.
    */
   public int altImageIndex = -1;
   /**
    * Frames an idle block may randomly switch to, at most once every 2000 ms.
    */
   public int[] idleFrames;
   /**
    * Index 0 plays while a mode-1 block slides or in jump phase 1, index 1 in jump phase 2.
    */
   public int[] animFrames;
   /**
    * Content shown inside a cell whose blockId is 0; setChild copies into it rather than keeping
    * the passed block.
    */
   public Block child;
   public static byte[][] visitFlags = new byte[6][6];

   public Block() {
   }

   // Empties every neighbouring block with the given id, recursively; the count stops growing past 36.
   private static int clearGroup(int id, Block[][] grid, int row, int col, int count) {
      // total counts the calls made, the start included; e.g. a start with one matching neighbour
      // that has none of its own returns 2. The cap of 36, the cell count of a 6x6 board, bounds
      // the recursion.
      int total = count + 1;
      if(total <= 36) {
         if(row > 0 && grid[row - 1][col].hasId(id)) {
            // Emptied before recursing; the cap above still bounds the walk if the emptied content
            // matches id.
            grid[row - 1][col].loadBlock(-1);
            total = clearGroup(id, grid, row - 1, col, total);
         }

         if(row < grid.length - 1 && grid[row + 1][col].hasId(id)) {
            grid[row + 1][col].loadBlock(-1);
            total = clearGroup(id, grid, row + 1, col, total);
         }

         if(col > 0 && grid[row][col - 1].hasId(id)) {
            grid[row][col - 1].loadBlock(-1);
            total = clearGroup(id, grid, row, col - 1, total);
         }

         if(col < grid[row].length - 1 && grid[row][col + 1].hasId(id)) {
            grid[row][col + 1].loadBlock(-1);
            total = clearGroup(id, grid, row, col + 1, total);
         }
      }

      return total;
   }

   /**
    * Counts cells with block's id reachable from (row, col) through edge neighbours, without
    * counting (row, col) itself; each counted cell is marked 1 so it counts once, which is why
    * callers pre-mark the start. Example: a start between two matching cells in a row returns 2,
    * enough for a merge; an L of three returns 3, a big one.
    */
   private static int countCluster(Block block, Block[][] grid, int row, int col, byte[][] marks) {
      int count = 0;
      if(row > 0 && marks[row - 1][col] == 0 && grid[row - 1][col].sameId(block)) {
         marks[row - 1][col] = 1;
         count = countCluster(block, grid, row - 1, col, marks) + 1;
      }

      if(row < grid.length - 1 && marks[row + 1][col] == 0 && grid[row + 1][col].sameId(block)) {
         ++count;
         marks[row + 1][col] = 1;
         count += countCluster(block, grid, row + 1, col, marks);
      }

      if(col > 0 && marks[row][col - 1] == 0 && grid[row][col - 1].sameId(block)) {
         ++count;
         marks[row][col - 1] = 1;
         count += countCluster(block, grid, row, col - 1, marks);
      }

      if(col < grid[row].length - 1 && marks[row][col + 1] == 0 && grid[row][col + 1].sameId(block)) {
         ++count;
         marks[row][col + 1] = 1;
         count += countCluster(block, grid, row, col + 1, marks);
      }

      return count;
   }

   /**
    * Closes a marking pass: cells marked 1 become 2. Marked mode-1/2 blocks of type 2 or 8 turn
    * into their linkId. Returns how many turned, for completeTrapTasks.
    */
   private static int upgradeMarked(Block[][] grid, byte[][] marks) {
      int upgraded = 0;

      for(int r = 0; r < marks.length; ++r) {
         for(int c = 0; c < marks[r].length; ++c) {
            if(marks[r][c] == 1) {
               // Setting 2 closes the cell, so later passes that test for 0 skip it.
               marks[r][c] = 2;
               Block block = grid[r][c];
               if((block.mode == 1 || block.mode == 2) && (block.type == 2 || block.type == 8)) {
                  block.loadBlock(block.linkId);
                  ++upgraded;
               }
            }
         }
      }

      return upgraded;
   }

   /**
    * Looks among the candidates for a block whose linkId is base's id, that is one that turns into
    * base, and counts its cluster around (row, col). A cluster of 2 or more recurses one level
    * further down and the deepest such level wins. The result has tryUpgrade's shape: the source
    * block, then a Boolean that is true for more than 2 matches. Null when no candidate links to
    * base or none forms a cluster.
    */
   private static Vector findUnderLevel(Vector candidates, Block base, Block[][] grid, int row, int col, byte[][] marks) {
      Logger.log("checkUnderLevelD...");

      while(candidates.size() > 0) {
         Logger.log("checkUnderLevelD , size:" + candidates.size());
         Block found = null;

         for(int index = 0; index < candidates.size(); ++index) {
            if(((Block)candidates.elementAt(index)).linkId == base.blockId) {
               found = (Block)candidates.elementAt(index);
               // Removed from the shared list, so neither this loop nor deeper calls retry it.
               candidates.remove(found);
               break;
            }
         }

         if(found == null) {
            return null;
         }

         // Marks left by a failed count stay at 1, so later counts skip those cells.
         int count = countCluster(found, grid, row, col, marks);
         if(count > 1) {
            Vector result = findUnderLevel(candidates, found, grid, row, col, marks);
            if(result == null) {
               result = new Vector();
               result.add(found);
               if(count > 2) {
                  result.add(Boolean.valueOf(true));
               } else {
                  result.add(Boolean.valueOf(false));
               }
            }

            return result;
         }
      }

      return null;
   }

   /**
    * Like setBlock but keeps the template's variant, since copyFrom overwrites variant; used for
    * internal changes such as emptying a cell.
    */
   private void loadBlock(int id) {
      this.blockId = id;
      Block template = (Block)blockTable.get(this.blockId);
      if(template != null) {
         this.copyFrom(template);
      } else {
         Logger.log("[ERROR]id:" + this.blockId + "~~~~~BLOCK HASHTABLE NULL~~~~~~~~~~");
         template = (Block)blockTable.get(Integer.valueOf(-1));
         this.copyFrom(template);
      }
   }

   /**
    * Preview counterpart of findUnderLevel: walks down through candidates that turn into the
    * current block, and each level with at least 2 connected cells around (row, col) has them
    * appended to result, tagged with slideDir, before descending from it. A level with fewer cells
    * has its tags cleared and is dropped, and the next candidate linking to the same block is
    * tried. Returns when no candidate links to the current block.
    */
   private static void collectUnderLevel(Vector candidates, Block base, Block[][] grid, Vector result, int row, int col, byte[][] marks) {
      Block current = base;

      search:
      while(true) {
         Logger.log("checkUnderLevel...");

         while(candidates.size() > 0) {
            Logger.log("checkUnderLevel , size:" + candidates.size());
            Block found = null;

            for(int index = 0; index < candidates.size(); ++index) {
               if(((Block)candidates.elementAt(index)).linkId == current.blockId) {
                  found = (Block)candidates.elementAt(index);
                  candidates.remove(found);
                  break;
               }
            }

            if(found == null) {
               return;
            }

            Vector connected = new Vector();
            // Pre-marks the centre so collectConnected does not add it.
            marks[row][col] = 1;
            collectConnected(found, grid, row, col, connected, marks);
            if(connected.size() > 1) {
               for(int index = 0; index < connected.size(); ++index) {
                  result.add(connected.elementAt(index));
               }

               current = found;
               continue search;
            }

            Iterator iterator = connected.iterator();

            while(iterator.hasNext()) {
               Block block = (Block)iterator.next();
               // Reset so drawFrame does not slide cells that will not merge.
               block.slideDir = 0;
            }

            connected.removeAllElements();
         }

         return;
      }
   }

   /**
    * Swaps other with target's child without a slide. target.child must be non-null.
    */
   public static void swapWithChild(Block target, Block other) {
      // A scratch copy is needed because setChild overwrites the child in place.
      Block saved = new Block();
      saved.copyFrom(target.child);
      target.setChild(other);
      other.copyFrom(saved);
      other.offsetX = 0;
      other.offsetY = 0;
   }

   // Swaps the contents of both blocks; the second one starts its slide from the given offset.
   private static void swapWithOffset(Block first, Block second, int offsetX, int offsetY) {
      // The scratch copy keeps first's content while it is overwritten. copyFrom leaves offsets
      // alone, so only second's are set and first keeps whatever it had. Example from moveAnimals:
      // stepping up passes (0, cellHeight), so the moved content in the upper cell is drawn one
      // cell lower, at its old spot, and slides up as updateAnimation steps the offset to 0.
      Block saved = new Block();
      saved.copyFrom(first);
      first.copyFrom(second);
      second.copyFrom(saved);
      second.offsetX = offsetX;
      second.offsetY = offsetY;
   }

   /**
    * Previews what block at (row, col) would merge, filling connected with the matching cells and
    * setting their slideDir; no block id changes. For a movable block the chain continues upward:
    * after a first cluster of 2 or more, cells matching each next linkId are added while they also
    * number at least 2. A type-3 block tries movable neighbours from the highest id down, and the
    * first giving 2 or more hands over to collectUnderLevel for lower levels. Types 0, 2 and 4
    * leave connected untouched.
    */
   public static void checkUpgrade(Block block, Block[][] grid, int row, int col, Vector connected) {
      if(block.type != 0 && block.type != 2 && block.type != 4) {
         byte[][] marks = visitFlags;

         for(int r = 0; r < marks.length; ++r) {
            for(int c = 0; c < marks[r].length; ++c) {
               visitFlags[r][c] = 0;
            }
         }

         if(block.isMovable()) {
            collectConnected(block, grid, row, col, connected, marks);
            if(connected.size() > 1) {
               // A detached Block, not in grid, used only to hold the next level's id for
               // matching.
               Block next = new Block();
               next.loadBlock(block.linkId);
               Vector nextLevel;

               while(true) {
                  nextLevel = new Vector();
                  collectConnected(next, grid, row, col, nextLevel, marks);
                  if(nextLevel.size() <= 1) {
                     break;
                  }

                  for(int index = 0; index < nextLevel.size(); ++index) {
                     connected.add(nextLevel.elementAt(index));
                  }

                  next.loadBlock(next.linkId);
               }

               // Only the last, failed level remains here; its tags are cleared so those cells do
               // not slide.
               Iterator iterator = nextLevel.iterator();

               while(iterator.hasNext()) {
                  Block member = (Block)iterator.next();
                  member.slideDir = 0;
               }

               nextLevel.removeAllElements();
            }
         } else if(block.type == 3) {
            Vector neighbours = new Vector(4);
            if(row > 0 && grid[row - 1][col].isMovable()) {
               neighbours.add(grid[row - 1][col]);
            }

            if(row < grid.length - 1 && grid[row + 1][col].isMovable()) {
               neighbours.add(grid[row + 1][col]);
            }

            if(col > 0 && grid[row][col - 1].isMovable()) {
               neighbours.add(grid[row][col - 1]);
            }

            if(col < grid[row].length - 1 && grid[row][col + 1].isMovable()) {
               neighbours.add(grid[row][col + 1]);
            }

            while(neighbours.size() > 0) {
               Block best = (Block)neighbours.elementAt(0);

               for(int index = 1; index < neighbours.size(); ++index) {
                  // Keeps the highest blockId; on a tie the earlier neighbour stays.
                  best = (Block)(((Block)neighbours.elementAt(index)).blockId > best.blockId?neighbours.elementAt(index):best);
               }

               neighbours.remove(best);
               collectConnected(best, grid, row, col, connected, marks);
               if(connected.size() > 1) {
                  collectUnderLevel(neighbours, best, grid, connected, row, col, marks);
                  return;
               }

               Iterator iterator = connected.iterator();

               while(iterator.hasNext()) {
                  Block member = (Block)iterator.next();
                  member.slideDir = 0;
               }

               connected.removeAllElements();
            }
         }

      }
   }

   private static void collectConnected(Block block, Block[][] grid, int row, int col, Vector connected, byte[][] marks) {
      if(row > 0 && marks[row - 1][col] == 0 && grid[row - 1][col].sameId(block)) {
         connected.add(grid[row - 1][col]);
         marks[row - 1][col] = 1;
         grid[row - 1][col].slideDir = 1;
         collectConnected(block, grid, row - 1, col, connected, marks);
      }

      if(row < grid.length - 1 && marks[row + 1][col] == 0 && grid[row + 1][col].sameId(block)) {
         connected.add(grid[row + 1][col]);
         marks[row + 1][col] = 1;
         grid[row + 1][col].slideDir = 2;
         collectConnected(block, grid, row + 1, col, connected, marks);
      }

      if(col > 0 && marks[row][col - 1] == 0 && grid[row][col - 1].sameId(block)) {
         connected.add(grid[row][col - 1]);
         marks[row][col - 1] = 1;
         grid[row][col - 1].slideDir = 3;
         collectConnected(block, grid, row, col - 1, connected, marks);
      }

      if(col < grid[row].length - 1 && marks[row][col + 1] == 0 && grid[row][col + 1].sameId(block)) {
         connected.add(grid[row][col + 1]);
         marks[row][col + 1] = 1;
         grid[row][col + 1].slideDir = 4;
         collectConnected(block, grid, row, col + 1, connected, marks);
      }

   }

   private static void clearMarks(byte[][] marks) {
      for(int r = 0; r < marks.length; ++r) {
         for(int c = 0; c < marks[r].length; ++c) {
            if(marks[r][c] == 1) {
               marks[r][c] = 2;
            }
         }
      }

   }

   /**
    * Merges at (row, col) as long as matches are found and returns true if at least one merge
    * happened. Each round finds a source: block itself when movable, or for type 3 the highest-id
    * movable neighbour or, via findUnderLevel, a lower level that turns into it. With 2 or more
    * matching cells the centre becomes the source's linkId, the matched cells are emptied, points
    * go to GameScene, and the marks are reset for a round on the new content. Type 8 passes the
    * first test but fits neither branch, so on its own it merges nothing.
    */
   public static boolean tryUpgrade(Block block, Block[][] grid, int row, int col) {
      if(block.type != 1 && block.type != 3 && block.type != 6 && block.type != 8) {
         return false;
      }

      byte[][] marks = visitFlags;

      for(int r = 0; r < marks.length; ++r) {
         for(int c = 0; c < marks[r].length; ++c) {
            marks[r][c] = 0;
         }
      }

      // Pre-marked so countCluster never counts the centre itself.
      marks[row][col] = 1;
      boolean upgraded = false;

      while(true) {
         Logger.log("检查升级:" + block.blockId + " v:" + row + " h:" + col);
         Vector result = null;
         if(block.type != 0 && block.type != 2 && block.type != 4) {
            if(block.isMovable()) {
               int count = countCluster(block, grid, row, col, marks);
               if(count >= 2) {
                  result = new Vector();
                  result.add(block);
                  // Example: 2 matches give a base merge, 3 or more a big one with variant 1 and
                  // upgradedStage points.
                  if(count > 2) {
                     result.add(Boolean.valueOf(true));
                  } else {
                     result.add(Boolean.valueOf(false));
                  }
               }
            } else if(block.type == 3) {
               Vector neighbours = new Vector(4);
               if(row > 0 && grid[row - 1][col].isMovable()) {
                  neighbours.add(grid[row - 1][col]);
               }

               if(row < grid.length - 1 && grid[row + 1][col].isMovable()) {
                  neighbours.add(grid[row + 1][col]);
               }

               if(col > 0 && grid[row][col - 1].isMovable()) {
                  neighbours.add(grid[row][col - 1]);
               }

               if(col < grid[row].length - 1 && grid[row][col + 1].isMovable()) {
                  neighbours.add(grid[row][col + 1]);
               }

               while(neighbours.size() > 0) {
                  Block best = (Block)neighbours.elementAt(0);

                  for(int index = 1; index < neighbours.size(); ++index) {
                     best = (Block)(((Block)neighbours.elementAt(index)).blockId > best.blockId?neighbours.elementAt(index):best);
                  }

                  neighbours.remove(best);
                  // Re-marked for each try; cells marked by earlier failed counts stay marked.
                  marks[row][col] = 1;
                  int count = countCluster(best, grid, row, col, marks);
                  if(count >= 2) {
                     result = findUnderLevel(neighbours, best, grid, row, col, marks);
                     if(result == null) {
                        result = new Vector();
                        result.add(best);
                        if(count > 2) {
                           result.add(Boolean.valueOf(true));
                        } else {
                           result.add(Boolean.valueOf(false));
                        }
                     }

                     break;
                  }
               }
            }
         }

         if(result == null) {
            return upgraded;
         }

         Block source = (Block)result.get(0);
         boolean bigUpgrade = ((Boolean)result.get(1)).booleanValue();
         int sourceId = source.blockId;
         // The centre takes the new id before clearGroup runs, so emptying cells with sourceId
         // leaves it in place whenever the two ids differ.
         block.setBlock(source.linkId, bigUpgrade?1:0);
         clearGroup(sourceId, grid, row, col, 0);
         // Stage values are read from the centre's new content.
         GameScene.getInstance().addPoints(block, bigUpgrade?block.upgradedStage:block.baseStage, row, col);

         for(int r = 0; r < marks.length; ++r) {
            for(int c = 0; c < marks[r].length; ++c) {
               marks[r][c] = 0;
            }
         }

         // Fresh marks let the next round count cells freely around the new content.
         marks[row][col] = 1;
         upgraded = true;
      }
   }

   /**
    * Visits each mode-1/2 block once, turns it when type 2 or 8, reports that to completeTrapTasks, then
    * runs tryUpgrade on it. Returns true whenever such a block exists, merged or not.
    */
   public static boolean upgradeAll(Block[][] grid) {
      // A local array, since tryUpgrade resets the shared visitFlags on each call and would wipe
      // this pass's marks.
      byte[][] marks = new byte[6][6];

      for(int r = 0; r < marks.length; ++r) {
         for(int c = 0; c < marks[r].length; ++c) {
            marks[r][c] = 0;
         }
      }

      boolean changed = false;

      for(int r = 0; r < grid.length; ++r) {
         for(int c = 0; c < grid[r].length; ++c) {
            Block block = grid[r][c];
            if(marks[r][c] == 0 && (block.mode == 1 || block.mode == 2)) {
               marks[r][c] = 1;
               // With only this cell at 1, upgradeMarked converts at most this one block and
               // closes it to 2.
               completeTrapTasks(upgradeMarked(grid, marks));
               tryUpgrade(grid[r][c], grid, r, c);
               changed = true;
            }
         }
      }

      return changed;
   }

   /**
    * Runs one move step for the board, with (row, col) kept out of the first pass. Mode-1 blocks
    * step to a random free edge neighbour, mode-2 blocks then jump to random empty cells, and each
    * mode-1 group that cannot reach an empty or mode-2 cell has its marked blocks converted by
    * upgradeMarked and a merge tried at the cell the scan reached it from. Returns true if a step
    * happened or a trapped group was found; jumps alone leave it false.
    */
   public static boolean moveAnimals(Block[][] grid, int row, int col) {
      boolean changed = false;
      byte[][] marks = visitFlags;

      for(int r = 0; r < marks.length; ++r) {
         for(int c = 0; c < marks[r].length; ++c) {
            visitFlags[r][c] = 0;
         }
      }

      // Keeps the block at (row, col) from stepping; the mark is cleared before the jump pass.
      visitFlags[row][col] = 1;

      // Blocks in mode 1 step into a random free neighbouring cell.
      for(int r = 0; r < grid.length; ++r) {
         for(int c = 0; c < grid[r].length; ++c) {
            if(visitFlags[r][c] == 0) {
               Block block = grid[r][c];
               if(block.mode == 1) {
                  byte[][] moved = visitFlags;
                  // Each move is [row, col, startX, startY], the start offset placing the content
                  // back at its old cell.
                  Vector moves = new Vector(4);
                  // A target must be empty (id -1) and alive.
                  if(r > 0 && grid[r - 1][c].blockId == -1 && grid[r - 1][c].alive) {
                     Vector move = new Vector(4);
                     move.add(Integer.valueOf(r - 1));
                     move.add(Integer.valueOf(c));
                     move.add(Integer.valueOf(0));
                     move.add(Integer.valueOf(GameBoard.cellHeight));
                     moves.add(move);
                  }

                  if(r < grid.length - 1 && grid[r + 1][c].blockId == -1 && grid[r + 1][c].alive) {
                     Vector move = new Vector(4);
                     move.add(Integer.valueOf(r + 1));
                     move.add(Integer.valueOf(c));
                     move.add(Integer.valueOf(0));
                     move.add(Integer.valueOf(-GameBoard.cellHeight));
                     moves.add(move);
                  }

                  if(c > 0 && grid[r][c - 1].blockId == -1 && grid[r][c - 1].alive) {
                     Vector move = new Vector(4);
                     move.add(Integer.valueOf(r));
                     move.add(Integer.valueOf(c - 1));
                     move.add(Integer.valueOf(GameBoard.cellWidth));
                     move.add(Integer.valueOf(0));
                     moves.add(move);
                  }

                  if(c < grid[r].length - 1 && grid[r][c + 1].blockId == -1 && grid[r][c + 1].alive) {
                     Vector move = new Vector(4);
                     move.add(Integer.valueOf(r));
                     move.add(Integer.valueOf(c + 1));
                     move.add(Integer.valueOf(-GameBoard.cellWidth));
                     move.add(Integer.valueOf(0));
                     moves.add(move);
                  }

                  int moveCount = moves.size();
                  boolean stepped;
                  if(moveCount > 0) {
                     Vector move = (Vector)moves.elementAt(GameBoard.random.nextInt(moveCount));
                     int targetRow = ((Integer)move.elementAt(0)).intValue();
                     int targetCol = ((Integer)move.elementAt(1)).intValue();
                     int startX = ((Integer)move.elementAt(2)).intValue();
                     int startY = ((Integer)move.elementAt(3)).intValue();
                     swapWithOffset(block, grid[targetRow][targetCol], startX, startY);
                     // The scan runs row by row, so a block stepping down or right would be
                     // reached again; marking the target stops a second step.
                     moved[targetRow][targetCol] = 1;
                     stepped = true;
                  } else {
                     stepped = false;
                  }

                  changed = stepped | changed;
               }
            }
         }
      }

      for(int r = 0; r < marks.length; ++r) {
         for(int c = 0; c < marks[r].length; ++c) {
            visitFlags[r][c] = 0;
         }
      }

      // Collected after stepping, so the list reflects the new layout; each entry is [cell, row,
      // col].
      Vector empties = new Vector();

      for(int r = 0; r < grid.length; ++r) {
         for(int c = 0; c < grid[r].length; ++c) {
            Block cell = grid[r][c];
            if(cell.blockId == -1) {
               Vector entry = new Vector(3);
               entry.add(cell);
               entry.add(Integer.valueOf(r));
               entry.add(Integer.valueOf(c));
               empties.add(entry);
            }
         }
      }

      // Blocks in mode 2 jump to a random empty cell.
      int emptyCount = empties.size();
      if(emptyCount > 0) {
         for(int r = 0; r < grid.length; ++r) {
            for(int c = 0; c < grid[r].length; ++c) {
               if(visitFlags[r][c] == 0) {
                  Block block = grid[r][c];
                  if(block.mode == 2) {
                     // Several jumpers may draw the same entry; it is rewritten below, so a later
                     // draw lands on a cell that is empty by then.
                     Vector entry = (Vector)empties.elementAt(GameBoard.random.nextInt(emptyCount));
                     Block target = (Block)entry.elementAt(0);
                     int targetRow = ((Integer)entry.elementAt(1)).intValue();
                     int targetCol = ((Integer)entry.elementAt(2)).intValue();
                     // Set before the swap so copyFrom carries phase 1 into the target cell.
                     block.phase = 1;
                     // Example: a jumper at (0, 0) landing on (2, 3) gets offsets (-3 * cellWidth,
                     // -2 * cellHeight), so it is drawn at its old spot until phase 2 snaps the
                     // offsets to 0.
                     swapWithOffset(block, target, (c - targetCol) * GameBoard.cellWidth, (r - targetRow) * GameBoard.cellHeight);
                     visitFlags[targetRow][targetCol] = 1;
                     // The vacated source cell now holds the target's empty content, so the entry
                     // is pointed at it.
                     entry.setElementAt(block, 0);
                     entry.setElementAt(Integer.valueOf(r), 1);
                     entry.setElementAt(Integer.valueOf(c), 2);
                  }
               }
            }
         }
      }

      for(int r = 0; r < marks.length; ++r) {
         for(int c = 0; c < marks[r].length; ++c) {
            visitFlags[r][c] = 0;
         }
      }

      for(int r = 0; r < grid.length; ++r) {
         for(int c = 0; c < grid[r].length; ++c) {
            Block block = grid[r][c];
            if(visitFlags[r][c] == 0 && block.mode == 1) {
               visitFlags[r][c] = 1;
               // A group that reaches a free cell is closed with marks of 2 so its members are not
               // checked again.
               if(propagateMark(block, grid, r, c, visitFlags)) {
                  clearMarks(visitFlags);
               } else {
                  // Trapped group: each marked mode-1/2 block of type 2 or 8 is converted and the
                  // count reported before a merge is tried here.
                  completeTrapTasks(upgradeMarked(grid, visitFlags));
                  tryUpgrade(grid[r][c], grid, r, c);
                  changed = true;
               }
            }
         }
      }

      return changed;
   }

   /**
    * Finds the first cell, row by row, with blockId 0 whose child is missing or empty (id -1),
    * writing its row and column into position[0] and position[1]; position needs two slots. On
    * false, position is untouched.
    */
   public static boolean findEmptyWarehouse(Block[][] grid, int[] position) {
      for(int r = 0; r < grid.length; ++r) {
         for(int c = 0; c < grid[r].length; ++c) {
            Block block = grid[r][c];
            boolean empty;
            if(block.blockId == 0) {
               if(block.child == null) {
                  empty = true;
               } else if(block.child.blockId == -1) {
                  empty = true;
               } else {
                  empty = false;
               }
            } else {
               empty = false;
            }

            if(empty) {
               position[0] = r;
               position[1] = c;
               return true;
            }
         }
      }

      return false;
   }

   private boolean hasId(int id) {
      return this.blockId == id;
   }

   // Marks the mode-1 cluster around (row, col); true if it touches an empty cell or a mode-2 block.
   private static boolean propagateMark(Block block, Block[][] grid, int row, int col, byte[][] marks) {
      // Every examined neighbour is marked whatever it holds, and the walk passes through empty
      // and mode-2 cells as well as mode-1 ones.
      boolean reachesFree = false;
      if(row > 0 && marks[row - 1][col] == 0) {
         marks[row - 1][col] = 1;
         if(grid[row - 1][col].blockId == -1 || grid[row - 1][col].mode == 2) {
            propagateMark(block, grid, row - 1, col, marks);
            reachesFree = true;
         } else if(grid[row - 1][col].mode == 1) {
            reachesFree = propagateMark(block, grid, row - 1, col, marks) | false;
         }
      }

      if(row < grid.length - 1 && marks[row + 1][col] == 0) {
         marks[row + 1][col] = 1;
         if(grid[row + 1][col].blockId == -1 || grid[row + 1][col].mode == 2) {
            propagateMark(block, grid, row + 1, col, marks);
            reachesFree = true;
         } else if(grid[row + 1][col].mode == 1) {
            reachesFree |= propagateMark(block, grid, row + 1, col, marks);
         }
      }

      if(col > 0 && marks[row][col - 1] == 0) {
         marks[row][col - 1] = 1;
         if(grid[row][col - 1].blockId == -1 || grid[row][col - 1].mode == 2) {
            propagateMark(block, grid, row, col - 1, marks);
            reachesFree = true;
         } else if(grid[row][col - 1].mode == 1) {
            reachesFree |= propagateMark(block, grid, row, col - 1, marks);
         }
      }

      if(col < grid[row].length - 1 && marks[row][col + 1] == 0) {
         marks[row][col + 1] = 1;
         if(grid[row][col + 1].blockId == -1 || grid[row][col + 1].mode == 2) {
            propagateMark(block, grid, row, col + 1, marks);
            reachesFree = true;
         } else if(grid[row][col + 1].mode == 1) {
            reachesFree |= propagateMark(block, grid, row, col + 1, marks);
         }
      }

      return reachesFree;
   }

   /**
    * First cell, row by row, holding type 6 or 7, written into position as in findEmptyWarehouse.
    */
   public static boolean findSpecialBlock(Block[][] grid, int[] position) {
      for(int r = 0; r < grid.length; ++r) {
         for(int c = 0; c < grid[r].length; ++c) {
            Block block = grid[r][c];
            if(block.isSpecial()) {
               position[0] = r;
               position[1] = c;
               return true;
            }
         }
      }

      return false;
   }

   /**
    * Marks each pending type-2 unlock whose requiredValue is at most upgradedCount as done, hands
    * it to GameScene and drops it from the shared props list, then saves once if any changed.
    * Example: requiredValue 3 fires on a call with 3 or more; requiredValue 0 fires even on a call
    * with 0.
    */
   private static void completeTrapTasks(int upgradedCount) {
      Vector unlocks = GameDataLoader.props;
      if(unlocks.size() > 0) {
         Vector ready = new Vector();
         boolean anyReady = false;

         int index;
         for(index = 0; index < unlocks.size(); ++index) {
            LevelUnlock unlock = (LevelUnlock)unlocks.get(index);
            if(unlock.unlockState == 0 && unlock.requiredType == 2 && upgradedCount >= unlock.requiredValue) {
               unlock.unlockState = 1;
               GameScene.getInstance().addUnlock(unlock);
               ready.add(unlock);
               anyReady = true;
            }
         }

         // Removal waits until after the scan, since removing inside the index loop would skip the
         // next element.
         for(index = 0; index < ready.size(); ++index) {
            unlocks.remove(ready.get(index));
         }

         if(anyReady) {
            GameDataStore.getInstance().saveUnlocks();
         }

      }
   }

   private boolean sameId(Block other) {
      return this.blockId == other.blockId;
   }

   /**
    * Types 1, 5 and 6 can be a merge source and count as neighbours for a type-3 block.
    */
   private boolean isMovable() {
      return this.type == 1 || this.type == 5 || this.type == 6;
   }

   /**
    * Mode 1 is lifted by bounce; a mode outside 0 to 2 keeps its previous draw position.
    */
   public final void updateDrawPos(int x, int y) {
      if(this.mode == 0) {
         this.drawX = x + this.offsetX;
         this.drawY = y + this.offsetY;
      } else if(this.mode == 1) {
         this.drawX = x + this.offsetX;
         this.drawY = y + this.offsetY - this.bounce;
      } else if(this.mode == 2) {
         this.drawX = x + this.offsetX;
         this.drawY = y + this.offsetY;
      }

   }

   /**
    * Advances one block's animation to time now in milliseconds. Mode 0 drops any slide offset at
    * once. Mode 1, on steps at least 39 ms apart, eases offsets toward 0 while playing
    * animFrames[0] and bouncing between 0 and 16, then settles bounce back to 0 and shows
    * imageIndex once still. Mode 2 follows the jump phases below; other modes are left unchanged.
    */
   public final void updateAnimation(long now) {
      AnimationRenderer animation = BitmapCache.getInstance().getAnimation("mo/b002.mo", now);
      if(this.mode == 0) {
         this.offsetX = 0;
         this.offsetY = 0;
      } else {
         if(this.mode == 1) {
            // Idle roll at most every 2000 ms: nextInt(100) > 50 holds for 49 of its 100 values.
            if(this.frameCount == 0 && now > this.lastTick + 2000L) {
               this.lastTick = now;
               if(this.frame == this.imageIndex && this.idleFrames != null && GameBoard.random.nextInt(100) > 50) {
                  this.frame = this.idleFrames[GameBoard.random.nextInt(this.idleFrames.length)];
               }
            }

            if(this.offsetX == 0 && this.offsetY == 0) {
               this.bounce = IntMath.stepTowardCapped(this.bounce, 0, 32);
               this.frame = this.imageIndex;
            } else if(now > this.lastTick + 39L) {
               this.lastTick = now;
               ++this.frameCount;
               if(this.offsetX != 0) {
                  this.offsetX = IntMath.stepTowardClamped(this.offsetX, 0, 6);
               }

               if(this.offsetY != 0) {
                  this.offsetY = IntMath.stepTowardClamped(this.offsetY, 0, 6);
               }

               if(this.animFrames != null) {
                  this.frame = this.animFrames[0];
               }

               // phase flips when bounce reaches 16 or 0, so the block rises and falls while it
               // slides.
               if(this.phase == 1) {
                  this.bounce = IntMath.stepTowardClamped(this.bounce, 16, 8);
                  if(this.bounce >= 16) {
                     this.phase = 0;
                  }
               } else {
                  this.bounce = IntMath.stepTowardClamped(this.bounce, 0, 8);
                  if(this.bounce <= 0) {
                     this.phase = 1;
                  }
               }
            }

            if(this.frame == this.imageIndex) {
               this.frameCount = 0;
               return;
            }

            // A non-idle frame keeps playing until frameCount reaches its clip length, then falls
            // back to imageIndex below; with no animation loaded it falls back at once.
            if(animation != null && this.frameCount < animation.getFrameCount(this.frame)) {
               return;
            }

            this.frameCount = 0;
         } else {
            if(this.mode != 2) {
               return;
            }

            // Jump set up by moveAnimals: phase 1 plays animFrames[0] at the old spot, phase 2
            // snaps offsets to 0 and plays animFrames[1], then phase 0 idles. Without animFrames
            // the frame stays imageIndex and offsets snap at once.
            if(this.phase == 1) {
               if(this.animFrames != null) {
                  this.frame = this.animFrames[0];
               }
            } else if(this.phase == 2) {
               if(this.animFrames != null) {
                  this.frame = this.animFrames[1];
               }
            } else if(this.frameCount == 0 && now > this.lastTick + 2000L) {
               this.lastTick = now;
               if(this.frame == this.imageIndex && this.idleFrames != null && GameBoard.random.nextInt(100) > 50) {
                  this.frame = this.idleFrames[GameBoard.random.nextInt(this.idleFrames.length)];
               }
            }

            if(this.frame == this.imageIndex) {
               this.frameCount = 0;
               this.offsetX = 0;
               this.offsetY = 0;
               return;
            }

            // Mode-2 steps wait more than 39 ms since the last one.
            if(now <= this.lastTick + 39L) {
               return;
            }

            this.lastTick = now;
            ++this.frameCount;
            // With no animation loaded the clip counts as ended, so each phase lasts one step.
            if(animation != null && this.frameCount < animation.getFrameCount(this.frame)) {
               return;
            }

            this.frameCount = 0;
            if(this.phase == 1) {
               this.phase = 2;
               this.offsetX = 0;
               this.offsetY = 0;
               return;
            }

            if(this.phase == 2) {
               this.phase = 0;
            }
         }

         this.frame = this.imageIndex;
      }

   }

   /**
    * Renders at drawX/drawY plus the base. A blockId of 0 draws its image with any child's image
    * on top at 0.8 scale. Other blocks shift by slide toward the cell they were collected from:
    * slideDir 1 moves down, 2 up, 3 right, 4 left, so slideDir 1 with slide 10 draws 10 pixels
    * lower. Mode 0 may use altImageIndex; modes 1 and 2 play frame at frameCount, mode 1 raised by
    * bounce. Nothing is drawn until the animation is loaded.
    */
   public final void drawFrame(Canvas canvas, Paint paint, int baseX, int baseY, long now, int slide, float scale) {
      int x = this.drawX + baseX;
      int y = this.drawY + baseY;
      AnimationRenderer animation = BitmapCache.getInstance().getAnimation("mo/b002.mo", now);
      if(animation != null) {
         if(this.blockId == 0) {
            animation.drawFrameScaled(canvas, paint, this.imageIndex, 0, scale, x, y);
            if(this.child != null) {
               animation.drawFrameScaled(canvas, paint, this.child.imageIndex, 0, 0.8F, x, y);
            }
         } else {
            if(this.slideDir != 0) {
               if(this.slideDir == 1) {
                  y += slide;
               }

               if(this.slideDir == 2) {
                  y -= slide;
               }

               if(this.slideDir == 3) {
                  x += slide;
               }

               if(this.slideDir == 4) {
                  x -= slide;
               }
            }

            if(this.mode == 0) {
               int image = this.imageIndex;
               animation.drawFrameScaled(canvas, paint, this.variant == 1 && this.altImageIndex > 0?this.altImageIndex:image, 0, scale, x, y);
            } else if(this.mode == 1) {
               animation.drawFrameScaled(canvas, paint, this.frame, this.frameCount, scale, x, y - this.bounce);
            } else if(this.mode == 2) {
               animation.drawFrameScaled(canvas, paint, this.frame, this.frameCount, scale, x, y);
            }
         }
      }

   }

   /**
    * Copies identity and animation state only. offsetX/offsetY, bounce, drawX/drawY, child,
    * startTime and targetY stay with the instance, so after a swap each cell keeps its own slide
    * offsets and child.
    */
   public final void copyFrom(Block other) {
      this.blockId = other.blockId;
      this.variant = other.variant;
      this.imageIndex = other.imageIndex;
      this.altImageIndex = other.altImageIndex;
      this.frameCount = other.frameCount;
      this.lastTick = other.lastTick;
      this.idleFrames = other.idleFrames;
      this.animFrames = other.animFrames;
      this.phase = other.phase;
      this.frame = other.frame;
      this.baseStage = other.baseStage;
      this.coinReward = other.coinReward;
      this.upgradedStage = other.upgradedStage;
      this.type = other.type;
      this.mode = other.mode;
      this.linkId = other.linkId;
      this.timer = other.timer;
      this.alive = other.alive;
      this.slideDir = other.slideDir;
   }

   /**
    * rule.kind picks the content: -3, 0, 1 and 2 give ids -3, 0, -1 and -2, and 3 draws from
    * items. Anything else, or no item hit, leaves the cell at -1. Any child is dropped.
    */
   public final void applySpawnRule(SpawnRule rule) {
      // Dropped first so a respawned cell never keeps old child content.
      this.child = null;
      boolean handled = false;
      if(rule.kind == -3) {
         handled = true;
         this.setBlock(-3, 0);
      }

      if(rule.kind == 0) {
         handled = true;
         this.setBlock(0, 0);
      }

      if(rule.kind == 1) {
         handled = true;
         this.setBlock(-1, 0);
      }

      if(rule.kind == 2) {
         handled = true;
         this.setBlock(-2, 0);
      }

      // Each item is [chance, variantChance, id] in percent, tried in order with its own roll, and
      // the first hit wins. nextInt(100) + 1 runs 1 to 100, so chance 30 hits on 30 of 100 rolls,
      // 100 always and 0 never. variantChance picks variant 1 the same way.
      if(rule.kind == 3 && rule.items != null) {
         for(int index = 0; index < rule.items.size(); ++index) {
            Vector item = (Vector)rule.items.get(index);
            int chance = ((Integer)item.get(0)).intValue();
            int variantChance = ((Integer)item.get(1)).intValue();
            int id = ((Integer)item.get(2)).intValue();
            if(chance >= GameBoard.random.nextInt(100) + 1) {
               this.blockId = id;
               if(variantChance >= GameBoard.random.nextInt(100) + 1) {
                  this.setBlock(id, 1);
               } else {
                  this.setBlock(id, 0);
               }

               handled = true;
               break;
            }
         }
      }

      if(!handled) {
         this.setBlock(-1, 0);
      }

   }

   public final boolean isActive() {
      return this.alive;
   }

   /**
    * Draws this block's image at 0.8 scale with number over it, floating offsetY toward targetY,
    * and returns true once offsetY is at or below targetY. The step is elapsed * 128 / 1000, so it
    * grows with time: 250 ms gives 32, 1000 ms gives 128. A startTime of 0 starts the clock on the
    * first call, so reuse needs startTime set back to 0.
    */
   public final boolean drawNumber(Canvas canvas, Paint paint, int number, int baseX, int baseY, long now) {
      int x = this.offsetX + baseX;
      int y = this.offsetY + baseY;
      AnimationRenderer animation = BitmapCache.getInstance().getAnimation("mo/b002.mo", now);
      if(animation != null) {
         int image = this.imageIndex;
         if(this.variant == 1 && this.altImageIndex > 0) {
            image = this.altImageIndex;
         }

         animation.drawFrameScaled(canvas, paint, image, 0, 0.8F, x, y);
      }

      DrawUtil.drawOutlinedText(canvas, paint, "" + number, Paint.Align.CENTER, x, y, -1426063361, -1442840576);
      if(this.startTime == 0L) {
         this.startTime = now;
      }

      int elapsed = (int)(now - this.startTime);
      this.offsetY = IntMath.stepTowardClamped(this.offsetY, this.targetY, elapsed * 128 / 1000);
      return this.offsetY <= this.targetY;
   }

   /**
    * Switches to the template for id with the given variant. An id missing from blockTable logs an
    * error and falls back to the -1 template, and then variant is not applied.
    */
   public final void setBlock(int id, int variant) {
      this.blockId = id;
      Block template = (Block)blockTable.get(this.blockId);
      if(template != null) {
         this.copyFrom(template);
         this.variant = variant;
      } else {
         Logger.log("[ERROR]id:" + this.blockId + "~~~~~BLOCK HASHTABLE NULL~~~~~~~~~~");
         template = (Block)blockTable.get(Integer.valueOf(-1));
         this.copyFrom(template);
      }

   }

   /**
    * Copies into this block's own child instance, created on first use, so the passed block itself
    * is not kept.
    */
   public final void setChild(Block child) {
      if(this.child == null) {
         this.child = new Block();
      }

      this.child.copyFrom(child);
   }

   /**
    * Only type 3 advances, by loading its linkId template.
    */
   public final boolean tryAdvance() {
      boolean advanced = false;
      if(this.type == 3) {
         this.loadBlock(this.linkId);
         advanced = true;
      }

      return advanced;
   }

   public final boolean isSpecial() {
      return this.type == 6 || this.type == 7;
   }

   public final boolean hasTimer() {
      return this.timer > 0;
   }

   /**
    * Empties the cell via the -1 template; offsets and child stay, since copyFrom does not touch
    * them.
    */
   public final void reset() {
      this.loadBlock(-1);
   }

   public final boolean isNotFixed() {
      return this.type != 4;
   }

   public final boolean isFixed() {
      return this.type == 4;
   }

   public final boolean isRealBlock() {
      return this.blockId != -3 && this.blockId != -2 && this.blockId != -1;
   }

   /**
    * True only for id 0 holding a child with an id above 0; a child with id -2 or -3 counts
    * neither here nor as empty in findEmptyWarehouse.
    */
   public final boolean hasChild() {
      return this.blockId == 0 && this.child != null?this.child.blockId > 0:false;
   }
}
