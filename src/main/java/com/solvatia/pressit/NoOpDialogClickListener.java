package com.solvatia.pressit;

import android.content.DialogInterface;

final class NoOpDialogClickListener implements
		DialogInterface.OnClickListener {

	/**
	 * @param activity Reference to the instance of the activity
	 */
	NoOpDialogClickListener(MainActivity activity) {
	}

	/**
	 * Does nothing, and an AlertDialog button still closes its dialog after the click.
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}

}
