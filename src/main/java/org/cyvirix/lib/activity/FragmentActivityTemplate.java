/*
 * A base activity that owns one processing dialog. The dialog is created lazily, cannot be
 * cancelled and is dismissed when the activity is destroyed.
 */
package org.cyvirix.lib.activity;

import android.app.ProgressDialog;
import android.support.v4.app.FragmentActivity;

import org.cyvirix.lib.sysphotoselector.R;

/** Base activity of the app's screens: a support FragmentActivity with a processing dialog. */
public class FragmentActivityTemplate extends FragmentActivity {

	private ProgressDialog processDialog;

	public void showProcessDialog() {
		// The dialog is created once and reused by later calls.
		if (processDialog == null) {
			processDialog = new ProgressDialog(this);
			processDialog.setMessage(getString(R.string.dlg_processing));
			processDialog.setCancelable(false);
		}
		// The dialog is not shown while the activity is finishing.
		if (!isFinishing())
			processDialog.show();
	}

	public void dismissProcessDialog() {
		if (processDialog != null && processDialog.isShowing())
			processDialog.dismiss();
	}

	@Override
	protected void onDestroy() {
		// Dismisses the dialog before the activity is destroyed, so it does not stay attached to a
		// dead window.
		dismissProcessDialog();
		super.onDestroy();
	}
}
