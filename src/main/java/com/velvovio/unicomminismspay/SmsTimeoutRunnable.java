/*
 * Waits 15 seconds on its own thread. If SMSInfo still shows no send result after the wait, it
 * unregisters the SMSInfo receiver and posts a what-0 message carrying the listener to SMSInfo's
 * handler, so the timeout is reported on that handler's thread.
 */
package com.velvovio.unicomminismspay;

import android.content.Context;
import android.os.Message;

/**
 * @ClassName SmsTimeoutRunnable 发送短信的超时计时线程
 */
final class SmsTimeoutRunnable implements Runnable {
    /** 发送结果广播类 */
    private SMSInfo smsInfo;
    /** activiy */
    private final Context context;
    /** 支付结果监听器 */
    private final UnicomPayListener listener;

    /**
     * 构造函数
     * @param smsBroadcast
     * @param activity
     * @param l
     */
    SmsTimeoutRunnable(SMSInfo smsBroadcast, Context activity, UnicomPayListener l) {
        smsInfo = smsBroadcast;
        context = activity;
        listener = l;
    }

    @Override
    public final void run() {
        try {
            // An interrupt cuts the wait short and is only logged, so the timeout check below runs
            // early.
            Thread.sleep(15000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        if (!smsInfo.received) {
            try {
                if (smsInfo.receiver != null) {
                    // Failures here, such as a receiver that was already removed, are logged and
                    // ignored so that the timeout message is still posted.
                    context.unregisterReceiver(smsInfo.receiver);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            Message msg = new Message();
            msg.what = 0;
            msg.obj = listener;
            smsInfo.handler.sendMessage(msg);
        }
    }
}
