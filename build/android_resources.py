#!/usr/bin/env python3
"""Build step (generate-sources): makes the Android libraries usable on the JVM and builds R.

Maven puts no AAR on a class path, so each AAR's classes are unpacked into target/classes, its
res/ is cleaned of what Debian's aapt (Android 10) can't read, and aapt builds org.tornetor.R,
every library's R and the resource package Robolectric loads (test_config.properties).
Usage: android_resources.py <project dir> <target dir>
"""
import glob, os, re, shutil, subprocess, sys, zipfile

FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
base, target = sys.argv[1], sys.argv[2]
work = os.path.join(target, "android")
classes = os.path.join(target, "classes")
aars = sorted(glob.glob(os.path.join(target, "aars", "*.aar")))
stamp = os.path.join(work, "stamp")


def framework_attrs():
    dump = subprocess.run(["aapt", "dump", "resources", FRAMEWORK], capture_output=True, text=True).stdout
    return set(re.findall(r"spec resource 0x01\w+ android:attr/(\w+)", dump))


def clean_values(text, known):
    unknown = lambda m: m.group(1) not in known
    text = re.sub(r'<item\s+name="android:(\w+)"[^>]*?(?:/>|>.*?</item>)',
                  lambda m: "" if unknown(m) else m.group(0), text, flags=re.S)
    text = re.sub(r'<attr\s+name="android:(\w+)"\s*/>', lambda m: "" if unknown(m) else m.group(0), text)
    text = re.sub(r'\s+android:(\w+)="[^"]*"', lambda m: "" if unknown(m) else m.group(0), text)
    return re.sub(r'<id\s+name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)


def unpack_libraries():
    shutil.rmtree(work, ignore_errors=True)
    os.makedirs(work)
    known = framework_attrs()
    packages = []
    for aar in aars:
        name = os.path.basename(aar)[:-4]
        with zipfile.ZipFile(aar) as z:
            names = z.namelist()
            for jar in [n for n in names if n == "classes.jar" or re.match(r"libs/[^/]+\.jar$", n)]:
                with zipfile.ZipFile(z.open(jar)) as j:
                    for entry in j.namelist():
                        if entry.startswith("META-INF/versions/") or entry.endswith("module-info.class"):
                            continue
                        if not entry.endswith("/"):
                            j.extract(entry, classes)
            manifest = z.read("AndroidManifest.xml").decode() if "AndroidManifest.xml" in names else ""
            package = re.search(r'package="([^"]+)"', manifest)
            has_res = any(n.startswith("res/") and not n.endswith("/") for n in names)
            r_txt = z.read("R.txt").strip() if "R.txt" in names else b""
            if package and (has_res or r_txt):
                packages.append(package.group(1))
            for entry in names:
                parts = entry.split("/")
                if parts[0] != "res" or entry.endswith("/") or len(parts) != 3:
                    continue
                version = re.search(r"-v(\d+)$", parts[1])
                if version and int(version.group(1)) > 29:
                    continue
                dest = os.path.join(work, "res", name, parts[1], parts[2])
                os.makedirs(os.path.dirname(dest), exist_ok=True)
                data = z.read(entry)
                if entry.endswith(".xml"):
                    data = clean_values(data.decode(), known).encode()
                with open(dest, "wb") as f:
                    f.write(data)
    with open(os.path.join(work, "packages"), "w") as f:
        f.write(":".join(sorted(set(packages) - {"org.tornetor"})))
    with open(stamp, "w") as f:
        f.write("\n".join(aars))


if not os.path.exists(stamp) or open(stamp).read() != "\n".join(aars):
    unpack_libraries()

gen = os.path.join(work, "gen")
shutil.rmtree(gen, ignore_errors=True)
os.makedirs(gen)
manifest = os.path.join(base, "src/main/AndroidManifest.xml")
assets = os.path.join(base, "src/main/assets")
apk = os.path.join(work, "resources.ap_")
cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors", "-M", manifest,
       "-I", FRAMEWORK, "-S", os.path.join(base, "src/main/res")]
for res in sorted(glob.glob(os.path.join(work, "res", "*"))):
    cmd += ["-S", res]
cmd += ["-A", assets, "-J", gen, "-F", apk, "--extra-packages", open(os.path.join(work, "packages")).read()]
subprocess.run(cmd, check=True)
subprocess.run(["javac", "-nowarn", "--release", "17", "-d", classes] +
               glob.glob(os.path.join(gen, "**", "*.java"), recursive=True), check=True)

config = os.path.join(target, "test-classes", "com", "android", "tools")
os.makedirs(config, exist_ok=True)
with open(os.path.join(config, "test_config.properties"), "w") as f:
    f.write(f"android_merged_manifest={manifest}\nandroid_merged_assets={assets}\n"
            f"android_resource_apk={apk}\nandroid_custom_package=org.tornetor\n")
