#!/bin/bash
# Unpacks the support-library aars into the build and makes R and the resource apk with Debian's aapt.
set -e
T=${1:-target}
rm -rf "$T/aars" "$T/gen"; mkdir -p "$T/aars" "$T/gen" "$T/classes" "$T/test-classes/com/android/tools"
RES=(-S src/main/res); PKGS=""
for f in "$T"/aar-test/*.aar; do
  n=$(basename "$f" .aar); d=$T/aars/$n; unzip -q -o "$f" -d "$d"
  out=$T/test-classes; [ -f "$T/aar-main/$n.aar" ] && out=$T/classes
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$out"
  [ "$out" = "$T/classes" ] || continue
  [ -d "$d/res" ] && RES+=(-S "$d/res")
  PKGS+=":$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
done
aapt package -f -m -J "$T/gen" -M src/main/AndroidManifest.xml "${RES[@]}" --auto-add-overlay --extra-packages "${PKGS#:}" \
  -I /usr/share/android-framework-res/framework-res.apk -F "$T/resources.ap_"
printf 'android_resource_apk=%s/resources.ap_\nandroid_merged_manifest=%s/src/main/AndroidManifest.xml\nandroid_custom_package=com.fenlenor.kapishgroup\n' \
  "$(cd "$T" && pwd)" "$PWD" > "$T/test-classes/com/android/tools/test_config.properties"
