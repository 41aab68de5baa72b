/*
 * A plain holder pairing an int kind with a Vector of items.
 */
package yy.game.mrabbit.block;

import java.util.Vector;

public final class SpawnRule {

	public int kind;

	public Vector items;
}
