package lanvinia.renderer.builder;

/**
 * An action button of a control pane.
 */
public class ControlPaneAction {

  /** Button label */
  private final String label;

  /** Whether the action closes the pane */
  private final boolean close;

  /**
   * Creates an action that runs no script of its own.
   *
   * @param label the button label
   * @param close whether pressing it closes the pane
   */
  public ControlPaneAction(final String label, final boolean close) {
    this.label = label;
    this.close = close;
  }

  /**
   * @return the script run on click; none for this action
   */
  public String getOnClick() {
    // Always null; the label and close flag are all this action carries.
    return null;
  }

  /**
   * @return whether pressing the button closes the pane
   */
  public boolean isClose() {
    return close;
  }

  /**
   * @return the button label
   */
  public String getLabel() {
    return label;
  }
}
