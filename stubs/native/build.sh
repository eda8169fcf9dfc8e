#!/bin/bash
# Builds the stand-in for the app's native library moex-lib (moex_lib.c here) into
# target/native/libmoex-lib.so, for System.loadLibrary("moex-lib") under the tests' JVM.
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
jdk=$(dirname "$(dirname "$(readlink -f "$(which javac)")")")
out="$here/../../target/native"
mkdir -p "$out"
gcc -shared -fPIC -O2 -Wall -I"$jdk/include" -I"$jdk/include/linux" -o "$out/libmoex-lib.so" "$here/moex_lib.c"
