/*
 * Plays one music track on its own looper thread. Each method posts a Runnable to mHandler, so
 * requests run one at a time in the order they were made, and music_player is only touched on that
 * thread. load queues a stop, then releases any old player and prepares a new one from an asset,
 * with TfMusicPlayer.instance_ as its completion listener. play, pause, unpause and setVolume act
 * only while a player exists, and quit releases the player and ends the looper. The static app
 * must be set before a load runs.
 */
package com.alnetia.tf;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;

class MediaPlayerThread extends LooperThread {
  public static Activity app;
  
  /**
   * Written only by posted runnables; null before the first load, after a failed load and after
   * quit.
   */
  public MediaPlayer music_player;

  private static String TAG = "tf";
  
  void quit() {
    
    
    Log.d(TAG, "Going to quit a " + "MediaPlayerThread");

    mHandler.post( new Runnable() {
      public void run() {
        Log.d(TAG, "Quitting " + "MediaPlayerThread");

          if( music_player != null ) {
            music_player.release();

            music_player = null;
          }
        // Runs on the player thread itself, so that thread's looper stops once this runnable
        // returns; messages still queued behind it are dropped.
        Looper.myLooper().quit();
       }
    });

  }
    
  void stopMusic(){
           
          mHandler.post(new Runnable() {
            public void run() {
            if( music_player != null ) {
                Log.d(TAG, "music stop.");
                music_player.stop();
                try {
                  // After stop, the player must be prepared again before start is allowed, so a
                  // later play works on the same track; prepare blocks only this thread.
                  music_player.prepare();
                } 
                catch (IOException e) {
                  Log.e(TAG, "music_player error: " + e.toString());
                }

              }
            }
          });
  }

  void load(final String afilePath) {
    // Queued first, so the old player is stopped before it is released and replaced.
    stopMusic();

    mHandler.post(new Runnable() {
      public void run() {
        // The new player is assigned before loading. If the asset fails, it is released and
        // music_player is left null, so later play calls skip it.
        if( music_player != null ) {
          music_player.release();
        }
        music_player  = new MediaPlayer();
        
        // Same path rule as sound_load: "assets/music/a.ogg" becomes "music/a.ogg".
        String path = afilePath.substring(afilePath.indexOf('/') + 1);
        Log.d(TAG, "music_load " + path);
        AssetManager assets = app.getAssets();
        try {
          AssetFileDescriptor descriptor = assets.openFd(path);
          try {
            music_player.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(),
                descriptor.getLength());
          } finally {
            descriptor.close();
          }
          music_player.setOnCompletionListener(TfMusicPlayer.instance_); 
          music_player.prepare();
        } 
        catch (IOException e) {
          Log.e(TAG, "music_player error: " + e.toString());
          music_player.release();
          music_player = null;
          return;
        }
      }
    });
  }

  void play(final boolean should_loop) {
    
    mHandler.post(new Runnable() {
      public void run() {
        if( music_player != null ) {
          // Looping is set on every play, so play(false) turns off looping left over from an
          // earlier play(true).
          music_player.setLooping(should_loop);
          music_player.start();
        }
      }
    });
  }
  
  void pause() {
    

    mHandler.post(new Runnable() {
      public void run() {
        if( music_player != null ) {
          music_player.pause();
        }
      }
    });

  }
  
  void unpause() {
    
    mHandler.post(new Runnable() {
      public void run() {
        if( music_player != null ) {
          // start resumes from the position where pause stopped.
          music_player.start();
        }
        
      }
    });

  }

  void setVolume(final float volume) {
    
    mHandler.post(new Runnable() {
      public void run() {
        if( music_player != null ) {
          music_player.setVolume(volume, volume);
        }
        
      }
    });

  }
  
}
