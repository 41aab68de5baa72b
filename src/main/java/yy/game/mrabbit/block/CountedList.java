package yy.game.mrabbit.block;

import java.util.Vector;

public final class CountedList {

	public int count;

	public Vector items;
}
