// Stand-in for the MobileCore ad SDK's callback: ad services are not rebuilt here.
package com.ironsource.mobilcore;

public interface ConfirmationResponse {

	enum TYPE {
		DECLINE, BACK, AGREED
	}

	void onConfirmation(TYPE res);
}
