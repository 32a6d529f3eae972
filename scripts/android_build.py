#!/usr/bin/env python3
"""Build step run by Maven at generate-sources (the project has no Android SDK):
unpacks the AARs that maven-dependency-plugin copied to target/aar-files, puts their
classes into target/classes, runs Debian's aapt v1 over src/main/res and every AAR's res
(R classes with constant ids, and the resource APK target/app.ap_ that Robolectric reads)."""
import os, re, shutil, subprocess, sys, zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.join(ROOT, 'target')
AAR_FILES = os.path.join(TARGET, 'aar-files')
AARS = os.path.join(TARGET, 'aars')
CLASSES = os.path.join(TARGET, 'classes')
R_DIR = os.path.join(TARGET, 'generated-sources', 'r')


def unpack_aars():
    packages, res_dirs = [], []
    for name in sorted(os.listdir(AAR_FILES)):
        if not name.endswith('.aar'):
            continue
        base = name[:-4]
        out = os.path.join(AARS, base)
        stamp = os.path.join(out, '.unpacked')
        if not os.path.exists(stamp):
            shutil.rmtree(out, ignore_errors=True)
            with zipfile.ZipFile(os.path.join(AAR_FILES, name)) as z:
                z.extractall(out)
            rewrite_res(os.path.join(out, 'res'))
            open(stamp, 'w').close()
        libs = os.path.join(out, 'libs')
        jars = [os.path.join(out, 'classes.jar')]
        if os.path.isdir(libs):
            jars += [os.path.join(libs, j) for j in sorted(os.listdir(libs)) if j.endswith('.jar')]
        done = os.path.join(CLASSES, '.aar-' + base)
        for jar in [] if os.path.exists(done) else jars:
            if os.path.exists(jar):
                with zipfile.ZipFile(jar) as z:
                    for entry in z.namelist():
                        # Kotlin finds top-level functions (Kotpref's gsonPref) through the
                        # META-INF/*.kotlin_module files, so those come along too.
                        if (entry.endswith('.class') and not entry.startswith('META-INF/')
                                or entry.endswith('.kotlin_module')):
                            z.extract(entry, CLASSES)
        open(done, 'w').close()
        manifest = open(os.path.join(out, 'AndroidManifest.xml'), encoding='utf-8').read()
        packages.append(re.search(r'package="([^"]+)"', manifest).group(1))
        if os.path.isdir(os.path.join(out, 'res')) and os.listdir(os.path.join(out, 'res')):
            res_dirs.append(os.path.join(out, 'res'))
    return packages, res_dirs


def rewrite_res(res):
    """The three rewrites aapt v1 needs on the AARs' (never the project's) resources."""
    if not os.path.isdir(res):
        return
    for folder in os.listdir(res):
        for f in os.listdir(os.path.join(res, folder)):
            if not f.endswith('.xml'):
                continue
            path = os.path.join(res, folder, f)
            text = open(path, encoding='utf-8').read()
            if folder.startswith('values'):
                new = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
                new = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', new)
            else:
                new = text.replace('"@id/', '"@+id/')
            if new != text:
                open(path, 'w', encoding='utf-8').write(new)


def run_aapt(framework, packages, res_dirs):
    shutil.rmtree(R_DIR, ignore_errors=True)
    os.makedirs(R_DIR)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay',
           '-M', os.path.join(ROOT, 'src', 'main', 'AndroidManifest.xml'),
           '-S', os.path.join(ROOT, 'src', 'main', 'res')]
    if os.path.isdir(os.path.join(ROOT, 'src', 'main', 'assets')):
        cmd += ['-A', os.path.join(ROOT, 'src', 'main', 'assets')]
    for r in res_dirs:
        cmd += ['-S', r]
    cmd += ['-I', framework, '-J', R_DIR,
            '--extra-packages', ':'.join(sorted(set(p for p in packages if p != 'com.allator'))),
            '-F', os.path.join(TARGET, 'app.ap_')]
    subprocess.run(cmd, check=True)


def main():
    os.makedirs(CLASSES, exist_ok=True)
    packages, res_dirs = unpack_aars()
    run_aapt(sys.argv[1], packages, res_dirs)


if __name__ == '__main__':
    main()
