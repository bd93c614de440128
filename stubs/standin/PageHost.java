// Stand-in for the norvora framework's page host, the start: reads a host page file, builds its
// components, renders each through the renderer context into one HTML document and prints it.
package standin;

import java.io.File;
import java.io.StringWriter;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import norvora.util.client.model.Component;
import norvora.util.client.model.ComponentBuilder;
import norvora.util.client.model.ComponentBuilderFactory;
import norvora.util.client.model.ContainerBuilder;
import norvora.util.client.model.FieldBuilder;
import norvora.util.client.path.util.ClientPaths;
import norvora.util.client.view.RendererContract;
import norvora.util.client.view.internal.DefaultRendererContext;
import norvora.util.common.path.DefaultPath;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class PageHost {

  private final DataStore data;
  private final DefaultRendererContext context;

  public PageHost(final Locale locale) {
    data = new DataStore(locale);
    context = new DefaultRendererContext(data, locale);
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

  /** Reads and renders a host page, returning the HTML document. */
  public static String run(final File file) throws Exception {
    final Element page = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file)
        .getDocumentElement();
    final String locale = page.getAttribute("locale");
    return new PageHost(locale.isEmpty() ? Locale.ENGLISH : Locale.forLanguageTag(locale))
        .render(page);
  }

  private static String text(final Element element) {
    return element.hasAttribute("value") ? element.getAttribute("value") : element.getTextContent();
  }

  private static String attr(final Element element, final String name) {
    return element.hasAttribute(name) ? element.getAttribute(name) : null;
  }

  public DefaultRendererContext getContext() {
    return context;
  }

  /** Loads the page's request, session and data, then renders its components. */
  public String render(final Element page) throws Exception {
    final Document html = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
    final Element body = html.createElement("body");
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
          data.set(ClientPaths.SCOPED_ATTRIBUTE_PATH.extendPath("session", item.getAttribute("name")),
              text(item));
          break;
        case "data":
          data.set(new DefaultPath(item.getAttribute("path")), text(item));
          break;
        default:
          final DocumentFragment fragment = html.createDocumentFragment();
          context.render(build(item), fragment, new RendererContract());
          body.appendChild(fragment);
      }
    }
    final Element root = html.createElement("html");
    final Element head = html.createElement("head");
    for (final String uri : context.getScriptURIs()) {
      final Element script = html.createElement("script");
      script.setAttribute("src", uri);
      head.appendChild(script);
    }
    for (final String code : context.getScripts()) {
      final Element script = html.createElement("script");
      script.appendChild(html.createTextNode(code));
      head.appendChild(script);
    }
    root.appendChild(head);
    root.appendChild(body);
    html.appendChild(root);
    return write(html);
  }

  /** A component element: field, or component (a container when it holds components). */
  private Component build(final Element element) throws Exception {
    final ComponentBuilder builder;
    if ("field".equals(element.getTagName())) {
      final FieldBuilder field = ComponentBuilderFactory.createFieldBuilder();
      if (element.hasAttribute("domain")) {
        field.setDomain(context.getDomain(element.getAttribute("domain")));
      }
      if (element.hasAttribute("source")) {
        field.setSourcePath(new DefaultPath(element.getAttribute("source")));
      }
      if (element.hasAttribute("target")) {
        field.setTargetPath(element.getAttribute("target"));
      }
      builder = field;
    } else if (element.getElementsByTagName("component").getLength()
        + element.getElementsByTagName("field").getLength() > 0) {
      builder = ComponentBuilderFactory.createContainerBuilder();
    } else {
      builder = ComponentBuilderFactory.createComponentBuilder();
    }
    builder.setStyle(attr(element, "style"));
    builder.setTitle(attr(element, "title"));
    builder.setDescription(attr(element, "description"));
    builder.setHelpText(attr(element, "help"));
    builder.setID(attr(element, "id"));
    builder.setName(attr(element, "name"));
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

  private static String write(final Document html) throws Exception {
    final Transformer transformer = TransformerFactory.newInstance().newTransformer();
    transformer.setOutputProperty(OutputKeys.METHOD, "html");
    final StringWriter out = new StringWriter();
    transformer.transform(new DOMSource(html), new StreamResult(out));
    return out.toString();
  }
}
