/*
 * Stand-in for the support library's LinearLayoutManager: it holds the orientation in which the
 * stand-in RecyclerView lays out its items.
 */
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    final int orientation;

    public LinearLayoutManager(Context context) {
        this.orientation = VERTICAL;
    }
}
