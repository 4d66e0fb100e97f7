/*
 * Maps one row of the ShouHuan table for the xUtils database layer: id is the primary key,
 * walk_Target holds an integer target and User_Id holds the owning user's id as text. The fields
 * are public, so the getters and setters are only one way to reach the same values. toString
 * prints all three fields.
 */
package com.example.tjgym.view.jiankang.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "ShouHuan")
public class ShouHuan {

    @Column(name = "id",isId = true)
    public int id;
    @Column(name = "walk_Target")
    public int walk_Target;
    @Column(name = "User_Id")
    public String User_Id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getWalk_Target() {
        return walk_Target;
    }

    public void setWalk_Target(int walk_Target) {
        this.walk_Target = walk_Target;
    }

    public String getUser_Id() {
        return User_Id;
    }

    public void setUser_Id(String user_Id) {
        User_Id = user_Id;
    }

    @Override
    public String toString() {
        return "ShouHuan{" +
                "id=" + id +
                ", walk_Target=" + walk_Target +
                ", User_Id='" + User_Id + '\'' +
                '}';
    }
}
