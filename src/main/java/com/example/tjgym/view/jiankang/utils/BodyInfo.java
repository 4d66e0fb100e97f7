/*
 * Plain holder for one body measurement record, with public fields and every value, including the
 * date and time, stored as an untyped String.
 */
package com.example.tjgym.view.jiankang.utils;

public class BodyInfo {
    public String mDateTime;		//日期和时间
    public String mWeight;			//体重
    public String mBmi;				//身体质量指数（BMI）
    public String mFat;				//体脂率
    public String mWater;			//水分
    public String mMuscle;			//肌肉
    public String mVisceralFat;		//内脏脂肪
    public String mBone;			//骨密度
    public String mCalorie;			//基础代谢
}
