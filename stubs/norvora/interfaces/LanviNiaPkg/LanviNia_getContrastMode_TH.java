// Stand-in for the norvora framework: the generated wrapper of the server call LanviNia.getContrastMode.
package norvora.interfaces.LanviNiaPkg;

import standin.ServerCall;

public class LanviNia_getContrastMode_TH extends ServerCall {

  public LanviNia_getContrastMode_TH() {
    super("LanviNia", "getContrastMode");
  }
}
