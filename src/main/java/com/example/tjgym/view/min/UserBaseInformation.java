/*
 * xUtils database entity mapped to the UserBaseInformation table: an integer primary key plus
 * string columns for age, height, user id and sex.
 */
package com.example.tjgym.view.min;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "UserBaseInformation")
public class UserBaseInformation {

    /**
     * isId marks this column as the table's primary key.
     */
    @Column(name = "id",isId = true)
    public int id;

    @Column(name = "User_age")
    public String User_age;

    @Column(name = "User_height")
    public String User_height;

    @Column(name = "User_id")
    public String User_id;

    @Column(name = "User_sex")
    public String User_sex;

    /**
     * Prints every field in a fixed order; id is also shown quoted.
     */
    @Override
    public String toString() {
        return "UserBaseInformation{" +
                "User_sex='" + User_sex + '\'' +
                ", User_height='" + User_height + '\'' +
                ", User_id='" + User_id + '\'' +
                ", id='" + id + '\'' +
                ", User_age='" + User_age + '\'' +
                '}';
    }
}
