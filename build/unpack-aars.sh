#!/usr/bin/env bash
# Unpacks each AAR of $1 (copied there by maven-dependency-plugin): its classes into $2,
# its res, manifest and R.txt into $3/<aar name>/, rewritten for Debian's aapt (API 29).
set -euo pipefail
aars=$1; classes=$2; res=$3
mkdir -p "$classes" "$res"
for aar in "$aars"/*.aar; do
  name=$(basename "$aar" .aar)
  out=$res/$name
  [ -f "$out/.done" ] && continue
  rm -rf "$out"; mkdir -p "$out/x"
  unzip -q -o "$aar" -d "$out/x"
  [ -f "$out/x/classes.jar" ] && unzip -q -o "$out/x/classes.jar" -d "$classes" -x 'module-info.class' || true
  for j in "$out"/x/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$classes" -x 'module-info.class' || true; done
  cp "$out/x/AndroidManifest.xml" "$out/"
  [ -f "$out/x/R.txt" ] && cp "$out/x/R.txt" "$out/"
  if [ -d "$out/x/res" ]; then
    mv "$out/x/res" "$out/res"
    # API 30+ qualified folders name framework resources that API 29 lacks
    find "$out/res" -maxdepth 1 -type d -regex '.*-v\(3[0-9]\|[4-9][0-9]\).*' -exec rm -rf {} +
    find "$out/res" -name '*.xml' -path '*/values*' -exec sed -i -E \
      -e 's#<id name="([^"]*)"( ?/>|></id>)#<item name="\1" type="id"/>#g' \
      -e 's#<attr name="android:lStar" ?/>##g' \
      -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
    # aapt 1 takes no forward reference to an id
    find "$out/res" -name '*.xml' -path '*/layout*' -exec sed -i 's#"@id/#"@+id/#g' {} +
  fi
  rm -rf "$out/x"
  touch "$out/.done"
done
