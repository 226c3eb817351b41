// Stand-in for the support library's RecyclerView with its adapter (a_2), view holder (w) and item
// decoration, under the names that the code was compiled against. It hands on to
// android.widget.GridView: each holder's view sits in a cell padded by the decorations' offsets.
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends GridView {
    private final List<ItemDecoration> decorations = new ArrayList<>();

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** addItemDecoration */
    public void a(ItemDecoration decoration) {
        decorations.add(decoration);
    }

    /** setItemAnimator: the cells change without animation here. */
    public void setItemAnimator(ak animator) {
    }

    public void setLayoutManager(GridLayoutManager layoutManager) {
        layoutManager.grid = this;
        setNumColumns(layoutManager.spanCount);
    }

    public void setAdapter(final a_2 adapter) {
        adapter.cells = new BaseAdapter() {
            @Override
            public int getCount() {
                return adapter.a();
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                w holder;
                if (convertView == null) {
                    holder = adapter.a(parent, 0);
                    convertView = new FrameLayout(getContext());
                    ((FrameLayout) convertView).addView(holder.itemView);
                    convertView.setTag(holder);
                } else {
                    holder = (w) convertView.getTag();
                }
                holder.position = position;
                Rect offsets = new Rect();
                Rect outRect = new Rect();
                for (ItemDecoration decoration : decorations) {
                    outRect.setEmpty();
                    decoration.getItemOffsets(outRect, position);
                    offsets.set(offsets.left + outRect.left, offsets.top + outRect.top,
                            offsets.right + outRect.right, offsets.bottom + outRect.bottom);
                }
                convertView.setPadding(offsets.left, offsets.top, offsets.right, offsets.bottom);
                adapter.a(holder, position);
                return convertView;
            }
        };
        setAdapter(adapter.cells);
    }

    /** Adapter */
    public abstract static class a_2 {
        BaseAdapter cells;

        /** getItemCount */
        public abstract int a();

        /** onCreateViewHolder */
        public abstract w a(ViewGroup parent, int viewType);

        /** onBindViewHolder */
        public abstract void a(w holder, int position);

        /** notifyDataSetChanged */
        public final void c() {
            if (cells != null) {
                cells.notifyDataSetChanged();
            }
        }
    }

    /** ViewHolder */
    public static class w {
        public final View itemView;
        int position = -1;

        public w(View itemView) {
            this.itemView = itemView;
        }

        /** getAdapterPosition */
        public final int e() {
            return position;
        }
    }

    /** ItemDecoration: space around each cell. */
    public abstract static class ItemDecoration {
        public abstract void getItemOffsets(Rect outRect, int position);
    }
}
