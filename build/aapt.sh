#!/usr/bin/env bash
# Puts each unpacked AAR's classes on the class path (target/classes) and packages the app's and the AARs'
# resources with aapt: R for the app and each AAR package, and the resource apk that Robolectric reads.
set -euo pipefail
target=$1 framework=$2
root=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$target/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"
res=(-S "$root/src/main/res") packages=(com.solmevia.skydesign)
for file in "$target"/aars/*.aar; do
  aar=${file%.aar}/; rm -rf "$aar"; unzip -qo "$file" -d "$aar"
  for jar in "$aar"classes.jar "$aar"libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$target/classes"
  done
  # aapt (v1) reads ids only as <item type="id">
  [ -d "${aar}res/values" ] && sed -i 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/' "${aar}"res/values/*.xml
  [ -d "${aar}res" ] && res+=(-S "${aar}res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "${aar}AndroidManifest.xml" | head -1)")
done
assets="$root/src/main/assets"; mkdir -p "$assets"
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$root/src/main/AndroidManifest.xml" \
  "${res[@]}" -A "$assets" -I "$framework" -J "$target/generated-sources/r" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$assets
android_custom_package=com.solmevia.transfer
PROPS
