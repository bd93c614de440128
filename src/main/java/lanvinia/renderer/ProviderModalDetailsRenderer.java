/*
 * Builds the DOM markup for a provider's details modal from values bound under one source path,
 * with localized labels and fallback texts drawn from the ProviderServiceModal property set.
 * render resolves that path through getSourcePath, reads each field with the context's data
 * accessor, and appends a fixed tree of div and span elements to the fragment. When BidiUtils
 * reports a bidi setting, every shown text goes through BidiUtils.addEmbedingUCC, except the
 * visible text of the website link. The website value becomes a clickable link only if
 * isWebAddress accepts it, and its target is escaped by toScriptString before it is placed inside
 * an inline script.
 */
package lanvinia.renderer;

import lanvinia.util.StringHelper;

import norvora.ieg.player.PlayerUtils;
import norvora.util.client.BidiUtils;
import norvora.util.client.ClientException;
import norvora.util.client.model.Component;
import norvora.util.client.model.Container;
import norvora.util.client.model.Field;
import norvora.util.client.view.AbstractComponentRenderer;
import norvora.util.client.view.RendererContext;
import norvora.util.client.view.RendererContract;
import norvora.util.common.path.DataAccessException;
import norvora.util.common.path.Path;
import norvora.util.common.plugin.PlugInException;

import java.util.Locale;

import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;

/**
 * Renderer for the provider details shown in the provider service modal.
 *
 */
public class ProviderModalDetailsRenderer extends AbstractComponentRenderer {

  /**
   * Property set name passed as the first argument to every PlayerUtils.getProperty call here, so
   * all headings and "no value" texts come from this one localized source.
   */
  private static final String propertiesFileName = "ProviderServiceModal";

  /**
   * Appends one provider-details div to the fragment, holding a title block, a contact block and,
   * unless the bound is-concern-modal value reads as true, a two-panel block of eight titled
   * details. Every data value is read as a child of the path from getSourcePath, for example
   * sourcePath extended with "phone". Elements are created from the fragment's owner document so
   * they can be appended into the same tree.
   */
  @Override
  public void render(Component component, DocumentFragment fragment, RendererContext context,
      RendererContract contract) throws ClientException, DataAccessException, PlugInException {

    // Map the textbind path
    Path sourcePath = getSourcePath(component);

    // Create Provider Details Container
    final Element containingDiv = fragment.getOwnerDocument().createElement("div");
    // The outer div is attached to the fragment before it has children; later appends to it still
    // land in the fragment because DOM nodes are attached by reference.
    containingDiv.setAttribute("class", "provider-details");
    fragment.appendChild(containingDiv);

    // Create the header
    final Element titleDiv = fragment.getOwnerDocument().createElement("div");
    titleDiv.setAttribute("class", "title-details");
    containingDiv.appendChild(titleDiv);

    // Provider Name
    final Element titleTextDiv = fragment.getOwnerDocument().createElement("div");
    // Provider name and description are shown as read, with no fallback text, so an empty value
    // leaves the element empty.
    String providerName = context.getDataAccessor().get(sourcePath.extendPath("service-name"));
    // Read once and reused for every text below, so all parts of one rendering follow the same
    // direction setting.
    boolean isBidi = BidiUtils.isBidi();
    titleTextDiv.setTextContent(isBidi ? BidiUtils.addEmbedingUCC(providerName) : providerName);
    titleTextDiv.setAttribute("class", "modal-title");
    titleDiv.appendChild(titleTextDiv);

    // Description
    final Element descSpan = fragment.getOwnerDocument().createElement("span");
    String serviceDescription = context.getDataAccessor().get(sourcePath.extendPath("service-description"));
    descSpan.setAttribute("class", "modal-service-desc");
    descSpan.setTextContent(isBidi ? BidiUtils.addEmbedingUCC(serviceDescription) : serviceDescription);
    titleDiv.appendChild(descSpan);

    // Contact Information Container
    final Element contactInfoDiv = fragment.getOwnerDocument().createElement("div");
    containingDiv.appendChild(contactInfoDiv);
    contactInfoDiv.setAttribute("class", "modal-contact-info");

    // Contact Information Header
    final Element contactInfoTitleSpan = fragment.getOwnerDocument().createElement("span");
    // Headings are localized labels resolved with the context, not bound data.
    String contactInfoTitle = PlayerUtils.getProperty(propertiesFileName, "Contact.Information", context);
    contactInfoTitleSpan.setAttribute("class", "modal-contact-title");
    contactInfoTitleSpan.setTextContent(isBidi ? BidiUtils.addEmbedingUCC(contactInfoTitle) : contactInfoTitle);
    contactInfoDiv.appendChild(contactInfoTitleSpan);

    // Contact Information Details
    final Element contactInfoDetailsDiv = fragment.getOwnerDocument().createElement("div");
    contactInfoDetailsDiv.setAttribute("class", "modal-contact-details");
    contactInfoDiv.appendChild(contactInfoDetailsDiv);

    // Address
    final Element addressDetailsDiv = fragment.getOwnerDocument().createElement("div");
    addressDetailsDiv.setAttribute("class", "modal-address-details");
    // Address, like name, description and client info, has no fallback text.
    String address = context.getDataAccessor().get(sourcePath.extendPath("address"));
    addressDetailsDiv.setTextContent(isBidi ? BidiUtils.addEmbedingUCC(address) : address);
    contactInfoDetailsDiv.appendChild(addressDetailsDiv);

    // Phone Number
    final Element phoneDiv = fragment.getOwnerDocument().createElement("div");
    phoneDiv.setAttribute("class", "modal-phone");
    String phone = context.getDataAccessor().get(sourcePath.extendPath("phone"));
    // Phone, email and website fall back to a localized "none" message when StringHelper.isEmpty
    // reports the bound value as empty.
    if (StringHelper.isEmpty(phone)) {
      phone = PlayerUtils.getProperty(propertiesFileName, "No.Phone", context);
    }
    phoneDiv.setTextContent(isBidi ? BidiUtils.addEmbedingUCC(phone) : phone);
    contactInfoDetailsDiv.appendChild(phoneDiv);

    // Email
    final Element emailDiv = fragment.getOwnerDocument().createElement("div");
    emailDiv.setAttribute("class", "modal-email");
    String email = context.getDataAccessor().get(sourcePath.extendPath("email"));
    if (StringHelper.isEmpty(email)) {
      email = PlayerUtils.getProperty(propertiesFileName, "No.Email", context);
    }
    emailDiv.setTextContent(isBidi ? BidiUtils.addEmbedingUCC(email) : email);
    contactInfoDetailsDiv.appendChild(emailDiv);

    // Website
    final Element webDiv = fragment.getOwnerDocument().createElement("div");
    webDiv.setAttribute("class", "modal-web");
    String web = context.getDataAccessor().get(sourcePath.extendPath("web"));
    if (StringHelper.isEmpty(web)) {
      web = PlayerUtils.getProperty(propertiesFileName, "No.Web", context);
      webDiv.setTextContent(isBidi ? BidiUtils.addEmbedingUCC(web) : web);
    }
    else if (!isWebAddress(web)) {
      webDiv.setTextContent(isBidi ? BidiUtils.addEmbedingUCC(web) : web);
    }
    else {
      final Element linkEle = fragment.getOwnerDocument().createElement("a");
      // The href is only "#"; the real target goes through the onclick handler, so the address
      // reaches the page only inside the script string literal built below.
      linkEle.setAttribute("href", "#");
      // Escape the address so it stays inside the script string literal
      String escapedWeb = toScriptString(web);
      linkEle.setAttribute("onclick", "window.open('" + escapedWeb + "')");
      linkEle.setAttribute("class", "modal-link");
      // The visible link text is the unescaped address and is not passed through the bidi wrapper;
      // setTextContent stores it as a text node, not as markup.
      linkEle.setTextContent(web);
      webDiv.appendChild(linkEle);
    }
    contactInfoDetailsDiv.appendChild(webDiv);

    // Client Info
    final Element clientInfoSpan = fragment.getOwnerDocument().createElement("span");
    clientInfoSpan.setAttribute("class", "modal-client-info");
    String clientInfo = context.getDataAccessor().get(sourcePath.extendPath("client-info"));
    clientInfoSpan.setTextContent(isBidi ? BidiUtils.addEmbedingUCC(clientInfo) : clientInfo);
    contactInfoDetailsDiv.appendChild(clientInfoSpan);

    // Service detail items are not shown in the concern modal
    boolean isConcernModal = Boolean
        .valueOf(context.getDataAccessor().get(sourcePath.extendPath("is-concern-modal")));
    // Boolean.valueOf is true only for "true" in any letter case; a missing, empty or other value
    // yields false, so the detail panels are built.
    if (!isConcernModal) {
      // Other Details
      final Element otherDetailsDiv = fragment.getOwnerDocument().createElement("div");
      // The block is attached before it is filled; its two panels are added in order, left then
      // right.
      containingDiv.appendChild(otherDetailsDiv);
      otherDetailsDiv.setAttribute("class", "modal-other-details");

      // Left panel
      final Element otherServicesLeftDiv = fragment.getOwnerDocument().createElement("div");
      // The left panel receives four detail blocks in this order: other services, specialties,
      // areas served, intake procedure.
      otherServicesLeftDiv.setAttribute("class", "other-services-left");
      otherDetailsDiv.appendChild(otherServicesLeftDiv);

      // Other Services
      final Element otherServicesDiv = fragment.getOwnerDocument().createElement("div");
      otherServicesDiv.setAttribute("class", "modal-detail");

      final Element otherServicesTitleDiv = fragment.getOwnerDocument().createElement("div");
      otherServicesTitleDiv.setAttribute("class", "modal-detail-title");
      String otherServicesTitle = PlayerUtils.getProperty(propertiesFileName, "Other.Services", context);
      otherServicesTitleDiv.setTextContent(isBidi ? BidiUtils.addEmbedingUCC(otherServicesTitle) : otherServicesTitle);

      final Element otherServicesDetailsDiv = fragment.getOwnerDocument().createElement("div");
      otherServicesDetailsDiv.setAttribute("class", "modal-detail-text");
      String otherServices = context.getDataAccessor().get(sourcePath.extendPath("other-services"));
      // Each of the eight detail blocks follows this pattern: bound text goes straight into the
      // modal-detail-text div, while an empty value puts the localized No.Infomation.Text message
      // inside a default-text-span span so it can be styled apart from real data.
      if (!StringHelper.isEmpty(otherServices)) {
        otherServicesDetailsDiv.setTextContent(isBidi ? BidiUtils.addEmbedingUCC(otherServices) : otherServices);
      }
      else {
        String defaultString = PlayerUtils.getProperty(propertiesFileName, "No.Infomation.Text", context);
        final Element defaultTextSpan = fragment.getOwnerDocument().createElement("span");
        defaultTextSpan.setAttribute("class", "default-text-span");
        defaultTextSpan.setTextContent(isBidi ? BidiUtils.addEmbedingUCC(defaultString) : defaultString);
        otherServicesDetailsDiv.appendChild(defaultTextSpan);
      }

      // Title is appended before details, which fixes their display order inside each modal-detail
      // block; the block joins its panel only after both are filled.
      otherServicesDiv.appendChild(otherServicesTitleDiv);
      otherServicesDiv.appendChild(otherServicesDetailsDiv);
      otherServicesLeftDiv.appendChild(otherServicesDiv);

      // Features and Specialties
      final Element featuresSpecialitiesDiv = fragment.getOwnerDocument().createElement("div");
      featuresSpecialitiesDiv.setAttribute("class", "modal-detail");

      final Element featuresSpecialitiesTitleDiv = fragment.getOwnerDocument().createElement("div");
      featuresSpecialitiesTitleDiv.setAttribute("class", "modal-detail-title");
      String featuresSpecialitiesTitle = PlayerUtils.getProperty(propertiesFileName, "Specialties", context);
      featuresSpecialitiesTitleDiv.setTextContent(
          isBidi ? BidiUtils.addEmbedingUCC(featuresSpecialitiesTitle) : featuresSpecialitiesTitle);

      final Element featuresSpecialitiesDetailsDiv = fragment.getOwnerDocument().createElement("div");
      featuresSpecialitiesDetailsDiv.setAttribute("class", "modal-detail-text");
      String featuresSpecialities = context.getDataAccessor().get(sourcePath.extendPath("specialties"));
      if (!StringHelper.isEmpty(featuresSpecialities)) {
        featuresSpecialitiesDetailsDiv
            .setTextContent(isBidi ? BidiUtils.addEmbedingUCC(featuresSpecialities) : featuresSpecialities);
      }
      else {
        String defaultString = PlayerUtils.getProperty(propertiesFileName, "No.Infomation.Text", context);
        final Element defaultTextSpan = fragment.getOwnerDocument().createElement("span");
        defaultTextSpan.setAttribute("class", "default-text-span");
        defaultTextSpan.setTextContent(isBidi ? BidiUtils.addEmbedingUCC(defaultString) : defaultString);
        featuresSpecialitiesDetailsDiv.appendChild(defaultTextSpan);
      }

      featuresSpecialitiesDiv.appendChild(featuresSpecialitiesTitleDiv);
      featuresSpecialitiesDiv.appendChild(featuresSpecialitiesDetailsDiv);
      otherServicesLeftDiv.appendChild(featuresSpecialitiesDiv);

      // Areas Served
      final Element areasServedDiv = fragment.getOwnerDocument().createElement("div");
      areasServedDiv.setAttribute("class", "modal-detail");

      final Element areasServedTitleDiv = fragment.getOwnerDocument().createElement("div");
      areasServedTitleDiv.setAttribute("class", "modal-detail-title");
      String areasServedTitle = PlayerUtils.getProperty(propertiesFileName, "Areas.Served", context);
      areasServedTitleDiv.setTextContent(isBidi ? BidiUtils.addEmbedingUCC(areasServedTitle) : areasServedTitle);

      final Element areasServedDetailsDiv = fragment.getOwnerDocument().createElement("div");
      areasServedDetailsDiv.setAttribute("class", "modal-detail-text");
      String areasServed = context.getDataAccessor().get(sourcePath.extendPath("areas-served"));
      if (!StringHelper.isEmpty(areasServed)) {
        areasServedDetailsDiv.setTextContent(isBidi ? BidiUtils.addEmbedingUCC(areasServed) : areasServed);
      }
      else {
        String defaultString = PlayerUtils.getProperty(propertiesFileName, "No.Infomation.Text", context);
        final Element defaultTextSpan = fragment.getOwnerDocument().createElement("span");
        defaultTextSpan.setAttribute("class", "default-text-span");
        defaultTextSpan.setTextContent(isBidi ? BidiUtils.addEmbedingUCC(defaultString) : defaultString);
        areasServedDetailsDiv.appendChild(defaultTextSpan);
      }

      areasServedDiv.appendChild(areasServedTitleDiv);
      areasServedDiv.appendChild(areasServedDetailsDiv);
      otherServicesLeftDiv.appendChild(areasServedDiv);

      // Intake Procedure
      final Element intakeProcedureDiv = fragment.getOwnerDocument().createElement("div");
      intakeProcedureDiv.setAttribute("class", "modal-detail");

      final Element intakeProcedureTitleDiv = fragment.getOwnerDocument().createElement("div");
      intakeProcedureTitleDiv.setAttribute("class", "modal-detail-title");
      String intakeProcedureTitle = PlayerUtils.getProperty(propertiesFileName, "Intake.Procedure", context);
      intakeProcedureTitleDiv.setTextContent(isBidi ? BidiUtils.addEmbedingUCC(intakeProcedureTitle) : intakeProcedureTitle);

      final Element intakeProcedureDetailsDiv = fragment.getOwnerDocument().createElement("div");
      intakeProcedureDetailsDiv.setAttribute("class", "modal-detail-text");
      String intakeProcedure = context.getDataAccessor().get(sourcePath.extendPath("intake-procedure"));
      if (!StringHelper.isEmpty(intakeProcedure)) {
        intakeProcedureDetailsDiv.setTextContent(isBidi ? BidiUtils.addEmbedingUCC(intakeProcedure) : intakeProcedure);
      }
      else {
        String defaultString = PlayerUtils.getProperty(propertiesFileName, "No.Infomation.Text", context);
        final Element defaultTextSpan = fragment.getOwnerDocument().createElement("span");
        defaultTextSpan.setAttribute("class", "default-text-span");
        defaultTextSpan.setTextContent(isBidi ? BidiUtils.addEmbedingUCC(defaultString) : defaultString);
        intakeProcedureDetailsDiv.appendChild(defaultTextSpan);
      }

      intakeProcedureDiv.appendChild(intakeProcedureTitleDiv);
      intakeProcedureDiv.appendChild(intakeProcedureDetailsDiv);
      otherServicesLeftDiv.appendChild(intakeProcedureDiv);

      // Right Panel
      final Element otherServicesRightDiv = fragment.getOwnerDocument().createElement("div");
      // The right panel carries the same class string as the left one and receives fees,
      // eligibility, documents needed and accreditations, in that order.
      otherServicesRightDiv.setAttribute("class", "other-services-left");
      otherDetailsDiv.appendChild(otherServicesRightDiv);

      // Fees
      final Element feesDiv = fragment.getOwnerDocument().createElement("div");
      feesDiv.setAttribute("class", "modal-detail");

      final Element feesTitleDiv = fragment.getOwnerDocument().createElement("div");
      feesTitleDiv.setAttribute("class", "modal-detail-title");
      String feesTitle = PlayerUtils.getProperty(propertiesFileName, "Fees", context);
      feesTitleDiv.setTextContent(isBidi ? BidiUtils.addEmbedingUCC(feesTitle) : feesTitle);

      final Element feesDetailsDiv = fragment.getOwnerDocument().createElement("div");
      feesDetailsDiv.setAttribute("class", "modal-detail-text");
      String fees = context.getDataAccessor().get(sourcePath.extendPath("fees"));
      if (!StringHelper.isEmpty(fees)) {
        feesDetailsDiv.setTextContent(isBidi ? BidiUtils.addEmbedingUCC(fees) : fees);
      }
      else {
        String defaultString = PlayerUtils.getProperty(propertiesFileName, "No.Infomation.Text", context);
        final Element defaultTextSpan = fragment.getOwnerDocument().createElement("span");
        defaultTextSpan.setAttribute("class", "default-text-span");
        defaultTextSpan.setTextContent(isBidi ? BidiUtils.addEmbedingUCC(defaultString) : defaultString);
        feesDetailsDiv.appendChild(defaultTextSpan);
      }

      feesDiv.appendChild(feesTitleDiv);
      feesDiv.appendChild(feesDetailsDiv);
      otherServicesRightDiv.appendChild(feesDiv);

      // Eligibility
      final Element eligibilityDiv = fragment.getOwnerDocument().createElement("div");
      eligibilityDiv.setAttribute("class", "modal-detail");

      final Element eligibilityTitleDiv = fragment.getOwnerDocument().createElement("div");
      eligibilityTitleDiv.setAttribute("class", "modal-detail-title");
      String eligibilityTitle = PlayerUtils.getProperty(propertiesFileName, "Eligibility", context);
      eligibilityTitleDiv.setTextContent(isBidi ? BidiUtils.addEmbedingUCC(eligibilityTitle) : eligibilityTitle);

      final Element eligibilityDetailsDiv = fragment.getOwnerDocument().createElement("div");
      eligibilityDetailsDiv.setAttribute("class", "modal-detail-text");
      String eligibility = context.getDataAccessor().get(sourcePath.extendPath("eligibility"));
      if (!StringHelper.isEmpty(eligibility)) {
        eligibilityDetailsDiv.setTextContent(isBidi ? BidiUtils.addEmbedingUCC(eligibility) : eligibility);
      }
      else {
        String defaultString = PlayerUtils.getProperty(propertiesFileName, "No.Infomation.Text", context);
        final Element defaultTextSpan = fragment.getOwnerDocument().createElement("span");
        defaultTextSpan.setAttribute("class", "default-text-span");
        defaultTextSpan.setTextContent(isBidi ? BidiUtils.addEmbedingUCC(defaultString) : defaultString);
        eligibilityDetailsDiv.appendChild(defaultTextSpan);
      }

      eligibilityDiv.appendChild(eligibilityTitleDiv);
      eligibilityDiv.appendChild(eligibilityDetailsDiv);
      otherServicesRightDiv.appendChild(eligibilityDiv);

      // Documents Needed
      final Element docsNeededDiv = fragment.getOwnerDocument().createElement("div");
      docsNeededDiv.setAttribute("class", "modal-detail");

      final Element docsNeededTitleDiv = fragment.getOwnerDocument().createElement("div");
      docsNeededTitleDiv.setAttribute("class", "modal-detail-title");
      String docsNeededTitle = PlayerUtils.getProperty(propertiesFileName, "Documents.Needed", context);
      docsNeededTitleDiv.setTextContent(isBidi ? BidiUtils.addEmbedingUCC(docsNeededTitle) : docsNeededTitle);

      final Element docsNeededDetailsDiv = fragment.getOwnerDocument().createElement("div");
      docsNeededDetailsDiv.setAttribute("class", "modal-detail-text");
      String docsNeeded = context.getDataAccessor().get(sourcePath.extendPath("documents-needed"));
      if (!StringHelper.isEmpty(docsNeeded)) {
        docsNeededDetailsDiv.setTextContent(isBidi ? BidiUtils.addEmbedingUCC(docsNeeded) : docsNeeded);
      }
      else {

        String defaultString = PlayerUtils.getProperty(propertiesFileName, "No.Infomation.Text", context);
        final Element defaultTextSpan = fragment.getOwnerDocument().createElement("span");
        defaultTextSpan.setAttribute("class", "default-text-span");
        defaultTextSpan.setTextContent(isBidi ? BidiUtils.addEmbedingUCC(defaultString) : defaultString);
        docsNeededDetailsDiv.appendChild(defaultTextSpan);
      }

      docsNeededDiv.appendChild(docsNeededTitleDiv);
      docsNeededDiv.appendChild(docsNeededDetailsDiv);
      otherServicesRightDiv.appendChild(docsNeededDiv);

      // Accreditations
      final Element accreditationsDiv = fragment.getOwnerDocument().createElement("div");
      accreditationsDiv.setAttribute("class", "modal-detail");

      final Element accreditationsTitleDiv = fragment.getOwnerDocument().createElement("div");
      accreditationsTitleDiv.setAttribute("class", "modal-detail-title");
      String accreditationsTitle = PlayerUtils.getProperty(propertiesFileName, "Accreditations", context);
      accreditationsTitleDiv
          .setTextContent(isBidi ? BidiUtils.addEmbedingUCC(accreditationsTitle) : accreditationsTitle);

      final Element accreditationsDetailsDiv = fragment.getOwnerDocument().createElement("div");
      accreditationsDetailsDiv.setAttribute("class", "modal-detail-text");
      String accreditations = context.getDataAccessor().get(sourcePath.extendPath("accreditations"));
      if (!StringHelper.isEmpty(accreditations)) {
        accreditationsDetailsDiv.setTextContent(isBidi ? BidiUtils.addEmbedingUCC(accreditations) : accreditations);
      }
      else {

        String defaultString = PlayerUtils.getProperty(propertiesFileName, "No.Infomation.Text", context);
        final Element defaultTextSpan = fragment.getOwnerDocument().createElement("span");
        defaultTextSpan.setAttribute("class", "default-text-span");
        defaultTextSpan.setTextContent(isBidi ? BidiUtils.addEmbedingUCC(defaultString) : defaultString);
        accreditationsDetailsDiv.appendChild(defaultTextSpan);
      }

      accreditationsDiv.appendChild(accreditationsTitleDiv);
      accreditationsDiv.appendChild(accreditationsDetailsDiv);
      otherServicesRightDiv.appendChild(accreditationsDiv);
    }
  }

  private static boolean isWebAddress(String address) {

    // Drops every character at or below the space character, which covers ASCII control characters
    // and spaces, so a value like " HT TPS:x" is judged as "https:x" once lowercased.
    StringBuilder compact = new StringBuilder(address.length());
    for (char c : address.toCharArray()) {
      if (c > ' ') {
        compact.append(c);
      }
    }
    // Locale.ROOT keeps the lowercasing independent of the default locale, so the letter
    // comparisons below match the same way on every setting.
    String value = compact.toString().toLowerCase(Locale.ROOT);
    // A scheme here is a letter followed by letters, digits, plus, dot or hyphen, then a colon;
    // (?s) lets the trailing .* span any remaining line-separator characters, so only the prefix
    // decides the match.
    if (!value.matches("(?s)^[a-z][a-z0-9+.-]*:.*")) {
      return true;
    }
    // With a scheme present, only these two prefixes pass; "mailto:x" or "ftp:x" returns false.
    return value.startsWith("http:") || value.startsWith("https:");
  }

  private static String toScriptString(String value) {

    StringBuilder escaped = new StringBuilder(value.length());
    for (char c : value.toCharArray()) {
      if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
        escaped.append(c);
      }
      else {
        escaped.append(String.format("\\u%04x", (int) c));
      }
    }
    return escaped.toString();
  }

  /**
   * Finds the binding path for this renderer: the component must be a Container whose first child
   * is a Field, and that field's binding supplies the source path. A non-Container component fails
   * at the cast.
   */
  private Path getSourcePath(Component component) {

    Container container = (Container) component;
    // Only the first child is examined; any further children do not affect the path.
    Component fieldComponent = container.getComponents().get(0);

    if (fieldComponent instanceof Field) {
      Field field = (Field) fieldComponent;
      return field.getBinding().getSourcePath();
    }
    // Returned when the first child is not a Field.
    return null;
  }
}
