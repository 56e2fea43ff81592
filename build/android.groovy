// Run by gmavenplus-plugin (goal execute, phase initialize). That goal requires dependency resolution
// (scope test), so project.artifacts already holds every resolved dependency, AARs included.
//
//  1. unpack every AAR (direct or transitive) under target/aar/<groupId>/<artifactId>-<version>/
//  2. swap each AAR artifact, in place, for its classes.jar (file + a "jar" artifact handler): every later
//     mojo in this build (kapt, kotlinc, javac, surefire) builds its class path from these same Artifact
//     objects, so the classes land on the compile and test class paths, transitive AARs included.
//     Jars an AAR ships under libs/ are added as extra artifacts.
//  3. aapt (v1) links src/main/res + every (non-test) AAR's res against framework-res.apk
//     (after rewriting the few aapt2-only forms in the AARs' res, see sanitizeForAapt1):
//       R.java for the app package (aapt) and for every library package (from its R.txt) -> target/generated-sources/r
//       resources apk (for Robolectric's binary resources)                                 -> target/android/resources.ap_
//  4. writes com/android/tools/test_config.properties (a generated test resource) so Robolectric finds the apk.
import org.apache.maven.artifact.DefaultArtifact
import org.apache.maven.artifact.handler.DefaultArtifactHandler
import org.apache.maven.model.Resource

import java.util.zip.ZipFile

def basedir = project.basedir
def target = new File(project.build.directory)
// a -Dname=value on the command line wins over the pom's <properties>
def prop = { String name -> session.userProperties.getProperty(name) ?: project.properties.getProperty(name) }
def appPackage = prop('android.package')
def aapt = prop('android.aapt')
def frameworkRes = prop('android.framework.res')

def jarHandler = new DefaultArtifactHandler('jar')
jarHandler.extension = 'jar'
jarHandler.language = 'java'
jarHandler.addedToClasspath = true

def unzip = { File zip, File dest ->
    new ZipFile(zip).withCloseable { zf ->
        zf.entries().each { e ->
            def out = new File(dest, e.name)
            if (!out.canonicalPath.startsWith(dest.canonicalPath)) throw new IllegalStateException("bad entry ${e.name}")
            if (e.directory) { out.mkdirs(); return }
            out.parentFile.mkdirs()
            zf.getInputStream(e).withCloseable { ins -> out.withOutputStream { os -> os << ins } }
        }
    }
}

// AARs are built for aapt2; a few of their compiled values files use forms aapt v1 rejects:
//   <id name="x"/>                                  -> "Found tag id where item is expected"  => <item type="id" name="x"/>
//   <attr format="float" name="android:alpha"/>     -> "Attribute android:alpha has already been defined"
//      (a format on a framework attr inside a declare-styleable)                              => drop the format
//   android:x="@id/y" before y's @+id/y in the same file (aapt2 allows forward references)  => "@+id/y"
def sanitizeForAapt1 = { File resDir ->
    resDir.eachDir { d ->
        if (d.name.startsWith('values')) return
        d.eachFileMatch(~/.*\.xml/) { f ->
            def s = f.getText('UTF-8')
            def t = s.replace('"@id/', '"@+id/')
            if (t != s) f.setText(t, 'UTF-8')
        }
    }
    resDir.eachDirMatch(~/values.*/) { d ->
        d.eachFileMatch(~/.*\.xml/) { f ->
            def s = f.getText('UTF-8')
            def t = s.replaceAll(/<id(\s+name="[^"]*"\s*)\/>/, '<item type="id"$1/>')
                     .replaceAll(/<id(\s+name="[^"]*"\s*)>\s*<\/id>/, '<item type="id"$1/>')
                     .replaceAll(/(<attr\b[^>]*?)\s+format="[^"]*"([^>]*?\bname="android:[^"]*")/, '$1$2')
                     .replaceAll(/(<attr\b[^>]*?\bname="android:[^"]*"[^>]*?)\s+format="[^"]*"/, '$1')
            if (t != s) f.setText(t, 'UTF-8')
        }
    }
}

// ---- 1 + 2: unpack and swap ----------------------------------------------------------------------------
def libs = []          // [artifact, dir, package]
def extraArtifacts = []
def aars = project.artifacts.findAll { it.type == 'aar' }
if (aars.isEmpty()) log.warn('android.groovy: no AAR among the resolved artifacts')
aars.each { a ->
    def aarFile = a.file
    def dir = new File(target, "aar/${a.groupId}/${a.artifactId}-${a.baseVersion}")
    def stamp = new File(dir, '.unpacked')
    if (!stamp.exists() || stamp.text != "${aarFile}:${aarFile.length()}:aapt1-sanitized-v2") {
        dir.deleteDir()
        dir.mkdirs()
        unzip(aarFile, dir)
        if (new File(dir, 'res').isDirectory()) sanitizeForAapt1(new File(dir, 'res'))
        stamp.text = "${aarFile}:${aarFile.length()}:aapt1-sanitized-v2"
    }
    def classes = new File(dir, 'classes.jar')
    if (!classes.exists()) {          // an AAR with no code still needs a file on the class path
        new java.util.zip.ZipOutputStream(new FileOutputStream(classes)).close()
    }
    a.file = classes
    a.artifactHandler = jarHandler
    new File(dir, 'libs').listFiles({ f -> f.name.endsWith('.jar') } as FileFilter)?.each { jar ->
        def extra = new DefaultArtifact(a.groupId, "${a.artifactId}-libs-${jar.name - '.jar'}", a.version,
                a.scope, 'jar', null, jarHandler)
        extra.file = jar
        extraArtifacts << extra
    }
    def manifest = new File(dir, 'AndroidManifest.xml')
    def pkg = manifest.exists() ? new groovy.xml.XmlSlurper().parse(manifest).@package.text() : null
    libs << [artifact: a, dir: dir, pkg: pkg]
}
project.artifacts.addAll(extraArtifacts)
log.info("android.groovy: ${aars.size()} AARs swapped for their classes.jar" +
        (extraArtifacts ? ", ${extraArtifacts.size()} libs/*.jar added" : ''))

// ---- 3: aapt --------------------------------------------------------------------------------------------
def manifest = new File(basedir, 'src/main/AndroidManifest.xml')
def appRes = new File(basedir, 'src/main/res')
def assets = new File(basedir, 'src/main/assets')
def rDir = new File(target, 'generated-sources/r')
def apk = new File(target, 'android/resources.ap_')
// Library res dirs in Maven's resolution order (depth-first: a library before its dependencies);
// with aapt v1 the first -S that defines a resource wins, so the app's res goes first.
// (test-scope AARs such as androidx.test:monitor only go on the test class path, not into the app's resources)
def appLibs = libs.findAll { it.artifact.scope != 'test' }
def libRes = appLibs.collect { new File(it.dir, 'res') }.findAll { it.isDirectory() }
// Library packages that need an R class: those whose R.txt is not empty (a library's R.txt lists its own
// resources and those of its dependencies; its classes.jar has no R class: the app build must make one).
def rLibs = appLibs.findAll { l ->
    l.pkg && l.pkg != appPackage && new File(l.dir, 'R.txt').with { exists() && length() > 0 }
}.unique { it.pkg }
// android.rMode=trimmed (default): aapt writes the app's R.java and R.txt; this script then writes each library's R
//   with only the symbols of that library's R.txt, values taken from the app's R.txt (as the Android Gradle plugin
//   does). ~27 R.java of ~2 MB each otherwise, which costs kapt ~15 s and javac ~7 s.
// android.rMode=full: aapt --extra-packages writes the complete R.java into every library package.
def rMode = prop('android.rMode') ?: 'trimmed'

def cmd = [aapt, 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', manifest.path,
           '-I', frameworkRes,
           '-J', rDir.path,
           '-F', apk.path,
           '--output-text-symbols', apk.parentFile.path]
if (rMode == 'full') cmd += ['--extra-packages', rLibs.collect { it.pkg }.join(':')]
cmd += ['-S', appRes.path]
libRes.each { cmd += ['-S', it.path] }
if (assets.isDirectory()) cmd += ['-A', assets.path]

def writeLibraryR = { String pkg, File libRtxt, Map<String, String> values ->
    def byType = new TreeMap<String, List<String>>()
    def missing = []
    libRtxt.eachLine { line ->
        def m = line =~ /^(int(?:\[\])?) (\w+) (\w+) /
        if (!m.find()) return
        def (jt, type, name) = [m.group(1), m.group(2), m.group(3)]
        def v = values["${type}/${name}"]
        if (v == null) { missing << "${type}/${name}"; return }
        byType.computeIfAbsent(type) { [] } << (jt == 'int[]'
                ? "    public static final int[] ${name} = { ${v} };"
                : "    public static final int ${name} = ${v};")
    }
    def sb = new StringBuilder("/* generated by build/android.groovy from ${libRtxt.path} */\n")
    sb << "package ${pkg};\n\npublic final class R {\n  private R() {}\n"
    byType.each { type, fields ->
        sb << "  public static final class ${type} {\n    private ${type}() {}\n"
        fields.unique().each { sb << it << '\n' }
        sb << '  }\n'
    }
    sb << '}\n'
    // symbols a library was built against but the resolved (older) dependency lacks, e.g. number-picker 2.4.13
    // was built against appcompat 1.3.0; its code does not use them, they are left out
    if (missing) log.info("android.groovy: ${pkg}: ${missing.size()} R.txt symbols not linked, left out: ${missing.take(4).join(', ')}...")
    def out = new File(rDir, pkg.replace('.', '/') + '/R.java')
    out.parentFile.mkdirs()
    out.setText(sb.toString(), 'UTF-8')
}

// up to date?  (inputs: the command line itself and every file under the res dirs / manifest)
def inputs = [manifest] + ([appRes] + libRes + (assets.isDirectory() ? [assets] : [])).collectMany { d ->
    def l = []; d.eachFileRecurse { if (it.isFile()) l << it }; l }
def fingerprint = (cmd.join(' ') + '\n' + rLibs.collect { it.pkg }.join(':') + '\n' +
        inputs.collect { "${it.path}:${it.length()}:${it.lastModified()}" }.sort().join('\n')).md5()
def fpFile = new File(target, 'android/aapt.fingerprint')
if (!(apk.exists() && rDir.isDirectory() && fpFile.exists() && fpFile.text == fingerprint)) {
    rDir.deleteDir(); rDir.mkdirs(); apk.parentFile.mkdirs()
    new File(target, 'android/aapt-command.txt').text = cmd.join(' \\\n  ') + '\n'
    def proc = cmd.execute(null, basedir)
    def out = new StringBuilder(), err = new StringBuilder()
    proc.waitForProcessOutput(out, err)
    if (proc.exitValue() != 0) {
        throw new IllegalStateException("aapt failed (exit ${proc.exitValue()}); command in target/android/aapt-command.txt\n${out}\n${err}")
    }
    if (err.toString().trim()) log.warn("aapt: " + err.toString().trim().readLines().take(20).join('\n'))
    if (rMode != 'full') {
        def values = [:]   // "type/name" -> "0x7f..." or "0x7f.., 0x7f.." for int[]
        new File(apk.parentFile, 'R.txt').eachLine { line ->
            def m = line =~ /^(int(?:\[\])?) (\w+) (\w+) (.*)$/
            if (m.find()) values["${m.group(2)}/${m.group(3)}"] = m.group(4).replaceAll(/^\{\s*|\s*\}$/, '')
        }
        rLibs.each { writeLibraryR(it.pkg, new File(it.dir, 'R.txt'), values) }
    }
    fpFile.text = fingerprint
    log.info("android.groovy: aapt linked ${libRes.size() + 1} res dirs; R for ${rLibs.size() + 1} packages (${rMode})")
} else {
    log.info('android.groovy: aapt outputs up to date')
}
project.addCompileSourceRoot(rDir.path)
// stand-ins for outside libraries no registry serves (see README): built with the app
project.addCompileSourceRoot(new File(basedir, 'stubs').path)

// ---- 4: Robolectric's test_config.properties ------------------------------------------------------------
def cfgRoot = new File(target, 'generated-test-resources/robolectric')
def cfg = new File(cfgRoot, 'com/android/tools/test_config.properties')
cfg.parentFile.mkdirs()
cfg.text = """\
android_merged_manifest=${manifest.absolutePath}
android_resource_apk=${apk.absolutePath}
android_custom_package=${appPackage}
${assets.isDirectory() ? "android_merged_assets=${assets.absolutePath}\n" : ''}"""
def res = new Resource()
res.directory = cfgRoot.path
project.addTestResource(res)
