#!/usr/bin/env bash
# Unzips each AAR's classes into target/classes, gathers its res/ and package, runs aapt to make R
# (and R2 for the ButterKnife library packages), and writes Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$(realpath -m "${1:-target}")
mkdir -p $T/classes $T/aar-res $T/generated-sources/r $T/test-classes/com/android/tools
FW=/usr/share/android-framework-res/framework-res.apk

pkgs=""
res_args=()
for aar in $T/aars/*.aar; do
  [ -e "$aar" ] || continue
  name=$(basename "$aar" .aar)
  dir=$T/aar-res/$name
  if [ ! -e "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" 'classes.jar' 'libs/*.jar' 'res/*' AndroidManifest.xml -d "$dir" 2>/dev/null || true
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -e "$jar" ] && unzip -q -o "$jar" -x "META-INF/*" -d $T/classes 2>/dev/null || true
    done
    touch "$dir/.done"
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && pkgs="$pkgs:$pkg"
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
done

# R packages the code imports (com.norletia.answer.R and ly.count.android.sdk.R stand in the sources)
own="net.quatenex.netstudy.phone:net.quatenex.netstudy.pad:net.quatenex.netstudy.base:net.quatenex.netstudy.common"
own="$own:net.quatenex.netstudy.media:net.quatenex.netstudy_android_lib:com.selmelia.jyt.sdk:com.selmelia.jyt.tool"
own="$own:com.selmelia.jyt.demo:pelbezo.imeeting:com.ixnevel.h5:com.example.ui"

rm -rf $T/generated-sources/r/*
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I $FW -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages "${own}${pkgs}"

# the permission names stand in the sources' own Manifest classes
find $T/generated-sources/r -name Manifest.java -delete

# R2: ButterKnife's constants for the library packages
for p in com.selmelia.jyt.sdk net.quatenex.netstudy.base net.quatenex.netstudy.pad net.quatenex.netstudy.phone; do
  d=$T/generated-sources/r/${p//.//}
  sed 's/public final class R {/public final class R2 {/' "$d/R.java" > "$d/R2.java"
done

cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.net.quatenex.netstudy.netstudy_v5_mobile_app
PROPS
