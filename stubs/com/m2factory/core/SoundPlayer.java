// Replacement for SoundPlayer of the maker's helper library com.m2factory, which no registry serves; written from its callers.
package com.m2factory.core;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;

public class SoundPlayer implements SoundPool.OnLoadCompleteListener {
	public static final int DEFAULT_STREAM = AudioManager.STREAM_MUSIC;

	private final SoundPool pool;
	private final int soundId;
	private final boolean loop;
	private boolean playWhenLoaded = false;

	public SoundPlayer(Context context, boolean loop, int stream, int rawResId) {
		this.loop = loop;
		pool = new SoundPool.Builder()
				.setMaxStreams(1)
				.setAudioAttributes(new AudioAttributes.Builder().setLegacyStreamType(stream).build())
				.build();
		pool.setOnLoadCompleteListener(this);
		soundId = pool.load(context, rawResId, 1);
	}

	// plays the sound once, or looping; a sound still loading plays as soon as it is loaded
	public void play() {
		playWhenLoaded = pool.play(soundId, 1f, 1f, 1, loop ? -1 : 0, 1f) == 0;
	}

	@Override
	public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
		if (playWhenLoaded && status == 0) play();
	}
}
