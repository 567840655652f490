/*
 * Builds an aapt1 resource package and R sources from --key value options, all kept in the static
 * opt map that main fills before any other call. main runs the steps in order: AARs are unpacked
 * and rewritten, res and assets are staged under --out, aapt runs once or twice, then
 * SwapResTypes.main exchanges two type ids in the binary table, the compiled XML and the generated
 * R.java. SwapResTypes keeps the package id and both type ids in static fields that patchPackage
 * sets, so patchTable must run before patchXml and patchJava call map. verifyPins checks the
 * swapped apk before the per-package R stubs and class jars are written.
 */
import java.io.*;
import java.nio.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Android resource step of a Maven build without Gradle/SDK (run with `java AndroidResources.java ...`):
 *
 *  1. unpacks every AAR listed in --aars (a file written by dependency:build-classpath) to OUT/aars/NAME/
 *  2. rewrites the AARs' res/ for aapt1 (they were made for aapt2)
 *  3. copies the app's res/ to OUT/res; in values/public.xml the type byte of --swap types is exchanged
 *     (aapt1 insists that "attr" is type 0x01; AGP numbering has anim=0x01, attr=0x04)
 *  4. merges all assets to OUT/assets
 *  5. runs aapt1 -> OUT/resources-aapt.ap_ and GEN/androidres/all/R.java (all resources, one package)
 *  6. swaps the two types back (SwapResTypes.java) -> OUT/resources.ap_ (what Robolectric loads)
 *  7. writes a small R.java per AAR package whose nested classes extend androidres.all.R's (static
 *     fields are inherited at link time), except for --keep-r packages (R.java kept by hand in src/)
 *  8. extracts classes.jar and libs/*.jar of every AAR into --classes (and --test-aars into --test-classes)
 */
public class AndroidResources {
    /**
     * Filled by main with the leading "--" stripped; every later step reads it through req or
     * getOrDefault.
     */
    static final Map<String, String> opt = new HashMap<>();

    public static void main(String[] args) throws Exception {
        // Arguments are taken in pairs, an odd trailing argument is ignored, and a key given twice
        // keeps its last value. Example: --out build/x --gen g gives out=build/x and gen=g.
        for (int i = 0; i + 1 < args.length; i += 2) opt.put(args[i].replaceFirst("^--", ""), args[i + 1]);
        Path out = Paths.get(req("out"));
        Path gen = Paths.get(req("gen"));
        long t0 = System.currentTimeMillis();

        List<Path> aars = readList(req("aars"));
        Path aarDir = out.resolve("aars");
        List<Path> unpacked = new ArrayList<>();
        // unpack skips the unzip when the AAR's stamp file is at least as new as the AAR.
        for (Path aar : aars) unpacked.add(unpack(aar, aarDir));

        // 2. aapt1 compatibility of AAR res/
        for (Path d : unpacked) {
            Path res = d.resolve("res");
            // AARs without a res/ directory are left alone; the others are rewritten in place
            // before any aapt run reads them.
            if (Files.isDirectory(res)) sanitize(res);
        }

        // 3. app res
        Path appRes = out.resolve("res");
        deleteTree(appRes);
        copyTree(Paths.get(req("res")), appRes);
        // --swap takes "first:second"; an absent or empty option leaves swap null, which turns off
        // swapPublic, the type change while pinning and the swap of step 6.
        String[] swap = opt.getOrDefault("swap", "").isEmpty() ? null : opt.get("swap").split(":");
        Path pub = appRes.resolve("values/public.xml");
        // Only the staged copy is rewritten; the source public.xml keeps the final numbering.
        if (swap != null && Files.exists(pub)) Files.writeString(pub, swapPublic(Files.readString(pub), swap));

        // 4. assets
        Path assets = out.resolve("assets");
        deleteTree(assets);
        Files.createDirectories(assets);
        // App assets are copied before the AARs' assets, so an AAR file with the same relative
        // path overwrites the app's, and a later AAR overwrites an earlier one.
        if (opt.containsKey("assets") && Files.isDirectory(Paths.get(opt.get("assets")))) copyTree(Paths.get(opt.get("assets")), assets);
        for (Path d : unpacked) if (Files.isDirectory(d.resolve("assets"))) copyTree(d.resolve("assets"), assets);

        // 5. aapt
        deleteTree(gen);
        Files.createDirectories(gen);
        // The unpinned pass writes no R.java (gen null); pinFromR writes values/zz_pinned.xml into
        // the staged res, which the second pass below then reads.
        if (opt.containsKey("pin-from")) {
            // first pass without pins, only to learn the real resource names (style "A.B" is R field "A_B")
            aapt(unpacked, appRes, assets, out.resolve("unpinned.ap_"), null);
            pinFromR(out.resolve("unpinned.ap_"), opt.get("pin-from").split(","), appRes.resolve("values"), swap);
        }
        // This pass writes androidres/all/R.java under gen and an apk still numbered the way aapt1
        // wants, with the two types swapped.
        aapt(unpacked, appRes, assets, out.resolve("resources-aapt.ap_"), gen);

        // 6. swap attr/anim back
        Path finalAp = out.resolve("resources.ap_");
        if (swap != null) {
            // Types are passed by name; SwapResTypes looks their ids up in the table and also
            // rewrites every R.java under gen, so the generated constants match resources.ap_.
            SwapResTypes.main(new String[] {out.resolve("resources-aapt.ap_").toString(), finalAp.toString(), swap[0], swap[1], gen.toString()});
        } else {
            Files.copy(out.resolve("resources-aapt.ap_"), finalAp, StandardCopyOption.REPLACE_EXISTING);
        }

        // 6b. every R.java id that names a resource must be that resource's id in the final apk
        if (opt.containsKey("pin-from")) verifyPins(finalAp, opt.get("pin-from").split(","));

        // 7. R stubs
        Path allR = gen.resolve("androidres/all/R.java");
        // Dropping final from the nested classes lets the stubs below extend them; Java allows no
        // subclass of a final class.
        String all = Files.readString(allR).replace("public static final class", "public static class");
        Files.writeString(allR, all);
        List<String> types = new ArrayList<>();
        // Collects the nested class names of the merged R in file order; each stub mirrors all of
        // them.
        Matcher m = Pattern.compile("public static class (\\w+) \\{").matcher(all);
        while (m.find()) types.add(m.group(1));
        // Without --keep-r the split yields one empty string, which matches no package. The app's
        // own manifest package is added too, so no stub is written for it.
        Set<String> keep = new HashSet<>(Arrays.asList(opt.getOrDefault("keep-r", "").split(",")));
        keep.add(manifestPackage(Paths.get(req("manifest"))));
        Set<String> done = new TreeSet<>();
        for (Path d : unpacked) {
            Path mf = d.resolve("AndroidManifest.xml");
            if (!Files.exists(mf)) continue;
            String pkg = manifestPackage(mf);
            // Skipped: manifests without a package attribute, kept packages, and a package already
            // written for an earlier AAR; done therefore counts distinct stub packages.
            if (pkg == null || keep.contains(pkg) || !done.add(pkg)) continue;
            StringBuilder sb = new StringBuilder("package " + pkg + ";\n\n/** Generated: resources of the merged table (see androidres.all.R). */\npublic final class R {\n    private R() {}\n");
            for (String t : types) sb.append("    public static final class ").append(t).append(" extends androidres.all.R.").append(t).append(" {}\n");
            sb.append("}\n");
            // Example: package a.b.c is written to GEN/a/b/c/R.java.
            Path f = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
            Files.createDirectories(f.getParent());
            Files.writeString(f, sb.toString());
        }

        // 8. classes
        int n = extractClasses(unpacked, Paths.get(req("classes")));
        if (opt.containsKey("test-aars")) {
            List<Path> tu = new ArrayList<>();
            // Test AARs go to their own directory; their res is neither rewritten nor given to
            // aapt, only their jars reach --test-classes.
            for (Path aar : readList(opt.get("test-aars"))) tu.add(unpack(aar, out.resolve("test-aars")));
            n += extractClasses(tu, Paths.get(req("test-classes")));
        }
        System.out.printf("AndroidResources: %d AARs, %d R packages, %d jars extracted, %d ms%n",
                aars.size(), done.size(), n, System.currentTimeMillis() - t0);
    }

    /**
     * Runs aapt package over the staged app res and every AAR res directory and throws with the
     * tool's output on a nonzero exit code. With gen null it only builds the apk; with gen it also
     * writes R.java for package androidres.all and saves the full command line next to the apk.
     */
    static void aapt(List<Path> unpacked, Path appRes, Path assets, Path apk, Path gen) throws Exception {
        List<String> cmd = new ArrayList<>(List.of(opt.getOrDefault("aapt", "aapt"), "package", "-f",
                "--auto-add-overlay", "--no-version-vectors",
                "-M", req("manifest"), "-I", req("framework"), "-S", appRes.toString()));
        // -S directories follow the --aars order, after the app's res.
        for (Path d : unpacked) if (Files.isDirectory(d.resolve("res"))) { cmd.add("-S"); cmd.add(d.resolve("res").toString()); }
        cmd.addAll(List.of("-A", assets.toString(), "-F", apk.toString()));
        if (gen != null) {
            cmd.addAll(List.of("-m", "-J", gen.toString(), "--custom-package", "androidres.all"));
            Files.writeString(apk.resolveSibling("aapt-command.txt"), String.join(" ", cmd) + "\n");
        }
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        // Output is read to its end before waitFor, so the process cannot stall on a full pipe.
        String log = new String(p.getInputStream().readAllBytes());
        int rc = p.waitFor();
        // libpng warning lines are dropped; any other output is printed even when aapt succeeds.
        String errors = log.lines().filter(l -> !l.contains("libpng warning")).collect(Collectors.joining("\n"));
        if (rc != 0) throw new IllegalStateException("aapt failed (" + rc + "):\n" + errors);
        if (!errors.isBlank()) System.out.println(errors);
    }

    /**
     * R_CLASS finds each "class Name {" and R_FIELD each int field with a hex or decimal value,
     * with or without final; int[] fields do not match because whitespace must follow int.
     */
    static final Pattern R_CLASS = Pattern.compile("\\bclass\\s+(\\w+)\\s*\\{");
    static final Pattern R_FIELD = Pattern.compile("static\\s+(?:final\\s+)?int\\s+(\\w+)\\s*=\\s*(0x[0-9a-fA-F]+|\\d+)\\s*;");

    /** Writes values/zz_pinned.xml: a <public> for every int field of the hand-kept R.java files (+ <item type="id">). */
    static void pinFromR(Path unpinnedApk, String[] rFiles, Path values, String[] swap) throws Exception {
        // The dump lists each resource as "spec resource 0x... package:type/name:"; only type and
        // name are used here.
        Process p = new ProcessBuilder(opt.getOrDefault("aapt", "aapt"), "dump", "resources", unpinnedApk.toString())
                .redirectErrorStream(true).start();
        Map<String, String> realName = new HashMap<>();   // "style/AppTheme_NoActionBar" -> "AppTheme.NoActionBar"
        Matcher dm = Pattern.compile("spec resource 0x[0-9a-f]{8} [^:]+:(\\w+)/([^:\\s]+):").matcher(new String(p.getInputStream().readAllBytes()));
        while (dm.find()) realName.putIfAbsent(dm.group(1) + "/" + dm.group(2).replace('.', '_'), dm.group(2));
        p.waitFor();
        StringBuilder pub = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<!-- generated from hand-kept R.java -->\n<resources>\n");
        // Maps each pinned id to its type/name, so one id cannot be pinned for two resources.
        Map<Long, String> seen = new HashMap<>();
        List<String> missing = new ArrayList<>();
        int n = 0;
        for (String rf : rFiles) {
            String src = Files.readString(Paths.get(rf.trim()));
            // walk nested classes in order; a field belongs to the closest preceding "class X {"
            Matcher cm = R_CLASS.matcher(src);
            List<int[]> starts = new ArrayList<>(); List<String> names = new ArrayList<>();
            while (cm.find()) { starts.add(new int[] {cm.start()}); names.add(cm.group(1)); }
            Matcher fm = R_FIELD.matcher(src);
            while (fm.find()) {
                String type = null;
                // A field before the first class keeps type null and is skipped, as are all
                // styleable fields.
                for (int i = 0; i < starts.size(); i++) if (starts.get(i)[0] < fm.start()) type = names.get(i);
                if (type == null || type.equals("styleable")) continue;
                String v = fm.group(2);
                // Example: 0x7f040012 and 2130968594 give the same id.
                long id = v.startsWith("0x") ? Long.parseLong(v.substring(2), 16) : Long.parseLong(v);
                String name = realName.get(type + "/" + fm.group(1));
                // A field with no resource of that name in the unpinned apk is reported, not
                // pinned.
                if (name == null) { missing.add(type + "/" + fm.group(1)); continue; }
                String prev = seen.putIfAbsent(id, type + "/" + name);
                if (prev != null) {
                    // The same id for the same resource in two R files is allowed; for two
                    // different resources it stops the build.
                    if (!prev.equals(type + "/" + name)) throw new IllegalStateException("id 0x" + Long.toHexString(id) + " used by " + prev + " and " + type + "/" + name);
                    continue;
                }
                if (swap != null) {   // aapt1 wants attr at type 0x01 (swapped back after aapt)
                    // Example with --swap attr:anim: attr 0x7f040012 is written as 0x7f010012 and
                    // anim 0x7f01000a as 0x7f04000a; step 6 turns them back.
                    if (type.equals(swap[0])) id = (id & 0xff00ffffL) | (0x01L << 16);
                    else if (type.equals(swap[1])) id = (id & 0xff00ffffL) | (0x04L << 16);
                }
                pub.append(String.format("  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>%n", type, name, id));
                // An id resource also gets an <item type="id"> so its name is declared in this
                // file as well.
                if (type.equals("id")) pub.append(String.format("  <item type=\"id\" name=\"%s\"/>%n", name));
                n++;
            }
        }
        pub.append("</resources>\n");
        Files.createDirectories(values);
        // Lands in the staged values directory that main rebuilt this run, where the second aapt
        // pass reads it.
        Files.writeString(values.resolve("zz_pinned.xml"), pub.toString());
        // After the total, at most the first 20 missing names are printed.
        System.out.println("AndroidResources: pinned " + n + " ids from R.java" + (missing.isEmpty() ? "" :
                "; not in resources, so not pinned (" + missing.size() + "): " + String.join(" ", missing.subList(0, Math.min(20, missing.size())))));
    }

    /** Fails when a resource of the final apk has another id than the hand-kept R.java gives it. */
    static void verifyPins(Path apk, String[] rFiles) throws Exception {
        Process p = new ProcessBuilder(opt.getOrDefault("aapt", "aapt"), "dump", "resources", apk.toString())
                .redirectErrorStream(true).start();
        Map<String, Long> ids = new HashMap<>();   // "style/AppTheme_NoActionBar" -> id
        // Here the dump's own ids are kept, keyed by type and the '_' form of the name; the first
        // entry per key wins.
        Matcher dm = Pattern.compile("spec resource 0x([0-9a-f]{8}) [^:]+:(\\w+)/([^:\\s]+):").matcher(new String(p.getInputStream().readAllBytes()));
        while (dm.find()) ids.putIfAbsent(dm.group(2) + "/" + dm.group(3).replace('.', '_'), Long.parseLong(dm.group(1), 16));
        p.waitFor();
        int ok = 0;
        List<String> wrong = new ArrayList<>();
        for (String rf : rFiles) {
            String src = Files.readString(Paths.get(rf.trim()));
            Matcher cm = R_CLASS.matcher(src);
            List<Integer> starts = new ArrayList<>(); List<String> names = new ArrayList<>();
            while (cm.find()) { starts.add(cm.start()); names.add(cm.group(1)); }
            Matcher fm = R_FIELD.matcher(src);
            while (fm.find()) {
                String type = null;
                for (int i = 0; i < starts.size(); i++) if (starts.get(i) < fm.start()) type = names.get(i);
                if (type == null || type.equals("styleable")) continue;
                String v = fm.group(2);
                long id = v.startsWith("0x") ? Long.parseLong(v.substring(2), 16) : Long.parseLong(v);
                Long got = ids.get(type + "/" + fm.group(1));
                // Fields whose resource is absent from the apk are not checked; pinFromR did not
                // pin those either.
                if (got == null) continue;
                if (got == id) ok++;
                else wrong.add(String.format("%s/%s R.java 0x%08x apk 0x%08x", type, fm.group(1), id, got));
            }
        }
        // All mismatches are gathered first, so one failure lists every wrong id.
        if (!wrong.isEmpty()) throw new IllegalStateException("resource ids differ from R.java (" + wrong.size() + "):\n  " + String.join("\n  ", wrong));
        System.out.println("AndroidResources: " + ok + " ids of R.java checked in " + apk.getFileName() + ": 0 wrong");
    }

    /**
     * Returns a required option or throws naming the flag, e.g. "missing --out".
     */
    static String req(String k) {
        String v = opt.get(k);
        if (v == null) throw new IllegalArgumentException("missing --" + k);
        return v;
    }

    /**
     * Reads a list written on one line with the platform path separator; trim drops the trailing
     * newline, and an empty or blank file gives an empty list.
     */
    static List<Path> readList(String file) throws IOException {
        String s = Files.readString(Paths.get(file)).trim();
        if (s.isEmpty()) return List.of();
        return Arrays.stream(s.split(Pattern.quote(File.pathSeparator))).map(Paths::get).collect(Collectors.toList());
    }

    /**
     * Unpacks an AAR to dir/GROUP.NAME and returns that directory, whether or not it had to unzip.
     */
    static Path unpack(Path aar, Path dir) throws IOException {
        String name = aar.getFileName().toString().replaceFirst("\\.aar$", "");
        // group id from the repository layout .../group/path/artifact/version/artifact-version.aar
        Path v = aar.getParent(), a = v == null ? null : v.getParent();
        // Example: .../org/demo/widgets/1.0/widgets-1.0.aar gives demo.widgets-1.0; an AAR with
        // fewer than three parent directories keeps just its file name.
        if (a != null && a.getParent() != null) name = a.getParent().getFileName() + "." + name;
        Path target = dir.resolve(name);
        Path stamp = target.resolve(".unpacked");
        // The stamp is written last, so an interrupted unzip leaves no stamp and is redone next
        // run.
        if (Files.exists(stamp) && Files.getLastModifiedTime(stamp).compareTo(Files.getLastModifiedTime(aar)) >= 0) return target;
        // Clearing first removes files that an older AAR had and the new one lacks.
        deleteTree(target);
        unzip(aar, target);
        Files.writeString(stamp, aar.toString());
        return target;
    }

    static void unzip(Path zip, Path target) throws IOException {
        try (ZipInputStream zin = new ZipInputStream(new BufferedInputStream(Files.newInputStream(zip)))) {
            unzip(zin, target, null);
        }
    }

    /**
     * Copies each file entry the optional filter accepts into target, creating parent directories,
     * and returns how many were copied; directory entries are skipped because their files create
     * them.
     */
    static int unzip(ZipInputStream zin, Path target, Predicate<String> filter) throws IOException {
        int n = 0;
        for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
            if (e.isDirectory() || (filter != null && !filter.test(e.getName()))) continue;
            Path f = target.resolve(e.getName()).normalize();
            // An entry whose normalized path leaves target, e.g. "../x", stops the unzip with an
            // IOException.
            if (!f.startsWith(target)) throw new IOException("bad zip entry " + e.getName());
            Files.createDirectories(f.getParent());
            // Files.copy reads only the current entry from the ZipInputStream.
            Files.copy(zin, f, StandardCopyOption.REPLACE_EXISTING);
            n++;
        }
        return n;
    }

    /**
     * One-method filter for unzip, called with each entry name.
     */
    interface Predicate<T> { boolean test(T t); }

    static int extractClasses(List<Path> unpacked, Path classes) throws IOException {
        int n = 0;
        for (Path d : unpacked) {
            List<Path> jars = new ArrayList<>();
            if (Files.exists(d.resolve("classes.jar"))) jars.add(d.resolve("classes.jar"));
            if (Files.isDirectory(d.resolve("libs")))
                try (Stream<Path> s = Files.list(d.resolve("libs"))) { s.filter(x -> x.toString().endsWith(".jar")).forEach(jars::add); }
            for (Path j : jars) {
                try (ZipInputStream zin = new ZipInputStream(new BufferedInputStream(Files.newInputStream(j)))) {
                    // The jar manifest and .SF, .RSA and .DSA files under META-INF are left out;
                    // every other entry is copied.
                    unzip(zin, classes, name -> !name.equals("META-INF/MANIFEST.MF") && !name.matches("META-INF/.*\\.(SF|RSA|DSA)"));
                }
                n++;
            }
        }
        return n;
    }

    /**
     * ID_TAG matches a self-closing <id name="..."/>; ANDROID_ATTR_FORMAT matches an <attr> only
     * when its format attribute comes before an android: name.
     */
    static final Pattern ID_TAG = Pattern.compile("<id name=\"([^\"]*)\"\\s*/>");
    static final Pattern ANDROID_ATTR_FORMAT = Pattern.compile("<attr format=\"[^\"]*\" name=\"(android:[^\"]*)\"");

    /** Things aapt2-era AARs contain that aapt1 rejects. */
    static void sanitize(Path res) throws IOException {
        try (Stream<Path> s = Files.walk(res)) {
            // Every .xml under res is read; its parent directory name decides which rewrites
            // apply.
            for (Path f : (Iterable<Path>) s.filter(x -> x.toString().endsWith(".xml"))::iterator) {
                String dir = f.getParent().getFileName().toString();
                String x = Files.readString(f), y = x;
                if (dir.startsWith("values")) {
                    // Example: <id name="x"/> becomes <item type="id" name="x"/>.
                    y = ID_TAG.matcher(y).replaceAll("<item type=\"id\" name=\"$1\"/>");        // <id> element
                    // Example: <attr format="color" name="android:textColor" keeps only the name;
                    // the rest of the tag is untouched.
                    y = ANDROID_ATTR_FORMAT.matcher(y).replaceAll("<attr name=\"$1\"");        // format on android: attrs
                } else {
                    // Example: android:layout_below="@id/title" becomes "@+id/title", so the id is
                    // created where it is first used.
                    y = y.replace("\"@id/", "\"@+id/");                                           // forward @id references
                }
                // Files that need no rewrite are not written, so their timestamps stay.
                if (!y.equals(x)) Files.writeString(f, y);
            }
        }
    }

    /**
     * Exchanges the type byte of the two --swap types in every <public> id of package 0x7f, after
     * checking that the first type now has 0x04 and the second 0x01. Returns the text unchanged
     * when neither type has a <public>, and throws when only one does or the bytes differ. Example
     * with attr:anim: id="0x7f040012" of attr becomes "0x7f010012".
     */
    static String swapPublic(String xml, String[] swap) {
        // <public type="attr" ... id="0x7f04...."/>: exchange the type byte of the two types
        Map<String, String> typeIds = new HashMap<>();
        Matcher m = Pattern.compile("<public[^>]*type=\"(\\w+)\"[^>]*id=\"0x7f([0-9a-fA-F]{2})").matcher(xml);
        while (m.find()) typeIds.putIfAbsent(m.group(1), m.group(2));
        String a = typeIds.get(swap[0]), b = typeIds.get(swap[1]);
        if (a == null && b == null) return xml;
        if (a == null || b == null || !a.equalsIgnoreCase("04") || !b.equalsIgnoreCase("01"))
            throw new IllegalStateException("public.xml: expected " + swap[0] + "=0x7f04.. and " + swap[1] + "=0x7f01.. (got " + typeIds + ")");
        Matcher p = Pattern.compile("(<public[^>]*type=\"(\\w+)\"[^>]*id=\"0x7f)([0-9a-fA-F]{2})").matcher(xml);
        StringBuilder sb = new StringBuilder();
        while (p.find()) {
            String t = p.group(2), id = p.group(3);
            if (t.equals(swap[0])) id = "01";
            else if (t.equals(swap[1])) id = "04";
            // quoteReplacement keeps any '$' or '\' in the matched text literal.
            p.appendReplacement(sb, Matcher.quoteReplacement(p.group(1) + id));
        }
        p.appendTail(sb);
        return sb.toString();
    }

    /**
     * Returns the first package="..." preceded by whitespace in the manifest text, or null when
     * there is none; the XML is not parsed.
     */
    static String manifestPackage(Path mf) throws IOException {
        Matcher m = Pattern.compile("\\spackage=\"([^\"]+)\"").matcher(Files.readString(mf));
        return m.find() ? m.group(1) : null;
    }

    /**
     * Mirrors from's tree under to, overwriting files with the same relative path and keeping
     * files only to has. Files.walk visits a directory before its contents, so each parent exists
     * before its files are copied.
     */
    static void copyTree(Path from, Path to) throws IOException {
        try (Stream<Path> s = Files.walk(from)) {
            for (Path f : (Iterable<Path>) s::iterator) {
                Path t = to.resolve(from.relativize(f).toString());
                if (Files.isDirectory(f)) Files.createDirectories(t);
                else Files.copy(f, t, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /**
     * Deletes p and everything under it, and does nothing when p is missing. Reverse sorting puts
     * each file before its parent directory, which must be empty to be deleted.
     */
    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            for (Path f : (Iterable<Path>) s.sorted(Comparator.reverseOrder())::iterator) Files.delete(f);
        }
    }
}

/**
 * Swaps two resource type ids (e.g. attr <-> anim) in an aapt1-built resources apk and in
 * the R.java files aapt generated, so that resource ids can follow the aapt2/AGP numbering
 * (anim=0x01, attr=0x04) although aapt1 insists on "attr" being type 0x01.
 *
 * Usage: java SwapResTypes.java in.ap_ out.ap_ typeA typeB [generated-R-source-dir]
 *
 * Rewrites: the type-string pool order, the typeSpec/type chunk ids, every reference
 * (Res_value of type reference/attribute, bag parents and bag keys) in resources.arsc,
 * and every reference in compiled XML files (resource map + typed attribute values).
 */
class SwapResTypes {
    /**
     * Chunk type codes of the Android binary resource format, read from the first u16 of each
     * chunk header.
     */
    static final int RES_STRING_POOL = 0x0001, RES_TABLE = 0x0002, RES_XML = 0x0003;
    static final int RES_XML_START_ELEMENT = 0x0102, RES_XML_CDATA = 0x0104, RES_XML_RESOURCE_MAP = 0x0180;
    static final int RES_TABLE_PACKAGE = 0x0200, RES_TABLE_TYPE = 0x0201, RES_TABLE_TYPE_SPEC = 0x0202;

    /**
     * patchPackage sets these from the table; typeA and typeB stay -1 until then, and map changes
     * nothing while they do.
     */
    static int pkgId = 0x7f, typeA = -1, typeB = -1;
    /**
     * Counts every id map changed across table, XML and R.java, for the summary line.
     */
    static int remapped = 0;

    /**
     * Exchanges the type byte of an id that belongs to pkgId and has one of the two types; other
     * ids pass unchanged. Example with typeA 0x01 and typeB 0x04: 0x7f010012 becomes 0x7f040012,
     * while 0x02030004 is kept because its package byte is not 0x7f.
     */
    static int map(int ref) {
        if ((ref >>> 24) != pkgId) return ref;
        int t = (ref >>> 16) & 0xff;
        if (t == typeA) { remapped++; return (ref & 0xff00ffff) | (typeB << 16); }
        if (t == typeB) { remapped++; return (ref & 0xff00ffff) | (typeA << 16); }
        return ref;
    }

    /**
     * True for the four Res_value data types treated as holding a resource id; only those are
     * remapped.
     */
    static boolean isRef(int dataType) { return dataType == 1 || dataType == 2 || dataType == 7 || dataType == 8; }

    static void mapValue(ByteBuffer b, int off) { // Res_value: u16 size, u8 res0, u8 dataType, u32 data
        int dataType = b.get(off + 3) & 0xff;
        if (isRef(dataType)) b.putInt(off + 4, map(b.getInt(off + 4)));
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 4) throw new IllegalArgumentException("in.ap_ out.ap_ typeA typeB [genDir]");
        Path in = Paths.get(args[0]), out = Paths.get(args[1]);
        String nameA = args[2], nameB = args[3];
        // LinkedHashMap keeps the input entry order for the new zip; methods remembers which
        // entries were stored uncompressed.
        Map<String, byte[]> entries = new LinkedHashMap<>();
        Map<String, Integer> methods = new HashMap<>();
        try (ZipFile zf = new ZipFile(in.toFile())) {
            for (Enumeration<? extends ZipEntry> e = zf.entries(); e.hasMoreElements(); ) {
                ZipEntry ze = e.nextElement();
                try (InputStream is = zf.getInputStream(ze)) { entries.put(ze.getName(), is.readAllBytes()); }
                methods.put(ze.getName(), ze.getMethod());
            }
        }
        byte[] arsc = entries.get("resources.arsc");
        if (arsc == null) throw new IllegalStateException("no resources.arsc in " + in);
        // ByteBuffer.wrap shares the array, so the table is patched in place inside entries. This
        // call must precede patchXml and patchJava because it sets pkgId, typeA and typeB.
        patchTable(ByteBuffer.wrap(arsc).order(ByteOrder.LITTLE_ENDIAN), nameA, nameB);
        int xmlFiles = 0;
        for (Map.Entry<String, byte[]> e : entries.entrySet()) {
            byte[] d = e.getValue();
            // Compiled XML starts with RES_XML as a little-endian u16; plain-text .xml entries are
            // copied unchanged.
            if (e.getKey().endsWith(".xml") && d.length >= 8 && (d[0] & 0xff) == RES_XML && d[1] == 0) {
                patchXml(ByteBuffer.wrap(d).order(ByteOrder.LITTLE_ENDIAN));
                xmlFiles++;
            }
        }
        // Written to a sibling .tmp and then moved over out, so out never holds a half-written
        // zip.
        Path tmp = out.resolveSibling(out.getFileName() + ".tmp");
        try (ZipOutputStream zos = new ZipOutputStream(Files.newOutputStream(tmp))) {
            for (Map.Entry<String, byte[]> e : entries.entrySet()) {
                ZipEntry ze = new ZipEntry(e.getKey());
                byte[] d = e.getValue();
                // A STORED entry needs its size, compressed size and CRC before putNextEntry;
                // entries without them are deflated.
                if (methods.get(e.getKey()) == ZipEntry.STORED) {
                    ze.setMethod(ZipEntry.STORED);
                    ze.setSize(d.length); ze.setCompressedSize(d.length);
                    CRC32 crc = new CRC32(); crc.update(d); ze.setCrc(crc.getValue());
                }
                zos.putNextEntry(ze); zos.write(d); zos.closeEntry();
            }
        }
        Files.move(tmp, out, StandardCopyOption.REPLACE_EXISTING);
        int javaFiles = 0;
        // The optional fifth argument is the source directory whose R.java ids get the same swap.
        if (args.length > 4) javaFiles = patchJava(Paths.get(args[4]));
        System.out.printf("SwapResTypes: %s(0x%02x) <-> %s(0x%02x): %d references remapped, %d xml files, %d R.java files%n",
                nameA, typeA, nameB, typeB, remapped, xmlFiles, javaFiles);
    }

    /**
     * Walks the top-level chunks of resources.arsc by their sizes and patches each package chunk;
     * other chunks are skipped unchanged.
     */
    static void patchTable(ByteBuffer b, String nameA, String nameB) {
        if (b.getShort(0) != RES_TABLE) throw new IllegalStateException("not a resource table");
        // Each chunk header holds its header size at offset 2 and its total size at offset 4.
        int pos = b.getShort(2) & 0xffff, end = b.getInt(4);
        while (pos < end) {
            int type = b.getShort(pos) & 0xffff, size = b.getInt(pos + 4);
            if (type == RES_TABLE_PACKAGE) patchPackage(b, pos, nameA, nameB);
            pos += size;
        }
    }

    /**
     * Reads the package id and type string pool, finds both types by name, exchanges their pool
     * slots and the ids of their typeSpec and type chunks, then remaps references in every type
     * chunk.
     */
    static void patchPackage(ByteBuffer b, int pkg, String nameA, String nameB) {
        int headerSize = b.getShort(pkg + 2) & 0xffff, size = b.getInt(pkg + 4);
        pkgId = b.getInt(pkg + 8);
        // The typeStrings offset follows the u32 id and the 256-byte name in the package header.
        int typeStrings = pkg + b.getInt(pkg + 8 + 4 + 256);
        // Type string pool: string i is the name of type id i+1. Swap the two index slots.
        List<String> names = readPool(b, typeStrings);
        // A type id is its pool index plus one; indexOf gives -1 for an absent name, which makes
        // the id 0 and fails the check below.
        typeA = names.indexOf(nameA) + 1;
        typeB = names.indexOf(nameB) + 1;
        if (typeA == 0 || typeB == 0) throw new IllegalStateException("types not found: " + names);
        // The offset array begins right after the pool header; exchanging two offsets makes each
        // type id name the other string without moving string data.
        int idx = typeStrings + (b.getShort(typeStrings + 2) & 0xffff);
        int oa = b.getInt(idx + 4 * (typeA - 1)), ob = b.getInt(idx + 4 * (typeB - 1));
        b.putInt(idx + 4 * (typeA - 1), ob);
        b.putInt(idx + 4 * (typeB - 1), oa);

        int pos = pkg + headerSize, end = pkg + size;
        while (pos < end) {
            int type = b.getShort(pos) & 0xffff, csize = b.getInt(pos + 4);
            if (type == RES_TABLE_TYPE_SPEC || type == RES_TABLE_TYPE) {
                // The id byte at offset 8 sits at the same place in typeSpec and type chunks.
                int id = b.get(pos + 8) & 0xff;
                if (id == typeA) b.put(pos + 8, (byte) typeB);
                else if (id == typeB) b.put(pos + 8, (byte) typeA);
            }
            if (type == RES_TABLE_TYPE) patchType(b, pos);
            pos += csize;
        }
    }

    /**
     * Remaps every resource id in one type chunk: for a map entry its parent, each map key and
     * each map value; for a simple entry its single Res_value.
     */
    static void patchType(ByteBuffer b, int t) {
        int headerSize = b.getShort(t + 2) & 0xffff;
        int flags = b.get(t + 9) & 0xff;
        // Only dense chunks with 32-bit offsets are handled; any flag bit stops the run.
        if (flags != 0) throw new IllegalStateException("sparse/offset16 type chunks not supported (aapt1 does not make them)");
        int entryCount = b.getInt(t + 12), entriesStart = t + b.getInt(t + 16);
        int offsets = t + headerSize;
        for (int i = 0; i < entryCount; i++) {
            int off = b.getInt(offsets + 4 * i);
            // An offset of -1 marks an entry with no value in this configuration.
            if (off == -1) continue;
            int e = entriesStart + off;
            int esize = b.getShort(e) & 0xffff, eflags = b.getShort(e + 2) & 0xffff;
            if ((eflags & 0x0001) != 0) { // complex: ResTable_map_entry
                b.putInt(e + 8, map(b.getInt(e + 8)));          // parent
                int count = b.getInt(e + 12);
                // Map items start after the entry header, 12 bytes each: a u32 key id and then an
                // 8-byte Res_value.
                int m = e + esize;
                for (int j = 0; j < count; j++, m += 12) {
                    b.putInt(m, map(b.getInt(m)));              // ResTable_map.name
                    mapValue(b, m + 4);                         // ResTable_map.value
                }
            } else {
                mapValue(b, e + esize);
            }
        }
    }

    /**
     * Walks the chunks of one compiled XML file and remaps each id in the resource map, the typed
     * value of each start-element attribute and the typed value of each CDATA node; other chunks
     * are skipped by size.
     */
    static void patchXml(ByteBuffer b) {
        int pos = b.getShort(2) & 0xffff, end = b.getInt(4);
        while (pos < end) {
            int type = b.getShort(pos) & 0xffff, hsize = b.getShort(pos + 2) & 0xffff, size = b.getInt(pos + 4);
            if (type == RES_XML_RESOURCE_MAP) {
                // The resource map is a plain array of u32 ids filling the chunk after its header.
                for (int p = pos + hsize; p < pos + size; p += 4) b.putInt(p, map(b.getInt(p)));
            } else if (type == RES_XML_START_ELEMENT) {
                int ext = pos + hsize; // ns, name, attributeStart(u16), attributeSize(u16), attributeCount(u16), ...
                int attrStart = b.getShort(ext + 8) & 0xffff, attrSize = b.getShort(ext + 10) & 0xffff;
                int attrCount = b.getShort(ext + 12) & 0xffff;
                for (int i = 0; i < attrCount; i++) {
                    // attrStart is relative to the attribute extension; the typed value follows
                    // three u32 fields, at offset 12.
                    int a = ext + attrStart + i * attrSize; // ns, name, rawValue, typedValue
                    mapValue(b, a + 12);
                }
            } else if (type == RES_XML_CDATA) {
                // The CDATA typed value follows the u32 data string reference.
                mapValue(b, pos + hsize + 4);
            }
            pos += size;
        }
    }

    /**
     * Decodes every string of a string pool chunk as UTF-8 or UTF-16, as the flag bit 0x100
     * selects.
     */
    static List<String> readPool(ByteBuffer b, int p) {
        if ((b.getShort(p) & 0xffff) != RES_STRING_POOL) throw new IllegalStateException("no string pool");
        int hsize = b.getShort(p + 2) & 0xffff, count = b.getInt(p + 8), flags = b.getInt(p + 16);
        int stringsStart = p + b.getInt(p + 20);
        boolean utf8 = (flags & 0x100) != 0;
        List<String> out = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            int s = stringsStart + b.getInt(p + hsize + 4 * i);
            if (utf8) {
                // A UTF-8 string starts with a char count and then a byte count, each 1 byte or 2
                // when the high bit is set; only the byte count is used.
                int n = b.get(s) & 0xff; s += (n & 0x80) != 0 ? 2 : 1;   // char count
                int len = b.get(s) & 0xff;
                // Example: bytes 0x85 0x10 give len (0x05 << 8) | 0x10 = 1296.
                if ((len & 0x80) != 0) { len = ((len & 0x7f) << 8) | (b.get(s + 1) & 0xff); s += 2; } else s += 1;
                byte[] d = new byte[len]; for (int k = 0; k < len; k++) d[k] = b.get(s + k);
                out.add(new String(d, StandardCharsets.UTF_8));
            } else {
                int len = b.getShort(s) & 0xffff; s += 2;
                // A UTF-16 length with the high bit set takes a second u16: 0x8001 then 0x0002
                // gives 65538.
                if ((len & 0x8000) != 0) { len = ((len & 0x7fff) << 16) | (b.getShort(s) & 0xffff); s += 2; }
                char[] c = new char[len]; for (int k = 0; k < len; k++) c[k] = b.getChar(s + 2 * k);
                out.add(new String(c));
            }
        }
        return out;
    }

    /**
     * Sends every 8-digit hex literal of the .java files under dir through map and writes each
     * file back; decimal literals are not matched, and the count covers every file visited.
     */
    static int patchJava(Path dir) throws IOException {
        Pattern hex = Pattern.compile("0x([0-9a-fA-F]{8})");
        int[] n = {0};
        try (var files = Files.walk(dir)) {
            for (Path f : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".java"))::iterator) {
                String src = Files.readString(f);
                Matcher m = hex.matcher(src);
                StringBuilder sb = new StringBuilder();
                while (m.find()) {
                    // Parsing as long then casting lets literals above 0x7fffffff, such as
                    // 0x80000000, be read without an overflow error.
                    int v = (int) Long.parseLong(m.group(1), 16);
                    m.appendReplacement(sb, String.format("0x%08x", map(v)));
                }
                m.appendTail(sb);
                Files.writeString(f, sb.toString());
                n[0]++;
            }
        }
        return n[0];
    }
}
