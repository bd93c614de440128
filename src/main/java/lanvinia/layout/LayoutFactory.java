package lanvinia.layout;

import java.util.HashMap;
import java.util.Map;

/**
 * Static factory to get a layout manager for a particular tag name.
 * 
 */
public class LayoutFactory {

  private static final Map<String, ComponentLayout> layoutManagers = new HashMap<String, ComponentLayout>();

  static {
    layoutManagers.put("cluster", new ClusterLayout());
    layoutManagers.put(ListLayout.TAG_NAME, new ListLayout());
    layoutManagers.put("container", new ContainerLayout());
    layoutManagers.put("checkbox-container", new CheckboxGroupLayout());
    layoutManagers.put("radiobutton-container",
      new RadioButtonGroupLayout());
    layoutManagers.put(HtmlLayout.TAG_NAME, new HtmlLayout());
    layoutManagers.put(HomePageNavigationLayout.TAG_NAME,
      new HomePageNavigationLayout());

    layoutManagers.put("field", new FieldLayout());
    layoutManagers.put("field-component",
      new FieldComponentLayout());
    layoutManagers.put(LinkLayout.TAG_NAME, new LinkLayout());
    layoutManagers.put("forward", new ForwardLayout());
    layoutManagers.put("content", new ContentLayout());
    layoutManagers.put("header", new HeaderLayout());
    layoutManagers.put(IteratorLayout.TAG_NAME, new IteratorLayout());
    layoutManagers.put("codetable", new CodeTableLayout());
    layoutManagers.put("nav-button",
      new NavigationButtonLayout());
    layoutManagers.put(NavigationLayout.TAG_NAME, new NavigationLayout());

    // These are elements specific to login.
    layoutManagers.put("login-factors", new LoginFactorsLayout());
    layoutManagers.put("login-factor", new LoginFactorLayout());
    layoutManagers.put("login", new LoginPanelLayout());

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
    return layoutManagers.get(name);
  }
}
