#!/usr/bin/env python3
"""Builds the framework apk that aapt needs as -I: Debian's framework-res (API 29) with the public
resources that API 35 adds (names and ids read from android-all's android.R classes), so that
current AndroidX resources (android:lStar and others) compile. Usage: framework_res.py ANDROID_ALL_JAR OUT_APK WORKDIR"""
import os, re, shutil, subprocess, sys, zipfile

jar, out, work = sys.argv[1:4]
src = "/usr/share/android-framework-res/framework-res.apk"
decoded = os.path.join(work, "decoded")
shutil.rmtree(work, ignore_errors=True)
os.makedirs(work)
subprocess.run(["apktool", "d", "-s", "-f", "-p", os.path.join(work, "frames"), src, "-o", decoded],
               check=True, stdout=subprocess.DEVNULL)
values = os.path.join(decoded, "res", "values")
# Inline resources that apktool extracts under "$" names are not valid aapt file names; the
# files that use them go too.
removed = set()
for root, _, files in os.walk(os.path.join(decoded, "res")):
    for name in files:
        path = os.path.join(root, name)
        if name.startswith("$") or (name.endswith(".xml") and not root.endswith("values")
                                    and b"/$" in open(path, "rb").read()):
            os.remove(path)
            removed.add(name.split(".")[0])

def edit(name, fn):
    path = os.path.join(values, name)
    with open(path, encoding="utf-8") as f:
        text = f.read()
    with open(path, "w", encoding="utf-8") as f:
        f.write(fn(text))

# aapt -x rejects a symbol named "default"; later duplicate bag items are errors for aapt.
for name in ("public.xml", "ids.xml", "attrs.xml"):
    edit(name, lambda t: t.replace('name="default"', 'name="default_"'))

def dedupe_styles(text):
    lines, seen, result = text.split("\n"), set(), []
    for line in lines:
        if "<style " in line:
            seen = set()
        m = re.search(r'<item name="([^"]+)"', line)
        if m:
            if m.group(1) in seen:
                continue
            seen.add(m.group(1))
        result.append(line)
    return "\n".join(result)
edit("styles.xml", dedupe_styles)

with open(os.path.join(values, "public.xml"), encoding="utf-8") as f:
    public = f.read()
known = set(re.findall(r'<public type="([^"]+)" name="([^"]+)"', public))
defined = set()
for name in os.listdir(values):
    with open(os.path.join(values, name), encoding="utf-8") as f:
        defined.update(re.findall(r'<attr name="(\w+)"', f.read()))

classes = os.path.join(work, "classes")
with zipfile.ZipFile(jar) as z:
    names = [n for n in z.namelist() if re.fullmatch(r"android/R\$[a-z]+\.class", n)]
    z.extractall(classes, names)
added, public_lines = [], []
simple = {"id": '<item type="id" name="%s"/>', "string": '<string name="%s"/>',
          "dimen": '<dimen name="%s">0dp</dimen>', "color": '<color name="%s">#000000</color>',
          "integer": '<integer name="%s">0</integer>', "bool": '<bool name="%s">false</bool>',
          "style": '<style name="%s" parent=""/>', "drawable": '<drawable name="%s">#00000000</drawable>'}
for name in names:
    rtype = name[len("android/R$"):-len(".class")]
    if rtype != "attr" and rtype not in simple:
        continue
    dump = subprocess.run(["javap", "-constants", "-cp", classes, "android.R$" + rtype],
                          check=True, capture_output=True, text=True).stdout
    for field, value in re.findall(r"public static final int (\w+) = (-?\d+);", dump):
        res_name = field.replace("_", ".") if rtype == "style" else field
        if (rtype, res_name) in known or field == "default":
            continue
        if rtype == "attr" and field in defined:
            pass
        elif rtype == "attr":
            fmt = "float" if field == "lStar" else "reference|string|integer|boolean|color|float|dimension|fraction"
            added.append('<attr name="%s" format="%s"/>' % (field, fmt))
        else:
            added.append(simple[rtype] % res_name)
        public_lines.append('<public type="%s" name="%s" id="0x%08x"/>' % (rtype, res_name, int(value) & 0xffffffff))
with open(os.path.join(values, "api35.xml"), "w", encoding="utf-8") as f:
    f.write("<resources>\n" + "\n".join(added) + "\n</resources>\n")
# Debian's apk lists its private resources too; where one holds an id that API 35 made public,
# the private one gives up its fixed id.
taken = set(re.findall(r'id="(0x[0-9a-f]{8})"', "\n".join(public_lines)))
# An attr that API 35 made public is no longer private; "$" names were removed above.
dropped = set(re.findall(r'<public type="attr" name="([^"]+)"', "\n".join(public_lines)))
def keep(line):
    m = re.search(r'type="([^"]+)" name="([^"]+)" id="(0x[0-9a-f]{8})"', line)
    return not m or (m.group(3) not in taken and m.group(2) not in removed
                     and not (m.group(1) == "^attr-private" and m.group(2) in dropped))
edit("public.xml", lambda t: "\n".join(line for line in t.split("\n") if keep(line)).replace(
    "</resources>", "\n".join(public_lines) + "\n</resources>"))
subprocess.run(["aapt", "package", "-f", "-x", "-M", os.path.join(decoded, "AndroidManifest.xml"),
                "-S", os.path.join(decoded, "res"), "-F", out], check=True)
print("framework apk: %s (%d resources added)" % (out, len(added)))
