/*
 * Sets up the process when the app starts: it reads the channel and version from the manifest,
 * configures the shared HTTP client's TLS, creates the game modules and sets up the ad, tracking
 * and promotion libraries. Most of this runs only in the main process; other processes stop after
 * the ModuleProvider gets its application reference. initApplicationAttribute must run first,
 * because later steps read applicationInfo.metaData. The game feature switches are loaded last, on
 * a short-lived worker thread. Until that load finishes, getGameFeatureSwitch returns a default
 * ChannelsFeature.
 */
package com.fenvabex;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.fenvabex.activity.PPManager;
import com.fenvabex.ads.manager.AdManager;
import com.fenvabex.channels.Channels;
import com.fenvabex.channels.ChannelsFeature;
import com.fenvabex.libpromo.PromoteSDK;
import com.fenvabex.mdidsupport.MdidSupport;
import com.fenvabex.modules.IModule;
import com.fenvabex.modules.MainModule;
import com.fenvabex.modules.ModuleProvider;
import com.fenvabex.modules.MoreGameModule;
import com.fenvabex.network.http.HttpUtils;
import com.fenvabex.statistics.FenvabexTracking;
import com.fenvabex.utils.AppHelper;
import com.fenvabex.utils.JacksonUtils;
import com.umeng.commonsdk.UMConfigure;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class MyApplication extends Application{
    public static final String TAG = "WJUtilsAndroid";

    private static final String GAME_MODULE_TAG                 = "game_module";  // 游戏模块标识

    private static final String[] VERIFY_HOST_NAME_ARRAY = {"www.studio.example", "track.studio-cn.example", "mgapi.studio-cn.example", "lbpurchase.studio-cn.example",
            "gamepromote.studio-cn.example", "iap.studio-cn.example", "austatus.studio-cn.example", "redeem.studio.example", "version-upgrade.studio-cn.example", "192.168.0.23"};

    // 使用系统默认的主机名校验
    private static final HostnameVerifier hostnameVerifier = (hostname, session) ->
            HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);

    //渠道号
    private ApplicationInfo     applicationInfo;
    public String               currentChannel;
    public String               currentUmengChannel;
    /**
     * Filled from PackageInfo in initApplicationAttribute and stays 0 if the package lookup fails.
     */
    public long                 versionCode;
    public String               versionName;

    // 游戏个性化配置信息，初始化Application时从assets/game_switch.json文件加载
    private volatile ChannelsFeature channelsFeature = new ChannelsFeature();

    // 工作线程与工作Handler
    private HandlerThread   workThread;
    /**
     * Only used to post the single asset-reading task; its thread quits once that task ends.
     */
    private Handler         workHandler;

    // UI线程的Handler
    private Handler         mainHandler;

    public String getCurrentChannel() { return currentChannel; }
    public String getCurrentUmengChannel() { return currentUmengChannel; }
    public long getVersionCode() { return versionCode; }
    public String getVersionName() { return versionName; }
    /**
     * Returns the default ChannelsFeature until the worker thread swaps in the parsed one. The
     * field is volatile, so callers on other threads see the new reference once it is assigned.
     */
    public ChannelsFeature getGameFeatureSwitch() { return channelsFeature; }

    /**
     * Stays null in non-main processes, because onCreate returns before creating it.
     */
    public Handler getMainHandler() { return mainHandler; }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed here, before onCreate runs, so that classes in secondary dex
        // files can be loaded.
        MultiDex.install(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // 设置moduleProvider中的application
        ModuleProvider.get().application = this;

        // 判断初始化进程是否为主进程
        if (!isMainProcess()) {
            // Every later field stays unset in secondary processes, so their getters return null
            // or 0 there.
            return;
        }

        // 设置UI线程的Handler
        mainHandler = new Handler();

        // Must precede initGameModule and initLibrary, which both read applicationInfo.metaData.
        initApplicationAttribute();  // 初始化渠道号与版本号信息

        PPManager.init(this);        // 初始化隐私协议管理器

        AppHelper.init(this);

        // The HttpUtils client is configured before modules and libraries are initialized.
        initNetworkModule();         // 初始化网络模块

        initGameModule();            // 初始化游戏模块

        initLibrary();               // 初始化第三方Sdk,广告与统计SDK

        // Runs asynchronously, so onCreate returns before the asset has been read.
        initGameFeatureSwitch();     // 从asset的json文件中读取游戏的个性化配置
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Forwards termination to each module in the provider's current list.
        for(IModule module : ModuleProvider.get().getGameModules()){
            module.onTerminate();
        }
    }

    private void initLibrary() {

        MdidSupport.init(this);

        // 友盟预初始化
        UMConfigure.preInit(this, null, null);

        // Bundle.getBoolean yields false when the meta-data key is absent, so debug mode is off by
        // default.
        AdManager.setDebugModule(applicationInfo.metaData.getBoolean("debug.admanager"));

        PromoteSDK.setDebugModule(applicationInfo.metaData.getBoolean("debug.promote"));
        PromoteSDK.init(this);

        FenvabexTracking.setDebugModule(applicationInfo.metaData.getBoolean("debug.track"));

        // A foreign channel gives device-id source 1; any other channel, including a null one,
        // gives whatever isForeignChannel returns for it, mapped to 1 or 0.
        int foreignMode = Channels.isForeignChannel(currentChannel) ? 1 : 0;
        FenvabexTracking.setDeviceIdSource(foreignMode);

    }

    private void initGameFeatureSwitch() {
        // 开启子线程读取asset中的个性化配置信息
        workThread = new HandlerThread("GameApplication-work");
        // The thread must be started before getLooper is called, or no looper exists to build the
        // handler on.
        workThread.start();
        workHandler = new Handler(workThread.getLooper());

        workHandler.post(() -> {
            try {
                StringBuilder stringBuilder = new StringBuilder();
                String line;
                InputStream is = getAssets().open("game_switch.json");
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                // readLine strips line breaks, so the lines are joined without separators; this is
                // harmless for JSON, whose line breaks only sit between tokens.
                while ((line = reader.readLine()) != null) {
                    stringBuilder.append(line);
                }
                reader.close();
                // Replaces the whole object in one volatile write, so readers never see a
                // half-filled instance.
                channelsFeature = JacksonUtils.stringAsBean(stringBuilder.toString(), ChannelsFeature.class);
                Log.d(TAG, "Application init game feature switch success. ");
                // 关闭工作线程
                workThread.quit();
            } catch (IOException ignore) {
                // On a missing or unreadable asset, the default ChannelsFeature is kept and the
                // thread still quits.
                workThread.quit();
            }
        });
    }

    /**
     * 初始化Application管理的属性值
     */
    private void initApplicationAttribute(){
        try {
            // Any failure here is swallowed, which leaves applicationInfo and both channel fields
            // null.
            applicationInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            currentChannel = applicationInfo.metaData.getString("FENVABEX_CHANNEL");
            currentUmengChannel = applicationInfo.metaData.getString("UMENG_CHANNEL");
        }catch (Exception e){

        }

        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            // API 28 and later exposes the full long version code; older releases only have the
            // int field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                versionCode = packageInfo.getLongVersionCode();
            } else {
                versionCode = packageInfo.versionCode;
            }
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException ignore) { }
    }

    /**
     * 初始化Module模块
     */
    private void initGameModule(){

        // The getGameModule calls are made for their effect on the provider; their return values
        // are ignored.
        ModuleProvider moduleProvider = ModuleProvider.get();

        // 基础模块初始化
        moduleProvider.getGameModule(MainModule.class);
        moduleProvider.getGameModule(MoreGameModule.class);

        // 加载meta-data中标记为游戏模块的其他模块
        for(String metaDataKey : applicationInfo.metaData.keySet()){
            // Only String values are checked. For example, a meta-data entry whose value is
            // exactly "game_module" has its key passed to getGameModule(String).
            Object object = applicationInfo.metaData.get(metaDataKey);
            if(object instanceof String){
                String metaDataValue = (String) object;
                if(GAME_MODULE_TAG.equals(metaDataValue)){
                    moduleProvider.getGameModule(metaDataKey);
                }
            }
        }

        // 对模块列表进行排序
        moduleProvider.sortModulesMap();

        // 通知各模块Application已创建
        for(IModule module : moduleProvider.getGameModules()){
            // Modules are notified in the order left by sortModulesMap.
            module.onApplicationCreate();
        }
    }

    /**
     * 判断初始化进程是否为主进程
     * @return 创建进程为主进程返回true,否则返回false
     */
    public boolean isMainProcess(){
        // Compares the name of the current PID's process with the manifest's main process name,
        // which is the package name unless android:process overrides it.
        return isPidOfProcessName(android.os.Process.myPid(), getMainProcessName());
    }

    /**
     * 主进程名称
     * @return 主进程名称，获取失败返回null
     */
    public String getMainProcessName(){
        PackageManager packageManager = getPackageManager();
        try {
            ApplicationInfo appInfo = packageManager.getApplicationInfo(getPackageName(), 0);
            return appInfo.processName;
        } catch (PackageManager.NameNotFoundException e) {
            // Null makes isPidOfProcessName return false, so the process is treated as non-main.
            return null;
        }
    }

    /**
     * 判断传入PID是否为指定进程名的ID
     * @return 是则返回true
     */
    public boolean isPidOfProcessName(int pid, String processName){

        if(processName == null){
            return false;
        }

        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfo = am.getRunningAppProcesses();
        for(ActivityManager.RunningAppProcessInfo info : runningAppProcessInfo){
            if(info.pid == pid){
                // The first entry with a matching PID decides the result.
                return info.processName.equals(processName);
            }
        }
        // Also reached when the PID is not among the running processes, so the process counts as
        // non-main.
        return false;
    }

    private void initNetworkModule(){
        try {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default CA certificates.
            trustManagerFactory.init((KeyStore) null);
            TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
            // The client builder takes a single X509TrustManager, so anything other than exactly
            // one is rejected. This IllegalStateException is not among the catches below, so it
            // propagates out of onCreate.
            if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
                throw new IllegalStateException("Unexpected default trust managers:" + Arrays.toString(trustManagers));
            }
            X509TrustManager trustManager = (X509TrustManager) trustManagers[0];

            SSLContext sslContext = SSLContext.getInstance("TLS");
            // The context trusts only the default trust manager. Null key managers mean no client
            // certificate is sent.
            sslContext.init(null, new TrustManager[]{trustManager}, null);
            SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();

            HttpUtils.ClientBuilder clientBuilder = new HttpUtils.ClientBuilder();
            clientBuilder.sslSocketFactory(sslSocketFactory, trustManager);
            clientBuilder.hostnameVerifier(hostnameVerifier);
            // Reached only when every step above succeeded; a caught exception skips client
            // initialization.
            HttpUtils.initClient(clientBuilder);


        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
    }
}
