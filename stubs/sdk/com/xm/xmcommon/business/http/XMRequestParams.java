// Stand-in for the XM common SDK's request description (com.xm.xmcommon.business.http); see
// XMHttpRequestManager for how each part goes on the wire.
package com.xm.xmcommon.business.http;

import java.util.Map;

public class XMRequestParams {
    String url;
    String method;
    Map<String, String> paramMap;
    Map<String, String> headerMap;
    int retryCount;
    boolean ep;
    boolean dr;

    public String getUrl() {
        return url;
    }

    public String getMethod() {
        return method;
    }

    public Map<String, String> getParamMap() {
        return paramMap;
    }

    public Map<String, String> getHeaderMap() {
        return headerMap;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public static class Builder {
        private final XMRequestParams p = new XMRequestParams();

        public Builder setUrl(String url) {
            p.url = url;
            return this;
        }

        public Builder setMethod(String method) {
            p.method = method;
            return this;
        }

        public Builder setParamMap(Map<String, String> paramMap) {
            p.paramMap = paramMap;
            return this;
        }

        public Builder setHeaderMap(Map<String, String> headerMap) {
            p.headerMap = headerMap;
            return this;
        }

        public Builder setRetryCount(int retryCount) {
            p.retryCount = retryCount;
            return this;
        }

        /** Send the params encoded as one "ep" field. */
        public Builder ep() {
            p.ep = true;
            return this;
        }

        /** Ask for a Base64-encoded response and decode it. */
        public Builder dr() {
            p.dr = true;
            return this;
        }

        public XMRequestParams build() {
            return p;
        }
    }
}
