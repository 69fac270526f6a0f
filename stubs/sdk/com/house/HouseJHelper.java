// Stand-in for the request signing library (com.house), java flavour: a plain reversible encoding plus a SHA-256 signature of its own, not the vendor's algorithm.
package com.house;

import java.util.LinkedHashMap;
import java.util.Map;

import okio.ByteString;

/**
 * epj: {"bp": Base64(UTF-8 JSON of params), "sign": hex SHA-256 of the bp text}. The server
 * checks the sign, then reads the params back from bp.
 */
public class HouseJHelper {

    public static Map<String, String> epj(Map<String, String> params) {
        String bp = HousePHelper.epp(params);
        Map<String, String> out = new LinkedHashMap<>();
        out.put("bp", bp);
        out.put("sign", ByteString.encodeUtf8(bp).sha256().hex());
        return out;
    }
}
