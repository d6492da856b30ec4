// Stand-in for IndexFastScrollRecyclerView (in.myinnos:alphabetsindex-fastscrollrecycler), which
// Maven Central does not serve. A plain RecyclerView: the index bar is not drawn, its settings are
// only kept.
package in.myinnos.alphabetsindexfastscrollrecycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * RecyclerView that takes the index bar settings.
 */
public class IndexFastScrollRecyclerView extends RecyclerView {

    private float mIndexbarMargin;
    private int mIndexBarCornerRadius;
    private float mIndexBarTransparentValue;
    private boolean mIndexBarHighLateTextVisibility;

    public IndexFastScrollRecyclerView(Context context) {
        super(context);
    }

    public IndexFastScrollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IndexFastScrollRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setIndexbarMargin(float margin) {
        mIndexbarMargin = margin;
    }

    public void setIndexBarCornerRadius(int radius) {
        mIndexBarCornerRadius = radius;
    }

    public void setIndexBarTransparentValue(float value) {
        mIndexBarTransparentValue = value;
    }

    public void setIndexBarHighLateTextVisibility(boolean shown) {
        mIndexBarHighLateTextVisibility = shown;
    }
}
