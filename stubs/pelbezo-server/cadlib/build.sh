#!/bin/sh
# Builds the cadlib stand-in (libcadlib.so) into the directory given as $1 (default: .),
# for the host the tests run on (x86_64 or arm64). Put that directory on java.library.path.
set -e
OUT="${1:-.}"
HERE="$(cd "$(dirname "$0")" && pwd)"
JHOME="${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}"
mkdir -p "$OUT"
cc -shared -fPIC -O2 -I"$JHOME/include" -I"$JHOME/include/linux" \
   -o "$OUT/libcadlib.so" "$HERE/cadlib.c"
