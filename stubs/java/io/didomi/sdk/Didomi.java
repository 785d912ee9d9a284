package io.didomi.sdk;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import io.didomi.sdk.events.ConsentChangedEvent;
import io.didomi.sdk.events.EventListener;
import io.didomi.sdk.events.HideNoticeEvent;
import io.didomi.sdk.events.HidePreferencesEvent;
import io.didomi.sdk.exceptions.DidomiNotReadyException;
import io.didomi.sdk.functionalinterfaces.DidomiCallable;
import io.didomi.sdk.models.CurrentUserStatus;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Didomi consent SDK's Didomi (io.didomi.sdk.Didomi), the SDK's one entry point.
 *
 * initialize reads the notice from the local configuration (a didomi_config.json resource beside
 * this class: app.vendors.custom lists the vendors and the purposes each needs; the required
 * purposes are those the vendors need; "purposes" names them) and becomes ready on the main
 * looper, running the onReady callbacks there; a missing API key or an unreadable configuration
 * runs the onError callbacks instead. No purpose or vendor is enabled until the user chooses; the
 * choices are kept in the app's shared preferences. The notice and the preferences screen are
 * plain AlertDialogs on the activity they are given: agreeing enables every purpose and vendor,
 * disagreeing disables them all. A change of the choices fires consentChanged, closing a screen
 * fires hideNotice or hidePreferences. setupUI, like the SDK's, shows the notice once ready when
 * the user has not chosen yet; so does showNotice.
 */
public class Didomi {
	private static final String TAG = "Didomi";
	private static final String CONFIG = "didomi_config.json";
	private static final String PREFERENCES = "didomi_consent";

	private static Didomi instance;

	private enum State { NEW, INITIALIZING, READY, FAILED }

	private final Handler m_main = new Handler(Looper.getMainLooper());
	private final List<DidomiCallable> m_ready_callbacks = new ArrayList<>();
	private final List<DidomiCallable> m_error_callbacks = new ArrayList<>();
	private final List<EventListener> m_listeners = new CopyOnWriteArrayList<>();
	private final Map<String, Purpose> m_purposes = new LinkedHashMap<>();
	private final Map<String, Vendor> m_vendors = new LinkedHashMap<>();
	private State m_state = State.NEW;
	private int m_log_level = Log.WARN;
	private SharedPreferences m_choices;
	private FragmentActivity m_ui_activity;
	private AlertDialog m_notice;
	private AlertDialog m_preferences;

	public static synchronized Didomi getInstance() {
		if (instance == null)
			instance = new Didomi();
		return instance;
	}

	public void setLogLevel(int level) {
		m_log_level = level;
	}

	public synchronized void onReady(DidomiCallable callback) {
		m_ready_callbacks.add(callback);
		if (m_state == State.READY)
			m_main.post(this::runReadyCallbacks);
	}

	public synchronized void onError(DidomiCallable callback) {
		m_error_callbacks.add(callback);
		if (m_state == State.FAILED)
			m_main.post(this::runErrorCallbacks);
	}

	public synchronized void initialize(Application application, DidomiInitializeParameters parameters) {
		if (m_state == State.INITIALIZING || m_state == State.READY) {
			log(Log.WARN, "The SDK is already initialized");
			return;
		}
		m_state = State.INITIALIZING;
		log(Log.INFO, "Initializing with notice " + parameters.noticeId);
		m_main.post(() -> load(application, parameters));
	}

	public synchronized boolean isReady() {
		return m_state == State.READY;
	}

	public void addEventListener(EventListener listener) {
		m_listeners.add(listener);
	}

	/** Keeps the activity for the notice and shows it there once ready if the user has not chosen. */
	public void setupUI(FragmentActivity activity) {
		synchronized (this) {
			m_ui_activity = activity;
			if (m_state != State.READY)
				return;
		}
		if (isChoicePending())
			showNoticeDialog(activity);
	}

	public CurrentUserStatus getCurrentUserStatus() throws DidomiNotReadyException {
		requireReady();
		Map<String, CurrentUserStatus.PurposeStatus> purposes = new LinkedHashMap<>();
		for (String id : m_purposes.keySet())
			purposes.put(id, new CurrentUserStatus.PurposeStatus(id, isEnabled("purpose:" + id)));
		Map<String, CurrentUserStatus.VendorStatus> vendors = new LinkedHashMap<>();
		for (String id : m_vendors.keySet())
			vendors.put(id, new CurrentUserStatus.VendorStatus(id, isEnabled("vendor:" + id)));
		return new CurrentUserStatus(purposes, vendors);
	}

	public Set<Purpose> getRequiredPurposes() throws DidomiNotReadyException {
		requireReady();
		return Collections.unmodifiableSet(new LinkedHashSet<>(m_purposes.values()));
	}

	public Set<Vendor> getRequiredVendors() throws DidomiNotReadyException {
		requireReady();
		return Collections.unmodifiableSet(new LinkedHashSet<>(m_vendors.values()));
	}

	/** Forgets the user's choices, so consent is asked again. */
	public void reset() throws DidomiNotReadyException {
		requireReady();
		log(Log.INFO, "Resetting the user's choices");
		m_choices.edit().clear().apply();
	}

	/** Shows the notice unless it is showing or the user has already chosen. */
	public void showNotice(FragmentActivity activity) throws DidomiNotReadyException {
		requireReady();
		if (isChoicePending())
			showNoticeDialog(activity);
	}

	public void showPreferences(FragmentActivity activity) throws DidomiNotReadyException {
		requireReady();
		if (m_preferences != null)
			return;
		StringBuilder text = new StringBuilder();
		for (Purpose purpose : m_purposes.values())
			text.append(purpose.name).append(": ")
					.append(isEnabled("purpose:" + purpose.getId()) ? "on" : "off").append('\n');
		text.append('\n');
		for (Vendor vendor : m_vendors.values())
			text.append(vendor.name).append(": ")
					.append(isEnabled("vendor:" + vendor.getId()) ? "on" : "off").append('\n');
		// The preferences screen here offers only all-or-nothing buttons, unlike the Didomi SDK's
		// preferences screen, where each purpose and vendor can be switched on or off separately.
		m_preferences = new AlertDialog.Builder(activity)
				.setTitle("Your consent preferences")
				.setMessage(text.toString().trim())
				.setPositiveButton("Agree to all", (dialog, which) -> setAll(true))
				.setNegativeButton("Disagree to all", (dialog, which) -> setAll(false))
				.create();
		m_preferences.setOnDismissListener(dialog -> {
			m_preferences = null;
			for (EventListener listener : m_listeners)
				listener.hidePreferences(new HidePreferencesEvent());
		});
		m_preferences.show();
	}

	private void showNoticeDialog(FragmentActivity activity) {
		if (m_notice != null)
			return;
		StringBuilder text = new StringBuilder("With your agreement, we and our partners (");
		int n = 0;
		for (Vendor vendor : m_vendors.values())
			text.append(n++ > 0 ? ", " : "").append(vendor.name);
		text.append(") use your data to:");
		for (Purpose purpose : m_purposes.values())
			text.append("\n- ").append(purpose.name);
		m_notice = new AlertDialog.Builder(activity)
				.setTitle("We value your privacy")
				.setMessage(text)
				.setCancelable(false)
				.setPositiveButton("Agree", (dialog, which) -> setAll(true))
				.setNegativeButton("Disagree", (dialog, which) -> setAll(false))
				.create();
		m_notice.setOnDismissListener(dialog -> {
			m_notice = null;
			for (EventListener listener : m_listeners)
				listener.hideNotice(new HideNoticeEvent());
		});
		m_notice.show();
	}

	/** Sets every purpose and vendor; consentChanged fires when any choice changed. */
	private void setAll(boolean enabled) {
		log(Log.INFO, enabled ? "The user agreed to all" : "The user disagreed to all");
		boolean changed = false;
		SharedPreferences.Editor editor = m_choices.edit();
		for (String key : keys()) {
			if (!m_choices.contains(key) || m_choices.getBoolean(key, false) != enabled) {
				editor.putBoolean(key, enabled);
				changed = true;
			}
		}
		editor.apply();
		if (changed) {
			for (EventListener listener : m_listeners)
				listener.consentChanged(new ConsentChangedEvent());
		}
	}

	private boolean isChoicePending() {
		for (String key : keys()) {
			if (!m_choices.contains(key))
				return true;
		}
		return false;
	}

	private boolean isEnabled(String key) {
		return m_choices.getBoolean(key, false);
	}

	private List<String> keys() {
		List<String> keys = new ArrayList<>();
		for (String id : m_purposes.keySet())
			keys.add("purpose:" + id);
		for (String id : m_vendors.keySet())
			keys.add("vendor:" + id);
		return keys;
	}

	private synchronized void requireReady() throws DidomiNotReadyException {
		if (m_state != State.READY)
			throw new DidomiNotReadyException();
	}

	private void load(Application application, DidomiInitializeParameters parameters) {
		FragmentActivity activity;
		try {
			if (parameters.apiKey == null || parameters.apiKey.trim().isEmpty())
				throw new IllegalArgumentException("no API key");
			String path = parameters.localConfigurationPath != null ? parameters.localConfigurationPath : CONFIG;
			JSONObject config;
			// The Didomi SDK reads its local configuration from the app's assets folder, while
			// this stub reads a class-path resource resolved next to the Didomi class.
			try (InputStream in = Didomi.class.getResourceAsStream(path)) {
				if (in == null)
					throw new IllegalStateException("no local configuration " + path);
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				for (int read; (read = in.read(buffer)) > 0; )
					bytes.write(buffer, 0, read);
				config = new JSONObject(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
			}
			JSONObject names = config.optJSONObject("purposes");
			JSONArray vendors = config.getJSONObject("app").getJSONObject("vendors").getJSONArray("custom");
			Map<String, Purpose> purposes = new LinkedHashMap<>();
			Map<String, Vendor> required = new LinkedHashMap<>();
			for (int i = 0; i < vendors.length(); i++) {
				JSONObject vendor = vendors.getJSONObject(i);
				String id = vendor.getString("id");
				required.put(id, new Vendor(id, vendor.optString("name", id)));
				JSONArray ids = vendor.getJSONArray("purposeIds");
				for (int j = 0; j < ids.length(); j++) {
					String purpose = ids.getString(j);
					String name = names != null ? names.optString(purpose, purpose) : purpose;
					purposes.put(purpose, new Purpose(purpose, name));
				}
			}
			SharedPreferences choices = application.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
			synchronized (this) {
				m_purposes.clear();
				m_purposes.putAll(purposes);
				m_vendors.clear();
				m_vendors.putAll(required);
				m_choices = choices;
				m_state = State.READY;
				activity = m_ui_activity;
			}
		} catch (Exception e) {
			synchronized (this) {
				m_state = State.FAILED;
			}
			log(Log.ERROR, "Initialization failed: " + e);
			runErrorCallbacks();
			return;
		}
		log(Log.INFO, "The SDK is ready");
		runReadyCallbacks();
		if (activity != null && isChoicePending())
			showNoticeDialog(activity);
	}

	private void runReadyCallbacks() {
		run(m_ready_callbacks);
	}

	private void runErrorCallbacks() {
		run(m_error_callbacks);
	}

	private void run(List<DidomiCallable> callbacks) {
		List<DidomiCallable> due;
		synchronized (this) {
			due = new ArrayList<>(callbacks);
			callbacks.clear();
		}
		for (DidomiCallable callback : due) {
			try {
				callback.call();
			} catch (Exception e) {
				log(Log.ERROR, "A callback failed: " + e);
			}
		}
	}

	private void log(int priority, String message) {
		if (priority >= m_log_level)
			Log.println(priority, TAG, message);
	}
}
