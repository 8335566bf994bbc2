#!/usr/bin/env bash
# Compiles the app's manifest and resources with Debian's aapt (against API 29's framework-res)
# into R.java for the app and every library package, and the resource APK Robolectric loads.
# Usage: aapt.sh <manifest> <res dir> <aar-res dir> <R.java out dir> <resources.ap_ out>
set -euo pipefail
manifest=$1; res=$2; aarres=$3; gen=$4; apk=$5
args=(); pkgs=()
for d in "$aarres"/*/; do
  [ -d "$d/res" ] && args+=(-S "$d/res")
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
rm -rf "$gen"; mkdir -p "$gen" "$(dirname "$apk")"
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay --no-crunch -M "$manifest" \
  -I /usr/share/android-framework-res/framework-res.apk -S "$res" "${args[@]}" \
  -J "$gen" --extra-packages "$extra" -F "$apk"
# androidx.core reads ColorStateListItem_android_lStar, an attribute API 29 lacks
for r in $(grep -rl 'ColorStateListItem_lStar' "$gen"); do
  i=$(sed -n 's/.*int ColorStateListItem_lStar *= *\([0-9]*\);.*/\1/p' "$r" | head -1)
  grep -q 'ColorStateListItem_android_lStar' "$r" ||
    sed -i "0,/int ColorStateListItem_lStar/s//int ColorStateListItem_android_lStar = $i;\n    public static final int ColorStateListItem_lStar/" "$r"
done
