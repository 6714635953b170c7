package org.rallavan.yesser.saudi;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * A spinner on a transparent dialog, shown while a screen loads.
 */
public class TransparentProgressDialog extends Dialog {

	public TransparentProgressDialog(Context context) {
		super(context, R.style.TransparentDialog);
		setContentView(new ProgressBar(context));
	}

	/**
	 * Creates the dialog, shows it and returns it. The title and message are not shown.
	 */
	public static TransparentProgressDialog show(Context context, CharSequence title, CharSequence message) {
		TransparentProgressDialog dialog = new TransparentProgressDialog(context);
		dialog.show();
		return dialog;
	}
}
