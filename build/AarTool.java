/*
 * Turns AAR dependencies into inputs for a JDK-only build, in two runs that must come in order.
 * The merge run unpacks every AAR once. Class jars go through unjar into one shared class tree,
 * where the written set catches paths that several jars share. Each AAR's resources, symbol list
 * and manifest go into a folder of their own, with some XML rewritten on the way. The aapt run
 * reads those folders back, passes every res directory to a single aapt call along with the
 * packages that need an R class, and writes the test properties only after aapt succeeds.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.zip.*;

/**
 * Build step, JDK only.
 * merge AAR_DIR CLASSES_OUT RES_OUT: unpacks each AAR's classes.jar and libs/*.jar into CLASSES_OUT and its res/,
 *   R.txt and AndroidManifest.xml into RES_OUT/NAME, rewriting what aapt v1 (API 29) rejects.
 * aapt MANIFEST APP_RES RES_OUT... GEN_DIR APK TEST_CONFIG: runs Debian's aapt on the app's res and every AAR's res,
 *   makes R for the app and for each library that reads its own R, and writes Robolectric's test_config.properties.
 */
public class AarTool {
    /**
     * Any first argument other than merge, not only aapt, runs the aapt step with the whole
     * argument array.
     */
    public static void main(String[] a) throws Exception {
        if (a[0].equals("merge")) merge(Paths.get(a[1]), Paths.get(a[2]), Paths.get(a[3]));
        else aapt(a);
    }

    /**
     * Entry paths already written by unjar in this process, across all AARs. A failed add marks a
     * path that an earlier jar also carried, which unjar then appends, renames or overwrites.
     */
    static final Set<String> written = new HashSet<>();

    static void merge(Path aarDir, Path classesOut, Path resOut) throws IOException {
        // The stamp is written only after every AAR has been unpacked. A run that fails partway
        // leaves no stamp, so the next run redoes all of them, while a finished run makes later
        // calls return at once.
        Path stamp = classesOut.resolve("META-INF/aars.merged");
        if (Files.exists(stamp)) return;
        Files.createDirectories(classesOut);
        Files.createDirectories(resOut);
        List<Path> aars = new ArrayList<>();
        try (DirectoryStream<Path> ds = Files.newDirectoryStream(aarDir, "*.aar")) { ds.forEach(aars::add); }
        // Sorting fixes the order, so when two AARs hold the same class path, the one that sorts
        // last overwrites the other, the same way on every machine.
        Collections.sort(aars);
        for (Path aar : aars) {
            // Only a trailing .aar is removed: core-1.2.aar unpacks its resources to
            // RES_OUT/core-1.2.
            String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
            Path res = resOut.resolve(name);
            try (ZipFile zip = new ZipFile(aar.toFile())) {
                for (ZipEntry e : Collections.list(zip.entries())) {
                    if (e.isDirectory()) continue;
                    String n = e.getName();
                    // Every class jar of every AAR lands in the one CLASSES_OUT tree; the AAR name
                    // goes along only to rename duplicate Kotlin module files.
                    if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                        unjar(zip.getInputStream(e), classesOut, name);
                    } else if (n.startsWith("res/") || n.equals("R.txt") || n.equals("AndroidManifest.xml")) {
                        Path out = res.resolve(n);
                        Files.createDirectories(out.getParent());
                        byte[] data = zip.getInputStream(e).readAllBytes();
                        // Only values and color XML are rewritten; other resources, R.txt and the
                        // manifest are copied byte for byte. For example, <id name="title"/> and
                        // <id name="title"></id> both become <item type="id" name="title"/>, and
                        // an <attr name="android:lStar"/> declaration is dropped.
                        if (n.startsWith("res/values") && n.endsWith(".xml")) {
                            String s = new String(data, StandardCharsets.UTF_8)
                                    .replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>")
                                    .replaceAll("<id name=\"([^\"]+)\"\\s*>\\s*</id>", "<item type=\"id\" name=\"$1\"/>")
                                    .replaceAll("<attr name=\"android:lStar\"\\s*/>", "");
                            data = s.getBytes(StandardCharsets.UTF_8);
                        } else if (n.startsWith("res/color") && n.endsWith(".xml")) {
                            // In color XML only the attribute is removed, so <item
                            // android:alpha="0.5" android:lStar="60"/> becomes <item
                            // android:alpha="0.5"/>.
                            data = new String(data, StandardCharsets.UTF_8).replaceAll("\\s+android:lStar=\"[^\"]*\"", "")
                                    .getBytes(StandardCharsets.UTF_8);
                        }
                        Files.write(out, data);
                    }
                }
            }
        }
        Files.createDirectories(stamp.getParent());
        Files.write(stamp, new byte[0]);
    }

    static void unjar(InputStream in, Path out, String owner) throws IOException {
        ZipInputStream z = new ZipInputStream(in);
        for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
            if (e.isDirectory()) continue;
            String n = e.getName();
            // Each jar's signature files and manifest are skipped, so none of them ends up
            // describing the merged directory.
            if (n.startsWith("META-INF/") && (n.endsWith(".SF") || n.endsWith(".RSA") || n.endsWith("MANIFEST.MF"))) continue;
            Path p = out.resolve(n);
            Files.createDirectories(p.getParent());
            // This reads only the current entry, because ZipInputStream reports end of stream at
            // the end of each entry.
            byte[] data = z.readAllBytes();
            boolean again = !written.add(n);
            // A repeated service file is appended to the copy already there, so providers listed
            // by several jars are all kept.
            if (again && n.startsWith("META-INF/services/")) {
                Files.write(p, data, StandardOpenOption.APPEND);
            } else if (again && n.endsWith(".kotlin_module")) {
                // A repeated Kotlin module file is kept beside the first under the AAR's name:
                // META-INF/x.kotlin_module from lib-b becomes META-INF/lib-b_x.kotlin_module. Any
                // other repeated path is overwritten by the later jar.
                Files.write(p.resolveSibling(owner + "_" + p.getFileName()), data);
            } else {
                Files.write(p, data);
            }
        }
    }

    static void aapt(String[] a) throws Exception {
        Path manifest = Paths.get(a[1]), appRes = Paths.get(a[2]);
        // Arguments after the first three and before the last three are RES_OUT directories. With
        // seven arguments only a[3] is one, and with six the loop below adds none.
        Path gen = Paths.get(a[a.length - 3]), apk = Paths.get(a[a.length - 2]), testConfig = Paths.get(a[a.length - 1]);
        // The app's own res is the first -S, so on a name clash its resource wins over a
        // library's, because aapt takes the leftmost directory that defines it. The -m option
        // writes the R sources into package directories under GEN_DIR.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay", "-M",
                manifest.toString(), "-I", "/usr/share/android-framework-res/framework-res.apk", "-J", gen.toString(),
                "-F", apk.toString(), "-S", appRes.toString()));
        Set<String> packages = new TreeSet<>();
        for (int i = 3; i < a.length - 3; i++) {
            List<Path> libs = new ArrayList<>();
            try (DirectoryStream<Path> ds = Files.newDirectoryStream(Paths.get(a[i]))) { ds.forEach(libs::add); }
            Collections.sort(libs);
            for (Path lib : libs) {
                // Each library folder inside a RES_OUT directory is visited in sorted order. A
                // library without res adds no -S but can still add its package.
                if (Files.isDirectory(lib.resolve("res"))) cmd.addAll(List.of("-S", lib.resolve("res").toString()));
                Path rtxt = lib.resolve("R.txt");
                // Only a library with a non-empty R.txt gets its own R. Its package is the first
                // package attribute in its copied manifest, and the TreeSet drops duplicates and
                // sorts the rest.
                if (Files.exists(rtxt) && Files.size(rtxt) > 0) {
                    String m = Files.readString(lib.resolve("AndroidManifest.xml"));
                    java.util.regex.Matcher k = java.util.regex.Pattern.compile("package=\"([^\"]+)\"").matcher(m);
                    if (k.find()) packages.add(k.group(1));
                }
            }
        }
        // aapt writes an R class for each colon-separated package here, in addition to the one for
        // the manifest's own package.
        cmd.addAll(List.of("--extra-packages", String.join(":", packages)));
        Files.createDirectories(gen);
        Files.createDirectories(apk.getParent());
        // inheritIO sends aapt's output straight to the build's console; the properties file is
        // written only after a zero exit status.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
        Files.createDirectories(testConfig.getParent());
        // Absolute paths let the tests find the manifest and the resource APK from any working
        // directory.
        Files.writeString(testConfig, "android_merged_manifest=" + manifest.toAbsolutePath() + "\n"
                + "android_resource_apk=" + apk.toAbsolutePath() + "\n"
                + "android_custom_package=com.welrolor.minimalreader\n");
    }
}
