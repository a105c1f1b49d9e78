/*
 * Sends a billing SMS to the configured address and starts the timer that bounds the wait for its
 * result. The sent-status broadcast reaches SMSReceiver through sendAction. replyMessage is handed
 * only to the TimeoutTimer, so the receiver's Message has to be registered separately through
 * SMSReceiver.setHandler.
 */
package mm.sms.purchasesdk.sms;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Message;
import android.telephony.gsm.SmsManager;

import mm.sms.purchasesdk.util.AppContext;
import mm.sms.purchasesdk.util.Logger;

public class SmsSender {
    private String TAG = "SMSManager";

    public void sendMessage(String message, Message replyMessage) {
        String address = AppContext.getSmsAddress();
        Logger.debug(TAG, "send message address:" + address);
        Logger.debug(TAG, "send message:" + message);

        SmsManager smsmanager = SmsManager.getDefault();
        try {

            // The two intents differ by action, so the two PendingIntents created with request
            // code 0 stay distinct rather than resolving to one shared PendingIntent.
            Intent sentIntent = new Intent(SMSReceiver.sendAction);
            Intent deliverIntent = new Intent(SMSReceiver.deliveredAction);
            PendingIntent pendingSentIntent = PendingIntent.getBroadcast(AppContext.getContext()
                    .getApplicationContext(), 0, sentIntent, 0);
            PendingIntent pendingDeliverIntent = PendingIntent.getBroadcast(AppContext.getContext()
                    .getApplicationContext(), 0, deliverIntent, 0);
            smsmanager.sendTextMessage(address, null, message,
                    pendingSentIntent, pendingDeliverIntent);
            // The timer starts only after sendTextMessage returns. If sending throws, no timer
            // runs and no timeout is reported.
            TimeoutTimer timeoutTimer = new TimeoutTimer(AppContext.getSmsTimeout(), replyMessage);
            timeoutTimer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
