// Stand-in for the request signing library (com.house), php flavour: a plain reversible encoding of its own, not the vendor's algorithm.
package com.house;

import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

/**
 * epp: Base64(UTF-8 JSON of params), sent by HttpClient as the single field "params".
 */
public class HousePHelper {

    public static String epp(Map<String, String> params) {
        return Base64.getEncoder().encodeToString(new Gson().toJson(params).getBytes(StandardCharsets.UTF_8));
    }
}
