/*
 * Runs Session under Robolectric without a JUnit console, printing each failure's trace after "! "
 * and exiting with 1 if any failure was reported, else 0.
 */
package console;

import org.junit.runner.Description;
import org.junit.runner.notification.Failure;
import org.junit.runner.notification.RunListener;
import org.junit.runner.notification.RunNotifier;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command's main (README): runs the Session in Robolectric.
 */
public class Main {
	public static void main(String[] args) throws Exception {
		RunNotifier notifier = new RunNotifier();
		// A one-element array, because the anonymous listener cannot assign a local variable.
		final boolean[] failed = {false};
		notifier.addListener(new RunListener() {
			@Override
			public void testFailure(Failure failure) {
				failed[0] = true;
				System.out.println("! " + failure.getTrace());
			}
		});
		new RobolectricTestRunner(Session.class).run(notifier);
		System.out.flush();
		System.exit(failed[0] ? 1 : 0);
	}
}
