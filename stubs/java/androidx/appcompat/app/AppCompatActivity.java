package androidx.appcompat.app;

import androidx.fragment.app.FragmentActivity;

/**
 * Stand-in for AndroidX AppCompat's AppCompatActivity (an AAR that Maven can't put on a class
 * path): its support action bar wraps the framework's action bar of the activity's theme.
 */
public class AppCompatActivity extends FragmentActivity {
	private ActionBar m_action_bar = null;

	public ActionBar getSupportActionBar() {
		if (m_action_bar == null && getActionBar() != null)
			m_action_bar = new ActionBar(getActionBar());
		return m_action_bar;
	}
}
