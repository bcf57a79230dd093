#!/usr/bin/env bash
# Runs from Maven (exec-maven-plugin, generate-sources), after dependency:copy-dependencies
# has copied every AAR into target/aar/ (test-scoped ones into target/aar-test/).
#  1. unpacks each AAR next to it and puts its classes.jar (and libs/*.jar) onto the class path by unzipping it into
#     target/classes (test-scoped AARs: target/test-classes);
#  2. compiles src/main/res plus every AAR's res/ with Debian's aapt into target/resources.ap_
#     and writes R.java for the app, for com.beldavia and for each AAR package that has resources.
set -euo pipefail
base=$1
target=$2
aapt_bin=${AAPT:-aapt}
framework=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v "$aapt_bin" >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$framework" ] || { echo "$framework not found: apt-get install android-framework-res" >&2; exit 1; }

gen=$target/generated-sources/r
mkdir -p "$target/classes" "$target/test-classes" "$gen"

shopt -s nullglob
for f in "$target"/aar/*.aar "$target"/aar-test/*.aar; do
  rm -rf "${f%.aar}" && unzip -qo "$f" -d "${f%.aar}"
done
# aapt (v1) does not know AAPT2's <id name="x"/> shorthand
for v in "$target"/aar/*/res/values*/*.xml; do
  sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' "$v"
done
for j in "$target"/aar/*/classes.jar "$target"/aar/*/libs/*.jar; do
  unzip -qo "$j" -d "$target/classes"
done
for j in "$target"/aar-test/*/classes.jar "$target"/aar-test/*/libs/*.jar; do
  unzip -qo "$j" -d "$target/test-classes"
done

res=(-S "$base/src/main/res")
pkgs=com.beldavia
for d in "$target"/aar/*/; do
  if [ -d "${d}res" ]; then res+=(-S "${d}res"); fi
  # an AAR's R.txt lists the ids its classes.jar expects in <its package>.R: generate that R too
  if [ -s "${d}R.txt" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "${d}AndroidManifest.xml" | head -n1)
    if [ -n "$p" ]; then pkgs=$pkgs:$p; fi
  fi
done
assets=()
for d in "$target"/aar/*/assets; do
  if [ -n "$(ls -A "$d")" ]; then assets+=(-A "$d"); fi
done

cmd=("$aapt_bin" package -f -m --auto-add-overlay
  -M "$base/src/main/AndroidManifest.xml"
  -I "$framework"
  "${res[@]}" "${assets[@]}"
  --extra-packages "$pkgs"
  -J "$gen"
  -F "$target/resources.ap_")
echo "[android-res] ${cmd[*]}"
"${cmd[@]}"
