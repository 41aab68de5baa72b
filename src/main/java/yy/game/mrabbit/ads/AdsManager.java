/*
 * Lazily created singleton that overlays an AdsMogo banner on an activity's content and registers
 * itself as the SDK's listener. Every listener callback is empty, so ad events cause no action
 * here. gravity should be set before show, because show reads it only when it builds the layout.
 * destroy clears the SDK's static state and stops the thread of the last banner shown.
 */
package yy.game.mrabbit.ads;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.controller.listener.AdsMogoListener;

public final class AdsManager implements AdsMogoListener {
	private static AdsManager instance;
    /**
     * Only Gravity.TOP puts the banner at the top; any other value aligns it to the bottom.
     */
    public int gravity = Gravity.BOTTOM;
    private AdsMogoLayout adLayout;


    public static AdsManager getInstance() {
        if (instance == null) {
            instance = new AdsManager();
        }
        return instance;
    }

    /**
     * Each call builds a new banner with a fixed app key string and adds another overlay; adLayout
     * keeps only the newest one.
     */
    public final void show(Activity activity) {
        adLayout = new AdsMogoLayout(activity, "mrabbiten", false);
        adLayout.setAdsMogoListener(this);
        RelativeLayout layout = new RelativeLayout(activity);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        adParams.addRule(gravity == Gravity.TOP ? RelativeLayout.ALIGN_PARENT_TOP : RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        layout.addView(adLayout, adParams);
        // addContentView stacks the full-screen RelativeLayout over the existing content instead
        // of replacing it, so the banner floats above the game view.
        activity.addContentView(layout, params);

    }

    /**
     * The instance call is skipped when show has never run, but the static clear always happens.
     */
    public final void destroy() {
        AdsMogoLayout.clear();
        if (adLayout != null) {
            adLayout.clearThread();
        }
    }

    @Override
    public final void onClickAd(String name) {
    }
    @Override
    public final void onRealClickAd() {
    }
    @Override
    public final void onCloseMogoDialog() {
    }
    @Override
    public final void onCloseAd() {
    }
    @Override
    public final void onRequestAd(String name) {
    }
    @Override
    public final void onReceiveAd(ViewGroup adView, String name) {
    }

    @Override
    public final void onFailedReceiveAd() {
    }
}
