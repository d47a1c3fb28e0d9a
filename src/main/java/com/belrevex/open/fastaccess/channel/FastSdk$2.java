package com.belrevex.open.fastaccess.channel;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/**
 * Opens the system settings screen when the dialog button is pressed; the stored context must be
 * an Activity or the cast fails.
 */
final class FastSdk$2 implements DialogInterface.OnClickListener {
	
	final Context context;
	
	FastSdk$2(Context context){
		this.context = context;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(Settings.ACTION_SETTINGS);
		((Activity)context).startActivityForResult(intent, 0);
	}
}
