#!/usr/bin/env bash
# Called by Maven (generate-sources): does what Android's Gradle plugin would do for this app.
# Puts the classes of every AAR on the class path, compiles the resources with Debian's aapt
# (R.java and the resource apk) and tells Robolectric where the manifest and resources are.
# Usage: bash android-prepare.sh <framework-res.apk>
set -euo pipefail
cd "$(dirname "$0")"
t=target
rm -rf $t/aar $t/generated-sources/r && mkdir -p $t/aar $t/classes $t/test-classes/com/android/tools $t/generated-sources/r

# Each AAR's classes.jar and libs/*.jar go into the main (or, for test AARs, the test) classes.
unpack() { # unpack <aar> <classes folder>
  local d=$t/aar/$(basename "$1" .aar)
  unzip -q -o "$1" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -q -o "$j" -d "$2"
  done
  return 0
}
for a in $t/aars/main/*.aar node_modules/react-native-reanimated/android/react-native-reanimated-71-hermes.aar; do
  unpack "$a" $t/classes
done
for a in $t/aars/test/*.aar; do unpack "$a" $t/test-classes; done

# ConstraintLayout reads its own R.styleable, so its res/ is compiled with the app's. This aapt
# refuses a format on its redefined android: attributes.
cl=$t/aar/constraintlayout-2.1.4/res
sed -i -E 's/<attr format="[^"]*" name="android:/<attr name="android:/' $cl/values/values.xml
aapt package -f -m --auto-add-overlay --extra-packages androidx.constraintlayout.widget \
  -M src/main/AndroidManifest.xml -S src/main/res -S $cl -I "$1" \
  -J $t/generated-sources/r -F $t/resources.ap_

cat > $t/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.evlalin
EOF
