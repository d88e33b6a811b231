#!/bin/bash
# Builds the photo-filters native stand-in (stubs/native) into target/native/libNativeImageProcessor.so;
# the tests run with target/native on java.library.path. $1 = the JDK home (for jni.h).
set -e
jdk=${1:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
mkdir -p target/native
gcc -shared -fPIC -O2 -I"$jdk/include" -I"$jdk/include/linux" stubs/native/NativeImageProcessor.c \
  -o target/native/libNativeImageProcessor.so
