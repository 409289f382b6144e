#!/usr/bin/env bash
# Android part of the Maven build (run by exec-maven-plugin in generate-sources):
#  - the classes of every unpacked AAR (target/aar) go into target/classes,
#  - Debian's aapt makes the R classes of this SDK and of the AARs, and the resource package,
#  - Robolectric is told where the manifest, resources and assets are.
set -euo pipefail
framework=$1
cd "$(dirname "$0")/.."
out=target
mkdir -p "$out/classes" "$out/generated-sources/r" "$out/test-classes/com/android/tools"
res_args=(-S src/main/res)
packages=()
for file in "$out"/aar/*.aar; do
    aar=${file%.aar}
    if [ ! -d "$aar" ]; then
        unzip -qo "$file" -d "$aar"
        # aapt (v1) reads ids written as <item type="id">, not the newer <id> tag
        [ -d "$aar/res/values" ] && sed -i 's/<id name="\([^"]*\)"\/>/<item type="id" name="\1"\/>/g' "$aar"/res/values/*.xml
    fi
    [ -f "$aar/classes.jar" ] && unzip -qo "$aar/classes.jar" -d "$out/classes"
    for jar in "$aar"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d "$out/classes"; done
    if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
        res_args+=(-S "$aar/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml "${res_args[@]}" -A example/assets \
    -I "$framework" -J "$out/generated-sources/r" -F "$out/resources.ap_" \
    ${extra:+--extra-packages "$extra"}
top=$(pwd)
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_merged_resources=$top/src/main/res
android_merged_assets=$top/example/assets
android_resource_apk=$top/$out/resources.ap_
android_custom_package=com.brabevel.yysdk
PROPS
