/*
 * Turns chapter HTML into a flat list of text and image blocks, then packs them into pages that
 * fit a pixel height. parseHtml resolves its input to markup, marks breaks with newlines and hands
 * the Jsoup body to collectNodes. collectNodes walks that body recursively while a shared counter
 * gives each text block its character offset. paginate measures each block and splits text by
 * laid-out lines when it overflows.
 */
package unnamed

import android.graphics.BitmapFactory

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import androidx.compose.ui.util.fastForEach

import java.io.File
import java.net.URLDecoder
import java.util.Locale

import org.jsoup.Jsoup
import org.jsoup.nodes.Element

object HtmlPaginator {
    /**
     * Works in one greedy pass: emitter holds the page being filled and recordHeight its used
     * pixels. When a block does not fit, emitter becomes a BookRef with an empty path and a new
     * page starts. Only blocks after the first on a page add spacing.
     */
    fun paginate(blocks: ArrayList<ChapterAnnotation>, pageHeight: Int, pageWidth: Int, textMeasurer: TextMeasurer, bodyStyle: TextStyle, headingStyle: TextStyle, density: Density): ArrayList<BookRef> {
        val readerState = ArrayList<BookRef>()
        var emitter = ArrayList<ChapterAnnotation>()
        var recordHeight = 0

        val spacing = with(density) { 14.dp.roundToPx() }
        @Suppress("UNUSED_VARIABLE") val imagePadding = with(density) { 30.dp.roundToPx() }

        blocks.fastForEach { block ->
            when (block) {
                is ImageBlock -> {
                    // Decodes only the header, so no bitmap is allocated; an undecodable file
                    // leaves both sizes at -1 and takes the small-image path.
                    val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
                    BitmapFactory.decodeFile(block.path, options)
                    
                    val naturalWidth = options.outWidth
                    val naturalHeight = options.outHeight
                    
                    // large images get a page of their own
                    if (naturalWidth >= 450 && naturalHeight >= 450) {
                        // The partly filled page is flushed first so the large image starts a
                        // fresh page.
                        if (emitter.isNotEmpty()) {
                            readerState.add(BookRef(emitter, "")); emitter = ArrayList()
                        }
                        readerState.add(BookRef(listOf(block), "")); recordHeight = 0
                    } else {
                        val renderWidth = (pageWidth * 0.7f).toInt() // rendered image width
                        // Small images render at 70% of page width with their aspect ratio kept: a
                        // 200×100 image on a 1000 px page counts as 700 × 0.5 = 350 px. A
                        // non-positive width falls back to ratio 0.5.
                        val expectedRenderHeight = if (naturalWidth > 0) (naturalHeight.toFloat() / naturalWidth.toFloat()) else 0.5f
                        val overrideDisplayHeight = (renderWidth * expectedRenderHeight).toInt()
                        
                        val spacingBuffer = if (emitter.isEmpty()) 0 else spacing
                        // On an empty page the image is added even if it is taller than
                        // pageHeight.
                        if (recordHeight + spacingBuffer + overrideDisplayHeight > pageHeight && emitter.isNotEmpty()) {
                            readerState.add(BookRef(emitter, "")); emitter = ArrayList(); recordHeight = 0
                        }
                        
                        val gap = if (emitter.isEmpty()) 0 else spacing
                        emitter.add(block)
                        recordHeight += gap + overrideDisplayHeight
                    }
                }
                is TextBlock -> {
                    val text = block.text
                    val isTitle = block.isHeader
                    val style = if (isTitle) headingStyle else bodyStyle
                    val layout = textMeasurer.measure(AnnotatedString(text), style, constraints = Constraints(maxWidth = pageWidth))
                    val totalH = layout.size.height
                    val spacingBuffer = if (emitter.isEmpty()) 0 else spacing
                    val blockHeight = spacingBuffer + totalH
                    // a heading needs 12% of the page free below it
                    val pad = if (isTitle) (pageHeight * 0.12f).toInt() else 0

                    // The heading reserve enters only the fit test, not recordHeight: with
                    // pageHeight 1000, a 60 px heading plus 14 px spacing fits at recordHeight 800
                    // (800+74+120=994) but not at 820.
                    if (recordHeight + blockHeight + pad <= pageHeight) {
                        emitter.add(block); recordHeight += blockHeight; } else if (isTitle && emitter.isNotEmpty()) {
                        // Such a heading opens the next page unsplit, counted without spacing and
                        // not checked against pageHeight.
                        readerState.add(BookRef(emitter, "")); emitter = arrayListOf(block); recordHeight = totalH; } else {
                        // split the paragraph line by line across pages
                        var startLine = 0
                        // Each pass takes as many whole lines as fit, emits them as one TextBlock
                        // and flushes the page if lines remain.
                        while (startLine < layout.lineCount) {
                            var endLine = startLine
                            var currentH = 0
                            while (endLine < layout.lineCount) {
                                val lH = (layout.getLineBottom(endLine) - layout.getLineTop(endLine)).toInt()
                                // Spacing is counted only when testing a chunk's first line on a
                                // non-empty page.
                                val gap = if ((emitter.isEmpty() && currentH == 0) || currentH != 0) 0 else spacing
                                if (recordHeight + gap + currentH + lH <= pageHeight) { currentH += lH; endLine++ } else {
                                    // A line that fits nowhere is forced onto an empty page so
                                    // startLine always advances. On a partly filled page nothing
                                    // is taken, and the flush below retries the line on an empty
                                    // page.
                                    if (startLine == endLine && recordHeight == 0) { currentH += lH; endLine++ }; break
                                }
                            }
                            
                            if (startLine < endLine) {
                                val cs = layout.getLineStart(startLine); val ce = layout.getLineEnd(endLine - 1)
                                val chunkText = text.substring(cs, ce).trim()
                                val spacingStyle = if (emitter.isEmpty()) 0 else spacing
                                // The new offset skips the chunk's leading blanks: startOffset
                                // 100, cs 40 and two leading spaces give 142.
                                val rawChunk = text.substring(cs, ce); val leadingBlanks = rawChunk.length - rawChunk.trimStart().length; emitter.add(TextBlock(chunkText, block.startOffset + cs + leadingBlanks, isTitle))
                                recordHeight += spacingStyle + currentH
                            }
                            if (endLine < layout.lineCount) { 
                                readerState.add(BookRef(emitter, "")); 
                                emitter = ArrayList(); 
                                startLine = endLine; 
                                recordHeight = 0 
                            } else { 
                                startLine = endLine 
                            }
                        }
                    }
                }
                else -> throw NoWhenBranchMatchedException()
            }
        }
        if (emitter.isNotEmpty()) { readerState.add(BookRef(emitter, "")) }
        return readerState
    }

    /**
     * The input is either a file path or raw markup. A path containing /files/books/ is rebased
     * onto basePath when that file exists. A value starting with / or ending in .html or .xhtml is
     * read if the file exists. Anything else, or a read error, is parsed as markup itself.
     */
    fun parseHtml(htmlText: String, basePath: String): ArrayList<ChapterAnnotation> {
        val pathHolder = BookmarkHolder(0)
        pathHolder.value = htmlText
        // remap a stored book path onto the given base directory
        if (htmlText.contains("/files/books/") && basePath.isNotEmpty()) {
            val relativePath = (pathHolder.value as String).substringAfter("/files/books/")
            val f2 = File(basePath, relativePath)
            if (f2.exists()) pathHolder.value = f2.absolutePath
        }
        val htmlOut = try { 
            if ((pathHolder.value as String).startsWith("/") || (pathHolder.value as String).endsWith(".html") || (pathHolder.value as String).endsWith(".xhtml")) {
                val f = File(pathHolder.value as String)
                if (f.exists()) f.readText() else pathHolder.value as String
            } else pathHolder.value as String
        } catch (e: Exception) { pathHolder.value as String }

        var markup = htmlOut
        // Breaks and block ends become newlines so that wholeText in collectNodes keeps paragraph
        // boundaries.
        markup = markup.replace(Regex("<br\\s*/?>", RegexOption.IGNORE_CASE), "\n")
        markup = markup.replace(Regex("</p>", RegexOption.IGNORE_CASE), "</p>\n")
        markup = markup.replace(Regex("</div>", RegexOption.IGNORE_CASE), "</div>\n")
        val doc = Jsoup.parse(markup, "UTF-8")
        val list = ArrayList<ChapterAnnotation>()
        val offsetHolder = IntHolder(0)
        doc.body()?.let { collectNodes(pathHolder, list, offsetHolder, it) }
        return list
    }

    /**
     * Walks depth-first, appending in document order. Containers with block-level children
     * recurse, other containers become one text leaf, and unlisted tags are dropped with their
     * contents.
     */
    fun collectNodes(pathHolder: BookmarkHolder, list: ArrayList<ChapterAnnotation>, offsetHolder: IntHolder, node: Element) {
        val tag = node.tagName().lowercase(Locale.ROOT)
        
        if (tag in listOf("img", "image")) {
            val src = node.attr("src").takeIf { it.isNotEmpty() } ?: node.attr("xlink:href")
            if (src.isNotEmpty()) {
                try {
                    val decodeSrc = URLDecoder.decode(src.trim(), "UTF-8")
                    // Relative sources resolve against the chapter file's directory and are
                    // canonicalised, so ../img/a.png from /b/text/ch1.html becomes /b/img/a.png.
                    // Failures such as malformed escapes drop the image.
                    val imgFile = if ((pathHolder.value as String).startsWith("/")) {
                        val chapterFile = File(pathHolder.value as String)
                        File(chapterFile.parentFile, decodeSrc).canonicalFile
                    } else {
                        File(decodeSrc)
                    }
                    
                    // A missing file is skipped, as is a repeat of the image just added.
                    if (imgFile.exists()) {
                        if (!(list.lastOrNull() is ImageBlock && (list.lastOrNull() as ImageBlock).path == imgFile.absolutePath)) {
                            list.add(ImageBlock(imgFile.absolutePath))
                        }
                    }
                } catch (e: Exception) {
                    // ignore
                }
            }
        } else if (tag in listOf("div", "span", "section", "blockquote", "body", "article", "p", "li", "h1", "h2", "h3", "h4", "h5", "h6", "figure", "picture", "a", "svg", "table", "tbody", "tr", "td", "th", "main", "header", "footer", "aside", "nav", "center", "ul", "ol")) {
            val children = node.children()
            if (children.any { it.tagName().lowercase(Locale.ROOT) in listOf("div", "p", "section", "blockquote", "article", "h1", "h2", "h3", "h4", "h5", "h6", "img", "image", "figure", "picture", "svg", "table", "ul", "ol", "li", "center") }) {
                // Only child elements are visited, so bare text lying between block children is
                // lost.
                for (child in node.children()) collectNodes(pathHolder, list, offsetHolder, child)
            } else {
                for (img in node.select("img, image")) collectNodes(pathHolder, list, offsetHolder, img)

                val tBuilder = node.wholeText()
                val clean = tBuilder.trim()
                if (clean.isNotEmpty()) {
                    val flag = tag in listOf("h1", "h2", "h3", "h4", "h5", "h6")
                    for (t in clean.split("\n+".toRegex())) {
                        var cleanNorm = t.trim().replace("[ \\t]+".toRegex(), " ")
                        if (cleanNorm.isNotEmpty()) {
                            list.add(TextBlock(cleanNorm, offsetHolder.value, flag))
                            // The offset advances by length plus one, so the pieces "Hello" and
                            // "World" get offsets 0 and 6.
                            offsetHolder.value += cleanNorm.length + 1
                        }
                    }
                }
            }
        }
    }
}
