/*
 * Shows a bundled HTML page in a WebView, with a progress dialog until the first page finishes
 * loading. Link clicks are intercepted: market links open in an external activity, and jshandler
 * links take an association id from the URL and offer a list of actions. Each action starts
 * WebViewer with that id and the chosen index, and any other URL loads in place. Back walks the
 * WebView history, and with no history left it shows the MobileCore offer wall, whose callback
 * finishes the activity. MobileCore is initialized in onCreate before any of this can run, and the
 * static dialog and ctx are shared with the web client callbacks.
 */
package com.rallabex.fifaworldranking;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.google.ads.AdView;
import com.ironsource.mobilcore.ConfirmationResponse;
import com.ironsource.mobilcore.MobileCore;

import java.util.NoSuchElementException;
import java.util.StringTokenizer;

@SuppressLint("SetJavaScriptEnabled")
public class MainActivity extends Activity {

	private WebView webView;
	/**
	 * Static and set to null after the first dismissal or at destroy, so only the first finished
	 * page closes it.
	 */
	private static ProgressDialog dialog;
	/**
	 * Set to this activity in onCreate, and used by the web client to build the action dialog and
	 * the WebViewer intent.
	 */
	public static Context ctx;
	/**
	 * Written by shouldOverrideUrlLoading and read later in the list-dialog click, so the id sent
	 * is the one from the most recent jshandler URL.
	 */
	private String asocID = "";
	/**
	 * Request code passed to startActivityForResult and matched again in onActivityResult.
	 */
	private static final int WEBVIEWER_ACTIVITY = 1;

	private AdView adView;

	public static final String MOBILE_CORE_DEVELOPER_HASH = "YOUR_MOBILECORE_DEVELOPER_HASH";
	public static final String adUnitId = "YOUR_AD_UNIT_ID";
	/**
	 * Also read by WebViewer, where it chooses the MobileCore log type in the same way.
	 */
	public static final boolean DEBUG_MODE = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ctx = this;
		setContentView(R.layout.webview);

		MobileCore.LOG_TYPE type;
		if (DEBUG_MODE) {
			type = MobileCore.LOG_TYPE.DEBUG;
		} else {
			type = MobileCore.LOG_TYPE.PRODUCTION;
		}
		// Must run before initializeUIElements, since the back key can reach showOfferwall once
		// the page is up.
		MobileCore.init(this, MOBILE_CORE_DEVELOPER_HASH, type);

		initializeUIElements();

	}

	private void initializeUIElements() {
		// Shown before the load starts and dismissed by the first onPageFinished.
		dialog = ProgressDialog.show(MainActivity.this, "",
				"Loading. Please wait...", true);
		/* WebView... */
		webView = findViewById(R.id.webView);
		AppLog.logString("prije");
		webView.loadUrl("file:///android_asset/OutFileAll.html");
		AppLog.logString("posle");
		// A 1 percent initial scale together with the wide viewport opens the page zoomed fully
		// out, and the zoom settings below let the user enlarge it.
		webView.setInitialScale(1);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
		webView.getSettings().setSupportMultipleWindows(false);

		webView.setVerticalScrollBarEnabled(true);
		webView.setHorizontalScrollBarEnabled(true);
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		// Without this client, link clicks would not pass through shouldOverrideUrlLoading, so
		// jshandler and market links would not be intercepted.
		webView.setWebViewClient(new HelloWebViewClient());

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only WebViewer results are handled, and they are only logged.
		switch (requestCode) {
		case WEBVIEWER_ACTIVITY:
			AppLog.logString("onActivityResult:WEBVIEWER_ACTIVITY");
			if (resultCode == RESULT_OK)
				AppLog.logString("resultCode:RESULT_OK");
			if (resultCode == RESULT_CANCELED)
				AppLog.logString("resultCode:RESULT_CANCELED");
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Both back branches return true, so the system does not also finish the activity on back.
		boolean ret = true;
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			// With no history left, the activity is not finished here; finish happens in the offer
			// wall's confirmation callback.
			showOfferwall();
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

				// Runs after every response, including any type not matched above.
				finish();
			}
		});
	}

	private class HelloWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			// A substring test, so the marker can appear anywhere in the URL.
			if (url.contains("market://")) {
				Intent i = new Intent("android.intent.action.VIEW");
				Uri u = Uri.parse(url);
				i.setData(u);
				startActivity(i);
			} else if (url.contains("http://jshandler")) {
				if (is_connected()) {
					boolean success = true;
					StringTokenizer st = new StringTokenizer(url, "+");

					try {
						st.nextToken();
						asocID = st.nextToken();
					} catch (NoSuchElementException e) {
						success = false;
						e.printStackTrace();
					}

					if (success) {

						AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
						builder.setTitle("Select Action")
								.setItems(R.array.select_dialog_items,
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												// which is the index of the tapped entry in
												// select_dialog_items, and WebViewer maps it to a
												// page.
												Intent intentClick = new Intent(
														ctx, WebViewer.class);
												intentClick.putExtra("asocID",
														asocID);
												intentClick.putExtra("which",
														which);
												intentClick
														.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
												startActivityForResult(
														intentClick,
														WEBVIEWER_ACTIVITY);
											}
										});
						builder.create().show();

					}
				} else {
					showOKdialog();
				}
			} else {
				// Every branch returns true, so the WebView never loads a URL on its own, and
				// plain links are reloaded here in the same view.
				view.loadUrl(url);
			}
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// After the first finished page the dialog is null, so later loads only show the
			// toast.
			if ((dialog != null) && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}

			Toast toast = Toast.makeText(getApplicationContext(),
					"Tap the Country to get details.", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
			toast.show();

			super.onPageFinished(webView, url);
		}
	}

	@Override
	public void onDestroy() {
		// Dismisses a dialog still showing, for example when the activity is destroyed before the
		// page finishes, so it does not outlive the activity.
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	public boolean is_connected() {

		// Returns true only when an active network exists and reports itself both available and
		// connected.
		ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (conMgr.getActiveNetworkInfo() != null
				&& conMgr.getActiveNetworkInfo().isAvailable()
				&& conMgr.getActiveNetworkInfo().isConnected()) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Only dismisses; unlike the WebViewer listener, it leaves this activity open.
	 */
	private DialogInterface.OnClickListener dialogClickListenerYES = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				// Yes button clicked
				dialog.dismiss();

				break;
			}
		}
	};

	private void showOKdialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Unable to connect to network!");
		builder.setPositiveButton("OK", dialogClickListenerYES);
		// Not cancelable, so only the OK button closes it.
		builder.setCancelable(false);
		builder.show();
	}

}
