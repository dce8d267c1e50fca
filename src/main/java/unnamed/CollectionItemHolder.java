/*
 * Wraps a platform accessibility collection-item info and keeps it in an untyped Object field.
 */
package unnamed;

import android.view.accessibility.AccessibilityNodeInfo;

public final class CollectionItemHolder {
    public final Object itemInfo;

    public CollectionItemHolder(AccessibilityNodeInfo.CollectionItemInfo collectionItemInfo) {
        this.itemInfo = collectionItemInfo;
    }
}
