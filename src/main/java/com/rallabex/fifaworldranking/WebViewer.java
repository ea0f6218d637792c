/*
 * Opens one page for a single association in a WebView, using the id and action index that
 * MainActivity sends as intent extras. Indexes 0 to 4 choose the page path, and any other value
 * keeps the association index page. When offline, it skips the WebView setup and shows a
 * non-cancelable dialog whose OK finishes the activity. Back walks the history; at the start of
 * the history it either finishes or shows the offer wall, depending on a random draw compared with
 * the index. Every link loads inside the same WebView.
 */
package com.rallabex.fifaworldranking;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ironsource.mobilcore.ConfirmationResponse;
import com.ironsource.mobilcore.MobileCore;

import java.util.Random;

@SuppressLint("SetJavaScriptEnabled")
public class WebViewer extends Activity {

	private WebView webView;
	/**
	 * Static and cleared after the first dismissal or at destroy, so only the first finished page
	 * closes it.
	 */
	private static ProgressDialog dialog;
	public static Context ctx;

	private String asocID = "";
	/**
	 * Set to -1 when the "which" extra is missing, which falls through to the default case and
	 * keeps the index page.
	 */
	private int which = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ctx = this;
		setContentView(R.layout.webview);
		// Expects the "asocID" and "which" extras that MainActivity puts on the intent.
		Bundle b = getIntent().getExtras();

		asocID = b.getString("asocID");
		which = b.getInt("which", -1);


		MobileCore.LOG_TYPE type;
		if (MainActivity.DEBUG_MODE) {
			type = MobileCore.LOG_TYPE.DEBUG;
		} else {
			type = MobileCore.LOG_TYPE.PRODUCTION;
		}
		// Uses the hash and debug flag defined in MainActivity.
		MobileCore.init(this, MainActivity.MOBILE_CORE_DEVELOPER_HASH, type);

		initializeUIElements();

	}

	private void initializeUIElements() {
		// Default target, kept for any which outside 0 to 4. With which 2 and id "ABC", the path
		// becomes the id followed by nationalleague/results.html.
		String url_to_load = "http://touch.fifa.com/associations/association="
				+ asocID + "/index.html";
		// The dialog and webView are assigned only on this branch.
		if (is_connected()) {

			dialog = ProgressDialog.show(WebViewer.this, "",
					"Loading. Please wait...", true);

			webView = findViewById(R.id.webView);
			// Case 0 builds the same URL as the default.
			switch (which) {
			case 0:
				url_to_load = "http://touch.fifa.com/associations/association="
						+ asocID + "/index.html";
				break;
			case 1:
				url_to_load = "http://touch.fifa.com/associations/association="
						+ asocID + "/nationalleague/standings.html";
				break;
			case 2:
				url_to_load = "http://touch.fifa.com/associations/association="
						+ asocID + "/nationalleague/results.html";
				break;
			case 3:
				url_to_load = "http://touch.fifa.com/associations/association="
						+ asocID + "/nationalleague/topscorers.html";
				break;
			case 4:
				url_to_load = "http://touch.fifa.com/associations/association="
						+ asocID + "/photo/index.htmx";
				break;
			default:
				break;
			}
			webView.loadUrl(url_to_load);
			webView.setInitialScale(1);
			webView.getSettings().setJavaScriptEnabled(true);
			webView.getSettings().setUseWideViewPort(true);
			webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
			webView.getSettings().setBuiltInZoomControls(true);
			webView.getSettings().setSupportZoom(true);
			webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(
					false);
			webView.getSettings().setSupportMultipleWindows(false);

			webView.setVerticalScrollBarEnabled(true);
			webView.setHorizontalScrollBarEnabled(true);
			webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
			webView.setWebViewClient(new HelloWebViewClient());

		} else {
			showOKdialog();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			Random generator = new Random();
			// Create a whole random number between 0 and 3
			int randomPos = generator.nextInt(4);
			if (which == randomPos)
				showOfferwall();
			else
				finish();
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	/**
	 * Show IconOffer of IronSource using MobileCore
	 * 
	 */
	private void showIconOffer() {
		MobileCore.dropIconOffer(this, new ConfirmationResponse() {

			@Override
			public void onConfirmation(TYPE res) {

				if (TYPE.DECLINE.equals(res))
					;
				else if (TYPE.BACK.equals(res))
					;
				else if (TYPE.AGREED.equals(res))
					;
			}
		});
	}

	/**
	 * Show Full-page offerwall using MobileCore
	 * 
	 */
	private void showOfferwall() {
		MobileCore.showOfferWall(this, new ConfirmationResponse() {
			@Override
			public void onConfirmation(TYPE res) {

				if (TYPE.DECLINE.equals(res))
					;
				else if (TYPE.BACK.equals(res))
					;
				else if (TYPE.AGREED.equals(res))
					;

				finish();
			}
		});
	}

	private class HelloWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loads every link in this view instead of handing it to another app.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// The null check makes only the first finished page dismiss the dialog.
			if ((dialog != null) && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}

			super.onPageFinished(webView, url);
		}
	}

	@Override
	public void onDestroy() {
		// Dismisses a dialog still showing at destroy, so it does not outlive the activity.
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating any menu items.
		return true;
	}

	public boolean is_connected() {

		ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// Same test as MainActivity: true only for an active network that is both available and
		// connected.
		if (conMgr.getActiveNetworkInfo() != null
				&& conMgr.getActiveNetworkInfo().isAvailable()
				&& conMgr.getActiveNetworkInfo().isConnected()) {
			return true;
		} else {
			return false;
		}

	}

	private DialogInterface.OnClickListener dialogClickListenerYES = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				// Yes button clicked
				dialog.dismiss();
				// Closes the activity after an offline start, since no page was set up.
				finish();
				break;
			}
		}
	};

	private void showOKdialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Unable to connect to network!");
		builder.setPositiveButton("OK", dialogClickListenerYES);
		builder.setCancelable(false);
		builder.show();
	}

}
