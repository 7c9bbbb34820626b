#!/usr/bin/env bash
# Called by pom.xml (generate-sources): unpacks the AAR dependencies that
# maven-dependency-plugin copied to target/aar and target/aar-test, puts their
# classes on the class path, and compiles src/main/res with every AAR's res
# through Debian's aapt into R classes and target/resources.ap_.
set -euo pipefail
framework=$1
t=target
rm -rf "$t/aar-x" "$t/generated-sources/r"
mkdir -p "$t/aar-x" "$t/generated-sources/r" "$t/classes" "$t/test-classes"

# R classes that the code or the AARs read: the app's id package and the indicator library's.
packages=(com.lixiangdong.listenfmradio com.wang.avi)
res=()
unpack() { # aar, classes dir
    local d="$t/aar-x/$(basename "$1" .aar)"
    unzip -qo "$1" -d "$d"
    for jar in "$d/classes.jar" "$d"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qqo "$jar" -d "$2" -x 'META-INF/*'
    done
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        res+=(-S "$d/res")
        packages+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
}
for aar in "$t"/aar/*.aar; do unpack "$aar" "$t/classes"; done
for aar in "$t"/aar-test/*.aar; do
    [ -f "$aar" ] && unpack "$aar" "$t/test-classes"
done

aapt package -f -m --auto-add-overlay -J "$t/generated-sources/r" \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -I "$framework" -F "$t/resources.ap_"
# The program holds its own Manifest class (the same permission).
rm -f "$t/generated-sources/r/com/example/lichunyu/radio/Manifest.java"
