#!/usr/bin/env bash
# Android resources without Gradle/SDK, called by Maven (exec-maven-plugin, phase generate-sources).
#   1. unpack every AAR (Maven resolved them as <type>aar</type>) into target/aar/<name>/
#   2. put each AAR's classes.jar (+ libs/*.jar) contents into target/classes
#      (test-scope AARs, e.g. androidx.test:monitor, into target/test-classes)
#   3. make the AAR resources digestible for aapt v1 (they were written for aapt2)
#   4. aapt package: app R.java + binary resource APK for Robolectric
#   5. an R class for each library package, inheriting the app's R fields
#   The app's res is joined by the res of the wizard replacement in stubs/appintro.
# Usage: android-res.sh BASEDIR BUILDDIR APP_PACKAGE COMPILE_AARS_FILE TEST_AARS_FILE
set -euo pipefail
BASEDIR=$1 BUILD=$2 APP_PKG=$3 COMPILE_LIST=$4 TEST_LIST=$5
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}
command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing: apt-get install android-framework-res" >&2; exit 1; }

AAR_DIR=$BUILD/aar
GEN=$BUILD/generated-sources/r
rm -rf "$AAR_DIR" "$GEN"
mkdir -p "$AAR_DIR" "$GEN" "$BUILD/classes" "$BUILD/test-classes"

read_list() { [ -s "$1" ] && tr ':' '\n' < "$1" | grep -v '^$' || true; }
mapfile -t COMPILE_AARS < <(read_list "$COMPILE_LIST")
mapfile -t ALL_AARS < <(read_list "$TEST_LIST")

unpack() { # $1 = aar file, $2 = where it goes, $3 = where its classes go
  mkdir -p "$2"
  unzip -q -o "$1" -d "$2"
  if [ -f "$2/classes.jar" ]; then unzip -q -o "$2/classes.jar" -d "$3"; fi
  if [ -d "$2/libs" ]; then for j in "$2"/libs/*.jar; do unzip -q -o "$j" -d "$3"; done; fi
}

RES_ARGS=() ASSET_ARGS=() PKGS=()
declare -A IS_COMPILE=()
for aar in "${COMPILE_AARS[@]}"; do
  IS_COMPILE[$aar]=1
  d=$AAR_DIR/$(basename "$aar" .aar)
  unpack "$aar" "$d" "$BUILD/classes"
  if [ -d "$d/res" ]; then
    # aapt2-only syntax -> aapt v1 syntax
    find "$d/res" -path '*/values*/*.xml' -print0 | xargs -0 -r sed -i -E \
      -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]+)"[[:space:]]*/>#<attr name="\1"/>#g' \
      -e 's#<attr name="(android:[^"]+)" format="[^"]*"[[:space:]]*/>#<attr name="\1"/>#g'
    # aapt v1 rejects forward references to ids (@id/x before @+id/x is seen)
    find "$d/res" -name '*.xml' ! -path '*/values*/*' -print0 | xargs -0 -r sed -i 's#"@id/#"@+id/#g'
    RES_ARGS+=(-S "$d/res")
  fi
  if [ -d "$d/assets" ]; then ASSET_ARGS+=(-A "$d/assets"); fi
  # a library needs an R class if its R.txt lists symbols (its own or its dependencies')
  if [ -s "$d/R.txt" ]; then
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
for aar in "${ALL_AARS[@]}"; do
  [ -n "${IS_COMPILE[$aar]:-}" ] || unpack "$aar" "$AAR_DIR/$(basename "$aar" .aar)" "$BUILD/test-classes"
done

APP_ARGS=(-S "$BASEDIR/src/main/res" -S "$BASEDIR/stubs/appintro/res")
PKGS+=(com.github.appintro) # the wizard replacement in stubs/ reads its own R
[ -d "$BASEDIR/src/main/assets" ] && APP_ARGS+=(-A "$BASEDIR/src/main/assets")
set -x
"$AAPT" package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASEDIR/src/main/AndroidManifest.xml" \
  "${APP_ARGS[@]}" "${RES_ARGS[@]}" "${ASSET_ARGS[@]}" \
  -I "$FRAMEWORK_RES" \
  -J "$GEN" -F "$BUILD/resources.ap_"
{ set +x; } 2>/dev/null

# App R: make the nested classes non-final so library R classes can inherit their fields
APP_R=$GEN/${APP_PKG//.//}/R.java
sed -i 's/public static final class /public static class /' "$APP_R"
TYPES=$(sed -n 's/^ *public static class \([a-z_]*\) {.*/\1/p' "$APP_R")
for p in "${PKGS[@]}"; do
  [ "$p" = "$APP_PKG" ] && continue
  f=$GEN/${p//.//}/R.java
  mkdir -p "$(dirname "$f")"
  {
    echo "package $p;"
    echo "/** Generated: resolves every field through $APP_PKG.R (same ids as resources.ap_). */"
    echo "public final class R {"
    for t in $TYPES; do echo "  public static final class $t extends $APP_PKG.R.$t {}"; done
    echo "}"
  } > "$f"
done
echo "android-res.sh: ${#COMPILE_AARS[@]} AARs, $(( ${#RES_ARGS[@]} / 2 )) with res/, R classes for: ${PKGS[*]}"
