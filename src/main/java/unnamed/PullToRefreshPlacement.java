/*
 * Placement callback that captures a Placeable, a PullToRefreshState, the refreshing flag, two
 * floats and a Shape, and hands them together with the PlacementScope to PullToRefreshDefaults.d
 * each time it is invoked.
 */
package unnamed;

import androidx.compose.material3.pulltorefresh.PullToRefreshDefaults;
import androidx.compose.material3.pulltorefresh.PullToRefreshState;
import androidx.compose.ui.graphics.Shape;
import androidx.compose.ui.layout.Placeable;

public final class PullToRefreshPlacement implements Function1 {
    public final float threshold;
    public final float elevation;
    public final Placeable placeable;
    public final PullToRefreshState state;
    public final Shape shape;
    public final boolean isRefreshing;

    /**
     * All values are fixed at construction, so a change in any of them needs a new instance.
     */
    public PullToRefreshPlacement(Placeable placeable, PullToRefreshState pullToRefreshState, boolean isRefreshing, float threshold, float elevation, Shape shape) {
        this.placeable = placeable;
        this.state = pullToRefreshState;
        this.isRefreshing = isRefreshing;
        this.threshold = threshold;
        this.elevation = elevation;
        this.shape = shape;
    }

    @Override
    public final Object invoke(Object obj) {
        return PullToRefreshDefaults.d(this.placeable, this.state, this.isRefreshing, this.threshold, this.elevation, this.shape, (Placeable.PlacementScope) obj);
    }
}
