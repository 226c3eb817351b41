// Stand-in for the support library's PagerAdapter, under the one-letter name that the code was
// compiled against. The ViewPager stand-in calls it to make and drop its pages.
package android.support.v4.view;

import android.view.View;
import android.view.ViewGroup;

public abstract class q {

    /** getCount */
    public abstract int a();

    /** isViewFromObject */
    public abstract boolean a(View view, Object object);

    /** instantiateItem: adds the page's view to the container. */
    public abstract Object a(ViewGroup container, int position);

    /** destroyItem: removes the page's view from the container. */
    public abstract void a(ViewGroup container, int position, Object object);
}
