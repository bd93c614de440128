package calleria.renderer.richtext;

import norvora.util.client.domain.marshal.AbstractDomainMarshal;
import norvora.util.client.domain.marshal.MarshalException;
import norvora.util.client.model.FormItem;
import norvora.util.common.path.Path;

import java.util.Iterator;
import java.util.Map;

/**
 * Converts HTML <br> tags in rich text to self-closing <br/> tags.
 */
public class RichTextMarshal extends AbstractDomainMarshal {

  public String assemble(Map<Path, FormItem> formItemMap) throws MarshalException {
      Iterator<Path> iter = formItemMap.keySet().iterator();
      // Only the first key from the iterator is read; an empty map returns null.
      if (iter.hasNext()) {
        Path path = iter.next();
        FormItem formItem = formItemMap.get(path);
        String richText = formItem.getValue();

        // Make <br> tags well formed
        richText = richText.replaceAll("<br>", "<br/>");
        return richText;
      }
      return null;
  }

  public String get(Object object, Path path) throws MarshalException {
    // A null object becomes the text "null"; below, only the exact lowercase "<br>" is rewritten.
    String richText = String.valueOf(object);

    // Make <br> tags well formed
    richText = richText.replaceAll("<br>", "<br/>");

    return richText;
  }
}
