#!/usr/bin/env bash
# Builds the JNI stand-in for the maker's "kehou-lib" (stubs/kehou-lib/kehou_lib.c) with the machine's gcc
# into <target>/jni/libkehou-lib.so; tests load it through -Djava.library.path (see pom surefire).
set -euo pipefail
cd "$(dirname "$0")/.."
T=$(realpath -m "${1:-target}")
# pelbezo's native "cadlib" stand-in
bash stubs/pelbezo-server/cadlib/build.sh "$T/jni"
OUT=$T/jni/libkehou-lib.so
SRC=stubs/kehou-lib/kehou_lib.c
mkdir -p "$T/jni"
if [ -e "$OUT" ] && [ "$OUT" -nt "$SRC" ]; then exit 0; fi
JH=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
gcc -O2 -shared -fPIC -I"$JH/include" -I"$JH/include/linux" "$SRC" -o "$OUT" -lm
