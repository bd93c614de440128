// Stand-in for the norvora framework: an immutable data path of steps with predicates.
package norvora.util.common.path;

public interface Path {

  Path extendPath(String... steps);

  Path extendPath(Path relative);

  Path applyIndex(int emptyPredicateNo, int index, boolean b);

  Path applyIndex(int emptyPredicateNo, String index, boolean b);

  Step getStep(int i);

  Path pathFrom(int i);

  int size();
}
