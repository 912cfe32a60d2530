/*
 * Sets up process-wide services at startup: it captures main-thread handles and a static
 * self-reference, then configures analytics, ShareSDK, the image loader, a network-change
 * receiver, the location service, a custom typeface and three news DAOs sharing one DBHelper.
 * Other code reaches these through static getters or getInstance. It also holds session values
 * such as the push device token, the unread message count and the selected news id, and registers
 * the device token with the server when it differs from the saved one or was never registered.
 * Storage locations are kept as static path strings built from one common prefix.
 */
package com.sd.yule.main;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.multidex.MultiDex;

import cn.sharesdk.framework.ShareSDK;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.sd.yule.common.utils.Logger;
import com.sd.yule.common.utils.NetUtils;
import com.sd.yule.common.utils.SPUtils;
import com.sd.yule.common.utils.StringUtils;
import com.sd.yule.component.broadcast.NetBroadcastReceiver;
import com.sd.yule.component.service.LocationService;
import com.sd.yule.support.db.DBHelper;
import com.sd.yule.support.db.NewsFavoriteDao;
import com.sd.yule.support.db.NewsListDataDao;
import com.sd.yule.support.db.NewsReadDataDao;
import com.sd.yule.support.helper.LoginHelper;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class MyApplication extends Application {

    /**
     * These main-thread handles are set once in onCreate; the static getters return null before
     * that.
     */
    private static Handler mMainThreadHandler = null;
    private static Looper mMainThreadLooper = null;
    private static Thread mMainThead = null;
    private static int mMainTheadId;
    private static MyApplication _context = null;
    public LocationService locationService;
    private DBHelper mDBHelper;

    /**
     * Read once at startup through NetUtils; public and static so other classes can read or
     * overwrite it.
     */
    public static int mNetWorkState;

    private Typeface typeface;  //字体

    private String umengDeviceToken = "";

    private int userMsgCount = 0;

    private static NewsListDataDao mNewsListData;

    private static NewsFavoriteDao mNewsFavoriteData;

    private static NewsReadDataDao mNewsReadData;

    /**
     * -1 means no news item is selected.
     */
    private int curSelectedNewsId = -1;

    /**
     * Prefix shared by the paths below; initImageLoader and VersionService pass such relative
     * paths to StorageUtils.getOwnCacheDirectory, while PhotoDir is built as an absolute
     * external-storage path.
     */
    private static String mulu = "StarNews/";
    //图片缓存路径
    public static String IMAGE_UNIVERS_LOADER_PATH = mulu + "cache/images";
    //新闻图片下载路径
    public static String IMAGE_DOWNLOAD_PATH = mulu + "downloads/images";
    //启动界面下载图片路径
    public static String SPLASH_DOWNLOAD_PATH = mulu + "splash";
    //用户头像路径
    public static String IMAGE_USER_AVATAR = mulu + "downloads/userAvatar";
    //用户头像存储路径
    public static String PhotoDir = Environment.getExternalStorageDirectory() + "/StarNews/cache/userAvatar/";

 	//APK文件下载路径
	 public static String APK_DOWNLOAD_PATH = mulu + "apk";

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored first, so anything later in onCreate that calls getInstance gets this instance.
        _context = (MyApplication) this.getApplicationContext();
        mMainThreadHandler = new Handler();
        mMainThreadLooper = this.getMainLooper();
        mMainThead = Thread.currentThread();
        // onCreate runs on the main thread, so the current thread and tid captured here are the
        // main thread's.
        mMainTheadId = android.os.Process.myTid();
        //友盟统计相关设置
        MobclickAgent.openActivityDurationTrack(false);
        MobclickAgent.setDebugMode(false);
        Logger.isDebug = false;
        // Must run before any ImageLoader display call, since the loader needs its configuration
        // first.
        initImageLoader(getApplicationContext());
        //分享
        ShareSDK.initSDK(this);
        // Initial state only; later changes arrive through the receiver registered next.
        mNetWorkState = NetUtils.getNetworkState(this);
        // 网络变化广播只发给运行时注册的接收者（Android 7.0 起不再发给清单里声明的）
        registerReceiver(new NetBroadcastReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        locationService = new LocationService(getApplicationContext());
        //加载指定字体
        typeface = Typeface.createFromAsset(_context.getAssets(), "fonts/msyhtwo.ttf");
        // One DBHelper is shared by the three DAOs, which are kept in static fields for the static
        // getters.
        mDBHelper = DBHelper.getInstance(getApplicationContext());
        mNewsListData = new NewsListDataDao(mDBHelper);
        mNewsFavoriteData = new NewsFavoriteDao(mDBHelper);
        mNewsReadData = new NewsReadDataDao(mDBHelper);
        // Logs which system family the default typeface matches
        Typeface DEFAULT = Typeface.create("sans", Typeface.NORMAL);
        Typeface DEFAULT1 = Typeface.create("sans-serif", Typeface.NORMAL);
        Typeface DEFAULT2 = Typeface.create("serif", Typeface.NORMAL);
        Typeface DEFAULT3 = Typeface.create("monospace", Typeface.NORMAL);
        Logger.e("App cur typeface = " + (Typeface.DEFAULT == DEFAULT) + "," + (Typeface.DEFAULT == DEFAULT1) + "," + (Typeface.DEFAULT == DEFAULT2) + "," + (Typeface.DEFAULT == DEFAULT3));
    }

    /**
     * 这个方法是安卓5.0以前可以用上MultiDex这个类
     *
     * @param base
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Done here because attachBaseContext runs before onCreate and before classes from
        // secondary dex files are needed.
        MultiDex.install(this);
    }

    /**
     * Returns the instance stored by onCreate, which lets static code such as VersionService's
     * savePath reach application fields.
     */
    public static MyApplication getInstance() {
        if (_context == null) {
            _context = new MyApplication();
        }
        return _context;
    }

    public Handler getMainThreadHandler() {
        return mMainThreadHandler;
    }

    public static Looper getMainThreadLooper() {
        return mMainThreadLooper;
    }

    public static Thread getMainThread() {
        return mMainThead;
    }

    public static int getMainThreadId() {
        return mMainTheadId;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    public String getUmengDeviceToken() {
        return umengDeviceToken;
    }

    /**
     * An empty token only updates the field. A token different from the saved one is saved under
     * USER_DEVICE_TOKEN and registered with the server; an unchanged token is registered again
     * only while USER_DEVICE_TOKEN_IS_REGISTER is false. Example: saved "A", new "B" saves and
     * registers; saved "B", new "B", flag true does nothing.
     */
    public void setUmengDeviceToken(String mDeviceToken) {
        this.umengDeviceToken = mDeviceToken;
        if (!StringUtils.isNullEmpty(mDeviceToken)) {
            final String spUserDeviceToken = SPUtils.getUserDeviceToken(MyApplication.getInstance());
            if (StringUtils.isNullEmpty(spUserDeviceToken) || !spUserDeviceToken.equals(mDeviceToken)) {
                Logger.e("MyApplication user_device_token值未设置或者值改变");
                Logger.e(spUserDeviceToken + "----------MyApplication token equals-------------" + mDeviceToken);
                SPUtils.put(MyApplication.getInstance(), "USER_DEVICE_TOKEN", mDeviceToken);
                LoginHelper.getInstance().registerUserWithDeviceToken(MyApplication.getInstance(), mDeviceToken);
            } else {
                // Defaults to false, so a missing flag counts as not yet registered.
                final boolean mIsRegister = (Boolean) SPUtils.get(MyApplication.getInstance(), "USER_DEVICE_TOKEN_IS_REGISTER", false);
                Logger.e("MyApplication user_device_token值已经设置且未改变==" + mIsRegister);
                if (!mIsRegister) {
                    LoginHelper.getInstance().registerUserWithDeviceToken(MyApplication.getInstance(), mDeviceToken);
                }
            }
        }
    }

    public int getUserMsgCount() {
        return userMsgCount;
    }

    public void setUserMsgCount(int mMsgCount) {
        this.userMsgCount = mMsgCount;
    }

    public int getCurSelectedNewsId() {
        return curSelectedNewsId;
    }

    public void setCurSelectedNewsId(int mCurSelectedNewsId) {
        this.curSelectedNewsId = mCurSelectedNewsId;
    }

    public static NewsListDataDao getNewsListDao() {
        return mNewsListData;
    }

    public static NewsFavoriteDao getNewsFavoriteDao() {
        return mNewsFavoriteData;
    }

    public static NewsReadDataDao getNewsReadDao() {
        return mNewsReadData;
    }

    public static void refreshPublishAlarm() {
    }

    public static void removeAllPublishAlarm() {
    }

    //初始化ImageLoader
    public static void initImageLoader(Context context) {
        // The disk cache lives under IMAGE_UNIVERS_LOADER_PATH in the app's own cache directory.
        File cacheDir = StorageUtils.getOwnCacheDirectory(context, IMAGE_UNIVERS_LOADER_PATH);
        Logger.e("cacheDir", cacheDir.getPath());
        // RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, and IN_SAMPLE_INT scales
        // large images down by an integer factor while decoding.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(false)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();

        // Four loader threads run below normal priority; the memory cache keeps 2 * 1024 * 1024 =
        // 2097152 bytes of least-recently-used bitmaps with one size per image, LIFO loads the
        // latest requests first, and disk files are named by an MD5 hash of the image URI.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPoolSize(4)
                .defaultDisplayImageOptions(defaultOptions)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new LruMemoryCache(2 * 1024 * 1024))
                .discCacheSize(50 * 1024 * 1024)
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
		                .discCache(new UnlimitedDiscCache(cacheDir))//自定义缓存路径
                .writeDebugLogs()
                .build();
        ImageLoader.getInstance().init(config);
        // Tells the loader to use its slow-network handling for downloads.
        ImageLoader.getInstance().handleSlowNetwork(true);
    }

}
