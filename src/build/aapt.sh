#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to TARGET/aar, puts their classes on the class paths and
# runs Debian's aapt over the app's res and every AAR's res: R.java for the app and each library
# package, and TARGET/app.ap_ (resources.arsc, res, assets) for Robolectric.
# Usage: aapt.sh TARGET FRAMEWORK_RES_APK
set -eu
target=$1 framework=$2
mkdir -p "$target/classes" "$target/test-classes" "$target/generated-sources/r"
res=() packages=()
for aar in "$target"/aar/main/*.aar "$target"/aar/test/*.aar; do
  name=$(basename "$aar" .aar) out="$target/classes"
  case "$aar" in */test/*) [ -f "$target/aar/main/$name.aar" ] && continue; out="$target/test-classes";; esac
  dir="$target/aar/unpacked/$name"
  rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -x 'META-INF/*' -d "$out"
  done
  [ "$out" = "$target/classes" ] || continue
  [ -n "$(ls -A "$dir/res" 2>/dev/null)" ] && res+=(-S "$dir/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I "$framework" -J "$target/generated-sources/r" -F "$target/app.ap_" \
  --extra-packages "$extra"
