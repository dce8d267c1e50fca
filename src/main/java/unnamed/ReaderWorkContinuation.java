/*
 * Runs one of three coroutine bodies, chosen by kind, over six shared slots whose types change per
 * kind. Kind 0 searches chapters for the trimmed query held in state and publishes SearchResult
 * entries to results. Kind 1 finds the BookPage whose content equals the chapter path at the
 * current page and stores its index in an IntHolder. Kind 2 lists .ttf and .otf files in a
 * directory, publishes their names, and stores and saves the chosen font name. create copies the
 * slots into a fresh instance bound to the completion continuation, and invoke runs invokeSuspend
 * once on that copy. No body suspends, so each finishes within that single call.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import androidx.compose.foundation.pager.PagerState;
import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;

import com.welrolor.minimalreader.R;
import com.welrolor.minimalreader.data.BookChapter;
import com.welrolor.minimalreader.data.BookPage;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.io.FilesKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;

import org.jsoup.Jsoup;

public final class ReaderWorkContinuation extends SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    /**
     * 0 is the search and 1 the page lookup. Any other value takes the font branch in both create
     * and invokeSuspend.
     */
    public final int kind;
    /**
     * Left non-final because kind 0's create stores the coroutine scope here after construction.
     * The search body later reads it to check for cancellation.
     */
    public Object source;
    public final Object items;
    public final Object extra;
    public final MutableState state;
    public final Object lookup;
    public final MutableState results;

    /**
     * Kind 0 slots: items is a list of BookChapter, and lookup maps chapter path Strings to
     * Integer indexes into extra, a list of BookRef. state holds the query String, and results
     * receives the finished result list.
     */
    public ReaderWorkContinuation(Continuation continuation, MutableState mutableState, MutableState mutableState2, List list, List list2, Map map) {
        super(2, continuation);
        this.kind = 0;
        this.items = list;
        this.lookup = map;
        this.extra = list2;
        this.state = mutableState;
        this.results = mutableState2;
    }

    public ReaderWorkContinuation(File file, BookmarkHolder bookmarkHolder, SharedPreferences sharedPreferences, Context context, MutableState mutableState, MutableState mutableState2, Continuation continuation) {
        super(2, continuation);
        this.kind = 2;
        this.source = file;
        this.items = bookmarkHolder;
        this.extra = sharedPreferences;
        this.lookup = context;
        this.state = mutableState;
        this.results = mutableState2;
    }

    /**
     * Kind 1 slots: source is the pager, items a list of BookPage, and extra the IntHolder that
     * receives the found index. lookup is the fallback page index, and results holds the list of
     * BookRef searched by page.
     */
    public ReaderWorkContinuation(PagerState pagerState, List list, IntHolder intHolder, MutableState mutableState, MutableIntState mutableIntState, MutableState mutableState2, Continuation continuation) {
        super(2, continuation);
        this.kind = 1;
        this.source = pagerState;
        this.items = list;
        this.extra = intHolder;
        this.state = mutableState;
        this.lookup = mutableIntState;
        this.results = mutableState2;
    }

    @Override
    public final Continuation create(Object obj, Continuation completion) {
        switch (this.kind) {
            case 0:
                Map map = (Map) this.lookup;
                List list = (List) this.extra;
                ReaderWorkContinuation readerWorkContinuation = new ReaderWorkContinuation(completion, this.state, this.results, (List) this.items, list, map);
                // Only kind 0 keeps the receiver, since its body needs the scope for cancellation
                // checks. Kinds 1 and 2 drop it.
                readerWorkContinuation.source = obj;
                return readerWorkContinuation;
            case 1:
                PagerState pagerState = (PagerState) this.source;
                List list2 = (List) this.items;
                IntHolder intHolder = (IntHolder) this.extra;
                MutableIntState mutableIntState = (MutableIntState) this.lookup;
                MutableState mutableState = this.results;
                return new ReaderWorkContinuation(pagerState, list2, intHolder, this.state, mutableIntState, mutableState, completion);
            default:
                return new ReaderWorkContinuation((File) this.source, (BookmarkHolder) this.items, (SharedPreferences) this.extra, (Context) this.lookup, this.state, this.results, completion);
        }
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                // The fresh copy is run at once. Because invokeSuspend never suspends, returning
                // Unit here is the complete result.
                ReaderWorkContinuation readerWorkContinuation = (ReaderWorkContinuation) create((CoroutineScope) obj, (Continuation) obj2);
                Unit unit = Unit.INSTANCE;
                readerWorkContinuation.invokeSuspend(unit);
                return unit;
            case 1:
                ReaderWorkContinuation readerWorkContinuation2 = (ReaderWorkContinuation) create((CoroutineScope) obj, (Continuation) obj2);
                Unit unit2 = Unit.INSTANCE;
                readerWorkContinuation2.invokeSuspend(unit2);
                return unit2;
            default:
                ReaderWorkContinuation readerWorkContinuation3 = (ReaderWorkContinuation) create((CoroutineScope) obj, (Continuation) obj2);
                Unit unit3 = Unit.INSTANCE;
                readerWorkContinuation3.invokeSuspend(unit3);
                return unit3;
        }
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        switch (this.kind) {
            case 0:
                Map map = (Map) this.lookup;
                List list = (List) this.extra;
                CoroutineScope coroutineScope = (CoroutineScope) this.source;
                ResultKt.throwOnFailure(obj);
                ArrayList arrayList = new ArrayList();
                MutableState mutableState = this.state;
                // The trimmed query is lowercased with Locale.ROOT, and each text below is
                // lowercased the same way, so indexOf matches case-insensitively. Nothing rejects
                // an empty query, and an empty string matches at index 0 of any text.
                String query = StringsKt.trim((String) mutableState.getValue()).toString();
                String lowerCase = query.toLowerCase(Locale.ROOT);
                lowerCase.getClass();
                Iterator it = ((List) this.items).iterator();
                while (it.hasNext()) {
                    BookChapter bookChapter = (BookChapter) it.next();
                    // Checked before each chapter. If the scope is no longer active, the body
                    // returns without publishing, and results keeps its previous value.
                    if (!CoroutineScopeKt.isActive(coroutineScope)) {
                        return Unit.INSTANCE;
                    }
                    String contentSrc = bookChapter.getContentSrc();
                    Object matchedKey;
                    // A key matches the chapter source either exactly or when normalizePath gives
                    // equal strings for both.
                    Iterator it2 = ((Iterable) map.keySet()).iterator();
                    while (true) {
                        if (it2.hasNext()) {
                            Object next = it2.next();
                            String str = (String) next;
                            if (Intrinsics.areEqual(str, contentSrc) || ReaderScreenKt.normalizePath(str).equals(ReaderScreenKt.normalizePath(contentSrc))) {
                                matchedKey = next;
                                break;
                            }
                        } else {
                            matchedKey = null;
                            break;
                        }
                    }
                    // With no matching key, the raw source path is used. The map lookup below then
                    // gives null, and the file-reading branch runs.
                    String str2 = (String) matchedKey;
                    if (str2 == null) {
                        str2 = contentSrc;
                    }
                    Integer num = (Integer) map.get(str2);
                    BookRef bookRef;
                    Collection annotations;
                    // The paginated branch runs only when the map gives an index, extra has an
                    // entry at that index, and that entry has at least one block.
                    if (num != null && (bookRef = (BookRef) CollectionsKt.getOrNull(list, num)) != null && (annotations = bookRef.blocks) != null && !annotations.isEmpty()) {
                        int i2 = num;
                        int size = list.size();
                        int i3 = 0;
                        // Scans consecutive BookRef entries from the mapped index for as long as
                        // they carry the same chapter path, and stops at the first one that
                        // differs.
                        for (; i2 < size; i2++) {
                            BookRef bookRef2 = (BookRef) list.get(i2);
                            if (!Intrinsics.areEqual(bookRef2.getChapterPath(), str2)) {
                                break;
                            }
                            // only the first matching text block of a page is reported
                            blocks:
                            for (ChapterAnnotation next2 : (List<ChapterAnnotation>) bookRef2.blocks) {
                                if (next2 instanceof TextBlock) {
                                    String str3 = ((TextBlock) next2).text;
                                    String lowerCase3 = str3.toLowerCase(Locale.ROOT);
                                    lowerCase3.getClass();
                                    int r02 = StringsKt.indexOf(lowerCase3, lowerCase, 0, false);
                                    while (r02 != -1) {
                                        // A hit preceded by a letter or digit is not at a word
                                        // start, so the search resumes one character later. For
                                        // example, "art" inside "start" at index 2 is skipped
                                        // because 't' comes before it.
                                        if (r02 != 0 && Character.isLetterOrDigit(lowerCase3.charAt(r02 - 1))) {
                                            r02 = StringsKt.indexOf(lowerCase3, lowerCase, r02 + 1, false);
                                            continue;
                                        }
                                        // Takes up to 40 characters on each side of the hit,
                                        // clipped to the text, and turns newlines into spaces. For
                                        // example, a hit of length 3 at index 10 in 200 characters
                                        // gives substring(0, 53): no leading "..." but a trailing
                                        // one.
                                        int max2 = Math.max(0, r02 - 40);
                                        int min2 = Math.min(str3.length(), lowerCase.length() + r02 + 40);
                                        String g02 = StringsKt.replace(str3.substring(max2, min2), "\n", " ", false);
                                        if (max2 > 0) {
                                            g02 = "...".concat(g02);
                                        }
                                        if (min2 < str3.length()) {
                                            g02 = g02.concat("...");
                                        }
                                        // Paginated hits record the page index i2 and pass true,
                                        // unlike the raw-file hits below.
                                        arrayList.add(new SearchResult(i2, bookChapter.getTitle(), g02, str2, true));
                                        i3++;
                                        break blocks;
                                    }
                                }
                            }
                            // i3 counts pages with a hit, at most one per page. Scanning this
                            // chapter stops after 5 such pages or once the whole result list
                            // reaches 300.
                            if (i3 >= 5 || arrayList.size() >= 300) {
                                break;
                            }
                        }
                    } else {
                        try {
                            // Treats the chapter source as a file path read as UTF-8. The
                            // case-insensitive contains on the raw file skips the Jsoup parse when
                            // the query does not appear at all.
                            File file = new File(contentSrc);
                            if (file.exists()) {
                                String c0 = FilesKt.readText(file, Charsets.UTF_8);
                                if (StringsKt.contains(c0, query, true)) {
                                    String text = Jsoup.parse(c0).text();
                                    text.getClass();
                                    String lowerCase2 = text.toLowerCase(Locale.ROOT);
                                    lowerCase2.getClass();
                                    int r0 = StringsKt.indexOf(lowerCase2, lowerCase, 0, false);
                                    int i = 0;
                                    // Collects at most 5 hits per chapter from the parsed plain
                                    // text. After a hit or a skipped match, the search resumes
                                    // past the whole query length, unlike the paginated branch,
                                    // which resumes one character later after a skip.
                                    for (; r0 != -1 && i < 5; r0 = StringsKt.indexOf(lowerCase2, lowerCase, r0 + lowerCase.length(), false)) {
                                        if (r0 == 0 || !Character.isLetterOrDigit(lowerCase2.charAt(r0 - 1))) {
                                            int max = Math.max(0, r0 - 40);
                                            int min = Math.min(text.length(), r0 + lowerCase.length() + 40);
                                            String snippet = StringsKt.trim(text.substring(max, min)).toString();
                                            if (max > 0) {
                                                snippet = "..." + snippet;
                                            }
                                            if (min < text.length()) {
                                                snippet = snippet + "...";
                                            }
                                            // Raw-file hits use the mapped index if there is one,
                                            // else 0, and pass false.
                                            arrayList.add(new SearchResult(num != null ? num.intValue() : 0, bookChapter.getTitle(), snippet, str2, false));
                                            i++;
                                        }
                                    }
                                }
                            }
                        } catch (Exception unused) {
                        }
                    }
                    // Checked once per chapter, so the raw-file branch can push the total a few
                    // past 300 before the loop stops.
                    if (arrayList.size() >= 300) {
                        break;
                    }
                }
                this.results.setValue(arrayList);
                return Unit.INSTANCE;
            case 1:
                ResultKt.throwOnFailure(obj);
                MutableState mutableState2 = this.state;
                // The page index comes from the pager's current page when isSelectedFlag(state) is
                // true, and from the int state in lookup otherwise.
                int intValue = ReaderScreenKt.isSelectedFlag(mutableState2) ? ((PagerState) this.source).getCurrentPage() : ((MutableIntState) this.lookup).getIntValue();
                // getOrNull returns null for an index outside the list, so the path is then null.
                // The scan below then matches only a BookPage whose content is null.
                BookRef bookRef3 = (BookRef) CollectionsKt.getOrNull((List) this.results.getValue(), intValue);
                String str4 = bookRef3 != null ? bookRef3.getChapterPath() : null;
                Iterator it4 = ((List) this.items).iterator();
                int i4 = 0;
                while (true) {
                    if (!it4.hasNext()) {
                        i4 = -1;
                        break;
                    }
                    if (Intrinsics.areEqual(((BookPage) it4.next()).getContent(), str4)) {
                        break;
                    }
                    i4++;
                }
                // The IntHolder is written only on a match; with no matching page it keeps its
                // earlier value.
                if (i4 != -1) {
                    ((IntHolder) this.extra).value = i4;
                }
                return Unit.INSTANCE;
            default:
                BookmarkHolder bookmarkHolder = (BookmarkHolder) this.items;
                ResultKt.throwOnFailure(obj);
                // File.listFiles returns null when the path is not a directory or cannot be read.
                // That case publishes an empty list instead of failing.
                File[] listFiles = ((File) this.source).listFiles();
                Object fontNames;
                if (listFiles != null) {
                    ArrayList arrayList2 = new ArrayList();
                    for (File file2 : listFiles) {
                        List fontExtensions = CollectionsKt.listOf(new String[]{"ttf", "otf"});
                        file2.getClass();
                        // The extension is lowercased, so "Serif.TTF" counts as well as
                        // "serif.ttf".
                        String lowerCase4 = FilesKt.getExtension(file2).toLowerCase(Locale.ROOT);
                        lowerCase4.getClass();
                        if (fontExtensions.contains(lowerCase4)) {
                            arrayList2.add(file2);
                        }
                    }
                    ArrayList arrayList3 = new ArrayList(arrayList2.size());
                    Iterator it5 = arrayList2.iterator();
                    while (it5.hasNext()) {
                        arrayList3.add(((File) it5.next()).getName());
                    }
                    fontNames = arrayList3;
                } else {
                    fontNames = CollectionsKt.emptyList();
                }
                // Font names are published in the order listFiles returned them, which the File
                // API does not define. The chosen name in bookmarkHolder then goes to results.
                this.state.setValue(fontNames);
                this.results.setValue((String) bookmarkHolder.value);
                ((SharedPreferences) this.extra).edit().putString("font_name", (String) bookmarkHolder.value).apply();
                Context context = (Context) this.lookup;
                Toast.makeText(context, context.getString(R.string.toast_font_loaded), Toast.LENGTH_SHORT).show();
                return Unit.INSTANCE;
        }
    }
}
