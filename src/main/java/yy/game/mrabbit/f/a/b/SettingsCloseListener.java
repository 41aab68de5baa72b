/*
 * Callback bound to a VillageScreen: any argument, including null, makes it call postState with
 * MissionState.MSTATE_1002 on that screen and return null.
 */
package yy.game.mrabbit.f.a.b;

import app.ui.widget.base.Callback;
import yy.game.mrabbit.gameplay.MissionState;

/**
 * Queues the state that releases the settings panel on the next draw.
 */
final class SettingsCloseListener
	implements Callback
{
	final VillageScreen screen;

	SettingsCloseListener(VillageScreen v)
	{
		screen = v;
	}

	@Override
	public final Object onResult(Object obj)
	{
		screen.postState(MissionState.MSTATE_1002);
		return null;
	}
}
