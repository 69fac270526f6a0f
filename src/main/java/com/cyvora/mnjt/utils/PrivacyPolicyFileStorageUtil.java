/*
 * Persists the privacy-policy answer as a one-character file, replacing the previous contents on
 * every save.
 */
package com.cyvora.mnjt.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 把用户的隐私政策同意状态写入应用私有目录下的文件（"1" 同意，"0" 未同意）。
 */
public class PrivacyPolicyFileStorageUtil {
    private static final String FILE_NAME = "user_privacy_policy_status";

    public static void saveUserPrivacyPolicyStatus(Context context, boolean agreed) {
        // A null context saves nothing.
        if (context == null) return;
        try (FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), FILE_NAME))) {
            out.write((agreed ? "1" : "0").getBytes("UTF-8"));
        } catch (Exception e) {
            // Write failures are only logged, and only when LG.DEBUG is on, so callers cannot tell
            // that a save failed.
            LG.e(e.getMessage());
        }
    }
}
