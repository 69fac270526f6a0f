// Stand-in for the XM log SDK's activity event (com.xm.xmlog.bean.XMActivityBean).
package com.xm.xmlog.bean;

import com.google.gson.Gson;

public class XMActivityBean {
    private String actentryid;
    private String entrytype;
    private String actid;
    private String subactid;
    private String materialid;
    private String type;

    /** The set fields as JSON. */
    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    public static class Builder {
        private final XMActivityBean b = new XMActivityBean();

        public Builder setActentryid(String v) {
            b.actentryid = v;
            return this;
        }

        public Builder setEntrytype(String v) {
            b.entrytype = v;
            return this;
        }

        public Builder setActid(String v) {
            b.actid = v;
            return this;
        }

        public Builder setSubactid(String v) {
            b.subactid = v;
            return this;
        }

        public Builder setMaterialid(String v) {
            b.materialid = v;
            return this;
        }

        public Builder setType(String v) {
            b.type = v;
            return this;
        }

        public XMActivityBean build() {
            return b;
        }
    }
}
