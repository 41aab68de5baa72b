/*
 * Plain data holder for a kind, two integers and a Vector of items.
 */
package yy.game.mrabbit.block;

import java.util.Vector;

public final class Record {
  public int kind;
  
  public int first;
  public int second;
  
  public Vector items = new Vector();
}
