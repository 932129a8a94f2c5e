/*
 * Bridges a Unity game to Android services: most methods act on UnityPlayer.currentActivity and
 * either return a value directly or report back later through UnityPlayer.UnitySendMessage to a
 * named game object and method. One shared instance, reached through Instance(), registers a
 * CallbackEventManager listener in its constructor so that activity results, permission results
 * and destroy events reach it. Screen capture and permission requests take two steps: ScreenShot
 * and requestPermission store the target object and method names in fields, and the listener reads
 * those fields when the system answers. Setup returns the MD5 of the first signing certificate
 * joined by a dash to the library hash that AssemblyChecking stores, so AssemblyChecking must run
 * first for that half to be filled in. Other members cover dialogs, toasts, memory, storage paths,
 * display size, zip entry checksums, clipboard text, system bars and purchase tracking.
 */
package com.renlalia.main;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.kakao.ad.common.json.Product;
import com.kakao.ad.common.json.Purchase;
import com.kakao.ad.tracker.KakaoAdTracker;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Currency;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class NativeManager {
	/**
	 * Log tag; Setup and IsDebuggable log only when mDebug is set, while PurchaseEvent logs every
	 * time.
	 */
	private static String TAG = "NativeManager";
	/**
	 * Built eagerly when the class loads, so its constructor's listener registration happens as
	 * soon as the class is first used.
	 */
	private static final NativeManager mInstance = new NativeManager();
	public static NativeManager Instance() {
		return mInstance;
	}
	
	/**
	 * Cached pool for background work such as GetUesdMemory; it is shut down from the onDestroy
	 * callback.
	 */
	private ExecutorService mExecService = null;
	private boolean mDebug = false;
	/**
	 * Hex MD5 of the first signing certificate, empty until Setup succeeds.
	 */
	private String mSignatures = "";
	/**
	 * Hex MD5 of libil2cpp.so, written only by AssemblyChecking; it keeps this initial value until
	 * then and goes back to it if hashing fails.
	 */
	private String mMd5sum = "00000000000000000000000000000000";
	
	/**
	 * Serves as the shown or hidden flag for the busy indicator; it is read and written only
	 * inside UI-thread runnables.
	 */
	ProgressBar mProgressBar = null;
	
	public NativeManager()
	{
		mExecService = Executors.newCachedThreadPool();

		// The listener is how this object learns of the activity's lifecycle, activity results and
		// permission results.
		CallbackEventManager.Instance().register(new CallbackEvent() {
			@Override
			public void onResume() {

			}

			@Override
			public void onPause() {

			}

			@Override
			public void onDestroy() {
				// shutdown lets queued tasks finish but makes the pool refuse new ones, so
				// GetUesdMemory cannot run after this.
				if (mExecService != null)
					mExecService.shutdown();
			}

			@Override
			public void onActivityResult(int requestCode, int resultCode, Intent data) {
				// Only the screen capture consent request is handled here; other request codes
				// fall through untouched.
				if(requestCode == REQUEST_MEDIA_PROJECTION)
				{
					if (resultCode != Activity.RESULT_OK )
					{
						// The failure message is "User cancel." while success sends an empty
						// string, so the Unity side can test for empty.
						UnityPlayer.UnitySendMessage(mGameObjectName, mScreenShotResultFunction, "User cancel.");
						return;
					}
					
					final Activity activity = UnityPlayer.currentActivity;
					
			        mMediaProjection = mProjectionManager.getMediaProjection(resultCode, data);
			        // The Handler binds to the looper of the thread running this callback, and
			        // capture setup runs there 500 ms later.
			        new Handler().postDelayed(new Runnable() {
		                @Override
		                public void run() {
		                	DisplayMetrics metrics = new DisplayMetrics();
		    				activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		    				final int density = metrics.densityDpi;
		    				final int Width = metrics.widthPixels;
		    				final int Height = metrics.heightPixels;
		    				
		    				// The reader matches the display size in pixels and holds at most two
		    				// frames at once.
		    				final ImageReader imageReader = ImageReader.newInstance(Width, Height, PixelFormat.RGBA_8888, 2);
		    				// AUTO_MIRROR makes the virtual display copy the default display's
		    				// content into the reader's surface.
		    				final VirtualDisplay virtualDisplay = mMediaProjection.createVirtualDisplay("ScreenCapture",
		    						Width, Height, density, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, imageReader.getSurface(), null, null);
		    				
		    				// A null handler delivers frames on the looper of the thread
		    				// registering the listener, which is the handler's thread.
		    				imageReader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {
		    					@Override
		    					public void onImageAvailable(ImageReader reader) {
		    						// acquireLatestImage skips older queued frames and returns
		    						// null when none is ready; teardown happens only after a
		    						// non-null frame, so the first captured frame ends the
		    						// session.
		    						Image image = reader.acquireLatestImage();
		    						if (image != null)
		    						{
		    							Image.Plane[] planes = image.getPlanes();
		    							ByteBuffer buffer = planes[0].getBuffer();
		    							int pixelStride = planes[0].getPixelStride();
		    							int rowStride = planes[0].getRowStride();
		    							int rowPadding = rowStride - pixelStride * Width;
		    							
		    							// Each row carries rowPadding extra bytes, so the bitmap
		    							// is widened to match the buffer for copyPixelsFromBuffer.
		    							// Example: rowStride 4352, pixelStride 4, Width 1080 gives
		    							// rowPadding 32 bytes, which is 8 extra pixels, for a
		    							// bitmap 1088 wide. The padding columns are cropped off
		    							// before saving, so the saved image is Width wide.
		    							Bitmap bitmap = Bitmap.createBitmap(Width + rowPadding/pixelStride , Height, Bitmap.Config.ARGB_8888);
		    							bitmap.copyPixelsFromBuffer(buffer);
		    							// The saved path that SaveBitmap returns is not passed to
		    							// Unity; the caller only learns that saving was attempted.
		    							Instance().SaveBitmap(mSaveScreenShotName, Bitmap.createBitmap(bitmap, 0, 0, Width, Height));
		    							
		    							// Display, reader and projection are released before the
		    							// success message, so a new ScreenShot call starts from a
		    							// fresh consent.
		    							virtualDisplay.release();
		    							imageReader.close();
		    							mMediaProjection.stop();
		    							
		    							UnityPlayer.UnitySendMessage(mGameObjectName, mScreenShotResultFunction, "");
		    						}
		    					}
		    				}, null);
		    				
		                }
		            }, 500);

				}
			}

			@Override
			public void onRequestPermissionsResult(int requestCode, String[] permissions,
												   int[] grantResults) {
				if(requestCode ==  RequstPermission) {
					Activity activity = UnityPlayer.currentActivity;
					// permissions and grantResults are parallel arrays of equal length, one entry
					// per requested permission.
					int size = permissions.length;
					JSONArray outArray = new JSONArray();

					for(int i=0; i<size; i++) {
						String permission = permissions[i];
						int result = grantResults[i];
						// True when the system suggests showing an explanation; false both before
						// the first request and after the user chose not to be asked again.
						boolean show = ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);

						try {
							JSONObject object = new JSONObject();
							object.put("permission", permission);
							object.put("show", show);
							// result is the grant code, PackageManager.PERMISSION_GRANTED (0) or
							// PERMISSION_DENIED (-1).
							object.put("result", result);

							outArray.put(object);
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}

					// Sends a payload such as
					// [{"permission":"android.permission.CAMERA","show":false,"result":0}] to the
					// stored object and method.
					UnityPlayer.UnitySendMessage(mGameObjectName, mRequstPermissionFunction, outArray.toString());
				}
			}
		});
	}
	
	public String Setup(boolean debug)
	{
		// Only this method sets the debug flag, so logging elsewhere depends on it being called
		// first.
		mDebug = debug;
		Activity activity = UnityPlayer.currentActivity;
		String pkgName = activity.getPackageName();
		
		mSignatures = "";
		try {
			// Only the first signature is hashed; any failure leaves mSignatures empty and is only
			// printed.
			PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(pkgName, PackageManager.GET_SIGNATURES);
			Signature[] signatures = packageInfo.signatures;
			
			if(signatures.length > 0)
			{
				Signature signature = signatures[0];
				MessageDigest messageDigest = MessageDigest.getInstance("MD5");
				byte[] digest = messageDigest.digest(signature.toByteArray());
				
				mSignatures = "";
				for(int index=0; index<digest.length; index++)
				{
					// Adding 0x100 forces three hex digits, then the first is dropped to keep two
					// with a leading zero: 0x0A becomes 266, "10a", then "0a"; -1 becomes 511,
					// "1ff", then "ff".
					mSignatures += Integer.toString((digest[index] & 0xff) + 0x100, 16).substring(1);
				}
				if(mDebug)
				{
					Log.d(TAG, "signature : "+ mSignatures);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if(mDebug)
		{
            Log.d(TAG, "second sum : "+ mMd5sum);
		}
		
		// The result is two 32-character hex strings joined by a dash; when the signature step
		// fails the string starts with the dash.
		return mSignatures + "-" + mMd5sum;
	}
	
	public String GetSignature()
	{
		return mSignatures;
	}

	// Stores the MD5 of libil2cpp.so from the native library directory.
	public void AssemblyChecking() {
		InputStream is = null;
		
		try {
			Context context = UnityPlayer.currentActivity;	
			
			// The search starts in the directory where the installer unpacked the app's native
			// libraries.
			File nativeDir = new File(context.getApplicationInfo().nativeLibraryDir);
			File findFile = FindFile(nativeDir, "libil2cpp.so");
			// When the library is not found, mMd5sum keeps whatever value it already had.
			if(findFile == null)
			{
				return;
			}
			is = new FileInputStream(findFile);

			byte[] buffer = new byte[1024];
			int length = -1;
			
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			// read returns -1 at end of file, so the loop feeds the digest only positive chunk
			// lengths until then.
			do 
			{
				length = is.read(buffer);
				if(length > 0)
					messageDigest.update(buffer, 0, length);
				
			} while (length != -1);
		
			byte[] digest = messageDigest.digest();
			String sum = "";
			for(int index=0; index<digest.length; index++)
			{
				sum += Integer.toString((digest[index] & 0xff) + 0x100, 16).substring(1);
			}
			// Assigned only after the whole file is hashed, so a failure partway never leaves a
			// partial sum.
			mMd5sum = sum;
		}
		catch(Exception e)
		{
			mMd5sum = "00000000000000000000000000000000";
			e.printStackTrace();
		} 
		finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Depth-first search that returns the first entry whose name equals fileName, or null.
	 */
	File FindFile(File nativeDir, String fileName)
	{
		File findFile = null;
		if(nativeDir != null)
		{
			for (File file : nativeDir.listFiles())
			{
				// The name is checked before the directory test, so a directory with that exact
				// name is returned as well.
				if (file.getName().equals(fileName)) {
					return file;
				} 
				else if (file.isDirectory()) {
					findFile = FindFile(file, fileName);
				}
				
				// Stops as soon as a subdirectory search succeeds; a null result lets the loop
				// continue with the next entry.
				if (findFile != null) {
					return findFile;
				}		
			}
		}
		return findFile;
	}
	
	public boolean IsDebuggable()
	{
		Activity activity = UnityPlayer.currentActivity;
		
		// FLAG_DEBUGGABLE reflects the debuggable setting the app was built with, not the device's
		// state.
		boolean debuggable = (0 != (activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
		if(mDebug)
			Log.d(TAG, debuggable ? "Debuggalbe" : "Release");
		return debuggable;
	}
	
	public void showDialog(final String ObjectName, final String MethodName, 
			final String title, final String message, final String button0, final String button1, final boolean isCancelable)
	{
		final Activity activity = UnityPlayer.currentActivity;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The dialog is built on the UI thread because dialogs must be created there.
				AlertDialog.Builder builder = new AlertDialog.Builder(activity)
					.setTitle(title)
					.setMessage(message)
					.setCancelable(isCancelable);
				
				// A null or empty label leaves that button out; the negative button reports "0"
				// and the positive button reports "1".
				if(button0 != null && button0.length() > 0)
				{
					builder.setNegativeButton(button0, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							UnityPlayer.UnitySendMessage(ObjectName, MethodName, "0");
						}
					});
				}
				
				if(button1 != null && button1.length() > 0)
				{
					builder.setPositiveButton(button1, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							UnityPlayer.UnitySendMessage(ObjectName, MethodName, "1");
						}
					});
				}
				
				// The cancel listener, which reports "-1", is added only when the dialog can be
				// dismissed with back or an outside touch.
				if(isCancelable)
				{
					builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							UnityPlayer.UnitySendMessage(ObjectName, MethodName, "-1");
						}
					});	
				}
				
				builder.show();
			}
		});
	}
	
	public void showToast(final String message)
	{
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(UnityPlayer.currentActivity, message, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	public String GetSystemLanguage()
	{
		Locale locale = Locale.getDefault();
		// Turns the locale form into a dash form, e.g. en_US becomes en-US.
		return locale.toString().replace('_', '-');
	}
	
	public void GetUesdMemory(final String ObjectName, final String MethodName)
	{
		final Activity activity = UnityPlayer.currentActivity;
		// The memory query runs on the pool, and the reply is sent from the UI thread.
		mExecService.execute(new Runnable() {
			
			@Override
			public void run() {
				try 
				{
					ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
					// Total PSS of this process in kilobytes, sent to Unity as a decimal string.
					final int usedSize = am.getProcessMemoryInfo(new int[]{android.os.Process.myPid()})[0].getTotalPss();
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							UnityPlayer.UnitySendMessage(ObjectName, MethodName, String.valueOf(usedSize));
						}
					});
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
				}				
			}
		});
	}
	
	public int GetTotalMemory()
	{
		// -1 is returned when the file cannot be read or parsed.
		int totalSizeKB = -1;
		try 
		{
			FileReader fr = new FileReader("/proc/meminfo");
			BufferedReader br = new BufferedReader(fr, 8192);
			// The first line looks like "MemTotal:  3887424 kB" and splits into three tokens, so
			// index 1 is the size in kilobytes.
			String[] totalMemString = br.readLine().split("\\s+");
			totalSizeKB  = Integer.valueOf(totalMemString[1]);
			br.close();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		return totalSizeKB;
	}
	
	String GetAndroidID()
	{
		try {
			Activity activity = UnityPlayer.currentActivity;
			// Returns the Settings.Secure ANDROID_ID string, or null if the lookup throws.
			String deviceID = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
			return deviceID;
		}
		catch (Exception e) 
		{
		}
		return null;
	}


	/**
	 * Request codes are matched in onActivityResult and onRequestPermissionsResult to tell these
	 * requests apart from others.
	 */
	private static final int REQUEST_MEDIA_PROJECTION = 10100;
	private static final int RequstPermission = 10000;

	/**
	 * Obtained lazily on the first ScreenShot call and reused afterwards.
	 */
	MediaProjectionManager mProjectionManager;
	/**
	 * Set from the consent result and stopped once a frame is saved.
	 */
	MediaProjection mMediaProjection;
	String mSaveScreenShotName;
	String mScreenShotResultFunction;	
	/**
	 * Shared by screen capture and permission requests; whichever call ran last decides where the
	 * next result goes.
	 */
	public String mGameObjectName;
	public String mRequstPermissionFunction;
	
	
	public void ScreenShot(String saveName, String gameObjectName, String resultFunctionName)
	{
		Activity activity = UnityPlayer.currentActivity;

		// The names are stored before the consent screen opens because the result arrives later,
		// in onActivityResult.
		mSaveScreenShotName = saveName;
		mScreenShotResultFunction = resultFunctionName;
		mGameObjectName = gameObjectName;

		if(mProjectionManager == null)
		{
			mProjectionManager = (MediaProjectionManager) activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
		}
		
		if(mProjectionManager != null)
		{
			// Opens the system consent screen; its answer comes back with
			// REQUEST_MEDIA_PROJECTION.
			activity.startActivityForResult(mProjectionManager.createScreenCaptureIntent(), REQUEST_MEDIA_PROJECTION);
		}	

	}
	
	/**
	 * Writes the bitmap as JPEG at quality 90 and returns a content URI string on Android 10 and
	 * later, a file path on older releases, or an empty string if it fails before either is set.
	 */
	public String SaveBitmap(String saveName, Bitmap finalBitmap) 
	{
		Activity activity = UnityPlayer.currentActivity;
		String retPath = "";
		try 
		{
			OutputStream fOut = null;
			// From Android 10 the image goes through MediaStore, so no direct file path into
			// public storage is used.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
			{
				ContentValues values = new ContentValues();
                values.put(MediaStore.Images.ImageColumns.TITLE, saveName);
                values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, saveName);
                values.put(MediaStore.Images.ImageColumns.DESCRIPTION, "");
                values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
                values.put(MediaStore.Images.ImageColumns.DATE_ADDED, System.currentTimeMillis());
                values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, System.currentTimeMillis());
				// insert creates the gallery row and returns its content URI, which is opened for
				// writing next.
				Uri url = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
				retPath = url.toString();
				fOut = activity.getContentResolver().openOutputStream(url);
			}
			else
			{
				final String dirPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString();
				// On older releases ".jpg" is appended to saveName, while the MediaStore branch
				// uses saveName unchanged as the display name.
				File file = new File (dirPath, saveName+".jpg");
				retPath = file.toString();
				fOut = new FileOutputStream(file);
			}
			
	        finalBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fOut);
	        fOut.close();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		return retPath;
	}
	
	public void ShowIndicator()
	{
		final Activity activity = UnityPlayer.currentActivity;
		// The root content view is a FrameLayout, so the indicator can be centred over the game
		// view.
		final FrameLayout layout = activity.findViewById(android.R.id.content);
        UnityPlayer.currentActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
            	// A second ShowIndicator call while one is visible adds nothing.
            	if(mProgressBar == null)
            	{
            		mProgressBar = new ProgressBar(activity.getApplicationContext());
            		mProgressBar.setId(Integer.MIN_VALUE + 1);
            		mProgressBar.setIndeterminate(true);
                
            		layout.addView(mProgressBar, new FrameLayout.LayoutParams(
            				FrameLayout.LayoutParams.WRAP_CONTENT, 
            				FrameLayout.LayoutParams.WRAP_CONTENT, 
            				Gravity.CENTER));
            	}
            }
        });
	}
	
	public void HideIndicator()
	{
		final FrameLayout layout = UnityPlayer.currentActivity.findViewById(android.R.id.content);
        UnityPlayer.currentActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if(mProgressBar != null)
                {
                	layout.removeView(mProgressBar);
                	// Clearing the field lets the next ShowIndicator create and add a new bar.
                	mProgressBar = null;
                }
            }
        });
	}
	
	public boolean IsGooglePlayServices()
	{
		Activity activity = UnityPlayer.currentActivity;
		int isAvailable = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity);	
		
		// Only MISSING, DISABLED and INVALID count as unavailable; other codes, such as an update
		// being required, still return true.
		return !(isAvailable == ConnectionResult.SERVICE_MISSING || isAvailable == ConnectionResult.SERVICE_DISABLED || isAvailable == ConnectionResult.SERVICE_INVALID);
	}
	private static final int GoogleApiRequestCode = 20000;
	public void SetupGooglePlayServices()
	{
		final Activity activity = UnityPlayer.currentActivity;
		final int isAvailable = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity);

		// Any result other than SUCCESS shows the library's own error dialog, which may offer a
		// fix to the user.
		if(isAvailable != ConnectionResult.SUCCESS)
		{
	        UnityPlayer.currentActivity.runOnUiThread(new Runnable()
            {
				@Override
				public void run()
				{
					GoogleApiAvailability.getInstance().showErrorDialogFragment(activity, isAvailable, GoogleApiRequestCode);
				}
            });
		}	
	}
	
	public void deleteCache()
	{
		try
		{
			File dir = UnityPlayer.currentActivity.getCacheDir();
		    // Exceptions from deletion are swallowed, so the caller gets no signal of success or
		    // failure.
		    if(dir!= null && dir.isDirectory())
		        deleteDir(dir);           
		}catch (Exception e)
		{
			
		}        
	}
	
	public boolean deleteDir(File dir)
	{
		// Children are deleted first because a directory must be empty before delete succeeds; the
		// first failure stops the walk and returns false.
		if(dir!= null && dir.isDirectory())
		{
		    String[] children = dir.list();
		    for(int i = 0; i < children.length; i++)
		    {
		    	boolean success = deleteDir(new File(dir, children[i]));
		    	if (!success) 
		        	return false;
		    }
		    return dir.delete();
		}
		// Plain files and missing paths reach here; a missing path makes delete return false.
		return dir != null && dir.delete();
	}
	
	public String getInternalStorage()
	{
		String path = "";
		try
		{
			// The app's private files directory, which needs no storage permission.
			path = UnityPlayer.currentActivity.getFilesDir().toString();
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			path = "";
		}
		
		return path;
	}
	
	public String getExternalStorage()
	{
		String path = "";
		try
		{
			// getExternalFilesDir can return null when shared storage is unavailable; the
			// resulting exception leads to an empty path.
			path = UnityPlayer.currentActivity.getExternalFilesDir(null).toString();
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			path = "";
		}
		
		return path;		
	}
	
	String GetDownloadStorage()
	{
		String path = "";
		try {
			path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}		
		return path;
	}
	
	public boolean IsExternalStorageWritable() {
		String state = Environment.getExternalStorageState();
		// Only a fully mounted state counts; a read-only mount returns false.
		if (Environment.MEDIA_MOUNTED.equals(state)) {
		    return true;
		}
		return false;
	}
	
	public String GetHostAddress(String hostName)
	{
		String ret = "[]";
		try 
		{
			// Resolves the name on the calling thread and returns a JSON array of address strings,
			// or "[]" on any failure.
			InetAddress[] ipArray = InetAddress.getAllByName(hostName);
			
			JSONArray array = new JSONArray();			
			for(InetAddress addr : ipArray)
			{
				array.put(addr.getHostAddress());
			}
			ret = array.toString();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		return ret;
	}
	
	public int CheckPermission(String permission)
	{
		Activity activity = UnityPlayer.currentActivity;
		// Returns PackageManager.PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1).
		return activity.checkSelfPermission(permission); 
	}
	
	public void requestPermission(String[] permissions, String gameObjectName, String resultFunctionName)
	{
		Activity activity = UnityPlayer.currentActivity;

		mGameObjectName = gameObjectName;
		mRequstPermissionFunction = resultFunctionName;
		
		// The answer arrives through the constructor's onRequestPermissionsResult with the stored
		// object and method names.
		ActivityCompat.requestPermissions(activity, permissions, RequstPermission);
	}

	/**
	 * Android 13+ Notification Permission
	 * @param permission Manifest.permission.POST_NOTIFICATIONS
	 * @return -2 below Android 13, otherwise the permission check result
	 */
	public int CheckNotificationPermission(String permission)
	{
		Activity activity = UnityPlayer.currentActivity;

		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU)
			return -2;
		
		return activity.checkSelfPermission(permission);
	}

	public void requestNotificationPermission(String[] permission)
	{
		Activity activity = UnityPlayer.currentActivity;

		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
		{
			// This shares RequstPermission with requestPermission, so the result goes through
			// onRequestPermissionsResult to the object and method stored by the last
			// requestPermission call.
			ActivityCompat.requestPermissions(activity, permission, RequstPermission);
		}
	}
	
	public void AppDetailsActivity()
	{
		// Opens this app's settings screen
		Activity activity = UnityPlayer.currentActivity;
		
		Intent intent = new Intent();
		intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
		intent.addCategory("android.intent.category.DEFAULT");
		intent.setData(Uri.parse("package:"+ activity.getPackageName()));
		// The settings screen opens in its own task, is not kept in history and is left out of
		// recents, so returning goes straight back to the game.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		
		activity.startActivity(intent);
		
	}
	
	/**
	 * Shared buffer refreshed by each display size call; getRealSize counts the full screen,
	 * including system bars.
	 */
	protected Point _Size = new Point();
	
	public int GetDisplayHeight()
	{
		UnityPlayer.currentActivity.getWindowManager().getDefaultDisplay().getRealSize(_Size);
		return _Size.y;
	}
	
	public int GetDisplayWidth()
	{
		UnityPlayer.currentActivity.getWindowManager().getDefaultDisplay().getRealSize(_Size);
		return _Size.x;
	}
	
	/**
	 * Returns the hex MD5 of the first zip entry whose name matches fileName ignoring case, or an
	 * empty string when no entry matches or reading fails.
	 */
	String GetCheckSum(String zipPath, String fileName)
	{
		String checkSum = "";
		int MAX_BUFF = 1024 * 8;
        
		FileInputStream fis = null;
		ZipInputStream zis = null;
		try 
		{
			byte[] buffer = new byte[MAX_BUFF];
			fis = new FileInputStream(zipPath);
			zis = new ZipInputStream(fis);
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			
			ZipEntry entry = null;
			
			while ((entry = zis.getNextEntry()) != null)
			{
				// Entries are read in order, and only the uncompressed data of the matching entry
				// is hashed.
				if(entry.getName().compareToIgnoreCase(fileName) == 0)
				{
					int length;
		            while (true)
		            {
		                length = zis.read(buffer);
		                if(length > 0)
		                    messageDigest.update(buffer, 0, length);
		                
		                // read returns -1 at the end of the current entry, which ends this loop.
		                if(length <= 0)
		                    break;
		            }
					
		            byte[] digest = messageDigest.digest();
		            for(int index=0; index<digest.length; index++)
					{
		            	// Same two-digit hex formatting as Setup, giving a 32-character string.
		            	checkSum += Integer.toString((digest[index] & 0xff) + 0x100, 16).substring(1);
					}
		            break;
				}
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				// Closing the ZipInputStream also closes the file stream beneath it, so only one
				// close is needed.
				if (zis != null)
					zis.close();
				else if (fis != null)
					fis.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		
		return checkSum;
	}

	/**
	 * Set from outside this class; getTextFromClipboard returns null until it is assigned.
	 */
	public ClipboardManager clipboard = null;

	/**
	 * @return the plain text of the first clipboard item, or null
	 */
	public String getTextFromClipboard()
	{

        try
        {
            if(clipboard == null){
				return null;
			}

            if (clipboard.hasPrimaryClip()) {
                // The clipboard has data but it is not plain text
                if ( !(clipboard.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) ) {
                    return null;
                }

                // Only the first item is read; an item without text makes getText return null, and
                // the resulting exception leads to null.
                ClipData.Item item = clipboard.getPrimaryClip().getItemAt(0);
                return item.getText().toString();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public static boolean hasSoftKeys(WindowManager windowManager)
    {
        Display d = windowManager.getDefaultDisplay();

        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        d.getRealMetrics(realDisplayMetrics);

        int realHeight = realDisplayMetrics.heightPixels;
        int realWidth = realDisplayMetrics.widthPixels;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        d.getMetrics(displayMetrics);

        int displayHeight = displayMetrics.heightPixels;
        int displayWidth = displayMetrics.widthPixels;

        // Any gap between the full display size and the app's usable size counts as soft keys,
        // e.g. real height 2340 against usable 2214 gives true.
        return (realWidth - displayWidth) > 0 || (realHeight - displayHeight) > 0;
    }

    public static void hideSystemUI(View v)
    {
        // Sticky immersive mode hides both bars; a swipe shows them briefly and they hide again
        // without app code.
        int flag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        v.setSystemUiVisibility(flag);
    }

    public static void showSystemUI(View v) {
    	// The layout flags from hideSystemUI are kept, so content stays laid out behind the bars
    	// and does not jump when they reappear.
    	int flag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
    			| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
    			| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
    	v.setSystemUiVisibility(flag);
    }

	public void PurchaseEvent(String jsonData) {
		try {
			// Expects keys productid, name, quantity, price, tag and currency; a missing key or
			// unknown currency throws, and no event is sent.
			JSONObject jsonObject = new JSONObject(jsonData);

			Product product = new Product();
			product.id = jsonObject.getString("productid");
			product.name = jsonObject.getString("name");
			product.quantity = jsonObject.getInt("quantity");
			product.price = jsonObject.getInt("price");

			List<Product> products = Arrays.asList(product);

			Purchase purchase = new Purchase();
			purchase.tag = jsonObject.getString("tag");
			purchase.products = products;
			// currency must be an ISO 4217 code such as "KRW"; Currency.getInstance rejects
			// anything else.
			purchase.currency = Currency.getInstance(jsonObject.getString("currency"));
			// One product per event, so the totals copy that product's quantity and price
			// unchanged, e.g. quantity 2 and price 1200 give totals of 2 and 1200.
			purchase.total_quantity = product.quantity;
			purchase.total_price = product.price;

			KakaoAdTracker.getInstance().sendEvent(purchase);

			Log.d(TAG, ":::::KakaoAd PurchaseEvent : " + jsonData );
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
