package androidx.recyclerview.widget;

/**
 * Stands in for androidx.recyclerview.widget.GridLayoutManager, built as the code writes it (span count only):
 * the RecyclerView it is set on lays its items out in that many columns.
 */
public class GridLayoutManager {
    public final int spanCount;

    public GridLayoutManager(int spanCount) {
        this.spanCount = spanCount;
    }
}
