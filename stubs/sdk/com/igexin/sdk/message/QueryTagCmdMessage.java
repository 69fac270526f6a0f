// Stand-in for the push SDK's result of a tag query: the tags the server holds for the client.
package com.igexin.sdk.message;

import java.util.List;

public class QueryTagCmdMessage extends GTCmdMessage {
    private final List<String> tags;

    public QueryTagCmdMessage(String sn, String code, List<String> tags) {
        super(QUERY_TAG_RESULT, sn, code);
        this.tags = tags;
    }

    public List<String> getTags() {
        return tags;
    }
}
