#!/bin/bash
# Run by the pom in generate-sources. Unpacks the AARs that Maven copied to target/aar: their
# classes go to target/classes (androidx.test's to target/test-libs, for surefire), and their
# resources are linked with the app's by Debian's aapt into R sources and target/android/res.ap_.
set -euo pipefail
T=$PWD/target
rm -rf "$T/aar-x" && mkdir -p "$T/aar-x" "$T/classes" "$T/test-libs" "$T/generated-sources/r" "$T/android"
res=() pkgs=()
for aar in "$T"/aar/*.aar; do
  d=$T/aar-x/$(basename "$aar" .aar) && mkdir -p "$d" && (cd "$d" && jar xf "$aar")
  case "$d" in */monitor-*|*/espresso-*) out=$T/test-libs ;; *) out=$T/classes ;; esac
  [ -f "$d/classes.jar" ] && (cd "$out" && jar xf "$d/classes.jar")
  [ "$out" = "$T/classes" ] || continue
  pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  if [ -d "$d/res" ]; then
    # aapt v1 rejects <id name="x"/>; the older item form means the same.
    find "$d/res" -name '*.xml' -path '*values*' -exec sed -i 's#<id name="\([^"]*\)"/>#<item type="id" name="\1"/>#g' {} +
    res+=(-S "$d/res")
  fi
done
app_id=$(grep -o 'APPLICATION_ID = "[^"]*"' src/main/java/com/cc/ccdtdiagapp/BuildConfig.java | cut -d'"' -f2)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J "$T/generated-sources/r" -F "$T/android/res.ap_" \
  --rename-manifest-package "$app_id" --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
