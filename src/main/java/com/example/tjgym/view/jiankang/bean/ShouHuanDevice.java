/*
 * Row type for the ShouHuanDevice table in xUtils: an integer key id plus the user id, device
 * address and device name, all as text.
 */
package com.example.tjgym.view.jiankang.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name ="ShouHuanDevice")
public class ShouHuanDevice {
    @Column(name = "id",isId = true)
    public int id;
    @Column(name = "User_Id")
    public String User_Id;
    @Column(name = "device_adress")
    public String device_adress;
    @Column(name = "device_name")
    public String device_name;
}
