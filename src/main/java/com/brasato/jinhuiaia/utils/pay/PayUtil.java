/*
 * Starts a payment through WeChat or Alipay from a server-issued pay string and reports the
 * outcome to the app as an ordered broadcast. One shared instance works on a static context set by
 * getInstance. That context is cleared once a WeChat request is sent, a parse fails or an Alipay
 * result is handled, so getInstance must be called again before each payment. The Alipay path runs
 * its blocking call on a new thread and passes the result map back through mHandler, which shows a
 * toast and broadcasts success or error.
 */
package com.brasato.jinhuiaia.utils.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.brasato.jinhuiaia.cache.AppCache;
import com.brasato.jinhuiaia.view.Toast2;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayUtil {
    private static PayUtil payUtil;
    private static Context context;
    private static final int SDK_PAY_FLAG = 1;

    private String money;

    /**
     * Created without a Looper argument, so it is bound to the thread that first built the
     * instance through getInstance, and Alipay results are handled there rather than on the worker
     * thread.
     */
    private Handler mHandler = new Handler(){
        @Override
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // The context may already have been cleared, and then no toast or
                        // broadcast is sent.
                        if (null != context) {
                            Toast2.Companion.makeLongText(context, "支付成功");
                            Intent intent = new Intent(AppCache.Companion.getWx_appok());
                            context.sendOrderedBroadcast(intent, null);
                            context=null;
                        }
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        if (null != context) {
                            Toast2.Companion.makeText(context,"支付取消");
                            Intent intent = new Intent(AppCache.Companion.getWx_app_error());
                            context.sendOrderedBroadcast(intent, null);
                            context=null;
                        }
                    }
                    break;
                }
                default:
                    Intent intent = new Intent(AppCache.Companion.getWx_app_error());
                    context.sendOrderedBroadcast(intent, null);
                    break;
            }
        }
    };



    /**
     * Each call replaces the shared context even when the instance already exists; the instance
     * itself is created only on the first call.
     */
    public static PayUtil getInstance(Context context1) {
        context = context1;
        if (payUtil == null) {
            payUtil = new PayUtil();
        }
        return payUtil;
    }

    public void pay(String pay_str, boolean isWx) {
        // A null or empty string returns without any broadcast and leaves the context in place.
        if (TextUtils.isEmpty(pay_str)) {
            return;
        }
        if (isWx) {
            Appparam appparam = new Gson().fromJson(pay_str, Appparam.class);
            payWX(appparam);
        } else {
            payZFB(pay_str);
        }
    }
    /**
     * Expects a JSON object holding the WeChat fields under "Appparam" or the Alipay order under
     * "pay_string"; bad JSON or a missing key lands in the catch block, which sends the error
     * broadcast.
     */
    public void pay(String pay_str, boolean isWx,String money) {
        this.money=money;
        try {
            JSONObject jsonObject=new JSONObject(pay_str);
            if (isWx) {
                Appparam appparam = new Gson().fromJson(jsonObject.getString("Appparam"), Appparam.class);
                payWX(appparam);
            } else {
                payZFB(jsonObject.getString("pay_string"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (null != context) {
                context.sendOrderedBroadcast(new Intent(AppCache.Companion.getWx_app_error()), null);
                context=null;
            }
        }
    }

    private void payWX(Appparam appparam) {
        if(null != context){
            IWXAPI api = WXAPIFactory.createWXAPI(context, null);
            // Registers with the app id kept in AppCache, while the request's own appId comes from
            // the server parameters.
            api.registerApp(AppCache.Companion.getWx_appid());
            PayReq req = new PayReq();
            req.appId = appparam.getAppid();
            req.partnerId = appparam.getPartnerid();
            req.prepayId = appparam.getPrepayid();
            req.packageValue=appparam.getPackage();
            req.nonceStr = appparam.getNoncestr();
            req.timeStamp = String.valueOf(appparam.getTimestamp());
            req.sign = appparam.getSign();
            if (!api.sendReq(req)) {
                // No WeChat to take the request: the order stays unpaid.
                context.sendOrderedBroadcast(new Intent(AppCache.Companion.getWx_app_error()), null);
            }
            // Cleared whether or not sendReq succeeded.
            context=null;
        }
    }

    /*
     * 支付宝支付业务
     */
    private void payZFB(final String orderInfo) {

        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                if (null != context) {
                    // The context must be an Activity here, or the cast throws on the worker
                    // thread; payV2 blocks until the user finishes paying, which is why it runs
                    // off the calling thread.
                    PayTask alipay = new PayTask((Activity) context);
                    Map<String, String> result = alipay.payV2(orderInfo, true);
                    Log.i("msp", result.toString());
                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                }
            }
        };
        new Thread(payRunnable).start();
    }

}
