#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the AARs that dependency:copy-dependencies put in
# target/aar, puts their classes on the main or test class path, and links src/main/res with the
# libraries' res by Debian's aapt 1 into the resource apk that Robolectric reads, writing the
# libraries' R classes. The app's own R is the committed R.java.
set -euo pipefail
root=$(pwd)
out=$root/target
framework=/usr/share/android-framework-res/framework-res.apk
gen=$out/generated-sources/r
res_args=()
packages=()

unpack() { # aar, dir
    rm -rf "$2" && mkdir -p "$2" && (cd "$2" && jar xf "$1")
}

mkdir -p "$out/classes" "$out/test-classes/com/android/tools" "$gen"
for aar in "$out"/aar/main/*/*.aar "$out"/aar/test/*/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$out/aar-unpacked/$name
    classes=$out/classes
    case $aar in
        "$out"/aar/test/*)
            [ -d "$out/aar/main/$(basename "$(dirname "$aar")")" ] && continue
            classes=$out/test-classes ;;
    esac
    unpack "$aar" "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && (cd "$classes" && jar xf "$jar")
    done
    if [ "$classes" = "$out/classes" ] && [ -d "$dir/res" ]; then
        # aapt 1 wants <item type="id" .../> where newer libraries write <id .../>.
        { grep -rl '<id name=' "$dir/res" || true; } | xargs -r sed -i 's/<id name=/<item type="id" name=/g'
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" \
    -S src/main/res "${res_args[@]}" -J "$gen" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -F "$out/telbetra.ap_"
rm -f "$gen/com/telbetra/app/R.java"

cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$out/telbetra.ap_
android_custom_package=com.telbetra.app
PROPS
