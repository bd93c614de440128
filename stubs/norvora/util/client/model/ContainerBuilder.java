// Stand-in for the norvora framework: builds a container.
package norvora.util.client.model;

public class ContainerBuilder extends ComponentBuilder {

  ContainerBuilder(final String style) {
    super(new BasicContainer());
    component.style = style;
  }

  public void add(final Component child) {
    ((BasicContainer) component).components.add(child);
  }
}
