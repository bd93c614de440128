// Stand-in for the norvora framework's page host, the start: reads a host page file, builds its
// components, renders each through the renderer context into one HTML document and prints it; a
// <submit> posts the page's inputs back to a domain's marshal, as the framework's submit does.
package standin;

import java.io.File;
import java.io.StringWriter;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpSession;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import lanvinia.util.CWSynchTokenHandler;
import lanvinia.util.XmlTools;

import norvora.omega3.user.UserPreferences;
import norvora.omega3.user.UserPreferencesFactory;
import norvora.util.client.domain.marshal.AbstractDomainMarshal;
import norvora.util.client.model.Component;
import norvora.util.client.model.ComponentBuilder;
import norvora.util.client.model.ComponentBuilderFactory;
import norvora.util.client.model.ContainerBuilder;
import norvora.util.client.model.Field;
import norvora.util.client.model.FieldBuilder;
import norvora.util.client.model.FormItem;
import norvora.util.client.path.util.ClientPaths;
import norvora.util.client.view.RendererContract;
import norvora.util.client.view.internal.DefaultRendererContext;
import norvora.util.common.path.DefaultPath;
import norvora.util.common.path.Path;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class PageHost {

  private final Locale locale;
  private final HttpSession session = HostSession.create();
  private final DataStore data;
  private final DefaultRendererContext context;
  private final Map<String, Field> fields = new LinkedHashMap<>();

  public PageHost(final Locale locale) {
    this.locale = locale;
    data = new DataStore(locale, session);
    context = new DefaultRendererContext(data, locale);
    UserPreferencesFactory.getUserPreferences(session).setLocale(locale);
  }

  public static void main(final String[] args) {
    try {
      if (args.length != 1) {
        throw new IllegalArgumentException("usage: PageHost <host page file>");
      }
      System.out.println(run(new File(args[0])));
    } catch (final Exception e) {
      System.err.println("PageHost: " + e);
      System.exit(1);
    }
  }

  /** Reads and renders a host page, returning the HTML document and what its submits print. */
  public static String run(final File file) throws Exception {
    final Element page = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file)
        .getDocumentElement();
    final String locale = page.getAttribute("locale");
    return new PageHost(locale.isEmpty() ? Locale.ENGLISH : Locale.forLanguageTag(locale))
        .render(page);
  }

  /** An element's value: its value attribute, its XML child as text, or its text. */
  private static String text(final Element element) throws Exception {
    if (element.hasAttribute("value")) {
      return element.getAttribute("value");
    }
    for (Node kid = element.getFirstChild(); kid != null; kid = kid.getNextSibling()) {
      if (kid instanceof Element) {
        final Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        final StringWriter out = new StringWriter();
        transformer.transform(new DOMSource(kid), new StreamResult(out));
        return out.toString();
      }
    }
    return element.getTextContent();
  }

  private static String attr(final Element element, final String name) {
    return element.hasAttribute(name) ? element.getAttribute(name) : null;
  }

  public DefaultRendererContext getContext() {
    return context;
  }

  public HttpSession getSession() {
    return session;
  }

  /** Loads the page's request, session and data, renders its components, then runs its submits. */
  public String render(final Element page) throws Exception {
    final Document html = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
    final Element root = html.createElement("html");
    final Element head = html.createElement("head");
    final Element body = html.createElement("body");
    root.appendChild(head);
    root.appendChild(body);
    html.appendChild(root);
    final StringBuilder submits = new StringBuilder();
    final NodeList items = page.getChildNodes();
    for (int i = 0; i < items.getLength(); i++) {
      if (!(items.item(i) instanceof Element)) {
        continue;
      }
      final Element item = (Element) items.item(i);
      switch (item.getTagName()) {
        case "request":
          data.set(ClientPaths.PARAM_PATH.extendPath(item.getAttribute("name")), text(item));
          break;
        case "session":
          session.setAttribute(item.getAttribute("name"), text(item));
          break;
        case "user":
          final UserPreferences prefs = UserPreferencesFactory.getUserPreferences(session);
          prefs.setApplicationID(attr(item, "application"));
          prefs.setUserName(attr(item, "first-name"), attr(item, "surname"));
          break;
        case "preference":
          UserPreferencesFactory.getUserPreferences(session)
              .setUserPreference(item.getAttribute("name"), text(item));
          break;
        case "data":
          data.set(new DefaultPath(item.getAttribute("path")), text(item));
          break;
        case "submit":
          submits.append(submit(item, html)).append('\n');
          break;
        default:
          AppServer.setUser((String) session.getAttribute("norvora.userName"));
          final DocumentFragment fragment = html.createDocumentFragment();
          context.render(build(item), fragment, new RendererContract());
          body.appendChild(fragment);
      }
    }
    Element pageHead = head;
    final NodeList pages = body.getElementsByTagName("html");
    if (pages.getLength() > 0) {
      // a renderer that wrote a whole page: that page is the document
      html.replaceChild(pages.item(0), root);
      pageHead = (Element) html.getDocumentElement().getElementsByTagName("head").item(0);
    }
    if (!context.getBehaviors().isEmpty()) {
      final Element meta = html.createElement("meta");
      meta.setAttribute("name", "page-behaviors");
      meta.setAttribute("content", String.join(" ", context.getBehaviors()));
      pageHead.appendChild(meta);
    }
    for (final String uri : context.getScriptURIs()) {
      final Element script = html.createElement("script");
      script.setAttribute("src", uri);
      pageHead.appendChild(script);
    }
    for (final String code : context.getScripts()) {
      final Element script = html.createElement("script");
      script.appendChild(html.createTextNode(code));
      pageHead.appendChild(script);
    }
    return write(html) + submits;
  }

  /** A component element: a field, or a component (a container of the components it holds). */
  private Component build(final Element element) throws Exception {
    final ComponentBuilder builder;
    if ("field".equals(element.getTagName())) {
      final FieldBuilder field = ComponentBuilderFactory.createFieldBuilder();
      if (element.hasAttribute("domain")) {
        field.setDomain(context.getDomain(element.getAttribute("domain")));
        fields.put(element.getAttribute("domain"), (Field) field.getComponent());
      }
      if (element.hasAttribute("source")) {
        field.setSourcePath(new DefaultPath(element.getAttribute("source")));
      }
      if (element.hasAttribute("target")) {
        field.setTargetPath(element.getAttribute("target"));
      }
      builder = field;
    } else {
      builder = ComponentBuilderFactory.createContainerBuilder();
    }
    builder.setStyle(attr(element, "style"));
    builder.setTitle(attr(element, "title"));
    builder.setDescription(attr(element, "description"));
    builder.setHelpText(attr(element, "help"));
    builder.setID(attr(element, "id"));
    builder.setName(attr(element, "name"));
    if (element.hasAttribute("document")) {
      builder.setUserObject(XmlTools.parseXmlText(data.get(new DefaultPath(element.getAttribute("document")))));
    }
    final NodeList kids = element.getChildNodes();
    for (int i = 0; i < kids.getLength(); i++) {
      final Node kid = kids.item(i);
      if (kid instanceof Element && "param".equals(((Element) kid).getTagName())) {
        builder.setParameter(((Element) kid).getAttribute("name"), text((Element) kid));
      } else if (kid instanceof Element) {
        ((ContainerBuilder) builder).add(build((Element) kid));
      }
    }
    return builder.getComponent();
  }

  /**
   * Posts the page back as a browser would: its hidden and text inputs, text areas, checked boxes
   * and radios; an &lt;item name value/&gt; overrides an input, an &lt;item path value/&gt; sets the
   * answer at that path under the domain's field. The synchronisation token of a page that issued
   * one is checked, then the
   * domain's marshal assembles the form items under the field's target.
   */
  private String submit(final Element submit, final Document html) throws Exception {
    final Map<String, String> params = new LinkedHashMap<>();
    final NodeList inputs = html.getElementsByTagName("input");
    for (int i = 0; i < inputs.getLength(); i++) {
      final Element input = (Element) inputs.item(i);
      final String type = input.getAttribute("type");
      if (input.hasAttribute("name") && (!type.matches("checkbox|radio") || input.hasAttribute("checked"))) {
        params.put(input.getAttribute("name"), input.getAttribute("value"));
      }
    }
    final NodeList areas = html.getElementsByTagName("textarea");
    for (int i = 0; i < areas.getLength(); i++) {
      params.put(((Element) areas.item(i)).getAttribute("name"), areas.item(i).getTextContent());
    }
    final boolean issued = params.containsKey("cw_sync_token");
    final String domain = submit.getAttribute("domain");
    final Path target = fields.get(domain).getBinding().getTargetPath();
    final Map<Path, FormItem> answers = new LinkedHashMap<>();
    final NodeList items = submit.getElementsByTagName("item");
    for (int i = 0; i < items.getLength(); i++) {
      final Element item = (Element) items.item(i);
      if (item.hasAttribute("name")) {
        params.put(item.getAttribute("name"), text(item));
      }
    }
    for (final Map.Entry<String, SubmittedItem> item : context.getFormItems().entrySet()) {
      final Path path = item.getValue().getPath();
      if (params.containsKey(item.getKey()) && (path + "/").startsWith(target + "/")) {
        item.getValue().setValue(params.get(item.getKey()));
        answers.put(path.pathFrom(Math.min(target.size(), path.size() - 1)), item.getValue());
      }
    }
    for (int i = 0; i < items.getLength(); i++) {
      final Element item = (Element) items.item(i);
      if (item.hasAttribute("path")) {
        final Path path = new DefaultPath(item.getAttribute("path"));
        final SubmittedItem answer = new SubmittedItem(path, null, false, "SVR_STRING");
        answer.setValue(text(item));
        answers.put(path, answer);
      }
    }
    final String token = params.get("cw_sync_token");
    if (issued && !CWSynchTokenHandler.isTokenValid(token == null ? null : () -> token,
        HostSession.request(session, params))) {
      return "refused: the synchronisation token is not valid";
    }
    return ((AbstractDomainMarshal) RendererRegistry.get().domainPlugIn(domain, "marshal", locale))
        .assemble(answers);
  }

  private static String write(final Document html) throws Exception {
    final Transformer transformer = TransformerFactory.newInstance().newTransformer();
    transformer.setOutputProperty(OutputKeys.METHOD, "html");
    final StringWriter out = new StringWriter();
    transformer.transform(new DOMSource(html), new StreamResult(out));
    return out.toString();
  }
}
