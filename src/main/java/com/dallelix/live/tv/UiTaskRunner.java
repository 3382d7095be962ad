/*
 * Gives implementers one main-looper Handler and a detachView hook.
 */
package com.dallelix.live.tv;

import android.os.Handler;
import android.os.Looper;

public interface UiTaskRunner {
   /**
    * Interface fields are implicitly static final, so this single Handler is created once and
    * shared by every implementer.
    */
   Handler mainHandler = new Handler(Looper.getMainLooper());

   void detachView();
}
