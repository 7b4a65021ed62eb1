#!/usr/bin/env bash
# Build step called by pom.xml: puts the unpacked AARs' classes into target/classes and compiles the
# app's and the AARs' resources with Debian's aapt, generating R for the app and every library package.
# Arguments: project dir, unpacked AAR dir, classes dir, R source dir, output dir, framework-res.apk.
set -euo pipefail
base=$1 aars=$2 classes=$3 rdir=$4 out=$5 framework=$6
mkdir -p "$classes" "$rdir" "$out"
res_args=() packages=()
for d in "$aars"/*/; do
  d=${d%/}
  if [ ! -e "$d/.classes-copied" ]; then
    for jar in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -x 'META-INF/*' -d "$classes"
    done
    touch "$d/.classes-copied"
  fi
  [ -d "$d/res" ] && res_args+=(-S "$d/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
  [ -n "$pkg" ] && packages+=("$pkg")
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
  -S "$base/src/main/res" "${res_args[@]}" -A "$base/src/main/assets" \
  -J "$rdir" -F "$out/resources.ap_" --extra-packages "$extra"
