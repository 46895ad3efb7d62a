/*
 * Application subclass that prepares process-wide services at startup and holds values other
 * screens share. onCreate stores the static instance, builds an image cache directory under
 * external storage, initialises RequestManager and ImageCacheManager, opens the database through
 * DBManager and configures Universal Image Loader with that directory. Payment values (order id,
 * biz type, payment type, pay API and parameters) sit in plain fields with getters and setters, so
 * they last only as long as the process.
 */
package com.brarero.broodon.base;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import com.captechconsulting.captechbuzz.model.ImageCacheManager;
import com.captechconsulting.captechbuzz.model.RequestManager;
import com.brarero.broodon.util.DBManager;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.Map;

public class AppContext extends Application {

    private SharedPreferences preferences;//本地保存

    /**
     * Assigned at the start of onCreate; getInstance returns null only before the Application has
     * been created.
     */
    private static AppContext instance = null;
    private File cacheDir;

    private int screenWidth; // 当前屏幕宽度
    private int screenHeight; //当前屏幕高度
    //内存缓存大小
    private static int DISK_IMAGECACHE_SIZE = 1024*1024*10;
    //内存缓存图片格式
    private static Bitmap.CompressFormat DISK_IMAGECACHE_COMPRESS_FORMAT = Bitmap.CompressFormat.PNG;
    //内存缓存质量
    private static int DISK_IMAGECACHE_QUALITY = 50;  //PNG is lossless so quality is ignored but must be provided
    SQLiteDatabase database;//保存数据库引用

    String order_id;

    public String getOrder_id() {
        return order_id;
    }


    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getBiz_type() {
        return biz_type;
    }

    public void setBiz_type(String biz_type) {
        this.biz_type = biz_type;
    }

    String biz_type;

    public String getPayment_type() {
        return payment_type;
    }

    public void setPayment_type(String payment_type) {
        this.payment_type = payment_type;
    }

    String payment_type;


    public String getPayApi() {
        return payApi;
    }

    public void setPayApi(String payApi) {
        this.payApi = payApi;
    }

    String payApi;//支付API



    /**
     * setPayParams stores the caller's map reference without copying, so later changes to that map
     * show up here.
     */
    Map<String,String> payParams;//支付参数

    public Map<String, String> getPayParams() {
        return payParams;
    }

    public void setPayParams(Map<String, String> payParams) {
        this.payParams = payParams;
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    public void setDatabase(SQLiteDatabase database) {
        this.database = database;
    }

    public static AppContext getInstance(){
        return instance;
    }
    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Example: with external storage at /sdcard the requested path is /sdcard/ followed by the
        // package name and /cache/.
        String sdCardPath = Environment.getExternalStorageDirectory().getPath();
        // cacheDir must be set before initImageLoader runs at the end of onCreate, because the
        // disk cache is built from it.
        this.cacheDir = StorageUtils.getOwnCacheDirectory(getApplicationContext(),
                sdCardPath + "/"+getPackageName()+"/cache/");

        Log.i("init", "init........................................" );
        init();
        DBManager dbHelper = new DBManager(this);
        dbHelper.openDatabase();
        // The handle DBManager exposes after openDatabase is kept for getDatabase; setDatabase can
        // replace it later.
        database =dbHelper.getDatabase();
        initImageLoader();
    }

    /**
     * 初始化图片加载工具类
     */
    public  void initImageLoader(){
        // Decoded bitmaps kept in memory are limited to 480x800, three worker threads run one step
        // below normal priority, and LIFO loads the most recently requested image first.
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(this);
        config.memoryCacheExtraOptions(480, 800); // default = device screen dimensions
        config.threadPoolSize(3);
        config.threadPriority(Thread.NORM_PRIORITY - 1);
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        // Keeps only one decoded size per image URI in the memory cache.
        config.denyCacheImageMultipleSizesInMemory();

        config.memoryCache(new WeakMemoryCache());
        config.memoryCacheSize(2 * 1024 * 1024);
        config.memoryCacheSizePercentage(13); // default

        config.diskCache(new UnlimitedDiskCache(cacheDir));
        // Disk limits are 50*1024*1024 = 52,428,800 bytes and 500 files; file names are MD5 hashes
        // of the image URI.
        config.diskCacheSize(50 * 1024 * 1024);
        config.diskCacheFileCount(500);
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        config.imageDownloader(new BaseImageDownloader(getApplicationContext(), 5 * 1000, 15 * 1000)); // connectTimeout (5 s), readTimeout (15 s)
        // The true argument turns on the decoder's logging.
        config.imageDecoder(new BaseImageDecoder(true));
        config.defaultDisplayImageOptions(DisplayImageOptions.createSimple());
        // ImageLoader is a singleton, so this configuration applies to every
        // ImageLoader.getInstance() caller in the process.
        ImageLoader.getInstance().init(config.build());
    }



    /**
     * 初始化网络请求与图片缓存
     */
    private void init() {
        // RequestManager is initialised before createImageCache sets up the image cache.
        RequestManager.init( this );

        createImageCache();
    }

    /**
     * 创建图片加载控件缓存
     */
    private void createImageCache(){
        // Passes getPackageCodePath() as the second argument and keeps the cache in memory with
        // CacheType.MEMORY.
        ImageCacheManager.getInstance().init( this ,
                this.getPackageCodePath()
                , DISK_IMAGECACHE_SIZE
                , DISK_IMAGECACHE_COMPRESS_FORMAT
                , DISK_IMAGECACHE_QUALITY
                , ImageCacheManager.CacheType.MEMORY
        );
    }
    public SharedPreferences getPreferences() {
        // Opens the private preferences file named "YCH" on each call; Android returns the same
        // SharedPreferences object for the same name within a process.
        return getSharedPreferences("YCH", Context.MODE_PRIVATE);
    }
}
