package common;

/**
 * Told by the host activity when its fragment comes into view.
 */
public interface FragmentInterface {
	public void fragmentBecameVisible();
}
