/*
 * Mutable holder for a game role's account, server, level, VIP, balance and creation-time data,
 * filled through setters and printed by toString. Setters store values as given with no checks, so
 * unset strings stay null and unset numbers stay 0.
 */
package com.cyvora.mnjt.channel.bean;

import android.support.annotation.Keep;

import java.io.Serializable;

@Keep
public class GameRoleInfo implements Serializable {
    /**
     * 角色帐号ID
     */
    private String mOpenId;

    /**
     * 游戏区服ID
     */
    private String gameAreaId;

    /**
     * 游戏区服名
     */
    private String gameAreaName;

    /**
     * 角色ID
     */
    private String roleId;

    /**
     * 角色名
     */
    private String roleName;

    /**
     * 角色等级
     */
    private int roleLevel;

    /**
     * 角色等级提升之前的等级，如果没有等级发生改变，值和roleLevel一样。
     */
    private int roleLevelOld;

    /**
     * 角色等级提升之后的等级，如果没有等级发生改变，值和roleLevel一样。
     */
    private int roleLevelNew;

    /**
     * VIP等级
     */
    private int vipLevel;

    /**
     * 帮派名
     */
    private String stage;

    /**
     * 经验值
     */
    private String exp;

    /**
     * 角色创建时间
     */
    private long roleCreateTime;

    /**
     * 游戏币余额
     */
    private int roleBalance;

    /**
     * The open ID is kept in the m-prefixed field mOpenId, unlike the other fields.
     */
    public String getOpenId() {
        return mOpenId;
    }

    public void setOpenId(String openId) {
        mOpenId = openId;
    }

    public String getGameAreaId() {
        return gameAreaId;
    }

    public void setGameAreaId(String gameAreaId) {
        this.gameAreaId = gameAreaId;
    }

    public String getGameAreaName() {
        return gameAreaName;
    }

    public void setGameAreaName(String gameAreaName) {
        this.gameAreaName = gameAreaName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    /**
     * Setting roleLevel does not update roleLevelOld or roleLevelNew. Per their field docs, the
     * caller sets both equal to roleLevel when the level did not change, e.g. 30, 30, 30.
     */
    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public int getRoleLevelOld() {
        return roleLevelOld;
    }

    public void setRoleLevelOld(int roleLevelOld) {
        this.roleLevelOld = roleLevelOld;
    }

    public int getRoleLevelNew() {
        return roleLevelNew;
    }

    /**
     * Together with setRoleLevelOld this records a level-up, e.g. old 29 and new 30 with roleLevel
     * 30. Nothing here enforces that relation.
     */
    public void setRoleLevelNew(int roleLevelNew) {
        this.roleLevelNew = roleLevelNew;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getExp() {
        return exp;
    }

    /**
     * Experience is held as a String, so it is passed through without parsing.
     */
    public void setExp(String exp) {
        this.exp = exp;
    }

    public String getStage() {
        return stage;
    }

    /**
     * Per its field doc, stage holds the guild name (帮派名).
     */
    public void setStage(String stage) {
        this.stage = stage;
    }

    public long getRoleCreateTime() {
        return roleCreateTime;
    }

    /**
     * roleCreateTime is a long stored as given, with no unit or conversion applied here.
     */
    public void setRoleCreateTime(long roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public int getRoleBalance() {
        return roleBalance;
    }

    public void setRoleBalance(int roleBalance) {
        this.roleBalance = roleBalance;
    }

    @Override
    public String toString() {
        // Output starts with RoleInfo{, labels roleCreateTime as registerTime and quotes it, and
        // prints exp before stage, unlike the field order.
        return "RoleInfo{" +
                "mOpenId='" + mOpenId + '\'' +
                ", gameAreaId='" + gameAreaId + '\'' +
                ", gameAreaName='" + gameAreaName + '\'' +
                ", roleId='" + roleId + '\'' +
                ", roleName='" + roleName + '\'' +
                ", roleLevel=" + roleLevel +
                ", roleLevelOld=" + roleLevelOld +
                ", roleLevelNew=" + roleLevelNew +
                ", vipLevel=" + vipLevel +
                ", exp='" + exp + '\'' +
                ", stage='" + stage + '\'' +
                ", registerTime='" + roleCreateTime + '\'' +
                ", roleBalance=" + roleBalance +
                '}';
    }
}
