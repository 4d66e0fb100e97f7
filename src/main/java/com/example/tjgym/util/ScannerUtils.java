/*
 * Writes a bitmap as a full-quality JPEG into the public Pictures directory, named after the
 * current millisecond time. It then asks the media scanner to index the file in the way
 * ScannerType selects and shows a toast.
 */
package com.example.tjgym.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 把图片保存到相册（外部存储的 Pictures 目录），再通知媒体库扫描，图库里就能看到。
 */
public class ScannerUtils {

	/** 通知媒体库的方式：发广播，或用 MediaScannerConnection */
	public enum ScannerType {
		RECEIVER, MEDIA
	}

	public static void saveImageToGallery(Context context, Bitmap bmp, ScannerType type) {
		File appDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		appDir.mkdirs();
		File file = new File(appDir, System.currentTimeMillis() + ".jpg");
		try {
			FileOutputStream fos = new FileOutputStream(file);
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
			// Returning here skips both the scan and the success toast when the write failed.
			return;
		}

		// RECEIVER sends the scan-file broadcast. Any other value (MEDIA) uses
		// MediaScannerConnection with the JPEG MIME type and no completion callback.
		if (type == ScannerType.RECEIVER) {
			context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
		} else {
			MediaScannerConnection.scanFile(context, new String[] { file.getAbsolutePath() },
					new String[] { "image/jpeg" }, null);
		}
		Toast.makeText(context, "图片已保存到相册", Toast.LENGTH_SHORT).show();
	}
}
