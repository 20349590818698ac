/*
 * Drives an ad SDK's UnifiedBannerView purely through reflection. initReflect takes the class
 * loader holding the SDK and caches its classes, constructor and methods in static fields shared
 * by all instances. loadAd checks the appId and zoneId config and that cache, builds the view with
 * a dynamic proxy as its listener, calls setRefresh and starts the load. The proxy sends listener
 * calls to invoke, which maps them to delegate callbacks. If initReflect has not run first, loadAd
 * reports DexLoadError.
 */
package com.telnodex.zyadaggregate.zyagtencent;

import android.app.Activity;
import android.view.View;

import com.telnodex.zyadaggregate.ZYAGAdPlatformBannerAdapter;
import com.telnodex.zyadaggregate.ZYAdAggregate;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class ZYAGTencentBannerAdapter extends ZYAGAdPlatformBannerAdapter implements InvocationHandler {

    //classLoader
    private static ClassLoader classLoader = null;
    /**
     * Static cache filled only by initReflect; any entry left null makes loadAd fail with
     * DexLoadError.
     */
    private static Class bannerClass = null, bannerListenerClass = null;
    private static Constructor bannerClassConstructor;
    private static Method setRefreshMethod, loadAdMethod, destroyMethod, getErrorMsgMethod;
    private static Class adErrorClass;

    /**
     * If a class is missing, the method returns before resolving members, so the constructor and
     * methods stay null. A missing method is logged, and the lookups after it in the same try are
     * skipped.
     */
    public static void initReflect(ClassLoader cl) {
        classLoader = cl;
        try {
            bannerClass = classLoader.loadClass("com.qq.e.ads.banner2.UnifiedBannerView");
            bannerListenerClass = classLoader.loadClass("com.qq.e.ads.banner2.UnifiedBannerADListener");
            adErrorClass = classLoader.loadClass("com.qq.e.comm.util.AdError");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return;
        }
        try {
            // Arguments are the activity, appId, zoneId and listener, in the order loadAd passes
            // them.
            bannerClassConstructor = bannerClass.getConstructor(Activity.class, String.class, String.class, bannerListenerClass);
            setRefreshMethod = bannerClass.getMethod("setRefresh", int.class);
            loadAdMethod = bannerClass.getMethod("loadAD");
            destroyMethod = bannerClass.getMethod("destroy");
            getErrorMsgMethod = adErrorClass.getMethod("getErrorMsg");
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }


    //变量
    private Object banner;
    //是否支持自动刷新的关闭
    @Override
    public boolean autoRefreshStoppable() {
        //如果你的平台不支持自动刷新，可以在这里直接返回true
        return true;
    }
    //平台支持的最小自动刷新时间间隔（单位秒），在平台配置界面将不可配置间隔小于此值
    @Override
    public float minAutoRefreshInterval() {
        //如果你的平台不支持自动刷新，可以在这里直接返回Float.MIN_NORMAL
        return 30;
    }

    @Override
    public void loadAd() {
        // A banner already built by an earlier call is kept, and this call does nothing.
        if (bannerView != null) return;

        // Both appId and zoneId must be non-empty; either missing ends the load with
        // AdZoneIdEmpty.
        if (getConfig() == null || getConfig().appId == null || getConfig().appId.isEmpty() || getConfig().zoneId == null || getConfig().zoneId.isEmpty()){
            getDelegate().onFailToReceiveAd(this, ZYAdAggregate.ErrorType.AdZoneIdEmpty);
            return;
        }

        if(bannerListenerClass == null || bannerClass == null || bannerClassConstructor == null || setRefreshMethod == null || loadAdMethod == null || destroyMethod == null || getErrorMsgMethod == null){
            getDelegate().onFailToReceiveAd(this, ZYAdAggregate.ErrorType.DexLoadError);
            return;
        }

        try {
            // The proxy implements the SDK listener interface, which this class cannot name at
            // compile time; every call on it lands in invoke below.
            Object listener = Proxy.newProxyInstance(classLoader, new Class[]{bannerListenerClass}, this);
            banner = bannerClassConstructor.newInstance(getContainerActivity(), getConfig().appId, getConfig().zoneId, listener);
            setRefreshMethod.invoke(banner, 0);
            loadAdMethod.invoke(banner);
        }catch (Exception e) {
            e.printStackTrace();
            getDelegate().onFailToReceiveAd(this, ZYAdAggregate.ErrorType.DexLoadError);
            return;
        }
        // The SDK object is itself a View, so it is used directly as bannerView with no wrapper
        // layout.
        bannerView = (View) banner;
    }

    @Override
    public void unload() {
        if (banner != null) {
            try {
                destroyMethod.invoke(banner);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Clearing bannerView lets the next loadAd pass its early-return check and build a new
        // view.
        bannerView = null;
    }


    /**
     * Receives every listener method by name; only the four matched here reach the delegate,
     * others are ignored, and null is returned in all cases.
     */
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {

        if (method.getName().equals("onNoAD")) {
            // args[0] is the SDK error object, and its message is read through the cached
            // getErrorMsg method.
            String errorMsg = (String) getErrorMsgMethod.invoke(args[0]);
            getDelegate().onFailToReceiveAd(this, ZYAdAggregate.ErrorType.PlatformAdFailed, errorMsg);
        } else if (method.getName().equals("onADReceive")) {
            getDelegate().onReceiveAd(this);
            bannerView.setVisibility(View.VISIBLE);
        } else if (method.getName().equals("onADClosed")) {
            getDelegate().onSkipped(this);
        } else if (method.getName().equals("onADClicked")) {
            getDelegate().onClicked(this);
        }
        return null;
    }
}
