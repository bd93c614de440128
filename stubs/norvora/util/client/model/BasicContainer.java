// Stand-in for the norvora framework: the plain container that the container builders make.
package norvora.util.client.model;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class BasicContainer extends BasicComponent implements Container {

  final List<Component> components = new ArrayList<>();

  public List<Component> getComponents() {
    return components;
  }

  public Iterator<Component> iterator() {
    return components.iterator();
  }
}
