// Stand-in for the norvora framework: the generated wrapper of the server call CWSecurityHelper.getUserType.
package norvora.interfaces.CWSecurityHelperPkg;

import standin.ServerCall;

public class CWSecurityHelper_getUserType_TH extends ServerCall {

  public CWSecurityHelper_getUserType_TH() {
    super("CWSecurityHelper", "getUserType");
  }
}
