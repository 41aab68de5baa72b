package yy.game.mrabbit.f.a.b;

import app.ui.widget.base.Callback;
import yy.game.mrabbit.gameplay.MissionState;

/**
 * Queues the state that releases the confirm panel on the next draw.
 */
final class ConfirmCloseListener
	implements Callback
{
	final VillageScreen screen;

	ConfirmCloseListener(VillageScreen v)
	{
		screen = v;
	}

	@Override
	public final Object onResult(Object obj)
	{
		screen.postState(MissionState.MSTATE_1062);
		return null;
	}
}
