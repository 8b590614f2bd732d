#!/bin/bash
# Android build steps Maven has no plugin for here: unpack the AARs onto the class paths and make R and the
# resource apk with Debian's aapt. Args: target dir, framework-res.apk.
set -euo pipefail
target=$1; framework=$2
base=$(cd "$(dirname "$0")" && pwd)
unpacked=$target/aar-unpacked
mkdir -p "$target/classes" "$target/test-classes" "$unpacked"
# 1. AARs: classes.jar and libs/*.jar into the class path (main AARs: classes, test AARs: test-classes)
for scope in main test; do
  out=$target/classes; [ $scope = test ] && out=$target/test-classes
  for aar in $(find "$target/aars/$scope" -name '*.aar' 2>/dev/null | sort); do
    dir=$unpacked/$(basename "$aar" .aar)
    [ -f "$dir/.done" ] && continue
    rm -rf "$dir"; mkdir -p "$dir"; unzip -q -o "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -x 'META-INF/*' -d "$out"
    done
    [ $scope = test ] && rm -rf "$dir/res"
    touch "$dir/.done"
  done
done
# 2. R for the app, every library package with resources, and the in-house packages; the resource apk
gen=$target/generated-sources/r
if [ -f "$target/resources.ap_" ] && [ -z "$(find "$base/src/main/res" "$base/src/main/AndroidManifest.xml" -newer "$target/resources.ap_" | head -1)" ]; then
  exit 0
fi
res=(-S "$base/src/main/res"); pkgs=com.ixneren
for dir in $(find "$unpacked" -mindepth 1 -maxdepth 1 -type d | sort); do
  [ -d "$dir/res" ] || continue
  res+=(-S "$dir/res")
  pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  pkgs=$pkgs:$pkg
done
# new ids: the sources that inline them compile again
rm -rf "$gen" "$target/classes/com/jk" "$target/classes/com/ixneren" "$target/maven-status"; mkdir -p "$gen"
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" "${res[@]}" -I "$framework" \
  --extra-packages "$pkgs" -J "$gen" -F "$target/resources.ap_"
javac -nowarn -encoding UTF-8 -d "$target/classes" $(find "$gen" -name R.java)
