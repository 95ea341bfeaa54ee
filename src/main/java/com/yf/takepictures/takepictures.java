/*
 * A full-screen camera screen that shows a preview on a SurfaceView, takes JPEG pictures from an
 * on-screen button or the camera key, turns and saves them, and switches between cameras and flash
 * modes. The camera is opened when the surface is created, configured and previewed when it
 * changes, and released when it is destroyed; openCamera repeats that setup after a switch.
 * mTaking blocks overlapping captures: it is set before takePicture and cleared in
 * pictureCallback's finally block or whenever the camera is released. Results reach the user
 * through mHandler as toasts and speech.
 */
package com.yf.takepictures;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.Size;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.dorvinix.activity.StartupActivity;
import com.dorvinix.multiplay.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class takepictures extends Activity implements OnClickListener{
	
	 /**
	  * These are the message codes mHandler handles: save succeeded, save failed, and the notice
	  * sent just before a capture starts.
	  */
	 public static final int MESSAGE_SVAE_SUCCESS = 0;
	 public static final int MESSAGE_SVAE_FAILURE = 1;
	 public static final int MESSAGE_SVAE = 2;
	private SurfaceView mSurfaceView;
	private ImageView mPlay,mSwitch;
	private StateImageView mFlashMode;
	/**
	 * Either 0 or 1. It is passed straight to Camera.open as the camera id, and the value 1
	 * selects the 270 degree save rotation.
	 */
	private int isFront;
	/**
	 * Holds a Camera.Parameters flash mode string, kept in step with the flash icon's level.
	 */
	private String flashMode;
	/**
	 * Order matters: index 0 is auto, 1 is off and 2 is on, matching flashModeToLev and
	 * LevToFlashMode.
	 */
	private int drawables[] = { R.drawable.flash_auto, R.drawable.flash_closed,
			R.drawable.flash_open, };
	private Camera mCamera = null;
	/** True from takePicture until its pictureCallback, while the camera takes no other shot. */
	private boolean mTaking;
	
	private SurfaceHolder holder = null;
	/**
	 * The 4:3 width-to-height ratio that getOptimalPreviewSize looks for.
	 */
	private double targetRatio = 1.333333333333333;
	   
	/**
	 * 通知相册更新
	 * @param path
	 */
    private void updateGallery(String path){
    	// The listener only logs the scanned path and the uri the scan produced.
    	MediaScannerConnection.scanFile(this, new String[]{path},null,new MediaScannerConnection.OnScanCompletedListener() {
			
			@Override
			public void onScanCompleted(String path, Uri uri) {
				Log.i("ExternalStorage", "Scanned " + path + ":");
				Log.i("ExternalStorage", "-> uri=" + uri);				
			}
		}); 	
    }
    
   
     /**
      * 查找最合适的预览尺寸，没有匹配时返回最后一个
      */
    public static Size getOptimalPreviewSize(List<Size> sizes, double targetRatio) { 
        
    	// A null list gives null, and so does an empty one, since optimalSize stays null.
    	if (sizes == null){
    		return null;
    	}		
    	
        Size optimalSize =null;
            for (Size size : sizes) {
            	// optimalSize tracks every size checked, so with no match the last listed size is
            	// returned. For example, 640x480 gives 1.3333, within 0.001 of the target, and is
            	// returned at once; 1280x720 gives 1.7778 and is passed over.
            	optimalSize = size;
            	Log.e("dxb", "w="+size.width +" h="+size.height);
            	 double ratio = (double) size.width / size.height;    
                 if (Math.abs(ratio - targetRatio) <= 0.001) {
                     return optimalSize;
                 }
            }            
            return optimalSize;
    }
    

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title feature must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		setContentView(R.layout.camera);
		
		mSurfaceView = (SurfaceView) findViewById(R.id.camera_sv);
		mPlay = (ImageView) findViewById(R.id.camera_iv_play);
		mPlay.setOnClickListener(this);
		mSwitch = (ImageView) findViewById(R.id.camera_btn_camera_switch);
		mSwitch.setOnClickListener(this);

		holder = mSurfaceView.getHolder();
		
		isFront =0;
		flashMode = Camera.Parameters.FLASH_MODE_AUTO;
		holder.addCallback(new SurfaceHolder.Callback() {

			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				// mTaking is cleared along with the release so the next camera can take pictures.
				mCamera.stopPreview();
				mCamera.release();
				mCamera = null;
				mTaking = false;
			}

			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				mCamera = Camera.open(isFront);
				// Turns the preview 90 degrees clockwise; pictureCallback applies a matching turn
				// to saved images.
				mCamera.setDisplayOrientation(90);
				
			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format,
					int width, int height) {
				
				// The size from getOptimalPreviewSize is used directly, so the camera must report
				// at least one preview size.
				Parameters parameters = mCamera.getParameters();
				parameters.setPictureFormat(ImageFormat.JPEG);
				parameters.set("jpeg-quality", 100);
				parameters.setPictureFormat(ImageFormat.JPEG);
				Size size = getOptimalPreviewSize(parameters.getSupportedPreviewSizes(),targetRatio);
				parameters.setPreviewSize(size.width,size.height);
				parameters.setFocusMode(Parameters.FOCUS_MODE_AUTO);			

				setPictureSize(parameters);
				
				mCamera.setParameters(parameters);
				// changeFlashMode reads the parameters back from the camera, so it runs after
				// setParameters to keep the new sizes and focus mode in what it writes.
				changeFlashMode();
				
				try {
					mCamera.setPreviewDisplay(holder);
					mCamera.startPreview();					
				} catch (IOException e) {
					// On failure the camera is released and mCamera left null, which
					// changeFlashMode and the camera-key path check for.
					mCamera.release();
					mCamera = null;
				}
			}

		});
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		mFlashMode = (StateImageView) findViewById(R.id.camera_siv_flash_mode);
		// The flash starts at auto, which maps to level 0, so the auto icon shows first.
		mFlashMode.setData(drawables, flashModeToLev(flashMode));
		
		mFlashMode.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mFlashMode.startAnimation();
				// startAnimation advances the level before getCurrentLev is read. From auto (0), a
				// click gives 1, which maps to off.
				flashMode = LevToFlashMode(mFlashMode.getCurrentLev());
				changeFlashMode();
			}
		});
		
	}
	
	private void changeFlashMode(){
		if (mCamera!=null){
		   Parameters pm = mCamera.getParameters();
		   // The mode is applied only if the camera lists it; otherwise the parameters are written
		   // back unchanged, though the icon has still moved on.
		   if (pm.getSupportedFlashModes() != null && pm.getSupportedFlashModes().contains(flashMode)) {
			   pm.setFlashMode(flashMode);
		   }
		   mCamera.setParameters(pm);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		 if(keyCode==KeyEvent.KEYCODE_CAMERA){
			 // The camera key uses the same mTaking guard as the on-screen button.
			 if (mCamera!=null && !mTaking){
				 mTaking = true;
				 // MESSAGE_SVAE announces the save before capture.
				 mHandler.sendEmptyMessage(MESSAGE_SVAE);
				 mCamera.takePicture(null,null, pictureCallback);
			 }
		 }else if (keyCode==KeyEvent.KEYCODE_BACK){
			 // After finishing, the key still goes on to the default handling.
			 takepictures.this.finish();
		 }
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * 切换摄像头后重新打开照相机
	 */
	private void openCamera(){
		// The current camera is stopped and released first so that the newly chosen id can be
		// opened.
		if (mCamera!=null) {
			   mCamera.stopPreview();
			   mCamera.release();
			   mCamera = null;
			   mTaking = false;
		     }
		     mCamera = Camera.open(isFront);
		     mCamera.setDisplayOrientation(90);
			 Camera.Parameters parameters = mCamera.getParameters();
			 // The picture is turned in pictureCallback, so no JPEG rotation is asked of the camera;
			 // autofocus is set only on the back camera.
			 parameters.setPictureFormat(ImageFormat.JPEG);
			 parameters.set("jpeg-quality", 100);
			 Size size = getOptimalPreviewSize(parameters                           
			                            .getSupportedPreviewSizes(),targetRatio);
			 parameters.setPreviewSize(size.width, size.height);
			 if (isFront==0) parameters.setFocusMode(Parameters.FOCUS_MODE_AUTO); 
			 setPictureSize(parameters);
			 mCamera.setParameters(parameters);
			 changeFlashMode();
			 try {
			    mCamera.setPreviewDisplay(holder);
			    mCamera.startPreview();					
		     } catch (IOException ex) {
			   mCamera.release();
			   mCamera = null;
		     }	
	}
	
	/**
	 * Picks the widest supported picture size below 1024 pixels wide. Among 640x480, 800x600 and
	 * 1024x768, 800x600 wins, because 1024 is not below 1024. If no size qualifies, 0x0 is set.
	 */
	private void setPictureSize(Camera.Parameters params){
		 List<Size> sizes = params.getSupportedPictureSizes();
		 if(sizes==null) return;
		 int width =0, height = 0;
		 for (int i = 0; i < sizes.size(); i++) {
			 Size size = sizes.get(i);
			 if (size.width>width&&size.width<1024) {
				 width = size.width;
				 height = size.height;
			 }
		 }
		 Log.i("tag", "图片的大小：width="+width+" height:"+height);
		 params.setPictureSize(width,height);
	}
	
	public PictureCallback pictureCallback = new PictureCallback() {
		public void onPictureTaken(byte[] data, Camera camera) {
			FileOutputStream outStream = null;
			try {
				// 外部存储可用时写入SD卡，否则写入缓存目录
				File file =null;
				File fileFolder=null;
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					fileFolder = new File(Environment.getExternalStorageDirectory(),
							"camera");
					
				} else {
					 fileFolder = new File(getApplicationContext().getCacheDir(), "camera");
				}
				if(!fileFolder.exists()){ 
					// mkdir creates only the last directory level.
					fileFolder.mkdir(); 
				}
				// Naming by the current millisecond gives each shot its own file unless two land
				// in the same millisecond.
				file = new File(fileFolder, System.currentTimeMillis() + ".jpg");
				Log.e("dxb", "file="+file.getPath());
				
				// The JPEG is decoded so it can be turned, 90 degrees for the back camera and 270
				// for the front, to match the turned preview, and then re-encoded at quality 100.
				Bitmap bitmap=BitmapFactory.decodeByteArray(data, 0, data.length);
			    outStream = new FileOutputStream(file);
			    Matrix matrix=new Matrix();
			    matrix.reset();
			    if (isFront==1){
			    	matrix.postRotate(270);//前置摄像头
			    }else{
			    	matrix.postRotate(90);
			    }	    	
			    bitmap=Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
			            bitmap.getHeight(), matrix, true);  
			    boolean saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);    
                 if(saved){
                     mHandler.sendEmptyMessage(MESSAGE_SVAE_SUCCESS);//照片保存成功
                 }else{
                     mHandler.sendEmptyMessage(MESSAGE_SVAE_FAILURE);//照片保存失败
                 }
				// Preview stops after takePicture, so it is restarted to keep the viewfinder live.
				// The gallery scan runs whether or not compress succeeded.
				mCamera.startPreview();
				updateGallery(file.getPath());
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				// Failing to open the output file sends the failure message and also restarts the
				// preview.
				mHandler.sendEmptyMessage(MESSAGE_SVAE_FAILURE);
				mCamera.startPreview();
			} finally {
				// Clearing mTaking on every path lets the next capture go ahead; errors on close
				// are ignored.
				mTaking = false;
				if (outStream != null) {
					try {
						outStream.close();
					} catch (IOException e) {
					}
				}
			}
		}
	};
	
	 /**
	  * Each case shows a toast and speaks the same text through StartupActivity.speak; the
	  * pre-capture notice uses the long toast duration.
	  */
	 private  Handler mHandler = new Handler(){
	        public void handleMessage(android.os.Message msg) {
	            switch (msg.what) {
	            case MESSAGE_SVAE_SUCCESS:
	            	Toast.makeText(takepictures.this, getResources().getString(R.string.save_succeed), Toast.LENGTH_SHORT).show();
	                StartupActivity.speak(getResources().getString(R.string.save_succeed));
	                break;
	            case MESSAGE_SVAE_FAILURE:
	            	Toast.makeText(takepictures.this, getResources().getString(R.string.save_failed), Toast.LENGTH_SHORT).show();
	                StartupActivity.speak(getResources().getString(R.string.save_failed));
	                break;
	            case MESSAGE_SVAE:
	            	 Toast.makeText(getApplicationContext(),getResources().getString(R.string.savefile),Toast.LENGTH_LONG).show();
		             StartupActivity.speak(getResources().getString(R.string.savefile));
		             break;
	            }
	        }
	    };

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.camera_iv_play) {
			// Taps are ignored while a capture is waiting for its callback.
			if (mTaking) return;
			mTaking = true;
			// MESSAGE_SVAE announces the save before capture.
			mHandler.sendEmptyMessage(MESSAGE_SVAE);
			mCamera.takePicture(null,null, pictureCallback);
		} else if (id == R.id.camera_btn_camera_switch) {
			// Toggles between camera ids 0 and 1, then rebuilds the camera and preview with the
			// new id.
			if (isFront==0){
				isFront=1;
			}else{
				isFront=0;
			}	
			openCamera();
		}
	}
	
	/*
	 * flashMode  mCamera.Parameters.FLASH_MODE_AUTO
	 * 
	 */

	int flashModeToLev(String flashMode) {
		// Maps a flash mode to its index in drawables; any other string gives -1.
		int ret = -1;
		if (flashMode.equals(Camera.Parameters.FLASH_MODE_AUTO))
			ret = 0;
		else if (flashMode.equals(Camera.Parameters.FLASH_MODE_ON))
			ret = 2;
		else if (flashMode.equals(Camera.Parameters.FLASH_MODE_OFF))
			ret = 1;
		return ret;
	}

	public String LevToFlashMode(int lev) {
		// The inverse of flashModeToLev, except that any level other than 0 or 1 maps to on.
		String ret = Camera.Parameters.FLASH_MODE_AUTO;
		if (lev == 0)
			ret = Camera.Parameters.FLASH_MODE_AUTO;
		else if (lev == 1)
			ret = Camera.Parameters.FLASH_MODE_OFF;
		else
			ret = Camera.Parameters.FLASH_MODE_ON;
		return ret;
	}

}
