package cn.egame.terminal.miniapay;

import android.app.Activity;

/**
 * Stand-in for the Telecom billing SDK, which is not served. It bills nothing: an order ends
 * unpaid unless a test has called setPaid(true).
 */
public class EgamePay
{
  /** The failure an unpaid order gets: the user's billing account could not be had. */
  public static final int UNPAID = -104;
  private static boolean paid = false;

  public static void setPaid(boolean value)
  {
    paid = value;
  }

  public static void pay(Activity activity, String paycode, EgameFeeListener listener)
  {
    if (paid) {
      listener.feeOk(paycode);
    } else {
      listener.feeFail(UNPAID);
    }
  }
}
