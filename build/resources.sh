#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars (classes and libs into the class paths, res and
# manifests beside them) and runs aapt on src/main/res plus the AARs' res: R.java for
# com.allezo.business and each AAR package, and target/resources.ap_ for Robolectric.
set -euo pipefail
target="$1"
base="$(cd "$(dirname "$0")/.." && pwd)"
aars="$target/aars"; unpacked="$target/aar-unpacked"; gen="$target/generated-sources/r"
mkdir -p "$unpacked" "$gen" "$target/classes" "$target/test-classes/com/android/tools"
res_args=(); packages=()
while IFS= read -r aar; do
  name="$(basename "$aar" .aar)"; dir="$unpacked/$name"
  if [ ! -d "$dir" ]; then mkdir -p "$dir"; unzip -q -o "$aar" -d "$dir"; fi
  case "$aar" in */androidx/test/*) out="$target/test-classes";; *) out="$target/classes";; esac
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$out" -x 'META-INF/*'
  done
  [ "$out" = "$target/test-classes" ] && continue
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  pkg="$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)"
  [ -n "$pkg" ] && packages+=("$pkg")
done < <(find "$aars" -name '*.aar' | sort)
extra="$(IFS=:; echo "${packages[*]}")"
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
  --custom-package com.allezo.business -I /usr/share/android-framework-res/framework-res.apk \
  -S "$base/src/main/res" "${res_args[@]}" --extra-packages "$extra" \
  -J "$gen" -F "$target/resources.ap_"
# The app holds its own Manifest.java; aapt writes one where the manifest declares a permission.
find "$gen" -name Manifest.java -delete
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.allezo.business
PROPS
