/*
 * Empties the app's internal cache and files directories by recursive deletion, keeping both top
 * directories in place.
 */
package com.example.tjgym.util;

import android.content.Context;

import java.io.File;

/**
 * 清除本应用的缓存数据。
 */
public class DataCleanUtils {

	/** 清除本应用内部缓存 (/data/data/包名/cache) */
	public static void cleanInternalCache(Context context) {
		deleteFilesByDirectory(context.getCacheDir());
	}

	/** 清除 /data/data/包名/files 下的内容 */
	public static void cleanFiles(Context context) {
		deleteFilesByDirectory(context.getFilesDir());
	}

	/** 删除目录下的内容（含子目录），目录本身保留 */
	private static void deleteFilesByDirectory(File directory) {
		if (directory != null && directory.exists() && directory.isDirectory()) {
			for (File item : directory.listFiles()) {
				// Subdirectories are emptied before their own delete, because File.delete fails on
				// a non-empty directory. Delete results are ignored, so entries that cannot be
				// deleted stay without notice.
				if (item.isDirectory()) {
					deleteFilesByDirectory(item);
				}
				item.delete();
			}
		}
	}
}
