/*
 * Callback bound to a VillageScreen: any argument, including null, makes it call postState with
 * MissionState.MSTATE_1061 on that screen and return null.
 */
package yy.game.mrabbit.f.a.b;

import app.ui.widget.base.Callback;
import yy.game.mrabbit.gameplay.MissionState;

/**
 * Queues the state that creates if needed, then shows, the achievements panel.
 */
final class AchievementsOpenListener
	implements Callback
{
	final VillageScreen screen;

	AchievementsOpenListener(VillageScreen v)
	{
		screen = v;
	}

	@Override
	public final Object onResult(Object obj)
	{
		screen.postState(MissionState.MSTATE_1061);
		return null;
	}
}
