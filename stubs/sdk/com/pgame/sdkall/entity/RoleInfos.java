// Stand-in for the QY channel SDK's role report (com.pgame.sdkall.entity).
package com.pgame.sdkall.entity;

import com.google.gson.Gson;

public class RoleInfos {
    private int infoType;
    private String createRoleTime, roleUpLevelTime, roleId, roleLevel, serverId, roleName, serverName, balance, partyName;

    public void setInfoType(int v) { infoType = v; }
    public void setCreateRoleTime(String v) { createRoleTime = v; }
    public void setRoleUpLevelTime(String v) { roleUpLevelTime = v; }
    public void setRoleId(String v) { roleId = v; }
    public void setRoleLevel(String v) { roleLevel = v; }
    public void setServerId(String v) { serverId = v; }
    public void setRoleName(String v) { roleName = v; }
    public void setServerName(String v) { serverName = v; }
    public void setBalance(String v) { balance = v; }
    public void setPartyName(String v) { partyName = v; }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
