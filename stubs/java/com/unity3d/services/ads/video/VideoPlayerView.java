package com.unity3d.services.ads.video;

import android.content.Context;
import android.widget.VideoView;

/**
 * Stand-in for Unity Ads' VideoPlayerView, the one class of that SDK that AndroidCompat names: a
 * VideoView that keeps the audio focus request it is given.
 */
public class VideoPlayerView extends VideoView {
	public VideoPlayerView(Context context) {
		super(context);
	}
}
