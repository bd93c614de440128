// Stand-in for the norvora framework: builds a field.
package norvora.util.client.model;

import norvora.util.common.domain.Domain;
import norvora.util.common.path.DefaultPath;
import norvora.util.common.path.Path;

public class FieldBuilder extends ComponentBuilder {

  FieldBuilder() {
    super(new BasicField());
  }

  private BasicField field() {
    return (BasicField) component;
  }

  /** Takes the settings of the source component, and its binding and domain if it is a field. */
  public void copy(final Component source) {
    component.title = source.getTitle();
    component.description = source.getDescription();
    component.helpText = source.getHelpText();
    component.id = source.getID();
    component.name = source.getName();
    component.style = source.getStyle();
    component.userObject = source.getUserObject();
    component.parameters.putAll(source.getParameters());
    if (source instanceof Field) {
      final Field from = (Field) source;
      field().domain = from.getDomain();
      field().sourcePath = from.getBinding().getSourcePath();
      field().targetPath = from.getBinding().getTargetPath();
    }
  }

  public void setDomain(final Domain domain) {
    field().domain = domain;
  }

  public void setSourcePath(final Path path) {
    field().sourcePath = path;
  }

  public void setSourcePath(final String[] path) {
    field().sourcePath = new DefaultPath(path);
  }

  public void setTargetPath(final Path path) {
    field().targetPath = path;
  }

  public void setTargetPath(final String path) {
    field().targetPath = new DefaultPath(path);
  }
}
