#!/usr/bin/env bash
# Build step run by the pom (antrun, generate-sources): unpacks the AAR libraries, puts their
# classes on the class path, generates R with aapt, writes Robolectric's test_config.properties
# and compiles the native stand-in libraries of stubs/native.
# Arguments: target dir, framework-res.apk, app package.
set -euo pipefail
target=$1; framework=$2; pkg=$3
base=$(cd "$(dirname "$0")/.." && pwd)
cd "$target"
for aar in aar/*.aar; do
  dir=${aar%.aar}
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d classes -x 'META-INF/*'
  fi
done
resdirs=()
for d in aar/*/res; do [ -d "$d" ] && resdirs+=(-S "$d"); done
extra=androidx.appcompat:androidx.appcompat.resources:androidx.cardview:androidx.coordinatorlayout
extra=$extra:androidx.core:androidx.fragment:com.google.android.material:androidx.recyclerview
extra=$extra:androidx.transition:androidx.viewpager2:com.bumptech.glide:org.cocos2dx.lib
for p in de.hdodenhof.circleimageview com.mikepenz.fastadapter; do
  ls -d aar/*/ | grep -q "${p##*.}" && extra=$extra:$p
done
aapt package -f -m --auto-add-overlay -M "$base/AndroidManifest.xml" -S "$base/res" -A "$base/assets" "${resdirs[@]}" \
  -I "$framework" -J generated-sources/r -F resources.ap_ --extra-packages "$extra"
cat > test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/AndroidManifest.xml
android_custom_package=$pkg
PROPS
for c in "$base"/stubs/native/*.c; do
  [ -f "$c" ] && gcc -shared -fPIC -o "native/lib$(basename "${c%.c}").so" "$c"
done
exit 0
