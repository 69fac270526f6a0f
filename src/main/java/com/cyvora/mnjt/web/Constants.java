/*
 * Scheme prefixes used to classify links; H5UrlHelper compares them case-sensitively.
 */
package com.cyvora.mnjt.web;

/**
 * 链接 scheme 前缀。
 */
public class Constants {
    public static final String HTTP = "http://";
    public static final String HTTPS = "https://";
    public static final String FILE = "file://";
}
