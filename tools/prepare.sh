#!/usr/bin/env bash
# Build step run by Maven in generate-sources (see pom.xml):
#  1. explodes the AAR dependencies that copy-dependencies put in target/aars/{main,test}
#     and unpacks their classes into target/classes (test-only ones into target/test-classes);
#  2. runs Debian's aapt over src/main/res and every AAR's res, making R for each package and
#     target/resources.ap_ (the resource package Robolectric loads), and compiles R once;
#  3. copies src/main/java, less the files named in build-excludes.txt, to target/src-main,
#     the folder the compilers read.
# Its second argument is the build folder (Maven's project.build.directory, default target), its
# third the list of files left out (default build-excludes.txt).
set -euo pipefail
framework="$1"
cd "$(dirname "$0")/.."
t="${2:-target}"
excludes="${3:-build-excludes.txt}"
rm -rf "$t/aar" "$t/src-main" "$t/generated-sources/aapt" "$t/r-classes"
mkdir -p "$t/aar" "$t/classes" "$t/test-classes" "$t/generated-sources/aapt" "$t/r-classes"

res_args=()
packages=(com.zendador.base)
explode() { # $1 aar, $2 classes dir, $3 yes when its res go into aapt
  local name dir
  name=$(basename "$1" .aar)
  dir="$t/aar/$name"
  mkdir -p "$dir"
  unzip -q -o "$1" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$2"
  for jar in "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$2" -x 'META-INF/*'
  done
  if [ "$3" = yes ]; then
    local pkg
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && packages+=("$pkg")
    if [ -d "$dir/res" ]; then
      # aapt v1 reads neither <id name=".."/> nor format= on android: attributes
      find "$dir/res" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r perl -0pi -e '
        s/<id name="([^"]*)"\s*\/>/<item type="id" name="$1"\/>/g;
        s/(<attr name="android:[^"]*")\s+format="[^"]*"/$1/g;
        s/<attr\s+format="[^"]*"\s+(name="android:[^"]*")/<attr $1/g;'
      res_args+=(-S "$dir/res")
    fi
  fi
}
main_aars=()
for aar in "$t"/aars/main/*.aar; do
  [ -f "$aar" ] || continue
  main_aars+=("$(basename "$aar")")
  explode "$aar" "$t/classes" yes
done
for aar in "$t"/aars/test/*.aar; do
  [ -f "$aar" ] || continue
  case " ${main_aars[*]} " in *" $(basename "$aar") "*) continue ;; esac
  explode "$aar" "$t/test-classes" no
done

extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" \
  -S src/main/res "${res_args[@]}" "${assets[@]}" --extra-packages "$extra" -m \
  -J "$t/generated-sources/aapt" -F "$t/resources.ap_"
find "$t/generated-sources/aapt" -name R.java -print0 | xargs -0 javac -nowarn -d "$t/classes"

mkdir -p "$t/src-main"
(cd src/main/java && find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's|^\./||' | sort) > "$t/all-sources.txt"
grep -v '^\s*\(#\|$\)' "$excludes" | sort > "$t/excluded.txt" || true
comm -23 "$t/all-sources.txt" "$t/excluded.txt" | while read -r f; do
  mkdir -p "$t/src-main/$(dirname "$f")"
  cp "src/main/java/$f" "$t/src-main/$f"
done
