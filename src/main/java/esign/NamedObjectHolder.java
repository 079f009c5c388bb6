/*
 * Plain holder of a name, an object, a depth and a selection flag.
 */
package esign;

public final class NamedObjectHolder {
  String name;
  Object object;
  int depth;
  boolean selected;

  protected NamedObjectHolder() {
  }
}
