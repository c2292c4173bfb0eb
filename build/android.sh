#!/usr/bin/env bash
# Unpacks the AARs that the pom copies to target/aar, puts their classes in target/aar-classes
# (androidx.test's monitor, for tests alone, in target/aar-test-classes), and compiles src/main/res
# with their resources through Debian's aapt into target/resources.ap_, making the R classes in
# target/generated-sources/r. Debian's aapt refuses <id name="..."/> in values: such tags are
# rewritten as <item type="id" name="..."/> first.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar-classes" "$T/aar-test-classes" "$T/generated-sources/r"
mkdir -p "$T/aar-classes" "$T/aar-test-classes" "$T/generated-sources/r"

res_args=(-S src/main/res)
packages=()
for aar in "$T"/aar/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$T/aar/$name"
    rm -rf "$dir"
    unzip -q -o "$aar" -d "$dir"
    classes="$T/aar-classes"
    [ "$name" = monitor ] && classes="$T/aar-test-classes"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$classes" -x 'META-INF/*'
    done
    if [ -d "$dir/res" ]; then
        find "$dir/res" -path '*/values*' -name '*.xml' \
            -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
        res_args+=(-S "$dir/res")
    fi
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml "${res_args[@]}" \
    --extra-packages "$extra" \
    -I "$FRAMEWORK" \
    -J "$T/generated-sources/r" -F "$T/resources.ap_"
