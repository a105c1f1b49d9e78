/*
 * Plain holder for one item's name, price, introduction text and image URL, with getters and
 * setters and no validation; money is an int whose unit the class does not fix.
 */
package com.velvovio.unicomminismspay;

public class GoodInfo {
	private String name;
	private int money;
	private String introduction;
	private String imageurl;
	
	public int getMoney() {
		return money;
	}
	public void setMoney(int money) {
		this.money = money;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getIntroduction() {
		return introduction;
	}
	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}
	public String getImageurl() {
		return imageurl;
	}
	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}
}
