/*
 * Turns VerifyProductRun's codes into actions on the thread it was created on. Code 0 sends the
 * billing SMS and saves the pass flag, codes 1 and 2 report ERROR_11 and ERROR_10, and other codes
 * are ignored.
 */
package com.velvovio.unicomminismspay;

import android.os.Handler;
import android.os.Message;

/**
 * @ClassName VerifyResultHandler
 * 鉴权结果处理模块
 */
final class VerifyResultHandler extends Handler {

    private VerifyProductRun verifyRun;

    VerifyResultHandler(VerifyProductRun purchaseRun) {
        super();
        verifyRun = purchaseRun;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        if(msg.what == 0)
        {
            //sdk可以用，发送短信
            SMSInfo sms= new SMSInfo();
            sms.sendSMS(verifyRun.context, verifyRun.params, verifyRun.listener);
            // The saved flag lets UnicomPayment send directly, without verification, while the
            // stored day stays within seven days.
            ResourceTool.setIntShareData(verifyRun.context,"sdk_available_flag", UnicomVariables.SUCCESS);
            return;
        }
        if(msg.what == 1)
        {
            verifyRun.listener.onPaymentResponse(UnicomVariables.ERROR_11, UnicomVariables.PRODUCT_ERROR_11);
            return;
        }
        if(msg.what == 2)
        {
            verifyRun.listener.onPaymentResponse(UnicomVariables.ERROR_10, UnicomVariables.HTTP_ERROR_10);
            return;
        }
    }
}
