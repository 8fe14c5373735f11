/*
 * Mutable user profile with public fields. Most strings default to empty and most counters to 0,
 * while mobile and mac start null and latitude and longitude start at 0.0.
 */
package com.jaltalio.market.model.items;

public class UserInfoItem {
	public String username ="";;
	public String mobile;
	public String nick ="";
	public String avatar ="";//头像
	public int ulevel =0;//等级
	public int gold =0;//金币
	public int exp =0;//经验
	public int nextexp =0;;//升级经验
	public int signs =0;//签到次数
	public String signupdated ="";;//签到更新是否成功
	public String cfgupdated =""; //是否可以更新云配置
	public String wifiupdated ="";//是否可以更新wifi
	public int docount =0;
	public int msgcount =0;//是否有消息：0表示没有，>0表示有
	public int islogin =0;
	public int msg;
	public int coin = 0;
    public String lastsigntime = "";
    public int    uid;
    public  String  signature = "";
    public String  mac;
    public double latitude;
    public double longitude;
    
	public UserInfoItem(){
		
	}
	
	/**
	 * Sets only the username and the login state; super() is Object's constructor, and every other
	 * field keeps its declared default.
	 */
	public UserInfoItem(String username, int logState) {
		super();
		this.username = username;
		this.islogin = logState;
	}
	
	
}
