// Stand-in for the request signing library (com.house), java flavour: a plain reversible encoding plus a SHA-256 signature of its own, not the vendor's algorithm.
package com.house;

import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * epj: {"bp": Base64(UTF-8 JSON of params), "sign": hex SHA-256 of the bp text}. The server
 * checks the sign, then reads the params back from bp.
 */
public class HouseJHelper {

    public static Map<String, String> epj(Map<String, String> params) {
        String bp = Base64.getEncoder().encodeToString(new Gson().toJson(params).getBytes(StandardCharsets.UTF_8));
        Map<String, String> out = new LinkedHashMap<>();
        out.put("bp", bp);
        out.put("sign", sha256(bp));
        return out;
    }

    static String sha256(String text) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
