#!/bin/sh
# Build step (generate-sources): unpacks the AARs that maven-dependency-plugin copied to
# target/aar, puts their classes into target/classes, and runs Debian's aapt over the app's
# res and every AAR's res. aapt writes R for the app and each library package, and
# target/resources.ap_, the resource package that Robolectric loads.
set -e
cd "$(dirname "$0")"
T=target
mkdir -p $T/classes $T/generated-sources/r $T/aarx
RES="" PKGS=""
for a in $T/aar/*.aar; do
  n=$(basename "$a" .aar); d=$T/aarx/$n
  # an AAR left from an earlier version in the pom is no longer on the class path: skip it
  grep -q "/$n.aar" $T/cp-test.txt || continue
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && unzip -qo "$a" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/classes -x 'META-INF/*'
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $T/classes -x 'META-INF/*'; done
    # some jars store their folders without search rights, which keep a user other than root
    # from adding the next jar's classes to them
    chmod -R u+rwX $T/classes
    # aapt 1 reads ids only in their older form <item type="id" .../>
    [ -d "$d/res" ] && find "$d/res" -name '*.xml' -path '*values*' -exec sed -i 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' {} +
    # and knows no android:lStar (API 31): an own attr android_lStar keeps core's R field
    # ColorStateListItem_android_lStar, which its colour-state-list inflater reads
    [ -d "$d/res" ] && find "$d/res" -name '*.xml' -path '*values*' -exec sed -i 's|<attr name="android:lStar"/>|<attr name="android_lStar" format="float"/>|g' {} +
  fi
  [ -d "$d/res" ] && [ -n "$(ls "$d/res")" ] && RES="$RES -S $d/res"
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && PKGS="$PKGS:$p"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $RES \
  $( [ -d src/main/assets ] && echo -A src/main/assets ) \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
  -F $T/resources.ap_ --extra-packages "${PKGS#:}"
# The compiler's exclude list leaves out androidx/**/R.java (the first commit holds copies of
# some), and so the generated ones too: build the generated ones here
find $T/generated-sources/r/androidx -name R.java > $T/r-androidx.txt
javac -nowarn -encoding UTF-8 -d $T/classes @$T/r-androidx.txt
