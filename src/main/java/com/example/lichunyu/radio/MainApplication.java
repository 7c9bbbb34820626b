/*
 * Performs process-wide startup for the app. When Android creates the application object, onCreate
 * publishes it through two static accessors and fills the shared CommonConfig and
 * AliPayCommonConfig settings with fixed values. It then hands the application to Common and
 * MTJActivityLifecycleCallbacks and makes the Vitamio call. Both statics stay null until onCreate
 * runs, so code that reads them earlier, such as in a static initializer, gets null.
 */
package com.example.lichunyu.radio;

import android.app.Application;
import android.content.Context;

import com.lafonapps.alipaycommon.base.AliPayCommonConfig;
import com.lafonapps.common.Common;
import com.lafonapps.common.preferences.CommonConfig;

import io.vov.vitamio.Vitamio;

/**
 * onCreate only runs if this class is declared as the application class in the app manifest;
 * otherwise both accessors keep returning null.
 */
public class MainApplication extends Application {

    private static final String TAG = MainApplication.class.getCanonicalName();

    // Application对象
    private static MainApplication sharedApplication = null;
    public static MainApplication getSharedApplication() {
        return sharedApplication;
    }

    // 全局的Context对象
    private static Context mContext = null;
    /**
     * mContext is the same object as sharedApplication, typed as Context. Because it is the
     * application context, holding it in a static field does not keep any activity alive.
     */
    public static Context getContext() {
        return mContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Both statics are set before any library call below, so code reached from Common.a or the
        // lifecycle callbacks can already use getSharedApplication and getContext.
        sharedApplication = this;
        mContext = this;

        // These are plain field writes, which run no code of their own, so their order among
        // themselves does not matter. What matters is that all of them happen before
        // Common.a(this) and MTJActivityLifecycleCallbacks.init at the end of onCreate.
        CommonConfig.a.b = "";
        CommonConfig.a.c = "";
        CommonConfig.a.d = "";

        CommonConfig.a.e="";

        CommonConfig.a.f="";
        CommonConfig.a.g="";
        CommonConfig.a.h = "";

        CommonConfig.a.i = "";
        CommonConfig.a.j = "";
        CommonConfig.a.k = "";
        CommonConfig.a.l = "";

        CommonConfig.a.m = "";
        CommonConfig.a.n = "";
        CommonConfig.a.o = "";

        // 按渠道名设置配置
        if("".equalsIgnoreCase("")){
            CommonConfig.a.w="";
            CommonConfig.a.x = "";
            CommonConfig.a.y = "";
            CommonConfig.a.z = "";
            CommonConfig.a.A = "";
            CommonConfig.a.B = "";
            CommonConfig.a.C = "";
        }

        if("vivo".equalsIgnoreCase("")){
            CommonConfig.a.w="";
            CommonConfig.a.x = "";
            CommonConfig.a.y = "";
            CommonConfig.a.z = "";
            CommonConfig.a.A = "";
            CommonConfig.a.B = "";
            CommonConfig.a.C = "";
        }

        if("OPPO".equalsIgnoreCase("")){
            CommonConfig.a.w="";
            CommonConfig.a.x = "";
            CommonConfig.a.y = "";
            CommonConfig.a.z = "";
            CommonConfig.a.A = "";
            CommonConfig.a.B = "";
            CommonConfig.a.C = "";
        }

        if("tencent".equalsIgnoreCase("")){
            CommonConfig.a.w="";
            CommonConfig.a.x = "";
            CommonConfig.a.y = "";
            CommonConfig.a.z = "";
            CommonConfig.a.A = "";
            CommonConfig.a.B = "";
            CommonConfig.a.C = "";
        }

        if("baidu".equalsIgnoreCase("")){
            CommonConfig.a.w="";
            CommonConfig.a.x = "";
            CommonConfig.a.y = "";
            CommonConfig.a.z = "";
            CommonConfig.a.A = "";
            CommonConfig.a.B = "";
            CommonConfig.a.C = "";
        }

        if("samsung".equalsIgnoreCase("")){
            CommonConfig.a.w="";
            CommonConfig.a.x = "";
            CommonConfig.a.y = "";
            CommonConfig.a.z = "";
            CommonConfig.a.A = "";
            CommonConfig.a.B = "";
            CommonConfig.a.C = "";
        }

        if("".equalsIgnoreCase("")){
            CommonConfig.a.w="";
            CommonConfig.a.x = "";
            CommonConfig.a.y = "";
            CommonConfig.a.z = "";
            CommonConfig.a.A = "";
            CommonConfig.a.B = "";
            CommonConfig.a.C = "";
        }

        CommonConfig.a.p = "";

        CommonConfig.a.q = "6766";

        CommonConfig.a.r = "";
        CommonConfig.a.s = "";
        CommonConfig.a.t = "";
        CommonConfig.a.u = "6769";
        CommonConfig.a.v = "6768";

        CommonConfig.a.N = 5;

        CommonConfig.a.M = new String[]{"",
                "",
                "",
                "",
                "",
                "",
                "",""};

        CommonConfig.a.O = false;
        CommonConfig.a.Q = true;
        CommonConfig.a.T = true;
        CommonConfig.a.U = false;
        CommonConfig.a.R = false;
        CommonConfig.a.S = false;

        CommonConfig.a.Y = "";

        CommonConfig.a.Z = "";

        // The Alipay settings follow the same pattern, except that a.a(...) is a method call
        // rather than a field write. It still runs before Common.a(this).
        AliPayCommonConfig.b="";
        AliPayCommonConfig.c="";
        AliPayCommonConfig.a.a("","");

        AliPayCommonConfig.a.i = 2.99;

        // Every configuration write above has already happened, so any of these settings this call
        // reads hold the values assigned here.
        Common.a(this);

        // Comes after Common.a, so the shared settings are already in place when the lifecycle
        // callbacks are set up.
        MTJActivityLifecycleCallbacks.init(this);

        //视频播放框架的初始化
        Vitamio.isInitialized(this);
    }
}
