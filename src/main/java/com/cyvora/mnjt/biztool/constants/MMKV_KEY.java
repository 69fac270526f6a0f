/*
 * Collects the MMKV keys that several classes use to read and write the same stored entries.
 * Changing a value leaves data already saved under the old key unreachable.
 */
package com.cyvora.mnjt.biztool.constants;

public class MMKV_KEY {

    public final static String KEY_HAS_INIT_AD = "key_has_init_ad";
    public final static String KEY_IS_FIRST_BY_COLD_START = "KEY_IS_FIRST_BY_COLD_START";
    public static final String KEY_PERMISSION_DENY = "key_permission_deny";

    public static final String MM_PUSH_CONTENT = "MM_PUSH_CONTENT";
    public static final String MM_AGREE_POLICY = "m_agree_policy";

    public static final String MM_CUTOU_HEIGHT = "m_cutou_height";
    public final static String KEY_SHARE_INSTALL_JSON = "KEY_SHARE_INSTALL_JSON";
    public static final String KEY_USERID = "key_userid";
    public static final String KEY_ROLE_INFO= "key_role_info";
    public static final String KEY_BASE_STATION_INFO = "key_base_station_info_list";
}
