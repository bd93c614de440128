// Stand-in for the norvora framework: a step, its selector and its predicates ("" for an empty []).
package norvora.util.common.path;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DefaultStep implements Step {

  private final String selector;
  private final List<String> predicates;

  public DefaultStep(final String text) {
    final int bracket = text.indexOf('[');
    selector = bracket < 0 ? text : text.substring(0, bracket);
    final List<String> preds = new ArrayList<>();
    int i = bracket;
    while (i >= 0 && i < text.length()) {
      final int close = text.indexOf(']', i);
      preds.add(text.substring(i + 1, close));
      i = text.indexOf('[', close);
    }
    predicates = Collections.unmodifiableList(preds);
  }

  DefaultStep(final String selector, final List<String> predicates) {
    this.selector = selector;
    this.predicates = Collections.unmodifiableList(predicates);
  }

  public String getSelector() {
    return selector;
  }

  public int size() {
    return predicates.size();
  }

  public String getPredicate(final int i) {
    return predicates.get(i);
  }

  public boolean hasEmptyPredicate() {
    return predicates.contains("");
  }

  /** This step with the first empty predicate filled, or null when it has none. */
  DefaultStep fill(final String index) {
    final List<String> preds = new ArrayList<>(predicates);
    final int at = preds.indexOf("");
    if (at < 0) {
      return null;
    }
    preds.set(at, index);
    return new DefaultStep(selector, preds);
  }

  @Override
  public String toString() {
    final StringBuilder text = new StringBuilder(selector);
    for (final String predicate : predicates) {
      text.append('[').append(predicate).append(']');
    }
    return text.toString();
  }
}
