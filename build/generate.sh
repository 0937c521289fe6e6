#!/usr/bin/env bash
# Build step (pom.xml, generate-sources): unpacks the aar libraries, makes R and the binary resources with
# Debian's aapt, and generates the wire types from src/main/thrift with Debian's thrift compiler.
# Usage: build/generate.sh <target dir> <framework-res.apk>
set -e
T=$1 top=$PWD
for kind in main test; do
  out=$T/classes; [ $kind = test ] && out=$T/test-classes
  mkdir -p "$out"
  for a in "$T"/aar/$kind/*.aar; do
    [ -e "$a" ] || continue
    d=${a%.aar}; [ -d "$d" ] || unzip -qo "$a" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -e "$j" ] && unzip -qo "$j" -d "$out"
    done
  done
done

res="-S src/main/res"; pkgs=""
for d in "$T"/aar/main/*/; do
  if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
    res="$res -S $d/res"
    p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)
    pkgs="$pkgs${pkgs:+:}$p"
  fi
done
mkdir -p "$T/generated-sources/r" "$T/generated-sources/thrift"
aapt package -f -m --auto-add-overlay --extra-packages "$pkgs" -M src/main/AndroidManifest.xml $res \
  -I "$2" -J "$T/generated-sources/r" -F "$T/resources.ap_"

# the wire types that have Java files in src/main/java keep them: their generated copies go
for f in $(ls src/main/thrift/*.thrift 2>/dev/null); do
  thrift --gen java:generated_annotations=suppress -out "$T/generated-sources/thrift" "$f"
done
(cd "$T/generated-sources/thrift" && find . -name '*.java' | while read -r f; do
  [ ! -e "$top/src/main/java/$f" ] || rm "$f"
done)
