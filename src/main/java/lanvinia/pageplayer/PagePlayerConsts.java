package lanvinia.pageplayer;

/**
 * The page player's page URLs.
 */
public abstract class PagePlayerConsts {

  /** The page that plays a page definition. */
  public static final String PlayerPageName = "PlayerPage.do";

  /** The page that resolves a page name to the page to show. */
  public static final String ResolvePageName = "ResolvePage.do";
}
