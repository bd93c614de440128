// Stand-in for the norvora framework: the plain component that the builders make.
package norvora.util.client.model;

class BasicComponent implements Component {

  String title;
  String description;
  String helpText;
  String id;
  String name;
  String style;
  Object userObject;
  final ComponentParameters parameters = new ComponentParameters();

  public ComponentParameters getParameters() {
    return parameters;
  }

  public String getTitle() {
    return title;
  }

  public String getDescription() {
    return description;
  }

  public String getHelpText() {
    return helpText;
  }

  public String getID() {
    return id;
  }

  public String getName() {
    return name;
  }

  public String getStyle() {
    return style;
  }

  public Object getUserObject() {
    return userObject;
  }
}
