#!/usr/bin/env bash
# Run by Maven (pom.xml) before compiling: unpacks the AARs that Maven copied to target/aars and
# target/test-aars, puts their classes on the main or the test class path, compiles the app's and
# the main AARs' resources with Debian's aapt (R.java for the app and every library package, and
# the resource apk) and tells Robolectric where the apk and the manifest are.
# Needs Debian's aapt, android-framework-res and unzip.
set -euo pipefail
cd "$(dirname "$0")"
out=$PWD/target
resources=(-S src/main/res)
packages=()

# unpack AAR CLASSES: unpacks the AAR beside it, and its classes.jar into CLASSES
unpack() {
    local dir=${1%.aar}
    rm -rf "$dir"
    unzip -qo "$1" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then
        unzip -qo "$dir/classes.jar" -d "$2"
    fi
}

for aar in "$out"/test-aars/*.aar; do
    unpack "$aar" "$out/test-classes"
done
for aar in "$out"/aars/*.aar; do
    unpack "$aar" "$out/classes"
    dir=${aar%.aar}
    if [ -d "$dir/res" ]; then
        resources+=(-S "$dir/res")
    fi
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done

mkdir -p "$out/generated-sources/r" "$out/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${resources[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$out/generated-sources/r" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -F "$out/resources.ap_"

cat > "$out/test-classes/com/android/tools/test_config.properties" <<EOP
android_resource_apk=$out/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=ahmed.nadeem.temporal
EOP
