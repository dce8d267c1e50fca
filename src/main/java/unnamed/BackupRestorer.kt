/*
 * Restores the app's data from a backup zip picked by the user. The zip is copied into the cache,
 * and its entries are extracted by prefix into the database folder, the shared preferences folder
 * and the books folder. Database entries are first written beside their targets with a .tmp
 * suffix. Once the database is closed and the live database files are deleted, those .tmp files
 * are renamed into place. RestoreFinishTask then runs on the main thread, and endProcess is
 * called. Any exception makes restore return false.
 */
package unnamed

import android.content.Context
import android.net.Uri
import com.welrolor.minimalreader.data.AppDatabase
import java.io.File
import java.io.FileOutputStream
import java.util.zip.ZipFile
import kotlin.system.exitProcess
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Restores the database, shared preferences and books from a backup zip and then ends the process.
 */
class BackupRestorer(
    private val context: Context,
    private val uri: Uri
) {
    suspend fun restore(): Boolean {
        return try {
            // The folder that holds the reader_database file; if it has no parent folder, restore
            // returns false before touching anything.
            val dbDir = context.getDatabasePath("reader_database").parentFile ?: return false
            val dataDir = context.applicationInfo.dataDir
            val sharedPrefsDir = File(dataDir, "shared_prefs")
            val booksDir = File(context.filesDir, "books")

            val tempFile = File(context.cacheDir, "temp_backup.zip")

            // Copy the picked backup into the cache
            context.contentResolver.openInputStream(uri)?.use { input ->
                FileOutputStream(tempFile).use { output ->
                    input.copyTo(output)
                }
            }

            // Database files are written as .tmp and swapped in once the database is closed
            val dbFiles = mutableListOf<Pair<File, File>>()

            // ZipFile reads from a file on disk, which is why the content Uri is first copied to
            // the cache.
            val zipFile = ZipFile(tempFile)
            zipFile.use {
                val entries = zipFile.entries()
                while (entries.hasMoreElements()) {
                    val entry = entries.nextElement()
                    val name = entry.name
                    // The first path segment chooses the target folder: "db/reader_database" goes
                    // to dbDir, "prefs/x.xml" goes to shared_prefs/x.xml, and any other prefix
                    // maps to null and is skipped.
                    val destFile = when {
                        name.startsWith("db/") -> File(dbDir, name.removePrefix("db/"))
                        name.startsWith("prefs/") -> File(sharedPrefsDir, name.removePrefix("prefs/"))
                        name.startsWith("books/") -> File(booksDir, name.removePrefix("books/"))
                        else -> null
                    }?.takeIf { file ->
                        // Skip entries whose path leads out of the restore folders
                        val path = file.canonicalPath
                        // The check uses canonical paths, so "books/../../x" resolves outside
                        // every folder and is dropped. Adding the separator stops a sibling such
                        // as "books2" from passing as inside "books".
                        listOf(dbDir, sharedPrefsDir, booksDir).any { dir ->
                            val dirPath = dir.canonicalPath
                            path == dirPath || path.startsWith(dirPath + File.separator)
                        }
                    }

                    if (destFile != null) {
                        if (!entry.isDirectory) {
                            destFile.parentFile?.mkdirs()
                            // The live database is still open here, so database entries go to a
                            // .tmp file instead of overwriting it.
                            val writeFile = if (name.startsWith("db/")) File(destFile.path + ".tmp") else destFile
                            zipFile.getInputStream(entry).use { input ->
                                FileOutputStream(writeFile).use { output ->
                                    input.copyTo(output)
                                }
                            }
                            if (name.startsWith("db/")) dbFiles.add(Pair(writeFile, destFile))
                        } else {
                            destFile.mkdirs()
                        }
                    }
                }
            }
            tempFile.delete()

            // The database is closed before its files are deleted and replaced.
            AppDatabase.getDatabase(context).close()

            val dbFile = context.getDatabasePath("reader_database")
            val walFile = File(dbFile.path + "-wal")
            val shmFile = File(dbFile.path + "-shm")

            // The write-ahead log and shared-memory files are removed as well, so the restored
            // file starts without the old database's journal files.
            if(dbFile.exists()) dbFile.delete()
            if(walFile.exists()) walFile.delete()
            if(shmFile.exists()) shmFile.delete()

            // Moves each .tmp file onto its final name.
            dbFiles.forEach { it.first.renameTo(it.second) }

            withContext(Dispatchers.Main) {
                RestoreFinishTask(context)()
            }

            // restore returns true only if endProcess returns.
            endProcess(0)
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    companion object {
        /**
         * Ends the process once the start activity is launched: exitProcess, as on a device. Tests
         * on the JVM share their process with the app, so they put a stand-in here.
         */
        @JvmStatic
        var endProcess: (Int) -> Unit = { exitProcess(it) }
    }
}
