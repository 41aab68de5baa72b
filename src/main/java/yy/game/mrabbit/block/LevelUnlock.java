package yy.game.mrabbit.block;

public final class LevelUnlock {

	public int id;

	public String label;

	public int bonus;

	public byte unlockState;

	public int requiredType;

	public int requiredValue;

	public String detail;
}
