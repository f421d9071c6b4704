// Stand-in for Tencent IM SDK 2.x (com.tencent): file reads and copies behind the media download calls, answered on the main thread.
package com.tencent;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

final class TIMFiles {
    private TIMFiles() {
    }

    static void read(String path, TIMValueCallBack<byte[]> cb) {
        try {
            byte[] data = Files.readAllBytes(new File(path).toPath());
            TIMManager.post(() -> cb.onSuccess(data));
        } catch (Exception e) {
            TIMManager.post(() -> cb.onError(6004, "file not found: " + path));
        }
    }

    static void copy(String from, String to, TIMCallBack cb) {
        try {
            Files.copy(new File(from).toPath(), new File(to).toPath(), StandardCopyOption.REPLACE_EXISTING);
            TIMManager.post(cb::onSuccess);
        } catch (Exception e) {
            TIMManager.post(() -> cb.onError(6004, "file not found: " + from));
        }
    }
}
