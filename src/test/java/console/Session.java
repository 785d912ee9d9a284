/*
 * Drives the app's launcher activity from stdin, one command per line: run splits each line into
 * words and hands them to command, which runs a built-in or reflectively calls a public method of
 * the top activity. screens and requests form a stack kept in step, with the game at index 0 and
 * each opened screen above it beside the intent that opened it. last holds the latest call or file
 * result, which a later argument "$" passes on. After every command the main looper and the game
 * thread are drained, so the next command sees settled state. Replies start with "= " and errors
 * with "! ".
 */
package console;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.Button;

import com.DRATATIA.net.NetworkBase;
import com.DRATATIA.net.NetworkRequest;

import engine.Engine;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The program's start in its host: com.sellevan.battle.Activity comes up under Robolectric as the
 * manifest launches it, and each line of stdin is what the engine or the person does (README).
 * Not a test: console.Main runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class Session {
	/** The screens of the app, the game first; each with the request that opened it. */
	private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
	/**
	 * Kept parallel to screens: requests.get(i) opened screens.get(i), so close can pop both
	 * together and pass the request back with the result.
	 */
	private final List<Intent> requests = new ArrayList<>();
	/**
	 * Result of the latest reflective call or file command; an argument written as $ passes it on
	 * through value.
	 */
	private Object last = null;

	@Test
	public void run() throws Exception {
		// Robolectric's log output goes to stdout, so the app's Log lines appear between the
		// replies.
		ShadowLog.stream = System.out;
		startGame(launchIntent());
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		System.out.println("> ready: " + top().getClass().getName() + " (type a command, `quit` to end)");
		String line;
		while ((line = in.readLine()) != null) {
			List<String> words = split(line);
			// Blank or all-whitespace lines split to no words and are skipped.
			if (words.isEmpty())
				continue;
			if (words.get(0).equals("quit"))
				break;
			// A failing command is printed and the loop goes on; InvocationTargetException is
			// unwrapped so the activity's own exception shows. A missing argument, such as "tap"
			// alone, throws IndexOutOfBoundsException and lands here.
			try {
				command(words.get(0), words.subList(1, words.size()));
			} catch (InvocationTargetException e) {
				System.out.println("! " + e.getCause());
			} catch (Exception e) {
				System.out.println("! " + e);
			}
			// Runs after failed commands too, so work a command posted before failing still
			// completes.
			settle(50);
			awaitGameThread();
		}
		// Reached on quit or end of input.
		closeAll();
	}

	/** Ends every screen, the top one first. */
	private void closeAll() {
		// Pops from the top, so each screen is destroyed before the one beneath it.
		while (!screens.isEmpty())
			screens.remove(screens.size() - 1).pause().stop().destroy();
	}

	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	private static Intent launchIntent() {
		// Null if the package has no launcher activity, which makes startGame throw.
		return app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
	}

	private void startGame(Intent intent) throws Exception {
		// Loads the class named by the intent's component, so the same path serves the launch
		// intent and a tapped notification's intent.
		Class<? extends Activity> game = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// setup() takes the activity through create, start, postCreate, resume and visible.
		screens.add(Robolectric.buildActivity(game, intent).setup());
		requests.add(intent);
		settle(50);
	}

	private Activity top() {
		return screens.get(screens.size() - 1).get();
	}

	/** Lets posted work run: the main looper now, and what other threads post in the next ms. */
	private static void settle(long ms) throws InterruptedException {
		// Idles the main looper every 10 ms until ms have passed, then once more, so work that
		// other threads post near the end still runs; with 50 that is about five passes plus the
		// last.
		long end = System.currentTimeMillis() + ms;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		} while (System.currentTimeMillis() < end);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the work already queued on the game thread end (up to 5 s), then the main looper run. */
	private void awaitGameThread() throws InterruptedException {
		// The countDown is queued through runOnGameThread on the bottom screen's activity,
		// whatever screen is on top; once it runs, the latch opens.
		CountDownLatch done = new CountDownLatch(1);
		((com.jalsatix.Activity) screens.get(0).get()).runOnGameThread(done::countDown);
		long end = System.currentTimeMillis() + 5000;
		// Idles the main looper while waiting, so main-thread work that the game thread posts runs
		// meanwhile; after 5 s it stops waiting without an error.
		while (!done.await(10, TimeUnit.MILLISECONDS) && System.currentTimeMillis() < end)
			shadowOf(Looper.getMainLooper()).idle();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the app's AsyncTasks end (up to 5 s), as they would on a device in that time. */
	private static void awaitBackgroundTasks() throws InterruptedException {
		// Reads active and queued counts from the shared AsyncTask pool and sleeps while either is
		// non-zero, stopping after 5 s without an error.
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		long end = System.currentTimeMillis() + 5000;
		while ((pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) && System.currentTimeMillis() < end)
			Thread.sleep(10);
	}

	private void command(String name, List<String> args) throws Exception {
		switch (name) {
			case "idle":
				awaitBackgroundTasks();
				// "idle" alone waits for AsyncTasks and settles 500 ms of real time; "idle N"
				// instead advances the main looper's clock by N ms, so "idle 1000" runs a
				// postDelayed of 800 ms.
				if (args.isEmpty())
					settle(500);
				else
					shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Long.parseLong(args.get(0))));
				return;
			case "net":
				// The optional third word is the POST body, the download path or the stream to
				// post, depending on the kind.
				net(args.get(0), args.get(1), args.size() > 2 ? args.get(2) : null);
				return;
			case "dialog":
				dialog();
				return;
			case "press":
				press(args.get(0));
				return;
			case "toast":
				// The count covers every toast shown since start, so a repeated message shows up
				// as a higher count.
				System.out.println("= " + ShadowToast.getTextOfLatestToast() + " (" + ShadowToast.shownToastCount() + " shown)");
				return;
			case "alarms":
				alarms();
				return;
			case "notifications":
				notifications();
				return;
			case "tap":
				tap(Integer.parseInt(args.get(0)));
				return;
			case "started":
				started();
				return;
			case "open":
				open();
				return;
			case "back":
				back();
				return;
			case "result":
				result(Integer.parseInt(args.get(0)), args.size() > 1 ? args.get(1) : null);
				return;
			case "file":
				// Joins the remaining words with single spaces and writes them under the app's
				// files dir, replacing an older file of that name; "file a.txt hello world" writes
				// 11 bytes and keeps the path in last.
				last = Files.write(Paths.get(app().getFilesDir().getPath(), args.get(0)), String.join(" ", args.subList(1, args.size())).getBytes(StandardCharsets.UTF_8)).toString();
				System.out.println("= " + last);
				return;
			case "broadcast":
				broadcast(args.get(0), args.subList(1, args.size()));
				return;
			default:
				// Any other first word is a method name on the top activity.
				call(name, args);
		}
	}

	/** A call of a public method of the current screen's activity, as the engine makes it. */
	private void call(String name, List<String> args) throws Exception {
		Activity activity = top();
		// getMethods includes inherited public methods; the first one whose name and parameter
		// count match is called, and the order among overloads of equal arity is unspecified.
		for (Method method : activity.getClass().getMethods()) {
			if (!method.getName().equals(name) || method.getParameterCount() != args.size())
				continue;
			Object[] values = new Object[args.size()];
			Class<?>[] types = method.getParameterTypes();
			for (int i = 0; i < values.length; i++)
				values[i] = value(types[i], args.get(i));
			// A void method returns null here, so last becomes null.
			last = method.invoke(activity, values);
			// Settles before printing, so effects the call posts to the main thread have already
			// happened.
			settle(50);
			System.out.println("= " + (method.getReturnType() == void.class ? "(void)" : show(last)));
			return;
		}
		System.out.println("! no public method " + name + " with " + args.size() + " arguments on " + activity.getClass().getName());
	}

	/**
	 * $ gives last whatever the type. int, long and boolean types, boxed or not, parse the text,
	 * so "null" fails for Integer and Long with NumberFormatException, and parseBoolean turns any
	 * word but "true" into false. For every other type "null" gives null and any other text stays
	 * a String, which invoke rejects if the parameter cannot take one.
	 */
	private Object value(Class<?> type, String text) {
		if (text.equals("$"))
			return last;
		if (type == int.class || type == Integer.class)
			return Integer.parseInt(text);
		if (type == long.class || type == Long.class)
			return Long.parseLong(text);
		if (type == boolean.class || type == Boolean.class)
			return Boolean.parseBoolean(text);
		if (text.equals("null"))
			return null;
		return text;
	}

	private static String show(Object value) {
		// An intent prints as its URI form followed by its extras; anything else goes through
		// String.valueOf, so null prints as "null".
		if (value instanceof Intent)
			return ((Intent) value).toUri(0) + " " + extras((Intent) value);
		return String.valueOf(value);
	}

	private static String extras(Intent intent) {
		// A null intent or one without extras gives "{}".
		if (intent == null || intent.getExtras() == null)
			return "{}";
		StringBuilder b = new StringBuilder("{");
		for (String key : intent.getExtras().keySet()) {
			Object v = intent.getExtras().get(key);
			// b.length() > 1 is false only before the first pair, so no separator leads. Arrays
			// print their elements, and nested intents recurse through show.
			b.append(b.length() > 1 ? ", " : "").append(key).append('=')
					.append(v instanceof Object[] ? Arrays.toString((Object[]) v) : v instanceof Intent ? show(v) : v);
		}
		return b.append('}').toString();
	}

	/** The engine's use of the network object: one request, processed until it ends. */
	private void net(String kind, String url, String extra) throws Exception {
		// The network object belongs to the bottom screen's activity, even while another screen is
		// on top.
		NetworkBase network = ((com.jalsatix.Activity) screens.get(0).get()).getNetwork();
		NetworkRequest request;
		switch (kind) {
			case "GET":
				request = network.httpGET(url, 0);
				break;
			case "POST":
				// POST without a body sends an empty array, not null.
				request = network.httpPOST(url, 0, extra == null ? new byte[0] : extra.getBytes(StandardCharsets.UTF_8));
				break;
			case "DOWNLOAD":
				request = network.httpDownloadFile(url, 0, extra);
				break;
			case "POSTSTREAM":
				request = network.httpPOSTStream(url, 0, Engine.openStream(extra));
				break;
			default:
				System.out.println("! net GET|POST|DOWNLOAD|POSTSTREAM <url> [body or path]");
				return;
		}
		if (request == null) {
			System.out.println("= null");
			return;
		}
		// Counts the engine lines from before start, so only lines logged after it can end the
		// wait.
		int seen = Engine.lines().size();
		System.out.println("= start " + request.start());
		long end = System.currentTimeMillis() + 30000;
		// Calls process() every 20 ms until a new line starts with native
		// NetworkRequest.onCompleted or onError, or 30 s pass; Math.min keeps subList in range if
		// the list has shrunk below seen.
		while (System.currentTimeMillis() < end) {
			network.process();
			List<String> lines = Engine.lines();
			boolean done = false;
			for (String l : lines.subList(Math.min(seen, lines.size()), lines.size()))
				done |= l.startsWith("native NetworkRequest.onCompleted") || l.startsWith("native NetworkRequest.onError");
			if (done)
				return;
			Thread.sleep(20);
		}
		System.out.println("! no end after 30 s");
	}

	private static void dialog() {
		// Only the most recently created dialog is reported; for an AlertDialog, its title,
		// message and visible labelled buttons follow.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog == null) {
			System.out.println("= no dialog");
			return;
		}
		StringBuilder b = new StringBuilder("= ").append(dialog.isShowing() ? "showing" : "closed");
		if (dialog instanceof AlertDialog) {
			AlertDialog alert = (AlertDialog) dialog;
			b.append(" \"").append(shadowOf(alert).getTitle()).append("\" \"").append(shadowOf(alert).getMessage()).append("\" buttons:");
			for (Button button : buttons(alert))
				b.append(" [").append(button.getText()).append(']');
		}
		System.out.println(b);
	}

	private static List<Button> buttons(AlertDialog alert) {
		List<Button> list = new ArrayList<>();
		// Positive, neutral, negative in that order; a slot counts only if its button exists, is
		// visible and has a label, so unused slots are left out.
		for (int which : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEUTRAL, AlertDialog.BUTTON_NEGATIVE}) {
			Button button = alert.getButton(which);
			if (button != null && button.getVisibility() == android.view.View.VISIBLE && button.getText().length() > 0)
				list.add(button);
		}
		return list;
	}

	private static void press(String label) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Needs the latest dialog to be an AlertDialog that still shows, and the label to match
		// exactly; performClick runs the button's listener as a tap would.
		if (dialog instanceof AlertDialog && dialog.isShowing()) {
			for (Button button : buttons((AlertDialog) dialog)) {
				if (button.getText().toString().equals(label)) {
					button.performClick();
					System.out.println("= pressed " + label);
					return;
				}
			}
		}
		System.out.println("! no showing dialog button " + label);
	}

	/** Fires every scheduled alarm, as its time came. */
	private static void alarms() throws Exception {
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
		// A copy, because each cancel removes its alarm from the shadow's list during the loop;
		// alarms the receivers schedule while firing stay for the next "alarms".
		List<ShadowAlarmManager.ScheduledAlarm> due = new ArrayList<>(alarms.getScheduledAlarms());
		for (ShadowAlarmManager.ScheduledAlarm alarm : due) {
			((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).cancel(alarm.operation);
			alarm.operation.send();
		}
		settle(50);
		System.out.println("= " + due.size() + " alarms fired");
	}

	private static List<Notification> posted() {
		return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	private static void notifications() {
		int n = 0;
		for (Notification notification : posted()) {
			// Numbered from 1 in getAllNotifications order, the number tap expects. The text
			// prefers EXTRA_BIG_TEXT and falls back to EXTRA_TEXT, and a custom contentView is
			// inflated to list its texts.
			System.out.println("= " + (++n) + ": channel=" + notification.getChannelId()
					+ " title=" + notification.extras.getCharSequence(Notification.EXTRA_TITLE)
					+ " text=" + notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT, notification.extras.getCharSequence(Notification.EXTRA_TEXT))
					+ (notification.contentView != null ? " custom layout " + texts(notification.contentView.apply(app(), null)) : ""));
		}
		if (n == 0)
			System.out.println("= no notifications");
	}

	/** The texts that a custom notification layout shows. */
	private static List<String> texts(android.view.View view) {
		// Depth-first: a TextView's own text, then each child of a ViewGroup in order; other views
		// add nothing.
		List<String> texts = new ArrayList<>();
		if (view instanceof android.widget.TextView)
			texts.add(((android.widget.TextView) view).getText().toString());
		for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++)
			texts.addAll(texts(((android.view.ViewGroup) view).getChildAt(i)));
		return texts;
	}

	/** Taps the n-th posted notification: its intent starts the game anew. */
	private void tap(int n) throws Exception {
		// n counts from 1; 0 or a number past the list throws IndexOutOfBoundsException, and a
		// notification without a contentIntent throws NullPointerException.
		posted().get(n - 1).contentIntent.send();
		settle(50);
		// Takes the start from the application-level queue, so the next tap does not see it again.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		System.out.println("= started " + show(started));
		// Only an intent for a component of the app's own package restarts: every screen is
		// destroyed and the stack begins again from that intent; other intents are only printed.
		if (started != null && started.getComponent() != null && started.getComponent().getPackageName().equals(app().getPackageName())) {
			closeAll();
			requests.clear();
			startGame(started);
		}
	}

	private void started() {
		// Peeks without taking, so open or result can still act on the same start; a for-result
		// start is shown with its request code.
		ShadowActivity.IntentForResult next = shadowOf(top()).peekNextStartedActivityForResult();
		if (next == null) {
			Intent intent = shadowOf(top()).peekNextStartedActivity();
			System.out.println("= " + (intent == null ? "nothing started" : show(intent)));
		} else {
			System.out.println("= " + show(next.intent) + " for result " + next.requestCode);
		}
	}

	/** Opens the screen that the app asked for, when it is one of the app's own. */
	private void open() throws Exception {
		// Peeks first, so an intent for another package stays queued for result.
		Intent intent = shadowOf(top()).peekNextStartedActivity();
		if (intent == null || intent.getComponent() == null || !intent.getComponent().getPackageName().equals(app().getPackageName())) {
			System.out.println("! no screen of the app's own to open");
			return;
		}
		// Takes the intent from the plain queue and from the for-result queue, so a later open or
		// result does not meet it again.
		shadowOf(top()).getNextStartedActivity();
		shadowOf(top()).getNextStartedActivityForResult();
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
		// The controller and its request are pushed before setup, so an activity that finishes
		// during creation is already on top when close hands its result back.
		screens.add(controller);
		requests.add(intent);
		controller.setup();
		System.out.println("= opened " + type.getName() + (controller.get().isFinishing() ? " (finished at once)" : ""));
		if (controller.get().isFinishing())
			close();
	}

	/** The back key on the current screen; a finished screen hands its result back. */
	private void back() throws Exception {
		Activity activity = top();
		// back never pops the game, so the stack keeps its bottom screen.
		if (screens.size() == 1) {
			System.out.println("! the game is the only screen");
			return;
		}
		// a screen that already ended itself only hands its result back
		if (!activity.isFinishing())
			activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Checked again because the down event may already have finished the screen; Activity acts
		// on back at key-up.
		if (!activity.isFinishing())
			activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// Prints "still open" if the screen did not finish.
		close();
	}

	private void close() throws Exception {
		Activity activity = top();
		if (!activity.isFinishing()) {
			System.out.println("= still open");
			return;
		}
		// Read before destroy, while the finished activity still holds what setResult stored.
		int code = shadowOf(activity).getResultCode();
		Intent data = shadowOf(activity).getResultIntent();
		screens.remove(screens.size() - 1).pause().stop().destroy();
		Intent request = requests.remove(requests.size() - 1);
		// The screen now on top receives the code and data, with the popped screen's opening
		// intent as the request.
		shadowOf(top()).receiveResult(request, code, data);
		settle(50);
		System.out.println("= back with result " + code + " " + extras(data));
	}

	/** Answers the app's last request to an outside screen, such as the document picker. */
	private void result(int code, String uri) throws Exception {
		// Takes the next queued for-result start; "result -1 file:/tmp/a.txt" answers it with
		// RESULT_OK (-1) and that URI as data, and no URI gives null data.
		ShadowActivity.IntentForResult next = shadowOf(top()).getNextStartedActivityForResult();
		if (next == null) {
			System.out.println("! nothing asked for a result");
			return;
		}
		shadowOf(top()).receiveResult(next.intent, code, uri == null ? null : new Intent().setData(Uri.parse(uri)));
		settle(50);
		System.out.println("= answered " + next.intent.getAction() + " with " + code);
		// For a file: URI naming an existing file, also prints the file's size.
		if (uri != null && uri.startsWith("file:") && Files.exists(Paths.get(Uri.parse(uri).getPath())))
			System.out.println("= " + uri + " has " + Files.size(Paths.get(Uri.parse(uri).getPath())) + " bytes");
	}

	/** An ordered broadcast with extras; its result data is printed. */
	private static void broadcast(String action, List<String> pairs) throws Exception {
		Intent intent = new Intent(action);
		for (String pair : pairs) {
			// Each pair is key=value; a pair without = gives -1 here and substring throws. A value
			// in brackets becomes a string ArrayList split on commas, so ids=[a,b] gives [a, b]
			// and [] gives one empty string; any other value is a String extra.
			int eq = pair.indexOf('=');
			String key = pair.substring(0, eq), val = pair.substring(eq + 1);
			if (val.startsWith("[") && val.endsWith("]"))
				intent.putStringArrayListExtra(key, new ArrayList<>(Arrays.asList(val.substring(1, val.length() - 1).split(","))));
			else
				intent.putExtra(key, val);
		}
		final String[] result = {null};
		// The final receiver runs after every other receiver, so getResultData is what they left;
		// the broadcast starts with RESULT_OK and null data.
		app().sendOrderedBroadcast(intent, null, new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent i) {
				result[0] = getResultData();
			}
		}, null, Activity.RESULT_OK, null, null);
		settle(100);
		System.out.println("= result data " + result[0]);
	}

	/** Splits a line into words; double quotes keep spaces, and \" and \\ inside them escape. */
	static List<String> split(String line) {
		// Outside quotes whitespace ends a word; a quote toggles quoting and opens a word even
		// when empty, so "" yields an empty word. Quoted parts join their neighbours, so a"b c"d
		// gives the one word ab cd. A backslash escapes only " or \ inside quotes and is kept
		// elsewhere; an unclosed quote runs to the end of the line.
		List<String> words = new ArrayList<>();
		StringBuilder word = null;
		boolean quoted = false;
		for (int i = 0; i < line.length(); i++) {
			char c = line.charAt(i);
			if (quoted) {
				if (c == '\\' && i + 1 < line.length() && (line.charAt(i + 1) == '"' || line.charAt(i + 1) == '\\'))
					word.append(line.charAt(++i));
				else if (c == '"')
					quoted = false;
				else
					word.append(c);
			} else if (c == '"') {
				quoted = true;
				if (word == null)
					word = new StringBuilder();
			} else if (Character.isWhitespace(c)) {
				if (word != null)
					words.add(word.toString());
				word = null;
			} else {
				if (word == null)
					word = new StringBuilder();
				word.append(c);
			}
		}
		if (word != null)
			words.add(word.toString());
		return words;
	}
}
