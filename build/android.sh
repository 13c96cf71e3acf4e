#!/usr/bin/env bash
# Unpacks each AAR (main ones' classes into target/classes, androidx.test:monitor's into
# target/test-classes), then aapt makes R (app, libraries, each AAR's package) and the
# resource package Robolectric reads.
# $1 = target directory, $2 = framework-res.apk
set -euo pipefail
target=$1; framework=$2
gen=$target/generated-sources/r
mkdir -p "$gen" "$target/test-classes/com/android/tools" "$target/classes" "$target/aars"
for file in "$target"/aar-files/*.aar; do
  name=$(basename "$file" .aar)
  dir=$target/aars/$name
  [ -d "$dir" ] && continue
  unzip -q -o "$file" -d "$dir"
  classes=$target/classes; [ "$name" = androidx.test.monitor ] && classes=$target/test-classes
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$classes"
  done
done
args=(); pkgs=com.mirino.libbecommoncollage:com.mirino.libfreecollage
for aar in "$target"/aars/*/; do
  [ -d "$aar/res" ] && args+=(-S "$aar/res")
  [ -d "$aar/res" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)
  pkgs=$pkgs:$pkg
done
[ -d src/main/assets ] && args+=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${args[@]}" \
  -I "$framework" --extra-packages "$pkgs" -J "$gen" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$(realpath "$target/resources.ap_")
android_merged_manifest=$(realpath src/main/AndroidManifest.xml)
android_merged_assets=$(realpath src/main/assets)
android_custom_package=com.mirino.collagemaker
PROPS
