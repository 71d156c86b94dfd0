package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;

/**
 * Stand-in for the WeChat SDK (a billing service, not rebuilt): the API it makes takes the pay
 * request, keeps it for a test to read, and pays nothing; no answer ever comes back.
 */
public class WXAPIFactory {

    /** The request last sent; not a WeChat call, for tests. */
    public static volatile PayReq lastRequest;

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return true;
            }

            @Override
            public boolean sendReq(PayReq req) {
                lastRequest = req;
                return true;
            }
        };
    }
}
