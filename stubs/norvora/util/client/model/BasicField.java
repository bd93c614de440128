// Stand-in for the norvora framework: the plain field that the field builder makes.
package norvora.util.client.model;

import norvora.util.common.domain.Domain;
import norvora.util.common.path.Path;

class BasicField extends BasicComponent implements Field, Binding {

  Domain domain;
  Path sourcePath;
  Path targetPath;

  public Binding getBinding() {
    return this;
  }

  public Domain getDomain() {
    return domain;
  }

  public Path getSourcePath() {
    return sourcePath;
  }

  public Path getTargetPath() {
    return targetPath;
  }
}
