package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import java.util.ArrayList;

/**
 * Stand-in for androidx.recyclerview.widget.RecyclerView: the framework GridView lays out and recycles the
 * item views, in as many columns as the GridLayoutManager's span count; each item view is made by the adapter's
 * onCreateViewHolder and filled by its onBindViewHolder. The adapter's observable carries notifyItemRangeChanged
 * to the views showing it.
 */
public class RecyclerView extends GridView {
    public Adapter adapter;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLayoutManager(GridLayoutManager layoutManager) {
        setNumColumns(layoutManager.spanCount);
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null)
            this.adapter.mObservable.views.remove(this);
        this.adapter = adapter;
        adapter.mObservable.views.add(this);
        setAdapter(adapter.listAdapter);
    }

    /** Binds the item at the position again if its view is on screen. */
    @SuppressWarnings("unchecked")
    public void rebind(int position) {
        View child = getChildAt(position - getFirstVisiblePosition());
        if (child != null)
            adapter.onBindViewHolder((ViewHolder) child.getTag(), position);
    }

    /** Stand-in for RecyclerView.ViewHolder: holds one item view. */
    public static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    /** Stand-in for RecyclerView.Adapter. */
    public abstract static class Adapter<VH extends ViewHolder> {
        public final AdapterDataObservable mObservable = new AdapterDataObservable();

        /** The same items as a framework list adapter, for the GridView. */
        public final BaseAdapter listAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return getItemCount();
            }

            @Override
            public Object getItem(int position) {
                return position;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            @SuppressWarnings("unchecked")
            public View getView(int position, View convertView, ViewGroup parent) {
                VH holder = convertView == null ? onCreateViewHolder(parent, 0) : (VH) convertView.getTag();
                holder.itemView.setTag(holder);
                onBindViewHolder(holder, position);
                return holder.itemView;
            }
        };

        public abstract int getItemCount();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        /** The whole data set changed: every shown item is made again. */
        public final void notifyDataSetChanged() {
            listAdapter.notifyDataSetChanged();
        }
    }

    /** Stand-in for RecyclerView.AdapterDataObservable. */
    public static final class AdapterDataObservable {
        public final ArrayList<RecyclerView> views = new ArrayList<>();

        public void notifyItemRangeChanged(int positionStart, int itemCount, Object payload) {
            for (RecyclerView view : views)
                for (int position = positionStart; position < positionStart + itemCount; position++)
                    view.rebind(position);
        }
    }
}
