#!/usr/bin/env bash
# Build step (generate-sources): AIDL to Java, resources packaged by aapt for Robolectric,
# and the classes of the AARs that javac and surefire cannot read.
set -euo pipefail
cd "$(dirname "$0")/.."
out=target
mkdir -p "$out/generated-sources/aidl" "$out/classes" "$out/test-classes"

# AIDL: every interface with a body, unless its Java is hand-written in src/main/java;
# parcelable declarations and those interfaces only serve -I.
for f in $(find src/main/aidl -name '*.aidl'); do
    java="src/main/java/${f#src/main/aidl/}"
    if grep -q '{' "$f" && [ ! -e "${java%.aidl}.java" ]; then
        aidl --lang=java -I src/main/aidl -o "$out/generated-sources/aidl" "$f"
    fi
done

# Resources, looked up by name at run time (no R is generated).
aapt package -f -M src/main/AndroidManifest.xml -S src/main/res \
    -I /usr/share/android-framework-res/framework-res.apk -F "$out/resources.ap_"

# AAR classes: the SDKs into the main classes, Robolectric's monitor into the test classes.
extract() {
    local aar=$1 dest=$2 tmp
    tmp=$(mktemp -d)
    (cd "$tmp" && jar xf "$OLDPWD/$aar" classes.jar && cd "$OLDPWD/$dest" && jar xf "$tmp/classes.jar")
    rm -rf "$tmp"
}
extract "$out/aar/wechat-sdk-android-without-mta.aar" "$out/classes"
extract "$out/aar/support-compat.aar" "$out/classes"
extract "$out/aar/monitor.aar" "$out/test-classes"
