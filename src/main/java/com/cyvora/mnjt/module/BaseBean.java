/*
 * Response holder whose status starts at -1; the constructor overwrites the nested Data's default
 * code and message.
 */
package com.cyvora.mnjt.module;

public class BaseBean {
    public int status = -1;
    public Data data = new Data();

    public BaseBean(String code, String msg) {
        data.code = code;
        data.errorMsg = msg;
    }

    public class Data {
        public String code = "0";
        public String errorMsg = "success";
    }
}
