package com.belrevex.open.fastaccess.channel;

import android.content.DialogInterface;

/**
 * Button handler that ends the whole process immediately with status 0.
 */
final class FastSdk$3 implements DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface dialog, int which) {
		System.exit(0);
	}
}
