package lanvinia.renderer.builder;

/**
 * An item of a title pane's action menu.
 */
public class TitlePaneAction {

  /** Item title */
  private final String title;

  /** Script run on click */
  private final String onClick;

  /** Whether the item can be chosen */
  private final boolean enabled;

  /**
   * @param title the item title
   * @param onClick the script run on click
   * @param enabled whether the item can be chosen
   */
  public TitlePaneAction(final String title, final String onClick,
      final boolean enabled) {
    // Values are kept as given for the life of the action, with no checks, so a null title or
    // script stays null.
    this.title = title;
    this.onClick = onClick;
    this.enabled = enabled;
  }

  /**
   * @return the script run on click
   */
  public String getOnClick() {
    return onClick;
  }

  /**
   * @return whether the item can be chosen
   */
  public boolean isEnabled() {
    return enabled;
  }

  /**
   * @return the item title
   */
  public String getTitle() {
    return title;
  }
}
