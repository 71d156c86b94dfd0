package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for Alipay's payment SDK (a billing service, not rebuilt): pay answers unpaid (6001,
 * cancelled by the user) unless a test has called setPaidForTest(true).
 */
public class PayTask {

    private static volatile boolean sPaid;

    public PayTask(Activity activity) {
    }

    public String pay(String payInfo, boolean showLoading) {
        if (sPaid) {
            return "resultStatus={9000};memo={};result={" + payInfo + "&success=\"true\"}";
        }
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }

    /**
     * Only for a test's own call: makes pay report paid (true) or unpaid (false).
     */
    public static void setPaidForTest(boolean paid) {
        sPaid = paid;
    }
}
