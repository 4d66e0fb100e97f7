#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into target/aar (classes into target/classes or
# target/test-classes), then lets aapt make R and target/resources.ap_ from src/main/res and
# the AARs' resources, and writes Robolectric's test_config.properties.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
t="$base/target"
fwres=/usr/share/android-framework-res/framework-res.apk
rm -rf "$t/aar/x" "$t/generated-sources/r"
mkdir -p "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r" "$t/aar/x"
resdirs=(-S "$base/src/main/res")
pkgs=()
unpack() { # aar, destination for classes
  local aar=$1 dest=$2 x="$t/aar/x/$(basename "$1" .aar)"
  mkdir -p "$x"
  unzip -q -o "$aar" -d "$x"
  for j in "$x/classes.jar" "$x"/libs/*.jar; do
    [ -f "$j" ] || continue
    unzip -q -o "$j" -d "$dest" || [ $? -eq 11 ]
  done
}
for aar in "$t"/aar/main/*.aar; do
  unpack "$aar" "$t/classes"
  x="$t/aar/x/$(basename "$aar" .aar)"
  if [ -d "$x/res" ] && [ -n "$(ls -A "$x/res")" ]; then
    resdirs+=(-S "$x/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -1)")
  fi
done
for aar in "$t"/aar/test/*.aar; do
  [ -f "$t/aar/main/$(basename "$aar")" ] && continue
  unpack "$aar" "$t/test-classes"
done
extra=$(IFS=:; echo "${pkgs[*]}")
printf '%s\n' "${resdirs[@]}" --extra-packages "$extra" > "$t/aapt-args.txt"
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -I "$fwres" \
  -A "$base/src/main/assets" -J "$t/generated-sources/r" -F "$t/resources.ap_" "${resdirs[@]}" --extra-packages "$extra"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.example.tjgym
PROPS
