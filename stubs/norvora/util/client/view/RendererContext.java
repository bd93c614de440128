// Stand-in for the norvora framework: the context a renderer renders in.
package norvora.util.client.view;

import java.util.Locale;

import norvora.util.client.ClientException;
import norvora.util.client.model.Component;
import norvora.util.client.model.Field;
import norvora.util.common.domain.Domain;
import norvora.util.common.domain.DomainException;
import norvora.util.common.path.DataAccessException;
import norvora.util.common.path.DataAccessor;
import norvora.util.common.plugin.PlugInException;

import org.w3c.dom.DocumentFragment;

public interface RendererContext {

  DataAccessor getDataAccessor();

  void render(Component component, DocumentFragment target, RendererContract contract)
      throws ClientException, DataAccessException, PlugInException;

  String getStyle(String styleName);

  Domain getDomain(String domainName) throws DomainException;

  String addFormItem(Field field, String label, String extendedPath);

  String addFormItem(Field field, String label, String extendedPath, boolean mandatory);

  String getFormItemInitialValue(Field field, boolean b, String x) throws DataAccessException;

  String getApplicationResourceURI(String resourceName, Locale locale);

  String getApplicationResourceURI(String template, String properties, Locale locale)
      throws ClientException, DataAccessException;

  void includeScripts(String mimeType, String[] scripts);

  void includeScriptURIs(String mimeType, String[] uris);

  void includeScriptsFor(String[] widgetTypes);
}
