/*
 * Backs up the app's data to a Uri as a zip: the reader_database file with its -wal and -shm
 * companions, the shared_prefs directory and the books directory under the files dir.
 * invokeSuspend checkpoints the database, then walks the same file set twice: once with countFiles
 * to get a total, and once with addFilesToZip, which writes entries and reports progress through
 * onProgress as the shared IntHolder counters advance. The zip is built in the cache dir, copied
 * to the Uri and deleted, and then 100 is reported. The result is Boolean.TRUE, or Boolean.FALSE
 * when an Exception is caught.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.welrolor.minimalreader.data.AppDatabase;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.io.ByteStreamsKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class DatabaseBackupCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Receives 99-scaled percentages as boxed Integers while files are zipped, and 100 once the
     * backup has been copied.
     */
    public final Function1 onProgress;
    public final Context context;
    public final Uri uri;

    public DatabaseBackupCoroutine(Context context, Uri uri, Function1 onProgress, Continuation continuation) {
        super(2, continuation);
        this.context = context;
        this.uri = uri;
        this.onProgress = onProgress;
    }

    /**
     * Recursively adds file under entryName. A missing path adds nothing, and a directory gets no
     * entry of its own, only entries for its files, named entryName/child. processed, total and
     * lastPercent are shared by every call made during one backup.
     */
    public static final void addFilesToZip(ZipOutputStream zipOutputStream, IntHolder processed, IntHolder total, IntHolder lastPercent, Function1 onProgress, File file, String entryName) throws IOException {
        if (!file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            File[] listFiles = file.listFiles();
            // listFiles returns null when a directory can't be read, and its contents are then
            // skipped; countFiles skips them the same way, so the total still matches.
            if (listFiles != null) {
                for (File child : listFiles) {
                    child.getClass();
                    String childName = entryName + "/" + child.getName();
                    addFilesToZip(zipOutputStream, processed, total, lastPercent, onProgress, child, childName);
                }
            }
            return;
        }

        zipOutputStream.putNextEntry(new ZipEntry(entryName));
        FileInputStream input = new FileInputStream(file);
        try {
            // On a copy failure the input is closed with the error kept as the primary exception,
            // and closeEntry and the progress update are skipped.
            ByteStreamsKt.copyTo(input, zipOutputStream, 8192);
        } catch (Throwable t) {
            CloseableKt.closeFinally(input, t);
            throw t;
        }
        input.close();

        zipOutputStream.closeEntry();
        int done = ++processed.value;
        int totalCount = total.value;
        // Progress stays below 100 until the backup has been written out
        int percent = 99;
        if (totalCount > 0) {
            // With integer division, 3 of 7 files gives 3 * 99 / 7 = 42.
            percent = done * 99 / totalCount;
        }

        // Reports only when the integer percent changes, so many small files don't flood
        // onProgress.
        if (percent != lastPercent.value) {
            lastPercent.value = percent;
            onProgress.invoke(Integer.valueOf(percent));
        }
    }

    @Override
    public final Continuation create(Object o, Continuation continuation) {
        // Each create makes a fresh instance bound to the given continuation, carrying over the
        // same context, uri and onProgress.
        return new DatabaseBackupCoroutine(this.context, this.uri, this.onProgress, continuation);
    }

    @Override
    public final Object invoke(Object o, Object o2) {
        return ((DatabaseBackupCoroutine) create((CoroutineScope) o, (Continuation) o2)).invokeSuspend(Unit.INSTANCE);
    }

    public static final void countFiles(IntHolder count, File file) {
        if (!file.exists()) {
            return;
        }

        if (!file.isDirectory()) {
            count.value++;
            return;
        }

        File[] listFiles = file.listFiles();
        if (listFiles != null) {
            for (File child : listFiles) {
                child.getClass();
                countFiles(count, child);
            }
        }
    }

    @Override
    public final Object invokeSuspend(Object o) {
        Function1 progressLambda = this.onProgress;
        Context context = this.context;

        ResultKt.throwOnFailure(o);
        try {
            File dbFile = context.getDatabasePath("reader_database");
            File walFile = new File(dbFile.getPath() + "-wal");
            File shmFile = new File(dbFile.getPath() + "-shm");
            File sharedPrefsDir = new File(context.getApplicationInfo().dataDir, "shared_prefs");
            File booksDir = new File(context.getFilesDir(), "books");

            // Flush the write-ahead log into the main database file before copying
            Cursor cursor = AppDatabase.Companion.getDatabase(context).query("PRAGMA wal_checkpoint(FULL)", (Object[]) null);
            try {
                // The row is never read; moving the cursor makes the query execute before the
                // cursor is closed.
                cursor.moveToFirst();
            } catch (Throwable throwable) {
                CloseableKt.closeFinally(cursor, throwable);
                throw throwable;
            }
            cursor.close();

            // The existence checks here mirror those further down, so the count covers the same
            // files that get zipped.
            IntHolder totalFiles = new IntHolder(0);
            countFiles(totalFiles, dbFile);
            countFiles(totalFiles, walFile);
            countFiles(totalFiles, shmFile);
            if (sharedPrefsDir.exists()) {
                countFiles(totalFiles, sharedPrefsDir);
            }
            if (booksDir.exists()) {
                countFiles(totalFiles, booksDir);
            }

            IntHolder processedFiles = new IntHolder(0);
            IntHolder lastProgress = new IntHolder(0);
            // Starts at -1 so that the first computed percent, even 0, differs from it and is
            // reported.
            lastProgress.value = -1;

            File tempZip = new File(context.getCacheDir(), "temp_backup.zip");
            FileOutputStream fileOutput = new FileOutputStream(tempZip);

            try {
                ZipOutputStream zipOutput = new ZipOutputStream(new BufferedOutputStream(fileOutput, 65536));
                try {
                    // Level 1 favours speed over compressed size.
                    zipOutput.setLevel(1);
                    addFilesToZip(zipOutput, processedFiles, totalFiles, lastProgress, progressLambda, dbFile, "db/reader_database");
                    addFilesToZip(zipOutput, processedFiles, totalFiles, lastProgress, progressLambda, walFile, "db/reader_database-wal");
                    addFilesToZip(zipOutput, processedFiles, totalFiles, lastProgress, progressLambda, shmFile, "db/reader_database-shm");

                    if (sharedPrefsDir.exists()) {
                        addFilesToZip(zipOutput, processedFiles, totalFiles, lastProgress, progressLambda, sharedPrefsDir, "prefs");
                    }
                    if (booksDir.exists()) {
                        addFilesToZip(zipOutput, processedFiles, totalFiles, lastProgress, progressLambda, booksDir, "books");
                    }
                } catch (Throwable throwable) {
                    CloseableKt.closeFinally(zipOutput, throwable);
                    throw throwable;
                }
                // Closing the zip stream writes its trailing directory, so the copy to the Uri
                // must come after this or the copied zip would be incomplete.
                zipOutput.close();
            } catch (Throwable throwable) {
                CloseableKt.closeFinally(fileOutput, throwable);
                throw throwable;
            }
            fileOutput.close();

            OutputStream backupOutput = context.getContentResolver().openOutputStream(this.uri);
            // When openOutputStream returns null, the copy is skipped and execution continues to
            // the cleanup below.
            if (backupOutput != null) {
                try {
                    FileInputStream zipInput = new FileInputStream(tempZip);
                    try {
                        ByteStreamsKt.copyTo(zipInput, backupOutput, 8192);
                    } catch (Throwable throwable) {
                        CloseableKt.closeFinally(zipInput, throwable);
                        throw throwable;
                    }
                    zipInput.close();
                } catch (Throwable throwable) {
                    CloseableKt.closeFinally(backupOutput, throwable);
                    throw throwable;
                }
                backupOutput.close();
            }

            tempZip.delete();
            progressLambda.invoke(Integer.valueOf(100));
            return Boolean.TRUE;
        } catch (Exception e) {
            e.printStackTrace();
            return Boolean.FALSE;
        }
    }
}
