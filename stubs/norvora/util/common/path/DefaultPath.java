// Stand-in for the norvora framework: a path parsed from text such as "/data/list/item[1]/@name".
package norvora.util.common.path;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DefaultPath implements Path {

  private final boolean absolute;
  private final List<DefaultStep> steps;

  public DefaultPath(final String path) {
    absolute = path.startsWith("/");
    steps = Collections.unmodifiableList(parse(path));
  }

  public DefaultPath(final String[] path) {
    this(String.join("/", path));
  }

  private DefaultPath(final boolean absolute, final List<DefaultStep> steps) {
    this.absolute = absolute;
    this.steps = Collections.unmodifiableList(steps);
  }

  /** Splits at the slashes that stand outside predicates. */
  private static List<DefaultStep> parse(final String text) {
    final List<DefaultStep> result = new ArrayList<>();
    int depth = 0;
    int start = 0;
    for (int i = 0; i <= text.length(); i++) {
      final char c = i < text.length() ? text.charAt(i) : '/';
      if (c == '[') {
        depth++;
      } else if (c == ']') {
        depth--;
      } else if (c == '/' && depth == 0) {
        if (i > start) {
          result.add(new DefaultStep(text.substring(start, i)));
        }
        start = i + 1;
      }
    }
    return result;
  }

  public Path extendPath(final String... more) {
    final List<DefaultStep> all = new ArrayList<>(steps);
    for (final String text : more) {
      all.addAll(parse(text));
    }
    return new DefaultPath(absolute, all);
  }

  public Path extendPath(final Path relative) {
    return extendPath(relative.toString());
  }

  public Path applyIndex(final int emptyPredicateNo, final int index, final boolean b) {
    return applyIndex(emptyPredicateNo, String.valueOf(index), b);
  }

  /** Fills the empty predicate number emptyPredicateNo (counted from the left, from 0). */
  public Path applyIndex(final int emptyPredicateNo, final String index, final boolean b) {
    final List<DefaultStep> all = new ArrayList<>(steps);
    int seen = 0;
    for (int i = 0; i < all.size(); i++) {
      if (all.get(i).hasEmptyPredicate() && seen++ == emptyPredicateNo) {
        all.set(i, all.get(i).fill(index));
        return new DefaultPath(absolute, all);
      }
    }
    return this;
  }

  public Step getStep(final int i) {
    return steps.get(i);
  }

  public Path pathFrom(final int i) {
    return new DefaultPath(false, new ArrayList<>(steps.subList(i, steps.size())));
  }

  public int size() {
    return steps.size();
  }

  @Override
  public boolean equals(final Object other) {
    return other instanceof Path && other.toString().equals(toString());
  }

  @Override
  public int hashCode() {
    return toString().hashCode();
  }

  @Override
  public String toString() {
    final StringBuilder text = new StringBuilder();
    for (final DefaultStep step : steps) {
      if (absolute || text.length() > 0) {
        text.append('/');
      }
      text.append(step);
    }
    return text.length() == 0 && absolute ? "/" : text.toString();
  }
}
