/*
 * Serializable holder of three integer login flags and one string field.
 */
package com.cyvora.mnjt.dlmode.bean;

import java.io.Serializable;

public class DlCloudBean implements Serializable {
	public int phonelogin;
    public int wxlogin;
    public int qqlogin;
    public String certification_award_v2;
}
