// Stand-in for the yihao channel middle layer's role/achievement report (yihao.middle.module.model).
package yihao.middle.module.model;

import android.os.Bundle;

public class YiHaoSDKACHV {
    private int dataType, user_id, level, vip, yuanbao, levelOld, levelNew;
    private String openUID, token, roleId, roleName, serverID, serverName, roleCTime, loginTime,
            roleLevelMTime, logoutTime, onlineTime;

    public void setDataType(int v) { dataType = v; }
    public void setUser_id(int v) { user_id = v; }
    public void setLevel(int v) { level = v; }
    public void setVip(int v) { vip = v; }
    public void setYuanbao(int v) { yuanbao = v; }
    public void setLevelOld(int v) { levelOld = v; }
    public void setLevelNew(int v) { levelNew = v; }
    public void setOpenUID(String v) { openUID = v; }
    public void setToken(String v) { token = v; }
    public void setRoleId(String v) { roleId = v; }
    public void setRoleName(String v) { roleName = v; }
    public void setServerID(String v) { serverID = v; }
    public void setServerName(String v) { serverName = v; }
    public void setRoleCTime(String v) { roleCTime = v; }
    public void setLoginTime(String v) { loginTime = v; }
    public void setRoleLevelMTime(String v) { roleLevelMTime = v; }
    public void setLogoutTime(String v) { logoutTime = v; }
    public void setOnlineTime(String v) { onlineTime = v; }

    /** The report as the plugin's doSubmitACHV reads it; event_type is the data type. */
    public Bundle toBundle() {
        Bundle b = new Bundle();
        b.putString("event_type", String.valueOf(dataType));
        b.putString("user_id", String.valueOf(user_id));
        b.putString("open_uid", openUID);
        b.putString("token", token);
        b.putString("role_id", roleId);
        b.putString("role_name", roleName);
        b.putString("role_level", String.valueOf(level));
        b.putString("server_id", serverID);
        b.putString("server_name", serverName);
        b.putString("vip", String.valueOf(vip));
        b.putString("balance", String.valueOf(yuanbao));
        b.putString("create_time", roleCTime);
        b.putString("login_time", loginTime);
        b.putString("level_old", String.valueOf(levelOld));
        b.putString("level_new", String.valueOf(levelNew));
        b.putString("level_time", roleLevelMTime);
        b.putString("logout_time", logoutTime);
        b.putString("online_time", onlineTime);
        return b;
    }
}
