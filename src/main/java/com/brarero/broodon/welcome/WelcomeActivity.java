/*
 * Shows the splash screen and, on the first focus change of its window, goes on after a short
 * delay: to LeadActivity on the app's first run, where it clears the flag in SharedPreferences, or
 * to BaseMainActivity otherwise. The two static handlers make up an update check. MyHandler stores
 * the server version and, if it differs from the installed name, asks UpdateService for a download
 * URL. MyHandlerUrl then passes that URL to doNewVersionUpdate. That method either goes on to
 * navigation or shows an upgrade dialog, whose button downloads an APK through DownloadFileAsync.
 * down() and update() then check the file and open the installer. updateVersion migrates the local
 * database by chaining update classes found through reflection.
 */
package com.brarero.broodon.welcome;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Window;

import cn.jpush.android.api.InstrumentedActivity;

import com.brarero.broodon.base.AppContext;
import com.brarero.broodon.base.BaseDialog;
import com.brarero.broodon.base.SimpleProgressDialog;
import com.brarero.broodon.login.UserUtil;
import com.brarero.broodon.system.update.IUpdates;
import com.brarero.broodon.system.update.UpdateService;
import com.brarero.broodon.talk.BaseMainActivity;
import com.brarero.broodon.util.ToastUtil;
import com.brarero.util.CommonUtil;
import com.brarero.util.VersionUtil;
import com.galrirex.galrirex.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 欢迎界面
 */
public class WelcomeActivity extends InstrumentedActivity {
	/**
	 * loadingFinished uses this delay when UserUtil.getUser finds no user, and the 800 ms one when
	 * a user exists.
	 */
	private final int SPLASH_DISPLAY_LENGHT = 1500; // 延迟1.5秒
	private final int SPLASH_DISPLAY_LENGHT_SHORT = 800; // 延迟0.8秒

	/**
	 * 窗口首次获得焦点时置为true，保证只跳转一次
	 */
	private boolean flag = false;

	/**
	 * 判断程序是否在前台运行 
	 */
	public static boolean isForeground = false;

	/**
	 * doNewVersionUpdate sets this and DownloadFileAsync.onPreExecute dismisses it, so a download
	 * may only start after the dialog has been built.
	 */
	BaseDialog mSynchronousDialog;
	/**
	 * The upgrade button's listener creates this before the task runs, and the task's callbacks
	 * and down() all use it.
	 */
	SimpleProgressDialog simpleProgressDialog;

	/**
	 * 当前版本号
	 */
	public String currentVersion = "";
	/**
	 * 获取服务器版本号
	 */
	public String serverVersion = "";
	/**
	 * Created with the activity on the main thread, so the Runnable that down() posts runs there.
	 */
	private Handler handler = new Handler();

	
	/**
	 * The preferences file and key that record whether the app has run before. The default of true
	 * means a missing key counts as a first run.
	 */
	public static final String PREFS_NAME = "MyPrefsFile";
	public static final String FIRST_RUN = "first";
	private boolean first;
	
	
	/**
	 * Only quanxian() sets these, and it releases both right away.
	 */
	private Camera mCamera;
	private MediaRecorder mMediaRecorder;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去除标题
		
		// 设置内容视图
		setContentView(R.layout.activity_welcome);
		
		//判断是否第一次进入App，如果是则跳转引导页面
		SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // Read once here. loadingFinished writes false to the preferences, but this field keeps
        // true for the rest of this instance.
        first = prefs.getBoolean(FIRST_RUN, true);
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Focus can change many times, gaining and losing, and the flag limits navigation to the
		// first change.
		if(!flag){
			flag = true;
			// 延迟SPLASH_DISPLAY_LENGHT时间然后跳转到主界面
			 loadingFinished();
		}
	}
	
	

	//版本判断
	public void doNewVersionUpdate(String serverVersion,String androidUserVersionUrl) {
		// Both names come from CommonUtil.getVerName, so verName and currentVersion hold the same
		// installed version name.
		String verName = CommonUtil.getVerName(this);
		currentVersion = CommonUtil.getVerName(this);
		StringBuffer sb = new StringBuffer();

		int result;
		// The server name goes first, and the branches below read -1 as the installed version
		// being newer.
		result = VersionUtil.compare(serverVersion, verName);

		// newVer[0] is the server name without any '|' suffix. It feeds the first check, the
		// dialog text and the APK name.
		String[] newVer = serverVersion.split("\\|");
		// Example: server '2.1|x' with installed '2.1' matches on the part before '|', so no
		// dialog is shown.
		if (newVer.length > 1 && newVer[0].equals(verName)) {
			loadingFinished();
		} else if (serverVersion.equals(verName)) {
			loadingFinished();
		} else if (result == -1) {// 当前版本比服务器版本新
			loadingFinished();
		} else {// 否则弹出更新框
            sb.append("发现新版本:"+newVer[0]);
            sb.append(",当前版本:"+verName);
            sb.append(", 是否更新?");
            // A '|' suffix gets a dialog with only the upgrade button and no ignore button. A
            // plain server name also offers ignore.
            if (newVer.length > 1){
            	mSynchronousDialog = BaseDialog.getDialog(this, "有新版本啦～", sb.toString()+"\r\n","升级", new DialogInterface.OnClickListener() {
    				@Override
    				public void onClick(DialogInterface dialog, int which) {
    					simpleProgressDialog = new SimpleProgressDialog(WelcomeActivity.this);
    					simpleProgressDialog.setTitle("正在下载");
    					simpleProgressDialog.setMessage("请稍候...");
    					simpleProgressDialog.setCanceledOnTouchOutside(false);
    					// The file goes straight into the external storage root under this name,
    					// and apkFile rejects any name that resolves somewhere else.
    					String apkName = "niannain_android_" + newVer[0] + ".apk";
    					// param[0] is the download URL and param[1] the file name, the order in
    					// which doInBackground reads them.
    					new DownloadFileAsync().execute(androidUserVersionUrl, apkName);
    				}
    			});
            	mSynchronousDialog.setButton1Background(R.drawable.btn_default_popsubmit);//更改按钮的样式
            	mSynchronousDialog.setCanceledOnTouchOutside(false);//设置在点击Dialog外是否取消Dialog
            	mSynchronousDialog.show();
            }else{
    			
    			mSynchronousDialog = BaseDialog.getDialog(this, "有新版本啦～", sb.toString(),"升级", new DialogInterface.OnClickListener() {
    				@Override
    				public void onClick(DialogInterface dialog, int which) {
    					simpleProgressDialog = new SimpleProgressDialog(WelcomeActivity.this);
    					simpleProgressDialog.setTitle("正在下载");
    					simpleProgressDialog.setMessage("请稍候...");
    					simpleProgressDialog.setCanceledOnTouchOutside(false);
    					String apkName = "niannian_android_" + newVer[0] + ".apk";
    					new DownloadFileAsync().execute(androidUserVersionUrl, apkName);
    				}
    			}, "忽略",  new DialogInterface.OnClickListener() {
    				@Override
    				public void onClick(DialogInterface dialog,int which) {
    					// Ignoring the update goes on to the normal delayed navigation.
    					dialog.cancel();
    					loadingFinished();
    				}
    			});
            	mSynchronousDialog.setButton1Background(R.drawable.btn_default_popsubmit);//更改按钮的样式
            	mSynchronousDialog.setCanceledOnTouchOutside(false);//设置在点击Dialog外是否取消Dialog
            	mSynchronousDialog.show();
            }
			
		}

	}

	/**
	 * Downloads the APK off the main thread and reports progress to simpleProgressDialog. Its
	 * result is the file name, which is handed to down().
	 */
	class DownloadFileAsync extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Replaces the upgrade dialog with the progress dialog before the transfer begins.
			mSynchronousDialog.dismiss();
			simpleProgressDialog.show();
		}

		@Override
		protected String doInBackground(String... param) {
			int count;
			InputStream input = null;
			OutputStream output = null;
			try {
				URL url = new URL(param[0]);
				URLConnection conexion = url.openConnection();
				conexion.connect();
				// URLConnection returns -1 when the server sends no length, and that value is
				// passed on as the total.
				int lenghtOfFile = conexion.getContentLength();
				Log.d("ANDRO_ASYNC", "Lenght of file: " + lenghtOfFile + "," + CommonUtil.formatFileSize(lenghtOfFile));
				String fileSize = CommonUtil.formatFileSize(lenghtOfFile);

				// openStream opens a second connection, so the body is not read from the
				// connection used for the length.
				input = new BufferedInputStream(url.openStream());
				File file = apkFile(param[1]);
				output = new FileOutputStream(file);
				byte data[] = new byte[1024];

				long total = 0;

				while ((count = input.read(data)) != -1) {
					total += count;
					// Values go in the order total length, formatted size, bytes so far. Example:
					// a 2048-byte file after a first 1024-byte read publishes '2048', its
					// formatted size and '1024'.
					publishProgress("" + lenghtOfFile, fileSize, "" + total);
					output.write(data, 0, count);
				}

				output.flush();
			} catch (Exception e) {
				// Failures are only logged. The file name is still returned, and update() then
				// judges the file as it is on disk.
				Log.e("error", String.valueOf(e.getMessage()));
			}finally{
				try {
					if (output != null)
						output.close();
					if (input != null)
						input.close();
				} catch (IOException ioe) {
					ioe.printStackTrace();
					Log.e("doInBackground error", ioe.getMessage().toString());
				}
			}
			return param[1];
		}

		@Override
		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);
			// The strings from publishProgress are parsed back into numbers to work out the
			// percentage.
			int lenghtOfFile = Integer.parseInt(values[0]);
			String fileSize = values[1];
			int total = Integer.parseInt(values[2]);
			int percent = CommonUtil.percent(total, lenghtOfFile);
			simpleProgressDialog.setProgress(percent);
			simpleProgressDialog.setScheduleText(percent + "%");
			simpleProgressDialog.setDownSizeText(CommonUtil.formatFileSize(total) + "/" + fileSize);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			simpleProgressDialog.dismiss();
			// down() posts the install step to the main-thread handler.
			down(result);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

	}

	/**
	 * Posted to the UI thread. After starting the installer the activity finishes; when the
	 * package fails, update() schedules the navigation in loadingFinished() first.
	 */
	void down(final String apkName) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				simpleProgressDialog.cancel();//取消弹出框
				update(apkName);
				WelcomeActivity.this.finish();
			}
		});
	}

	/**
	 * Starts the system installer only for a file directly in external storage whose package name
	 * and signatures match this app. Otherwise it shows a toast and goes on to the main screen.
	 */
	void update(String apkName) {
		File file;
		try {
			// apkFile resolves and checks the name before the file is used.
			file = apkFile(apkName);
		} catch (IOException e) {
			e.printStackTrace();
			ToastUtil.show(this, "版本更新失败\r\n" + e.getMessage());
			loadingFinished();
			return;
		}
		// The archive must name this app's package and carry exactly the same signatures.
		if (!isSignedLikeThisApp(file)) {
			ToastUtil.show(this, "版本更新失败");
			loadingFinished();
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		startActivity(intent);
	}

	private static File apkFile(String apkName) throws IOException {
		// Both paths are canonical, so '..' segments and links are resolved before the comparison.
		// Example: '../x.apk' resolves above the storage root, its parent differs from base, and
		// the method throws. 'a/x.apk' is rejected too, because its parent is a subfolder.
		File base = Environment.getExternalStorageDirectory().getCanonicalFile();
		File file = new File(base, apkName).getCanonicalFile();
		if (!base.equals(file.getParentFile())) {
			throw new IOException("Invalid file name: " + apkName);
		}
		return file;
	}

	private boolean isSignedLikeThisApp(File apk) {
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		// getPackageArchiveInfo returns null when the file cannot be parsed as a package, and an
		// archive with no signatures is refused as well.
		if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
			return false;
		}
		try {
			PackageInfo own = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			// Arrays.equals compares the signature arrays element by element, so both the count
			// and the order must match.
			return getPackageName().equals(archive.packageName)
					&& Arrays.equals(own.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 版本更新
	 * 更新失败时返回false
	 */
	boolean updateVersion(){
		try{
			// Upgrades run only when the installed version name is higher than the one stored in
			// the system table.
			String version = CommonUtil.getVerName(this);
			AppContext mAppContext = (AppContext) getApplicationContext();
			SystemService ss = new SystemService();
			SystemVO system = ss.getSystemVersionFromDB(mAppContext.getDatabase());
			//更新版本的code
			int verCode = CommonUtil.getVerCode(this);
			//比较两个版本，如果当前为高版本则逐个加载更新类，依次更新到最新版本
			int result;
			result = VersionUtil.compare(version, system.getVersion());
			if(result > 0){
				// Version parts become a class name. Example: '1.2.3' becomes Update_1_2_3 in
				// com.brarero.broodon.system.update.
				String[] vs = system.getVersion().split("\\.");
				String s_version = "Update_";
				for (int k = 0; k < vs.length; k++) {
					s_version += vs[k];
					if(k != vs.length -1){
						s_version += "_";
					}
				}
				Class<?> cls = Class.forName("com.brarero.broodon.system.update." + s_version);
				Constructor<?> cp = cls.getDeclaredConstructor(SQLiteDatabase.class, Context.class);
				cp.setAccessible(true);
				// The class for the stored version is only asked for its successor. Its own
				// update() is not run here.
				IUpdates iuobj = (IUpdates)cp.newInstance(mAppContext.getDatabase(),this);
				String n_version = iuobj.getNextVersion();
				vs = n_version.split("\\.");
				s_version = "Update_";
				for (int k = 0; k < vs.length; k++) {
					s_version += vs[k];
					if(k != vs.length -1){
						s_version += "_";
					}
				}
				// 找不到下一个更新类时以ClassNotFoundException结束
				while(true){
					cls = Class.forName("com.brarero.broodon.system.update." + s_version);
					if(cls != null){
						cp = cls.getDeclaredConstructor(SQLiteDatabase.class, Context.class);
						cp.setAccessible(true);
						iuobj = (IUpdates)cp.newInstance(mAppContext.getDatabase(),this);
						// update() applies this step and returns the version whose class is loaded
						// next.
						n_version = iuobj.update();
						// Each step records the installed version name and code, not the step's
						// own version.
						iuobj.updateSystemVersion(version,verCode);
						vs = n_version.split("\\.");
						s_version = "Update_";
						for (int k = 0; k < vs.length; k++) {
							s_version += vs[k];
							if(k != vs.length -1){
								s_version += "_";
							}
						}
					}else{
						return true;
					}
				}
			}else{
				return true;
			}
		} catch (ClassNotFoundException con) {
			con.printStackTrace();
			// Running out of update classes counts as success, even when the very first class is
			// absent.
			return true;
		} catch (InstantiationException ie) {
			ie.printStackTrace();
			ToastUtil.show(this, "版本更新失败\r\n" + ie.getMessage());
		} catch (IllegalAccessException ie) {
			ie.printStackTrace();
			ToastUtil.show(this, "版本更新失败\r\n" + ie.getMessage());
		} catch (NoSuchMethodException ns){
			ns.printStackTrace();
			ToastUtil.show(this, "版本更新失败\r\n" + ns.getMessage());
		} catch (IllegalArgumentException ia){
			ia.printStackTrace();
			ToastUtil.show(this, "版本更新失败\r\n" + ia.getMessage());
		} catch (InvocationTargetException it){
			it.printStackTrace();
			ToastUtil.show(this, "版本更新失败\r\n" + it.getMessage());
		} catch(Exception e){
			e.printStackTrace();
			ToastUtil.show(this, "版本更新失败\r\n" + e.getMessage());
		}
		// Reached only after a failure, which has already been shown in a toast.
		return false;
	}
	
	/**
	 * 加载完成，跳转到首页
	 */
	public void loadingFinished(){
		((AppContext) getApplication()).getPreferences();
		// The user is looked up again below to choose the delay.
		UserUtil.getUser((AppContext) getApplication());
		Intent intent;
		if (first) { // 第一次进入
			intent = new Intent(this, LeadActivity.class);
	        SharedPreferences prefs = this.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
	 
	         // 实例化Editor对象
	         SharedPreferences.Editor editor = prefs.edit();
	         if (first) {
		         // commit writes synchronously, so the flag is stored before navigation is
		         // scheduled.
		         editor.putBoolean(FIRST_RUN, false);
	         }
	         // 提交当前数据
	         editor.commit();
		}else{
			intent = new Intent(this, BaseMainActivity.class);
		}
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		final Intent finalIntent = intent;
		// A new Handler on the main thread delays the start, and the welcome screen finishes once
		// the next screen is launched. Example: with a stored user the next screen opens after 800
		// ms, otherwise after 1500 ms.
		new Handler().postDelayed(new Runnable(){
				public void run() {
					startActivity(finalIntent);
					WelcomeActivity.this.finish();
				}
			}, UserUtil.getUser(this) != null ? SPLASH_DISPLAY_LENGHT_SHORT : SPLASH_DISPLAY_LENGHT);	// 延迟
	}
	
	//服务器URL
	static class MyHandlerUrl extends Handler {
		/**
		 * A weak reference, so a pending message does not keep a finished activity alive.
		 * handleMessage drops the message once the activity is gone.
		 */
		WeakReference<WelcomeActivity> mActivity;

		MyHandlerUrl(WelcomeActivity activity) {
			mActivity = new WeakReference<WelcomeActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			WelcomeActivity theActivity = mActivity.get();
			if (theActivity == null) return;
			// what 1 carries a JSON string under the 'response' key of the data bundle, and that
			// JSON's own 'response' field is the download URL. what -1 only prints the bundle.
			switch (msg.what) {
            case -1:  
                System.out.println(msg.getData());  
                break;  
            case 1:
            	String response = msg.getData().get("response").toString();
            	Log.v("response",response);

            	JSONObject result;
				try {
					result = new JSONObject(response);
					String serverVersionUrl = result.get("response").toString();
					// Reads the serverVersion that MyHandler stored, so that handler has to have
					// run first.
					theActivity.doNewVersionUpdate(theActivity.serverVersion, serverVersionUrl);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
            default:
            	break;
            }
			super.handleMessage(msg);
		}
	}
	
	static class MyHandler extends Handler {
		WeakReference<WelcomeActivity> mActivity;

		MyHandler(WelcomeActivity activity) {
			mActivity = new WeakReference<WelcomeActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			WelcomeActivity theActivity = mActivity.get();
			if (theActivity == null) return;
			switch (msg.what) {
            case -1:  
                System.out.println(msg.getData());  
                break;  
            case 1:
            	String response = msg.getData().get("response").toString();
            	Log.v("response",response);

            	JSONObject result;
				try {
					result = new JSONObject(response);
					// The server version is kept on the activity so that MyHandlerUrl can read it
					// later.
					theActivity.serverVersion = result.get("response").toString();
					String appVersion = CommonUtil.getVerName(theActivity);
                    // Any difference in the name, higher or lower, triggers the URL request, and
                    // doNewVersionUpdate then decides whether to prompt.
                    if(!appVersion.equals(theActivity.serverVersion)){
                    	UpdateService update =new UpdateService(theActivity);
                    	MyHandlerUrl mhu = new MyHandlerUrl(theActivity);
            			// The reply to this request arrives through MyHandlerUrl.
            			update.getUploadurlFromServer(mhu);
                    }
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
            default:
            	break;
            }
			super.handleMessage(msg);
		}
	}
	
	private void quanxian() {	
		// 打开并立即释放相机和录音器
		mCamera = Camera.open();
		mMediaRecorder = new MediaRecorder();
		if(mCamera != null){
			freeCameraResource();
		}
		if (mMediaRecorder != null) {
			releaseRecord();
		}
	}
	
	 private boolean checkWriteExternalPermission(String value) {
		    
         // Returns whether the named permission is granted to this process or to its caller.
         int res = checkCallingOrSelfPermission(value);  
         if (res == PackageManager.PERMISSION_GRANTED) {  
             return true;  
         } else {  
             return false;  
         }  
    }  

	private void freeCameraResource() {  
			if (mCamera != null) {  
		         // The callback is cleared and the preview stopped before release, so nothing
		         // reaches the camera after it is released.
		         mCamera.setPreviewCallback(null);  
		         mCamera.stopPreview();  
		         mCamera.lock();  
		         mCamera.release();  
		         mCamera = null;  
			 }  
	 }
		
	private void releaseRecord() {
		if (mMediaRecorder != null) {
		    mMediaRecorder.setOnErrorListener(null);
		    try {
		        // release can throw. Errors are printed, and the field is cleared below in either
		        // case.
		        mMediaRecorder.release();
		    } catch (IllegalStateException e) {
		        e.printStackTrace();
		    } catch (Exception e) {
		        e.printStackTrace();
		    }
		}
		mMediaRecorder = null; 
	}

	@Override
	protected void onResume() {
		// isForeground is static, so it reflects whichever WelcomeActivity was resumed or paused
		// last.
		isForeground = true;
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		isForeground = false;
		super.onPause();
	}

}
