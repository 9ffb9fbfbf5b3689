#!/bin/bash
# Unpacks the AAR dependencies: their classes go to target/classes (test libraries to
# target/test-classes), their resources are compiled with src/main/res into R.java and
# target/resources.ap_.
set -e
cd "$(dirname "$0")/target"
unpack() { # aar, classes dir
  local d="${1%.aar}"
  rm -rf "$d"; mkdir -p "$d" "$2"; (cd "$d" && jar xf "../$(basename "$1")")
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && (cd "$2" && jar xf "../$j"); done
  rm -rf "$2/META-INF"
}
for f in aar-test/*.aar; do unpack "$f" test-classes; done
args=(); pkgs=()
for f in aar/*.aar; do
  unpack "$f" classes
  d="${f%.aar}"
  [ -d "$d/res" ] && args+=(-S "$d/res")
  [ -s "$d/R.txt" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
mkdir -p generated-sources/r
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J generated-sources/r -F resources.ap_
