/*
 * Inverts another comparator by calling it with its two arguments swapped, turning ascending into
 * descending.
 */
package music.player;

import java.util.Comparator;

public final class ReversedComparator implements Comparator {

	public final Comparator comparator;

	public ReversedComparator(Comparator comparator) {
		this.comparator = comparator;
	}

	@Override
	public final int compare(Object o1, Object o2) {
		return comparator.compare(o2, o1);
	}

}
