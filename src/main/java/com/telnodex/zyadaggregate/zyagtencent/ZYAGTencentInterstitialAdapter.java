/*
 * Drives an ad SDK's UnifiedInterstitialAD through reflection, in the same way as the banner
 * adapter in this package. initReflect caches classes and members in statics. loadAd creates the
 * ad with a proxy listener and calls loadAD, and showAd and unload call show, close and destroy on
 * it. The proxy's invoke keeps the ready flag in step with the SDK callbacks, and isAdAvailable
 * returns that flag. initReflect must have run before loadAd.
 */
package com.telnodex.zyadaggregate.zyagtencent;

import android.app.Activity;

import com.telnodex.zyadaggregate.ZYAGAdPlatformInterstitialAdapter;
import com.telnodex.zyadaggregate.ZYAdAggregate;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class ZYAGTencentInterstitialAdapter extends ZYAGAdPlatformInterstitialAdapter implements InvocationHandler {

    //classLoader
    private static ClassLoader classLoader = null;
    /**
     * Shared by every instance and set only by initReflect; a null entry that loadAd checks turns
     * any load into a DexLoadError.
     */
    private static Class interstitialADClass = null, interstitialADListenerClass = null;
    private static Method loadADMethod = null, showMethod = null, closeMethod = null, destroyMethod = null, getErrorMsgMethod = null;
    private static Constructor interstitialADClassConstructor;
    private static Class adErrorClass;
    //变量
    private Object interstitial;
    /**
     * True from onADReceive until onNoAD, onADClosed, unload or the next loadAd.
     */
    private boolean ready;
    /**
     * A missing class returns early and leaves every member null. A missing method is logged, and
     * the lookups after it stay null.
     */
    public static void initReflect(ClassLoader cl){
        classLoader = cl;
        try {
            interstitialADClass = classLoader.loadClass("com.qq.e.ads.interstitial2.UnifiedInterstitialAD");
            interstitialADListenerClass = classLoader.loadClass("com.qq.e.ads.interstitial2.UnifiedInterstitialADListener");
            adErrorClass = classLoader.loadClass("com.qq.e.comm.util.AdError");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return;
        }
        try {
            interstitialADClassConstructor = interstitialADClass.getConstructor(Activity.class, String.class, String.class, interstitialADListenerClass);
            loadADMethod = interstitialADClass.getMethod("loadAD");
            showMethod = interstitialADClass.getMethod("show");
            closeMethod = interstitialADClass.getMethod("close");
            destroyMethod = interstitialADClass.getMethod("destroy");
            getErrorMsgMethod = adErrorClass.getMethod("getErrorMsg");
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadAd() {
        // Reset before the checks, so isAdAvailable is false from the start of any load until a
        // new onADReceive.
        ready = false;
        if (getConfig() == null || getConfig().appId == null || getConfig().appId.isEmpty() || getConfig().zoneId == null || getConfig().zoneId.isEmpty()) {
            getDelegate().onFailToReceiveAd(this, ZYAdAggregate.ErrorType.AdZoneIdEmpty);
            return;
        }
        // Checks the cached reflection results; a null one ends the load with DexLoadError before
        // any SDK object is made.
        if(interstitialADListenerClass == null || interstitialADClass == null || interstitialADClassConstructor == null || loadADMethod == null || showMethod == null || closeMethod == null || destroyMethod == null){
            getDelegate().onFailToReceiveAd(this, ZYAdAggregate.ErrorType.DexLoadError);
            return;
        }
        try {
            // Each interstitial gets its own proxy bound to this adapter, so SDK callbacks reach
            // this instance's ready flag and delegate.
            Object listener = Proxy.newProxyInstance(classLoader, new Class[]{interstitialADListenerClass}, this);
            interstitial = interstitialADClassConstructor.newInstance(getContainerActivity(), getConfig().appId, getConfig().zoneId, listener);
            loadADMethod.invoke(interstitial);
        }catch (Exception e) {
            // A constructor or loadAD failure is reported as DexLoadError; ready stays false from
            // the reset above.
            e.printStackTrace();
            getDelegate().onFailToReceiveAd(this, ZYAdAggregate.ErrorType.DexLoadError);
        }
    }

    @Override
    public void showAd() {
        // Does nothing before a load has created the ad object or after unload. Reflection errors
        // are only logged and never reach the delegate.
        if (interstitial != null) {
            try {
                showMethod.invoke(interstitial);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean isAdAvailable() {
        return ready;
    }

    @Override
    public void unload() {
        // close is called before destroy; if close throws, the catch skips destroy, but
        // interstitial is still cleared below.
        ready = false;
        if (interstitial != null) {
            try {
                closeMethod.invoke(interstitial);
                destroyMethod.invoke(interstitial);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
            interstitial = null;
        }
    }

    /**
     * Handles every listener call made on the proxy. onADOpened, onADExposure and
     * onADLeftApplication are matched but change nothing, and null is returned for every call.
     */
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        if (method.getName().equals("onADReceive")) {
            ready = true;
            getDelegate().onReceiveAd(this);
        } else if (method.getName().equals("onNoAD")) {
            ready = false;
            // args[0] is the SDK error object; its text goes to the delegate with
            // PlatformAdFailed.
            String errorMsg = (String) getErrorMsgMethod.invoke(args[0]);
            getDelegate().onFailToReceiveAd(this, ZYAdAggregate.ErrorType.PlatformAdFailed, errorMsg);
        } else if (method.getName().equals("onADOpened")) {
        } else if (method.getName().equals("onADExposure")) {
        } else if (method.getName().equals("onADClicked")) {
            getDelegate().onClicked(this);
        } else if (method.getName().equals("onADLeftApplication")) {
        } else if (method.getName().equals("onADClosed")) {
            // A close completes the ad and clears ready, so another loadAd is needed before
            // showing again.
            ready = false;
            getDelegate().onComplete(this);
        }
        return null;
    }
}
