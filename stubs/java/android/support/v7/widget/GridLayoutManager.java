// Stand-in for the support library's GridLayoutManager, under the name that the code was compiled
// against. It hands on to the GridView behind the RecyclerView stand-in that it is set on.
package android.support.v7.widget;

import android.content.Context;
import android.os.Parcelable;

public class GridLayoutManager {
    final int spanCount;
    RecyclerView grid;

    public GridLayoutManager(Context context, int spanCount) {
        this.spanCount = spanCount;
    }

    /** findLastVisibleItemPosition: -1 when nothing is shown. */
    public int l() {
        return grid == null ? -1 : grid.getLastVisiblePosition();
    }

    /** onSaveInstanceState */
    public Parcelable c() {
        return grid.onSaveInstanceState();
    }

    /** onRestoreInstanceState */
    public void a(Parcelable state) {
        grid.onRestoreInstanceState(state);
    }
}
