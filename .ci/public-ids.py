#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml and ids.xml from the resources that src/main/res defines,
pinning each to the id that the committed R class gives it. Run after adding or removing a resource."""
import os, re, glob

root = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..')
res = os.path.join(root, 'src/main/res')
rfile = os.path.join(root, 'src/main/java/tsou/guilin575/R.java')

ids = {}
cls = None
for line in open(rfile, encoding='utf-8'):
    m = re.search(r'class (\w+)', line)
    if m:
        cls = m.group(1)
        continue
    m = re.search(r'int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+);', line)
    if m and cls != 'styleable':
        ids[(cls, m.group(1))] = int(m.group(2), 0)

defined = set()
used_ids = set()
for d in sorted(os.listdir(res)):
    kind = d.split('-')[0]
    for f in sorted(glob.glob(os.path.join(res, d, '*'))):
        name = os.path.basename(f)
        text = open(f, encoding='utf-8', errors='ignore').read() if name.endswith('.xml') else ''
        used_ids.update(re.findall(r'@\+id/(\w+)', text))
        if kind != 'values':
            defined.add((kind, name.split('.')[0]))
            continue
        if name in ('public.xml', 'ids.xml'):
            continue
        for tag, n in re.findall(r'<(string-array|integer-array|array|string|color|dimen|style|attr|integer|bool|item type="id")\s+name="([\w.]+)"', text):
            t = {'string-array': 'array', 'integer-array': 'array', 'item type="id"': 'id'}.get(tag, tag)
            defined.add((t, n.replace('.', '_')))
        used_ids.update(re.findall(r'<(?:enum|flag)\s+name="(\w+)"', text))  # aapt makes an id of each

used_ids.update(n for (t, n) in defined if t == 'id')
for n in used_ids:
    defined.add(('id', n))
# a string array that only other resources name (style 8's polygons past R's) takes the ids after R's
extra = sorted(k for k in defined if k not in ids and k[0] == 'array')
top = max(v for (t, n), v in ids.items() if t == 'array')
ids.update((k, top + 1 + i) for i, k in enumerate(extra))
missing = sorted(k for k in defined if k not in ids)
if missing:
    raise SystemExit('not in R: %s' % missing)

with open(os.path.join(res, 'values/ids.xml'), 'w', encoding='utf-8') as out:
    out.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for n in sorted(used_ids):
        out.write('    <item type="id" name="%s"/>\n' % n)
    out.write('</resources>\n')
with open(os.path.join(res, 'values/public.xml'), 'w', encoding='utf-8') as out:
    out.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for k in sorted(defined, key=lambda k: ids[k]):
        out.write('    <public type="%s" name="%s" id="0x%08x"/>\n' % (k[0], k[1], ids[k]))
    out.write('</resources>\n')
