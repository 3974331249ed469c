package com.alnetia.tf;

import android.os.Handler;
import android.os.Looper;

/**
 * A thread with its own Looper. mHandler is set once the looper is ready, so callers wait for it
 * before posting.
 */
class LooperThread extends Thread {
  /**
   * Null until run() has prepared the looper; volatile so other threads see the set value.
   */
  public volatile Handler mHandler;

  @Override
  public void run() {
    Looper.prepare();
    mHandler = new Handler(Looper.myLooper());
    Looper.loop();
  }
}
