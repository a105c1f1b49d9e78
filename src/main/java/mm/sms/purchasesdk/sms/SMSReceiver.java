/*
 * Turns the sent-status broadcast of a billing SMS into a result code for the waiting caller.
 * SmsSender sends the SMS with a PendingIntent for sendAction and starts a TimeoutTimer. On
 * success or generic failure, this receiver cancels that timer and sends the Message registered
 * through setHandler, with arg1 chosen from AppContext.billingMode. The static finished flag is
 * set by the timer when it expires, and it turns later broadcasts into no-ops.
 */
package mm.sms.purchasesdk.sms;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.telephony.SmsManager;

import mm.sms.purchasesdk.PurchaseCode;
import mm.sms.purchasesdk.util.AppContext;
import mm.sms.purchasesdk.util.Logger;
import mm.sms.purchasesdk.fingerprint.IdentifyApp;

public class SMSReceiver extends BroadcastReceiver {

    private final String TAG = "SMSReceiver";

    public static String sendAction = "aspire.iap.SMS_SEND_ACTIOIN";
    public static String deliveredAction = "aspire.iap.SMS_DELIVERED_ACTION";

    /**
     * Shared by all receiver instances. setHandler must be called before the sent broadcast
     * arrives, because the reply is sent through this Message.
     */
    private static Message replyMessage;

    public static void setHandler(Message message) {
        SMSReceiver.replyMessage = message;
    }

    public static Boolean finished = false;

    @Override
    public void onReceive(Context context, Intent intent) {

        Logger.debug(TAG, "is receiver finished：" + SMSReceiver.finished);
        if (SMSReceiver.finished) {
            return;
        }

        if (intent.getAction().equals(sendAction)) {
            try {
                // getResultCode() is the result the platform attaches to the sent PendingIntent.
                // Other codes, such as no service or radio off, fall to default: nothing is sent
                // here, and the timer is left to report a timeout.
                switch (getResultCode()) {
                case Activity.RESULT_OK:
                    TimeoutTimer.setCancelled(true);
                    if (AppContext.shouldSaveSms()) {
                        IdentifyApp.saveSMS(AppContext.getAppId(),
                                AppContext.getAppKey(), AppContext.getSecurity(), AppContext.getSmsContent(),
                                AppContext.getTerminalId());
                    }
                    replyMessage.arg1 = getSuccessCode();
                    replyMessage.sendToTarget();
                    break;
                case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                    TimeoutTimer.setCancelled(true);
                    replyMessage.arg1 = getFailureCode();
                    replyMessage.sendToTarget();
                    break;
                default:
                    break;
                }
            } catch (Exception e) {
                e.getStackTrace();
            }
        }
    }

    /**
     * Uses the same billingMode mapping as getFailureCode and TimeoutTimer.getTimeoutCode: only
     * modes 0 and 2 have codes, and any other mode sends -1 in arg1.
     */
    private int getSuccessCode() {
        int code = -1;
        switch (AppContext.billingMode) {
            case 0:
                code = PurchaseCode.INIT_OK;
                break;
            case 2:
                code = PurchaseCode.ORDER_OK;
                break;
            default:
                break;
        }

        return code;
    }

    private int getFailureCode() {
        int code = -1;
        switch (AppContext.billingMode) {
            case 0:
                code = PurchaseCode.INIT_SMS_ERR;
                break;
            case 2:
                code = PurchaseCode.BILL_SMS_ERR;
                break;
            default:
                break;
        }

        return code;
    }
}
