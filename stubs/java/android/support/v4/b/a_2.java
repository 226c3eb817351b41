// Stand-in for the support library's ContextCompat, under the name that the code was compiled
// against. It hands on to the framework's Context.getColor.
package android.support.v4.b;

import android.content.Context;

public class a_2 {

    /** getColor */
    public static int c(Context context, int id) {
        return context.getColor(id);
    }
}
