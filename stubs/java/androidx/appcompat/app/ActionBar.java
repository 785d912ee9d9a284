package androidx.appcompat.app;

/**
 * Stand-in for AndroidX AppCompat's ActionBar: hands each call to the framework's action bar.
 */
public class ActionBar {
	private final android.app.ActionBar m_bar;

	ActionBar(android.app.ActionBar bar) {
		m_bar = bar;
	}

	public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
		m_bar.setDisplayHomeAsUpEnabled(showHomeAsUp);
	}

	public void show() {
		m_bar.show();
	}
}
