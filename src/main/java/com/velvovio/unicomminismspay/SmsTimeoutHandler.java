package com.velvovio.unicomminismspay;

import android.os.Handler;
import android.os.Message;

/**
 * @ClassName SmsTimeoutHandler 发送短信超时的处理
 */
final class SmsTimeoutHandler extends Handler {

    SmsTimeoutHandler(SMSInfo smsBroadcast) {
        super();

    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
        case 0:
            UnicomPayListener listener = (UnicomPayListener) msg.obj;
            // 通知游戏反馈超时
            listener.onPaymentResponse(UnicomVariables.ERROR_4, UnicomVariables.TIME_OUT_ERROR_4);
            break;
        default:
            break;
        }
    }
}
