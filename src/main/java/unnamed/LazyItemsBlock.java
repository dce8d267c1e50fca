package unnamed;

import android.content.Context;

import androidx.compose.foundation.lazy.LazyListScope;
import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import java.util.List;
import java.util.Map;

/**
 * Adds one lazy-list entry per element of items. All six constructor values go unchanged into
 * every entry's content lambda, so each entry sees the same current index, progress map, text color
 * and context.
 */
public final class LazyItemsBlock implements ro {
    public final Context context;
    public final int currentIndex;
    public final ro onChapterClick;
    public final Map progressMap;
    public final List items;
    public final long textColor;

    public LazyItemsBlock(List list, int currentIndex, Map map, long textColor, ro onChapterClick, Context context) {
        this.items = list;
        this.currentIndex = currentIndex;
        this.progressMap = map;
        this.textColor = textColor;
        this.onChapterClick = onChapterClick;
        this.context = context;
    }

    @Override
    public final Object invoke(Object obj) {
        LazyListScope lazyListScope = (LazyListScope) obj;
        int size = this.items.size();
        ListLambda contentType = new ListLambda(this.items, 10);
        ComposableLambda itemContent = ComposableLambdaKt.composableLambdaInstance(2039820996, true, new ChapterItem(this.items, this.currentIndex, this.progressMap, this.textColor, this.onChapterClick, this.context));
        // A null key makes the list identify entries by position. The content type comes from
        // ListLambda, which is built over the same list.
        lazyListScope.items(size, null, contentType, itemContent);
        return gp0.a;
    }
}
