// Stand-in for AdvancedLuban (me.shaohui.advancedluban): told when a compression starts, succeeds or fails.
package me.shaohui.advancedluban;

import java.io.File;

public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
