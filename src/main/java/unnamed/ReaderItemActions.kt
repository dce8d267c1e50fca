/*
 * Two row actions run as plain () -> Unit callbacks. Each ShareHandler constructor fills only the
 * fields one kind of action uses and leaves the rest null. invoke picks its branch from kind alone
 * and reaches those fields through !!, so a handler must be built with the constructor that
 * matches its kind. ItemClickHandler passes its page to a suspend callback.
 */
package unnamed

import android.content.Context
import android.content.Intent
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

// The actions of a ReaderItemContent row (a quote group of the quotes dialog).

/**
 * Kind 2 (a long press): the group's ids wait for the delete confirm, which opens. Kind 3 (the
 * share icon): the quote and its chapter go to the share chooser.
 */
class ShareHandler private constructor(
    private val kind: Int,
    private val ids: List<Any>?,
    private val confirmState: MutableState<Boolean>?,
    private val pendingState: MutableState<List<Int>>?,
    private val context: Context?,
    private val title: String?,
    private val text: String?
) : () -> Unit {
    /**
     * Pair this constructor with kind 2. Any other kind sends invoke to the share branch, where
     * context is null.
     */
    constructor(ids: List<Any>, confirmState: MutableState<Boolean>, pendingState: MutableState<List<Int>>, kind: Int) :
        this(kind, ids, confirmState, pendingState, null, null, null)

    constructor(context: Context, title: String, text: String, kind: Int) :
        this(kind, null, null, null, context, title, text)

    override fun invoke() {
        when (kind) {
            2 -> {
                // Each id is cast to Int, so a non-Int element throws ClassCastException. The
                // pending list is replaced, not added to.
                pendingState!!.value = ids!!.map { it as Int }
                // This is set second, so by the time the confirm shows, the pending ids are
                // already this group's.
                confirmState!!.value = true
            }
            else -> {
                // The same form as the dialog's share all: the quote in double quotes, then "— " and the chapter.
                val intent = Intent(Intent.ACTION_SEND).apply {
                    type = "text/plain"
                    putExtra(Intent.EXTRA_TEXT, "\"$text\"\n— $title")
                }
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not an Activity.
                // The chooser is given no title.
                context!!.startActivity(Intent.createChooser(intent, null).apply { addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) })
            }
        }
    }
}

/** A tap on the row: onItemAction gets the group's page. */
class ItemClickHandler(
    val highlights: List<Any>,
    val chapterIndexByPath: Map<String, Any>,
    val onItemAction: suspend (Int) -> Unit,
    val page: Int,
    val ids: List<Any>,
    val pages: List<BookRef>
) : () -> Unit {
    override fun invoke() {
        // Each tap builds a new main-thread scope that nothing cancels, so onItemAction keeps
        // running even if the row leaves the screen.
        CoroutineScope(Dispatchers.Main).launch { onItemAction(page) }
    }
}
