#!/bin/bash
# Unpacks the AARs that maven-dependency-plugin copied to target/aar: their classes join target/classes,
# their res/ go to aapt, which writes R for the app, for each library package and for com.esgolive, and
# the binary resources that Robolectric reads through com/android/tools/test_config.properties.
set -e
cd "$(dirname "$0")"
t=$PWD/target
mkdir -p $t/classes/com/android/tools $t/r
res=(-S src/main/res)
pkgs=com.esgolive
for a in $t/aar/*.aar; do
    d=${a%.aar}
    rm -rf $d && unzip -qo $a -d $d
    [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -d $t/classes
    [ -d $d/res ] && res+=(-S $d/res)
    pkgs+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages $pkgs -J $t/r -F $t/app.ap_
javac -nowarn -d $t/classes $(find $t/r -name '*.java')
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' $t/app.ap_ $PWD/src/main/AndroidManifest.xml \
    > $t/classes/com/android/tools/test_config.properties
