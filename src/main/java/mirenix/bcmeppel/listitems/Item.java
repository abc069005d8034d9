/*
 * Lets a list row report whether it is a section header.
 */
package mirenix.bcmeppel.listitems;

public interface Item {
	public boolean isSection();
}
