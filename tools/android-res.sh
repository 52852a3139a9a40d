#!/usr/bin/env bash
# Run by maven-antrun-plugin in generate-sources, after maven-dependency-plugin copied the AARs to
# target/aar-files/main (compile+runtime scope) and target/aar-files/test (test scope).
#  - unzips every AAR to target/aar/<groupId>.<artifactId>-<version>/
#  - main AARs: classes.jar + libs/*.jar -> target/classes (so javac and surefire see them);
#    test AARs (androidx.test:monitor, ...): -> target/test-classes
#  - aapt v1 compiles src/main/res + every main AAR's res/ against Debian's framework-res.apk (API 29):
#      target/generated-sources/r/**/R.java  (app package + every AAR package, via --extra-packages)
#      target/resources.ap_                   (binary resources + manifest, what Robolectric loads)
#      target/R.txt                           (symbol list)
#  - writes target/test-classes/com/android/tools/test_config.properties for Robolectric
# Skips all of it when nothing it reads changed since the last run (target/android-res.stamp).
set -euo pipefail
shopt -s nullglob
: "${BASEDIR:?}" "${TARGET:?}"
AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
APP_PACKAGE=${APP_PACKAGE:-com.ralvafen.android}
AAR_FILES="$TARGET/aar-files"
AAR_DIR="$TARGET/aar"
GEN="$TARGET/generated-sources/r"
MANIFEST="$BASEDIR/src/main/AndroidManifest.xml"
RES="$BASEDIR/src/main/res"
ASSETS="$BASEDIR/src/main/assets"
CONFIG="$TARGET/test-classes/com/android/tools/test_config.properties"
STAMP="$TARGET/android-res.stamp"

inputs=("$RES"); [ -d "$ASSETS" ] && inputs+=("$ASSETS")
stamp=$( { ls -l "$AAR_FILES"/main "$AAR_FILES"/test; cat "$0" "$MANIFEST";
           find "${inputs[@]}" -type f -exec md5sum {} + | sort; } | md5sum )
if [ -f "$STAMP" ] && [ "$(cat "$STAMP")" = "$stamp" ] && [ -f "$TARGET/resources.ap_" ] && [ -f "$CONFIG" ] \
   && [ -f "$TARGET/classes/.aar-classes" ] && [ -f "$TARGET/test-classes/.aar-classes" ]; then
  echo "android-res.sh: up to date"; exit 0
fi

rm -rf "$AAR_DIR" "$GEN"
mkdir -p "$AAR_DIR/main" "$AAR_DIR/test" "$GEN" "$TARGET/classes" "$TARGET/test-classes" "$(dirname "$CONFIG")"
for scope in main test; do
  for f in "$AAR_FILES/$scope"/*.aar; do
    unzip -qo "$f" -d "$AAR_DIR/$scope/$(basename "$f" .aar)"
  done
done

# aapt v1 fix-ups of AAR resources (aapt2 accepts these, aapt v1 does not); all meaning-preserving:
#  values:  <id name="x"/>                       -> <item type="id" name="x"/>  (lifecycle 2.3, savedstate 1.1)
#  values:  <attr format=".." name="android:x"/> -> <attr name="android:x"/>    (constraintlayout 2.1 styleables)
#  layouts: "@id/x"                              -> "@+id/x"  (forward references to ids declared later
#                                                              in the same file; material 1.4 time picker)
find "$AAR_DIR/main" -path '*/res/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
  -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
  -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g'
find "$AAR_DIR/main" -path '*/res/layout*' -name '*.xml' -print0 | xargs -0 -r sed -i -e 's#"@id/#"@+id/#g'

res_args=(-S "$RES")
pkgs=()
for aar in "$AAR_DIR"/main/*/; do
  aar=${aar%/}
  for jar in "$aar/classes.jar" "$aar"/libs/*.jar; do unzip -qo "$jar" -d "$TARGET/classes"; done
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then res_args+=(-S "$aar/res"); fi
  p=$(tr '\n' ' ' < "$aar/AndroidManifest.xml" | sed -n 's/.*<manifest[^>]*package="\([^"]*\)".*/\1/p')
  [ -n "$p" ] && [ "$p" != "$APP_PACKAGE" ] && pkgs+=("$p")
done
for aar in "$AAR_DIR"/test/*/; do
  for jar in "$aar/classes.jar" "$aar"/libs/*.jar; do unzip -qo "$jar" -d "$TARGET/test-classes"; done
done
rm -f "$TARGET/classes/META-INF/MANIFEST.MF" "$TARGET/test-classes/META-INF/MANIFEST.MF"
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
assets_args=()
[ -d "$ASSETS" ] && assets_args=(-A "$ASSETS")

"$AAPT" package -f -m --auto-add-overlay --no-version-vectors \
  -M "$MANIFEST" -I "$FRAMEWORK_RES" "${res_args[@]}" "${assets_args[@]}" \
  --extra-packages "$extra" -J "$GEN" --output-text-symbols "$TARGET" \
  -F "$TARGET/resources.ap_"

cat > "$CONFIG" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$TARGET/resources.ap_
android_custom_package=$APP_PACKAGE
PROPS
touch "$TARGET/classes/.aar-classes" "$TARGET/test-classes/.aar-classes"
echo "$stamp" > "$STAMP"
echo "android-res.sh: ${#res_args[@]} -S args ($(( ${#res_args[@]} / 2 )) res dirs), ${#pkgs[@]} library packages"
