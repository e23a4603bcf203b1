#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied to target/aar/<scope>:
# their classes go to target/classes (main) or target/test-classes (test),
# and for main Debian's aapt links the app's res/ with every AAR's res/ into
# target/resources.ap_ and writes R.java for the app and each library package.
set -euo pipefail
scope=$1
T=target
classes=$T/classes; [ "$scope" = test ] && classes=$T/test-classes
work=$T/aar-unpacked/$scope
stamp=$T/aar-unpacked/$scope.done
# Skip when nothing changed since the last run (target/ is kept between builds)
if [ -f "$stamp" ] && [ -f "$classes/.aars" ] && [ -z "$(find pom.xml src/main/AndroidManifest.xml src/main/res src/main/assets -newer "$stamp" 2>/dev/null | head -1)" ]; then
  exit 0
fi
rm -rf "$work"; mkdir -p "$work" "$classes"
resargs=(); pkgs=()
for aar in "$T"/aar/"$scope"/*.aar; do
  [ -e "$aar" ] || continue
  d=$work/$(basename "$aar" .aar)
  mkdir -p "$d"; unzip -qo "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$classes" -x 'META-INF/*' 2>&1 | grep -v "^caution" || true
  for j in "$d"/libs/*.jar; do [ -e "$j" ] && unzip -qo "$j" -d "$classes" -x 'META-INF/*' 2>&1 | grep -v "^caution" || true; done
  if [ "$scope" = main ] && [ -d "$d/res" ]; then
    # aapt v1 can't read qualifiers from API 30 up, bare <id> items or format on android: attrs
    find "$d/res" -maxdepth 1 -type d -regextype posix-extended -regex '.*-v(3[0-9]|[4-9][0-9]).*' -exec rm -rf {} +
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' {} +
    find "$d/res" -path '*/layout*/*.xml' -exec sed -i 's#="@id/#="@+id/#g' {} +
    resargs+=(-S "$d/res")
    if [ -s "$d/R.txt" ]; then
      pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
  fi
done
touch "$classes/.aars"
[ "$scope" = main ] || { touch "$stamp"; exit 0; }
gen=$T/generated-sources/r
rm -rf "$gen"; mkdir -p "$gen"
extra=$(IFS=:; echo "${pkgs[*]}")
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${resargs[@]}" \
  "${assets[@]}" -I /usr/share/android-framework-res/framework-res.apk -J "$gen" \
  --extra-packages "$extra" -F "$T/resources.ap_"
touch "$stamp"
