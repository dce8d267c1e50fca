/*
 * Stand-in for the reader's three outside web services, which no machine here reaches:
 *  - en.wiktionary.org's REST definitions, GET /api/rest_v1/page/definition/{word}
 *    (an object keyed by language code, each an array of {partOfSpeech, language, definitions: [{definition (HTML)}]};
 *    the word is matched exactly, as Wiktionary does; unknown word: 404);
 *  - api.dictionaryapi.dev, GET /api/v2/entries/en/{word}
 *    (an array [{word, meanings: [{partOfSpeech, definitions: [{definition (plain text)}]}]}]; case-insensitive;
 *    unknown word: 404 with its "No Definitions Found" object);
 *  - translate.googleapis.com's translate_a/single, GET /translate_a/single?client=gtx&sl=auto&tl={lang}&dt=t&q={text}
 *    (an array whose element 0 holds one [translated, original] segment per sentence; a language it has no glossary
 *    for: 400).
 * It is a small HTTP server on loopback (com.sun.net.httpserver) that computes every answer from the request's word or
 * text and the word list and glossary in stubs/service-glossary.txt: definitions are looked up there, and a text is
 * translated word by word (unknown words stay as they are). The program reaches it when prefs "reader_settings" ->
 * "service_base_url" holds its address (see the README, "Stand-ins").
 */
package stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder

class ServiceStub(dataFile: File = findData()) {
    /** A dictionary entry: one part of speech of a word and its definition (HTML). */
    private class Entry(val word: String, val partOfSpeech: String, val definition: String)

    private val entries = mutableListOf<Entry>()
    /** language -> (lowercase word -> translation) */
    private val glossary = mutableMapOf<String, MutableMap<String, String>>()
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    /** While set, every request is answered with this status and no body (a service in trouble). */
    @Volatile var failWith: Int? = null

    /** The paths asked for, in order ("/api/v2/entries/en/cat", ...). */
    val requests: MutableList<String> = java.util.Collections.synchronizedList(mutableListOf())

    init {
        for (line in dataFile.readLines()) {
            if (line.isBlank() || line.startsWith("#")) continue
            val f = line.split("\t")
            when (f[0]) {
                "def" -> entries += Entry(f[1], f[2], f[3])
                "tr" -> glossary.getOrPut(f[1]) { mutableMapOf() }[f[2].lowercase()] = f[3]
            }
        }
        server.createContext("/") { exchange -> exchange.use { answer(it) } }
    }

    /** The address to put in "service_base_url", e.g. http://127.0.0.1:41234. */
    val baseUrl: String get() = "http://127.0.0.1:${server.address.port}"

    fun start(): ServiceStub = apply { server.start() }

    fun stop() = server.stop(0)

    private fun answer(exchange: HttpExchange) {
        val path = exchange.requestURI.rawPath
        requests += path
        failWith?.let { return exchange.sendResponseHeaders(it, -1) }
        val wiktionary = "/api/rest_v1/page/definition/"
        val freeDict = "/api/v2/entries/en/"
        val (status, body) = when {
            path.startsWith(wiktionary) -> wiktionary(decode(path.removePrefix(wiktionary)))
            path.startsWith(freeDict) -> freeDictionary(decode(path.removePrefix(freeDict)))
            path == "/translate_a/single" -> translate(query(exchange.requestURI.rawQuery.orEmpty()))
            else -> 404 to "{}"
        }
        val bytes = body.toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    /** Wiktionary's shape: {"en": [{"partOfSpeech", "language", "definitions": [{"definition"}]}]}. */
    private fun wiktionary(word: String): Pair<Int, String> {
        val found = entries.filter { it.word == word }
        if (found.isEmpty()) return 404 to "{\"type\":\"https://mediawiki.org/wiki/HyperSwitch/errors/not_found\",\"title\":\"Not found.\"}"
        val items = found.joinToString(",") {
            "{\"partOfSpeech\":${json(it.partOfSpeech)},\"language\":\"English\",\"definitions\":[{\"definition\":${json(it.definition)}}]}"
        }
        return 200 to "{\"en\":[$items]}"
    }

    /** dictionaryapi.dev's shape: [{"word", "meanings": [{"partOfSpeech", "definitions": [{"definition"}]}]}]. */
    private fun freeDictionary(word: String): Pair<Int, String> {
        val found = entries.filter { it.word.equals(word, ignoreCase = true) }
        if (found.isEmpty()) return 404 to "{\"title\":\"No Definitions Found\",\"message\":\"Sorry pal, we couldn't find definitions for the word you were looking for.\"}"
        val meanings = found.joinToString(",") {
            "{\"partOfSpeech\":${json(it.partOfSpeech.lowercase())},\"definitions\":[{\"definition\":${json(it.definition.replace(Regex("<[^>]*>"), ""))}}]}"
        }
        return 200 to "[{\"word\":${json(word.lowercase())},\"meanings\":[$meanings]}]"
    }

    /** Google's gtx shape: [[["translated ", "original ", null, null, 10], ...], null, "en"], one segment per sentence. */
    private fun translate(params: Map<String, String>): Pair<Int, String> {
        val words = glossary[params["tl"]] ?: return 400 to "{}"
        val text = params["q"].orEmpty()
        val sentences = Regex("[^.!?]+[.!?]*\\s*").findAll(text).map { it.value }.toList()
        val segments = sentences.joinToString(",") { sentence ->
            val translated = Regex("\\p{L}+").replace(sentence) { m ->
                val t = words[m.value.lowercase()] ?: return@replace m.value
                if (m.value[0].isUpperCase()) t.replaceFirstChar { it.uppercase() } else t
            }.replace(Regex(" {2,}"), " ").replace(Regex("^ "), "")
            "[${json(translated)},${json(sentence)},null,null,10]"
        }
        return 200 to "[[$segments],null,\"en\"]"
    }

    private fun query(raw: String): Map<String, String> =
        raw.split("&").filter { "=" in it }.associate { it.substringBefore("=") to decode(it.substringAfter("=")) }

    private fun decode(s: String) = URLDecoder.decode(s, "UTF-8")

    private fun json(s: String) = "\"" + s.flatMap {
        when (it) {
            '"' -> listOf('\\', '"')
            '\\' -> listOf('\\', '\\')
            '\n' -> listOf('\\', 'n')
            else -> listOf(it)
        }
    }.joinToString("") + "\""

    companion object {
        /** stubs/service-glossary.txt, from the repository root or from a module directory (where Maven runs tests). */
        fun findData(): File = listOf(File("stubs/service-glossary.txt"), File("../stubs/service-glossary.txt")).first { it.exists() }
    }
}

/** Runs the stand-in on its own: prints its address and serves until stopped. */
fun main() {
    val stub = ServiceStub().start()
    println("Service stand-in at ${stub.baseUrl}")
    Thread.currentThread().join()
}
