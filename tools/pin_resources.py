#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml and ids.xml from the resources defined under
src/main/res, pinning each one to the id that the committed R.java files give it.
Run from the project's root after adding resources."""
import glob, os, re

RES = "src/main/res"
pins = {}
for path in glob.glob("src/main/java/**/R.java", recursive=True):
    kind = None
    for line in open(path, encoding="utf-8"):
        m = re.match(r"\s*public static final class (\w+)", line)
        if m:
            kind = m.group(1)
        m = re.match(r"\s*public static final int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+);", line)
        if m and kind != "styleable":
            pins[(kind, m.group(1))] = "0x%08x" % int(m.group(2), 0)

defined, ids = set(), set()
VALUE_TAGS = {"string": "string", "color": "color", "dimen": "dimen", "style": "style",
              "string-array": "array", "integer-array": "array", "array": "array",
              "attr": "attr", "bool": "bool", "integer": "integer", "drawable": "drawable"}
for folder in sorted(os.listdir(RES)):
    kind = folder.split("-")[0]
    for path in glob.glob(os.path.join(RES, folder, "*")):
        name = os.path.basename(path)
        if kind == "values":
            if name in ("public.xml", "ids.xml"):
                continue
            text = open(path, encoding="utf-8").read()
            for tag, rname in re.findall(r"<([\w-]+)\s+name=\"([\w.]+)\"", text):
                if tag == "item":
                    continue
                if tag in VALUE_TAGS:
                    defined.add((VALUE_TAGS[tag], rname.replace(".", "_")))
            for rtype, rname in re.findall(r"<item\s+type=\"(\w+)\"\s+name=\"(\w+)\"", text):
                defined.add((rtype, rname))
        else:
            defined.add((kind, name.split(".")[0]))
            if path.endswith(".xml"):
                ids.update(re.findall(r"@\+id/(\w+)", open(path, encoding="utf-8").read()))

ids = {i for i in ids if ("id", i) in pins}
defined |= {("id", i) for i in ids}
with open(os.path.join(RES, "values", "ids.xml"), "w") as f:
    f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for i in sorted(ids):
        f.write('    <item type="id" name="%s"/>\n' % i)
    f.write("</resources>\n")
with open(os.path.join(RES, "values", "public.xml"), "w") as f:
    f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for kind, name in sorted(defined):
        if (kind, name) in pins:
            f.write('    <public type="%s" name="%s" id="%s"/>\n' % (kind, name, pins[(kind, name)]))
    f.write("</resources>\n")
