/*
 * Plain data holder for one level's name, texts, score and level requirements, lock and progress
 * state, and content lists.
 */
package yy.game.mrabbit.block;

import java.util.Vector;

public final class LevelInfo {

	public int id;

	public String name;

	public int progress;

	public String sceneName;

	public String description;

	public int requiredScore;

	public int heightTiles;

	public Vector spawns;

	public boolean locked = true;

	public Vector plants;

	public Vector shopItems;

	public int requiredLevel;
}
