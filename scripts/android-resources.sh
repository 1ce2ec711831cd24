#!/usr/bin/env bash
# Build step (run by Maven in the initialize phase): unpacks the AAR dependencies that
# maven-dependency-plugin copied to target/aar/files, puts the classes of their classes.jar files
# into target/classes (Maven puts no AAR on a class path; the output folder is on every one), and runs Debian's aapt over
# the app's manifest and res/ plus each AAR's res/. aapt writes the R classes (the app's package,
# the extra packages below and every AAR package with resources) to target/generated-sources/r
# and packs the resources that Robolectric loads (binary resource mode).
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
target="$base/target"
aar="$target/aar"
framework=/usr/share/android-framework-res/framework-res.apk
extra=com.example.myapplication:com.huawei.hms.scankit

rm -rf "$aar/x" "$target/generated-sources/r"
mkdir -p "$aar/x" "$target/classes" "$target/generated-sources/r" "$target/generated-test-resources/com/android/tools"

res_args=(-S "$base/src/main/res")
for f in "$aar"/files/*.aar; do
  [ -e "$f" ] || continue
  d="$aar/x/$(basename "$f" .aar)"
  mkdir -p "$d"
  unzip -qo "$f" -d "$d"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -e "$j" ] && unzip -qo "$j" -d "$target/classes"
  done
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res_args+=(-S "$d/res")
  if [ -s "$d/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
    extra="$extra:$pkg"
  fi
done

assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" "${res_args[@]}" "${assets[@]}" \
  -I "$framework" -J "$target/generated-sources/r" --extra-packages "$extra" \
  -F "$aar/resources.ap_"

cat > "$target/generated-test-resources/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$aar/resources.ap_
android_merged_assets=$base/src/main/assets
android_custom_package=com.selvilix.ledongymphone
PROPS
