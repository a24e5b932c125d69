/*
 * Sets per-cell offsets in a GridLayoutManager grid so the outer paddings sit at the grid's edges
 * and each gap between neighbours equals spacing, both across and down. Other layout managers get
 * no offsets.
 */
package app.local;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public final class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int startPadding;
    private final int endPadding;
    private final int topPadding;
    private final int bottomPadding;
    private final int spacing;

    public GridSpacingDecoration(int startPadding, int endPadding, int topPadding, int bottomPadding, int spacing) {
        this.startPadding = startPadding;
        this.endPadding = endPadding;
        this.topPadding = topPadding;
        this.bottomPadding = bottomPadding;
        this.spacing = spacing;
    }

    // Spreads the outer paddings and the spacing evenly over the cells of the grid.
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            int spanCount = gridLayoutManager.getSpanCount();
            // itemWidth is the total horizontal offset each cell takes, so all cells keep an equal
            // width. Example: paddings 16 and 16, spacing 8 and three spans give 16. Columns 0, 1
            // and 2 get left 16, 8, 0 and right 0, 8, 16, so each inner gap is 0+8 or 8+0, which
            // is 8.
            float itemWidth = (float) (this.startPadding + this.endPadding + (spanCount - 1) * spacing) / (float) spanCount;
            int position = recyclerView.getChildAdapterPosition(view);
            int left = (int) ((float) (position % spanCount) * ((float) spacing - itemWidth) + (float) this.startPadding);
            int right = (int) (itemWidth - (float) left);
            int itemCount = gridLayoutManager.getItemCount();
            int remainder = itemCount % spanCount;
            // The row count is the item count divided by spans, rounded up, so a short last row
            // still counts: 7 items in 3 spans make 3 rows.
            int rowCount = itemCount / spanCount;
            if (remainder != 0) {
                rowCount++;
            }
            int row = position / spanCount;
            float itemHeight = (float) (this.bottomPadding + this.topPadding + (rowCount - 1) * spacing) / (float) rowCount;
            int top = (int) ((float) row * ((float) spacing - itemHeight) + (float) this.topPadding);
            outRect.set(left, top, right, (int) (itemHeight - (float) top));
        }
    }
}
