/*
 * Mutable record for one app entry that can be written with Java serialization. Four constructors
 * fill different subsets of fields: two go through the private init helper, the other two assign
 * fields directly, and every field a constructor skips keeps its declared default. Some fields
 * also have getters and setters that read and write that same field with no checks or copies. An
 * item can hold further items through specialItems and apps.
 */
package com.jaltalio.market.model.items;

import java.io.Serializable;
import java.util.List;

/**
 * For serialization to succeed, every non-transient field must hold a serializable object at write
 * time, including the concrete List in specialItems and the nested PluginItem in apps.
 */
public class PluginItem  implements Serializable{
    /**
     * A fixed value stops Java serialization from computing one from the class shape, so adding or
     * removing fields does not by itself cause an InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
	public int tid;//云端的id
    public int clsid;
	public int tp;
	public String name;
	public String url;
	public String referer;
	public String icon;
	public String icon_loc;
	public String icon_sm;
	public String icon_sm_loc;
	public int imgid;// 资源图片id
	public boolean isnew;
	public boolean ishot;
	public boolean isfav;
	public boolean isInst = false;
	public int  scid = 0;
	public long createtime;//上架时间 毫秒
	public String size;//多大
	public String company;//公司
	public String versionName;
	public int up = 0;//喜欢标号
	public int down = 0;//踩的标号
	public String appsigdesc;//应用标号
	public String appdesc;//应用说明
	public String[] images;//应用图片
	/**
	 * Null until assigned, so callers must check it before iterating.
	 */
	public List<PluginItem> specialItems=null;
	public int ver;
	public String durl;
	public int isbest;
	public int ishots;	//推荐的应用
	/**
	 * Flags declared as Boolean rather than boolean can be set to null, and unboxing a null in a
	 * condition throws NullPointerException.
	 */
	public Boolean isSysApp = false;
	public long downSize = 0;
	/**
	 * A fresh item reports appSize 100 and downSize 0 until real sizes are set.
	 */
	public long appSize = 100;
	public long data_update_time;
	/**
	 * Also null by default, and it can point to another PluginItem.
	 */
	public PluginItem apps = null;
	public Boolean isUpdate = false;
	public int isone = 0;//用于应用部分判断区域头部
	public int isopen = 0;//用于APP应用的展开操作
	public int isInstall_time=0;//用于卸载应用的排序
	/**
	 * Stored as a String defaulting to "1", separate from the int isInstall_time field.
	 */
	public String install_time="1";//记录应用安装的时间
	public int isGonecheckbox = 0;//是否隐藏复选框
	public int ischeckbox = 0;//是否突显复选框
	public Boolean isChecked = false;
	public String pingyin_name;//应用名称的拼音
	public String pingyin_first;//应用名称拼音的首字母
	public Boolean isInstallIng = false;//true 正在安装应用
	public String intro;//简介
	public String updated;//更新描述
	public int source = 0;//应用来源
	public int sort= 0;//热门应用中排名
	public int sclsid;//子lei
	public String clsname;//类名
	public int isprize=0;//是否有有礼活动
	public int isdown=0;//判断想哪个版本升级
	public String vername;
	public int jpsort=0;
	public int phsort=0;
	public int fl_jpsort=0;
	public int fl_phsort=0;
	public int isfirst=0;
	public boolean Buried_bag_install = true;//为false时代表埋点包，其他情况只要为true才可以下载
	public PluginItem(){

	}

	/**
	 * Passes null for both local icon paths, so icon_loc and icon_sm_loc stay null, and passes
	 * false for isnew and ishot.
	 */
	public PluginItem(int cls,int tp,String name,String url,String referer,String icon,String icon_sm,long ctime){
		init(tp,name,url,referer,icon,null,icon_sm,null, false, false,ctime);
	}

	/**
	 * Forwards every value to init, so a null local path leaves that field as it was, which on a
	 * new object is null.
	 */
	public PluginItem(int cls,int tp,String nm,String url,String referer,String icon,String icon_loc,String icon_sm,String icon_smloc,boolean isnew,boolean ishot,long ct)
	{
		init(tp, nm, url, referer, icon, icon_loc, icon_sm, icon_smloc, isnew, ishot,ct);
	}
  /**
   * Assigns fields one by one without calling init, so a null icon_loc or icon_smloc is stored as
   * given; fields this constructor skips keep their declared defaults.
   */
  public   PluginItem(int tp,String nm,String url,String referer,String icon,String icon_loc,String icon_sm,String icon_smloc,
		  int imgid,boolean isnew,boolean ishot,boolean isInst,long ct,String size,String cp,int up,int down,
		  String appsigdesc,String appdesc,String[] images,int isbest,int ishots,int isHref,int source,int sort)
  {
	  this.tp = tp;
		this.name = nm;
		this.url = url;
		this.referer = referer;
		this.icon = icon;
		this.icon_loc = icon_loc;
		this.icon_sm = icon_sm;
		this.icon_sm_loc = icon_smloc;
		this.imgid = imgid;
		this.isnew = isnew;
		this.ishot = ishot;
		this.isInst = isInst;
		this.createtime = ct;
		this.size = size;
		this.company = cp;
		this.up = up;
		this.down = down;
		this.appsigdesc = appsigdesc;
		this.appdesc = appdesc;
		this.images = images;
		this.isbest = isbest;
		this.ishots = ishots;
  }
  /**
   * Minimal item with name, url and image id; every other field keeps its default, for example tp
   * 0, appSize 100 and install_time "1".
   */
  public  PluginItem(String name,String url,int imgid){
	  this.name = name;
		this.url = url;
		this.imgid = imgid;
  }
	/**
	 * Shared by the two constructors that forward to it. icon_loc and icon_sm_loc are written only
	 * when the argument is non-null, so passing null keeps the current value.
	 */
	private void init(int tp,String nm,String url,String referer,String icon,
			String icon_loc,String icon_sm,String icon_smloc,boolean isnew,boolean ishot,long ctime)
	{
		this.tp = tp;
		this.name = nm;
		this.url = url;
		this.referer = referer;
		this.icon = icon;
		if(icon_loc!=null)
		    this.icon_loc = icon_loc;
		this.icon_sm = icon_sm;
		if(icon_smloc!=null)
		    this.icon_sm_loc = icon_smloc;
		this.isnew = isnew;
		this.ishot = ishot;		
		createtime = ctime;
	}
	
	public void setIsOne(int isOne){
		this.isone = isOne;
	}
	public void setisInstall_time(int isinstall){
		this.isInstall_time = isinstall;
	}
	public int getTp() {
		return tp;
	}
	public void setTp(int tp) {
		this.tp = tp;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getReferer() {
		return referer;
	}
	public void setReferer(String referer) {
		this.referer = referer;
	}
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public String getIcon_loc() {
		return icon_loc;
	}
	public void setIcon_loc(String icon_loc) {
		this.icon_loc = icon_loc;
	}
	public String getIcon_sm() {
		return icon_sm;
	}
	public void setIcon_sm(String icon_sm) {
		this.icon_sm = icon_sm;
	}
	public String getIcon_sm_loc() {
		return icon_sm_loc;
	}
	public void setIcon_sm_loc(String icon_sm_loc) {
		this.icon_sm_loc = icon_sm_loc;
	}
	public int getImgid() {
		return imgid;
	}
	public void setImgid(int imgid) {
		this.imgid = imgid;
	}
	public boolean getIsnew() {
		return isnew;
	}
	public void setIsnew(boolean isnew) {
		this.isnew = isnew;
	}
	public boolean getIshot() {
		return ishot;
	}
	public void setIshot(boolean ishot) {
		this.ishot = ishot;
	}
	/**
	 * Named isInst rather than getIsInst, so bean introspection sees this property as inst.
	 */
	public boolean isInst() {
		return isInst;
	}
	public void setInst(boolean isInst) {
		this.isInst = isInst;
	}
	public long getCreatetime() {
		return createtime;
	}
	public void setCreatetime(long createtime) {
		this.createtime = createtime;
	}
	public String getSize() {
		return size;
	}
	public void setSize(String size) {
		this.size = size;
	}
	public String getCompany() {
		return company;
	}
	public void setCompany(String company) {
		this.company = company;
	}
	public int getUp() {
		return up;
	}
	public void setUp(int up) {
		this.up = up;
	}
	public int getDown() {
		return down;
	}
	public void setDown(int down) {
		this.down = down;
	}
	public String getAppsigdesc() {
		return appsigdesc;
	}
	public void setAppsigdesc(String appsigdesc) {
		this.appsigdesc = appsigdesc;
	}
	public String getAppdesc() {
		return appdesc;
	}
	public void setAppdesc(String appdesc) {
		this.appdesc = appdesc;
	}
	/**
	 * Returns the stored array itself, so changes a caller makes to its elements also change this
	 * item.
	 */
	public String[] getImages() {
		return images;
	}
	public void setImages(String[] images) {
		this.images = images;
	}
	public int getIsbest() {
		return isbest;
	}
	public void setIsbest(int isbest) {
		this.isbest = isbest;
	}
	public int getIshots() {
		return ishots;
	}
	public void setIshots(int ishots) {
		this.ishots = ishots;
    }
	
}
