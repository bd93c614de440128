// Stand-in for the norvora framework: a banner menu: its title, main page and items.
package norvora.util.client.tab;

import java.util.ArrayList;

public class BannerMenu {

  private final String title;
  private final String pageId;
  private final ArrayList<BannerMenuItem> menuItems = new ArrayList<>();

  public BannerMenu(final String title, final String pageId) {
    this.title = title;
    this.pageId = pageId;
  }

  public String getTitle() {
    return title;
  }

  public String getPageId() {
    return pageId;
  }

  public ArrayList<BannerMenuItem> getMenuItems() {
    return menuItems;
  }
}
