#!/usr/bin/env bash
# Unpacks the aar dependencies and makes R.java and the resource apk with Debian's aapt.
# Usage: build/resources.sh TARGET_DIR (Maven calls it in generate-sources).
set -euo pipefail
target=$1
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf "$target/aar" "$target/generated-sources/r"
mkdir -p "$target/aar" "$target/classes" "$target/test-libs" "$target/generated-sources/r" \
    "$target/test-libs/com/android/tools"
overlays=()
packages=()
for aar in "$target"/aars/*.aar "$target"/test-aars/*.aar; do
    [ -f "$aar" ] || continue
    case "$aar" in "$target"/test-aars/*) [ -f "$target/aars/$(basename "$aar")" ] && continue ;; esac
    dir="$target/aar/$(basename "$aar" .aar)"
    unzip -qo "$aar" -d "$dir"
    classes="$target/classes"
    case "$aar" in "$target"/test-aars/*) classes="$target/test-libs" ;; esac
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$classes"
    if [ -d "$dir/res" ] && [ "$classes" = "$target/classes" ]; then
        # aapt 1 cannot read <id name="x"/>; the item form is the same resource.
        find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
        overlays+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${overlays[@]}" \
    -I "$framework" -J "$target/generated-sources/r" --extra-packages "$extra" -F "$target/resources.ap_"
cat > "$target/test-libs/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.samsung.configurator
PROPS
