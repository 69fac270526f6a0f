// Stand-in for the QY channel SDK's pay order (com.pgame.sdkall.entity).
package com.pgame.sdkall.entity;

import com.google.gson.Gson;

public class QYPayInfo {
    private String cpOrderId, roleId, roleName, callBackStr, productId, noticeUrl, productName, gameGold, exStr;
    private int money, payType, moreCharge, rate;

    public void setCpOrderId(String v) { cpOrderId = v; }
    public void setRoleId(String v) { roleId = v; }
    public void setRoleName(String v) { roleName = v; }
    public void setCallBackStr(String v) { callBackStr = v; }
    public void setProductId(String v) { productId = v; }
    public void setNoticeUrl(String v) { noticeUrl = v; }
    public void setProductName(String v) { productName = v; }
    public void setGameGold(String v) { gameGold = v; }
    public void setExStr(String v) { exStr = v; }
    public void setMoney(int v) { money = v; }
    public void setPayType(int v) { payType = v; }
    public void setMoreCharge(int v) { moreCharge = v; }
    public void setRate(int v) { rate = v; }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
