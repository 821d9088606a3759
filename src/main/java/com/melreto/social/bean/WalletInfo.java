/*
 * Carries three double amounts with plain getters and setters. Nothing in this class computes or
 * checks any relation among whole, enable and disable, so callers must keep them consistent.
 */
package com.melreto.social.bean;

import com.melreto.social.databases.BaseModel;

/**
 * @ClassName: WalletInfo
 * @Description: 钱包数据
 */
public class WalletInfo extends BaseModel implements AutoType {

    private double whole;
    private double enable;
    private double disable;
    
	public double getWhole() {
		return whole;
	}
	public void setWhole(double whole) {
		this.whole = whole;
	}
	public double getEnable() {
		return enable;
	}
	public void setEnable(double enable) {
		this.enable = enable;
	}
	public double getDisable() {
		return disable;
	}
	public void setDisable(double disable) {
		this.disable = disable;
	}

    
}
