// Stand-in for the norvora framework: a component of a page's client model.
package norvora.util.client.model;

public interface Component {

  ComponentParameters getParameters();

  String getTitle();

  String getDescription();

  String getHelpText();

  String getID();

  String getName();

  /** The style's name, which the renderer registry maps to a renderer. */
  String getStyle();

  Object getUserObject();
}
