/*
 * Checks that AdsManager.destroy stops the scheduler of the ad layout that show() added to an
 * activity. The layout is found by a depth-first walk of the activity's view tree, and its
 * scheduler must be running after show() and shut down after destroy().
 */
package yy.game.mrabbit.ads;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.adsmogo.adview.AdsMogoLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdsManagerTest {

	/**
	 * Returns the first ad layout in depth-first order, or null when the tree holds none.
	 */
	private static AdsMogoLayout find(View view) {
		if (view instanceof AdsMogoLayout) {
			return (AdsMogoLayout) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				AdsMogoLayout found = find(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void destroyStopsTheScheduler() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AdsManager.getInstance().show(activity);
		AdsMogoLayout layout = find(activity.getWindow().getDecorView());
		assertFalse(layout.scheduler.isShutdown());

		AdsManager.getInstance().destroy();
		assertTrue(layout.scheduler.isShutdown());
	}
}
