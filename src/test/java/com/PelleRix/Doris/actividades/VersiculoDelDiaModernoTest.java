/*
 * Drives the VersiculoDelDiaModerno activity under Robolectric and checks its WebView wiring: the
 * URL it loads, what the refresh and clear-cache menu items do, how its chrome client answers
 * JavaScript alerts and confirms, how its view client handles a file link and a load error, and
 * how a download-complete broadcast with a failed status is reported. Each test builds and sets up
 * a fresh activity, then idles the main looper so that work posted during setup has run before any
 * shadow is read. The WebView's clients are fetched from ShadowWebView and called directly with
 * hand-made arguments.
 */
package com.PelleRix.Doris.actividades;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JsResult;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.util.Map;

import biblia.de_la_mujer.app.R;

@RunWith(RobolectricTestRunner.class)
public class VersiculoDelDiaModernoTest {

	/** Fetch fails, the defaults apply: the WebView holds the default URL; refresh and clear cache act. */
	@Test
	public void loadsDefaultUrlAndMenuActs() throws Exception {
		// setup() takes the activity through create, start and resume, so the WebView exists and
		// its clients are installed when the shadow is read.
		ActivityController<VersiculoDelDiaModerno> c = Robolectric.buildActivity(VersiculoDelDiaModerno.class).setup();
		// Runs whatever the activity posted to the main looper during setup, such as the load that
		// follows the failed fetch, before the last loaded URL is checked.
		ShadowLooper.idleMainLooper();
		VersiculoDelDiaModerno a = c.get();
		ShadowWebView web = shadowOf((WebView) a.findViewById(R.id.webview));
		assertEquals("https://img.example/versiculo/index.html", web.getLastLoadedUrl());

		// The count is read first because setup may already have reloaded; the assertion then
		// demands exactly one more reload for the refresh item.
		int reloads = web.getReloadInvocations();
		a.onOptionsItemSelected(new RoboMenuItem(R.id.action_refresh));
		assertEquals(reloads + 1, web.getReloadInvocations());

		// A file is placed in the cache directory so that clearing the cache has something to
		// delete; createNewFile returning true also proves it was not there before.
		File cached = new File(a.getCacheDir(), "page.html");
		assertTrue(cached.createNewFile());
		a.onOptionsItemSelected(new RoboMenuItem(R.id.action_clearcache));
		assertFalse(cached.exists());
	}

	/** A JS alert shows its message; a file link is downloaded; a load error shows the offline image. */
	@Test
	public void jsAlertDownloadAndOfflinePage() {
		VersiculoDelDiaModerno a = Robolectric.buildActivity(VersiculoDelDiaModerno.class).setup().get();
		ShadowLooper.idleMainLooper();
		WebView webView = a.findViewById(R.id.webview);
		ShadowWebView web = shadowOf(webView);

		// A null JsResult is passed, so only the dialog and its message are checked here, not what
		// pressing its button does to the result.
		web.getWebChromeClient().onJsAlert(webView, "u", "Salmo 23", null);
		// The cast requires the activity to build its dialogs with the appcompat AlertDialog,
		// which keeps its message in android.R.id.message.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Salmo 23", ((android.widget.TextView) dialog.findViewById(android.R.id.message)).getText().toString());

		// A .png URL sent through the request overload of shouldOverrideUrlLoading must end as
		// exactly one DownloadManager request.
		web.getWebViewClient().shouldOverrideUrlLoading(webView, request("https://img.example/versiculo/hoy.png"));
		DownloadManager dm = (DownloadManager) a.getSystemService(Context.DOWNLOAD_SERVICE);
		assertEquals(1, shadowOf(dm).getRequestCount());

		// Uses the four-argument onReceivedError with -2, WebViewClient.ERROR_HOST_LOOKUP; the
		// handler must answer by loading the offline image from the app's assets.
		web.getWebViewClient().onReceivedError(webView, -2, "error", "https://img.example/versiculo/index.html");
		assertEquals("file:///android_asset/offline.png", web.getLastLoadedUrl());
	}

	/** A failed download says so and shares nothing; a JS confirm can be cancelled. */
	@Test
	public void failedDownloadAndJsConfirmCancel() {
		VersiculoDelDiaModerno a = Robolectric.buildActivity(VersiculoDelDiaModerno.class).setup().get();
		ShadowLooper.idleMainLooper();
		WebView webView = a.findViewById(R.id.webview);
		ShadowWebView web = shadowOf(webView);

		web.getWebViewClient().shouldOverrideUrlLoading(webView, request("https://img.example/versiculo/hoy.png"));
		DownloadManager dm = (DownloadManager) a.getSystemService(Context.DOWNLOAD_SERVICE);
		// The test reads the activity's downloadId field directly and marks that request as failed
		// before the completion broadcast arrives.
		shadowOf(shadowOf(dm).getRequest(a.downloadId)).setStatus(DownloadManager.STATUS_FAILED);
		// Clears earlier starts so the later assertNull only sees activities started while
		// handling the broadcast, such as a share.
		shadowOf(a).clearNextStartedActivities();
		// The broadcast carries the download id so the receiver can look the request up and read
		// its failed status.
		a.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, a.downloadId));
		ShadowLooper.idleMainLooper();
		assertEquals("Descarga fallida Int\u00e9ntalo de nuevo...", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());

		// JsResult has no public constructor; Shadow.newInstanceOf creates one whose shadow
		// records whether cancel or confirm was called.
		JsResult result = Shadow.newInstanceOf(JsResult.class);
		web.getWebChromeClient().onJsConfirm(webView, "u", "¿Seguro?", result);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Idling lets the negative button's click handler run before the result is inspected.
		ShadowLooper.idleMainLooper();
		assertTrue(shadowOf(result).wasCancelled());
	}

	/**
	 * Builds a minimal WebResourceRequest for the URL: a main-frame GET made with a user gesture,
	 * not a redirect, and with null headers.
	 */
	private static WebResourceRequest request(final String url) {
		return new WebResourceRequest() {
			public Uri getUrl() { return Uri.parse(url); }
			public boolean isForMainFrame() { return true; }
			public boolean isRedirect() { return false; }
			public boolean hasGesture() { return true; }
			public String getMethod() { return "GET"; }
			public Map<String, String> getRequestHeaders() { return null; }
		};
	}
}
