#!/usr/bin/env bash
# Runs in Maven's initialize phase (exec-maven-plugin), after dependency:copy-dependencies put
# every AAR (compile and test scope, transitive) into target/aars.
#  1. explodes each AAR, copies classes.jar (+ libs/*.jar) content into target/classes
#     so that the compile and test class paths see it;
#  2. runs aapt once over app res + all library res -> R.java for the app package and, via
#     --extra-packages, for every library package (same ids), plus a binary resources apk;
#  3. writes com/android/tools/test_config.properties for Robolectric (binary resources).
# usage: android-prep.sh <basedir> <build dir> <app package> [<stub library packages, colon-separated>]
set -euo pipefail
BASE=$1; T=$2; PKG=$3; STUB_PKGS=${4:-}
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null && [ -f "$FRAMEWORK" ] || { echo "aapt/framework-res.apk missing: run tools/setup.sh" >&2; exit 1; }

unzip_to() { # <zip> <dir>
  mkdir -p "$2"
  # unzip exits 1 on mere warnings (bugly's crashreport has an empty classes.jar)
  if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2" || [ $? -eq 1 ]; else (cd "$2" && jar xf "$1"); fi
}

EXPLODED=$T/aar-exploded; GEN=$T/generated-sources/r; ROBO=$T/robolectric
rm -rf "$EXPLODED" "$GEN" "$ROBO"; mkdir -p "$EXPLODED" "$GEN" "$ROBO" "$T/classes"

res_args=(); pkgs=()
for aar in "$T"/aars/*.aar; do
  [ -f "$aar" ] || continue
  d=$EXPLODED/$(basename "$aar" .aar)
  unzip_to "$aar" "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip_to "$j" "$T/classes"
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res_args+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
rm -rf "$T/classes/META-INF/MANIFEST.MF"

extra=$(printf '%s\n' "${pkgs[@]}" ${STUB_PKGS//:/ } | grep -vx "$PKG" | sort -u | paste -sd: -)
assets=(); [ -d "$BASE/src/main/assets" ] && assets=(-A "$BASE/src/main/assets")

aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -I "$FRAMEWORK" \
  -S "$BASE/src/main/res" "${res_args[@]}" \
  ${extra:+--extra-packages "$extra"} \
  "${assets[@]}" \
  -J "$GEN" \
  -F "$ROBO/resources.ap_"

mkdir -p "$T/test-classes/com/android/tools"
# only android_resource_apk is strictly needed (the apk carries the binary manifest)
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$ROBO/resources.ap_
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_custom_package=$PKG
PROPS
echo "android-prep: $(ls "$T"/aars/*.aar | wc -l) AARs, R for $PKG + ${extra//:/ }"
