// Stand-in for the norvora framework: an item of a banner menu, or an application's landing page.
package norvora.util.client.tab;

import java.util.Map;

public class BannerMenuItem {

  private final String title;
  private final String icon;
  private final String text;
  private final String pageId;
  private final String openAs;
  private final String hiddenType;
  private final Map<String, String> parameters;

  public BannerMenuItem(final String title, final String icon, final String text,
      final String pageId, final String openAs, final String hiddenType,
      final Map<String, String> parameters) {
    this.title = title;
    this.icon = icon;
    this.text = text;
    this.pageId = pageId;
    this.openAs = openAs;
    this.hiddenType = hiddenType;
    this.parameters = parameters;
  }

  public String getTitle() {
    return title;
  }

  public String getIcon() {
    return icon;
  }

  public String getText() {
    return text;
  }

  public String getPageId() {
    return pageId;
  }

  public String getOpenAs() {
    return openAs;
  }

  public String getHiddenType() {
    return hiddenType;
  }

  public Map<String, String> getParameters() {
    return parameters;
  }
}
