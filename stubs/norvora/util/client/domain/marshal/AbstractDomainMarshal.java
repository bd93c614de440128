// Stand-in for the norvora framework: the base of a domain's marshal, which turns submitted form items into the value sent on.
package norvora.util.client.domain.marshal;

import java.util.Map;

import norvora.util.client.model.FormItem;
import norvora.util.common.path.Path;
import norvora.util.common.plugin.AbstractPlugIn;

public abstract class AbstractDomainMarshal extends AbstractPlugIn {

  public abstract String assemble(Map<Path, FormItem> items) throws MarshalException;

  public abstract String get(Object object, Path path) throws MarshalException;
}
