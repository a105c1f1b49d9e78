/*
 * Reports an SMS send timeout to the payment listener when a what-0 message arrives and the shared
 * SMSInfo has not yet recorded a send result.
 */
package com.velvovio.unicomminismspay;

import android.os.Handler;
import android.os.Message;

/**
 * @ClassName SmsTimeoutHandler 发送短信超时的处理
 */
final class SmsTimeoutHandler extends Handler {

    /** 发送结果广播类 */
    private final SMSInfo smsInfo;

    SmsTimeoutHandler(SMSInfo smsBroadcast) {
        super();
        smsInfo = smsBroadcast;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Only code 0 is acted on, and msg.obj must then hold the UnicomPayListener or the cast
        // fails.
        switch (msg.what) {
        case 0:
            // 发送结果广播也在本线程处理, 已收到结果则不再报超时
            if (smsInfo.received) {
                break;
            }
            UnicomPayListener listener = (UnicomPayListener) msg.obj;
            // 通知游戏反馈超时
            listener.onPaymentResponse(UnicomVariables.ERROR_4, UnicomVariables.TIME_OUT_ERROR_4);
            break;
        default:
            break;
        }
    }
}
