#!/usr/bin/env python3
"""Writes res/values/public.xml (and res/values/ids.xml) so that aapt gives every resource defined here the
id that the committed R.java gives it. Run by the build: public.py <res dir>... (the first is written)."""
import os, re, sys
import xml.etree.ElementTree as ET

here = os.path.dirname(os.path.abspath(__file__))
dirs = sys.argv[1:] or [os.path.join(here, "..", "src", "main", "res")]
rjava = os.path.join(here, "..", "src", "main", "java", "com", "tordalix", "RYX", "R.java")

ids, cls = {}, None
for line in open(rjava, encoding="utf-8"):
    m = re.search(r"class (\w+)", line)
    if m:
        cls = m.group(1)
    m = re.search(r"int (\w+)\s*=\s*(0x7f[0-9a-f]{6})", line)
    if m:
        ids[(cls, m.group(1))] = m.group(2)

VALUE_TAGS = {"string": "string", "color": "color", "dimen": "dimen", "style": "style", "attr": "attr",
              "array": "array", "string-array": "array", "integer-array": "array", "drawable": "drawable",
              "bool": "bool", "integer": "integer"}
defined = set()
for d in dirs:
    if not os.path.isdir(d):
        continue
    for sub in sorted(os.listdir(d)):
        path = os.path.join(d, sub)
        if not os.path.isdir(path):
            continue
        kind = sub.split("-")[0]
        for f in sorted(os.listdir(path)):
            if kind != "values":
                defined.add((kind, f.split(".")[0]))
            elif f.endswith(".xml") and f not in ("public.xml", "ids.xml"):
                for el in ET.parse(os.path.join(path, f)).getroot():
                    tag = "attr" if el.tag == "declare-styleable" else el.tag
                    items = list(el) if el.tag == "declare-styleable" else [el]
                    for it in items:
                        t = it.get("type") if it.tag == "item" else VALUE_TAGS.get(tag)
                        if t and it.get("name"):
                            defined.add((t, it.get("name")))

out = ['<?xml version="1.0" encoding="utf-8"?>', "<!-- written by tools/public.py from R.java -->", "<resources>"]
missing = []
for kind, name in sorted(defined | {(c, n) for (c, n) in ids if c == "id"}):
    rid = ids.get((kind, name.replace(".", "_")))
    if rid:
        out.append(f'    <public type="{kind}" name="{name}" id="{rid}"/>')
    else:
        missing.append(f"{kind}/{name}")
out.append("</resources>")
values = os.path.join(dirs[0], "values")
os.makedirs(values, exist_ok=True)


def write(name, text):  # whole file at once: other builds may read it meanwhile
    path = os.path.join(values, name)
    if not os.path.exists(path) or open(path, encoding="utf-8").read() != text:
        tmp = os.path.join(os.path.dirname(os.path.abspath(dirs[0])), f".{name}.{os.getpid()}")
        with open(tmp, "w", encoding="utf-8") as f:
            f.write(text)
        os.replace(tmp, path)


write("public.xml", "\n".join(out) + "\n")
write("ids.xml", '<?xml version="1.0" encoding="utf-8"?>\n<resources>\n'
      + "".join(f'    <item type="id" name="{n}"/>\n' for (c, n) in sorted(ids) if c == "id") + "</resources>\n")
if missing:
    sys.exit("resources that R.java lacks: " + ", ".join(missing))
