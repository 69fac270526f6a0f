/*
 * Checks the storage, clipboard and parameter calls Unity makes through UnityBridgingJava. Encode
 * and Decode round-trip strings, and a missing key reads as empty. The clipboard returns only
 * text. XMEncryptParams is exercised for base64, the unsupported md5 type and bpsign. A bpsign
 * result holds sxid, ts, sign and base64 params; the signed helper checks that outer shape and
 * decodes the inner JSON. Device ids appear in bpsign output only after the m_agree_policy flag is
 * set.
 */
package com.cyvora.mnjt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;

import com.cyvora.mnjt.helper.AppCompatMMKV;
import com.cyvora.zydnt.util.SharedPreferencesUtils;
import com.xm.xmcommon.XMParam;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.json.JSONObject;
import org.junit.Test;

/** Storage and clipboard, and the params the game has encoded, decoded and signed. */
public class ParamsTest extends AppTest {

    @Test
    public void storedValuesAndTheClipboardComeBack() {
        UnityBridgingJava.Encode("lastServer", "s2");
        UnityBridgingJava.Encode("nick", "Li Lei");
        assertEquals("s2", UnityBridgingJava.Decode("lastServer"));
        assertEquals("Li Lei", UnityBridgingJava.Decode("nick"));
        // A key never stored decodes to an empty string, not null.
        assertEquals("", UnityBridgingJava.Decode("missing"));
        UnityBridgingJava.setClipBoard("invite 8H2K");
        assertEquals("invite 8H2K", UnityBridgingJava.getClipBoard());
        ((ClipboardManager) UnionApplication.getContext().getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newRawUri("link", Uri.parse("content://media/1")));
        // A primary clip holding a URI rather than text reads back as empty.
        assertEquals("", UnityBridgingJava.getClipBoard());
        UnityBridgingJava.vipPageParams("{\"level\":\"3\"}");
        // vipPageParams stores the raw JSON in shared preferences under the key vipPageParams.
        assertEquals("{\"level\":\"3\"}", SharedPreferencesUtils.getParam(UnionApplication.getContext(), "vipPageParams", ""));
    }

    @Test
    public void base64ParamsDecodeBackOverTheCommonParams() throws Exception {
        JSONObject common = new JSONObject(UnityBridgingJava.GetCommonParams());
        // Both ver and appver take the manifest's version.
        assertEquals("the manifest's version", "2.0.2", common.getString("ver"));
        assertEquals("2.0.2", common.getString("appver"));
        // Encoding merges the game's JSON over the common params. Decoding therefore returns the
        // game's keys plus common ones such as packageName, and the game's value wins on a clash
        // such as os.
        String encoded = UnityBridgingJava.XMEncryptParams("base64", "{\"roleId\":\"r1\",\"os\":\"mine\"}");
        JSONObject decoded = new JSONObject(UnityBridgingJava.XMDecodeParams("base64", encoded));
        assertEquals("r1", decoded.getString("roleId"));
        assertEquals("the game's keys win", "mine", decoded.getString("os"));
        assertEquals(common.getString("packageName"), decoded.getString("packageName"));
        // An unknown type such as md5 yields an empty string.
        assertEquals("", UnityBridgingJava.XMEncryptParams("md5", "{\"a\":\"1\"}"));
        String sxid = UnityBridgingJava.getSxid();
        // sxid is 32 lowercase hex characters and differs between calls.
        assertTrue(sxid, sxid.matches("[0-9a-f]{32}"));
        assertNotEquals(sxid, UnityBridgingJava.getSxid());
    }

    @Test
    public void bpsignWrapsTheParamCachesUserinfoAndAddsDeviceIdsAfterConsent() throws Exception {
        String in = "{\"param\":{\"roleId\":\"r1\",\"apptypeid\":\"9\",\"userinfo\":{\"nick\":\"A\"}}}";
        // With a param object the output wraps it. Device fields such as devicebrand are merged
        // inside param under the game's keys, while the outer level carries its own apptypeid of
        // 100160.
        JSONObject before = signed(UnityBridgingJava.XMEncryptParams("bpsign", in));
        JSONObject param = new JSONObject(before.getString("param"));
        assertEquals("r1", param.getString("roleId"));
        assertEquals("the game's keys win inside param", "9", param.getString("apptypeid"));
        assertEquals("robolectric", param.getString("devicebrand"));
        assertEquals("100160", before.getString("apptypeid"));
        // No deviceid appears before consent.
        assertFalse(before.has("deviceid"));
        // The userinfo object inside param is cached as a string under userinfo.
        assertEquals("{\"nick\":\"A\"}", AppCompatMMKV.decodeString("userinfo", ""));

        // Setting m_agree_policy is what lets deviceid, imei and oaid appear in the next result.
        AppCompatMMKV.encode("m_agree_policy", true);
        JSONObject after = signed(UnityBridgingJava.XMEncryptParams("bpsign", in));
        assertEquals(XMParam.getDeviceId(), after.getString("deviceid"));
        assertTrue(after.has("imei") && after.has("oaid"));

        // Without a param key, the game's fields sit at the top level and nothing is wrapped.
        JSONObject flat = signed(UnityBridgingJava.XMEncryptParams("bpsign", "{\"roleId\":\"r2\",\"os\":\"mine\"}"));
        assertFalse(flat.has("param"));
        assertEquals("r2", flat.getString("roleId"));
        assertEquals("mine", flat.getString("os"));
    }

    /** The params inside a bpsign result, whose sxid and ts sit beside them. */
    private static JSONObject signed(String out) throws Exception {
        JSONObject o = new JSONObject(out);
        // Every bpsign result carries a 32-character sxid, plus ts and sign beside bp.
        assertEquals(32, o.getString("sxid").length());
        assertTrue(o.has("ts") && o.has("sign"));
        // bp is standard base64 of UTF-8 JSON; decoding it gives the params the assertions read.
        return new JSONObject(new String(Base64.getDecoder().decode(o.getString("bp")), StandardCharsets.UTF_8));
    }
}
