#!/bin/sh
# Unpacks each AAR that Maven copied to target/aar, then has aapt write R.java and target/resources.apk.
set -e
mkdir -p target/classes target/generated-sources/r
res="-S src/main/res"
for aar in target/aar/*.aar; do
  dir=${aar%.aar}
  unzip -qo "$aar" -d "$dir"
  unzip -qo "$dir/classes.jar" -d target/classes
  if [ -d "$dir/res" ]; then res="$res -S $dir/res"; fi
done
aapt package -f --auto-add-overlay --extra-packages android.support.v7.appcompat \
  -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  $res -m -J target/generated-sources/r -F target/resources.apk
