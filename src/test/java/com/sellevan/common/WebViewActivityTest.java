/*
 * Tests the web screen that the game opens through loadUrl and through the fx_native_iap_purchase
 * command. A JSON request carries the url, exit URL entries and allowed app schemes. An exit URL,
 * back, the home arrow or the close item each finish the screen with RESULT_OK and a 'data' extra.
 * An empty url or malformed request finishes it as RESULT_CANCELED. purchase() runs the full loop:
 * the command answers 'pending', the screen ends, and its result is fed back to the game, which
 * reports it to the engine.
 */
package com.sellevan.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.sellevan.battle.Activity;
import com.sellevan.battle.Launch;

import engine.Engine;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
	private ActivityController<Activity> game;

	@Before
	public void setUp() {
		Engine.clear();
		game = Launch.game();
	}

	@After
	public void tearDown() {
		game.pause().stop().destroy();
		Engine.clear();
	}

	/** The game's request for the web screen, opened as Android would open it. */
	private ShadowActivity.IntentForResult request() {
		ShadowActivity.IntentForResult next = shadowOf(game.get()).getNextStartedActivityForResult();
		// Starting for result also records the intent as a plain start; dropping that copy keeps
		// later getNextStartedActivity checks to new intents only.
		shadowOf(game.get()).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), next.intent.getComponent().getClassName());
		return next;
	}

	private WebViewActivity open(String json) {
		assertTrue(game.get().loadUrl(json, 5));
		// setup() runs create, start and resume, so the page is loaded and the options menu built
		// before the test inspects them.
		return Robolectric.buildActivity(WebViewActivity.class, request().intent).setup().get();
	}

	private static String data(android.app.Activity web) {
		assertTrue(web.isFinishing());
		assertEquals(android.app.Activity.RESULT_OK, shadowOf(web).getResultCode());
		// Callers pass a screen that has already ended; the asserts fail early if it is still open
		// or was cancelled.
		return shadowOf(web).getResultIntent().getStringExtra("data");
	}

	@Test
	public void loadUrlShowsThePageAndAnExitUrlEndsIt() {
		WebViewActivity web = open("{\"url\":\"https://example.test/pay\",\"redirect_urls_to_exit\":[\"/done\"]}");
		// The first child of the content view holds the WebView at index 0 and, at index 1, a view
		// expected to be visible.
		ViewGroup root = (ViewGroup) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
		WebView view = (WebView) root.getChildAt(0);
		assertEquals("https://example.test/pay", shadowOf(view).getLastLoadedUrl());
		assertEquals(View.VISIBLE, root.getChildAt(1).getVisibility());
		ActionBar bar = web.getActionBar();
		assertTrue(bar.isShowing());
		assertTrue((bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
		int close = web.getResources().getIdentifier("action_close", "id", web.getPackageName());
		assertNotNull(shadowOf(web).getOptionsMenu().findItem(close));

		// A URL that contains no exit entry keeps the screen open.
		assertFalse(web.processUrl("https://example.test/next"));
		assertFalse(web.isFinishing());
		// an entry matches anywhere in the URL, the query too
		assertTrue(web.processUrl("https://other.test/?back=/done"));
		// The whole matching URL, not just the entry, becomes the result data.
		assertEquals("https://other.test/?back=/done", data(web));
	}

	@Test
	public void backHomeAndCloseEndWithCloseAndAnEmptyUrlEndsAtOnce() {
		String json = "{\"url\":\"https://example.test/\"}";
		WebViewActivity web = open(json);
		web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("close", data(web));

		web = open(json);
		assertTrue(shadowOf(web).clickMenuItem(android.R.id.home));
		assertEquals("close", data(web));

		web = open(json);
		assertTrue(shadowOf(web).clickMenuItem(web.getResources().getIdentifier("action_close", "id", web.getPackageName())));
		assertEquals("close", data(web));

		web = open("{\"url\":\"\"}");
		assertTrue(web.isFinishing());
		assertEquals(android.app.Activity.RESULT_CANCELED, shadowOf(web).getResultCode());
		// An empty url finishes the screen during creation, before any view is added.
		assertEquals(0, ((ViewGroup) web.findViewById(android.R.id.content)).getChildCount());

		// an exit list that is no array ends the screen as malformed data does
		web = open("{\"url\":\"https://example.test/\",\"redirect_urls_to_exit\":\"/done\"}");
		assertTrue(web.isFinishing());
		assertEquals(android.app.Activity.RESULT_CANCELED, shadowOf(web).getResultCode());
	}

	@Test
	public void processUrlOpensAppsByTheAllowListOrAnyNonWebSchemeButTheGames() {
		WebViewActivity web = open("{\"url\":\"https://example.test/\",\"allowed_app_url_schemes\":[\"tg\"]}");
		// An allowed scheme is opened as an app intent with the full URL as its data.
		assertTrue(web.processUrl("tg://resolve?domain=x"));
		assertEquals("tg://resolve?domain=x", shadowOf(web).getNextStartedActivity().getDataString());
		// Once an allow list is given, other non-web schemes such as mailto are not opened.
		assertFalse(web.processUrl("mailto:a@example.test"));
		assertFalse(web.processUrl("https://example.test/a"));
		assertNull(shadowOf(web).getNextStartedActivity());

		web = open("{\"url\":\"https://example.test/\"}");
		// The game's own scheme counts as handled but starts nothing.
		assertTrue(web.processUrl("sellevanbattle://open"));
		assertNull(shadowOf(web).getNextStartedActivity());
		assertFalse(web.processUrl("http://example.test/a"));
		assertFalse(web.processUrl("relative/page"));
		assertNull(shadowOf(web).getNextStartedActivity());
		// Without an allow list, a non-web scheme opens through a view intent and the web screen
		// stays open.
		assertTrue(web.processUrl("mailto:a@example.test"));
		Intent app = shadowOf(web).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, app.getAction());
		assertEquals("mailto:a@example.test", app.getDataString());
		assertFalse(web.isFinishing());
	}

	/** Opens the requested web screen, ends it with exitUrl (or back when null) and hands its result to the game. */
	private void purchase(String json, String exitUrl, String expected) throws Exception {
		assertEquals("pending", game.get().processPlatformExtension("fx_native_iap_purchase", json));
		ShadowActivity.IntentForResult next = request();
		WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, next.intent).setup().get();
		if (exitUrl != null)
			assertTrue(web.processUrl(exitUrl));
		else if (!web.isFinishing())
			web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Hands the screen's result code and intent back to the game as the system would, then
		// idles so the game's response reaches the engine.
		shadowOf(game.get()).receiveResult(next.intent, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(Engine.await("native PlatformExtension.nativeResponse fx_native_iap_purchase " + expected, 0));
		Engine.clear();
	}

	@Test
	public void fxNativePurchaseAnswersPendingAndSendsTheWebScreensResult() throws Exception {
		purchase("{\"url\":\"https://example.test/shop\",\"redirect_urls_to_exit\":[\"/paid\"]}", "https://example.test/paid?id=7", "https://example.test/paid?id=7");
		// Back on a page with no exit list ends the purchase with 'close'.
		purchase("{\"url\":\"https://example.test/shop\"}", null, "close");
		// an empty url ends the screen unpaid, without data
		purchase("{\"url\":\"\"}", null, "close");
	}
}
