#!/usr/bin/env python3
"""The Android half of the Maven build, run in generate-sources.

1. Unpacks every AAR that maven-dependency-plugin copied (target/aar/main, target/aar/test): its
   classes.jar and libs/*.jar go into target/classes or target/test-classes.
2. Links the resources with aapt2 against Debian's framework-res.apk: the AARs' res as overlays,
   sorted, the app's res last so it wins, assets inside the apk, and the ids of
   src/main/java/dk/telvetro/scanandgo/lib/R.java kept through a stable-ids file.
3. Writes dk.sg.cp.R (nested classes made non-final) and one small R per other package whose
   nested classes extend it, and Robolectric's test_config.properties.
"""
import os, re, shutil, subprocess, sys, zipfile, xml.etree.ElementTree as ET

BASE = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.join(BASE, 'target')
SRC = os.path.join(BASE, 'src', 'main', 'java')
RES = os.path.join(BASE, 'src', 'main', 'res')
ASSETS = os.path.join(BASE, 'src', 'main', 'assets')
MANIFEST = os.path.join(BASE, 'src', 'main', 'AndroidManifest.xml')
LIB_R = os.path.join(SRC, 'dk', 'telvetro', 'scanandgo', 'lib', 'R.java')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
APP_PACKAGE = 'dk.sg.cp'
# Packages whose code reads R but whose resources are the app's own.
OWN_R_PACKAGES = ['dk.telvetro.scanandgo.scanner']
ANDROID_NS = '{http://schemas.android.com/apk/res/android}'


def run(*cmd):
    result = subprocess.run(cmd, capture_output=True, text=True)
    if result.returncode != 0:
        sys.exit('%s failed:\n%s%s' % (' '.join(cmd[:2]), result.stdout, result.stderr))
    return result.stdout + result.stderr


def unpack_aars(kind, classes_dir, skip=()):
    aars = []
    folder = os.path.join(TARGET, 'aar', kind)
    if not os.path.isdir(folder):
        return aars
    os.makedirs(classes_dir, exist_ok=True)
    for name in sorted(os.listdir(folder)):
        if not name.endswith('.aar') or name in skip:
            continue
        out = os.path.join(TARGET, 'aar-unpacked', name[:-4])
        stamp = os.path.join(out, '.done')
        if not os.path.exists(stamp):
            shutil.rmtree(out, ignore_errors=True)
            with zipfile.ZipFile(os.path.join(folder, name)) as z:
                z.extractall(out)
            open(stamp, 'w').close()
        jars = [os.path.join(out, 'classes.jar')]
        libs = os.path.join(out, 'libs')
        if os.path.isdir(libs):
            jars += [os.path.join(libs, j) for j in sorted(os.listdir(libs)) if j.endswith('.jar')]
        for jar in jars:
            if os.path.exists(jar):
                with zipfile.ZipFile(jar) as z:
                    for entry in z.namelist():
                        if entry.startswith('META-INF/') and not entry.startswith('META-INF/services/') \
                                and not entry.endswith('.kotlin_module'):
                            continue
                        if entry.endswith('/'):
                            continue
                        dest = os.path.join(classes_dir, entry)
                        if not os.path.exists(dest):
                            z.extract(entry, classes_dir)
        aars.append(out)
    return aars


def aar_package(aar):
    manifest = os.path.join(aar, 'AndroidManifest.xml')
    if not os.path.exists(manifest):
        return None
    return ET.parse(manifest).getroot().get('package')


def compile_res(res_dir, out_zip):
    run('aapt2', 'compile', '--dir', res_dir, '-o', out_zip)


def lib_r_fields():
    """(type, name, value) for each int field of the library's hand-written R."""
    fields, kind = [], None
    for line in open(LIB_R):
        m = re.match(r'\s*public static final class (\w+)', line)
        if m:
            kind = m.group(1)
            continue
        m = re.match(r'\s*public static final int (\w+) = (-?\d+);', line)
        if m and kind != 'styleable':
            fields.append((kind, m.group(1), int(m.group(2))))
    return fields


def defined_styles():
    """Dotted style names of the app's values XML, keyed by their R field name."""
    styles = {}
    if not os.path.isdir(RES):
        return styles
    for folder in os.listdir(RES):
        if not folder.startswith('values'):
            continue
        for name in os.listdir(os.path.join(RES, folder)):
            if name.endswith('.xml'):
                for style in ET.parse(os.path.join(RES, folder, name)).getroot().iter('style'):
                    styles[style.get('name').replace('.', '_')] = style.get('name')
    return styles


def write_stable_ids(path):
    fields = lib_r_fields()
    type_bytes = {}
    for kind, _, value in fields:
        type_bytes.setdefault(value >> 16 & 0xff, set()).add(kind)
    shared = {b: k for b, k in type_bytes.items() if len(k) > 1}
    if shared:
        sys.exit('lib/R.java puts two resource types on one type byte: %s' % shared)
    styles = defined_styles()
    with open(path, 'w') as out:
        for kind, name, value in fields:
            if kind == 'style':
                name = styles.get(name, name)
            out.write('%s:%s/%s = 0x%08x\n' % (APP_PACKAGE, kind, name, value))


def make_r_classes(gen):
    app_r = os.path.join(gen, *APP_PACKAGE.split('.'), 'R.java')
    text = open(app_r).read()
    text = text.replace('public static final class', 'public static class')
    open(app_r, 'w').write(text)
    kinds = re.findall(r'public static class (\w+)', text)
    return kinds


def write_package_r(gen, package, kinds):
    folder = os.path.join(gen, *package.split('.'))
    os.makedirs(folder, exist_ok=True)
    body = ''.join('  public static final class %s extends %s.R.%s {}\n' % (k, APP_PACKAGE, k) for k in kinds)
    with open(os.path.join(folder, 'R.java'), 'w') as out:
        out.write('package %s;\n\npublic final class R {\n%s}\n' % (package, body))


def main():
    aars = unpack_aars('main', os.path.join(TARGET, 'classes'))
    unpack_aars('test', os.path.join(TARGET, 'test-classes'), os.listdir(os.path.join(TARGET, 'aar', 'main')))

    work = os.path.join(TARGET, 'aapt2')
    os.makedirs(work, exist_ok=True)
    overlays, packages = [], set()
    for aar in aars:
        res = os.path.join(aar, 'res')
        package = aar_package(aar)
        if package:
            packages.add(package)
        if os.path.isdir(res) and os.listdir(res):
            out = os.path.join(work, os.path.basename(aar) + '.zip')
            if not os.path.exists(out):
                compile_res(res, out)
            overlays.append(out)
    app_zip = os.path.join(work, 'app.zip')
    if os.path.exists(app_zip):
        os.remove(app_zip)
    compile_res(RES, app_zip)
    stable_ids = os.path.join(work, 'stable-ids.txt')
    write_stable_ids(stable_ids)

    gen = os.path.join(TARGET, 'generated-sources', 'r')
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    apk = os.path.join(TARGET, 'resources.ap_')
    cmd = ['aapt2', 'link', '-I', FRAMEWORK, '--manifest', MANIFEST, '--auto-add-overlay',
           '--java', gen, '-o', apk, '--stable-ids', stable_ids, '--no-version-vectors']
    for overlay in sorted(overlays) + [app_zip]:
        cmd += ['-R', overlay]
    if os.path.isdir(ASSETS):
        cmd += ['-A', ASSETS]
    run(*cmd)

    kinds = make_r_classes(gen)
    for package in sorted(packages | set(OWN_R_PACKAGES)):
        if package != APP_PACKAGE:
            write_package_r(gen, package, kinds)

    config_dir = os.path.join(TARGET, 'test-classes', 'com', 'android', 'tools')
    os.makedirs(config_dir, exist_ok=True)
    with open(os.path.join(config_dir, 'test_config.properties'), 'w') as out:
        out.write('android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n'
                  % (MANIFEST, apk, APP_PACKAGE))


if __name__ == '__main__':
    main()
