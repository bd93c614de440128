// Stand-in for the norvora framework: an application's view configuration: mode, banner menus, landing page and logo.
package norvora.util.client.tab;

import java.util.HashMap;
import java.util.Map;

public class ApplicationViewConfig {

  private final String mode;
  private final BannerMenuItem landingPage;
  private final String logo;
  private final String logoAltText;
  private final String logoRequired;
  private final Map<String, BannerMenu> bannerMenus = new HashMap<>();

  public ApplicationViewConfig(final String mode, final BannerMenuItem landingPage,
      final String logo, final String logoAltText, final String logoRequired) {
    this.mode = mode;
    this.landingPage = landingPage;
    this.logo = logo;
    this.logoAltText = logoAltText;
    this.logoRequired = logoRequired;
  }

  public String getMode() {
    return mode;
  }

  public BannerMenu getBannerMenu(final String menuType) {
    return bannerMenus.get(menuType);
  }

  public void putBannerMenu(final String menuType, final BannerMenu menu) {
    bannerMenus.put(menuType, menu);
  }

  public BannerMenuItem getLandingPage() {
    return landingPage;
  }

  public String getLogoRequired() {
    return logoRequired;
  }

  public String getLogo() {
    return logo;
  }

  public String getLogoAltText() {
    return logoAltText;
  }
}
