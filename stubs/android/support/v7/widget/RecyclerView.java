/*
 * Stand-in for the support library's RecyclerView, which no registry that this build reaches
 * serves. It holds only what the app calls: it makes and binds a holder for every item of its
 * adapter (no recycling or scrolling), lays their views out one after another in its layout
 * manager's orientation with each decoration's item offsets, and has the decorations draw
 * before its children, as the real one does.
 */
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends ViewGroup {

    private final List<ItemDecoration> decorations = new ArrayList<ItemDecoration>();
    private final State state = new State();
    private Adapter adapter;
    private LayoutManager layoutManager;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public void setLayoutManager(LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        requestLayout();
    }

    public void addItemDecoration(ItemDecoration decoration) {
        decorations.add(decoration);
        requestLayout();
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        adapter.recyclerView = this;
        // This stub binds every item here at once. The library only attaches the adapter and
        // creates and binds views later, during layout.
        bindAll();
    }

    public Adapter getAdapter() {
        return adapter;
    }

    public ViewHolder getChildViewHolder(View child) {
        return ((LayoutParams) child.getLayoutParams()).holder;
    }

    public int getChildLayoutPosition(View child) {
        return getChildViewHolder(child).position;
    }

    @SuppressWarnings("unchecked")
    private void bindAll() {
        removeAllViews();
        for (int position = 0; position < adapter.getItemCount(); position++) {
            // The view type is always 0 in this stub. The library passes the adapter's
            // getItemViewType result for each position.
            final ViewHolder holder = adapter.onCreateViewHolder(this, 0);
            holder.position = position;
            adapter.onBindViewHolder(holder, position);
            final LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.holder = holder;
            addView(holder.itemView, params);
        }
    }

    private boolean vertical() {
        return !(layoutManager instanceof LinearLayoutManager)
                || ((LinearLayoutManager) layoutManager).orientation == LinearLayoutManager.VERTICAL;
    }

    private Rect offsets(View child) {
        final Rect total = new Rect();
        final Rect rect = new Rect();
        for (ItemDecoration decoration : decorations) {
            rect.setEmpty();
            decoration.getItemOffsets(rect, child, this, state);
            total.left += rect.left;
            total.top += rect.top;
            total.right += rect.right;
            total.bottom += rect.bottom;
        }
        return total;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        final int width = MeasureSpec.getSize(widthSpec);
        final int height = MeasureSpec.getSize(heightSpec);
        int used = 0;
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            final Rect offsets = offsets(child);
            if (vertical()) {
                child.measure(MeasureSpec.makeMeasureSpec(Math.max(0, width - getPaddingLeft() - getPaddingRight()
                        - offsets.left - offsets.right), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                used += child.getMeasuredHeight() + offsets.top + offsets.bottom;
            } else {
                child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(Math.max(0,
                        height - getPaddingTop() - getPaddingBottom() - offsets.top - offsets.bottom), MeasureSpec.EXACTLY));
                used += child.getMeasuredWidth() + offsets.left + offsets.right;
            }
        }
        setMeasuredDimension(vertical() || MeasureSpec.getMode(widthSpec) == MeasureSpec.EXACTLY ? width : used,
                !vertical() || MeasureSpec.getMode(heightSpec) == MeasureSpec.EXACTLY ? height : used);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int x = getPaddingLeft();
        int y = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            final Rect offsets = offsets(child);
            final int left = x + offsets.left;
            final int top = y + offsets.top;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            if (vertical()) {
                y = top + child.getMeasuredHeight() + offsets.bottom;
            } else {
                x = left + child.getMeasuredWidth() + offsets.right;
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (ItemDecoration decoration : decorations) {
            decoration.onDraw(canvas, this, state);
        }
    }

    public static class State {
    }

    /**
     * Empty in this stub. The library's LayoutManager is abstract with methods of its own and does
     * the measuring and layout that this stub does in onMeasure and onLayout.
     */
    public abstract static class LayoutManager {
    }

    public abstract static class ItemDecoration {

        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            outRect.set(0, 0, 0, 0);
        }

        public void onDraw(Canvas c, RecyclerView parent, State state) {
        }
    }

    public abstract static class ViewHolder {

        public final View itemView;
        int position;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {

        RecyclerView recyclerView;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public final void notifyDataSetChanged() {
            // This stub rebinds all items at once. The library only marks the data as changed and
            // requests a new layout.
            if (recyclerView != null) recyclerView.bindAll();
        }
    }

    public static class LayoutParams extends ViewGroup.MarginLayoutParams {

        ViewHolder holder;

        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
