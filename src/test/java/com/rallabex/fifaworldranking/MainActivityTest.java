/*
 * Drives MainActivity and WebViewer under Robolectric and checks several behaviours: the loading
 * dialog and WebView settings at launch, the Select Action list for country links, the intent that
 * opens WebViewer, the offline error, store links, the back key and result logging. Each test
 * starts from a fresh activity built in launch. link reads a real href from the bundled page, so
 * taps use URLs the page really offers. tap hands a URL to the WebViewClient as a click would, and
 * pick chains the two and returns the WebViewer intent that gets started. Dialog and toast checks
 * read Robolectric's latest-shown globals, so the order of steps matters.
 */
package com.rallabex.fifaworldranking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private MainActivity activity;
	private WebView webView;

	@Before
	public void launch() {
		// setup runs create, start and resume, so the page load and the progress dialog begun in
		// onCreate already exist when a test body runs.
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		webView = activity.findViewById(R.id.webView);
	}

	/** The first href of the bundled page that starts with prefix, read through the app's assets. */
	private String link(String prefix) throws Exception {
		InputStream in = activity.getAssets().open("OutFileAll.html");
		// The \\A delimiter matches only at the start of input, so next returns the whole stream
		// as one token.
		String page = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		Matcher m = Pattern.compile("href=\"(" + Pattern.quote(prefix) + "[^\"]*)\"").matcher(page);
		// Fails with the prefix as its message when the page has no such link.
		assertTrue(prefix, m.find());
		return m.group(1);
	}

	private boolean tap(WebView view, String url) {
		// Returns the client's answer; true means the app handled the URL itself instead of
		// letting the WebView load it.
		return shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url);
	}

	/** Taps the country link of the page and picks item which of "Select Action". */
	private IntentForResult pick(int which) throws Exception {
		tap(webView, link("http://jshandler+"));
		// Clicking item which fires the list's listener, which starts WebViewer for a result.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
		// Pops the next activity started for result together with its request code.
		return shadowOf(activity).getNextStartedActivityForResult();
	}

	@Test
	public void launchShowsRankingPageAndClosesDialogWhenLoaded() {
		// The progress dialog was shown during setup, so it is the latest dialog.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Loading. Please wait...", shadowOf((ProgressDialog) dialog).getMessage());
		assertEquals("file:///android_asset/OutFileAll.html", shadowOf(webView).getLastLoadedUrl());
		WebSettings settings = webView.getSettings();
		assertTrue(settings.getJavaScriptEnabled());
		assertTrue(settings.getUseWideViewPort());
		assertTrue(settings.getBuiltInZoomControls());
		assertFalse(settings.getJavaScriptCanOpenWindowsAutomatically());

		// Robolectric's WebView loads nothing, so the test ends the load itself by calling
		// onPageFinished.
		shadowOf(webView).getWebViewClient().onPageFinished(webView, "file:///android_asset/OutFileAll.html");
		assertFalse(dialog.isShowing());
		assertEquals("Tap the Country to get details.", ShadowToast.getTextOfLatestToast());
		// A second finished page finds no dialog and still shows the toast.
		shadowOf(webView).getWebViewClient().onPageFinished(webView, "file:///android_asset/OutFileAll.html");
		assertEquals(2, ShadowToast.shownToastCount());
		// Destroyed while loading, as on rotation, the activity closes its dialog.
		Robolectric.buildActivity(MainActivity.class).setup().destroy();
		// The latest dialog now belongs to the second activity, whose destroy must have dismissed
		// it.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void countryLinkShowsSelectAction() throws Exception {
		assertTrue(tap(webView, link("http://jshandler+")));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Select Action", shadowOf(dialog).getTitle());
		// Five entries, matching indexes 0 to 4 used by pick in the later tests.
		assertEquals(5, shadowOf(dialog).getItems().length);

		// Clears the latest dialog so the next check proves that the bare jshandler URL, with no
		// plus part, is consumed but opens nothing.
		ShadowAlertDialog.reset();
		assertTrue(tap(webView, "http://jshandler"));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void pickedItemOpensItsPageInWebViewer() throws Exception {
		IntentForResult started = pick(2);
		// receiveResult in resultIsLoggedAndMenuInflates delivers its result through this request
		// code.
		assertEquals(1, started.requestCode);
		assertEquals(WebViewer.class.getName(), started.intent.getComponent().getClassName());
		assertTrue((started.intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		// asocID comes from the tapped link and which is the picked index. WebViewer builds its
		// URL from both: esp with index 2 gives the nationalleague results page checked below.
		assertEquals("esp", started.intent.getStringExtra("asocID"));
		assertEquals(2, started.intent.getIntExtra("which", -1));

		WebViewer viewer = Robolectric.buildActivity(WebViewer.class, started.intent).setup().get();
		WebView view = viewer.findViewById(R.id.webView);
		assertEquals("http://touch.fifa.com/associations/association=esp/nationalleague/results.html",
				shadowOf(view).getLastLoadedUrl());
		// The latest dialog is WebViewer's own loading dialog shown during setup.
		Dialog dialog = ShadowDialog.getLatestDialog();
		// WebViewer answers true yet still loads the tapped URL in the same view.
		assertTrue(tap(view, "http://touch.fifa.com/news.html"));
		assertEquals("http://touch.fifa.com/news.html", shadowOf(view).getLastLoadedUrl());
		shadowOf(view).getWebViewClient().onPageFinished(view, "http://touch.fifa.com/news.html");
		assertFalse(dialog.isShowing());
		// A second viewer destroyed while its dialog shows must dismiss that dialog.
		Robolectric.buildActivity(WebViewer.class, started.intent).setup().destroy();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void offlineShowsNetworkError() throws Exception {
		IntentForResult started = pick(0);
		// pick(0) ran first, while online, to obtain a viewer intent; a null active network then
		// makes the app see no connection.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		assertTrue(tap(webView, link("http://jshandler+")));
		AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Unable to connect to network!", shadowOf(error).getMessage());
		// Not cancelable, so only the button closes it.
		assertFalse(shadowOf(error).isCancelable());
		error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the dismissal posted by the click before isShowing is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(error.isShowing());
		// In MainActivity the error only closes, while in WebViewer below the same button also
		// finishes the activity.
		assertFalse(activity.isFinishing());

		// Connectivity is still off, so WebViewer shows the error as soon as it is set up.
		WebViewer viewer = Robolectric.buildActivity(WebViewer.class, started.intent).setup().get();
		error = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Unable to connect to network!", shadowOf(error).getMessage());
		error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(viewer.isFinishing());
	}

	@Test
	public void marketLinkOpensStoreAndOtherLinksLoadInPlace() throws Exception {
		String market = link("market://");
		assertTrue(tap(webView, market));
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals(Uri.parse(market), store.getData());

		String source = link("http://www.");
		assertTrue(tap(webView, source));
		assertEquals(source, shadowOf(webView).getLastLoadedUrl());
	}

	@Test
	public void backWalksHistoryThenFinishes() throws Exception {
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// With history present, back calls goBack once and keeps the activity open.
		shadowOf(webView).setCanGoBack(true);
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals(1, shadowOf(webView).getGoBackInvocations());
		assertFalse(activity.isFinishing());
		// With no history left the same key finishes the activity; both presses return true.
		shadowOf(webView).setCanGoBack(false);
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertTrue(activity.isFinishing());

		// A fresh viewer has no history, and back finishes it.
		WebViewer viewer = Robolectric.buildActivity(WebViewer.class, pick(4).intent).setup().get();
		assertTrue(viewer.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertTrue(viewer.isFinishing());
	}

	@Test
	public void resultIsLoggedAndMenuInflates() throws Exception {
		// Delivers RESULT_OK for the intent pick started, which reaches onActivityResult with
		// request code 1.
		shadowOf(activity).receiveResult(pick(0).intent, Activity.RESULT_OK, null);
		assertTrue(logged("onActivityResult:WEBVIEWER_ACTIVITY"));
		assertTrue(logged("resultCode:RESULT_OK"));
		assertTrue(activity.onCreateOptionsMenu(new RoboMenu(activity)));
	}

	/**
	 * Only INFO entries under the app's tag with an exact message match; other levels or tags
	 * don't count.
	 */
	private boolean logged(String message) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(AppLog.APP_TAG)) {
			if (item.type == Log.INFO && item.msg.equals(message))
				return true;
		}
		return false;
	}
}
