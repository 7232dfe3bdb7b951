#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin) at generate-sources, after the dependency plugin has copied the
# AARs into target/aar/main (compile scope) and target/aar/all (every scope).
# - unpacks each AAR's classes into target/classes, the test-only ones into target/test-classes;
# - makes R for com.mivirex.toolkit and for every support package with resources (Debian's aapt);
# - links the example app's manifest into an APK and writes the config Robolectric reads to find it.
set -euo pipefail
cd "$(dirname "$0")"
base=$(pwd)
framework=/usr/share/android-framework-res/framework-res.apk

mkdir -p target/classes target/test-classes target/generated-sources/r target/test-classes/com/android/tools
res=()
packages=()
for aar in target/aar/all/*.aar; do
    name=$(basename "$aar" .aar)
    dir=target/aar/unpacked/$name
    out=target/test-classes
    if [ -f "target/aar/main/$name.aar" ]; then
        out=target/classes
    fi
    rm -rf "$dir"
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then
            unzip -q -o "$jar" -x 'META-INF/*' -d "$out"
        fi
    done
    if [ "$out" = target/classes ] && [ -d "$dir/res" ]; then
        res+=(-S "$dir/res")
    fi
    # A package whose R.txt lists anything needs an R of its own, with or without res.
    if [ "$out" = target/classes ] && [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done

link() {
    aapt package -f --auto-add-overlay -I "$framework" -S src/main/res "${res[@]}" -A src/main/assets "$@"
}
link -m -M src/main/AndroidManifest.xml -J target/generated-sources/r \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -F target/resources.ap_

if [ -f src/example/AndroidManifest.xml ]; then
    link -M src/example/AndroidManifest.xml -F target/example-resources.ap_
    cat > target/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$base/src/example/AndroidManifest.xml
android_merged_resources=$base/src/main/res
android_merged_assets=$base/src/main/assets
android_resource_apk=$base/target/example-resources.ap_
android_custom_package=com.mivirex.toolkit
PROPS
fi
