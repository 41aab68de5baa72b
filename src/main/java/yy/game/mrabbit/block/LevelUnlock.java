/*
 * Plain data holder for one achievement: its texts, requirement and unlock state.
 */
package yy.game.mrabbit.block;

public final class LevelUnlock {

	public int id;

	public String label;

	public int requiredCount;

	public byte unlockState;

	public int requiredType;

	public int requiredValue;

	public String detail;
}
