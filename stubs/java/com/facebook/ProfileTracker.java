package com.facebook;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Facebook SDK's ProfileTracker: it tracks from its creation until stopTracking,
 * and hears of each change of the current profile on the main thread.
 */
public abstract class ProfileTracker {
	private static final List<ProfileTracker> s_trackers = new ArrayList<>();

	public ProfileTracker() {
		startTracking();
	}

	protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);

	public void startTracking() {
		synchronized (s_trackers) {
			if (!s_trackers.contains(this))
				s_trackers.add(this);
		}
	}

	public void stopTracking() {
		synchronized (s_trackers) {
			s_trackers.remove(this);
		}
	}

	public boolean isTracking() {
		synchronized (s_trackers) {
			return s_trackers.contains(this);
		}
	}

	static void profileChanged(final Profile oldProfile, final Profile currentProfile) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				List<ProfileTracker> trackers;
				synchronized (s_trackers) {
					trackers = new ArrayList<>(s_trackers);
				}
				for (ProfileTracker tracker : trackers) {
					if (tracker.isTracking())
						tracker.onCurrentProfileChanged(oldProfile, currentProfile);
				}
			}
		});
	}
}
