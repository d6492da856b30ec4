#!/usr/bin/env bash
# Unpacks the AAR (and apklib) dependencies that Maven cannot put on a class path, merges their
# classes into target/classes (test-only ones into target/test-classes) and links the resources of
# the app and of every library with Debian's aapt into one table: R for each package, resources.ap_.
# Arguments: compile AAR paths, test AAR paths (both ':'-separated), framework-res.apk, extra R packages.
set -euo pipefail
compile_aars=$1 test_aars=$2 framework=$3 r_packages=$4
target=target
mkdir -p "$target/aars" "$target/classes" "$target/test-classes" "$target/generated-sources/r" "$target/apklib-sources"

unpack() { # $1 archive -> prints its folder
  local rel dir
  rel=${1#*/repository/}; dir="$target/aars/$(dirname "$rel" | tr '/' '_')"
  if [ ! -f "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"; unzip -q -o "$1" -d "$dir"; touch "$dir/.done"
  fi
  echo "$dir"
}
merge_classes() { # $1 folder, $2 destination
  local jar
  for jar in "$1/classes.jar" "$1"/libs/*.jar; do
    # exit code 11: the jar holds nothing but META-INF
    [ -f "$jar" ] && { unzip -qq -o "$jar" -x 'META-INF/*' -d "$2" 2>/dev/null || [ $? -eq 11 ]; }
  done
  return 0
}

res_args=() packages=$r_packages
IFS=':' read -r -a compile_list <<< "$compile_aars"
for aar in "${compile_list[@]}"; do
  [ -n "$aar" ] || continue
  dir=$(unpack "$aar")
  if [[ $aar == *.apklib ]]; then
    cp -r "$dir/src/." "$target/apklib-sources/"
  else
    merge_classes "$dir" "$target/classes"
  fi
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ] || [[ $aar == *.apklib ]]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    [ -n "$pkg" ] && packages="$packages:$pkg"
  fi
done
IFS=':' read -r -a test_list <<< "$test_aars"
for aar in "${test_list[@]}"; do
  [ -n "$aar" ] || continue
  case ":$compile_aars:" in *":$aar:"*) continue ;; esac
  merge_classes "$(unpack "$aar")" "$target/test-classes"
done

assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" "${assets[@]}" \
  -I "$framework" --extra-packages "$packages" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"
