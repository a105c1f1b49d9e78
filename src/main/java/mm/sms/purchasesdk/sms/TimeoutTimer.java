/*
 * Counts down in one-second sleeps on its own thread and reports a timeout code through the given
 * Message if the countdown reaches zero first. The static cancelled flag is shared with
 * SMSReceiver, which sets it to stop the countdown without a reply. Each new timer clears that
 * flag in its constructor.
 */
package mm.sms.purchasesdk.sms;

import android.os.Message;

import mm.sms.purchasesdk.PurchaseCode;
import mm.sms.purchasesdk.util.AppContext;
import mm.sms.purchasesdk.util.Logger;

public class TimeoutTimer extends Thread {
    private final String TAG = "Timer";
    private int secondsLeft;
    private static Boolean cancelled = false;

    private Message replyMessage;

    public TimeoutTimer(int seconds, Message message) {
        cancelled = false;
        this.secondsLeft = seconds;
        this.replyMessage = message;
    }

    public static void setCancelled(Boolean cancelled) {
        TimeoutTimer.cancelled = cancelled;
    }

    @Override
    public void run() {
        super.run();
        // An interrupt skips the decrement, so that second is waited again. For example, with
        // seconds 3 and no cancel, there are three sleeps, secondsLeft reaches 0 and the timeout
        // is sent. A cancel exits with secondsLeft above 0 and sends nothing.
        while (!cancelled && secondsLeft > 0) {
            SMSReceiver.finished = false;
            try {
                sleep(1 * 1000);
                secondsLeft--;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (secondsLeft == 0) {
            Logger.debug(TAG, "send message failed,is timeout ");
            // Set before sending, so SMSReceiver ignores any sent broadcast that arrives after the
            // timeout.
            SMSReceiver.finished = true;
            replyMessage.arg1 = getTimeoutCode();
            replyMessage.sendToTarget();
        }
    }

    private int getTimeoutCode() {
        int code = -1;
        switch (AppContext.billingMode) {
            case 0:
                code = PurchaseCode.INIT_TIMEOUT;
                break;
            case 2:
                code = PurchaseCode.ORDER_OK_TIMEOUT;
                break;
            default:
                break;
        }

        return code;
    }


}
