// Stand-in for the norvora framework: one step of a data path.
package norvora.util.common.path;

public interface Step {

  String getSelector();

  int size();

  String getPredicate(int i);
}
