/*
 * Records a short camera video in landscape full screen, shows its thumbnail on the publish
 * screen, and uploads the file as a multipart POST. Tapping start sets up a MediaRecorder that
 * previews into the SurfaceView's holder and writes an MP4 to external storage. Recording ends
 * when the user taps stop or the 30-second limit is reached. Either way the code builds the
 * thumbnail, stores the path and bitmap in Bimp statics, queues the upload and finishes the
 * activity. The surface callbacks keep surfaceHolder current, and the server's later reply is
 * stored in Bimp.Xiu_Video_Name.
 */
package com.example.tjgym.view.other;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.media.MediaRecorder;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.example.tjgym.R;
import com.example.tjgym.util.Bimp;
import com.example.tjgym.util.MultiPartStack;
import com.example.tjgym.util.MultiPartStringRequest;
import com.example.tjgym.view.find.xiuchang.publish_dynamic;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class Video_Publish extends Activity implements SurfaceHolder.Callback{
	private SurfaceView surfaceview;
    private SurfaceHolder surfaceHolder;
    /**
     * Non-null only between a start tap and either stopRecorder or the max-duration handler; each
     * of these releases it and sets it back to null.
     */
    private MediaRecorder mediarecorder;// 录制视频的类
    private Button start, stop;
    /**
     * Filled from the upload response body; the same value is copied to Bimp.Xiu_Video_Name.
     */
    private String Xiu_Video_Name="";
    /**
     * Set on each start tap before recording begins; the stop path and the max-duration path read
     * it for the thumbnail and the upload.
     */
    String new_videoPath="";
	/**
	 * Static, and replaced with a fresh multipart queue just before each upload;
	 * addPutUploadFileRequest adds to whatever it holds, so it must be assigned before that call.
	 */
	private static RequestQueue mSingleQueue;
    private static String TAG="test";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so the title, fullscreen and
		// orientation settings come first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN,
				android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);// 让界面横屏
		getWindow().setFormat(PixelFormat.TRANSLUCENT);

		setContentView(R.layout.video_publish_main);
		init();
	}

    
    Response.Listener<JSONObject> mResonseListener = new Response.Listener<JSONObject>() {
	    @Override
	    public void onResponse(JSONObject response) {
		    Log.i(TAG," on response json" + response.toString());
	    }
    };
	 Response.Listener<String> mResonseListenerString = new Response.Listener<String>() {
	    @Override
	    public void onResponse(String response) {
		    Log.i(TAG,"--on response String:" + response.toString());
		    // Volley delivers this on the main thread, possibly after the activity has finished,
		    // so the name is published through the static Bimp field.
		    Xiu_Video_Name=response.toString();
		    Bimp.Xiu_Video_Name=Xiu_Video_Name;
		    System.out.println("--debug@Xiu_Video_Name@"+Xiu_Video_Name);
	    }
    };

    Response.ErrorListener mErrorListener = new Response.ErrorListener() {
	    @Override
	    public void onErrorResponse(VolleyError error) {
		    // Only HTTP error replies carry networkResponse; timeouts and connection failures
		    // leave it null and are not logged.
		    if (null != error && null != error.networkResponse) {
			    Log.i(TAG," error " + new String(error.networkResponse.data));
		    }
	    }
    };
	//initView
	private void init() {
        start = (Button) this.findViewById(R.id.start);
        stop = (Button) this.findViewById(R.id.stop);
        // Both buttons share one listener class, which tells them apart by comparing the clicked
        // view with start and stop.
        start.setOnClickListener(new TestVideoListener());
        stop.setOnClickListener(new TestVideoListener());

        surfaceview = (SurfaceView) this.findViewById(R.id.surfaceview);
        SurfaceHolder holder = surfaceview.getHolder();// 取得holder
        holder.addCallback(this);
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);// 设置Surface不维护自己的缓冲区，而是等待屏幕的渲染引擎将内容推送到用户面前
        // Stop stays disabled until a recording has actually started.
        stop.setEnabled(false);
	}
	
	
	class TestVideoListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (v == start) {
                mediarecorder = new MediaRecorder();// 创建mediarecorder对象
                // The limit is in milliseconds, so 30000 ms is 30 seconds. When it is reached, the
                // recorder reports MEDIA_RECORDER_INFO_MAX_DURATION_REACHED to the info listener
                // below.
                mediarecorder.setMaxDuration(30000);
                // 设置录制视频源为Camera(相机)
                mediarecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
                // MediaRecorder requires the video source before the output format, and the
                // encoder, size and frame rate after it; reordering these calls throws
                // IllegalStateException.
                mediarecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                mediarecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
                mediarecorder.setVideoSize(352, 288);
                mediarecorder.setVideoFrameRate(20);
                // Relies on surfaceHolder having been set by surfaceCreated or surfaceChanged; a
                // tap before the surface exists finds it null.
                mediarecorder.setPreviewDisplay(surfaceHolder.getSurface());
                mediarecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
                	 
                    /*
                     * 第一个参数代表回调的MediaRecorder对象，第二个参数代表回调的状态，第三个参数代表额外的信息
                     */
                    @Override
                    public void onInfo(MediaRecorder mr, int what, int extra) {
                        // Mirrors the stop-button path: release the recorder, thumbnail the file,
                        // record it in Bimp, upload it and close the screen.
                        if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                            // 已达到最大录制时间，提醒用户并释放录像机
                        	Toast.makeText(Video_Publish.this.getApplicationContext(), "已达到最大录制时间", Toast.LENGTH_LONG).show();
                            if (mediarecorder != null) {
                            	// 停止录制
                                mediarecorder.stop();
                                mediarecorder.release();
                                mediarecorder = null;
                            }
                            stop.setEnabled(false);
                            Bitmap bm = getVideoThumbnail(new_videoPath,
                    	    		352, 288,MediaStore.Images.Thumbnails.MINI_KIND);
                    	    	Bimp.Xiu_Video_Bitmap=bm;
                    	    	// Writes straight into a static ImageView on the publish screen,
                    	    	// which must already exist when recording ends.
                    	    	publish_dynamic.show_video.setImageBitmap(Bimp.Xiu_Video_Bitmap);
                    	    	Bimp.Xiu_Video_DCIM_PATH=new_videoPath;

                	    		//===上传视频
                           		mSingleQueue = Volley.newRequestQueue(Video_Publish.this,new MultiPartStack());
                        		
                        	    Map<String, File> files_take = new HashMap<String, File>();
                        	    System.out.println("--debug@new_videoPath@"+new_videoPath);
                        	    // The server receives the file under the multipart field name
                        	    // "uploadedfile"; no string fields are sent.
                        	    files_take.put("uploadedfile", new File(new_videoPath));
                        	    Map<String, String> params = new HashMap<String, String>();
                        	    String url_take="http://gym-api.example/index.php?g=home&m=show&a=upload_video";
                        			
                        	    addPutUploadFileRequest(
                        					url_take,
                        					files_take,
                        					params,
                        					mResonseListenerString,
                        					mErrorListener,
                        					null);
                                finish();//退出录像
                        }
                    }
                            });
                // 设置视频文件输出的路径
                    	File dir = new File(Environment.getExternalStorageDirectory()+"/51gym_video");
                	    // mkdirs creates any missing parent directories. Its result is not
                	    // checked, so a failure surfaces later in prepare as an IOException.
                	    if(!dir.exists()){
    						dir.mkdirs();
    					}             	    					
                	    //以系统时间作为视频名称
    					DateFormat df = new DateFormat();
    					// Android's DateFormat reads hh as the hour in 12-hour form, so the name
    					// holds the date and time down to the second plus a fixed suffix.
    					String random_png = (String) df.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA));
    					String Take_video_Path=random_png+"_51gym_video.mp4";
    					
    					new_videoPath=Environment.getExternalStorageDirectory()+"/51gym_video/"+Take_video_Path;
    					// The output file must be set before prepare. The path is kept in
    					// new_videoPath because the stop paths need it after the recorder is gone.
    					mediarecorder.setOutputFile(new_videoPath);	
                try {
                    // 准备录制
                    mediarecorder.prepare();
                    // 开始录制
                    mediarecorder.start();
                } catch (IllegalStateException e) {
                    // On failure the recorder is discarded and the method returns before the
                    // buttons change, so start stays enabled for another try.
                    e.printStackTrace();
                    mediarecorder.release();
                    mediarecorder = null;
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                    mediarecorder.release();
                    mediarecorder = null;
                    return;
                }

                // Reached only after start succeeded; disabling start prevents a second recorder
                // from being created while one is running.
                start.setEnabled(false);
                stop.setEnabled(true);
            }
            if (v == stop) {

                // stopRecorder tolerates a recorder that is already null, so this is harmless if
                // the max-duration path got there first.
                stopRecorder();
                stop.setEnabled(false);
                Bitmap bm = getVideoThumbnail(new_videoPath,
        	    		352, 288,MediaStore.Images.Thumbnails.MINI_KIND);
        	    	Bimp.Xiu_Video_Bitmap=bm;
        	    	publish_dynamic.show_video.setImageBitmap(Bimp.Xiu_Video_Bitmap);
        	    	Bimp.Xiu_Video_DCIM_PATH=new_videoPath;

	    		//===上传视频
           		mSingleQueue = Volley.newRequestQueue(Video_Publish.this,new MultiPartStack());
        		
        	    Map<String, File> files_take = new HashMap<String, File>();
        	    System.out.println("--debug@new_videoPath@"+new_videoPath);
        	    files_take.put("uploadedfile", new File(new_videoPath));
        	    Map<String, String> params = new HashMap<String, String>();
        	    String url_take="http://gym-api.example/index.php?g=home&m=show&a=upload_video";
        			
        	    addPutUploadFileRequest(
        					url_take,
        					files_take,
        					params,
        					mResonseListenerString,
        					mErrorListener,
        					null);

                // Finishing does not cancel the queued upload; its callbacks still run afterward.
                finish();//退出录像
            }
        }

    }



	public void surfaceChanged(SurfaceHolder holder, int format, int width,
                int height) {
        surfaceHolder = holder;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {//Surface创建时激发
        surfaceHolder = holder;
    }


    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {//Surface销毁时激发
        // An active recording is stopped here because its preview surface is gone; with the holder
        // cleared, a later start tap has no surface to preview into.
        surfaceview = null;
        surfaceHolder = null;
        if (mediarecorder != null) {
            stopRecorder();
            start.setEnabled(true);
            stop.setEnabled(false);
        }
        mediarecorder = null;
    }

    /** 停止录制并释放录像机（未在录制时什么也不做） */
    private void stopRecorder() {
        // Does nothing when no recording is active.
        if (mediarecorder != null) {
            try {
                // stop throws RuntimeException when no valid data was recorded, for example right
                // after start. The exception is swallowed so release still runs.
                mediarecorder.stop();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            mediarecorder.release();
            mediarecorder = null;
        }
    }
  

	  public static void addPutUploadFileRequest(String url, final Map<String, File> files, final Map<String, String> params,
		  Response.Listener<String> responseListener, Response.ErrorListener errorListener, Object tag) 
	  {
		  // Returns silently, queuing nothing, when url or the success listener is null.
		  if (null == url || null == responseListener) 
		  {
			  return;
		  }
		  // The anonymous subclass hands the captured maps to MultiPartStringRequest through
		  // getFileUploads and getStringUploads.
		  MultiPartStringRequest multiPartRequest = new MultiPartStringRequest(Request.Method.POST, url, responseListener, errorListener) 
		  {
			  @Override
			  public Map<String, File> getFileUploads() 
			  {
				  return files;
			  }
			  @Override
			  public Map<String, String> getStringUploads() 
			  {
				  return params;
			  }
		  	};
		    
		  Log.i(TAG," volley put : uploadFile " + url);
		  // Uses the static queue, which the caller must have set; this method never creates it.
		  mSingleQueue.add(multiPartRequest);
	  }
	
	//屏幕旋转时调用此方法
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
    
	private Bitmap getVideoThumbnail(String uri, int width, int height,
			int kind) {
		// 获取视频的缩略图
		Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(uri, kind);
		// createVideoThumbnail returns null when the file cannot be decoded, and then there is no
		// bitmap to scale.
		if (bitmap == null) {
			return null;
		}
		System.out.println("w" + bitmap.getWidth());
		System.out.println("h" + bitmap.getHeight());
		// extractThumbnail scales and crops to exactly width by height, 352 by 288 here.
		// OPTIONS_RECYCLE_INPUT recycles the first bitmap, so only the returned one may be used.
		bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
				ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		return bitmap;
	}	
}
