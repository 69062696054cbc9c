#!/usr/bin/env bash
# Build step (run by Maven in generate-sources): opens every AAR that Maven copied to target/aars,
# puts its classes on the class path (target/classes, or target/test-classes for test-only AARs),
# copies its resources, then runs Debian's aapt over the app's and the libraries' resources: it writes
# the app's resource apk (target/beatx.ap_), the R classes of the libraries, and the resource apk that
# Robolectric loads (target/beatx-test.ap_, with src/test/assets laid over the app's assets).
set -euo pipefail
framework=${1:-/usr/share/android-framework-res/framework-res.apk}
cd "$(dirname "$0")/.."
t=${2:-target}
mkdir -p $t/classes $t/test-classes $t/aar-res $t/generated-sources/aapt
stamp=$t/aars/.opened
res_args=() pkgs=()
for aar in $t/aars/*.aar; do
  name=$(basename "$aar" .aar)
  case "$name" in androidx.test*) dest=$t/test-classes ;; *) dest=$t/classes ;; esac
  work=$t/aar-res/$name
  if [ ! -d "$work" ] || [ "$aar" -nt "$stamp" ]; then
    rm -rf "$work"; mkdir -p "$work"
    unzip -q -o "$aar" 'classes.jar' 'libs/*.jar' 'res/*' AndroidManifest.xml -d "$work" 2>/dev/null || true
    for jar in "$work"/classes.jar "$work"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -x "META-INF/*" -d "$dest" 2>/dev/null || true
    done
    # aapt1 does not know <id name="x"/> (lifecycle-runtime): write it the long way
    if [ -d "$work/res/values" ]; then
      sed -i 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' "$work"/res/values/*.xml
    fi
  fi
  if [ -d "$work/res" ] && [ -n "$(ls -A "$work/res")" ] && [ "$dest" = $t/classes ]; then
    res_args+=(-S "$work/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$work/AndroidManifest.xml" | head -1)")
  fi
done
touch "$stamp"
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f --auto-add-overlay --no-version-vectors -m \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -A src/main/assets \
  -I "$framework" --custom-package com.syvitro.beatx.aapt --extra-packages "$extra" \
  -J $t/generated-sources/aapt -F $t/beatx.ap_
# the tests' resource apk: the same, with the tests' assets laid over the app's
aapt package -f --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -A src/test/assets -A src/main/assets \
  -I "$framework" -F $t/beatx-test.ap_
