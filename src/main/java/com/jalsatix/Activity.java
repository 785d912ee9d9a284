/*
 * Loads the engine's native library once per process, runs posted work on a single shared game
 * thread and routes platform commands and lifecycle events to extensions registered in a static
 * list shared by every activity. Commands go to extensions in registration order until one returns
 * a non-null answer; lifecycle passes work on a copy of the list taken under its lock.
 */
package com.jalsatix;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;

import androidx.fragment.app.FragmentActivity;

import com.DRATATIA.Log;
import com.DRATATIA.net.NetworkBase;

import java.util.ArrayList;
import java.util.List;

/**
 * The game's activity: it loads the engine, runs the engine's work on the game thread, keeps the
 * network object and the platform extensions, and tells the extensions of its lifecycle.
 */
public class Activity extends FragmentActivity {
	private static final String TAG = "Activity";
	private static final String LIBRARY = "game";
	private static final List<PlatformExtension> s_extensions = new ArrayList<>();
	private static boolean s_library_loaded = false;
	/**
	 * Created on the first runOnGameThread and kept for the process, so all activities post to one
	 * thread.
	 */
	private static Handler s_game_thread = null;

	private NetworkBase m_network = null;

	public static void registerPlatformExtension(PlatformExtension extension) {
		synchronized (s_extensions) {
			s_extensions.add(extension);
		}
	}

	/**
	 * Copied under the lock so callbacks run without holding it; an extension registered meanwhile
	 * is seen from the next pass on.
	 */
	private static List<PlatformExtension> extensions() {
		synchronized (s_extensions) {
			return new ArrayList<>(s_extensions);
		}
	}

	/**
	 * Static synchronized, so it locks Activity.class like runOnGameThread; the flag makes a
	 * second call a no-op.
	 */
	public static synchronized void ensureLoadLibraryForContext(Context context) {
		if (!s_library_loaded) {
			System.loadLibrary(LIBRARY);
			s_library_loaded = true;
		}
	}

	public void ensureLoadLibrary() {
		ensureLoadLibraryForContext(this);
	}

	public void runOnGameThread(Runnable action) {
		synchronized (Activity.class) {
			if (s_game_thread == null) {
				HandlerThread thread = new HandlerThread("GameThread");
				thread.start();
				s_game_thread = new Handler(thread.getLooper());
			}
		}
		s_game_thread.post(action);
	}

	public NetworkBase createNetwork() {
		return null;
	}

	/**
	 * Cached per activity; a null from createNetwork, as the base class returns, is not cached, so
	 * createNetwork is asked again next time.
	 */
	public NetworkBase getNetwork() {
		if (m_network == null)
			m_network = createNetwork();
		return m_network;
	}

	/**
	 * An exception from an extension stops the search and reaches the caller; null means no
	 * extension served the command.
	 */
	public String processPlatformExtension(String id, String parameters) throws Exception {
		for (PlatformExtension extension : extensions()) {
			String res = extension.process(this, id, parameters);
			if (res != null)
				return res;
		}
		return null;
	}

	public void onError(Exception e) {
		Log.e(TAG, "Error : " + e);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		for (PlatformExtension extension : extensions())
			extension.onActivityCreated(this, savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		for (PlatformExtension extension : extensions())
			extension.onActivityResumed(this);
	}

	@Override
	public void onPause() {
		for (PlatformExtension extension : extensions())
			extension.onActivityPaused(this);
		super.onPause();
	}

	@Override
	public void onDestroy() {
		for (PlatformExtension extension : extensions())
			extension.onActivityDestroyed(this);
		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		for (PlatformExtension extension : extensions()) {
			// The first extension that claims the result stops the rest from seeing it.
			if (extension.onActivityResult(this, requestCode, resultCode, data))
				return;
		}
	}
}
