/*
 * Starts whatever activity the package declares as launcher and prints the URL its WebView loads
 * and the progress dialog's state and message. It then calls onPageFinished for that same URL on
 * the WebViewClient and prints the dialog state and the latest toast.
 */
package com.rallabex.fifaworldranking;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app in Robolectric as the launcher would and prints what the screen holds. Not a
 * test: run it by name with mvn -B -q test -Dtest=Start.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void launch() throws Exception {
		// The launcher entry decides which activity starts; with no launcher, the null intent
		// fails at getComponent.
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.rallabex.fifaworldranking");
		Class<? extends Activity> launcher = Class.forName(
				intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
		WebView webView = activity.findViewById(R.id.webView);
		// The cast assumes setup showed a ProgressDialog last; any other dialog fails here, and no
		// dialog fails at isShowing.
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		System.out.println("Started " + launcher.getSimpleName());
		System.out.println("WebView loads: " + shadowOf(webView).getLastLoadedUrl());
		System.out.println("Dialog (showing " + dialog.isShowing() + "): "
				+ shadowOf(dialog).getMessage());
		shadowOf(webView).getWebViewClient().onPageFinished(webView,
				shadowOf(webView).getLastLoadedUrl());
		System.out.println("Page finished; dialog showing: " + dialog.isShowing());
		System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
	}
}
