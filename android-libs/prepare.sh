#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied into target/aars: their classes go to target/classes
# (androidx.test's monitor to target/test-classpath), their res to aapt. Debian's aapt then makes R for the
# app's package and for each library from src/main/res and the AARs' res, and the resources.ap_ that
# Robolectric loads through test_config.properties.
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
top=$(cd "$here/.." && pwd)
t=$here/target
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$t/aar" "$t/classes" "$t/test-classpath/com/android/tools"
rm -rf "$t/r-src" && mkdir -p "$t/r-src"

res_args=()
packages=()
for aar in "$t"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$t/aar/$name
  dest=$t/classes
  case "$name" in monitor-*) dest=$t/test-classpath ;; esac
  if [ ! -f "$dir/.unpacked" ]; then
    rm -rf "$dir" && unzip -q -o "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d "$dest"
    done
    # What aapt v1 rejects in res made by newer tools: the <id name="x"/> shorthand, a format given again
    # on an android: attribute, and an @id that only a later file defines.
    if [ -d "$dir/res" ]; then
      find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i \
        -e 's/<id name=/<item type="id" name=/g' -e 's/<attr format="[a-z|]*" name="android:/<attr name="android:/g' {} +
      find "$dir/res" -path '*/layout*' -name '*.xml' -exec sed -i 's/"@id\//"@+id\//g' {} +
    fi
    touch "$dir/.unpacked"
  fi
  [ "$dest" = "$t/classes" ] || continue
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -J "$t/r-src" -M "$top/src/main/AndroidManifest.xml" -S "$top/src/main/res" "${res_args[@]}" \
  -I "$framework" --extra-packages "$extra" -F "$t/resources.ap_"

cat > "$t/test-classpath/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=casttotv.casttochromecast.tvcast
PROPS
