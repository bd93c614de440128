// Stand-in for the norvora framework: builds a component.
package norvora.util.client.model;

public class ComponentBuilder {

  final BasicComponent component;

  ComponentBuilder(final BasicComponent component) {
    this.component = component;
  }

  public void setTitle(final String title) {
    component.title = title;
  }

  public void setDescription(final String description) {
    component.description = description;
  }

  public void setHelpText(final String helpText) {
    component.helpText = helpText;
  }

  public void setID(final String id) {
    component.id = id;
  }

  public void setName(final String name) {
    component.name = name;
  }

  public void setParameter(final String name, final String value) {
    component.parameters.put(name, value);
  }

  public void setStyle(final String style) {
    component.style = style;
  }

  public void setUserObject(final Object userObject) {
    component.userObject = userObject;
  }

  public Component getComponent() {
    return component;
  }
}
