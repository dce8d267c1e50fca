/*
 * Coroutine bodies that share three untyped slots, data, state and context, whose meaning depends
 * on kind. create copies the kind and the same three slots into a fresh instance for a new
 * continuation. invoke builds one with create and runs its invokeSuspend at once with Unit, so
 * nothing suspends inside. Kinds 0 to 2 update Compose state or the window and return Unit. Kind 3
 * makes a blocking HTTP translation request, and its string result or error message is what invoke
 * returns.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.compose.runtime.MutableFloatState;
import androidx.compose.runtime.MutableState;

import com.welrolor.minimalreader.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.SetsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.io.TextStreamsKt;
import kotlin.text.CharsKt;
import kotlin.text.Charsets;
import kotlinx.coroutines.CoroutineScope;

import org.json.JSONArray;

public final class ShelfNotifier extends SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final int kind;
    public final Object data;
    public final Object context;
    public final Object state;

    /**
     * The argument order is data, state, context; kind 2 uses the other constructor, whose order
     * is data, context, state.
     */
    public ShelfNotifier(Object obj, Object obj2, Object obj3, Continuation continuation, int i) {
        super(2, continuation);
        this.kind = i;
        this.data = obj;
        this.state = obj2;
        this.context = obj3;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        switch (this.kind) {
            // Kind 0 stores the list in the state slot, then sets the Boolean held in the context
            // slot to false. throwOnFailure rethrows only if the resume value is a failed Result,
            // and the Unit passed by invoke is not one.
            case 0:
                ResultKt.throwOnFailure(obj);
                ((MutableState) this.state).setValue((ArrayList) this.data);
                ((MutableState) this.context).setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 1:
                ResultKt.throwOnFailure(obj);
                Context context = (Context) this.data;
                // Only an Activity has a window to adjust; any other Context leaves brightness
                // untouched.
                Activity activity = null;
                if (context instanceof Activity) {
                    activity = (Activity) context;
                }
                Window window = activity != null ? activity.getWindow() : null;
                if (window != null) {
                    MutableState mutableState = (MutableState) this.state;
                    MutableFloatState mutableFloatState = (MutableFloatState) this.context;
                    WindowManager.LayoutParams attributes = window.getAttributes();
                    // When the Boolean state is true, brightness becomes -1, which WindowManager
                    // treats as no override, so the system setting applies. Otherwise the float
                    // state is used, for example 0.5 for half brightness.
                    attributes.screenBrightness = ((Boolean) mutableState.getValue()).booleanValue() ? -1.0f : mutableFloatState.getFloatValue();
                    window.setAttributes(attributes);
                }
                return Unit.INSTANCE;
            case 2:
                ResultKt.throwOnFailure(obj);
                MutableState mutableState2 = (MutableState) this.state;
                // The set state is replaced by a new set without the listed items rather than
                // mutated in place.
                mutableState2.setValue(SetsKt.minus((Set) mutableState2.getValue(), (Iterable) this.data));
                Context context2 = (Context) this.context;
                Toast.makeText(context2, context2.getString(R.string.toast_quote_deleted), Toast.LENGTH_SHORT).show();
                return Unit.INSTANCE;
            default:
                Context context3 = (Context) this.context;
                ResultKt.throwOnFailure(obj);
                BufferedReader bufferedReader;
                try {
                    // Every step up to opening the reader sits in one block, and any Exception
                    // becomes the network error message carrying its localized text.
                    String text = (String) this.data;
                    // Strip whitespace, quotes and brackets from both ends of the text
                    int end = text.length() - 1;
                    int start = 0;
                    boolean startFound = false;
                    while (start <= end) {
                        char ch = text.charAt(startFound ? end : start);
                        // For example, "  «(hello)»  " loses the spaces, guillemets and
                        // parentheses from both ends and leaves hello. Inner characters are kept,
                        // and text made only of these characters leaves an empty query.
                        boolean strip = CharsKt.isWhitespace(ch) || ch == '"' || ch == '\'' || ch == '\u201c'
                                || ch == '\u201d' || ch == '\u00ab' || ch == '\u00bb' || ch == '['
                                || ch == ']' || ch == '(' || ch == ')';
                        if (!startFound) {
                            if (!strip) {
                                startFound = true;
                            } else {
                                start++;
                            }
                        } else {
                            if (!strip) {
                                break;
                            }
                            end--;
                        }
                    }
                    String query = URLEncoder.encode(text.subSequence(start, end + 1).toString(), "UTF-8");
                    // The target language code comes from the state slot, and the query is UTF-8
                    // form-encoded. The full address is passed through ServiceAddressKt.serviceUrl
                    // with the context before the connection is opened.
                    URLConnection connection = new URL(ServiceAddressKt.serviceUrl(context3, "https://translate.googleapis.com/translate_a/single?client=gtx&sl=auto&tl=" + ((String) this.state) + "&dt=t&q=" + query)).openConnection();
                    HttpURLConnection httpURLConnection = (HttpURLConnection) connection;
                    httpURLConnection.setRequestMethod("GET");
                    httpURLConnection.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Safari/537.36");
                    // Connecting and reading each wait at most 5000 ms, so a stalled server ends
                    // in the network error path.
                    httpURLConnection.setConnectTimeout(5000);
                    httpURLConnection.setReadTimeout(5000);
                    // Any status other than 200 returns the blocked-service message with the code
                    // instead of reading a body.
                    if (httpURLConnection.getResponseCode() != 200) {
                        return context3.getString(R.string.error_google_blocked, String.valueOf(httpURLConnection.getResponseCode()));
                    }
                    InputStream inputStream = httpURLConnection.getInputStream();
                    Charset charset = Charsets.UTF_8;
                    bufferedReader = new BufferedReader(new InputStreamReader(inputStream, charset), 8192);
                } catch (Exception e) {
                    return context3.getString(R.string.error_network, e.getLocalizedMessage());
                }
                String response;
                try {
                    response = TextStreamsKt.readText(bufferedReader);
                } catch (Throwable th) {
                    try {
                        CommonUtils.closeWithSuppressed(bufferedReader, th);
                        throw th;
                    } catch (Exception e) {
                        return context3.getString(R.string.error_network, e.getLocalizedMessage());
                    }
                }
                try {
                    bufferedReader.close();
                    // The first element of the top-level array holds the translated segments, each
                    // an array whose element 0 is text. For example, [[["Hola","Hello"],["
                    // mundo"," world"]]] yields "Hola mundo".
                    JSONArray jSONArray = new JSONArray(response).getJSONArray(0);
                    StringBuilder stringBuilder = new StringBuilder();
                    int length = jSONArray.length();
                    for (int i = 0; i < length; i++) {
                        stringBuilder.append(jSONArray.getJSONArray(i).getString(0));
                    }
                    return stringBuilder.toString();
                } catch (Exception e) {
                    return context3.getString(R.string.error_network, e.getLocalizedMessage());
                }
        }
    }

    /**
     * Each case rebuilds the same slot contents, so the new instance reads them with the same
     * meaning. Kind 2 goes through the four-argument constructor, which sets kind itself.
     */
    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        int i = this.kind;

        Object obj2 = this.context;
        Object obj3 = this.state;
        Object obj4 = this.data;
        switch (i) {
            case 0:
                return new ShelfNotifier((ArrayList) obj4, (MutableState) obj3, (MutableState) obj2, continuation, 0);
            case 1:
                return new ShelfNotifier((Context) obj4, (MutableState) obj3, (MutableFloatState) obj2, continuation, 1);
            case 2:
                return new ShelfNotifier((List) obj4, (Context) obj2, (MutableState) obj3, continuation);
            default:
                return new ShelfNotifier((String) obj4, (String) obj3, (Context) obj2, continuation, 3);
        }
    }

    /**
     * Kinds 0 to 2 discard the body's result and return Unit; kind 3 returns the translated string
     * or an error message.
     */
    @Override
    public final Object invoke(Object obj, Object obj2) {
        Continuation continuation = (Continuation) obj2;
        switch (this.kind) {
            case 0:
                ((ShelfNotifier) create((CoroutineScope) obj, continuation)).invokeSuspend(Unit.INSTANCE);
                return Unit.INSTANCE;
            case 1:
                ((ShelfNotifier) create((CoroutineScope) obj, continuation)).invokeSuspend(Unit.INSTANCE);
                return Unit.INSTANCE;
            case 2:
                ((ShelfNotifier) create((CoroutineScope) obj, continuation)).invokeSuspend(Unit.INSTANCE);
                return Unit.INSTANCE;
            default:
                return ((ShelfNotifier) create((CoroutineScope) obj, continuation)).invokeSuspend(Unit.INSTANCE);
        }
    }

    public ShelfNotifier(List list, Context context, MutableState state, Continuation continuation) {
        super(2, continuation);
        this.kind = 2;
        this.data = list;
        this.context = context;
        this.state = state;
    }
}
