// Stand-in for header-decor (ca.barrenechea.header-decor), which no registry serves: only the
// members the app calls. It pins the header of the first visible item to the top of the list;
// the list's own items are laid out as they are.
package ca.barrenechea.widget.recyclerview.decoration;

import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.Map;

public class StickyHeaderDecoration extends RecyclerView.ItemDecoration {

    private final StickyHeaderAdapter adapter;
    private final Map<Long, RecyclerView.ViewHolder> headerCache = new HashMap<>();

    public StickyHeaderDecoration(StickyHeaderAdapter adapter) {
        this.adapter = adapter;
    }

    /** Forgets the built headers, so they are built and bound again on the next draw. */
    public void clearHeaderCache() {
        headerCache.clear();
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildCount() == 0) {
            return;
        }
        int position = parent.getChildAdapterPosition(parent.getChildAt(0));
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        View header = getHeader(parent, position).itemView;
        canvas.save();
        canvas.translate(parent.getPaddingLeft(), parent.getPaddingTop());
        header.draw(canvas);
        canvas.restore();
    }

    @SuppressWarnings("unchecked")
    private RecyclerView.ViewHolder getHeader(RecyclerView parent, int position) {
        long id = adapter.getHeaderId(position);
        RecyclerView.ViewHolder holder = headerCache.get(id);
        if (holder == null) {
            holder = adapter.onCreateHeaderViewHolder(parent);
            adapter.onBindHeaderViewHolder(holder, position);
            View view = holder.itemView;
            int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
            ViewGroup.LayoutParams params = view.getLayoutParams();
            int heightSpec = params != null && params.height > 0
                    ? View.MeasureSpec.makeMeasureSpec(params.height, View.MeasureSpec.EXACTLY)
                    : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), heightSpec);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            headerCache.put(id, holder);
        }
        return holder;
    }
}
