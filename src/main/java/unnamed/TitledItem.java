/*
 * Pair of a string key and a CharSequence title, both set once.
 */
package unnamed;

public class TitledItem {

	public final String key;
	public final CharSequence title;

	public TitledItem(String key, CharSequence title) {
		this.key = key;
		this.title = title;
	}
}
