// Stand-in for the norvora framework: the generated wrapper of the server call LanviNia.processContrastMode.
package norvora.interfaces.LanviNiaPkg;

import standin.ServerCall;

public class LanviNia_processContrastMode_TH extends ServerCall {

  public LanviNia_processContrastMode_TH() {
    super("LanviNia", "processContrastMode");
  }
}
