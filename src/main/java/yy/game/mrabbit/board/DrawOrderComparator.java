/*
 * A predicate over two Blocks that is true only when the first has the greater drawY; equal drawY
 * values give false.
 */
package yy.game.mrabbit.board;

import app.cache.predicate.Predicate;
import yy.game.mrabbit.block.Block;

final class DrawOrderComparator implements Predicate {
	final GameBoard owner;

	DrawOrderComparator(GameBoard owner) {
		this.owner = owner;
	}

	@Override
	public final boolean matches(Object obj1, Object obj2) {
		Block blockA = (Block) obj1;
		Block blockB = (Block) obj2;
		return blockA.drawY > blockB.drawY;
	}
}
