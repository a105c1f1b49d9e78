package mm.sms.purchasesdk;

/**
 * The texts of one PurchaseCode entry: the message shown to the user and its longer form.
 */
class CodeInfo
{
  String message;
  String detail;

  CodeInfo(String message, String detail)
  {
    this.message = message;
    this.detail = detail;
  }
}
