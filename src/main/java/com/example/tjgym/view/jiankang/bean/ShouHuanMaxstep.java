/*
 * Row type for the ShouHuanMaxstep table in xUtils, holding one integer maxStep per User_Id and
 * keyed by id.
 */
package com.example.tjgym.view.jiankang.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name ="ShouHuanMaxstep")
public class ShouHuanMaxstep {
    @Column(name = "id",isId = true)
    public int id;
    @Column(name = "User_Id")
    public String  User_Id;
    @Column(name = "maxStep")
    public int maxStep;
}
