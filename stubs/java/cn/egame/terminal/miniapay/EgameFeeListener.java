package cn.egame.terminal.miniapay;

/**
 * Stand-in for the Telecom billing SDK's result listener, which is not served.
 */
public interface EgameFeeListener
{
  void feeOk(String orderId);

  void feeFail(int errorCode);
}
