/*
 * Gathers unrelated static helpers: CIE color conversions against a D65 white point, and Kotlin
 * duration values packed into a unit-tagged long. It also closes a Closeable while attaching close
 * errors as suppressed, finds a ViewModelStoreOwner up a View tree, parses EPUB tables of contents
 * with Jsoup, and builds an asynchronous Handler. The helpers keep no mutable state and read only
 * their arguments and the constant tables. Both table-of-contents parsers return (title, absolute
 * path) pairs built the same way and differ only in which elements supply them.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewParent;

import com.welrolor.minimalreader.R;

import java.io.Closeable;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;

import androidx.core.graphics.ColorUtils;
import androidx.lifecycle.ViewModelStoreOwner;

import kotlin.ExceptionsKt;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;
import kotlin.time.DurationUnit;
import kotlin.time.DurationUnitKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CancellableContinuationImpl;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public abstract class CommonUtils {
    public static final float[][] bradfordMatrix = {new float[]{0.401288f, 0.650173f, -0.051461f}, new float[]{-0.250268f, 1.204414f, 0.045854f}, new float[]{-0.002079f, 0.048952f, 0.953127f}};
    public static final float[][] bradfordInverseMatrix = {new float[]{1.8620678f, -1.0112547f, 0.14918678f}, new float[]{0.38752654f, 0.62144744f, -0.00897398f}, new float[]{-0.0158415f, -0.03412294f, 1.0499644f}};
    /**
     * Reference white scaled so that Y is 100, the range ColorUtils.XYZToColor expects;
     * lStarToArgb multiplies its normalized ratios by these.
     */
    public static final float[] whitePointD65 = {95.047f, 100.0f, 108.883f};
    /**
     * Row-major linear sRGB to XYZ matrix; its middle row gives luminance Y from linear channels.
     */
    public static final float[][] srgbToXyzMatrix = {new float[]{0.41233894f, 0.35762063f, 0.18051042f}, new float[]{0.2126f, 0.7152f, 0.0722f}, new float[]{0.01932141f, 0.11916382f, 0.9503448f}};
    public static final Object lock = new Object();

    public CommonUtils() {
        new ConcurrentHashMap<>();
    }

    public CommonUtils(int i) {
    }

    public Typeface createTypefaceFallback(Context context, List fonts) {
        throw new IllegalStateException("createFromFontInfoWithFallback must only be called on API 29+");
    }

    /**
     * Inverts CIE L* to a neutral gray by turning L* into relative luminance, then scaled XYZ,
     * then ARGB. Inputs below 1 or above 99 return pure black or white without any math. Example:
     * L* = 50 gives fy = 66/116 ≈ 0.569 and Y ≈ 0.184, so XYZToColor receives Y ≈ 18.4.
     */
    public static int lStarToArgb(float lStar) {
        if (lStar < 1.0f) {
            return Color.BLACK;
        }
        if (lStar > 99.0f) {
            return Color.WHITE;
        }
        float fy = (lStar + 16.0f) / 116.0f;
        float y = lStar > 8.0f ? fy * fy * fy : lStar / 903.2963f;
        float fyCubed = fy * fy * fy;
        boolean aboveEpsilon = fyCubed > 0.008856452f;
        // With a* = b* = 0, fx and fz equal fy, so both reuse fy and the color stays neutral.
        float fx = aboveEpsilon ? fyCubed : ((fy * 116.0f) - 16.0f) / 903.2963f;
        float fz = aboveEpsilon ? fyCubed : ((fy * 116.0f) - 16.0f) / 903.2963f;
        return ColorUtils.XYZToColor(fx * whitePointD65[0], y * whitePointD65[1], fz * whitePointD65[2]);
    }

    /**
     * Converts an 8-bit sRGB channel to linear light on a 0..100 scale, using the linear segment
     * at or below 0.04045 and the 2.4 power curve above it. Example: 255 gives 100, and 10 gives
     * 10/255/12.92*100 ≈ 0.30.
     */
    public static float linearizeChannel(int channel) {
        float normalized = channel / 255.0f;
        return (normalized <= 0.04045f ? normalized / 12.92f : (float) Math.pow((normalized + 0.055f) / 1.055f, 2.4000000953674316d)) * 100.0f;
    }

    /**
     * Returns Y for L* = 50: (66/116)^3 * 100 ≈ 18.42, the same luminance lStarToArgb uses for 50.
     */
    public static float yFromLStar50() {
        return (float) Math.pow(0.5689655172413793d, 3.0d) * 100.0f;
    }

    public static Set singletonSet(Object element) {
        // The returned set cannot be modified.
        return Collections.singleton(element);
    }

    /**
     * With a pending cause, a failure from close is attached to the cause as suppressed and
     * swallowed, so the caller's original exception wins. With no cause, a close failure
     * propagates. A null closeable does nothing.
     */
    public static final void closeWithSuppressed(Closeable closeable, Throwable cause) {
        try {
            if (closeable != null) {
                if (cause != null) {
                    try {
                        closeable.close();
                        return;
                    } catch (Throwable closeError) {
                        ExceptionsKt.addSuppressed(cause, closeError);
                        return;
                    }
                }
                closeable.close();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the Throwable leaves unwrapped even when checked.
        throw (T) thrown;
    }

    /**
     * Packs a millisecond count by shifting it left and setting the low bit to 1 as the unit tag;
     * durationOfNanos leaves that bit 0. Example: 3 becomes 7. Callers keep value within ±(2^62 −
     * 1) so the shift cannot overflow.
     */
    public static final long durationOfMillis(long value) {
        return (value << 1) + 1L;
    }

    public static final long durationOfMillisNormalized(long value) {
        // Counts whose nanosecond form fits are stored as nanos: 5 ms becomes 5,000,000 ns,
        // encoded as 10,000,000. Larger counts are clamped to ±(2^62 − 1) and stored as millis.
        return (-4611686018426L > value || value >= 4611686018427L) ? durationOfMillis(RangesKt.coerceIn(value, -4611686018427387903L, 4611686018427387903L)) : durationOfNanos(value * 1000000);
    }

    public static final long durationOfNanos(long value) {
        return value << 1;
    }

    /**
     * Stores value as nanoseconds when its magnitude fits the nanosecond limit expressed in the
     * given unit, and otherwise as clamped milliseconds. Example with SECONDS: the limit is about
     * 4,611,686,018 s, so 10 s becomes 10,000,000,000 ns, shifted left once.
     */
    public static final long durationOfTimeUnit(long value, DurationUnit unit) {
        TimeUnit timeUnit = DurationUnitKt.toTimeUnit(unit);
        TimeUnit timeUnit2 = TimeUnit.NANOSECONDS;
        long convert = timeUnit.convert(4611686018426999999L, timeUnit2);
        return -convert <= value && value <= convert ? durationOfNanos(timeUnit2.convert(value, timeUnit)) : durationOfMillis(RangesKt.coerceIn(TimeUnit.MILLISECONDS.convert(value, timeUnit), -4611686018427387903L, 4611686018427387903L));
    }

    public abstract Typeface createFromResource(Context context, Resources resources, int id, String path);

    /**
     * Walks up from view through its parents and returns the first ViewModelStoreOwner stored
     * under that tag id, skipping tags of other types. It returns null once a parent is not a
     * View, or at once if view is null.
     */
    public static final ViewModelStoreOwner findViewModelStoreOwner(View view) {
        View currentView = view;
        while (currentView != null) {
            Object tag = currentView.getTag(R.id.view_tree_view_model_store_owner);
            ViewModelStoreOwner owner = tag instanceof ViewModelStoreOwner ? (ViewModelStoreOwner) tag : null;
            if (owner != null) {
                return owner;
            }
            ViewParent parent = currentView.getParent();
            currentView = parent instanceof View ? (View) parent : null;
        }
        return null;
    }

    /**
     * Always throws IllegalArgumentException naming the key; it never returns normally.
     */
    public static final void throwNoSavedState(String noStateKey) {
        throw new IllegalArgumentException("No valid saved state was found for the key '" + noStateKey + "'. It may be missing, null, or not of the expected type. This can occur if the value was saved with a different type or if the saved state was modified unexpectedly.");
    }

    /**
     * Reads an XHTML navigation document and returns (title, absolute path) pairs for its links. A
     * missing file or a document with no nav yields an empty list. A parse or I/O error keeps the
     * entries added before it.
     */
    public static final ArrayList parseNavToc(File file) {
        ArrayList arrayList = new ArrayList();
        if (!file.exists()) {
            return arrayList;
        }
        try {
            Document doc = Jsoup.parse(file, "UTF-8");
            Elements navs = doc.select("nav");
            Element tocNav = null;
            for (Element nav : navs) {
                // The first nav marked toc, by epub:type or by id, is used.
                if (Intrinsics.areEqual(nav.attr("epub:type"), "toc") || Intrinsics.areEqual(nav.id(), "toc")) {
                    tocNav = nav;
                    break;
                }
            }
            if (tocNav == null) {
                // With no marked nav, the last nav in the document is used instead.
                tocNav = (Element) CollectionsKt.lastOrNull(navs);
                if (tocNav == null) {
                    return arrayList;
                }
            }
            Elements links = tocNav.select("a[href]");
            Iterator it = links.iterator();
            while (it.hasNext()) {
                Element link = (Element) it.next();
                String title = StringsKt.trim(link.text()).toString();
                String href = StringsKt.trim(link.attr("href")).toString();
                if (title.length() > 0 && href.length() > 0) {
                    // '+' is escaped to %2B before decoding because URLDecoder would turn it into
                    // a space, so chapter+1.xhtml keeps its name. The href is then resolved
                    // against the file's directory and canonicalized, which collapses ../
                    // segments.
                    File entryFile = new File(file.getParentFile(), URLDecoder.decode(StringsKt.replace(href, "+", "%2B", false), "UTF-8")).getCanonicalFile();
                    // Links whose resolved target does not exist on disk are dropped.
                    if (entryFile.exists()) {
                        boolean alreadyAdded = false;
                        for (Object entry : arrayList) {
                            // Duplicates are found by absolute path with a linear scan, so the
                            // first title seen for a file is kept.
                            if (Intrinsics.areEqual(((Pair) entry).getSecond(), entryFile.getAbsolutePath())) {
                                alreadyAdded = true;
                                break;
                            }
                        }
                        if (alreadyAdded) {
                            continue;
                        }
                        arrayList.add(new Pair(title, entryFile.getAbsolutePath()));
                    }
                }
            }
            return arrayList;
        } catch (Exception e) {
            e.printStackTrace();
            return arrayList;
        }
    }

    /**
     * Produces the same output as parseNavToc, but from an NCX file: each navPoint, nested ones
     * included and in document order, supplies its navLabel text and content src. A navPoint with
     * an empty title or src is skipped.
     */
    public static final ArrayList parseNcxToc(File file) {
        ArrayList arrayList = new ArrayList();
        if (file.exists()) {
            try {
                Document doc = Jsoup.parse(file, "UTF-8");
                Iterator it = doc.select("navPoint").iterator();
                while (it.hasNext()) {
                    Element navPoint = (Element) it.next();
                    Element label = navPoint.selectFirst("navLabel > text");
                    String src = "";
                    String labelText;
                    String title;
                    // A missing label gives an empty title, which the length check below rejects.
                    if (label == null || (labelText = label.text()) == null || (title = StringsKt.trim(labelText).toString()) == null) {
                        title = "";
                    }
                    Element content = navPoint.selectFirst("content");
                    if (content != null) {
                        String rawSrc = content.attr("src");
                        if (rawSrc != null) {
                            String trimmedSrc = StringsKt.trim(rawSrc).toString();
                            if (trimmedSrc != null) {
                                src = trimmedSrc;
                            }
                        }
                    }
                    if (title.length() > 0 && src.length() > 0) {
                        File entryFile = new File(file.getParentFile(), URLDecoder.decode(StringsKt.replace(src, "+", "%2B", false), "UTF-8")).getCanonicalFile();
                        if (entryFile.exists()) {
                            boolean alreadyAdded = false;
                            for (Object entry : arrayList) {
                                if (Intrinsics.areEqual(((Pair) entry).getSecond(), entryFile.getAbsolutePath())) {
                                    alreadyAdded = true;
                                    break;
                                }
                            }
                            if (alreadyAdded) {
                                continue;
                            }
                            arrayList.add(new Pair(title, entryFile.getAbsolutePath()));
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                return arrayList;
            }
        }
        return arrayList;
    }

    /**
     * Returns a Handler with asynchronous messages. API 28 and up use Handler.createAsync. Older
     * versions reflectively call the (Looper, Callback, boolean) constructor with async true, and
     * fall back to a plain Handler if that constructor cannot be reached.
     */
    public static Handler createHandler(Looper looper) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Handler.createAsync(looper);
        }
        try {
            Class[] parameterTypes = {Looper.class, Handler.Callback.class, boolean.class};
            return (Handler) Handler.class.getDeclaredConstructor(parameterTypes).newInstance(looper, null, Boolean.TRUE);
        } catch (IllegalAccessException | InstantiationException | NoSuchMethodException e) {
            Log.w("HandlerCompat", "Unable to invoke Handler(Looper, Callback, boolean) constructor", e);
            return new Handler(looper);
        } catch (InvocationTargetException e2) {
            // An exception thrown inside the constructor is unwrapped: unchecked ones are rethrown
            // as they are, and checked ones are wrapped in RuntimeException.
            Throwable cause = e2.getCause();
            if (cause instanceof RuntimeException) {
                throw ((RuntimeException) cause);
            }
            if (cause instanceof Error) {
                throw ((Error) cause);
            }
            throw new RuntimeException(cause);
        }
    }

    public static final long currentThreadId() {
        return Thread.currentThread().getId();
    }

}
