/*
 * Callback bound to a VillageScreen: any argument, including null, makes it post
 * MissionState.MSTATE_1001 to that screen and return null.
 */
package yy.game.mrabbit.f.a.b;

import app.ui.widget.base.Callback;
import yy.game.mrabbit.gameplay.MissionState;

/**
 * Queues creation of the settings panel if none exists yet.
 */
final class SettingsOpenListener
	implements Callback
{
	final VillageScreen screen;

	SettingsOpenListener(VillageScreen v)
	{
		screen = v;
	}

	@Override
	public final Object onResult(Object obj)
	{
		screen.postState(MissionState.MSTATE_1001);
		return null;
	}
}
