/*
 * Plain configuration bean: long t_ values, int flags, a version number and String u_ values, each
 * reached only through its own getter and setter. Nothing is checked or derived on set, so a fresh
 * instance reads 0 for every number and null for every string until a setter or a reflective
 * loader fills it. Fields t_cls/u_cls, t_topic/u_topic and t_app/u_app come in matching
 * long/String pairs.
 */
package com.jaltalio.market.model.items;

public class Data_cfg {
	private long t_cfg;
	private int i_wifi;
	private int i_mob;
	private int self_utp;
	private int ver;
	private String appurl;
	private int i_ains;
	private int i_lains;
	
	private long t_cls;
	private String u_cls;
	private long t_topic;
	private String u_topic;
	private long t_app;
	private String u_app;
	
	public long getT_cfg() {
		return t_cfg;
	}
	public void setT_cfg(long t_cfg) {
		this.t_cfg = t_cfg;
	}
	public int getI_wifi() {
		return i_wifi;
	}
	public void setI_wifi(int i_wifi) {
		this.i_wifi = i_wifi;
	}
	public int getI_mob() {
		return i_mob;
	}
	public void setI_mob(int i_mob) {
		this.i_mob = i_mob;
	}
	public int getSelf_utp() {
		return self_utp;
	}
	public void setSelf_utp(int self_utp) {
		this.self_utp = self_utp;
	}
	public int getVer() {
		return ver;
	}
	public void setVer(int ver) {
		this.ver = ver;
	}
	/**
	 * The accessors are named getApp_url and setApp_url although the backing field is appurl, so
	 * bean-style property lookups see App_url rather than the field name.
	 */
	public String getApp_url() {
		return appurl;
	}
	public void setApp_url(String appurl) {
		this.appurl = appurl;
	}
	public int getI_ains() {
		return i_ains;
	}
	public void setI_ains(int i_ains) {
		this.i_ains = i_ains;
	}
	public int getI_lains() {
		return i_lains;
	}
	public void setI_lains(int i_lains) {
		this.i_lains = i_lains;
	}
	public long getT_cls() {
		return t_cls;
	}
	public void setT_cls(long t_cls) {
		this.t_cls = t_cls;
	}
	public String getU_cls() {
		return u_cls;
	}
	public void setU_cls(String u_cls) {
		this.u_cls = u_cls;
	}
	public long getT_topic() {
		return t_topic;
	}
	public void setT_topic(long t_topic) {
		this.t_topic = t_topic;
	}
	public String getU_topic() {
		return u_topic;
	}
	public void setU_topic(String u_topic) {
		this.u_topic = u_topic;
	}
	public long getT_app() {
		return t_app;
	}
	public void setT_app(long t_app) {
		this.t_app = t_app;
	}
	public String getU_app() {
		return u_app;
	}
	public void setU_app(String u_app) {
		this.u_app = u_app;
	}
	
	

}
