/*
 * Keeps the login session and the cached user profile, and tracks first-run flags. Login data goes
 * into the private "YCH" SharedPreferences as four strings. The profile object is serialized to a
 * file under the app's files directory. Both are mirrored in static fields that the save methods
 * fill and the remove methods clear. The guide methods use marker files on external storage, and
 * each returns true only on the call that creates its marker.
 */
package com.brarero.broodon.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Log;

import com.brarero.util.CommonUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class UserUtil {

	/**
	 * Both static fields are shared across the process; callers that write either field directly
	 * skip the persistence done by the save methods.
	 */
	public static LoginResultVO loginResultVO = null;
	public static UserAndExtendsVO userAndExtendsVO = null;
    /**
     * 保存登陆信息
     * @param context
     * @param loginResultVO
     */
    public static void  saveUser(Context context,LoginResultVO loginResultVO){
        // commit() writes the four keys at once, and an empty value comes back as "" from
        // getLoginResult.
        UserUtil.loginResultVO = loginResultVO;
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences("YCH", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("session_id", loginResultVO.getSession_id());
        editor.putString("user_type", loginResultVO.getUser_type());
        editor.putString("uname", loginResultVO.getUname());
        editor.putString("user_id", loginResultVO.getUser_id());
        editor.commit();
        Log.i("ok", "userVO存储成功");
    }

    /**
     * 获取登录信息
     * @param context
     * @return
     */
    public static LoginResultVO getLoginResult(Context context){
        // Always rebuilds from preferences and replaces the static cache. A missing key becomes
        // "", so after a logout every field of the returned object is "" rather than null.
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences("YCH", Context.MODE_PRIVATE);
        loginResultVO = new LoginResultVO();
        loginResultVO.setSession_id(sp.getString("session_id", ""));
        loginResultVO.setUser_type(sp.getString("user_type", "") );
        loginResultVO.setUname(sp.getString("uname", ""));
        loginResultVO.setUser_id(sp.getString("user_id", ""));
        return loginResultVO;
    }


    public static void removeLoginResult(Context context){
        loginResultVO = null;
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences("YCH", Context.MODE_PRIVATE);
        // lat and lng are read before the clear so the stored location survives logout.
        String lat = sp.getString("lat",sp.getString("lat", ""));
        String lng = sp.getString("lng",sp.getString("lng", ""));
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("session_id", "");
        // On commit the clear is applied first, whatever the call order. All other keys are
        // removed, and session_id ends up stored as "".
        editor.clear();
        editor.commit();
        // After the first commit the same editor is reused, and this second commit writes back
        // only the saved lat and lng.
        editor.putString("lat",lat);
        editor.putString("lng",lng);
        editor.commit();
    }

	/**
	 * 保存用户信息
	 * @param context
	 * @param userAndExtendsVO
	 */
	public static void  saveUser(Context context,UserAndExtendsVO userAndExtendsVO){
		try {
			// The static cache is updated even if the file write then fails. The success log line
			// runs in every case.
			UserUtil.userAndExtendsVO = userAndExtendsVO;
			FileOutputStream fis = null;
			ObjectOutputStream objectOut =null;
			try {
				//sd卡目录
				String sdCardPath = android.os.Environment.getExternalStorageDirectory().getPath();
				File fileDir = new File(sdCardPath + "/" + context.getPackageName() + "/userinfo/");
				if (!fileDir.exists()) {
					fileDir.mkdirs();
				}
				File file = userInfoFile(context);
				if (!file.exists()) {
					file.createNewFile();
				}
				// Each save overwrites the whole file with one serialized object.
				fis = new FileOutputStream(file);
				objectOut = new ObjectOutputStream(fis);
				objectOut.writeObject(userAndExtendsVO);
				objectOut.flush();
				objectOut.close();
			} catch (IOException e) {
				e.printStackTrace();
			}finally{
				if(fis!=null){
					fis.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.i("ok", "userVO存储成功");
	}



	 /**
     * 获取用户信息
     * @param context
     * @return
     */
    public static UserAndExtendsVO getUser(Context context){
		// A cached object wins. Otherwise the file is deserialized, and null is returned when
		// there is no file or when any read or cast fails.
		if(userAndExtendsVO != null){
			return userAndExtendsVO;
		}else {
			// 从文件读取的结果不写入静态缓存
			UserAndExtendsVO result = null;
			FileInputStream fis = null;
			ObjectInputStream objectIn =null;
			try {
				File file = userInfoFile(context);
				if (file.exists()) {
					CommonUtil.readTxtFile(file.getAbsolutePath());
					fis = new FileInputStream(file);
					objectIn = new ObjectInputStream(fis);
					result = (UserAndExtendsVO) objectIn.readObject();
					objectIn.close();
				}

			} catch (Exception e) {
				e.printStackTrace();
				return null;
			} finally {
				try {
					if(fis != null){
						fis.close();
					}
					if(objectIn != null){
						objectIn.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return result;
		}

    }

    /**
     * Deletes both the file in the app's files directory and the same-named file under external
     * storage.
     */
    public static void removeUser(Context context){
		userAndExtendsVO = null;
		File file = userInfoFile(context);
		if (file.exists()) {
			file.delete();
		}
		//sd卡目录
		String sdCardPath = android.os.Environment.getExternalStorageDirectory().getPath();
		File legacyFile = new File(sdCardPath + "/" + context.getPackageName() + "/userinfo/userinfo.ini");
		if (legacyFile.exists()) {
			legacyFile.delete();
		}
    }

	/**
	 * Creates the "userinfo" directory as a side effect, so callers can open the file right away.
	 */
	private static File userInfoFile(Context context) {
		File dir = new File(context.getFilesDir(), "userinfo");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return new File(dir, "userinfo.ini");
	}

	/**
	 * Picks the nickname first, then the user name, and falls back to the phone number, which may
	 * itself be empty.
	 */
	public static String getUserName(UserVO user){
		String name = "";
		if(!CommonUtil.isEmpty(user.getUserNicename())){
			name = user.getUserNicename();
		}else if(!CommonUtil.isEmpty(user.getUserName())){
			name = user.getUserName();
		}else{
			name = user.getUserTel();
		}
		return name;
	}

	/**
	 * 判断是否首次显示引导
	 * @param context
	 * @return
	 */
	public static boolean showNian1NianGuide(Context context){
		// A first-run check: the first call creates settings.ini and returns true, and later calls
		// find it and return false. A failure while creating it also returns false, so the guide
		// is not shown.
		try {
			//sd卡目录
			String sdCardPath = android.os.Environment.getExternalStorageDirectory().getPath();
			File file = new File(sdCardPath + "/" + context.getPackageName() + "/userinfo/settings.ini");
			if (!file.exists()) {
				file.getParentFile().mkdirs();
				file.createNewFile();
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 判断是否首次进入主界面
	 * @param context
	 * @return
	 */
	public static boolean showMainGuide(Context context){
		// Follows the same one-time pattern with main.ini.
		try {
			//sd卡目录
			String sdCardPath = android.os.Environment.getExternalStorageDirectory().getPath();
			File file = new File(sdCardPath + "/" + context.getPackageName() + "/userinfo/main.ini");
			if (!file.exists()) {
				file.getParentFile().mkdirs();
				file.createNewFile();
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	/**
	 * 判断是否首次显示心情类型
	 * @param context
	 * @return
	 */
	public static boolean showMoodType(Context context){
		// Follows the same one-time pattern with mood.ini; once that file is deleted, the next
		// call returns true again.
		try {
			//sd卡目录
			String sdCardPath = android.os.Environment.getExternalStorageDirectory().getPath();
			File file = new File(sdCardPath + "/" + context.getPackageName() + "/userinfo/mood.ini");
			if (!file.exists()) {
				file.getParentFile().mkdirs();
				file.createNewFile();
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

}
