// Stand-in for the update SDK (not the real SDK): counts the checks; it has no update server to ask.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {
	public static int checks;

	public static void update(Context context) {
		checks++;
	}
}
