#!/usr/bin/env bash
# Compile check outside Maven, for work in progress: bash build/check.sh OUTDIR FILE.java...
# Makes R from the current resources into OUTDIR/r and compiles the given files with R, the
# SDK stand-ins and what target/classes holds (run 'mvn -o -q compile' once before).
set -eo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
out=$(realpath -m "$1"); shift
rm -rf "$out"; mkdir -p "$out/r" "$out/classes"
mapfile -t args < "$base/target/aapt-args.txt"
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$out/r" "${args[@]}" >/dev/null
javac -nowarn -encoding UTF-8 -source 8 -target 8 -Xmaxerrs 500 -d "$out/classes" \
  -cp "$(cat "$base/target/javac-cp.txt"):$base/target/classes" $(find "$out/r" "$base/stubs/sdk" -name '*.java') "$@"
