package yy.game.mrabbit.block;

import java.util.Vector;

public final class LevelInfo {

	public int id;

	public String name;

	public int progress;

	public String sceneName;

	public String iconName;

	public int widthTiles;

	public int heightTiles;

	public Vector spawns;

	public boolean unlocked = true;

	public Vector exits;

	public Vector props;

	public int starGoal;
}
