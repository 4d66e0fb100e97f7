#!/usr/bin/env bash
# Runs one test class outside Maven, for work in progress:
#   bash build/runtest.sh OUTDIR TEST_CLASS TEST_SOURCES...
# Builds R, the resource package and every main file that git tracks into OUTDIR, then runs the
# test under Robolectric against OUTDIR's resources.
set -eo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
out=$(realpath -m "$1"); cls=$2; shift 2
rm -rf "$out"; mkdir -p "$out/r" "$out/classes" "$out/test-classes/com/android/tools"
mapfile -t args < "$base/target/aapt-args.txt"
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk -A "$base/src/main/assets" -J "$out/r" -F "$out/resources.ap_" "${args[@]}" >/dev/null
built=$(cd "$base" && git ls-files 'src/main/java/*.java')
cp="$(cat "$base/target/javac-cp.txt"):$base/target/classes"
(cd "$base" && javac -nowarn -encoding UTF-8 -source 8 -target 8 -Xmaxerrs 500 -d "$out/classes" -cp "$cp" \
  $(find "$out/r" stubs/sdk -name '*.java') $built)
tcp="$out/classes:$(cat "$base/target/test-cp.txt"):$base/target/test-classes:$base/target/classes"
(cd "$base" && javac -nowarn -encoding UTF-8 -d "$out/test-classes" -cp "$tcp" \
  $(find stubs/backend -name '*.java') src/test/java/com/example/tjgym/Screens.java "$@")
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.example.tjgym\n' \
  "$base/src/main/AndroidManifest.xml" "$out/resources.ap_" > "$out/test-classes/com/android/tools/test_config.properties"
# a loopback address of its own, so that runs side by side each have their backend on port 80
ip=127.0.$((RANDOM % 250 + 2)).$((RANDOM % 250 + 2))
sed "s/^127.0.0.1 /$ip /" "$base/stubs/hosts" > "$out/hosts"
cd "$base" && java -Drobolectric.usePreinstrumentedJars=false -Djdk.net.hosts.file="$out/hosts" \
  -Dhttp.proxyHost=$ip -Dhttp.proxyPort=80 -Xmx3g -cp "$out/test-classes:$tcp" org.junit.runner.JUnitCore "$cls"
