// Stand-in for the norvora framework: a plug-in's checked exception.
package norvora.util.common.plugin;

import norvora.util.common.JDEException;

public class PlugInException extends JDEException {

  private static final long serialVersionUID = 1L;

  public PlugInException(final int messageId, final String[] args) {
    super(messageId, args);
  }

  public PlugInException(final int messageId, final Throwable cause, final String[] args) {
    super(messageId, cause, args);
  }
}
