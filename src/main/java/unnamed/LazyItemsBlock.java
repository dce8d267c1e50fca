package unnamed;

import android.content.Context;

import androidx.compose.foundation.lazy.LazyListScope;
import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import java.util.List;
import java.util.Map;

/**
 * Adds one lazy-list entry per element of items. All six constructor values go unchanged into
 * every entry's content lambda, so each entry sees the same count, keys, seed and context.
 */
public final class LazyItemsBlock implements ro {
    public final Context context;
    public final int count;
    public final ro content;
    public final Map keys;
    public final List items;
    public final long seed;

    public LazyItemsBlock(List list, int count, Map map, long seed, ro content, Context context) {
        this.items = list;
        this.count = count;
        this.keys = map;
        this.seed = seed;
        this.content = content;
        this.context = context;
    }

    @Override
    public final Object invoke(Object obj) {
        LazyListScope lazyListScope = (LazyListScope) obj;
        int size = this.items.size();
        ListLambda contentType = new ListLambda(this.items, 10);
        ComposableLambda itemContent = ComposableLambdaKt.composableLambdaInstance(2039820996, true, new ChapterItem(this.items, this.count, this.keys, this.seed, this.content, this.context));
        // A null key makes the list identify entries by position. The content type comes from
        // ListLambda, which is built over the same list.
        lazyListScope.items(size, null, contentType, itemContent);
        return gp0.a;
    }
}
