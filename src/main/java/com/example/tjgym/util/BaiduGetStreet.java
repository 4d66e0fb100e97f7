package com.example.tjgym.util;

/**
 * 定位得到的街道（VenueSearch1 只声明了这个类型的字段）。
 */
public class BaiduGetStreet {
}
