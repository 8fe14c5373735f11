/*
 * Plain mutable record of a device's MAC, experience counts, last experience time and bind flag;
 * constructors set subsets and leave the rest at 0 or null.
 */
package com.jaltalio.market.entity;

public class DeviceInfo{
    public DeviceInfo(){
    }
    public DeviceInfo(String mac,String lastexptime){
        this.mac=mac;
        this.lastexptime=lastexptime;
    }
    public DeviceInfo(String mac,int exp,int totalexp,String lastexptime,int isbind){
        this.mac=mac;
        this.exp=exp;
        this.totalexp=totalexp;
        this.lastexptime=lastexptime;
        this.isbind=isbind;
    }
    public String mac;
    public int exp;
    public int totalexp;
    public String lastexptime;
    public int isbind;
}
