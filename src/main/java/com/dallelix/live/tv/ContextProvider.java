/*
 * Lets an implementer hand out its Activity and its Context.
 */
package com.dallelix.live.tv;

import android.app.Activity;
import android.content.Context;

public interface ContextProvider<P> {
   Activity getActivity();

   Context getContext();
}
