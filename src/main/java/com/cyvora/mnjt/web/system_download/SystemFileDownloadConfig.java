/*
 * Builds one system download's parameters from a URL alone: the MIME type comes from the URL's
 * extension, and the file name is guessed from both the URL and that type.
 */
package com.cyvora.mnjt.web.system_download;

import android.content.Context;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;

/**
 * 一次系统下载的参数：地址、文件名、类型。
 */
public class SystemFileDownloadConfig {
    private String url;
    private String fileName;
    private String mimeType;

    public static SystemFileDownloadConfig getFileDownloadConfig(Context context, String url) {
        SystemFileDownloadConfig config = new SystemFileDownloadConfig();
        config.url = url;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        // apk is mapped explicitly to the Android package type. Other extensions go through
        // MimeTypeMap, which yields null for unknown ones.
        config.mimeType = "apk".equalsIgnoreCase(extension) ? "application/vnd.android.package-archive"
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        config.fileName = URLUtil.guessFileName(url, null, config.mimeType);
        return config;
    }

    public String getUrl() {
        return url;
    }

    public String getFileName() {
        return fileName;
    }

    public String getMimeType() {
        return mimeType;
    }
}
