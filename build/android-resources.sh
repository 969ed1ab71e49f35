#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into target/aars (classes onto the class paths, resources
# beside them) and compiles the app's resources with theirs into R.java files and resources.ap_.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
APP_PACKAGES="soltator.web.app com.soltator.android.views com.android.vivino.restmanager com.soltator.android.marketsection com.soltator.android.wineexplorer com.soltator.android.usercorrections com.soltator.checkout"

unpack() { # $1 folder of AARs, $2 class output
  mkdir -p "$2"
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    dir=$T/aar/$(basename "$aar" .aar)
    [ -d "$dir" ] && continue
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -e "$jar" ]; then unzip -q -o "$jar" -d "$2"; fi
    done
  done
}
unpack $T/aars/main $T/classes
unpack $T/aars/test $T/test-classes

res=(-S src/main/res)
packages=$APP_PACKAGES
for aar in $T/aars/main/*.aar; do
  dir=$T/aar/$(basename "$aar" .aar)
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res+=(-S "$dir/res")
    packages="$packages $(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)"
  fi
done
mkdir -p $T/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" \
  --extra-packages "$(echo $packages | tr ' ' ':')" \
  -J $T/generated-sources/r -F $T/resources.ap_
