/*
 * Imports one book from a file or content Uri, in the format named by the format field: 0 reads an
 * EPUB archive, 1 an FB2 file, 2 a PDF, and any other value plain text. Each path first takes a
 * display name from the Uri to build a title, then makes a fresh folder under books/ in the app's
 * files directory, and copies or generates the book's files there. Each path returns a Triple of a
 * Book, a list of BookPage entries that point at files, and a list of BookChapter entries, or null
 * on any failure. invoke builds a fresh instance through create and runs invokeSuspend, which
 * dispatches to the parser for the format. FB2 parsing builds chapter HTML step by step through
 * flushChapter, which shares a StringBuilder holder, a chapter counter, a title holder and the
 * output lists with its caller.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.Base64;

import com.welrolor.minimalreader.R;
import com.welrolor.minimalreader.data.Book;
import com.welrolor.minimalreader.data.BookChapter;
import com.welrolor.minimalreader.data.BookPage;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import kotlin.Pair;
import kotlin.ResultKt;
import kotlin.Triple;
import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.io.ByteStreamsKt;
import kotlin.io.FileWalkDirection;
import kotlin.io.FilesKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.random.Random;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;
import kotlin.text.Charsets;
import kotlin.text.MatchResult;
import kotlin.text.Regex;
import kotlin.text.RegexOption;
import kotlin.text.StringsKt;
import kotlinx.coroutines.CoroutineScope;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Parser;
import org.jsoup.select.Elements;

/**
 * Runs as a two-argument suspend lambda. The three fields are set once by the constructor and read
 * by every parser, so one instance covers one import of one Uri.
 */
public final class BookImporter extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Picks the branch in invokeSuspend: 0 EPUB, 1 FB2, 2 PDF, and anything else the plain-text
     * path. create and invoke carry the same value into each new instance.
     */
    public final int format;
    /**
     * Supplies the string resources, the content resolver, the files directory that holds the
     * books/ folders, and the cache directory for the FB2 temp file.
     */
    public final Context context;
    public final Uri uri;

    public BookImporter(Context context, Uri uri, Continuation continuation, int format) {
        // Arity 2 matches invoke, which receives a CoroutineScope and a Continuation.
        super(2, continuation);
        this.format = format;
        this.context = context;
        this.uri = uri;
    }

    /**
     * Extracts the whole EPUB zip into a new book folder. It then reads the package file to order
     * the chapters, pick a cover and build a table of contents. It returns null when no stream
     * opens, when the archive holds no HTML file, or when any step throws. On a throw the folder
     * is deleted as well.
     */
    private final Object parseEpub(Object $result) {
        Uri uri = this.uri;
        Context context = this.context;
        // Case-insensitive matching that also folds non-ASCII letters, used by the cover and image
        // patterns below.
        int flags = Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE;
        // Rethrows if the coroutine was resumed with a failure, so parsing only starts from a
        // normal resume.
        ResultKt.throwOnFailure($result);
        // Both are declared outside the try so the catch at the end can close the archive stream
        // and remove the folder.
        File booksDir = null;
        ZipInputStream zipInputStream = null;
        try {
            String title = context.getString(R.string.unknown_book);
            String lastSegment;
            // A file Uri gives its name directly. Any other scheme asks the content resolver for
            // OpenableColumns.DISPLAY_NAME, and a null cursor or a missing column leaves the name
            // empty, which keeps the localized unknown-book title.
            if (Intrinsics.areEqual(uri.getScheme(), "file")) {
                lastSegment = uri.getLastPathSegment();
                if (lastSegment == null) {
                    lastSegment = "";
                }
            } else {
                Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
                if (cursor == null) {
                    lastSegment = "";
                } else {
                    try {
                        int index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                        if (index != -1 && cursor.moveToFirst()) {
                            lastSegment = cursor.getString(index);
                            // Throws a NullPointerException if the provider returned a null name.
                            // The catch below closes the cursor and rethrows, and the outer catch
                            // then turns the error into a null result.
                            lastSegment.getClass();
                        } else {
                            lastSegment = "";
                        }
                    } catch (Throwable cause) {
                        CommonUtils.closeWithSuppressed(cursor, cause);
                        throw cause;
                    }
                    // Closes the cursor on the normal path; the catch above closes it when reading
                    // fails.
                    cursor.close();
                }
            }
            if (lastSegment.length() > 0) {
                // Removes ".epub" ignoring case and turns spaces into underscores, so "My
                // Book.EPUB" gives "My_Book". The underscores become spaces again when the Book is
                // built.
                title = StringsKt.replace(StringsKt.replace(lastSegment, ".epub", "", true), " ", "_", false);
            }
            // folderName strips slashes and falls back to a name stamped with the current time
            // when nothing usable is left.
            booksDir = new File(context.getFilesDir(), "books/".concat(folderName(title, "epub_book_" + System.currentTimeMillis())));
            // A folder from an earlier import with the same name is never reused. A millisecond
            // suffix is added instead, so books/My_Book becomes books/My_Book_<millis>.
            if (booksDir.exists()) {
                booksDir = new File(booksDir.getPath() + "_" + System.currentTimeMillis());
            }
            booksDir.mkdirs();
            InputStream inputStream = context.getContentResolver().openInputStream(uri);
            if (inputStream == null) {
                return null;
            }
            // Entries are read one by one in archive order. Each read call on the stream returns
            // the bytes of the current entry only.
            zipInputStream = new ZipInputStream(inputStream);
            ZipEntry zipEntry = zipInputStream.getNextEntry();
            // Collects absolute paths of every extracted .html, .xhtml or .htm file in archive
            // order. This list is the reading order when the spine yields nothing.
            ArrayList htmlFiles = new ArrayList();
            // The trailing separator makes the prefix test exact. For a folder /x/books/A, an
            // entry that resolves to /x/books/AB/f would pass a bare "/x/books/A" test but fails
            // "/x/books/A/".
            String booksDirPath = booksDir.getCanonicalPath() + File.separator;
            while (zipEntry != null) {
                File outputFile = new File(booksDir, zipEntry.getName());
                // Entries whose path would leave the book folder are skipped
                if (!outputFile.getCanonicalPath().startsWith(booksDirPath)) {
                    zipEntry = zipInputStream.getNextEntry();
                    continue;
                }
                if (zipEntry.isDirectory()) {
                    outputFile.mkdirs();
                } else {
                    // Parent folders are created for each file, because an archive may list a file
                    // before its directory entry or have no directory entries at all.
                    File parentDir = outputFile.getParentFile();
                    if (parentDir != null) {
                        parentDir.mkdirs();
                    }
                    FileOutputStream outputStream = new FileOutputStream(outputFile);
                    try {
                        // Copies the current entry in 1024-byte blocks. A read result of -1 marks
                        // the end of this entry, not of the archive.
                        byte[] buf = new byte[1024];
                        while (true) {
                            int r = zipInputStream.read(buf);
                            if (r == -1) {
                                break;
                            }
                            outputStream.write(buf, 0, r);
                        }
                    } catch (Throwable cause) {
                        CommonUtils.closeWithSuppressed(outputStream, cause);
                        throw cause;
                    }
                    outputStream.close();
                    // Lowercasing with Locale.ROOT lets "CH1.XHTML" match on any device locale.
                    String lowerCase = zipEntry.getName().toLowerCase(Locale.ROOT);
                    if (lowerCase.endsWith(".html") || lowerCase.endsWith(".xhtml") || lowerCase.endsWith(".htm")) {
                        htmlFiles.add(outputFile.getAbsolutePath());
                    }
                }
                zipEntry = zipInputStream.getNextEntry();
            }
            // Closed here on success; if an exception occurs first, the catch at the end closes
            // it.
            zipInputStream.close();
            if (htmlFiles.isEmpty()) {
                return null;
            }
            // META-INF/container.xml names the package file. The first full-path attribute value
            // is taken as a path relative to the book folder.
            File containerXmlFile = new File(booksDir, "META-INF/container.xml");
            String rootfilePath;
            if (containerXmlFile.exists()) {
                String xmlText = FilesKt.readText(containerXmlFile, Charsets.UTF_8);
                Pattern compile = Pattern.compile("full-path=\"([^\"]+)\"");
                MatchResult find = new Regex(compile).find(xmlText, 0);
                // Group 1 is the attribute value. No match gives an empty path, which triggers the
                // search below.
                rootfilePath = find != null ? (String) find.getGroupValues().get(1) : "";
            } else {
                rootfilePath = "";
            }
            FileWalkDirection direction = FileWalkDirection.TOP_DOWN;
            if (rootfilePath.length() == 0) {
                // Fallback: the first .opf file met in a top-down walk. Its path is made relative
                // to the book folder so it is handled like a full-path value, e.g.
                // OEBPS/content.opf.
                Iterator opfSearch = FilesKt.walk(booksDir, direction).iterator();
                File opfFile = null;
                while (opfSearch.hasNext()) {
                    File candidate = (File) opfSearch.next();
                    if (FilesKt.getExtension(candidate).equals("opf")) {
                        opfFile = candidate;
                        break;
                    }
                }
                if (opfFile == null || (rootfilePath = FilesKt.relativeTo(opfFile, booksDir).getPath()) == null) {
                    rootfilePath = "";
                }
            }
            ArrayList spineHtml = new ArrayList();
            if (rootfilePath.length() > 0) {
                File opfFile = new File(booksDir, rootfilePath);
                // Hrefs in the package file are resolved against the folder that holds it, not the
                // book root.
                File opfDir = opfFile.getParentFile();
                if (opfDir == null) {
                    opfDir = booksDir;
                }
                String str = FilesKt.readText(opfFile, Charsets.UTF_8);
                LinkedHashMap manifest = new LinkedHashMap();
                // Maps manifest id to href. The pattern only captures item tags whose id attribute
                // comes before href, and a repeated id keeps the last href.
                Iterator manifestItems = new Regex("<item[^>]+id=\"([^\"]+)\"[^>]+href=\"([^\"]+)\"").findAll(str, 0).iterator();
                while (manifestItems.hasNext()) {
                    MatchResult matchResult = (MatchResult) manifestItems.next();
                    manifest.put(matchResult.getGroupValues().get(1), matchResult.getGroupValues().get(2));
                }
                // Walks itemref entries in document order, which is the reading order. An idref
                // missing from the map is skipped.
                Iterator spineRefs = new Regex("<itemref[^>]+idref=\"([^\"]+)\"").findAll(str, 0).iterator();
                while (spineRefs.hasNext()) {
                    MatchResult matchResult2 = (MatchResult) spineRefs.next();
                    String href = (String) manifest.get((String) matchResult2.getGroupValues().get(1));
                    String href2;
                    if (href != null) {
                        // Leading slashes are removed so the href is read as relative to the
                        // package folder, e.g. "/Text/ch1.xhtml" becomes opfDir/Text/ch1.xhtml.
                        href2 = StringsKt.trimStart(href, '/');
                    } else {
                        href2 = null;
                    }
                    if (href2 != null) {
                        File file = new File(opfDir, href2);
                        // Only files that exist are kept, and each only once. A spine that lists
                        // the same file twice still yields one page for it.
                        if (file.exists() && !spineHtml.contains(file.getAbsolutePath())) {
                            spineHtml.add(file.getAbsolutePath());
                        }
                    }
                }
            }
            // Without a usable spine, all extracted HTML files are used, sorted by absolute path
            // as plain strings. So ".../ch10.html" sorts before ".../ch2.html".
            if (spineHtml.isEmpty()) {
                if (htmlFiles.size() > 1) {
                    Collections.sort(htmlFiles);
                }
                spineHtml = htmlFiles;
            }
            // The cover is found in this order: a package item marked as cover, the first image
            // item, the first image in the first three chapters, any image file with "cover" in
            // its name, then any image file, and last a random fallback value.
            String coverPath = "";
            if (rootfilePath.length() > 0) {
                File opfFile = new File(booksDir, rootfilePath);
                File opfDir = opfFile.getParentFile();
                if (opfDir == null) {
                    opfDir = booksDir;
                }
                String opfContent = "";
                try {
                    opfContent = FilesKt.readText(opfFile, Charsets.UTF_8);
                } catch (Exception ignored) {
                    // an unreadable package file just gives no cover hints
                }
                // Two patterns cover both attribute orders of the cover meta tag: name before
                // content, and content before name.
                Pattern compile2 = Pattern.compile("<meta[^>]+name=\"cover\"[^>]+content=\"([^\"]+)\"", flags);
                MatchResult coverMeta1 = new Regex(compile2).find(opfContent, 0);
                Pattern compile3 = Pattern.compile("<meta[^>]+content=\"([^\"]+)\"[^>]+name=\"cover\"", flags);
                MatchResult coverMeta2 = new Regex(compile3).find(opfContent, 0);
                String coverId;
                // The name-first match wins; the content-first match is used only when the first
                // found nothing.
                if (coverMeta1 == null || (coverId = (String) coverMeta1.getGroupValues().get(1)) == null) {
                    if (coverMeta2 != null) {
                        coverId = (String) coverMeta2.getGroupValues().get(1);
                    } else {
                        coverId = null;
                    }
                }
                // Visits every manifest item that has an href. The href is URL-decoded, so
                // "cover%20art.jpg" becomes "cover art.jpg".
                Iterator manifestItems = new Regex("<item[^>]+href=\"([^\"]+)\"[^>]*>").findAll(opfContent, 0).iterator();
                String firstImage = null;
                while (manifestItems.hasNext()) {
                    MatchResult m = (MatchResult) manifestItems.next();
                    String itemText = m.getValue();
                    String href3 = URLDecoder.decode((String) m.getGroupValues().get(1), "UTF-8");
                    // The id is read from the tag text on its own, so attribute order does not
                    // matter here, unlike the spine map above.
                    Pattern compile4 = Pattern.compile("id=\"([^\"]+)\"", flags);
                    MatchResult idMatch1 = new Regex(compile4).find(itemText, 0);
                    String itemId;
                    if (idMatch1 != null) {
                        itemId = (String) idMatch1.getGroupValues().get(1);
                    } else {
                        itemId = null;
                    }
                    // Any tag text containing "image/", normally from its media-type, counts as an
                    // image. The first such item is kept as a later fallback.
                    boolean isImageType = StringsKt.contains(itemText, "image/", false);
                    if (firstImage == null && isImageType) {
                        firstImage = href3;
                    }
                    // An item is taken as the cover if its id equals the meta cover id or it has
                    // properties="cover-image". Otherwise it qualifies only if it is an image
                    // whose lowercased href or id contains "cover".
                    if ((coverId == null || !Intrinsics.areEqual(itemId, coverId))
                            && !StringsKt.contains(itemText, "properties=\"cover-image\"", true)) {
                        if (!isImageType) {
                            continue;
                        }
                        String lowerHref = href3.toLowerCase(Locale.ROOT);
                        if (!StringsKt.contains(lowerHref, "cover", false)) {
                            if (itemId == null) {
                                continue;
                            }
                            String lowerId = itemId.toLowerCase(Locale.ROOT);
                            if (!StringsKt.contains(lowerId, "cover", false)) {
                                continue;
                            }
                        }
                    }
                    // A chosen item that points at a missing file does not end the search; the
                    // loop goes on to the next item.
                    File canonicalFile = new File(opfDir, href3).getCanonicalFile();
                    if (canonicalFile.exists()) {
                        coverPath = canonicalFile.getAbsolutePath();
                        break;
                    }
                }
                // If no item qualified, the first image item in the manifest is used, provided its
                // file exists.
                if (coverPath.length() == 0 && firstImage != null) {
                    File canonicalFile2 = new File(opfDir, firstImage).getCanonicalFile();
                    if (canonicalFile2.exists()) {
                        coverPath = canonicalFile2.getAbsolutePath();
                    }
                }
            }
            if (coverPath.length() == 0) {
                // Looks at up to the first three reading-order files, and at only the first img or
                // image tag in each. Chapters that fail to read are passed over.
                for (String chapterFile : (List<String>) CollectionsKt.take(spineHtml, 3)) {
                    try {
                        String chapterText = FilesKt.readText(new File(chapterFile), Charsets.UTF_8);
                        Pattern compile5 = Pattern.compile("<(?:img|image)[^>]+(?:src|xlink:href)=\"([^\"]+)\"", flags);
                        MatchResult m2 = new Regex(compile5).find(chapterText, 0);
                        if (m2 != null) {
                            String srcPath = URLDecoder.decode(StringsKt.trimStart((String) m2.getGroupValues().get(1), '/'), "UTF-8");
                            // The source is resolved against the chapter's own folder. For
                            // example, OEBPS/Text/c1.xhtml with src "../Images/p.jpg"
                            // canonicalizes to OEBPS/Images/p.jpg.
                            File canonicalFile3 = new File(new File(chapterFile).getParentFile(), srcPath).getCanonicalFile();
                            if (canonicalFile3.exists()) {
                                coverPath = canonicalFile3.getAbsolutePath();
                                break;
                            }
                        }
                    } catch (Exception ignored) {
                        // a chapter that can't be read is skipped
                    }
                }
            }
            if (coverPath.length() == 0) {
                // Last scan over every extracted file with an image extension, in top-down walk
                // order. A name containing "cover" is preferred over the first image found.
                Sequence bookFiles = FilesKt.walk(booksDir, direction);
                Function1<File, Boolean> predicate = BookImporter::isImageFile;
                List imageFiles = SequencesKt.toList(SequencesKt.filter(bookFiles, predicate));
                File coverFile = null;
                Iterator it5 = imageFiles.iterator();
                while (it5.hasNext()) {
                    File candidate = (File) it5.next();
                    String lowerName = candidate.getName().toLowerCase(Locale.ROOT);
                    if (StringsKt.contains(lowerName, "cover", false)) {
                        coverFile = candidate;
                        break;
                    }
                }
                if (coverFile == null) {
                    coverFile = (File) CollectionsKt.firstOrNull(imageFiles);
                }
                if (coverFile != null) {
                    coverPath = coverFile.getAbsolutePath();
                }
            }
            // When no image file was found, the cover field gets one of these seven fixed strings,
            // picked at random.
            List fallbackCovers = CollectionsKt.listOf("#C084FC", "#F72585", "#4CC9F0", "#FFD166", "#D6A2E8", "#3D5A80", "#E07A5F");
            if (coverPath.length() <= 0) {
                coverPath = (String) CollectionsKt.random(fallbackCovers, Random.Default);
            }
            // The title's underscores become spaces again. The author is the fixed EPUB resource
            // string, and the count passed is the number of reading-order files.
            Book book = new Book(0, StringsKt.replace(title, "_", " ", false), Objects.requireNonNull(context.getString(R.string.epub_document_author)), coverPath, 0, spineHtml.size(), "", "", 0, "");
            // One BookPage per reading-order file, indexed by its position from 0.
            ArrayList pages = new ArrayList(CollectionsKt.collectionSizeOrDefault(spineHtml, 10));
            int pageCount = spineHtml.size();
            for (int index = 0; index < pageCount; index++) {
                pages.add(new BookPage(0, 0, index, (String) spineHtml.get(index)));
            }
            // The first .ncx file in a top-down walk, if any.
            Iterator ncxSearch = FilesKt.walk(booksDir, direction).iterator();
            File ncxFile = null;
            while (ncxSearch.hasNext()) {
                File candidate = (File) ncxSearch.next();
                if (FilesKt.getExtension(candidate).equals("ncx")) {
                    ncxFile = candidate;
                    break;
                }
            }
            // The navigation document is matched by exact, case-sensitive file name, so
            // "TOC.xhtml" is not found.
            Iterator navSearch = FilesKt.walk(booksDir, direction).iterator();
            File navFile = null;
            while (navSearch.hasNext()) {
                File candidate = (File) navSearch.next();
                if (Intrinsics.areEqual(candidate.getName(), "nav.xhtml") || Intrinsics.areEqual(candidate.getName(), "toc.xhtml")
                        || Intrinsics.areEqual(candidate.getName(), "nav.html") || Intrinsics.areEqual(candidate.getName(), "toc.html")) {
                    navFile = candidate;
                    break;
                }
            }
            Collection toc;
            // A navigation document wins over an NCX file. Each parser returns pairs whose first
            // and second values become the chapter title and path.
            if (navFile != null) {
                toc = CommonUtils.parseNavToc(navFile);
            } else if (ncxFile != null) {
                toc = CommonUtils.parseNcxToc(ncxFile);
            } else {
                toc = CollectionsKt.emptyList();
            }
            ArrayList chapters;
            if (!toc.isEmpty()) {
                chapters = new ArrayList(CollectionsKt.collectionSizeOrDefault(toc, 10));
                for (Pair entry : (Collection<Pair>) toc) {
                    chapters.add(new BookChapter(0, 0, (String) entry.getFirst(), (String) entry.getSecond()));
                }
            } else {
                // Without a table of contents, each reading-order file becomes one chapter, titled
                // from its first heading.
                chapters = new ArrayList(CollectionsKt.collectionSizeOrDefault(spineHtml, 10));
                int chapterCount = spineHtml.size();
                for (int index = 0; index < chapterCount; index++) {
                    String chapterFile = (String) spineHtml.get(index);
                    String html = "";
                    try {
                        html = FilesKt.readText(new File(chapterFile), Charsets.UTF_8);
                    } catch (Exception ignored) {
                        // an unreadable chapter gets the fallback title
                    }
                    // Builds flags from a RegexOption set: dot-all lets a heading span lines, and
                    // ignore-case matches "H1" or "TITLE". UNICODE_CASE is added below.
                    Iterator options = ((Iterable) ArraysKt.toSet(new RegexOption[]{RegexOption.DOT_MATCHES_ALL, RegexOption.IGNORE_CASE})).iterator();
                    int optionFlags = 0;
                    while (options.hasNext()) {
                        optionFlags |= ((RegexOption) options.next()).getValue();
                    }
                    // The non-greedy pattern takes the earliest h1 to h3 or title element, which
                    // may be the head's title. Inner tags are then stripped and the text trimmed,
                    // so "<h1>Part <em>One</em></h1>" gives "Part One".
                    Pattern headingPattern = Pattern.compile("<(?:h[1-3]|title)[^>]*>(.*?)</(?:h[1-3]|title)>", optionFlags | Pattern.UNICODE_CASE);
                    MatchResult heading = new Regex(headingPattern).find(html, 0);
                    String chapterTitle = "";
                    if (heading != null) {
                        String inner = (String) heading.getGroupValues().get(1);
                        if (inner != null) {
                            Pattern tagPattern = Pattern.compile("<[^>]*>");
                            String stripped = tagPattern.matcher(inner).replaceAll("");
                            chapterTitle = StringsKt.trim(stripped).toString();
                        }
                    }
                    // A blank heading gets the localized chapter fallback numbered from 1, so the
                    // third file gets 3.
                    if (StringsKt.isBlank(chapterTitle)) {
                        chapterTitle = context.getString(R.string.chapter_fallback, new Integer(index + 1));
                    }
                    chapters.add(new BookChapter(0, 0, chapterTitle, chapterFile));
                }
            }
            return new Triple(book, pages, chapters);
        } catch (Exception e) {
            // A failed import leaves no open archive and no half-extracted folder behind.
            e.printStackTrace();
            CommonUtils.closeWithSuppressed(zipInputStream, e);
            // Removes the partly extracted folder so a failed import leaves no files under books/.
            if (booksDir != null) FilesKt.deleteRecursively(booksDir);
            return null;
        }
    }

    /**
     * Copies an FB2 file, or the first .fb2 entry of a .zip, into a cache file and parses it as
     * XML. It then writes the embedded images into the book folder and splits the bodies into
     * chapter HTML files at title elements. It returns null when nothing was copied, when there is
     * no body, or when any step throws.
     */
    private final Object parseFb2(Object $result) {
        Uri uri = this.uri;
        Context context = this.context;
        int flags = Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE;
        ResultKt.throwOnFailure($result);
        try {
            String title = context.getString(R.string.unknown_book);
            String coverPath = "";
            String lastSegment;
            if (Intrinsics.areEqual(uri.getScheme(), "file")) {
                lastSegment = uri.getLastPathSegment();
                if (lastSegment == null) {
                    lastSegment = "";
                }
            } else {
                Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
                if (cursor == null) {
                    lastSegment = "";
                } else {
                    try {
                        int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                        if (nameIndex != -1 && cursor.moveToFirst()) {
                            lastSegment = cursor.getString(nameIndex);
                            lastSegment.getClass();
                        } else {
                            lastSegment = "";
                        }
                    } catch (Throwable cause) {
                        CommonUtils.closeWithSuppressed(cursor, cause);
                        throw cause;
                    }
                    // Closes the cursor on the normal path; the catch above closes it when reading
                    // fails.
                    CommonUtils.closeWithSuppressed(cursor, null);
                }
            }
            boolean shouldUnzip = false;
            if (lastSegment.length() > 0) {
                // Drops everything after the last dot and turns underscores and hyphens into
                // spaces. For example, "war_and-peace.fb2.zip" gives "war and peace.fb2".
                title = StringsKt.replace(StringsKt.replace(StringsKt.substringBeforeLast(lastSegment, ".", lastSegment), "_", " ", false), "-", " ", false);
                // The zip check uses the display name's ending, ignoring case, not the file
                // contents.
                shouldUnzip = StringsKt.endsWith(lastSegment.toLowerCase(Locale.ROOT), ".zip", false);
            }
            // Spaces go back to underscores for the folder name, and folderName strips slashes.
            File bookFolder = new File(context.getFilesDir(), "books/".concat(folderName(StringsKt.replace(title, " ", "_", false), "fb2_book_" + System.currentTimeMillis())));
            if (bookFolder.exists()) {
                bookFolder = new File(bookFolder.getPath() + "_" + System.currentTimeMillis());
            }
            bookFolder.mkdirs();
            // The temp file's name carries the time, so separate imports do not share it. It is
            // deleted right after parsing.
            File tempFbFile = new File(context.getCacheDir(), "temp_parsing_" + System.currentTimeMillis() + ".fb2");
            InputStream inputStream = context.getContentResolver().openInputStream(uri);
            boolean copied = false;
            if (inputStream != null) {
                try {
                    if (shouldUnzip) {
                        ZipInputStream zis = new ZipInputStream(new BufferedInputStream(inputStream));
                        try {
                            ZipEntry ze = zis.getNextEntry();
                            while (ze != null) {
                                String lowerEntryName = ze.getName().toLowerCase(Locale.ROOT);
                                // Only the first entry ending in .fb2 is copied; any later entries
                                // are ignored.
                                if (StringsKt.endsWith(lowerEntryName, ".fb2", false)) {
                                    FileOutputStream tempOut = new FileOutputStream(tempFbFile);
                                    try {
                                        // Reading from the zip stream copies just the current
                                        // entry.
                                        ByteStreamsKt.copyTo(zis, tempOut, 8192);
                                    } catch (Throwable cause) {
                                        CommonUtils.closeWithSuppressed(tempOut, cause);
                                        throw cause;
                                    }
                                    CommonUtils.closeWithSuppressed(tempOut, null);
                                    copied = true;
                                    break;
                                }
                                ze = zis.getNextEntry();
                            }
                        } catch (Throwable cause) {
                            CommonUtils.closeWithSuppressed(zis, cause);
                            throw cause;
                        }
                        CommonUtils.closeWithSuppressed(zis, null);
                    } else {
                        FileOutputStream tempOut = new FileOutputStream(tempFbFile);
                        try {
                            ByteStreamsKt.copyTo(inputStream, tempOut, 8192);
                        } catch (Throwable cause) {
                            CommonUtils.closeWithSuppressed(tempOut, cause);
                            throw cause;
                        }
                        CommonUtils.closeWithSuppressed(tempOut, null);
                        copied = true;
                    }
                } catch (Throwable cause) {
                    CommonUtils.closeWithSuppressed(inputStream, cause);
                    throw cause;
                }
                CommonUtils.closeWithSuppressed(inputStream, null);
            }
            // Nothing copied, as with a null stream or a zip with no .fb2 entry, means there is no
            // book.
            if (!copied || !tempFbFile.exists()) {
                return null;
            }
            // Reads the first 256 bytes as ASCII and takes the encoding value from the XML
            // declaration, with either quote style. For example, encoding="windows-1251" gives
            // that charset. No declaration, or a read error, keeps UTF-8.
            String charsetName = "UTF-8";
            try {
                FileInputStream checkStream = new FileInputStream(tempFbFile);
                try {
                    byte[] buffer = new byte[256];
                    int bytesRead = checkStream.read(buffer);
                    if (bytesRead > 0) {
                        Charset headerCharset = Charsets.US_ASCII;
                        String header = new String(buffer, 0, bytesRead, headerCharset);
                        Pattern compile = Pattern.compile("encoding=[\"']([^\"']+)[\"']", flags);
                        MatchResult find = new Regex(compile).find(header, 0);
                        if (find != null) {
                            charsetName = (String) find.getGroupValues().get(1);
                        }
                    }
                } catch (Throwable cause) {
                    CommonUtils.closeWithSuppressed(checkStream, cause);
                    throw cause;
                }
                CommonUtils.closeWithSuppressed(checkStream, null);
            } catch (Exception ignored) {
                // the declared encoding stays unknown; UTF-8 is used
            }
            Element xml;
            try {
                // Parsed with jsoup's XML parser. The finally block deletes the temp file whether
                // parsing succeeds or throws.
                xml = Jsoup.parse(tempFbFile, charsetName, "", Parser.xmlParser());
            } finally {
                tempFbFile.delete();
            }
            Element titleInfo = xml.selectFirst("description > title-info");
            String bookTitle = title;
            if (titleInfo != null) {
                Element bookTitleEl = titleInfo.selectFirst("book-title");
                if (bookTitleEl != null) {
                    String bookTitleRaw = bookTitleEl.text();
                    // A blank book-title keeps the title built from the file name.
                    if (bookTitleRaw != null && !StringsKt.isBlank(bookTitleRaw)) {
                        bookTitle = bookTitleRaw;
                    }
                }
            }
            String author;
            if (titleInfo != null) {
                Elements authors = titleInfo.select("author");
                if (authors != null) {
                    // Each author element becomes "first last" through authorName, and they are
                    // joined with ", ". Two authors give "Ann Lee, Bob Ray", and the -1 limit
                    // means none are cut off.
                    author = CollectionsKt.joinToString(authors, ", ", "", "", -1, "...", BookImporter::authorName);
                    if (StringsKt.isBlank(author)) {
                        author = null;
                    }
                    if (author == null) {
                        author = context.getString(R.string.unknown_author);
                    }
                } else {
                    author = context.getString(R.string.unknown_author);
                }
            } else {
                author = context.getString(R.string.unknown_author);
            }
            Elements binaries = xml.select("binary");
            LinkedHashMap imagesMap = new LinkedHashMap();
            Element coverEl = xml.selectFirst("coverpage image");
            // The cover id is the href of the coverpage image, with the text up to '#' removed and
            // then lowercased, so it can be compared with the lowercased binary ids.
            String coverId = getImageHref(coverEl == null ? xml.selectFirst("coverpage > image") : coverEl);
            Element bodyImageEl = xml.selectFirst("body image");
            // The first image inside a body, or else any image, gives a fallback cover id.
            String firstImageId = getImageHref(bodyImageEl == null ? xml.selectFirst("image") : bodyImageEl);
            String binaryCoverPath = "";
            int size = binaries.size();
            for (int i = 0; i < size; i++) {
                Element binEl = binaries.get(i);
                String rawId = binEl.attr("id");
                // Ids are lowercased to match the keys that getImageHref and the image case below
                // produce.
                String binId = rawId.toLowerCase(Locale.ROOT);
                String binData = StringsKt.trim(binEl.text()).toString();
                if (binId.length() <= 0 || binData.length() <= 0) {
                    continue;
                }
                try {
                    byte[] binDecoded = Base64.decode(binData, Base64.DEFAULT);
                    // The file name comes from the raw id, with every character other than
                    // letters, digits, dot and hyphen replaced by "_", and ".jpg" always added. So
                    // "cover image.png" becomes "cover_image.png.jpg".
                    Pattern compile2 = Pattern.compile("[^a-zA-Z0-9.-]");
                    String cleanedId = compile2.matcher(rawId).replaceAll("_");
                    File outFile = new File(bookFolder, cleanedId + ".jpg");
                    FileOutputStream out = new FileOutputStream(outFile);
                    try {
                        out.write(binDecoded);
                    } catch (Throwable cause) {
                        CommonUtils.closeWithSuppressed(out, cause);
                        throw cause;
                    }
                    CommonUtils.closeWithSuppressed(out, null);
                    // Keys are lowercased ids. Insertion order is kept, so the first-key fallback
                    // below picks the first binary decoded in the document.
                    imagesMap.put(binId, outFile.getAbsolutePath());
                    if (Intrinsics.areEqual(coverId, binId)) {
                        binaryCoverPath = outFile.getAbsolutePath();
                    }
                } catch (Exception ignored) {
                    // a broken image is left out
                }
            }
            // With no coverpage match, the cover is the first image key containing "cover", then
            // the first body image if it was decoded, then the first decoded image of any kind.
            if (binaryCoverPath.length() == 0) {
                String coverKey = null;
                Iterator keys = imagesMap.keySet().iterator();
                while (keys.hasNext()) {
                    String key = (String) keys.next();
                    if (StringsKt.contains(key, "cover", false)) {
                        coverKey = key;
                        break;
                    }
                }
                if (coverKey == null) {
                    if (firstImageId == null || !imagesMap.containsKey(firstImageId)) {
                        firstImageId = null;
                    }
                    if (firstImageId == null) {
                        coverKey = (String) CollectionsKt.firstOrNull(imagesMap.keySet());
                    } else {
                        coverKey = firstImageId;
                    }
                }
                if (coverKey != null) {
                    String keyPath = (String) imagesMap.get(coverKey);
                    if (keyPath != null) {
                        coverPath = keyPath;
                    }
                } else {
                    coverPath = binaryCoverPath;
                }
            } else {
                coverPath = binaryCoverPath;
            }
            // A document without a body element is not imported.
            Elements bodies = xml.select("body");
            if (bodies.isEmpty()) {
                return null;
            }
            ArrayList allChaptersHtml = new ArrayList();
            ArrayList chapterItems = new ArrayList();
            // The counter, the current chapter's title and the current HTML builder live in
            // holders so flushChapter can update them for this loop.
            IntHolder chapterIdx = new IntHolder();
            BookmarkHolder currentBodyText = new BookmarkHolder();
            // The file-name title is the first chapter's title until a leading title element
            // replaces it; defaultTitle remembers it for that test.
            String defaultTitle = (String) (currentBodyText.value = title);
            BookmarkHolder currentHTML = new BookmarkHolder();
            currentHTML.value = new StringBuilder();
            // The builder is still empty here, so this call writes nothing. It only seeds the
            // builder with the HTML header.
            flushChapter(currentHTML, bookFolder, chapterIdx, allChaptersHtml, chapterItems, currentBodyText);
            int bodyCount = bodies.size();
            for (int b = 0; b < bodyCount; b++) {
                Element body = bodies.get(b);
                // Selects all matching descendants in document order, including ones nested in
                // title or subtitle, which the check below skips.
                Elements nodes = body.select("title, subtitle, p, empty-line, image, text-author");
                int nodeCount = nodes.size();
                for (int n = 0; n < nodeCount; n++) {
                    Element el = nodes.get(n);
                    String tagName = el.tagName().toLowerCase(Locale.ROOT);
                    if (Intrinsics.areEqual(tagName, "p") || Intrinsics.areEqual(tagName, "image")
                            || Intrinsics.areEqual(tagName, "empty-line") || Intrinsics.areEqual(tagName, "text-author")) {
                        // Paragraphs and other content nested in a title or subtitle are skipped,
                        // because the title's own text already holds them.
                        Elements parents = el.parents();
                        boolean insideTitle = false;
                        for (int p = 0; p < parents.size(); p++) {
                            List titleTags = CollectionsKt.listOf("title", "subtitle");
                            String parentTag = parents.get(p).tagName().toLowerCase(Locale.ROOT);
                            if (titleTags.contains(parentTag)) {
                                insideTitle = true;
                                break;
                            }
                        }
                        // content of titles is written by the title itself
                        if (insideTitle) {
                            continue;
                        }
                    }
                    switch (tagName) {
                        case "subtitle":
                            ((StringBuilder) currentHTML.value).append("<h3>" + TextUtils.htmlEncode(el.text()) + "</h3>");
                            break;
                        case "empty-line":
                            ((StringBuilder) currentHTML.value).append("<br/>");
                            break;
                        case "image": {
                            // Same attribute order as getImageHref: l:href, then xlink:href, then
                            // href. The key is the text after '#', lowercased. An image with no
                            // decoded binary adds nothing.
                            String href = el.attr("l:href");
                            if (href.length() <= 0) {
                                href = null;
                            }
                            if (href == null) {
                                href = el.attr("xlink:href");
                                if (href.length() <= 0) {
                                    href = null;
                                }
                                if (href == null) {
                                    href = el.attr("href");
                                    if (href.length() <= 0) {
                                        href = null;
                                    }
                                }
                            }
                            String key;
                            if (href != null) {
                                key = StringsKt.substringAfter(href, "#", href).toLowerCase(Locale.ROOT);
                            } else {
                                key = null;
                            }
                            String imagePath = (String) imagesMap.get(key);
                            if (imagePath != null) {
                                // Only the file name is used, because chapter files and images sit
                                // in the same book folder, so a relative src resolves.
                                String name = new File(imagePath).getName();
                                ((StringBuilder) currentHTML.value).append("<img src=\"" + name + "\" />");
                            }
                            break;
                        }
                        case "title": {
                            String cleanTitle = StringsKt.trim(el.text()).toString();
                            // A title before any paragraph or image stays in the current chapter
                            // and only renames it while it still has the default title. Otherwise
                            // the current chapter is written and a new one starts, named by the
                            // title.
                            if (!StringsKt.contains((CharSequence) currentHTML.value, "<p>", false)
                                    && !StringsKt.contains((CharSequence) currentHTML.value, "<img", false)) {
                                if (Intrinsics.areEqual(currentBodyText.value, defaultTitle) && !StringsKt.isBlank(cleanTitle)) {
                                    currentBodyText.value = cleanTitle;
                                }
                            } else {
                                flushChapter(currentHTML, bookFolder, chapterIdx, allChaptersHtml, chapterItems, currentBodyText);
                                String nextTitle;
                                if (StringsKt.isBlank(cleanTitle)) {
                                    // After the flush the counter already counts the written
                                    // chapter. So a blank title that follows the first chapter
                                    // gets fallback number 2.
                                    nextTitle = context.getString(R.string.chapter_fallback, new Integer(chapterIdx.value + 1));
                                } else {
                                    nextTitle = cleanTitle;
                                }
                                currentBodyText.value = nextTitle;
                            }
                            ((StringBuilder) currentHTML.value).append("<h2>" + TextUtils.htmlEncode(cleanTitle) + "</h2>");
                            break;
                        }
                        case "p":
                        case "text-author": {
                            // Keeps the paragraph's inner markup but maps emphasis to i and strong
                            // to b. Internal links and sup are replaced by their text in brackets,
                            // so a link "#n1" with text "1" becomes "[1]". These patterns do not
                            // span line breaks.
                            String rawText = el.html();
                            String cleanedHtml = Pattern.compile("<emphasis>", flags).matcher(rawText).replaceAll("<i>");
                            cleanedHtml = Pattern.compile("</emphasis>", flags).matcher(cleanedHtml).replaceAll("</i>");
                            cleanedHtml = Pattern.compile("<strong>", flags).matcher(cleanedHtml).replaceAll("<b>");
                            cleanedHtml = Pattern.compile("</strong>", flags).matcher(cleanedHtml).replaceAll("</b>");
                            cleanedHtml = Pattern.compile("<a[^>]*href=\"?#[^\">]*\"?[^>]*>(.*?)</a>", flags).matcher(cleanedHtml).replaceAll("[$1]");
                            cleanedHtml = Pattern.compile("<sup>(.*?)</sup>", flags).matcher(cleanedHtml).replaceAll("[$1]");
                            Elements parents2 = el.parents();
                            boolean inEpigraph = false;
                            for (int p = 0; p < parents2.size(); p++) {
                                String parentTag = parents2.get(p).tagName().toLowerCase(Locale.ROOT);
                                if (Intrinsics.areEqual(parentTag, "epigraph")) {
                                    inEpigraph = true;
                                    break;
                                }
                            }
                            String paragraph;
                            // Inside an epigraph only plain encoded text is kept. A paragraph is
                            // wrapped in guillemets, and a text-author line is prefixed with an em
                            // dash.
                            if (inEpigraph) {
                                String pureText = TextUtils.htmlEncode(Jsoup.parse(cleanedHtml).text());
                                paragraph = Intrinsics.areEqual(tagName, "text-author") ? "\u2014 " + pureText
                                        : "\u00ab" + pureText + "\u00bb";
                            } else {
                                // Outside an epigraph a paragraph keeps its converted markup,
                                // while a text-author line becomes plain encoded text after an em
                                // dash.
                                paragraph = Intrinsics.areEqual(tagName, "text-author") ? "\u2014 " + TextUtils.htmlEncode(Jsoup.parse(cleanedHtml).text())
                                        : cleanedHtml;
                            }
                            ((StringBuilder) currentHTML.value).append("<p>" + paragraph + "</p>");
                            break;
                        }
                        default:
                            break;
                    }
                }
            }
            // The builder always holds the header after seeding, so flushChapter's length test
            // alone would write an empty last chapter. Only real content triggers the final write.
            if (StringsKt.contains((CharSequence) currentHTML.value, "<p>", false) || StringsKt.contains((CharSequence) currentHTML.value, "<img", false)
                    || StringsKt.contains((CharSequence) currentHTML.value, "<h2>", false)) {
                flushChapter(currentHTML, bookFolder, chapterIdx, allChaptersHtml, chapterItems, currentBodyText);
            }
            // Without any image, the cover field gets one of these seven fixed strings, picked at
            // random.
            List fallbackCovers = CollectionsKt.listOf("#C084FC", "#F72585", "#4CC9F0", "#FFD166", "#D6A2E8", "#3D5A80", "#E07A5F");
            if (coverPath.length() <= 0) {
                coverPath = (String) CollectionsKt.random(fallbackCovers, Random.Default);
            }
            // The count passed is the number of chapter files written. Pages and chapters both
            // point at the same files in the same order.
            Book book = new Book(0, bookTitle, author, coverPath, 0, allChaptersHtml.size(), "", "", 0, "");
            ArrayList pages = new ArrayList(CollectionsKt.collectionSizeOrDefault(allChaptersHtml, 10));
            int pageCount = allChaptersHtml.size();
            for (int index = 0; index < pageCount; index++) {
                pages.add(new BookPage(0, 0, index, (String) allChaptersHtml.get(index)));
            }
            return new Triple(book, pages, chapterItems);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Removes '/' and '\' so the name stays one folder level, e.g. "a/b" becomes "ab". An empty
     * result, "." or ".." returns the fallback, and all other characters are kept.
     */
    private static String folderName(String name, String fallback) {
        String cleaned = name.replace("/", "").replace("\\", "");
        if (cleaned.length() == 0 || cleaned.equals(".") || cleaned.equals("..")) {
            return fallback;
        }
        return cleaned;
    }

    // Whether the file has an image extension
    private static Boolean isImageFile(Object obj) {
        File file = (File) obj;
        // A new list is built on each call, and matching is exact after lowercasing. For
        // example, "PNG" matches, but "tiff" does not.
        List imageExtensions = CollectionsKt.listOf(new String[]{"jpg", "jpeg", "png", "webp", "gif"});
        // Locale.ROOT keeps lowercasing independent of the device locale, so "GIF" always
        // becomes "gif".
        String lowerCase = FilesKt.getExtension(file).toLowerCase(Locale.ROOT);
        lowerCase.getClass();
        return Boolean.valueOf(imageExtensions.contains(lowerCase));
    }

    // Joins the non-null first and last name with a space
    private static String authorName(Object obj) {
        Element element = (Element) obj;
        // A missing first-name or last-name element is skipped, not joined as null. For
        // example, "Ann" and "Lee" give "Ann Lee", and "Ann" alone gives "Ann" with no
        // separator.
        Element selectFirst = element.selectFirst("first-name");
        String text = selectFirst != null ? selectFirst.text() : null;
        Element selectFirst2 = element.selectFirst("last-name");
        String[] nameParts = {text, selectFirst2 != null ? selectFirst2.text() : null};
        ArrayList presentParts = new ArrayList<>();
        // The bound of 2 matches the two entries in nameParts.
        for (int i = 0; i < 2; i++) {
            String part = nameParts[i];
            if (part != null) {
                presentParts.add(part);
            }
        }
        // Parts are joined with a single space, with no prefix, suffix or limit.
        return CollectionsKt.joinToString(presentParts, " ", "", "", -1, "...", null);
    }

    /**
     * Returns the image reference of an FB2 image element. It takes the first non-empty of l:href,
     * xlink:href and href, keeps the text after the first '#', and lowercases it, so "#Cover.jpg"
     * gives "cover.jpg" and an href without '#' is kept whole. A null element or no such attribute
     * gives null.
     */
    public static final String getImageHref(Element el) {
        if (el != null) {
            String href = el.attr("l:href");
            if (href.length() <= 0) {
                href = null;
            }
            if (href == null) {
                href = el.attr("xlink:href");
                if (href.length() <= 0) {
                    href = null;
                }
                if (href == null) {
                    href = el.attr("href");
                    if (href.length() <= 0) {
                        href = null;
                    }
                }
            }
            if (href != null) {
                return StringsKt.substringAfter(href, "#", href).toLowerCase(Locale.ROOT);
            }
        }
        return null;
    }

    /**
     * Ends the current chapter and starts the next. If the builder has text, it closes the HTML,
     * writes chapter_<index>.html in the book folder, records the path and a BookChapter titled
     * from the title holder, and increments the counter. It always installs a new builder seeded
     * with the HTML header.
     */
    public static final void flushChapter(BookmarkHolder body, File bookFolder, IntHolder chapterIdx, ArrayList chaptersHtml, ArrayList chapterItems, BookmarkHolder currentBodyText) {
        // The builder is empty only before the first call. After that the header makes every call
        // write a file, so callers decide when a final call is worth making.
        if (((CharSequence) body.value).length() > 0) {
            ((StringBuilder) body.value).append("</body></html>");
            // Files are numbered from 0 in the order chapters are flushed, e.g. chapter_0.html and
            // chapter_1.html.
            File chapterFile = new File(bookFolder, "chapter_" + chapterIdx.value + ".html");
            FilesKt.writeText(chapterFile, ((StringBuilder) body.value).toString(), Charsets.UTF_8);
            chaptersHtml.add(chapterFile.getAbsolutePath());
            chapterItems.add(new BookChapter(0, 0, (String) currentBodyText.value, Objects.requireNonNull(chapterFile.getAbsolutePath())));
            chapterIdx.value++;
        }
        StringBuilder builder = new StringBuilder();
        body.value = builder;
        builder.append("<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>");
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        // Builds a fresh instance with the same context and Uri for the new continuation. Any
        // format outside 0 to 2 is stored as 3, which still takes the plain-text branch.
        switch (this.format) {
            case 0:
                return new BookImporter(this.context, this.uri, continuation, 0);
            case 1:
                return new BookImporter(this.context, this.uri, continuation, 1);
            case 2:
                return new BookImporter(this.context, this.uri, continuation, 2);
            default:
                return new BookImporter(this.context, this.uri, continuation, 3);
        }
    }

    @Override
    public final Object invoke(Object value, Object value1) {
        // Each call creates a new instance and runs it from the start with Unit as the resume
        // value; all branches do the same thing.
        CoroutineScope scope = (CoroutineScope) value;
        Continuation continuation = (Continuation) value1;
        switch (this.format) {
            case 0:
                return ((BookImporter) create(scope, continuation)).invokeSuspend(Unit.INSTANCE);
            case 1:
                return ((BookImporter) create(scope, continuation)).invokeSuspend(Unit.INSTANCE);
            case 2:
                return ((BookImporter) create(scope, continuation)).invokeSuspend(Unit.INSTANCE);
            default:
                return ((BookImporter) create(scope, continuation)).invokeSuspend(Unit.INSTANCE);
        }
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        // Picks the parser by format. Each branch returns the Triple or null and catches its own
        // exceptions, so a parse failure does not escape as an error.
        switch (this.format) {
            case 0:
                return parseEpub($result);
            case 1:
                return parseFb2($result);
            // PDF: copies the file, or the first .pdf entry of a .zip, to document.pdf in a new
            // folder. It counts pages with PdfRenderer and returns one page and one chapter, both
            // pointing at that file.
            case 2: {
                Uri uri = this.uri;
                Context context = this.context;
                ResultKt.throwOnFailure($result);
                try {
                    String title = context.getString(R.string.unknown_book);
                    String lastSegment;
                    if (Intrinsics.areEqual(uri.getScheme(), "file")) {
                        lastSegment = uri.getLastPathSegment();
                        if (lastSegment == null) {
                            lastSegment = "";
                        }
                    } else {
                        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
                        if (cursor == null) {
                            lastSegment = "";
                        } else {
                            try {
                                int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                                if (nameIndex != -1 && cursor.moveToFirst()) {
                                    lastSegment = cursor.getString(nameIndex);
                                    lastSegment.getClass();
                                } else {
                                    lastSegment = "";
                                }
                            } catch (Throwable cause) {
                                CommonUtils.closeWithSuppressed(cursor, cause);
                                throw cause;
                            }
                            cursor.close();
                        }
                    }
                    // Drops the extension and turns underscores and hyphens into spaces, as the
                    // FB2 path does. Without a name, the localized unknown-book title is used.
                    String titleText = lastSegment.length() > 0
                            ? StringsKt.replace(StringsKt.replace(StringsKt.substringBeforeLast(lastSegment, ".", lastSegment), "_", " ", false), "-", " ", false)
                            : title;
                    // Removes \ / : * ? " < > | from the folder name only. So "What? Why.pdf"
                    // keeps the title "What? Why" but gets the folder What_Why.
                    Pattern invalidChars = Pattern.compile("[\\\\/:*?\"<>|]");
                    String cleanedName = invalidChars.matcher(titleText).replaceAll("");
                    String folderName = cleanedName.length() == 0 || cleanedName.equals(".") || cleanedName.equals("..") ? "pdf_book_" + System.currentTimeMillis() : cleanedName;
                    File bookFolder = new File(context.getFilesDir(), "books/".concat(StringsKt.replace(folderName, " ", "_", false)));
                    if (bookFolder.exists()) {
                        bookFolder = new File(bookFolder.getPath() + "_" + System.currentTimeMillis());
                    }
                    bookFolder.mkdirs();
                    File destFile = new File(bookFolder, "document.pdf");
                    // The zip check uses the display name's ending, ignoring case. Only the first
                    // .pdf entry is copied.
                    boolean isZip = lastSegment.toLowerCase(Locale.ROOT).endsWith(".zip");
                    InputStream inputStream = context.getContentResolver().openInputStream(uri);
                    if (inputStream != null) {
                        try {
                            if (isZip) {
                                ZipInputStream zis = new ZipInputStream(new BufferedInputStream(inputStream));
                                try {
                                    ZipEntry ze = zis.getNextEntry();
                                    while (ze != null) {
                                        String lowerEntryName = ze.getName().toLowerCase(Locale.ROOT);
                                        if (lowerEntryName.endsWith(".pdf")) {
                                            FileOutputStream out = new FileOutputStream(destFile);
                                            try {
                                                ByteStreamsKt.copyTo(zis, out, 8192);
                                            } catch (Throwable cause) {
                                                CommonUtils.closeWithSuppressed(out, cause);
                                                throw cause;
                                            }
                                            out.close();
                                            break;
                                        }
                                        ze = zis.getNextEntry();
                                    }
                                } catch (Throwable cause) {
                                    CommonUtils.closeWithSuppressed(zis, cause);
                                    throw cause;
                                }
                                zis.close();
                            } else {
                                FileOutputStream out2 = new FileOutputStream(destFile);
                                try {
                                    ByteStreamsKt.copyTo(inputStream, out2, 8192);
                                } catch (Throwable cause) {
                                    CommonUtils.closeWithSuppressed(out2, cause);
                                    throw cause;
                                }
                                out2.close();
                            }
                        } catch (Throwable cause) {
                            CommonUtils.closeWithSuppressed(inputStream, cause);
                            throw cause;
                        }
                        inputStream.close();
                    }
                    // A missing or empty document.pdf, as with a null stream or a zip with no PDF
                    // entry, yields null.
                    if (destFile.exists() && destFile.length() != 0L) {
                        int numPages;
                        ParcelFileDescriptor parcelFileDescriptor = null;
                        try {
                            // The renderer only reads the page count, and both handles are closed
                            // right after. A file it cannot open throws, which gives null.
                            parcelFileDescriptor = ParcelFileDescriptor.open(destFile, ParcelFileDescriptor.MODE_READ_ONLY);
                            PdfRenderer renderer = new PdfRenderer(parcelFileDescriptor);
                            numPages = renderer.getPageCount();
                            renderer.close();
                            parcelFileDescriptor.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                            CommonUtils.closeWithSuppressed(parcelFileDescriptor, e);
                            return null;
                        }
                        List colors = CollectionsKt.listOf("#C084FC", "#F72585", "#4CC9F0", "#FFD166", "#D6A2E8", "#3D5A80", "#E07A5F");
                        String author = Objects.requireNonNull(context.getString(R.string.pdf_document_author));
                        // The page count from the renderer is passed where the other formats pass
                        // their file count, and the cover is one of the seven fixed strings at
                        // random.
                        Book book = new Book(0, titleText, author, (String) CollectionsKt.random(colors, Random.Default), 0, numPages, "", "", 0, "");
                        List pages = CollectionsKt.listOf(new BookPage(0, 0, 0, Objects.requireNonNull(destFile.getAbsolutePath())));
                        List chapters = CollectionsKt.listOf(new BookChapter(0, 0, titleText, Objects.requireNonNull(destFile.getAbsolutePath())));
                        return new Triple(book, pages, chapters);
                    }
                    return null;
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }
            default: {
                // Plain text: reads the bytes, chooses a charset, splits non-empty lines into
                // parts of 300, and writes each part as part_<n>.html with a numbered heading.
                Uri uri2 = this.uri;
                Context context2 = this.context;
                ResultKt.throwOnFailure($result);
                try {
                    String title2 = context2.getString(R.string.unknown_book);
                    String lastSegment2;
                    if (Intrinsics.areEqual(uri2.getScheme(), "file")) {
                        lastSegment2 = uri2.getLastPathSegment();
                        if (lastSegment2 == null) {
                            lastSegment2 = "";
                        }
                    } else {
                        Cursor cursor2 = context2.getContentResolver().query(uri2, null, null, null, null);
                        if (cursor2 == null) {
                            lastSegment2 = "";
                        } else {
                            try {
                                int nameIndex2 = cursor2.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                                if (nameIndex2 != -1 && cursor2.moveToFirst()) {
                                    lastSegment2 = cursor2.getString(nameIndex2);
                                    lastSegment2.getClass();
                                } else {
                                    lastSegment2 = "";
                                }
                            } catch (Throwable cause) {
                                CommonUtils.closeWithSuppressed(cursor2, cause);
                                throw cause;
                            }
                            cursor2.close();
                        }
                    }
                    if (lastSegment2.length() > 0) {
                        // Same title rule as the PDF branch, keeping the localized unknown-book
                        // title when the name is empty.
                        title2 = StringsKt.replace(StringsKt.replace(StringsKt.substringBeforeLast(lastSegment2, ".", lastSegment2), "_", " ", false), "-", " ", false);
                    }
                    Pattern invalidChars = Pattern.compile("[\\\\/:*?\"<>|]");
                    String cleanedName = invalidChars.matcher(title2).replaceAll("");
                    String folderName2 = cleanedName.length() == 0 || cleanedName.equals(".") || cleanedName.equals("..") ? "txt_book_" + System.currentTimeMillis() : cleanedName;
                    File bookFolder2 = new File(context2.getFilesDir(), "books/".concat(StringsKt.replace(folderName2, " ", "_", false)));
                    if (bookFolder2.exists()) {
                        bookFolder2 = new File(bookFolder2.getPath() + "_" + System.currentTimeMillis());
                    }
                    bookFolder2.mkdirs();
                    // Stays empty when no stream opens or a zip holds no .txt entry, which ends
                    // the import below.
                    byte[] rawBytes = new byte[0];
                    InputStream inputStream3 = context2.getContentResolver().openInputStream(uri2);
                    if (inputStream3 != null) {
                        try {
                            String lowerName = lastSegment2.toLowerCase(Locale.ROOT);
                            if (!lowerName.endsWith(".zip")) {
                                rawBytes = ByteStreamsKt.readBytes(inputStream3);
                            } else {
                                ZipInputStream zis2 = new ZipInputStream(new BufferedInputStream(inputStream3));
                                try {
                                    for (ZipEntry ze2 = zis2.getNextEntry(); ze2 != null; ze2 = zis2.getNextEntry()) {
                                        String lowerEntryName = ze2.getName().toLowerCase(Locale.ROOT);
                                        if (lowerEntryName.endsWith(".txt")) {
                                            // Reading the zip stream returns only the bytes of the
                                            // current .txt entry; later entries are ignored.
                                            rawBytes = ByteStreamsKt.readBytes(zis2);
                                            break;
                                        }
                                    }
                                } catch (Throwable cause) {
                                    CommonUtils.closeWithSuppressed(zis2, cause);
                                    throw cause;
                                }
                                zis2.close();
                            }
                        } catch (Throwable cause) {
                            CommonUtils.closeWithSuppressed(inputStream3, cause);
                            throw cause;
                        }
                        inputStream3.close();
                    }
                    // Also covers an empty source file, which gives no book.
                    if (rawBytes.length == 0) {
                        return null;
                    }
                    // Invalid UTF-8 sequences decode to U+FFFD, and any such character causes the
                    // bytes to be decoded again as windows-1251. If that charset cannot be loaded,
                    // UTF-8 is kept.
                    String content = new String(rawBytes, Charsets.UTF_8);
                    // replacement characters mean the text is not UTF-8
                    if (StringsKt.contains(content, "\ufffd", false)) {
                        Charset charset;
                        try {
                            charset = Charset.forName("windows-1251");
                        } catch (Exception e) {
                            charset = Charsets.UTF_8;
                        }
                        content = new String(rawBytes, Objects.requireNonNull(charset));
                    }
                    // Splits on "\n" or "\r\n", and every piece is then trimmed, so "a\r\n\r\nb"
                    // gives "a", "", "b" and then just "a", "b" once empty lines are dropped. Text
                    // with no line break stays one line.
                    Pattern lineBreak = Pattern.compile("\\r?\\n");
                    Matcher matcher = lineBreak.matcher(content);
                    Iterable rawLines;
                    if (!matcher.find()) {
                        rawLines = CollectionsKt.listOf(content.toString());
                    } else {
                        ArrayList parts = new ArrayList(10);
                        int start = 0;
                        do {
                            parts.add(content.subSequence(start, matcher.start()).toString());
                            start = matcher.end();
                        } while (matcher.find());
                        parts.add(content.subSequence(start, content.length()).toString());
                        rawLines = parts;
                    }
                    ArrayList lines = new ArrayList(CollectionsKt.collectionSizeOrDefault(rawLines, 10));
                    for (String line : (Iterable<String>) rawLines) {
                        lines.add(StringsKt.trim(line).toString());
                    }
                    ArrayList validLines = new ArrayList();
                    int lineTotal = lines.size();
                    for (int i = 0; i < lineTotal; i++) {
                        Object line = lines.get(i);
                        if (((String) line).length() > 0) {
                            validLines.add(line);
                        }
                    }
                    // split into parts of 300 lines
                    int lineCount = validLines.size();
                    // Capacity is the number of parts, rounded up. 650 lines give 650 / 300 = 2
                    // plus 1 for the remainder, so 3 parts of 300, 300 and 50 lines.
                    ArrayList chunks = new ArrayList(lineCount / 300 + (lineCount % 300 == 0 ? 0 : 1));
                    // start moves in steps of 300, and the last part takes whatever is left. The
                    // start >= 0 check stops the loop if start ever goes negative.
                    for (int start = 0; start >= 0 && start < lineCount; start += 300) {
                        int chunkSize = lineCount - start;
                        if (300 <= chunkSize) {
                            chunkSize = 300;
                        }
                        ArrayList chunk = new ArrayList(chunkSize);
                        for (int i = 0; i < chunkSize; i++) {
                            chunk.add(validLines.get(i + start));
                        }
                        chunks.add(chunk);
                    }
                    ArrayList allChaptersHtml = new ArrayList();
                    ArrayList chapterItems2 = new ArrayList();
                    int chunkTotal = chunks.size();
                    for (int chapterIdx = 0; chapterIdx < chunkTotal; chapterIdx++) {
                        List chunk = (List) chunks.get(chapterIdx);
                        StringBuilder sb = new StringBuilder();
                        sb.append("<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>");
                        // The heading is the localized part fallback numbered from 1, while the
                        // file name counts from 0. So the first part is part_0.html with heading
                        // number 1.
                        String chunkTitle = context2.getString(R.string.part_fallback, new Integer(chapterIdx + 1));
                        sb.append("<h2>" + chunkTitle + "</h2>");
                        Iterator lineIterator = chunk.iterator();
                        while (lineIterator.hasNext()) {
                            // Each line is HTML-encoded, so text such as "a < b" shows literally
                            // and cannot add tags.
                            sb.append("<p>" + TextUtils.htmlEncode((String) lineIterator.next()) + "</p>");
                        }
                        StringBuilder finished = sb.append("</body></html>");
                        File chapFile = new File(bookFolder2, "part_" + chapterIdx + ".html");
                        FilesKt.writeText(chapFile, finished.toString(), Charsets.UTF_8);
                        allChaptersHtml.add(chapFile.getAbsolutePath());
                        chapterItems2.add(new BookChapter(0, 0, chunkTitle, Objects.requireNonNull(chapFile.getAbsolutePath())));
                    }
                    List fallbackCovers3 = CollectionsKt.listOf("#C084FC", "#F72585", "#4CC9F0", "#FFD166", "#D6A2E8", "#3D5A80", "#E07A5F");
                    String author = Objects.requireNonNull(context2.getString(R.string.txt_document_author));
                    // The count passed is the number of part files, and the author is the fixed
                    // text-document resource string.
                    Book book = new Book(0, title2, author, (String) CollectionsKt.random(fallbackCovers3, Random.Default), 0, allChaptersHtml.size(), "", "", 0, "");
                    ArrayList pages = new ArrayList(CollectionsKt.collectionSizeOrDefault(allChaptersHtml, 10));
                    int pageCount = allChaptersHtml.size();
                    for (int index = 0; index < pageCount; index++) {
                        pages.add(new BookPage(0, 0, index, (String) allChaptersHtml.get(index)));
                    }
                    return new Triple(book, pages, chapterItems2);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }
        }
    }
}
