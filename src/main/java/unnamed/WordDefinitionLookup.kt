package unnamed

import android.content.Context
import com.welrolor.minimalreader.R
import org.json.JSONArray
import org.json.JSONObject
import org.jsoup.Jsoup
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.Locale
import java.util.regex.Pattern

/**
 * Holds no fields; each request opens its own HttpURLConnection and reads it to the end.
 */
object WordDefinitionLookup {

    /**
     * Gives back the parsed body only on HTTP 200 and null for any other status, which
     * lookupDefinition reads as a cue to retry with other casing. I/O and JSON exceptions are not
     * caught here, so they reach lookupDefinition's catch.
     */
    fun fetchWiktionary(word: String, context: Context): JSONObject? {
        // Encoding escapes characters the tokenizer lets through, such as apostrophes, so they are
        // safe inside the URL path.
        val encodedWord = URLEncoder.encode(word, "UTF-8")
        val url = URL(serviceUrl(context, "https://en.wiktionary.org/api/rest_v1/page/definition/$encodedWord"))
        val conn = url.openConnection() as HttpURLConnection
        conn.requestMethod = "GET"
        conn.setRequestProperty("User-Agent", "Mozilla/5.0")
        // Connect and read each time out after 5000 ms, and up to three casing attempts can run
        // one after another.
        conn.connectTimeout = 5000
        conn.readTimeout = 5000

        if (conn.responseCode == 200) {
            val response = conn.inputStream.bufferedReader().use { it.readText() }
            return JSONObject(response)
        }
        return null
    }

    suspend fun lookupDefinition(
        context: Context,
        word: String,
        selectedDictionary: String,
        currentDepth: Int
    ): String {
        // Callers start at 0, and each redirect recurses with depth + 1. Redirects are only
        // detected at depth 0, so this check is an extra bound on recursion.
        if (currentDepth > 2) {
            return context.getString(R.string.error_too_many_redirects)
        }
        val cleanWord = word.trim()
        // Splits on runs of anything but letters, apostrophes and hyphens, so "don't-stop!" stays
        // one token while "hello, world" gives "hello" and "world". Only the first token is looked
        // up, and punctuation-only input has no tokens.
        val words = cleanWord.split(Pattern.compile("[^\\p{L}'-]+")).filter { it.isNotEmpty() }
        val mainWord = words.firstOrNull() ?: return context.getString(R.string.error_select_one_word)

        try {
            if (selectedDictionary == "wiktionary") {
                var json = fetchWiktionary(mainWord, context)

                // Fallback to lowercase if not found and word has uppercase letters
                if (json == null) {
                    val lowercaseWord = mainWord.lowercase(Locale.ROOT)
                    // Skipped when the word is already lowercase, which avoids repeating the same
                    // request.
                    if (mainWord != lowercaseWord) {
                        json = fetchWiktionary(lowercaseWord, context)
                    }
                }

                // Fallback to Titlecase if not found
                if (json == null) {
                    val titlecaseWord = mainWord.replaceFirstChar { it.uppercase() }
                    // For example "apple" becomes "Apple"; a word that already starts with a
                    // capital is not fetched again.
                    if (mainWord != titlecaseWord) {
                        json = fetchWiktionary(titlecaseWord, context)
                    }
                }

                if (json == null) {
                    return context.getString(R.string.error_word_not_found, mainWord)
                }

                val keys = json.keys()
                // The first response key is only a fallback, because the "en" array is tried first
                // on the next line.
                val firstLang = if (keys.hasNext()) keys.next() else "en"

                val langArray = json.optJSONArray("en") ?: json.optJSONArray(firstLang) ?: return context.getString(R.string.error_no_definition, mainWord)
                if (langArray.length() == 0) return context.getString(R.string.error_no_definition, mainWord)

                val sb = StringBuilder()
                var redirectTarget: String? = null

                for (i in 0 until langArray.length()) {
                    val obj = langArray.getJSONObject(i)
                    val partOfSpeech = obj.optString("partOfSpeech", "Unknown")
                    // These parts of speech are dropped, so letter, symbol and syllable entries
                    // never reach the output.
                    if (partOfSpeech.equals("Symbol", ignoreCase = true) || partOfSpeech.equals("Character", ignoreCase = true) || partOfSpeech.equals("Letter", ignoreCase = true) || partOfSpeech.equals("Punctuation mark", ignoreCase = true) || partOfSpeech.equals("Syllable", ignoreCase = true)) continue

                    val defs = obj.optJSONArray("definitions") ?: continue
                    if (defs.length() == 0) continue

                    // Only the first definition of each part of speech is shown.
                    val firstDef = defs.getJSONObject(0)
                    val defHtml = firstDef.optString("definition", "")
                    if (defHtml.isEmpty()) continue

                    // Definitions arrive as HTML; text() strips the tags and collapses whitespace.
                    val document = Jsoup.parse(defHtml)
                    val plainText = document.text()

                    // Redirects are checked only on the top-level call and the first entry.
                    // "Plural of cat." yields "cat", but "plural of big cat" does not match,
                    // because only non-letters may follow the captured word.
                    if (currentDepth == 0 && i == 0) {
                        val pattern = Pattern.compile("(?i)^(plural|simple past|past|present|third-person|alternative|comparative|superlative|synonym|alternative spelling|alternative form|misspelling).*?\\bof\\b\\s+([\\p{L}'-]+)[^\\p{L}'-]*$")
                        val matcher = pattern.matcher(plainText)
                        if (matcher.find()) {
                            redirectTarget = matcher.group(2)
                        }
                    }

                    sb.append("• [$partOfSpeech] $plainText\n\n")
                }

                // Reached only when every entry was skipped and no redirect was found.
                if (sb.isEmpty() && redirectTarget == null) {
                    return context.getString(R.string.error_word_not_found, mainWord)
                }

                if (redirectTarget != null) {
                    val target = redirectTarget
                    // The case-insensitive comparison stops a word from redirecting to itself. On
                    // a real redirect, the text collected for mainWord is dropped and replaced by
                    // the target's definitions under a "word ➔ target" header.
                    if (target.lowercase(Locale.ROOT) != mainWord.lowercase(Locale.ROOT)) {
                        val baseDefinition = lookupDefinition(context, target, selectedDictionary, currentDepth + 1)
                        return "$mainWord ➔ $target\n\n" + baseDefinition
                    } else {
                        return sb.toString().trim()
                    }
                } else {
                    return sb.toString().trim()
                }

            } else {
                val urlString = serviceUrl(context, "https://api.dictionaryapi.dev/api/v2/entries/en/$mainWord")
                val url = URL(urlString)
                val connection = url.openConnection() as HttpURLConnection
                connection.requestMethod = "GET"
                connection.setRequestProperty("User-Agent", "Mozilla/5.0")
                connection.connectTimeout = 5000
                connection.readTimeout = 5000

                if (connection.responseCode == 200) {
                    val response = connection.inputStream.bufferedReader().use { it.readText() }
                    val jsonArray = JSONArray(response)
                    // Only the first entry is used; getJSONObject, getJSONArray and getString
                    // throw on missing data, and the catch below reports that.
                    val firstEntry = jsonArray.getJSONObject(0)
                    val meanings = firstEntry.getJSONArray("meanings")

                    val sb = StringBuilder()
                    for (i in 0 until meanings.length()) {
                        val meaning = meanings.getJSONObject(i)
                        val partOfSpeech = meaning.getString("partOfSpeech")
                        // As in the Wiktionary branch, only the first definition per meaning is
                        // kept.
                        val firstDef = meaning.getJSONArray("definitions").getJSONObject(0)
                        val definition = firstDef.getString("definition")
                        sb.append("• [$partOfSpeech] $definition\n\n")
                    }
                    return sb.toString().trim()
                } else {
                    return context.getString(R.string.error_word_not_found, mainWord)
                }
            }
        } catch (e: Exception) {
            // Catches every exception type, so JSON parse errors are also shown through the
            // network error message with their localized text.
            return context.getString(R.string.error_network, e.localizedMessage)
        }
    }
}
