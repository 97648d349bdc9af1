#!/usr/bin/env bash
# Unpacks the AARs that Maven copied, puts their classes on the class path and links the app's
# resources with theirs: com.zenvenex.lybike.R and each library's R, plus resources.ap_ for Robolectric.
# usage: aapt.sh <aar files dir> <unpack dir> <classes dir> [<R sources dir> <resources.ap_> <framework-res.apk>]
# (without the last three it only unpacks the classes: the test AARs)
set -e
aars=$(realpath -m "$1") unpacked=$(realpath -m "$2") classes=$(realpath -m "$3") rdir=$4 ap=$5 framework=$6
args=() pkgs=()
[ -d src/main/assets ] && args+=(-A src/main/assets)
mkdir -p "$unpacked" "$classes"
for f in "$aars"/*.aar; do
    d="$unpacked/$(basename "$f" .aar)"
    if [ ! -d "$d" ]; then
        mkdir -p "$d" && (cd "$d" && jar xf "$f")
    fi
    if [ -f "$d/classes.jar" ]; then (cd "$classes" && jar xf "$d/classes.jar"); fi
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && (cd "$classes" && jar xf "$j"); done
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        args+=(-S "$d/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
done
rm -f "$classes/META-INF/MANIFEST.MF"
[ -n "$rdir" ] || exit 0
rm -rf "$rdir" && mkdir -p "$rdir"
IFS=:
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${args[@]}" \
    -I "$framework" -J "$rdir" -F "$ap" --extra-packages "${pkgs[*]}"
