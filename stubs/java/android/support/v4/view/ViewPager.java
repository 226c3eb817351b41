// Stand-in for the support library's ViewPager, under the name that the code was compiled
// against. It hands on to android.widget.FrameLayout: one page at a time, made by the adapter; a
// horizontal swipe moves to the next or previous page.
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class ViewPager extends FrameLayout {
    private final int touchSlop;
    private q adapter;
    private int current;
    private Object page;
    private float downX;

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(q adapter) {
        this.adapter = adapter;
        page = null;
        show(0);
    }

    public void setCurrentItem(int item) {
        show(item);
    }

    public int getCurrentItem() {
        return current;
    }

    /** Replaces the shown page with the given one; a position outside the adapter is ignored. */
    private void show(int item) {
        if (adapter == null || item < 0 || item >= adapter.a()) {
            return;
        }
        if (page != null) {
            adapter.a(this, current, page);
        }
        current = item;
        page = adapter.a(this, item);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
        }
        return event.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(event.getX() - downX) > touchSlop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            float dx = event.getX() - downX;
            if (Math.abs(dx) > touchSlop) {
                show(dx < 0 ? current + 1 : current - 1);
            }
        }
        return true;
    }
}
