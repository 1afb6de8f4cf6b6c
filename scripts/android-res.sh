#!/usr/bin/env bash
# Compiles the app's resources with Debian's aapt (v1) together with the res/ of every AAR
# dependency, and puts the AAR classes where kotlinc, javac and surefire find them.
#   $1 project dir  $2 build dir  $3 main AARs (colon-separated)  $4 test-scope AARs
set -euo pipefail
BASE=$1; TARGET=$2; MAIN_AARS=$3; TEST_AARS=${4:-}
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
OUT=$TARGET/aapt
rm -rf "$OUT" "$TARGET/generated-sources/aapt"
mkdir -p "$OUT/aar" "$OUT/ids/values" "$OUT/gen" "$TARGET/classes" "$TARGET/test-classes" "$TARGET/generated-sources/aapt"

unpack_classes() { # aar dir, class dir
  [ -f "$1/classes.jar" ] && unzip -qo "$1/classes.jar" -d "$2"
  for j in "$1"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$2"; done
  return 0
}

packages=(); resdirs=()
IFS=: read -ra aars <<< "$MAIN_AARS"
for aar in "${aars[@]}"; do
  [ -n "$aar" ] || continue
  name=$(basename "$aar" .aar); dir=$OUT/aar/$name
  unzip -qo "$aar" -d "$dir"
  unpack_classes "$dir" "$TARGET/classes"
  if [ -d "$dir/res" ]; then
    # aapt v1 reads neither <id name=".."/> nor a format on a redeclared android: attribute.
    find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
      -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
    resdirs+=("$(wc -l < "$dir/R.txt" 2>/dev/null || echo 0) $dir/res")
  fi
  # A library gets an R class when its own classes read one; a committed R.java stays the only one.
  pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  if [ -f "$dir/classes.jar" ] && [ "$(unzip -p "$dir/classes.jar" | grep -ac "${pkg//.//}/R\\$" || true)" -gt 0 ] \
     && [ ! -f "$BASE/src/main/java/${pkg//.//}/R.java" ]; then
    packages+=("$pkg")
  fi
done
IFS=: read -ra taars <<< "$TEST_AARS"
for aar in "${taars[@]}"; do
  [ -n "$aar" ] || continue
  dir=$OUT/aar/test-$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$dir"
  unpack_classes "$dir" "$TARGET/test-classes"
done

# aapt v1 needs every @+id/ declared before an @id/ reference to it.
{
  echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
  grep -rhoE '@\+id/[A-Za-z0-9_.]+' "$BASE/src/main/res" "$OUT"/aar/*/res 2>/dev/null | sed 's#@+id/##' | sort -u \
    | sed 's#.*#  <item type="id" name="&"/>#'
  echo '</resources>'
} > "$OUT/ids/values/aapt_ids.xml"

# The first -S wins: the app's res, then the libraries, each before the ones it depends on.
args=(-S "$BASE/src/main/res")
while read -r _ d; do args+=(-S "$d"); done < <(printf '%s\n' "${resdirs[@]}" | sort -rn)
args+=(-S "$OUT/ids")
[ -d "$BASE/src/main/assets" ] && args+=(-A "$BASE/src/main/assets")
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)

aapt package -f -m --auto-add-overlay -M "$BASE/src/main/AndroidManifest.xml" "${args[@]}" \
  -I "$FRAMEWORK" -J "$OUT/gen" --output-text-symbols "$OUT" --extra-packages "$extra" \
  -F "$OUT/resources.ap_"

# The app's R and androidx.recyclerview's R are committed; only the other libraries' R are compiled.
for p in ${extra//:/ }; do
  mkdir -p "$TARGET/generated-sources/aapt/${p//.//}"
  cp "$OUT/gen/${p//.//}/R.java" "$TARGET/generated-sources/aapt/${p//.//}/"
done

mkdir -p "$TARGET/test-classes/com/android/tools"
cat > "$TARGET/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$OUT/resources.ap_
android_custom_package=com.jalvetra.app
PROPS
