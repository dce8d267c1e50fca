/*
 * Watches window-inset dispatches to a view and, once the view is laid out, compares each new set
 * with the last one stored to decide whether to animate. Inset types whose sides only grew or only
 * shrank form a changed mask. That mask picks an interpolator and a duration. A 0-to-1
 * ValueAnimator with update and end listeners is then handed, together with per-side bounds, to an
 * action registered for pre-draw and attach-state events. lastInsets is the only state kept
 * between calls. After each decision the insets go on to the view's own handler, unless the view
 * carries the listener tag.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.os.Build;
import android.view.View;
import android.view.WindowInsets;
import android.view.animation.Interpolator;

import com.welrolor.minimalreader.R;

import java.util.Objects;

public final class InsetsAnimationListener implements View.OnApplyWindowInsetsListener {
    public final lq0 callback;
    /**
     * Baseline every new dispatch is compared against. It is null until the root insets or a first
     * dispatch supply one.
     */
    public lr0 lastInsets;

    /**
     * Seeds the baseline from the view's root insets, rebuilt through a builder chosen by API
     * level (34+, 30+, 29+, older). It stays null if the view has no root insets yet.
     */
    public InsetsAnimationListener(View view, lq0 callback) {
        this.callback = callback;
        int ignored = vp0.a;
        lr0 rootInsets = rp0.a(view);
        lr0 initial;
        if (rootInsets != null) {
            int sdk = Build.VERSION.SDK_INT;
            initial = (sdk >= 34 ? new yq0(rootInsets) : sdk >= 30 ? new xq0(rootInsets) : sdk >= 29 ? new wq0(rootInsets) : new vq0(rootInsets)).b();
        } else {
            initial = null;
        }
        this.lastInsets = initial;
    }

    @Override
    public final WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
        // Before the first layout only the baseline is refreshed, and no animation is set up.
        if (!view.isLaidOut()) {
            this.lastInsets = lr0.c(windowInsets, view);
            return view.getTag(R.id.tag_on_apply_window_listener) != null ? windowInsets : view.onApplyWindowInsets(windowInsets);
        }
        lr0 current = lr0.c(windowInsets, view);
        ir0 currentImpl = current.a;
        // A missing baseline is first retried from the root insets. If it is still missing, this
        // dispatch becomes the baseline and nothing animates.
        if (this.lastInsets == null) {
            int ignored = vp0.a;
            this.lastInsets = rp0.a(view);
        }
        if (this.lastInsets == null) {
            this.lastInsets = current;
            if (view.getTag(R.id.tag_on_apply_window_listener) == null) {
                return view.onApplyWindowInsets(windowInsets);
            }
        } else {
            // When these insets equal the ones already being dispatched for this view, nothing
            // animates and the baseline keeps its old value.
            lq0 dispatching = qq0.j(view);
            if (dispatching != null && Objects.equals(dispatching.mDispachedInsets, current)) {
                if (view.getTag(R.id.tag_on_apply_window_listener) == null) {
                    return view.onApplyWindowInsets(windowInsets);
                }
            } else {
                int[] grownTypes = new int[1];
                int[] shrunkTypes = new int[1];
                lr0 previous = this.lastInsets;
                // Sort each inset type into grown or shrunk by comparing its sides
                for (int type = 1; type <= 512; type <<= 1) {
                    qq now = currentImpl.g(type);
                    qq before = previous.a.g(type);
                    int nowLeft = now.a;
                    int nowBottom = now.d;
                    int nowRight = now.c;
                    int nowTop = now.b;
                    int beforeLeft = before.a;
                    int beforeBottom = before.d;
                    int beforeRight = before.c;
                    int beforeTop = before.b;
                    boolean grew = nowLeft > beforeLeft || nowTop > beforeTop || nowRight > beforeRight || nowBottom > beforeBottom;
                    // Covers the ten bit values 1 to 512. A type whose sides moved both ways, or
                    // not at all, joins neither mask. For example, with type 8 going from bottom 0
                    // to bottom 800 and the other sides unchanged, grew is true and shrank is
                    // false, so 8 joins the grown mask.
                    if (grew != (nowLeft < beforeLeft || nowTop < beforeTop || nowRight < beforeRight || nowBottom < beforeBottom)) {
                        if (grew) {
                            grownTypes[0] = grownTypes[0] | type;
                        } else {
                            shrunkTypes[0] = shrunkTypes[0] | type;
                        }
                    }
                }
                int grown = grownTypes[0];
                int shrunk = shrunkTypes[0];
                int changed = grown | shrunk;
                if (changed == 0) {
                    this.lastInsets = current;
                    if (view.getTag(R.id.tag_on_apply_window_listener) == null) {
                        return view.onApplyWindowInsets(windowInsets);
                    }
                } else {
                    lr0 start = this.lastInsets;
                    // Bit 8 takes priority: growth picks e and shrinking picks f. Otherwise bits
                    // 1, 2, 4 or 512 (together 519) pick g for growth and h for shrinking. Any
                    // other change gets a null interpolator.
                    Interpolator interpolator = (grown & 8) != 0 ? qq0.e : (shrunk & 8) != 0 ? qq0.f : (grown & 519) != 0 ? qq0.g : (shrunk & 519) != 0 ? qq0.h : null;
                    // The duration is 160 ms whenever bit 8 changed in either direction, and 250
                    // ms otherwise.
                    uq0 animation = new uq0(changed, interpolator, (changed & 8) != 0 ? 160L : 250L);
                    animation.a.e(0.0f);
                    ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f).setDuration(animation.a.b());
                    qq end = currentImpl.g(changed);
                    qq begin = start.a.g(changed);
                    // Lower and upper bounds are the per-side min and max of the old and new
                    // insets over the changed types. Bottom going from 0 to 800 gives a lower
                    // bottom of 0 and an upper bottom of 800.
                    kq0 bounds = new kq0(qq.b(Math.min(end.a, begin.a), Math.min(end.b, begin.b), Math.min(end.c, begin.c), Math.min(end.d, begin.d)), qq.b(Math.max(end.a, begin.a), Math.max(end.b, begin.b), Math.max(end.c, begin.c), Math.max(end.d, begin.d)));
                    qq0.g(view, animation, current, false);
                    animator.addUpdateListener(new mq0(animation, current, start, changed, view));
                    animator.addListener(new nq0(animation, view));
                    oq0 startAction = new oq0(view, animation, bounds, animator);
                    // The same listener object is registered for both pre-draw and attach-state
                    // events and carries the start action.
                    x30 preDrawListener = new x30(view, startAction);
                    view.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
                    view.addOnAttachStateChangeListener(preDrawListener);
                    // The baseline moves to the target now, so a dispatch that arrives
                    // mid-animation is compared against the new insets, not the start.
                    this.lastInsets = current;
                    if (view.getTag(R.id.tag_on_apply_window_listener) == null) {
                        return view.onApplyWindowInsets(windowInsets);
                    }
                }
            }
        }
        // Reached whenever the view carries the listener tag; the insets are then returned
        // unchanged, without calling the view's own handler.
        return windowInsets;
    }
}
