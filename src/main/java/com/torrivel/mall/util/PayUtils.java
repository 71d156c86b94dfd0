/*
 * Starts Alipay and WeChat payments and reports Alipay outcomes over EventBus. alipay runs the
 * blocking PayTask call on a new thread and passes the raw result string to the shared static
 * Handler. The Handler parses the string with PayResult and posts SUCCESS, WAIT or FAIL. wechatPay
 * calls initWx while isInited is false, then fills a PayReq from the server's WxConfigResp and
 * sends it through iwxapi.
 */
package com.torrivel.mall.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.torrivel.mall.Constants;
import com.torrivel.mall.Events;
import com.torrivel.mall.data.model.WxConfigResp;
import com.torrivel.mall.pay.PayResult;

import de.greenrobot.event.EventBus;

public class PayUtils {

  /**
   * Message.what tag linking the payment thread's message to the Handler branch that parses it.
   */
  private static final int ALIPAY = 1;
  private static boolean isInited = false;
  public static IWXAPI iwxapi; // 微信API

  /**
   * Built without an explicit Looper, so it runs on the thread whose Looper was current when this
   * class loaded, not on the payment thread.
   */
  private static Handler mHandler = new Handler() {
    @Override public void handleMessage(Message msg) {
      switch (msg.what) {
        case ALIPAY:
          PayResult payResult = new PayResult((String) msg.obj);
          payResult.getResult();
          String resultStatus = payResult.getResultStatus();
          // 判断resultStatus 为9000则代表支付成功
          if (TextUtils.equals(resultStatus, "9000")) {
            EventBus.getDefault().post(Events.PayEvent.SUCCESS);
          } else if (TextUtils.equals(resultStatus, "8000")) {
            // 支付结果确认中
            EventBus.getDefault().post(Events.PayEvent.WAIT);
          } else {
            // Any status other than the two above is reported as failure.
            EventBus.getDefault().post(Events.PayEvent.FAIL);
          }
          break;
      }
    }
  };

  /**
   * 发起支付宝支付
   */
  public static void alipay(Activity activity, final String payInfo) {
    Runnable payRunnable = new Runnable() {
      @Override public void run() {
        PayTask alipay = new PayTask(activity);
        // Blocks until the Alipay flow finishes, which is why it runs on its own thread.
        String result = alipay.pay(payInfo, true);
        Message msg = mHandler.obtainMessage();
        msg.what = ALIPAY;
        msg.obj = result;
        mHandler.sendMessage(msg);
      }
    };
    Thread payThread = new Thread(payRunnable);
    payThread.start();
  }

  /**
   * 发起微信支付
   */
  public static void wechatPay(Activity activity, WxConfigResp config) {
    if (!isInited) {
      initWx(activity);
    }
    PayReq req = new PayReq();
    try {
      req.appId = config.getAppid();
      req.partnerId = config.getPartnerid();
      req.prepayId = config.getPrepayid();
      // Fixed value, unlike the other fields, which all come from config.
      req.packageValue = "Sign=WXPay";
      req.nonceStr = config.getNoncestr();
      req.timeStamp = config.getTimestamp();
      req.sign = config.getSign();
      iwxapi.sendReq(req);
    } catch (Exception e) {
      e.printStackTrace();
      Toast.makeText(activity, "参数错误：" + e.getMessage(), Toast.LENGTH_SHORT).show();
    }
  }

  private static void initWx(Context context) {
    iwxapi = WXAPIFactory.createWXAPI(context, Constants.WXAPP_ID, false);
    iwxapi.registerApp(Constants.WXAPP_ID);
  }
}
