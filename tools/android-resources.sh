#!/usr/bin/env bash
# Android resource step for a Maven build without Gradle or the Android SDK.
# Run by exec-maven-plugin in generate-sources, after maven-dependency-plugin
# copied the AARs to <target>/aar/main (compile+runtime) and <target>/aar/test.
#
#   1. explodes each AAR into <target>/aar/exploded/{main,test}/<name>/
#   2. patches three AAR resource constructs that Debian's aapt (v1) rejects
#   3. puts each AAR's classes.jar (and libs/*.jar) on the class path by
#      unzipping it into target/classes (main) or target/test-classes (test)
#   4. runs aapt: R.java for the app package and for every AAR package
#      (--extra-packages), plus the resources apk that Robolectric loads
#
# usage: android-resources.sh <basedir> <build-dir> <resources-apk-name>
set -euo pipefail

BASEDIR=$1
TARGET=$2
APK_NAME=$3
FRAMEWORK_RES=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}

MANIFEST=$BASEDIR/src/main/AndroidManifest.xml
APP_RES=$BASEDIR/src/main/res
APP_ASSETS=$BASEDIR/src/main/assets
GEN=$TARGET/generated-sources/aapt
EXPLODED=$TARGET/aar/exploded

command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
command -v unzip >/dev/null || { echo "unzip not found: apt-get install unzip" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing: apt-get install android-framework-res" >&2; exit 1; }

# 1 + 3: explode the AARs and unzip their classes onto the class path
rm -rf "$EXPLODED"
explode() { # <scope> <classes-dir>
  local scope=$1 classes=$2 aar name dir jar
  mkdir -p "$EXPLODED/$scope" "$classes"
  shopt -s nullglob
  for aar in "$TARGET/aar/$scope"/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$EXPLODED/$scope/$name
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -qo "$jar" -d "$classes"; fi
    done
  done
  shopt -u nullglob
}
explode main "$TARGET/classes"
explode test "$TARGET/test-classes"

# 2: make AAPT2-era library resources readable by aapt v1
shopt -s nullglob
values=("$EXPLODED"/main/*/res/values*/*.xml)
layouts=("$EXPLODED"/main/*/res/layout*/*.xml)
shopt -u nullglob
if [ ${#values[@]} -gt 0 ]; then
  # <id name="x"/> (lifecycle, savedstate): "Found tag id where item is expected"
  sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' "${values[@]}"
  # <attr format="float" name="android:alpha"/> in a declare-styleable
  # (constraintlayout 2.x): "Attribute "android:alpha" has already been defined"
  sed -i -E 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' "${values[@]}"
fi
if [ ${#layouts[@]} -gt 0 ]; then
  # forward references to ids declared further down the file (material,
  # appcompat): aapt v1 needs @+id there
  sed -i 's#"@id/#"@+id/#g' "${layouts[@]}"
fi

# 4: aapt. First -S wins: the app's res, then every AAR's res.
res_args=(-S "$APP_RES")
packages=()
for dir in "$EXPLODED"/main/*/; do
  dir=${dir%/}
  if [ -d "$dir/res" ]; then res_args+=(-S "$dir/res"); fi
  # an R class for each AAR that has symbols (its classes.jar references
  # <package>.R, which AARs do not ship)
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n1)")
  fi
done
asset_args=()
if [ -d "$APP_ASSETS" ]; then asset_args=(-A "$APP_ASSETS"); fi
extra_args=()
packages+=(com.telvivo.base.lib)
if [ ${#packages[@]} -gt 0 ]; then extra_args=(--extra-packages "$(IFS=:; echo "${packages[*]}")"); fi

rm -rf "$GEN"
mkdir -p "$GEN"
echo "[android-resources] aapt: $(( ${#res_args[@]} / 2 )) res dirs, R for the app + ${#packages[@]} AAR packages -> $TARGET/$APK_NAME"
if [ -n "${ANDROID_RES_VERBOSE:-}" ]; then set -x; fi
"$AAPT" package -f -m --auto-add-overlay \
  -M "$MANIFEST" \
  -I "$FRAMEWORK_RES" \
  "${res_args[@]}" \
  "${asset_args[@]}" \
  "${extra_args[@]}" \
  -J "$GEN" \
  -F "$TARGET/$APK_NAME"
