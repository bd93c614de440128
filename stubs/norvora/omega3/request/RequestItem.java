// Stand-in for the norvora framework: a submitted request item.
package norvora.omega3.request;

public interface RequestItem {

  String getValue();
}
