// Stand-in for the param codec of the encoding library (com.vinda): the same plain Base64-of-JSON encoding as com.vinda.a.
package com.vinda;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

public class ParamCodec {

    /** {"vdata": Base64(JSON of params)}, mutable. */
    public static Map<String, String> encode(Map<String, String> params) {
        return a.a(params);
    }

    /**
     * Reverses encode: accepts the JSON of an encoded map or a bare Base64 value, and returns the
     * decoded text. Input that is neither comes back unchanged.
     */
    public static String decode(String data) {
        try {
            String value = data.trim();
            if (value.startsWith("{")) {
                JsonElement enc = JsonParser.parseString(value).getAsJsonObject().get(a.FIELD);
                if (enc == null) {
                    return data;
                }
                value = enc.getAsString();
            }
            return new String(Base64.getDecoder().decode(value), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return data;
        }
    }
}
