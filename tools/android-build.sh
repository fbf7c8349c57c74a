#!/bin/bash
# Android build steps that Maven has no plugin for: unpacks the AARs that Maven copied to
# target/aar (their classes into target/classes), compiles the app's and the libraries' resources
# with Debian's aapt into R.java and a resources apk for Robolectric, and builds the native
# stand-ins (stubs/native) as JVM libraries in target/native.
set -e
cd "$(dirname "$0")/.."
t=$PWD/target
rm -rf "$t/aar-x" "$t/generated-sources/r"
mkdir -p "$t/aar-x" "$t/classes" "$t/generated-sources/r" "$t/native" "$t/test-classes/com/android/tools"
res=() pkgs=()
for aar in "$t"/aar/*.aar; do
  d=$t/aar-x/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$t/classes"
  done
  if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
    # Debian's aapt rejects the short <id name="…"/> form, and its API 29 framework has no
    # android:lStar (core's ColorStateListItem): a local attribute keeps R's field name for it
    find "$d/res" -path '*values*' -name '*.xml' -exec sed -i -E -e 's#<id name="([^"]+)" */>#<item type="id" name="\1"/>#g' \
      -e 's#<attr name="android:lStar"/>#<attr name="android_lStar" format="float"/>#' {} +
    res+=(-S "$d/res")
    pkgs+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
rm -rf "$t/classes/META-INF"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J "$t/generated-sources/r" -F "$t/resources.ap_"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' "$PWD/src/main/AndroidManifest.xml" "$t/resources.ap_" \
  > "$t/test-classes/com/android/tools/test_config.properties"
jdk=$(dirname "$(dirname "$(readlink -f "$(which javac)")")")
for lib in native-lib BaseUrl; do
  gcc -shared -fPIC -I"$jdk/include" -I"$jdk/include/linux" "stubs/native/$lib.c" -o "$t/native/lib$lib.so"
done
