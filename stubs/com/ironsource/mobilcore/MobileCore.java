// Stand-in for the MobileCore ad SDK: ad services are not rebuilt here. There is no offer to
// show, so each offer answers its callback at once as a user closing it would.
package com.ironsource.mobilcore;

import android.app.Activity;

public class MobileCore {

	public enum LOG_TYPE {
		DEBUG, PRODUCTION
	}

	/**
	 * Ignores its arguments, while the SDK's init sets itself up with them.
	 */
	public static void init(Activity activity, String developerHash, LOG_TYPE type) {
	}

	public static void showOfferWall(Activity activity, ConfirmationResponse response) {
		response.onConfirmation(ConfirmationResponse.TYPE.BACK);
	}

	public static void dropIconOffer(Activity activity, ConfirmationResponse response) {
		response.onConfirmation(ConfirmationResponse.TYPE.BACK);
	}
}
