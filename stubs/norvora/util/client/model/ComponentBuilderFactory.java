// Stand-in for the norvora framework: makes the component builders.
package norvora.util.client.model;

public final class ComponentBuilderFactory {

  /** The style of a cluster, a container whose children are laid out in columns. */
  public static final String CLUSTER_STYLE = "cluster";

  /** The style of a list, a container whose children repeat per data row. */
  public static final String LIST_STYLE = "list";

  private ComponentBuilderFactory() {
  }

  public static FieldBuilder createFieldBuilder() {
    return new FieldBuilder();
  }

  public static ContainerBuilder createClusterBuilder() {
    return new ContainerBuilder(CLUSTER_STYLE);
  }

  public static ComponentBuilder createComponentBuilder() {
    return new ComponentBuilder(new BasicComponent());
  }

  public static ContainerBuilder createContainerBuilder() {
    return new ContainerBuilder(null);
  }

  public static ContainerBuilder createListBuilder() {
    return new ContainerBuilder(LIST_STYLE);
  }
}
