/*
 * Singleton that hands a SystemFileDownloadConfig to Android's DownloadManager. download checks
 * its inputs and builds a request titled with the file name, saved under the app's external
 * Downloads directory. It then enqueues the request and shows a toast. Any failure is logged and
 * reported as -1 instead of being thrown.
 */
package com.cyvora.mnjt.web.system_download;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.cyvora.mnjt.utils.LG;
import com.cyvora.mnjt.utils.toast.ToastUtils;

/**
 * 通过系统 DownloadManager 下载文件，通知栏显示进度，完成后保留通知。
 */
public class SystemFileDownloadManager {
    private static final SystemFileDownloadManager INSTANCE = new SystemFileDownloadManager();

    public static SystemFileDownloadManager getInstance() {
        return INSTANCE;
    }

    /**
     * @return 下载任务 id，失败时为 -1
     */
    public long download(Context context, SystemFileDownloadConfig config) {
        // A null context, a null config or an empty URL returns -1 before any system call.
        if (context == null || config == null || TextUtils.isEmpty(config.getUrl())) {
            return -1;
        }
        try {
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(config.getUrl()));
            request.setTitle(config.getFileName());
            // The MIME type is set only when the extension gave a known type.
            if (!TextUtils.isEmpty(config.getMimeType())) {
                request.setMimeType(config.getMimeType());
            }
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, config.getFileName());
            DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            long id = manager.enqueue(request);
            LG.i("download " + config.getUrl() + " id>>" + id);
            ToastUtils.showToast("开始下载 " + config.getFileName());
            return id;
        } catch (Exception e) {
            LG.e("download failed: " + e);
            return -1;
        }
    }
}
