// Stand-in for the support library's default item animator, under the name that the code was
// compiled against. The RecyclerView stand-in changes its cells without animation.
package android.support.v7.widget;

public class ak {
}
