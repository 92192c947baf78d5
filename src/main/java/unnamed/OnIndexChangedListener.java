/*
 * Callback interface whose one method receives an integer index when that index changes.
 */
package unnamed;

public interface OnIndexChangedListener {
  void onIndexChanged(int i);
}
