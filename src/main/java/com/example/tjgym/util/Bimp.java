package com.example.tjgym.util;

import android.graphics.Bitmap;

/**
 * 秀场发布视频时在页面之间共享的数据。
 */
public class Bimp {
	/** 上传后服务器返回的视频名 */
	public static String Xiu_Video_Name;
	/** 视频缩略图 */
	public static Bitmap Xiu_Video_Bitmap;
	/** 本地视频文件路径 */
	public static String Xiu_Video_DCIM_PATH;
}
