#!/usr/bin/env python3
"""Build step run by Maven in generate-sources.

Puts the classes of the AAR dependencies (copied to target/aars) into target/classes, then runs aapt
twice: once to list what src/main/res defines, once with a public.xml that pins every defined
resource to the id its name has in a committed R class, producing com.welnenix.yangsheng.R (and the
AARs' R classes) and target/resources.ap_. Then it writes Robolectric's test_config.properties
and builds each JNI library of src/main/c and stubs/native (file x.c gives libx.so in
target/native).
"""
import glob, os, re, shutil, subprocess, sys, zipfile

base = os.path.abspath(sys.argv[1] if len(sys.argv) > 1 else '.')
target = os.path.join(base, 'target')
manifest = os.path.join(base, 'src/main/AndroidManifest.xml')
res = os.path.join(base, 'src/main/res')
assets = os.path.join(base, 'src/main/assets')
framework = '/usr/share/android-framework-res/framework-res.apk'
gen = os.path.join(target, 'generated-sources/r')
classes = os.path.join(target, 'classes')
TYPE_NAMES = {'attr': 'attr', 'drawable': 'drawable', 'layout': 'layout', 'anim': 'anim', 'color': 'color',
              'dimen': 'dimen', 'string': 'string', 'array': 'array', 'id': 'id', 'bool': 'bool',
              'integer': 'integer', 'style': 'style', 'menu': 'menu'}

def unpack_aars():
    res_dirs, packages = [], []
    for aar in sorted(glob.glob(os.path.join(target, 'aars', '*.aar'))):
        out = os.path.join(target, 'aar', os.path.basename(aar)[:-4])
        with zipfile.ZipFile(aar) as z:
            z.extractall(out)
        jar = os.path.join(out, 'classes.jar')
        if os.path.exists(jar):
            with zipfile.ZipFile(jar) as z:
                z.extractall(classes)
        m = re.search(r'package="([\w.]+)"', open(os.path.join(out, 'AndroidManifest.xml'), encoding='utf-8').read())
        if os.path.isdir(os.path.join(out, 'res')) and os.listdir(os.path.join(out, 'res')):
            res_dirs.append(os.path.join(out, 'res'))
            packages.append(m.group(1))
    return res_dirs, packages

def committed_ids():
    """(type, name) -> id, from every committed R class."""
    ids = {}
    for f in glob.glob(os.path.join(base, 'src/main/java/**/R.java'), recursive=True):
        text = open(f, encoding='utf-8').read()
        text = re.sub(r'/\*.*?\*/', '', text, flags=re.S)
        text = re.sub(r'//[^\n]*', '', text)
        for m in re.finditer(r'static final class (\w+)\s*\{', text):
            if m.group(1) not in TYPE_NAMES:
                continue
            depth, i = 1, m.end()
            while depth:
                depth += {'{': 1, '}': -1}.get(text[i], 0)
                i += 1
            for v in re.finditer(r'(\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+)\s*;', text[m.end():i]):
                ids.setdefault((m.group(1), v.group(1)), int(v.group(2), 0))
    return ids

def aapt(extra, res_dirs, packages):
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', manifest]
    if os.path.isdir(assets):
        cmd += ['-A', assets]
    for d in res_dirs:
        cmd += ['-S', d]
    cmd += ['-I', framework, '-J', gen, '--custom-package', 'com.welnenix.yangsheng']
    if packages:
        cmd += ['--extra-packages', ':'.join(packages)]
    subprocess.run(cmd + extra, check=True)

def build_native():
    out = os.path.join(target, 'native')
    os.makedirs(out, exist_ok=True)
    jdk = os.path.dirname(os.path.dirname(os.path.realpath(shutil.which('javac'))))
    for c in sorted(glob.glob(os.path.join(base, 'src/main/c', '*.c'))
                    + glob.glob(os.path.join(base, 'stubs/native', '*.c'))):
        name = os.path.basename(c)[:-2]
        libs = ['-lmp3lame'] if 'lame/lame.h' in open(c, encoding='utf-8').read() else []
        subprocess.run(['gcc', '-shared', '-fPIC', '-O2', '-I' + os.path.join(jdk, 'include'),
                        '-I' + os.path.join(jdk, 'include', 'linux'), c] + libs
                       + ['-o', os.path.join(out, 'lib%s.so' % name)], check=True)

def main():
    os.makedirs(gen, exist_ok=True)
    os.makedirs(classes, exist_ok=True)
    aar_res, packages = unpack_aars()
    symbols = os.path.join(target, 'aapt-symbols')
    os.makedirs(symbols, exist_ok=True)
    aapt(['--output-text-symbols', symbols], [res] + aar_res, packages)
    defined = set()
    for line in open(os.path.join(symbols, 'R.txt'), encoding='utf-8'):
        parts = line.split()
        if len(parts) >= 3 and parts[0] == 'int':
            defined.add((parts[1], parts[2]))
    ids = committed_ids()
    pin = os.path.join(target, 'pin-res', 'values')
    os.makedirs(pin, exist_ok=True)
    with open(os.path.join(pin, 'public.xml'), 'w', encoding='utf-8') as out:
        out.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
        for (t, n), v in sorted(ids.items()):
            if (t, n) in defined:
                out.write('    <public type="%s" name="%s" id="0x%08x" />\n' % (t, n, v))
                if t == 'id':
                    # an id made only by @+id in a layout is not defined yet where public.xml is read
                    out.write('    <item type="id" name="%s" />\n' % n)
        out.write('</resources>\n')
    aapt(['-F', os.path.join(target, 'resources.ap_')], [os.path.dirname(pin), res] + aar_res, packages)
    config = os.path.join(target, 'test-classes', 'com', 'android', 'tools')
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, 'test_config.properties'), 'w', encoding='utf-8') as out:
        out.write('android_merged_manifest=%s\n' % manifest)
        out.write('android_resource_apk=%s\n' % os.path.join(target, 'resources.ap_'))
        out.write('android_custom_package=com.syrodex.acupoint\n')
    build_native()

main()
