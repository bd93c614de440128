// Stand-in for the norvora framework: the generated wrapper of the server call Triage.getAllProvidersOfServices.
package norvora.interfaces.TriagePkg;

import standin.ServerCall;

public class Triage_getAllProvidersOfServices_TH extends ServerCall {

  public Triage_getAllProvidersOfServices_TH() {
    super("Triage", "getAllProvidersOfServices");
  }
}
