#!/usr/bin/env python3
"""Android build steps that Maven has no plugin for, run in generate-sources.

1. Unpacks the AARs that maven-dependency-plugin copied to target/aar/{main,test}: the classes of
   the main ones go to target/classes (on every class path of the build), those of the test-only
   ones to target/aar/test-classes (surefire's additional class path).
2. Merges the libraries' manifests into the app's (target/AndroidManifest.xml), as Android's build
   does: their <application> children and permissions, one element per component name.
3. Links the resources and assets with Debian's aapt v1 into target/resources.ap_, after the
   fix-ups that aapt v1 needs on the libraries' resources (made for aapt2).
4. Writes each library's R class from the names in its own R.txt and the app's final ids.
5. Writes Robolectric's com/android/tools/test_config.properties.
"""
import glob
import os
import re
import shutil
import subprocess
import sys
import xml.etree.ElementTree as ET
import zipfile

PACKAGE = "com.garrilor.Eng2TelDict"
# Packages whose R class is written by hand in src/main/java.
HAND_WRITTEN_R = {PACKAGE, "com.altalor.engdictlib", "altalor.com.admobads_manager"}
FRAMEWORK_RES = "/usr/share/android-framework-res/framework-res.apk"
ANDROID_NS = "http://schemas.android.com/apk/res/android"
ANDROID_NAME = "{%s}name" % ANDROID_NS

base, target = sys.argv[1], sys.argv[2]
aar_dir = os.path.join(target, "aar")
classes_dir = os.path.join(target, "classes")
unpacked_dir = os.path.join(aar_dir, "unpacked")


def unpack_classes(aar, dest):
    """Extracts classes.jar and libs/*.jar of one AAR into dest; returns the AAR's own folder."""
    name = os.path.basename(aar)[:-len(".aar")]
    folder = os.path.join(unpacked_dir, name)
    shutil.rmtree(folder, ignore_errors=True)
    with zipfile.ZipFile(aar) as zf:
        zf.extractall(folder)
    for jar in [os.path.join(folder, "classes.jar")] + glob.glob(os.path.join(folder, "libs", "*.jar")):
        if os.path.exists(jar):
            with zipfile.ZipFile(jar) as zj:
                zj.extractall(dest, [n for n in zj.namelist() if not n.startswith("META-INF/MANIFEST")])
    return folder


main_aars = sorted(glob.glob(os.path.join(aar_dir, "main", "*.aar")))
main_names = {os.path.basename(a) for a in main_aars}
libraries = [unpack_classes(a, classes_dir) for a in main_aars]
for aar in sorted(glob.glob(os.path.join(aar_dir, "test", "*.aar"))):
    if os.path.basename(aar) not in main_names:
        unpack_classes(aar, os.path.join(aar_dir, "test-classes"))

# 2. The merged manifest.
ET.register_namespace("android", ANDROID_NS)
ET.register_namespace("tools", "http://schemas.android.com/tools")


def read_manifest(path):
    with open(path, encoding="utf-8") as f:
        text = f.read().replace("${applicationId}", PACKAGE)
    return ET.fromstring(text)


manifest = read_manifest(os.path.join(base, "src", "main", "AndroidManifest.xml"))
application = manifest.find("application")
components = {(e.tag, e.get(ANDROID_NAME)): e for e in application}
permissions = {e.get(ANDROID_NAME) for e in manifest.findall("uses-permission")}
library_packages = {}
for folder in libraries:
    path = os.path.join(folder, "AndroidManifest.xml")
    if not os.path.exists(path):
        continue
    lib = read_manifest(path)
    library_packages[folder] = lib.get("package")
    for perm in lib.findall("uses-permission"):
        if perm.get(ANDROID_NAME) not in permissions:
            permissions.add(perm.get(ANDROID_NAME))
            manifest.insert(0, perm)
    lib_app = lib.find("application")
    for element in (lib_app if lib_app is not None else []):
        key = (element.tag, element.get(ANDROID_NAME))
        if key in components:
            # One component declared by several libraries gets all their meta-data.
            present = {ET.tostring(c) for c in components[key]}
            for child in element:
                if ET.tostring(child) not in present:
                    components[key].append(child)
        else:
            components[key] = element
            application.append(element)
merged_manifest = os.path.join(target, "AndroidManifest.xml")
ET.ElementTree(manifest).write(merged_manifest, encoding="utf-8", xml_declaration=True)

# 3. Resources: fix-ups on a copy of each library's res folder, then one aapt call.
res_dirs = [os.path.join(base, "src", "main", "res")]
for folder in libraries:
    res = os.path.join(folder, "res")
    if not os.path.isdir(res):
        continue
    for path in glob.glob(os.path.join(res, "*", "*.xml")):
        with open(path, encoding="utf-8") as f:
            text = f.read()
        if os.path.basename(os.path.dirname(path)).startswith("values"):
            text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)

            def drop_repeated_attrs(match):
                seen = set()

                def keep_first(attr):
                    name = attr.group(1)
                    if name in seen:
                        return ""
                    seen.add(name)
                    return attr.group(0)
                return re.sub(r'<attr\b[^>]*?\bname="([^"]+)"[^>]*/>', keep_first, match.group(0))
            text = re.sub(r"<declare-styleable.*?</declare-styleable>", drop_repeated_attrs, text, flags=re.S)
            # A framework attribute is only referred to, never given a format again.
            text = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', text)
        else:
            text = text.replace('"@id/', '"@+id/')
        with open(path, "w", encoding="utf-8") as f:
            f.write(text)
    res_dirs.append(res)

gen_dir = os.path.join(target, "aapt-gen")
os.makedirs(gen_dir, exist_ok=True)
command = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
           "-M", merged_manifest, "-I", FRAMEWORK_RES, "-A", os.path.join(base, "src", "main", "assets"),
           "-J", gen_dir, "--output-text-symbols", gen_dir, "-F", os.path.join(target, "resources.ap_")]
for res in res_dirs:
    command += ["-S", res]
subprocess.run(command, check=True)

# 4. Library R classes, with the final ids of the app's R.txt.
final_ids = {}
with open(os.path.join(gen_dir, "R.txt"), encoding="utf-8") as f:
    for line in f:
        kind, rtype, name, value = line.rstrip("\n").split(" ", 3)
        final_ids[(rtype, name)] = (kind, value)

names_by_package = {}
for folder, package in library_packages.items():
    r_txt = os.path.join(folder, "R.txt")
    if package in HAND_WRITTEN_R or not os.path.exists(r_txt):
        continue
    with open(r_txt, encoding="utf-8") as f:
        for line in f:
            parts = line.split(" ", 3)
            if len(parts) == 4 and (parts[1], parts[2]) in final_ids:
                names_by_package.setdefault(package, set()).add((parts[1], parts[2]))

r_root = os.path.join(target, "generated-sources", "r")
shutil.rmtree(r_root, ignore_errors=True)
for package, names in names_by_package.items():
    lines = ["package %s;" % package, "", "public final class R {"]
    for rtype in sorted({t for t, _ in names}):
        lines.append("    public static final class %s {" % rtype)
        for _, name in sorted(n for n in names if n[0] == rtype):
            kind, value = final_ids[(rtype, name)]
            if kind == "int[]":
                lines.append("        public static final int[] %s = %s;" % (name, value))
            else:
                lines.append("        public static final int %s = %s;" % (name, value))
        lines.append("    }")
    lines.append("}")
    folder = os.path.join(r_root, *package.split("."))
    os.makedirs(folder, exist_ok=True)
    with open(os.path.join(folder, "R.java"), "w", encoding="utf-8") as f:
        f.write("\n".join(lines) + "\n")

# 5. Robolectric's test configuration.
config_dir = os.path.join(target, "robolectric-config", "com", "android", "tools")
os.makedirs(config_dir, exist_ok=True)
with open(os.path.join(config_dir, "test_config.properties"), "w", encoding="utf-8") as f:
    f.write("android_merged_manifest=%s\n" % merged_manifest)
    f.write("android_resource_apk=%s\n" % os.path.join(target, "resources.ap_"))
    f.write("android_custom_package=%s\n" % PACKAGE)
