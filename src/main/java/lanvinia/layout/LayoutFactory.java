package lanvinia.layout;

import java.util.HashMap;
import java.util.Map;

/**
 * Static factory to get a layout manager for a particular tag name.
 * 
 */
public class LayoutFactory {

  /**
   * There is one shared layout instance per tag, built once when the class loads and reused for
   * every page. Any state kept in a layout's fields is therefore shared across renders.
   */
  private static final Map<String, ComponentLayout> layoutManagers = new HashMap<String, ComponentLayout>();

  static {
    // Keys are the TAG_NAME constants. A second put with the same tag would replace the earlier
    // layout.
    layoutManagers.put(ClusterLayout.TAG_NAME, new ClusterLayout());
    layoutManagers.put(ListLayout.TAG_NAME, new ListLayout());
    layoutManagers.put(ContainerLayout.TAG_NAME, new ContainerLayout());
    layoutManagers.put(CheckboxGroupLayout.TAG_NAME, new CheckboxGroupLayout());
    layoutManagers.put(RadioButtonGroupLayout.TAG_NAME,
      new RadioButtonGroupLayout());
    layoutManagers.put(HtmlLayout.TAG_NAME, new HtmlLayout());
    layoutManagers.put(HomePageNavigationLayout.TAG_NAME,
      new HomePageNavigationLayout());

    layoutManagers.put(FieldLayout.TAG_NAME, new FieldLayout());
    layoutManagers.put(FieldComponentLayout.TAG_NAME,
      new FieldComponentLayout());
    layoutManagers.put(LinkLayout.TAG_NAME, new LinkLayout());
    layoutManagers.put(ForwardLayout.TAG_NAME, new ForwardLayout());
    layoutManagers.put(ContentLayout.TAG_NAME, new ContentLayout());
    layoutManagers.put(HeaderLayout.TAG_NAME, new HeaderLayout());
    layoutManagers.put(IteratorLayout.TAG_NAME, new IteratorLayout());
    layoutManagers.put(CodeTableLayout.TAG_NAME, new CodeTableLayout());
    layoutManagers.put(NavigationButtonLayout.TAG_NAME,
      new NavigationButtonLayout());
    layoutManagers.put(NavigationLayout.TAG_NAME, new NavigationLayout());

    // These are elements specific to login.
    layoutManagers.put(LoginFactorsLayout.TAG_NAME, new LoginFactorsLayout());
    layoutManagers.put(LoginFactorLayout.TAG_NAME, new LoginFactorLayout());
    layoutManagers.put(LoginPanelLayout.TAG_NAME, new LoginPanelLayout());

  }

  /**
   * Returns a component layout manager for the given page element name. If one
   * is not found then null is returned.
   * 
   * @param name The page element name.
   * 
   * @return The component layout manager.
   */
  public static ComponentLayout getComponentLayout(String name) {
    // The map is only written in the static block. An unknown or null name returns null, so
    // callers must handle a missing layout.
    return layoutManagers.get(name);
  }
}
