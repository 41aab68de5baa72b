/*
 * Dismisses the dialog on any button press; the owner passed to the constructor is not kept.
 */
package com.adsmogo.adapters;

import android.content.DialogInterface;

/**
 * The cancel button of an ad's download dialog: closes the dialog.
 */
class CancelClickListener implements DialogInterface.OnClickListener {

	CancelClickListener(Object owner) {
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
