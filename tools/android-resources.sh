#!/bin/bash
# Called by Maven at generate-sources (pom.xml): unpacks the AARs that maven-dependency-plugin copied to
# target/aars, puts their classes on the class paths, and compiles the app's resources with the
# libraries' through Debian's aapt into target/resources.ap_, which Robolectric loads.
set -euo pipefail
T=$(realpath -m "${1:-target}")
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/aar $T/generated-sources/aapt $T/assets
mkdir -p $T/aar $T/generated-sources/aapt $T/assets $T/classes $T/test-classes/com/android/tools

explode() { # explode AAR CLASSDIR
  local name; name=$(basename "$1" .aar)
  mkdir -p "$T/aar/$name"
  (cd "$T/aar/$name" && jar xf "$1")
  for j in "$T/aar/$name/classes.jar" "$T"/aar/"$name"/libs/*.jar; do
    [ -f "$j" ] && (cd "$2" && jar xf "$j" && rm -rf META-INF)
  done
  return 0
}

res=(); packages=()
for a in $T/aars/main/*.aar; do
  explode "$a" $T/classes
  d=$T/aar/$(basename "$a" .aar)
  if [ -d "$d/res" ]; then
    # aapt1 reads API 29 resources: drop the folders for newer APIs, and spell <id> as an item.
    find "$d/res" -maxdepth 1 -type d \( -name '*-v3?' -o -name '*-v4?' \) -exec rm -rf {} +
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"[^/>]*/>#<item type="id" name="\1"/>#g' {} +
    res+=(-S "$d/res")
  fi
  [ -d "$d/assets" ] && cp -r "$d/assets/." $T/assets/
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
for a in $T/aars/test/*.aar; do
  [ -f "$T/aars/main/$(basename "$a")" ] || explode "$a" $T/test-classes
done
cp -r src/main/assets/. $T/assets/

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A $T/assets -I $FRAMEWORK -F $T/resources.ap_ -J $T/generated-sources/aapt \
  --extra-packages "$(IFS=:; echo "${packages[*]}")"

# The R classes written by hand in src/main/java are those packages' R: drop aapt's for them.
for r in $(cd src/main/java && find . -name R.java); do rm -f "$T/generated-sources/aapt/$r"; done

cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.elnerix.dcmobile
EOF
