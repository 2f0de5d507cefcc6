#!/usr/bin/env python3
"""Unzip AARs, make their res/ digestible for aapt 1 (API 29 framework), run aapt, patch R, unpack classes.
usage: build-res.py <target-dir> <aapt> <framework-res.apk>"""
import os, re, shutil, subprocess, sys, zipfile
T, AAPT, FW = sys.argv[1:4]
BASE = os.path.dirname(os.path.abspath(__file__))
# resource priority for aapt -S (first wins): app, then dependents before their dependencies
FIRST = ['material', 'core-splashscreen', 'glide', 'swiperefreshlayout', 'appcompat', 'appcompat-resources']
LAST = ['core']

def aars(kind):
    d = f'{T}/aars/{kind}'
    return {f[:-4]: f'{d}/{f}' for f in sorted(os.listdir(d)) if f.endswith('.aar')}

main, test = aars('main'), aars('test')
inputs = [os.path.abspath(__file__), f'{BASE}/src/main/AndroidManifest.xml'] + list(main.values()) + list(test.values())
inputs += [os.path.join(dp, f) for dp, _, fs in os.walk(f'{BASE}/src/main/res') for f in fs]
stamp = f'{T}/classes/.res-stamp'
if os.path.exists(stamp) and all(os.path.getmtime(p) <= os.path.getmtime(stamp) for p in inputs):
    sys.exit(0)  # resources, R classes and library classes are up to date
test = {k: v for k, v in test.items() if k not in main}
libs = sorted(main, key=lambda n: (0, FIRST.index(n)) if n in FIRST else (2, 0) if n in LAST else (1, n))
pkgs, resdirs = [], []
for name in libs:
    z = zipfile.ZipFile(main[name])
    pkgs.append(re.search(r'package="([^"]+)"', z.read('AndroidManifest.xml').decode()).group(1))
    out = f'{T}/aar/{name}'
    shutil.rmtree(out, ignore_errors=True)
    z.extractall(out, [n for n in z.namelist() if n.startswith('res/')])
    if os.path.isdir(f'{out}/res'):
        resdirs.append(f'{out}/res')

def files(root):
    for dp, _, fs in os.walk(root):
        for f in fs:
            yield os.path.join(dp, f)

# drop qualifiers the API 29 framework cannot know (-v30 and up)
for r in resdirs:
    for d in os.listdir(r):
        m = re.search(r'-v(\d+)$', d)
        if m and int(m.group(1)) >= 30:
            shutil.rmtree(f'{r}/{d}')
# collect Material's <macro> definitions
macros = {}
for r in resdirs:
    for f in files(r):
        if '/values' in f and f.endswith('.xml'):
            for k, v in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', open(f, encoding='utf-8').read()):
                macros[k] = v.strip()
for r in resdirs:
    for f in files(r):
        if not f.endswith('.xml'):
            continue
        s = o = open(f, encoding='utf-8').read()
        s = re.sub(r'@macro/([\w.]+)', lambda m: macros[m.group(1)], s)
        if '/values' in f:
            s = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', '', s)
            s = re.sub(r'<id name="([^"]+)"\s*(/>|>\s*</id>)', r'<item type="id" name="\1"/>', s)
            s = re.sub(r'<attr([^>]*?)\s+format="[^"]*"([^>]*name="android:)', r'<attr\1\2', s)
            s = re.sub(r'(<attr[^>]*name="android:[^"]*")\s+format="[^"]*"', r'\1', s)
            s = re.sub(r'<dimen name="([^"]+)">(\d+(?:\.\d+)?%)</dimen>',
                       r'<item type="dimen" format="fraction" name="\1">\2</item>', s)
            s = re.sub(r'\s*<attr name="android:lStar"\s*/>', '', s)  # unknown to API 29; patched into R below
        if '/layout' in f:
            s = s.replace('"@id/', '"@+id/')
        if s != o:
            open(f, 'w', encoding='utf-8').write(s)

gen = f'{T}/generated-sources/r'
shutil.rmtree(gen, ignore_errors=True)
os.makedirs(gen)
os.makedirs(f'{T}/assets', exist_ok=True)
app_pkg = re.search(r'package="([^"]+)"', open(f'{BASE}/src/main/AndroidManifest.xml').read()).group(1)
extra = ':'.join(dict.fromkeys(p for p in pkgs if p != app_pkg))
cmd = [AAPT, 'package', '-f', '-m', '-J', gen, '-M', f'{BASE}/src/main/AndroidManifest.xml',
       '-S', f'{BASE}/src/main/res'] + sum((['-S', r] for r in resdirs), []) + [
       '--auto-add-overlay', '-I', FW, '-A', f'{T}/assets', '-F', f'{T}/resources.ap_', '--extra-packages', extra]
subprocess.run(cmd, check=True)

# put android.R.attr.lStar back into styleable ColorStateListItem (androidx.core reads ..._android_lStar)
LSTAR = 0x01010647
for f in files(gen):
    s = open(f).read()
    m = re.search(r'(public static final int\[\] ColorStateListItem = \{)([^}]*)\}', s)
    if not m or re.search(r'ColorStateListItem_android_lStar\b', s):
        continue
    ids = [int(x, 16) for x in re.findall(r'0x[0-9a-fA-F]+', m.group(2))]
    new = sorted(ids + [LSTAR])
    remap = {i: new.index(v) for i, v in enumerate(ids)}
    s = s[:m.start()] + m.group(1) + ' ' + ', '.join('0x%08x' % v for v in new) + ' };' + s[m.end() + 1:]
    s = re.sub(r'(public static final int ColorStateListItem_\w+ = )(\d+);',
               lambda g: g.group(1) + str(remap[int(g.group(2))]) + ';', s)
    s = s.replace('public static final int ColorStateListItem_alpha',
                  'public static final int ColorStateListItem_android_lStar = %d;\n        '
                  'public static final int ColorStateListItem_alpha' % new.index(LSTAR), 1)
    open(f, 'w').write(s)

# AAR classes: main ones into target/classes, test-only ones (androidx.test monitor...) into target/test-classes
for group, dest in ((main, 'classes'), (test, 'test-classes')):
    for name, path in group.items():
        z = zipfile.ZipFile(path)
        for jar in [n for n in z.namelist() if n == 'classes.jar' or (n.startswith('libs/') and n.endswith('.jar'))]:
            import io
            with zipfile.ZipFile(io.BytesIO(z.read(jar))) as j:
                j.extractall(f'{T}/{dest}', [n for n in j.namelist() if n.endswith('.class')])

# compile the R classes once here, so Maven's compiler only recompiles the app's own sources
srcs = [p for p in files(gen) if p.endswith('.java')]
open(f'{T}/r-sources.txt', 'w').write('\n'.join(srcs))
subprocess.run(['javac', '-nowarn', '-encoding', 'UTF-8', '-d', f'{T}/classes', f'@{T}/r-sources.txt'], check=True)
open(stamp, 'w').close()
