// Stand-in for the norvora framework: a component bound to data through a domain.
package norvora.util.client.model;

import norvora.util.common.domain.Domain;

public interface Field extends Component {

  Binding getBinding();

  Domain getDomain();
}
