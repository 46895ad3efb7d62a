/*
 * Handles two kinds of upgrade: offering a newer app build for download and install, and stepping
 * the local database through versioned update classes. doNewVersionUpdate compares a server
 * version string with the installed one and, when it finds a newer one, shows a dialog whose
 * upgrade button starts DownloadFileAsync. That task saves the file under external storage,
 * reports progress to a SimpleProgressDialog, and on success hands the file name to down and
 * update, which open the package installer. updateVersion separately walks a chain of IUpdates
 * classes loaded by reflection. The context and dialogs are shared fields, so doNewVersionUpdate
 * must run before the download callbacks, update or updateVersion use them.
 */
package com.brarero.broodon.settings;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import com.brarero.broodon.base.AppContext;
import com.brarero.broodon.base.BaseDialog;
import com.brarero.broodon.base.SimpleProgressDialog;
import com.brarero.broodon.system.update.IUpdates;
import com.brarero.broodon.util.ToastUtil;
import com.brarero.broodon.welcome.SystemService;
import com.brarero.broodon.welcome.SystemVO;
import com.brarero.util.CommonUtil;
import com.brarero.util.VersionUtil;
import com.galrirex.galrirex.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.net.URLConnection;

public class VersionUpdateUtil {

    String currentVersion="";
    /**
     * Bound to the looper of the thread that constructs this object; down posts to it so the
     * installer launch runs on that thread.
     */
    private Handler handler=new Handler();
    /**
     * Created in an upgrade button click, then used by DownloadFileAsync from onPreExecute to
     * onPostExecute and later by down.
     */
    SimpleProgressDialog simpleProgressDialog;
    /**
     * Holds the dialog that offers the upgrade; DownloadFileAsync.onPreExecute dismisses it when
     * the download starts.
     */
    BaseDialog mSynchronousDialog;
    /**
     * Set only by doNewVersionUpdate and read later for toasts, the installer intent and
     * updateVersion, so it must be assigned before those run.
     */
    Context context;
    /**
     * newVerName may carry extra parts after a '|', and only the first part is shown as the
     * version. For example, with '2.1|x' and installed '2.0', newVer is ['2.1','x']; the first
     * check fails, the second fails because the whole string differs, and unless compare returns
     * -1 the single-button dialog appears.
     */
    public void doNewVersionUpdate(String newVerName,final String androidUserVersionUrl,Context mContext) {

        context=mContext;

        String verName = CommonUtil.getVerName(context);
        currentVersion=CommonUtil.getVerName(context);
        StringBuffer sb = new StringBuffer();
        // Compares the full string, including any '|' suffix, against the installed name.
        int result= VersionUtil.compare(newVerName,verName);

        final String[] newVer=newVerName.split("\\|");

        // Three separate checks lead to the same up-to-date toast: the first part matches when a
        // suffix exists, the whole string matches, or compare returns -1.
        if(newVer.length>1&&newVer[0].equals(verName)){
            ToastUtil.show(context, "亲，已经是最新版了！");
        }else if(newVerName.equals(verName)){
            ToastUtil.show(context, "亲，已经是最新版了！");
        }else if(result==-1){
            ToastUtil.show(context, "亲，已经是最新版了！");
        }else{
            sb.append("发现新版本:" + newVer[0]);
            sb.append(",当前版本:" + verName);
            sb.append(", 是否更新?");

            // With a '|' suffix the dialog has only the upgrade button, and its message adds a
            // fixed download address built from newVer[0]; without a suffix a second ignore button
            // just cancels the dialog.
            if(newVer.length>1){
                mSynchronousDialog=BaseDialog.getDialog(context, "有新版本啦～", sb.toString() + "\r\n"+"http://203.0.113.10:8088/broodon_handler//version/niannian_android_"+newVer[0]+".apk", "升级",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // Built before execute because DownloadFileAsync.onPreExecute
                                // shows it immediately.
                                simpleProgressDialog=new SimpleProgressDialog(context);
                                simpleProgressDialog.setTitle("正在下载");
                                simpleProgressDialog.setMessage("请稍候...");
                                simpleProgressDialog.setCanceledOnTouchOutside(false);

                                String fileName="niannain_android_"+newVer[0]+".apk";
                                // Arguments are positional: index 0 is the download URL and index
                                // 1 the file name under external storage.
                                new DownloadFileAsync().execute(androidUserVersionUrl,fileName);
                            }
                        }
                );
                mSynchronousDialog.setButton1Background(R.drawable.btn_default_popsubmit);
                mSynchronousDialog.setCanceledOnTouchOutside(false);
                mSynchronousDialog.show();
            }else{
                mSynchronousDialog=BaseDialog.getDialog(context, "有新版本啦～", sb.toString(), "升级",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                simpleProgressDialog=new SimpleProgressDialog(context);
                                simpleProgressDialog.setTitle("正在下载");
                                simpleProgressDialog.setMessage("请稍候...");
                                simpleProgressDialog.setCanceledOnTouchOutside(false);

                                String fileName="niannian_android_"+newVer[0]+".apk";
                                new DownloadFileAsync().execute(androidUserVersionUrl,fileName);
                            }
                        }, "忽略",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int i) {
                                dialog.cancel();
                            }
                        });
                mSynchronousDialog.setButton1Background(R.drawable.btn_default_popsubmit);
                mSynchronousDialog.setCanceledOnTouchOutside(false);
                mSynchronousDialog.show();
            }

        }
    }

    /**
     * Downloads on a background thread and returns null on failure or the file name on success,
     * which decides the branch in onPostExecute.
     */
    class DownloadFileAsync extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mSynchronousDialog.dismiss();
            simpleProgressDialog.show();
        }

        @Override
        protected String doInBackground(String... aurl) {
            int count;
            InputStream input=null;
            OutputStream output=null;
            try {
                URL url = new URL(aurl[0]);
                // This connection is used only to read the content length; the body is read
                // through a second stream opened by url.openStream.
                URLConnection conexion = url.openConnection();
                conexion.connect();
                // getting file length
                int lenghtOfFile = conexion.getContentLength();
                Log.d("ANDRO_ASYNC", "Lenght of file: " + lenghtOfFile+","+CommonUtil.formatFileSize(lenghtOfFile));
                String fileSize=CommonUtil.formatFileSize(lenghtOfFile);
                // input stream to read file - with 8k buffer
                input = new BufferedInputStream(url.openStream());
                // Output stream to write file
                File file=new File (Environment.getExternalStorageDirectory(),aurl[1]);
                output = new FileOutputStream(file);
                // Reads up to 1024 bytes per pass and publishes progress before writing each
                // chunk, so the reported count runs one chunk ahead of the file.
                byte data[] = new byte[1024];
                long total = 0;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    publishProgress("" + lenghtOfFile, fileSize, "" + total);
                    //writing data to file
                    output.write(data, 0, count);
                }
                //flushing output
                output.flush();
            } catch (Exception e) {
                // Any failure, such as a lost connection or an unwritable file, returns null; the
                // finally block still closes both streams.
                Log.e("error", String.valueOf(e.getMessage()));
                return null;
            }
            finally {
                try {
                    if (output != null) {
                        output.close();
                    }
                    if (input != null) {
                        input.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.e("doInBackground error", e.getMessage().toString());
                }
            }
            // Reached only when the copy loop finished without an exception.
            return aurl[1];
        }
        @Override
        protected void onProgressUpdate(String... progress) {
            super.onProgressUpdate(progress);
            // Progress arrives as three strings: total length, its formatted size, and bytes read
            // so far. For example, with 512000 and 256000, the bar gets CommonUtil.percent(256000,
            // 512000), and the size text pairs the formatted 256000 with the formatted total.
            int lenghtOfFile=Integer.parseInt(progress[0]);
            String fileSize=progress[1];
            int total=Integer.parseInt(progress[2]);

            int percent = CommonUtil.percent(total, lenghtOfFile);
            simpleProgressDialog.setProgress(percent);
            simpleProgressDialog.setScheduleText(percent+"%");
            simpleProgressDialog.setDownSizeText(CommonUtil.formatFileSize(total)+"/"+fileSize);
        }
        @Override
        protected void onPostExecute(String pathName) {
            super.onPostExecute(pathName);
            // The progress dialog is dismissed on both outcomes before the result is checked.
            simpleProgressDialog.dismiss();
            if (pathName == null) {
                ToastUtil.show(context, "版本更新失败");
            } else {
                down(pathName);
            }
        }
        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }

    /**
     * Posts to the handler, so cancelling the dialog and launching the installer run on the
     * handler's thread after the current callback returns.
     */
    void down(final String apkName) {
        handler.post(new Runnable() {
            public void run() {
                simpleProgressDialog.cancel();
                update(apkName);
            }
        });
    }

    /**
     * Opens the saved file with the package-archive MIME type so the system offers to install it;
     * it must use the same external-storage root and name that doInBackground wrote.
     */
    void update(String apkName) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(Environment.getExternalStorageDirectory(),apkName)),
                        "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * Runs database updates when the installed version name compares greater than the version
     * stored in the database. It returns true when no step runs or a needed class is missing. It
     * returns false, after a toast, on any other failure.
     */
    boolean updateVersion(){

        try{
            int verCode = CommonUtil.getVerCode(context);
            String verName = CommonUtil.getVerName(context);
            AppContext appContext=(AppContext)context.getApplicationContext();
            SystemService systemService=new SystemService();
            SystemVO systemVO=systemService.getSystemVersionFromDB(appContext.getDatabase());
            int result=VersionUtil.compare(verName,systemVO.getVersion());
            if(result>0){
                //系统升级
                //找到符合当前版本号的升级类。如果找不到当前类，表明已经升级完成
                String[] v=systemVO.getVersion().split("\\.");
                // Builds a class name from the dotted version: '1.2.3' gives 'Update_1_2_3'.
                String version="Update_";
                for(int i=0;i<v.length;i++){
                    version+=v[i];
                    if(i!=v.length-1){
                        version+="_";
                    }
                }

                // The class for the stored version is used only to learn the next version, and its
                // update is not run here. If it cannot be loaded, ClassNotFoundException ends the
                // method with true.
                Class<?> clazz= Class.forName("com.brarero.broodon.system.update."+version);
                Constructor<?> constructor=clazz.getDeclaredConstructor(new Class[]{SQLiteDatabase.class});
                constructor.setAccessible(true);
                IUpdates updates=(IUpdates)constructor.newInstance(appContext.getDatabase());
                String nextVersion=updates.getNextVersion();

                v=nextVersion.split("\\.");
                version="Update_";
                for(int i=0;i<v.length;i++){
                    version+=v[i];
                    if(i!=v.length-1){
                        version+="_";
                    }
                }

                // Each pass loads the class for the current step, runs its update, and records the
                // installed version. It then builds the next class name from the returned version.
                // The loop ends when Class.forName throws ClassNotFoundException for a name with
                // no class, which the first catch turns into true.
                while(true){
                    clazz= Class.forName("com.brarero.broodon.system.update."+version);
                    if(clazz==null){
                        //升级结束
                        break;
                    }else {
                        constructor=clazz.getDeclaredConstructor(new Class[]{SQLiteDatabase.class});
                        constructor.setAccessible(true);
                        updates=(IUpdates)constructor.newInstance(appContext.getDatabase());
                        String _nextVersion=updates.update();
                        // Records the installed app's name and code after every step, not the
                        // step's own version.
                        updates.updateSystemVersion(verName,verCode);

                        String[] _v=_nextVersion.split("\\.");
                        version="Update_";
                        for(int i=0;i<_v.length;i++){
                            version+=_v[i];
                            if(i!=_v.length-1){
                                version+="_";
                            }
                        }
                    }
                }
            }

        }catch (ClassNotFoundException e) {
            // A missing class is treated as finishing the chain.
            e.printStackTrace();
            return true;
        } catch (InstantiationException e) {
            e.printStackTrace();
            ToastUtil.show(context, "版本更新失败\r\n" + e.getMessage());
            return false;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            ToastUtil.show(context, "版本更新失败\r\n" + e.getMessage());
            return false;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            ToastUtil.show(context, "版本更新失败\r\n" + e.getMessage());
            return false;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            ToastUtil.show(context, "版本更新失败\r\n" + e.getMessage());
            return false;
        } catch (InvocationTargetException e) {
            // Covers failures inside a step's constructor; exceptions thrown by update() itself
            // reach the final catch instead.
            e.printStackTrace();
            ToastUtil.show(context, "版本更新失败\r\n" + e.getMessage());
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.show(context, "版本更新失败\r\n" + e.getMessage());
            return false;
        }

        // Reached when compare does not return a positive result, so no update step runs.
        return true;
    }
}
