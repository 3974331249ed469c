/*
 * Plays music on numbered channels, each backed by its own MediaPlayerThread kept in a static map
 * keyed by the caller's id. Each static music_* call looks up the thread, creating one on first
 * use, and forwards the command. On completion, the finished player is matched back to its id and
 * reported to native code. Access to the map is guarded by the class lock.
 */
package com.alnetia.tf;

import android.content.Intent;
import android.media.MediaPlayer;

import java.util.HashMap;
import java.util.Map;

public class TfMusicPlayer implements TfComponent, MediaPlayer.OnCompletionListener {
    static TfInfo info_;
    public static TfMusicPlayer instance_;
	
	TfMusicPlayer() {
		instance_ = this;
	}

	@Override
	public void comOnCreate(TfInfo info) {
		info_ = info;
		
		MediaPlayerThread.app = info_.activity_;
	}

	@Override
	public void comOnStart(TfInfo info) {
	}

	@Override
	public void comOnStop(TfInfo info) {
	}

	@Override
	public void comOnResume(TfInfo info) {
	}

	@Override
	public void comOnRestart(TfInfo info) {
	}

	@Override
	public void comOnPause(TfInfo info) {
	}

	@Override
	public void comOnDestroy(TfInfo info) {
	}

	@Override
	public boolean comHandleActivityResult(TfInfo info, int requestCode,
			int resultCode, Intent data) {
		return false;
	}
	
	@Override
	public void onCompletion(MediaPlayer mp) {
		// -1 means the finished player was not found in the map, and then nothing is reported.
		int ret = -1;
		// Uses the same lock as the static synchronized getPlayerById, so the scan does not run
		// while an entry is being added.
		synchronized (TfMusicPlayer.class) {
			for (Map.Entry<Integer, MediaPlayerThread> entry : map_.entrySet()) {
				Integer idx = entry.getKey();
				MediaPlayerThread mpt = entry.getValue();
				
				if (mpt.music_player == mp) {
					ret = idx;
					break;
				}
			}
		}
		
		if (ret != -1)
			JNILib.musicFinished(ret);
	}
	
	static Map<Integer, MediaPlayerThread> map_ = new HashMap<Integer, MediaPlayerThread>();
	
	/**
	 * The first request for an id starts a new thread and spins until its handler exists, so the
	 * commands that follow can be posted; later requests for that id return the same thread.
	 */
	public static synchronized MediaPlayerThread getPlayerById(int idx) {
		MediaPlayerThread mpt = map_.get(idx);
		
		if (mpt == null) {
			mpt = new MediaPlayerThread();
			mpt.start();
			
			// Make sure thread is ready
	        while (mpt.mHandler == null) {
	        }
			
			map_.put(idx, mpt);
		}
		
		return mpt;
	}
	
	public static void music_load(int idx, String fname) {
		MediaPlayerThread mpt = getPlayerById(idx);
		// Stopping first means a load on a channel that is playing replaces the old track.
		mpt.stopMusic();
		mpt.load(fname);
	}
	
	public static void music_play(int idx, boolean should_loop) {
		MediaPlayerThread mpt = getPlayerById(idx);
		mpt.play(should_loop);
	}
	
	public static void music_pause(int idx) {
		MediaPlayerThread mpt = getPlayerById(idx);
		mpt.pause();
	}
	
	public static void music_unpause(int idx) {
		MediaPlayerThread mpt = getPlayerById(idx);
		mpt.unpause();
	}
	
	public static void music_stop(int idx) {
		MediaPlayerThread mpt = getPlayerById(idx);
		mpt.stopMusic();
	}

	public static void music_set_volume(int idx, float volume) {
		MediaPlayerThread mpt = getPlayerById(idx);
		mpt.setVolume(volume);
	}
	
	public static void music_destruct(int idx) {
		// An id with no thread gets one created here, which is then stopped and quit right away.
		MediaPlayerThread mpt = getPlayerById(idx);
		mpt.stopMusic();
		mpt.quit();
		
		synchronized (TfMusicPlayer.class) {
			map_.remove(idx);
		}
	}
}
