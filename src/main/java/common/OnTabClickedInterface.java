/*
 * Single no-argument callback; MainVartaList implements it by scrolling its list back to the first
 * entry.
 */
package common;

public interface OnTabClickedInterface {
	public void onClicked();
}
