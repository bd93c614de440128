package lanvinia.renderer;

import norvora.ieg.player.PlayerUtils;
import norvora.util.client.ClientException;
import norvora.util.client.model.Component;
import norvora.util.client.path.util.ClientPaths;
import norvora.util.client.view.AbstractComponentRenderer;
import norvora.util.client.view.RendererContext;
import norvora.util.client.view.RendererContract;
import norvora.util.common.path.DataAccessException;
import norvora.util.common.path.Path;
import norvora.util.common.plugin.PlugInException;
import norvora.util.common.util.CodeItem;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Attr;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Renderer for rendering language selection panel. Reads data about the
 * supported languages from context and renders the content inside language
 * container.
 */
public class LanguageSelectionRenderer extends AbstractComponentRenderer {

  // ___________________________________________________________________________
  // Paths used to extract results from context
  private static final Path PATH_DECLARE_SI = ClientPaths.BOPI_DECLARE_PATH
      .extendPath("GET_RESULTS/norvora/LanviNiaLocale/listLocales");

  private static final Path PATH_CALL_SI = ClientPaths.BOPI_CALL_PATH
      .extendPath("GET_RESULTS");

  private static final Path PATH_SI_DISPLAY_NAME = ClientPaths.BOPI_PATH
      .extendPath("GET_RESULTS/result$dtlsList$displayName");

  private static final Path PATH_SI_IMAGE = ClientPaths.BOPI_PATH
      .extendPath("GET_RESULTS/result$dtlsList$dtls$imageID");

  private static final Path PATH_SI_LOCALE = ClientPaths.BOPI_PATH
      .extendPath("GET_RESULTS/result$dtlsList$dtls$localeCode");

  
  // ___________________________________________________________________________
  /**
   * {@inheritDoc}
   * <p>
   * Renders the language list label and the list of supported languages.
   * 
   * </br></br>
   * 
   * # The list of languages is extracted from associated service interface
   * (norvora/LanviNiaLocale/listLocales).</br></br>
   * # The list of languages is built as anchor enclosed in a div with id.
   * language-image.</br>
   */
  public void render(final Component component, final DocumentFragment fragment,
      final RendererContext context, final RendererContract contract)
      throws ClientException, DataAccessException, PlugInException {

    // Declares and then calls the listLocales service. The GET_RESULTS lists read below come from
    // this call.
    context.getDataAccessor().execute(PATH_DECLARE_SI);
    context.getDataAccessor().execute(PATH_CALL_SI);

    final List<LanguageDetails> activeLanguages = getActiveLanguages(context);

    renderLanguages(component, activeLanguages, fragment, context);
  }

  // __________________________________________________________________________
  /**
   * Method returns the list of active Languages.
   * 
   * @param context
   * 
   * @return A list of active languages.
   * @throws DataAccessException
   */
  private List<LanguageDetails> getActiveLanguages(final RendererContext context)
      throws DataAccessException {

    final List<LanguageDetails> languages = new ArrayList<>();

    final List<String> displayNames = context.getDataAccessor().getList(
        PATH_SI_DISPLAY_NAME);

    final List<String> images = context.getDataAccessor().getList(
        PATH_SI_IMAGE);

    final List<Object> locales = context.getDataAccessor().getRawList(
        PATH_SI_LOCALE);

    // The three result lists are parallel, and entry i of each describes one language. images and
    // locales must be at least as long as displayNames, or get(i) throws
    // IndexOutOfBoundsException.
    for (int i = 0; i < displayNames.size(); i++) {
      final LanguageDetails languageDtls = new LanguageDetails();
      languageDtls.displayName = displayNames.get(i);
      languageDtls.imageID = images.get(i);
      // Raw entries are cast to CodeItem, and any other type throws ClassCastException.
      languageDtls.locale = (CodeItem) locales.get(i);
      languages.add(languageDtls);
    }
    return languages;
  }

  // __________________________________________________________________________
  /**
   * Method renders the list of languages supported.
   * 
   * @param Component
   * @param fragment
   * @param languages
   * @param context
   * 
   * @throws ClientException
   * @throws DataAccessException
   */
  private void renderLanguages(final Component component,
      final List<LanguageDetails> languages, final DocumentFragment fragment,
      final RendererContext context) throws ClientException,
      DataAccessException {

    // Render only if more than one language is configured
    if (languages == null || languages.size() <= 1) {
      // Render a language blank (so that the language selection
      // part is hidden in the package)
      Element languageBar = fragment.getOwnerDocument().createElement("div");
      // A null list or one with zero or one language renders only this empty placeholder div, so
      // no choice is offered.
      languageBar.setAttribute("class", "language-bar-blank");
      languageBar.setAttribute("id", "language-bar-blank");
      fragment.appendChild(languageBar);
      return;
    }

    // Create a language bar div to hold all the languages
    Element languageBar = fragment.getOwnerDocument().createElement("div");
    // The real bar uses a different class and id from the placeholder.
    languageBar.setAttribute("class", "language-bar bhv-local-nav");
    languageBar.setAttribute("id", "language-bar");
    fragment.appendChild(languageBar);

    // Create a language title div to hold all language title
    final Element languageTitle = fragment.getOwnerDocument().createElement(
        "div");
    languageTitle.setAttribute("class", "language-title");
    languageTitle.setAttribute("id", "language-title");

    // The bar's label is the component title.
    final String title = component.getTitle();
    final Node htmlTextNode = fragment.getOwnerDocument().createTextNode(title);

    languageTitle.appendChild(htmlTextNode);

    languageBar.appendChild(languageTitle);

    // Create language list that contains all supported language.
    // A language is rendered as an image containing anchor
    if (languages != null && languages.size() > 1) {
      Element languageImage = null;
      Element languageText = null;
      Element htmlAnchor = null;
      Element languageAnchor = null;
      Element imgHtml;
      Node textNode;

      // Render the language list of supported languages
      for (int i = 0; i < languages.size(); i++) {
        languageImage = fragment.getOwnerDocument().createElement("div");
        languageImage.setAttribute("class", "language-image");
        // Ids are numbered from 1, so the first language gets language-image1 and language-text1.
        languageImage.setAttribute("id", "language-image" + (i + 1));

        htmlAnchor = fragment.getOwnerDocument().createElement("a");
        // The image link and the text link both point at the locale setter URI for the language's
        // code.
        htmlAnchor.setAttribute("href", PlayerUtils.getLocaleSetterURI(context,
            languages.get(i).locale.getCode()));

        imgHtml = fragment.getOwnerDocument().createElement("img");
        // imageID is resolved as an application resource for the current locale.
        imgHtml.setAttribute("src", context.getApplicationResourceURI(
            languages.get(i).imageID, getLocale()));
        // displayName serves as both the alt text and the title of the image.
        final Attr altAttrib = fragment.getOwnerDocument().createAttribute(
            "alt");
        altAttrib.appendChild(fragment.getOwnerDocument().createTextNode(
            languages.get(i).displayName));

        imgHtml.setAttributeNode(altAttrib);

        final Attr titleAttrib = fragment.getOwnerDocument().createAttribute(
            "title");
        titleAttrib.appendChild(fragment.getOwnerDocument().createTextNode(
            languages.get(i).displayName));

        imgHtml.setAttributeNode(titleAttrib);

        htmlAnchor.appendChild(imgHtml);

        languageImage.appendChild(htmlAnchor);

        languageBar.appendChild(languageImage);

        // Each language appears twice in the bar, as an image-link div followed by a text-link
        // div.
        languageText = fragment.getOwnerDocument().createElement("div");
        languageAnchor = fragment.getOwnerDocument().createElement("a");
        languageAnchor.setAttribute("href",
            PlayerUtils.getLocaleSetterURI(context,
                languages.get(i).locale.getCode()));

        languageText.setAttribute("class", "language-text");
        languageText.setAttribute("id", "language-text" + (i + 1));

        textNode = fragment.getOwnerDocument().createTextNode(
            languages.get(i).displayName);
        languageAnchor.appendChild(textNode);
        languageText.appendChild(languageAnchor);

        languageBar.appendChild(languageText);
      }
    }
  }

  // ___________________________________________________________________________
  /**
   * Inner class to hold locale details.
   */
  private class LanguageDetails {
    /** The display name of the supported locale. */
    String displayName;

    /** The cluster side image ID to display the image. */
    String imageID;

    /** The code item of the supported locale. */
    CodeItem locale;
  }
}
