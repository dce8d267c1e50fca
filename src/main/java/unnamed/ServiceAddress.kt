/*
 * Builds the address for web lookups, moving it onto a saved base address when one is set.
 */
package unnamed

import android.content.Context
import java.net.URL

/**
 * The address of an outside web service (dictionary, translation): the real url, or, when prefs
 * "service_base_url" is set (a local stand-in, e.g. http://127.0.0.1:8080), that base followed by
 * the url's path and query.
 */
fun serviceUrl(context: Context, url: String): String {
    // A missing or null value counts as empty, so the given url is returned unchanged.
    val base = context.getSharedPreferences("reader_settings", Context.MODE_PRIVATE).getString("service_base_url", "") ?: ""
    // trimEnd keeps the join free of a double slash. URL.file is the path with its query, so
    // scheme and host are replaced, and a malformed url throws MalformedURLException.
    return if (base.isEmpty()) url else base.trimEnd('/') + URL(url).file
}
