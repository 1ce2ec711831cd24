#!/usr/bin/env bash
# Build step (run by Maven in the generate-sources phase): compiles each stubs/native/<name>.c into
# target/native/lib<name>.so with gcc against the JDK's JNI headers, for System.loadLibrary (tests
# and the start put target/native on java.library.path). The JDK is JAVA_HOME, else the one of
# `java` on PATH.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
out="$base/target/native"
jdk=${JAVA_HOME:-}
if [ -z "$jdk" ] || [ ! -f "$jdk/include/jni.h" ]; then
  jdk=$(dirname "$(dirname "$(readlink -f "$(command -v java)")")")
fi
[ -f "$jdk/include/jni.h" ] || jdk=$(dirname "$jdk")   # a JRE inside the JDK
mkdir -p "$out"
for c in "$base"/stubs/native/*.c; do
  [ -e "$c" ] || continue
  name=$(basename "$c" .c)
  gcc -shared -fPIC -O2 -Wall -I"$jdk/include" -I"$jdk/include/linux" -o "$out/lib$name.so" "$c" -lpthread
done
