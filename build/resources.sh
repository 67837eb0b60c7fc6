#!/bin/sh
# Unpacks the AARs that Maven copied to target/aar, puts their classes into target/classes,
# and makes the R classes and the resource table of the app and its AARs with aapt.
set -e
target=$1
args=""
extra=""
for aar in "$target"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$target/aar-unpacked/$name"
  # unpacked once per target/: later builds without clean reuse it
  if [ ! -d "$dir" ]; then
    python3 -m zipfile -e "$aar" "$dir"
    [ -f "$dir/classes.jar" ] && python3 -m zipfile -e "$dir/classes.jar" "$target/aar-classes"
    [ -d "$dir/res" ] && python3 "$(dirname "$0")/fixres.py" "$dir/res" "$target/res/$name"
  fi
  [ -d "$dir/res" ] || continue
  args="$args -S $target/res/$name"
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && extra="$extra:$pkg"
done
# the io/intercom files read their intercom_* resources (src/main/res) through the Intercom SDK's R
extra="$extra:io.intercom.android.sdk"
# kapt reads the AAR classes from aar-classes; kotlinc, javac and the tests from target/classes
mkdir -p "$target/classes" && cp -r "$target/aar-classes/." "$target/classes/"
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -S src/main/res $args \
  -I /usr/share/android-framework-res/framework-res.apk -J "$target/generated-sources/r" -F "$target/resources.ap_" \
  --extra-packages "${extra#:}"
# aapt knows no android:lStar (API 31): androidx reads it through the app's own lStar attribute
find "$target/generated-sources/r" -name R.java -exec sed -i \
  's/^\( *\)public static final int ColorStateListItem_lStar = \([0-9]*\);/&\n\1public static final int ColorStateListItem_android_lStar = \2;/' {} +
