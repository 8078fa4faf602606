#!/usr/bin/env bash
# Build step run by Maven in generate-sources: puts the AARs' classes on the class path,
# compiles the resources with aapt into R classes and resources.ap_, and tells Robolectric
# where they are. Argument: the framework-res.apk that aapt links against.
set -euo pipefail
cd "$(dirname "$0")/.."
framework="$1"
target=target
manifest=src/main/AndroidManifest.xml
mkdir -p "$target/classes" "$target/test-classes" "$target/generated-sources/r" "$target/aar-x"

res_args=()
packages=(com.galsavel.alpaca com.telnonix)
for aar in "$target"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$target/aar-x/$name"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    into="$target/classes"
    case "$name" in androidx.test.*) into="$target/test-classes" ;; esac
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$into"
  fi
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --non-constant-id \
  -M "$manifest" -S src/main/res "${res_args[@]}" -I "$framework" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_" --extra-packages "$extra"

package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -n 1)
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$(pwd)/$manifest
android_resource_apk=$(pwd)/$target/resources.ap_
android_custom_package=$package
PROPS
