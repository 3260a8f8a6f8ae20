#!/usr/bin/env python3
"""The Android part of the Maven build (generate-sources), in the project's base directory:
1. copies src/main/java to target/built-sources, less the files not yet built;
2. makes the framework apk that aapt compiles against (tools/framework_res.py), once;
3. unpacks the AARs that maven-dependency-plugin copied to target/aars and puts their classes
   in target/classes;
4. runs Debian's aapt over the app's resources and the AARs' resources: R classes in
   target/generated-sources/r, the resource apk in target/resources.ap_, which Robolectric reads
   through com/android/tools/test_config.properties.
Each step is skipped when its inputs did not change.
Usage: android_build.py ANDROID_ALL_JAR MIN_SDK TARGET_SDK "NOT_YET_BUILT PATHS"
"""
import hashlib, os, re, shutil, subprocess, sys, zipfile

android_all, min_sdk, target_sdk, not_built = sys.argv[1:5]
base = os.getcwd()
target = os.path.join(base, "target")
work = os.path.join(target, "android")
os.makedirs(work, exist_ok=True)


def stamp_of(paths):
    digest = hashlib.sha1()
    for top in paths:
        for root, dirs, files in os.walk(top) if os.path.isdir(top) else [(os.path.dirname(top), [], [os.path.basename(top)])]:
            dirs.sort()
            for name in sorted(files):
                path = os.path.join(root, name)
                if os.path.exists(path):
                    st = os.stat(path)
                    digest.update(("%s %d %d\n" % (path, st.st_size, st.st_mtime_ns)).encode())
    return digest.hexdigest()


def unchanged(name, value):
    path = os.path.join(work, name + ".stamp")
    if os.path.exists(path) and open(path).read() == value:
        return True
    return False


def remember(name, value):
    with open(os.path.join(work, name + ".stamp"), "w") as f:
        f.write(value)


# 1. Sources.
src = os.path.join(base, "src", "main", "java")
built = os.path.join(target, "built-sources")
skip = set(not_built.split())
wanted = set()
for root, _, files in os.walk(src):
    for name in files:
        rel = os.path.relpath(os.path.join(root, name), src)
        if rel in skip:
            continue
        wanted.add(rel)
        dest = os.path.join(built, rel)
        source = os.path.join(src, rel)
        if not os.path.exists(dest) or open(dest, "rb").read() != open(source, "rb").read():
            os.makedirs(os.path.dirname(dest), exist_ok=True)
            shutil.copyfile(source, dest)
for root, _, files in os.walk(built):
    for name in files:
        rel = os.path.relpath(os.path.join(root, name), built)
        if rel not in wanted:
            os.remove(os.path.join(built, rel))

# 2. The framework apk.
framework = os.path.join(work, "framework.apk")
if not os.path.exists(framework):
    subprocess.run([sys.executable, os.path.join(base, "tools", "framework_res.py"), android_all,
                    framework, os.path.join(work, "framework")], check=True)
    shutil.rmtree(os.path.join(work, "framework"))

# 3. AARs.
aars_dir = os.path.join(target, "aars")
aars = sorted(f for f in os.listdir(aars_dir) if f.endswith(".aar")) if os.path.isdir(aars_dir) else []
unpacked = os.path.join(work, "aar")
classes = os.path.join(target, "classes")
aar_stamp = stamp_of([aars_dir])
if not unchanged("aars", aar_stamp):
    shutil.rmtree(unpacked, ignore_errors=True)
    os.makedirs(classes, exist_ok=True)
    for aar in aars:
        dest = os.path.join(unpacked, aar[:-4])
        with zipfile.ZipFile(os.path.join(aars_dir, aar)) as z:
            z.extractall(dest)
        jars = [os.path.join(dest, "classes.jar")]
        libs = os.path.join(dest, "libs")
        if os.path.isdir(libs):
            jars += [os.path.join(libs, j) for j in sorted(os.listdir(libs)) if j.endswith(".jar")]
        for jar in jars:
            if os.path.exists(jar):
                with zipfile.ZipFile(jar) as z:
                    z.extractall(classes, [n for n in z.namelist() if not n.startswith("META-INF/")
                                           or n.startswith("META-INF/services/")
                                           or n.endswith(".kotlin_module")])
        res = os.path.join(dest, "res")
        # aapt v1 does not read some aapt2 syntax: edit the copies. Each use of an aapt2 macro
        # takes the macro's value.
        macros = {}
        for root, _, files in os.walk(res):
            for name in files:
                if os.path.basename(root).startswith("values") and name.endswith(".xml"):
                    macros.update(re.findall(r'<macro name="([^"]+)">([^<]*)</macro>',
                                             open(os.path.join(root, name), encoding="utf-8").read()))
        for root, _, files in os.walk(res):
            for name in files:
                if not name.endswith(".xml"):
                    continue
                path = os.path.join(root, name)
                text = open(path, encoding="utf-8").read()
                fixed = text
                if os.path.basename(root).startswith("values"):
                    fixed = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', fixed)
                    fixed = re.sub(r'<id name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', fixed)
                    fixed = re.sub(r'<attr\b[^>]*name="android:[^"]+"[^>]*>',
                                   lambda m: re.sub(r'\s+format="[^"]*"', "", m.group(0)), fixed)
                    fixed = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', "", fixed)
                    fixed = re.sub(r'<dimen name="([^"]+)">(-?[\d.]+%p?)</dimen>',
                                   r'<item type="dimen" name="\1" format="fraction">\2</item>', fixed)
                else:
                    fixed = re.sub(r'"@id/', '"@+id/', fixed)
                for _ in range(5):
                    fixed = re.sub(r'@macro/([\w.]+)', lambda m: macros.get(m.group(1), m.group(0)), fixed)
                if fixed != text:
                    open(path, "w", encoding="utf-8").write(fixed)
    remember("aars", aar_stamp)

# 4. aapt.
manifest = os.path.join(base, "src", "main", "AndroidManifest.xml")
app_res = os.path.join(base, "src", "main", "res")
assets = os.path.join(base, "src", "main", "assets")
gen = os.path.join(target, "generated-sources", "r")
apk = os.path.join(target, "resources.ap_")
res_stamp = stamp_of([manifest, app_res, assets]) + aar_stamp + min_sdk + target_sdk
if not unchanged("resources", res_stamp) or not os.path.exists(apk):
    fixed_res = os.path.join(work, "app-res")
    shutil.rmtree(fixed_res, ignore_errors=True)
    shutil.copytree(app_res, fixed_res)
    for root, _, files in os.walk(fixed_res):
        if os.path.basename(root).startswith("values"):
            continue
        for name in files:
            if name.endswith(".xml"):
                path = os.path.join(root, name)
                text = open(path, encoding="utf-8").read()
                if '"@id/' in text:
                    open(path, "w", encoding="utf-8").write(text.replace('"@id/', '"@+id/'))
    packages, res_dirs = [], []
    for aar in aars:
        dest = os.path.join(unpacked, aar[:-4])
        m = re.search(r'package="([^"]+)"', open(os.path.join(dest, "AndroidManifest.xml"), encoding="utf-8").read())
        if m and m.group(1) not in packages:
            packages.append(m.group(1))
        if os.path.isdir(os.path.join(dest, "res")) and os.listdir(os.path.join(dest, "res")):
            res_dirs += ["-S", os.path.join(dest, "res")]
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    command = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", manifest, "-I", framework,
               "-S", fixed_res] + res_dirs + (["-A", assets] if os.path.isdir(assets) else []) + [
               "--extra-packages", ":".join(packages), "--min-sdk-version", min_sdk,
               "--target-sdk-version", target_sdk, "-J", gen, "-F", apk]
    result = subprocess.run(command, capture_output=True, text=True)
    if result.returncode != 0:
        sys.exit("aapt failed:\n" + "\n".join(
            line for line in (result.stdout + result.stderr).splitlines() if "rror" in line))
    remember("resources", res_stamp)

config = os.path.join(target, "test-classes", "com", "android", "tools")
os.makedirs(config, exist_ok=True)
with open(os.path.join(config, "test_config.properties"), "w") as f:
    f.write("android_resource_apk=%s\n" % apk)
