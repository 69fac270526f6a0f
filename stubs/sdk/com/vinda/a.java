// Stand-in for the param encoding library's core (com.vinda): a plain reversible encoding of its own, not the vendor's algorithm.
package com.vinda;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Requests: the whole param map becomes one field "vdata" = Base64(UTF-8 JSON).
 * Responses: an encoded body arrives as {"RQXGIr": Base64(UTF-8 text)} and b() returns the text.
 */
public class a {
    public static final String FIELD = "vdata";

    public static Map<String, String> a(Map<String, String> params) {
        return a(new Gson().toJson(params));
    }

    public static Map<String, String> a(String json) {
        Map<String, String> out = new LinkedHashMap<>();
        out.put(FIELD, Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8)));
        return out;
    }

    /** Decodes an encoded response; any other JSON body is returned unchanged. */
    public static String b(String response) {
        JsonElement enc = JsonParser.parseString(response).getAsJsonObject().get("RQXGIr");
        if (enc == null) {
            return response;
        }
        return new String(Base64.getDecoder().decode(enc.getAsString()), StandardCharsets.UTF_8);
    }
}
