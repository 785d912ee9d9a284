/*
 * Checks how crashes reach the engine as reportError lines. onError reports a caught exception,
 * and an uncaught one on any thread is reported and then passed on to the handler that was in
 * place before. Each report's JSON holds error, reason (or "unknown"), a critical severity, a time
 * in seconds and a backtrace of frames keyed a, f and m. BaseActivity keeps the earlier handler in
 * a static field for the process, so setUp saves and clears it and tearDown restores it along with
 * the default handler. The last test covers the main thread's stack trace and the ANR handler
 * calls.
 */
package com.sellevan.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sellevan.battle.Activity;
import com.sellevan.battle.Launch;

import engine.Engine;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {
	private static final String REPORT = "native BaseActivity.reportError ";
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Every activity a test starts is listed here so that tearDown can destroy any still running.
	 */
	private final List<ActivityController<Activity>> started = new ArrayList<>();
	private Field base;
	private Object savedBase;
	private Thread.UncaughtExceptionHandler savedDefault;

	@Before
	public void setUp() throws Exception {
		// the handler the game found at its first start is kept for the process: each test starts
		// as a fresh process would, and puts back what it found
		base = BaseActivity.class.getDeclaredField("m_base_handler");
		base.setAccessible(true);
		savedBase = base.get(null);
		// With the field null, the next launch installs the handler as on a first start.
		base.set(null, null);
		savedDefault = Thread.getDefaultUncaughtExceptionHandler();
	}

	@After
	public void tearDown() throws Exception {
		for (ActivityController<Activity> controller : started)
			controller.pause().stop().destroy();
		base.set(null, savedBase);
		Thread.setDefaultUncaughtExceptionHandler(savedDefault);
		Engine.clear();
	}

	private Activity start() {
		ActivityController<Activity> controller = Launch.game();
		started.add(controller);
		// Launch lines are cleared so that a count of engine lines counts only reports.
		Engine.clear();
		return controller.get();
	}

	private static JSONObject report(String error) throws Exception {
		String line = Engine.await(REPORT, 2000);
		assertNotNull(line);
		JSONObject report = new JSONObject(line.substring(REPORT.length()));
		assertEquals(error, report.getString("error"));
		assertEquals("critical", report.getString("severity"));
		// at is in seconds since the epoch, so it is compared with currentTimeMillis divided by
		// 1000 and allowed up to 5 seconds of drift.
		assertTrue(Math.abs(System.currentTimeMillis() / 1000 - report.getLong("at")) < 5);
		return report;
	}

	private static void assertFrame(StackTraceElement expected, JSONObject frame) throws Exception {
		assertEquals(expected.getClassName(), frame.getString("a"));
		// f joins file name and line number as "Name.java:42".
		assertEquals(expected.getFileName() + ":" + expected.getLineNumber(), frame.getString("f"));
		assertEquals(expected.getMethodName(), frame.getString("m"));
	}

	private static void crashOnAnotherThread(RuntimeException crash) throws Exception {
		Thread worker = new Thread(() -> {
			throw crash;
		});
		worker.start();
		// Waits up to 5 seconds; the worker ends once the uncaught handler has returned.
		worker.join(5000);
	}

	@Test
	public void onErrorSendsOneReportWithReasonOrUnknown() throws Exception {
		Activity activity = start();
		Exception e = new IllegalStateException("broken");
		activity.onError(e);
		JSONObject report = report("Exception");
		assertEquals("broken", report.getString("reason"));
		// The backtrace keeps every frame, so its length matches the exception's own trace.
		assertEquals(e.getStackTrace().length, report.getJSONArray("backtrace").length());
		assertFrame(e.getStackTrace()[0], report.getJSONArray("backtrace").getJSONObject(0));
		// Exactly one line shows that onError sends a single report.
		assertEquals(1, Engine.lines().size());

		Engine.clear();
		activity.onError(new NullPointerException());
		// An exception with no message is reported with the reason "unknown".
		assertEquals("unknown", report("Exception").getString("reason"));
	}

	@Test
	public void uncaughtExceptionIsReportedThenReachesThePreviousHandler() throws Exception {
		List<Throwable> previous = new ArrayList<>();
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> previous.add(e));
		start();
		RuntimeException crash = new RuntimeException();
		crashOnAnotherThread(crash);
		JSONObject report = report("UncaughtException");
		assertEquals("unknown", report.getString("reason"));
		assertFrame(crash.getStackTrace()[0], report.getJSONArray("backtrace").getJSONObject(0));
		// The crash is handed on unchanged, once, to the handler that was the default before the
		// game started.
		assertEquals(List.of(crash), previous);
		assertEquals(1, Engine.lines().size());
	}

	@Test
	public void aRestartedGameWithNoHandlerBeforeReportsACrashOnce() throws Exception {
		// There is no earlier handler to pass the crash on to.
		Thread.setDefaultUncaughtExceptionHandler(null);
		start();
		// The first activity is destroyed before the second starts, and the second start must not
		// install the handler twice.
		started.remove(0).pause().stop().destroy();
		start();
		crashOnAnotherThread(new RuntimeException("once"));
		assertEquals("once", report("UncaughtException").getString("reason"));
		// A single line shows that the crash was reported once, not once per start.
		assertEquals(1, Engine.lines().size());
	}

	@Test
	public void stacktraceIsTheMainThreadsAndAnrHandlerReachesTheEngine() throws Exception {
		Activity activity = start();
		// under Robolectric the main looper's thread is the test's own
		JSONArray trace = new JSONArray(activity.captureJavaStacktrace());
		// Frame 0 is the call that took the trace, so frame 1 is captureJavaStacktrace.
		assertEquals("captureJavaStacktrace", trace.getJSONObject(1).getString("m"));
		boolean here = false;
		for (int i = 0; i < trace.length(); i++)
			here |= trace.getJSONObject(i).getString("m").equals("stacktraceIsTheMainThreadsAndAnrHandlerReachesTheEngine");
		assertTrue(here);

		activity.installANRHandler();
		activity.uninstallANRHandler();
		// Both calls are forwarded to the engine in order, with no data.
		assertEquals(List.of("native BaseActivity.installANRHandler", "native BaseActivity.uninstallANRHandler"), Engine.lines());
	}
}
