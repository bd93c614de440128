// Stand-in for the norvora framework: a component holding child components.
package norvora.util.client.model;

import java.util.List;

public interface Container extends Component, Iterable<Component> {

  List<Component> getComponents();
}
