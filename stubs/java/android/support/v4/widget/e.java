// Stand-in for the support library's DrawerLayout, under the one-letter name that the code was
// compiled against. It hands on to android.widget.FrameLayout: the first child is the content, a
// later child with layout_gravity start/left (or end/right) is a drawer, hidden until opened and
// then shown over the content.
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class e extends FrameLayout {
    f listener;

    public e(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int k = 1; k < getChildCount(); k++) {
            getChildAt(k).setVisibility(GONE);
        }
    }

    /** isDrawerOpen: whether the drawer on that side (a Gravity) is open. */
    public boolean e(int gravity) {
        int side = Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
        for (int k = 1; k < getChildCount(); k++) {
            View child = getChildAt(k);
            int childGravity = Gravity.getAbsoluteGravity(((LayoutParams) child.getLayoutParams()).gravity, getLayoutDirection());
            if ((childGravity & Gravity.HORIZONTAL_GRAVITY_MASK) == side) {
                return child.getVisibility() == VISIBLE;
            }
        }
        return false;
    }

    /** openDrawer */
    public void h(View drawer) {
        move(drawer, true);
    }

    /** closeDrawer */
    public void i(View drawer) {
        move(drawer, false);
    }

    /** setDrawerListener */
    public void setDrawerListener(f listener) {
        this.listener = listener;
    }

    void move(View drawer, boolean open) {
        if ((drawer.getVisibility() == VISIBLE) == open) {
            return;
        }
        drawer.setVisibility(open ? VISIBLE : GONE);
        if (listener != null) {
            listener.a(2);
            listener.a(drawer, open ? 1f : 0f);
            listener.a(0);
            if (open) {
                listener.a(drawer);
            } else {
                listener.b(drawer);
            }
        }
    }

    /** The drawer listener: state 0 idle, 1 dragging, 2 settling; opened, closed, slide offset. */
    public abstract static class f {
        public void a(int newState) {
        }

        public void a(View drawerView) {
        }

        public void b(View drawerView) {
        }

        public void a(View drawerView, float slideOffset) {
        }
    }
}
