/*
 * Builds and immediately shows a two-button Android alert dialog from string resource ids, and
 * passes each button click to a caller-supplied OnClickListener. A single factory instance is
 * created lazily through getInstace and holds no state, so any caller can reuse it.
 */
package com.valmefen.jobexpress.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public final class AlertDialogFactory {

	public interface OnClickListener {
		public void onClickNegativeButton(DialogInterface dialog, int which);

		public void onClickPositive(DialogInterface dialog, int which);
	}

	private static AlertDialogFactory factory;

	private AlertDialogFactory() {
	}

	public static AlertDialogFactory getInstace() {
		if (factory == null) {
			factory = new AlertDialogFactory();
		}
		return factory;
	}

	/**
	 * The dialog is created and shown inside this call, and the returned builder is only a handle:
	 * calling show on it would open a second dialog. A null listener is allowed, and then the
	 * buttons only dismiss the dialog.
	 */
	public AlertDialog.Builder getAlertDialog(Context context,
			final OnClickListener listener, int title_id, int message_id,
			int postion_id, int nevative_id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(message_id)
				.setTitle(title_id)
				.setPositiveButton(postion_id,
						new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								if (listener != null) {
									listener.onClickPositive(dialog, which);
								}
							}
						})
				.setNegativeButton(nevative_id,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								if (listener != null) {
									listener.onClickNegativeButton(dialog,
											which);
								}
							}
						}).create().show();
		return builder;
	}
}
