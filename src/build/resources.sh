#!/usr/bin/env bash
# Unpacks the AARs that Maven copied (their classes into target/aar-classes, copied afresh onto
# target/classes at each build so that no class of a source left out stays; their res/ for aapt),
# then links src/main/res with them through aapt: R classes into target/generated-sources/r and
# the resource apk that Robolectric reads (target/resources.ap_).
set -euo pipefail
target=$1
root=$(cd "$(dirname "$0")/../.." && pwd)
aars=$target/aars
res=$target/aar-res
classes=$target/aar-classes
mkdir -p "$classes/META-INF" "$res"
stamp=$target/aars.unpacked2
if [ ! -f "$stamp" ] || [ -n "$(find "$aars" -newer "$stamp" -name '*.aar' | head -1)" ]; then
  rm -rf "$res" "$classes"; mkdir -p "$res" "$classes/META-INF"
  for aar in "$aars"/*.aar "$target/plugins/res-only-core.aar"; do
    name=$(basename "$aar" .aar)
    tmp=$res/$name
    mkdir -p "$tmp"
    unzip -q -o "$aar" 'classes.jar' 'libs/*.jar' 'res/*' AndroidManifest.xml -d "$tmp" 2>/dev/null || true
    case "$name" in
      res-only-core) rm -f "$tmp/classes.jar" ;;   # only its res
      core-1.12.0) rm -rf "$tmp/res" ;;            # its res needs android:lStar (API 31)
      refresh-*)                                   # built against android.support: jetified
        java -cp "$(ls "$target"/jarjar/*.jar | paste -sd:)" org.pantsbuild.jarjar.Main process \
          "$root/src/build/jetify-rules.txt" "$tmp/classes.jar" "$tmp/jetified.jar"
        mv "$tmp/jetified.jar" "$tmp/classes.jar" ;;
    esac
    for jar in "$tmp/classes.jar" "$tmp"/libs/*.jar; do
      [ -f "$jar" ] || continue
      unzip -qq -o "$jar" -x "META-INF/*" -d "$classes" 2>/dev/null || [ $? -eq 11 ]
      # the Kotlin module files, so that kotlinc sees the libraries' top-level functions
      # (each under its AAR's name, since several AARs ship one of the same name)
      for m in $(unzip -Z1 "$jar" 'META-INF/*.kotlin_module' 2>/dev/null); do
        unzip -p "$jar" "$m" > "$classes/META-INF/$name-$(basename "$m")"
      done
    done
    rm -rf "$tmp/classes.jar" "$tmp/libs"
    # Debian's aapt is older than these AARs: it takes <item type="id"> for <id>, and no format on android: attrs
    [ -d "$tmp/res" ] && find "$tmp/res" -path '*/values*/*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' {} +
    # ... and it wants each id made (@+id) where a layout names it before the id's own layout
    [ -d "$tmp/res" ] && find "$tmp/res" -path '*/layout*/*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
  done
  touch "$stamp"
fi
rm -rf "$target/classes"; cp -a "$classes" "$target/classes"

# R packages: the app's, every AAR's, and every package whose R the sources name
pkgs=$( { for m in "$res"/*/AndroidManifest.xml; do
            sed -n 's/.*package="\([^"]*\)".*/\1/p' "$m" | head -1; done
          grep -rhoE '^import [a-zA-Z0-9_.]+\.R(\.[a-z]+)?$' "$root/src/main/java" "$root/stubs" 2>/dev/null \
            | sed -E 's/^import //; s/\.R(\.[a-z]+)?$//'
          grep -rhoE '\b[a-z][a-z0-9_]*(\.[a-z0-9_]+)+\.R\.[a-z]+\.' "$root/src/main/java" "$root/stubs" \
            | sed -E 's/\.R\.[a-z]+\.$//' | grep -v '^android$'
          # files that name R.x.y of their own package, without an import
          grep -rlE '(^|[^.A-Za-z0-9_])R\.[a-z]+\.' "$root/src/main/java" "$root/stubs" \
            | xargs grep -LE '^import [a-zA-Z0-9_.]+\.R$' | xargs sed -n -E 's/^package ([a-zA-Z0-9_.]+).*/\1/p'
          find "$root/src/main/java" -name R.java | sed "s#^$root/src/main/java/##; s#/R.java\$##; s#/#.#g"
        } | grep -v '^com.next.space.cflow$' | sort -u | paste -sd: )

sflags=(-S "$root/src/main/res")
for d in "$res"/*/res; do [ -d "$d" ] && sflags+=(-S "$d"); done
gen=$target/generated-sources/r
# aapt takes a while: run it only when the resources, the manifest or the packages changed
key=$( { echo "$pkgs"; ls "$res"; find "$root/src/main/res" "$root/src/main/assets" "$root/src/main/AndroidManifest.xml" -type f -printf '%p %T@ %s\n' | sort; } | sha1sum)
[ -f "$target/aapt.key" ] && [ "$(cat "$target/aapt.key")" = "$key" ] && [ -f "$target/resources.ap_" ] && exit 0
rm -rf "$gen" "$target/aapt.key"; mkdir -p "$gen"
aapt package -f -m --auto-add-overlay --non-constant-id \
  -I /usr/share/android-framework-res/framework-res.apk \
  -M "$root/src/main/AndroidManifest.xml" "${sflags[@]}" -A "$root/src/main/assets" \
  -J "$gen" -F "$target/resources.ap_" --extra-packages "$pkgs"
echo "$key" > "$target/aapt.key"
