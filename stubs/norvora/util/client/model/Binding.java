// Stand-in for the norvora framework: the data paths a field reads from and writes to.
package norvora.util.client.model;

import norvora.util.common.path.Path;

public interface Binding {

  Path getSourcePath();

  Path getTargetPath();
}
