// Stand-in for the norvora framework: the generated wrapper of the server call TriageConfig.getBasicGoogleMap.
package norvora.interfaces.TriageConfigPkg;

import standin.ServerCall;

public class TriageConfig_getBasicGoogleMap_TH extends ServerCall {

  public TriageConfig_getBasicGoogleMap_TH() {
    super("TriageConfig", "getBasicGoogleMap");
  }
}
