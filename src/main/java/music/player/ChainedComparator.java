/*
 * Orders by the first comparator, and consults the second only to break ties, when the first
 * returns zero.
 */
package music.player;

import java.util.Comparator;

public final class ChainedComparator implements Comparator {

	public final Comparator first;
	public final Comparator second;

	public ChainedComparator(Comparator first, Comparator second) {
		this.first = first;
		this.second = second;
	}

	@Override
	public final int compare(Object o1, Object o2) {
		int result = first.compare(o1, o2);
		return (result == 0) ? second.compare(o1, o2) : result;
	}

}
