/*
 * Toggles a layout's visibility from the vertical scroll direction of a RecyclerView.
 */
package rapid.docscanner.document.scanner;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Hides the floating action bar while the list scrolls down and shows it again when it scrolls up.
 */
public class cs_CustomScrollListener extends RecyclerView.OnScrollListener {
    LinearLayout flot_view;

    public cs_CustomScrollListener(LinearLayout flot_view) {
        this.flot_view = flot_view;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Only the sign of dy matters; a zero dy leaves the visibility as it is.
        if (dy > 0) {
            flot_view.setVisibility(View.GONE);
        } else if (dy < 0) {
            flot_view.setVisibility(View.VISIBLE);
        }
    }
}
