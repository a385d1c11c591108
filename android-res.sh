#!/bin/bash
# Unpacks the AAR dependencies that Maven copied to <build dir>/aars, puts their classes where javac and the
# tests see them, makes R with Debian's aapt and writes Robolectric's test_config.properties.
# Usage: android-res.sh <build dir> <framework-res.apk>
set -e
out="$1"; framework="$2"; base="$(cd "$(dirname "$0")" && pwd)"
mkdir -p "$out/classes" "$out/generated-sources/r" "$out/test-classes/com/android/tools"
resdirs=(); packages=()
for aar in "$out"/aars/*.aar; do
    name="$(basename "$aar" .aar)"; dir="$out/aar/$name"
    if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
        rm -rf "$dir"; mkdir -p "$dir"; unzip -q -o "$aar" -d "$dir"
        # aapt v1 doesn't read aapt2's <id name="x"/> shorthand.
        find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g' {} + 2>/dev/null || true
    fi
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -x 'META-INF/*' -d "$out/classes"
    done
    [ -d "$dir/res" ] && resdirs+=(-S "$dir/res")
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
extra="$(IFS=:; echo "${packages[*]}")"
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$base/src/main/AndroidManifest.xml" \
    -S "$base/src/main/res" "${resdirs[@]}" "${assets[@]}" -I "$framework" --extra-packages "$extra" \
    -J "$out/generated-sources/r" -F "$out/resources.ap_"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_custom_package=sylaza.autocut.past
PROPS
