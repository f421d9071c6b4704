/*
 * Supplies an Android Context to callers that need one.
 */
package com.elviro.annetconsultation.mvp;

import android.content.Context;

public interface ContextProvider {
    Context getContext();
}
