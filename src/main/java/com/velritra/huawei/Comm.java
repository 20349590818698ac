/*
 * Connects a Unity game to HMS sign-in, payment and certification, and to an ad-aggregation SDK,
 * through static methods that share static state. unityInit must run first: it stores the activity
 * and opens the payment SharedPreferences. It also restores any pending pay request id, chains HMS
 * connect, update check and login, and sets up ad callbacks. pay saves the request id and fee
 * before opening the payment dialog. That lets checkOrder and searchOrder later query an
 * interrupted order and deliver goods through a Unity message. The show methods store a KdTimer in
 * static fields, and the ad delegate later runs that timer's done callback.
 */
package com.velritra.huawei;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.common.handler.CheckUpdateHandler;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.game.GameLoginSignUtil;
import com.huawei.android.hms.agent.game.handler.GetCertificationInfoHandler;
import com.huawei.android.hms.agent.game.handler.GetCertificationIntentHandler;
import com.huawei.android.hms.agent.game.handler.ICheckLoginSignHandler;
import com.huawei.android.hms.agent.game.handler.LoginHandler;
import com.huawei.android.hms.agent.pay.PaySignUtil;
import com.huawei.android.hms.agent.pay.handler.GetOrderHandler;
import com.huawei.android.hms.agent.pay.handler.PayHandler;
import com.huawei.hms.support.api.entity.game.GameUserData;
import com.huawei.hms.support.api.entity.pay.OrderRequest;
import com.huawei.hms.support.api.entity.pay.PayReq;
import com.huawei.hms.support.api.game.CertificateIntentResult;
import com.huawei.hms.support.api.game.PlayerCertificationInfo;
import com.huawei.hms.support.api.pay.OrderResult;
import com.huawei.hms.support.api.pay.PayResultInfo;
import com.velritra.KdTimer;
import com.velritra.KdTool;
import com.velritra.MyCallback;
import com.telnodex.zyadaggregate.IZYAdAggregateDelegate;
import com.telnodex.zyadaggregate.ZYAGAdPlatformConfig;
import com.telnodex.zyadaggregate.ZYAdAggregate;
import com.telnodex.zyadaggregate.thirdparty.ZYAGInitializer;

import java.security.SecureRandom;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * 执行Unity层与java层的各种方法
 * 每个方法对应一个Unity层调用的C#方法
 * 不同版本各个方法会不同
 */
public class Comm {

	//广告计时器对象
	private static KdTimer interstitialKdTimer,bannerKdTimer,videoKdTimer;

	//华为支付订单的SharedPreferences
	private static SharedPreferences sp;
	//未校验支付的requestid在SharedPreferences中的key
	private static String UNCHECKPAYREQUESTID = "UN_CHECK_PAY_REQUEST_IDS";
	/**
	 * Key for the fee of the pending request, in the integer units passed to pay. It is stored
	 * beside the request id so searchOrder can report the same amount after a restart.
	 */
	private static String UNCHECKPAYREQUESTFEE = "UN_CHECK_PAY_REQUEST_FEE";
	//未校验支付的requestId
	static String unchecked_pay = null;

	/**
	 * Set only by unityInit. Every method that uses resources, the UI thread or alerts
	 * dereferences it, so unityInit must run before them.
	 */
	private static Activity mainActivity;
	
	/**
	 * app启动首先执行
	 * @param app
	 */
	public static final void appInit(Application app){
        // Sets up the HMS agent with the application before any activity exists; unityInit later
        // connects through the same agent.
        HMSAgent.init(app);
	}
	
	/**
	 * Always returns true; it takes no input and reads no state.
	 */
	public static final boolean isGoMain(){
		return true;
	}

	/**
	 * DP转像素
	 * @param dp
	 * @return
	 */
	public static int dpToPx(int dp)
	{
	    DisplayMetrics displayMetrics = mainActivity.getResources().getDisplayMetrics();
	    // Scales by the display density and rounds to the nearest pixel; for example, 50 dp at
	    // density 2.75 gives 137.5, which rounds to 138.
	    return Math.round(dp * (displayMetrics.density));
	}

	/**
	 * 设置banner广告所在位置
	 * @return
	 */
	private static FrameLayout.LayoutParams setBannerPo(){
		// If the orientation is neither portrait nor landscape, both branches are skipped and the
		// layout stays 0 by 0.
		int bannerW = 0, bannerH = 0;
		//按照竖屏的banner参数设置位置
		if(mainActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
			//竖屏
			Point outSize = new Point();
			mainActivity.getWindowManager().getDefaultDisplay().getSize(outSize);
			bannerW = outSize.x;
			// Portrait banners span the full display width at a 6.4:1 ratio; a 1080-pixel width
			// gives 168.75, and the cast truncates it to 168.
			bannerH = (int) (bannerW/6.4d);
		}else if(mainActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
			//横屏
			bannerW = dpToPx(320);
			// Landscape uses a fixed 320 by 50 dp size, converted through dpToPx, instead of the
			// screen width.
			bannerH = dpToPx(50);
		}
		// 定义android.widget.FrameLayout.LayoutParams布局参数
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(bannerW, bannerH);
		// 设置位置
		int banner_align = Gravity.TOP|Gravity.CENTER_HORIZONTAL;
		// A "banner_align" setting replaces the default top-centre gravity; its value is parsed as
		// an integer set of Gravity flags.
		if(KdTool.settings.containsKey("banner_align")){
			banner_align = Integer.parseInt(KdTool.settings.get("banner_align").toString());
		}
		params.gravity = banner_align;
        return params;
	}

	/**
	 * Unity层执行cpa_android到此的时候会执行
	 * @param activity
	 */
	public static final void unityInit(final Activity activity){
		// Stored first because setBannerPo, dpToPx and the callbacks below all read mainActivity.
		mainActivity = activity;
		sp = activity.getSharedPreferences("huawei_pay_order", Context.MODE_PRIVATE);
		// Restores a request id left by a pay call that never finished verification, so checkOrder
		// can query it in this session. An empty string, as written by clearUncheckedPay, counts
		// as nothing pending.
		unchecked_pay = sp.getString(UNCHECKPAYREQUESTID, null);
		//连接HMS
        HMSAgent.connect(activity, new ConnectHandler() {
            @Override
            public void onConnect(int rst) {
                // The connect result is only logged; the update check and login go ahead whatever
                // rst is.
                KdTool.logi("===> [HMS] connect end:" + rst);
                HMSAgent.checkUpdate(activity, new CheckUpdateHandler() {
                    @Override
                    public void onResult(int rst) {
					    // Login starts only after the update check answers, so the order is
					    // connect, update check, then sign-in.
					    KdTool.logi("===> [HMS] check app update rst:" + rst);
                        //自动登录华为账号
                        login();
                    }
                });
            }
        });

        //聚合广告SDK初始化
		ZYAdAggregate.instance().init(mainActivity,KdTool.settings.get("zyi_ad_key").toString());

        //注册平台，方便SDK统一管理
		ZYAGInitializer.registerPlatforms(mainActivity);

		// The delegate is assigned before refreshRemoteConfigs is called, so the config callbacks
		// are in place when the fetch reports back.
		ZYAdAggregate.instance().delegate = new IZYAdAggregateDelegate() {
			
			@Override
			public void onRefreshRemoteConfigSuccess() {
				// Ad slots are bound only once the remote config arrives. The slot names "banner",
				// "插屏" and "视频" must match the names used by the show and availability calls
				// below.
				KdTool.logi("====> ZY配置拉取成功");
				//绑定需要的广告类别
				ZYAGInitializer.initBanner("banner", mainActivity,setBannerPo());
				ZYAGInitializer.initInterstitial("插屏",mainActivity);
				ZYAGInitializer.initVideo("视频",mainActivity);
			}
			
			@Override
			//配置拉取失败回调
			public void onRefreshRemoteConfigFailed(String error) {
				// On failure no slot is bound; the error is only logged and no retry is made here.
				KdTool.logi("====> 聚合后台配置拉取失败:" + error);
			}
			//广告显示回调
			@Override
			public void onAdDisplay(ZYAGAdPlatformConfig config) {
				KdTool.logi("====> onAdDisplay:"+config.zoneId + "," + config.zoneName + "," + config.zoneType + "," + config.zonePosId);
				//插屏、banner是显示后回调
				if(config.zoneType .toString().equals("Interstitial") && interstitialKdTimer!=null){
					// Interstitials and banners count as finished once displayed, so this runs the
					// done callback of the timer stored by the latest show call.
					interstitialKdTimer.getDoneCallback().callback();

				}else if(config.zoneType .toString().equals("Banner") && bannerKdTimer!=null){
					bannerKdTimer.getDoneCallback().callback();
				}
				// Any displayed ad marks its type not ready under the lowercased zone type, e.g.
				// "Video" becomes "video", matching the type strings createTask accepts.
				KdTool.setReady(config.zoneType.toString().toLowerCase(), false);
			}
			
			//广告为请求的回调
			@Override
			public void onAdRequest(ZYAGAdPlatformConfig config) {
				KdTool.logi("====> onAdRequest:"+config.zoneId + "," + config.zoneName + "," + config.zoneType + "," + config.zonePosId);
			}
			
			//广告播放完成的回调(只针对视频)
			@Override
			public void onAdComplete(ZYAGAdPlatformConfig config) {
				KdTool.logi("====> onAdComplete:"+config.zoneId + "," + config.zoneName + "," + config.zoneType + "," + config.zonePosId);
				// Video is signalled here rather than in onAdDisplay, so the timer's done callback
				// runs only after playback completes.
				if(config.zoneType .toString().equals("Video") && videoKdTimer!=null){
					videoKdTimer.getDoneCallback().callback();
				}
			}
			
			//广告跳过的回调
			@Override
			public void onAdSkipped(ZYAGAdPlatformConfig config) {
				KdTool.logi("====> onAdSkipped:"+config.zoneId + "," + config.zoneName + "," + config.zoneType + "," + config.zonePosId);
				// A banner reported as skipped is hidden by its slot name.
				if(config.zoneType==ZYAdAggregate.ZoneType.Banner){
					ZYAGInitializer.hideBanner("banner");
				}
			}
			
			//广告加载成功的回调
			@Override
			public void onAdReceived(ZYAGAdPlatformConfig config) {
				KdTool.logi("====> onAdReceived:"+config.zoneId + "," + config.zoneName + "," + config.zoneType + "," + config.zonePosId);
				// A loaded ad sets readiness for its lowercased type to true; display and load
				// failure set it back to false.
				KdTool.setReady(config.zoneType.toString().toLowerCase(), true);
			}
			
			//广告点击的回调
			@Override
			public void onAdClick(ZYAGAdPlatformConfig config) {
				KdTool.logi("====> onAdClick:"+config.zoneId + "," + config.zoneName + "," + config.zoneType + "," + config.zonePosId);
			}
			
			//广告加载失败的回调
			@Override
			public void onFailToReceiveAd(ZYAGAdPlatformConfig config, ZYAdAggregate.ErrorType error) {
				KdTool.logi("====> onFailToReceiveAd:"+config.zoneId + "," + config.zoneName + "," + config.zoneType + "," + config.zonePosId);
				KdTool.setReady(config.zoneType.toString().toLowerCase(), false);
			}
		};
		//拉取云端配置
		ZYAGInitializer.refreshRemoteConfigs();
    }
	
	/**
	 * 退出游戏
	 */
	public static final void exit(){
		// Ends the process with status 0 without finishing the activity.
		System.exit(0);
	}
	
	/**
	 * 获取焦点处理，在onResume中自动被执行
	 * 该方法处理正常的hms流程必须被调用的方法
	 */
	public static final void onResume(Activity activity) {
		//显示浮标
		HMSAgent.Game.showFloatWindow(activity);
	}
	
	/**
	 * 在onDestrory中自动被执行
	 */
	public static final void onDestroy(Activity activity) {
	}

	
	/**
	 * 在onPause中自动被执行
	 * 该方法处理正常的hms流程必须被调用的方法
	 */
	public static final void onPause(Activity activity) {
		//隐藏浮标
		HMSAgent.Game.hideFloatWindow(activity);
	}

	/**
	 * Accepts its four arguments and does nothing with them.
	 */
	public static final void onShowKds(String AdsType, int stratageId, String AdsDes, String f) {
	}

	/**
	 * 清除未校验支付的记录
	 */
	private static void clearUncheckedPay(){
		// Resets the in-memory id and overwrites the stored one with an empty string rather than
		// removing the key; the stored fee stays in place.
		unchecked_pay = null;
        // commit writes synchronously, so the cleared state is on disk before the caller
        // continues.
        sp.edit().putString(UNCHECKPAYREQUESTID, "").commit();
	}
	/**
	 * 游戏内部点击购买调用的支付处理方法
	 */
	public static final void pay(String paraId, int fee, String goodTitle){
		// fee is in hundredths; 650 becomes 6.5, which createPayReq formats as "6.50".
		float money = fee/100f;

		// 创建一个支付请求对象
        final PayReq payReq = createPayReq(money,goodTitle);

        // 记录请求流水号，便于之后查询是否完成支付
        unchecked_pay = payReq.requestId;
        // The request id and fee are saved before the payment dialog opens. If the app dies
        // mid-payment, the next unityInit restores the id and checkOrder can query it.
        sp.edit().putString(UNCHECKPAYREQUESTID, unchecked_pay).putString(UNCHECKPAYREQUESTFEE, fee+"").commit();
        KdTool.logi("===> [HMS]pay order saved:"  + unchecked_pay);
        HMSAgent.Pay.pay(payReq, new PayHandler() {
            @Override
            public void onResult(int retCode, PayResultInfo payInfo) {
                if (retCode == 0 && payInfo != null) {
                    // Payment counts as successful only when retCode is 0, a result is present,
                    // and its signature verifies against the configured public pay key.
                    boolean rst = PaySignUtil.checkSign(payInfo, (String) KdTool.settings.get("huawei_key_pay_pub"));
                    KdTool.loge("===> [HMS]game pay: onResult: pay success and checksign=" + rst);
                    if (rst) {
                    	// Cleared before delivery so a later checkOrder cannot deliver the same
                    	// request again.
                    	clearUncheckedPay();
                        if(KdTool.settings.containsKey("buy_succ_object") && KdTool.settings.containsKey("buy_succ_fn")){
                            // Sends the original integer fee as a string, e.g. "650", to the Unity
                            // object and method named in settings. Without both settings the
                            // message is skipped, but the success alert still shows.
                            KdTool.unitySendMessage((String) KdTool.settings.get("buy_succ_object"), (String)KdTool.settings.get("buy_succ_fn"), fee+"");
                        }
						KdTool.alert(mainActivity,"支付成功!");
                        // 支付成功，发放商品
                        KdTool.logi("===> [HMS]支付成功并且验签成功，发放商品");
                    } else {
                        // 验签失败；
						KdTool.alert(mainActivity,"支付校验签名失败!");
                        // On a signature failure the pending id is kept, so checkOrder can query
                        // the order later.
                        KdTool.loge("===> [HMS]支付校验签名失败，重启游戏可查询订单状态");
                    }
                } else if (retCode == -1005
						|| retCode == 30002
						|| retCode == 30005) {
					// 当支付回调请求发生异常，调用getOrderDetail接口查询支付结果
					KdTool.alert(mainActivity, "支付失败." + "请稍后重启游戏查询。错误码:" + retCode);
					// These codes leave the outcome unknown, so the stored id is kept and the
					// order is queried at once.
					checkOrder();
				} else if (30000 == retCode) {
					// A cancel clears the pending id, so nothing is queried on restart.
					clearUncheckedPay();
                    KdTool.alert(mainActivity, "支付已取消.");
					// 支付返回取消
                } else {
                    // 判断错误码，根据业务作出相应处理..
                	clearUncheckedPay();
                    // Every other code also clears the pending id before the failure alert.
                    KdTool.loge("===> [HMS]支付失败！错误码:"+retCode);
                    KdTool.alert(mainActivity, "支付失败." + "错误码:" + retCode);
                }
            }
        });
	}

    /************************************************************* pay private *****************************************/
    /**
     * 封装支付请求
     */
    private static final PayReq createPayReq(float money,String goodTitle) {
        PayReq payReq = new PayReq();
        // The request id begins with a timestamp that runs down to milliseconds.
        DateFormat format = new SimpleDateFormat("yyyyMMddhhmmssSSS");
        // The remainder of a signed int lies in -99999..99999, so negating a negative value gives
        // 0..99999.
        int code = new SecureRandom().nextInt() % 100000;
        if (code < 0) {
            code = -code;
        }

        String requestId = format.format(new Date());
        // The random code is zero-padded to five digits, so 42 becomes "00042" appended to the
        // timestamp.
        requestId = String.format("%s%05d", requestId, code);

        // Formats to two decimals; 6.5 becomes "6.50".
        String totalAmount = String.format("%.2f", money);

        // 商品名称
        payReq.productName = goodTitle;
        // 商品描述
        payReq.productDesc = goodTitle+"说明";

        // 商户id
        payReq.merchantId = (String)KdTool.settings.get("huawei_cpid");
        // 应用id
        payReq.applicationID = (String)KdTool.settings.get("huawei_app_id");
        // 支付总金额，以元为单位
        payReq.amount = totalAmount;
        // 商户订单号
        payReq.requestId = requestId;
        // 国家码，根据国家选择
        payReq.country = "CN";
        // 货币，根据国家选择
        payReq.currency = "CNY";
        // 渠道号
        payReq.sdkChannel = 1;
        payReq.urlVer = "2";
        payReq.merchantName = (String)KdTool.settings.get("huawei_merchantName");

        //请按照getStringForSign(PayReq payReq)的逻辑赋值参数
        payReq.serviceCatalog = "X6";
        payReq.extReserved = "testOrderId";

        //用商户私钥对请求参数进行签名
        payReq.sign = PaySignUtil.rsaSign(PaySignUtil.getStringForSign(payReq),(String)KdTool.settings.get("huawei_key_pay_pri"));

        return payReq;
    }

    /************************************************************* pay private end *****************************************/

	/************************************************************* login and checklogin private *****************************************/

	/**
	 * 登录华为帐号的处理方法
	 */
	private static final void login(){
		KdTool.logi("===> [HMS]game login: begin");
        HMSAgent.Game.login(new LoginHandler() {
			@Override
			public void onResult(int retCode, GameUserData gameUserData) {
				// The float window is shown on every login result, success or failure.
				HMSAgent.Game.showFloatWindow(mainActivity);
				if (retCode == 0 && gameUserData != null) {
					KdTool.logi("===> [HMS]game login: onResult: retCode=" + retCode + "  user="
							+ gameUserData.getDisplayName() + "|" + gameUserData.getPlayerId()
							+ "|" + gameUserData.getIsAuth() + "|" + gameUserData.getPlayerLevel());
					// Only users whose getIsAuth equals 1 have their login signature checked with
					// the configured game keys; the result is only logged and does not block play.
					if (gameUserData.getIsAuth() == 1) {
						GameLoginSignUtil.checkLoginSign((String) KdTool.settings.get("huawei_app_id"), (String)KdTool.settings.get("huawei_cpid"), (String) KdTool.settings.get("huawei_key_game_pri"), (String) KdTool.settings.get("huawei_key_game_pub"), gameUserData, new ICheckLoginSignHandler() {
							@Override
							public void onCheckResult(String retCode, String resultDesc, boolean isCheckSuccess) {
								KdTool.logi("===> [HMS]game login check sign: onResult: retCode=" + retCode
										+ "  resultDesc=" + resultDesc + "  isCheckSuccess=" + isCheckSuccess);
							}
						});
					}
				} else {
					KdTool.logi("===> [HMS]game login: onResult: retCode=" + retCode);
				}
			}

			@Override
			public void onChange() {
				KdTool.logi("===> [HMS]game login: login changed!");
				// When the account changes, the whole login flow runs again with a new handler.
				Comm.login();
			}
		}, 1);
	}

	/**
	 * 游戏内手动查询未校验的支付
	 */
	public static final void checkOrder(){
    	KdTool.logi("===> checkOrder:" + unchecked_pay);

		// Nothing is queried when no id is pending, including the empty string stored after
		// clearing.
		if (unchecked_pay == null || unchecked_pay.equals("")) {
			return;
		}

		// searchOrder repeats its own null and empty check before building the signed query.
		searchOrder(unchecked_pay);
	}

	/**
	 * 根据订单号查询订单状态
	 * @param checkPayRequestId 订单号
	 */
	public static final void searchOrder(String checkPayRequestId) {
		// 构建请求参数实体
		OrderRequest req = new OrderRequest();

    	KdTool.logi("===> searchOrder:" + checkPayRequestId);
		if (checkPayRequestId == null || checkPayRequestId.equals("")) {
			return;
		}

		// 请求Id
		req.setRequestId(checkPayRequestId);

		// 请求时间，毫秒时间戳
		req.setTime(String.valueOf(System.currentTimeMillis()));
		// 密钥类型
		req.setKeyType("1");
		// 商户ID
		req.setMerchantId((String) KdTool.settings.get("huawei_cpid"));

		//用商户私钥对请求参数进行签名
		req.sign = PaySignUtil.rsaSign(PaySignUtil.getStringForSign(req),(String)KdTool.settings.get("huawei_key_pay_pri"));
		//调用getOrderDetail查询订单是否支付
		HMSAgent.Pay.getOrderDetail(req, new GetOrderHandler() {
			@Override
			public void onResult(int returnCode, OrderResult checkPayResult) {
				// A missing result, or one whose own code differs from the callback code, is
				// treated as order not found, and the pending id is kept for a later check.
				if (checkPayResult == null || checkPayResult.getReturnCode() != returnCode) {
					// 没有查询到订单信息
					KdTool.alert(mainActivity, "支付失败." + "请稍后重启游戏查询。错误码:" + returnCode);
					return;
				}

				if (returnCode == 0) {
					// Falls back to "0" if no fee was saved; the value is read here because the
					// Unity message below needs it.
					String fee = sp.getString(UNCHECKPAYREQUESTFEE,"0");
					clearUncheckedPay();
					// The pending record has already been cleared, whether or not this signature
					// check passes.
					boolean rst = PaySignUtil.checkSign(checkPayResult, (String) KdTool.settings.get("huawei_key_pay_pub"));
					if (rst) {
						KdTool.logi("===> [HMS]支付成功，发放商品");
						if(KdTool.settings.containsKey("buy_succ_object") && KdTool.settings.containsKey("buy_succ_fn")){
							// Unlike in pay, the delivery alert here shows only when both Unity
							// settings exist.
							KdTool.unitySendMessage((String) KdTool.settings.get("buy_succ_object"), (String)KdTool.settings.get("buy_succ_fn"), fee);
							KdTool.alert(mainActivity, "未到账商品已成功发放");
						}
						// 支付成功，发放商品
					} else {
						// 验签失败；
						KdTool.logi("===> [HMS]验证签名失败，支付失败");
					}
				} else if (returnCode == 30012
						|| returnCode == 30013) {
					// These codes, and 30005 below, keep the pending id so a restart can query
					// again.
					KdTool.alert(mainActivity, "支付失败." + "请稍后重启游戏查询。错误码:" + returnCode);
				} else if (returnCode == 30005) {
					KdTool.alert(mainActivity, "因网络问题支付失败." + "请稍后重启游戏查询。错误码:" + returnCode);
					//网络异常，稍后重试
				} else {
					// Any other code drops the pending id.
					clearUncheckedPay();
					KdTool.alert(mainActivity, "支付失败." + "错误码:" + returnCode);
					//其他错误，联系客服处理
				}
			}
		});
	}

	/************************************************************* checklogin private end *****************************************/


    /************************************************************* certification *****************************************/

	public static final void getCertificationInfo() {
		HMSAgent.Game.getCertificationInfo(new GetCertificationInfoHandler() {
			@Override
			public void onResult(int resultCode, PlayerCertificationInfo info) {
				// A non-zero result or missing info ends with a log line only; no branch passes
				// anything back to the caller.
				if (resultCode != 0 || info == null) {
					KdTool.logi("===> [HMS]getPlayerCertificationIntent resultCode:" + resultCode);
					return;
				}

				// The status code inside the info is checked separately from the callback's result
				// code.
				int retCode = info.getStatus().getStatusCode();
				if (retCode == 0) {
					KdTool.logi("===> [HMS]is CertificateAdult:" + info.hasAdault());
				} else {
					KdTool.logi("===> [HMS]getPlayerCertificationInfo result:" + retCode);
				}
			}
		});
	}

	/**
	 * Fetches the certification intent and, when both codes are zero, launches it from the main
	 * activity with request code 1000, so its result returns to that activity's onActivityResult.
	 */
	public static final void getCtfIntentByAgent() {
		HMSAgent.Game.getCertificationIntent(new GetCertificationIntentHandler() {
			@Override
			public void onResult(int resultCode, CertificateIntentResult ciResult) {
				if (resultCode != 0 || ciResult == null) {
					KdTool.logi("===> [HMS]getPlayerCertificationIntent resultCode:" + resultCode);
					return;
				}

				int retCode = ciResult.getStatus().getStatusCode();
				if (retCode == 0) {
					KdTool.logi("===> [HMS]GetCtfIntent success, Start intent");
					Intent intent = ciResult.getCertificationIntent();
					mainActivity.startActivityForResult(intent, 1000);
				} else {
					KdTool.logi("===> [HMS]getPlayerCertificationIntent onResult:" + retCode);
				}
			}
		});
	}

    /************************************************************* certification end *****************************************/

	/**
	 * 返回java层执行Unity层cpa_android时用来初始化广告的方法
	 * 此方法可以不实现,当然你也可以在此方法绑定所有广告类别
	 * @param type
	 */
	public static final void initAD(final String type){
		
	}

	/**
	 * Unity层调用的执行显示广告方法cpa_android
	 * 根据广告类型创建需要执行的任务对象
	 * @param adType
	 * @param kdTimer
	 * @param kdConf
	 * @return
	 */
	public static final MyCallback createTask(String adType,final KdTimer kdTimer,HashMap kdConf){
		// An unknown type leaves this null, and the null is returned after logging, so callers
		// must handle a null task.
		MyCallback task = null;
		//广告加载由广告平台自动控制
		if(adType.equals("interstitial")){
			// Each task only captures the timer; the ad is shown when the caller invokes callback.
			task = new MyCallback() {
				@Override
				public void callback() {
				Comm.showInterstitialAd(kdTimer);
				}
			};
		}//加载banner广告的
		else if(adType.equals("banner")){
			task = new MyCallback() {
				@Override
				public void callback() {
					Comm.showBanner(kdTimer);
				}
			};
		}//加载视频广告的
		else if(adType.equals("video")){
			task = new MyCallback() {
				@Override
				public void callback() {
					Comm.showVideo(kdTimer);
				}
			};
		}
		else
		{
			KdTool.loge("===> [ERR!!!!!!]kdInitsPara ERROR!");
		}
		return task;
	}

	/**
	 * banner显示
	 * @param kdTimer
	 */
	public static final void showBanner(KdTimer kdTimer){
		// Stored before the UI-thread show, so onAdDisplay can finish this timer when the banner
		// appears.
		bannerKdTimer = kdTimer;
        mainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ZYAGInitializer.showBanner("banner");
			}
		});
	}
	/**
	 * 执行展示插屏广告
	 */
	public static void showInterstitialAd(KdTimer kdTimer) {
		// The timer is stored before the availability check, so it replaces the previous one even
		// when no ad is shown.
		interstitialKdTimer = kdTimer;
		boolean flag = ZYAGInitializer.isInterstitialAvailable("插屏");
		// When no interstitial is available, nothing is shown and no callback runs from here.
		if (flag) {
			//需要在UI线程中运行
            mainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ZYAGInitializer.showInterstitial("插屏");
                }
            });
		} 
	}
	
	/**
	 * 展示奖励视频
	 * @param kdTimer
	 */
	public static final void showVideo(KdTimer kdTimer){
		// As with interstitials, the timer is stored first; onAdComplete reads it when playback
		// finishes.
		videoKdTimer = kdTimer;
		boolean flag = ZYAGInitializer.isVideoAvailable("视频");
			// The show call is posted with runOnUiThread so it runs on the UI thread.
			if(flag){
                mainActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ZYAGInitializer.showVideo("视频");
                    }
                });
			} 
	}
}
