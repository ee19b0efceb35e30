package com.PelleRix.Doris.actividades;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;

import biblia.de_la_mujer.app.R;

@RunWith(RobolectricTestRunner.class)
public class VersiculoDelDiaModernoTest {

	/** Fetch fails, the defaults apply: the WebView holds the default URL; refresh and clear cache act. */
	@Test
	public void loadsDefaultUrlAndMenuActs() throws Exception {
		ActivityController<VersiculoDelDiaModerno> c = Robolectric.buildActivity(VersiculoDelDiaModerno.class).setup();
		ShadowLooper.idleMainLooper();
		VersiculoDelDiaModerno a = c.get();
		ShadowWebView web = shadowOf((WebView) a.findViewById(R.id.webview));
		assertEquals("https://img.example/versiculo/index.html", web.getLastLoadedUrl());

		int reloads = web.getReloadInvocations();
		a.onOptionsItemSelected(new RoboMenuItem(R.id.action_refresh));
		assertEquals(reloads + 1, web.getReloadInvocations());

		File cached = new File(a.getCacheDir(), "page.html");
		assertTrue(cached.createNewFile());
		a.onOptionsItemSelected(new RoboMenuItem(R.id.action_clearcache));
		assertFalse(cached.exists());
	}
}
