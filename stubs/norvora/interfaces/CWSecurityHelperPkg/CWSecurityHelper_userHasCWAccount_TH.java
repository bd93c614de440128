// Stand-in for the norvora framework: the generated wrapper of the server call CWSecurityHelper.userHasCWAccount.
package norvora.interfaces.CWSecurityHelperPkg;

import standin.ServerCall;

public class CWSecurityHelper_userHasCWAccount_TH extends ServerCall {

  public CWSecurityHelper_userHasCWAccount_TH() {
    super("CWSecurityHelper", "userHasCWAccount");
  }
}
