/*
 * Callback bound to a VillageScreen: any argument, including null, makes it call postState with
 * MissionState.MSTATE_1062 on that screen and return null.
 */
package yy.game.mrabbit.f.a.b;

import app.ui.widget.base.Callback;
import yy.game.mrabbit.gameplay.MissionState;

/**
 * Queues the state that releases the achievements panel on the next draw.
 */
final class AchievementsCloseListener
	implements Callback
{
	final VillageScreen screen;

	AchievementsCloseListener(VillageScreen v)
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
