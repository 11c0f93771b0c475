#!/bin/sh
# Links the manifest and src/main/res into target/app.apk, each resource at the id R.java gives it.
# $1: the android-all jar to link against; $2: androidx.test:monitor's AAR, whose classes.jar the tests need.
set -e
mkdir -p target/monitor
awk -F'[ =;]+' '/final class/{t=$6} /static int/{print "com.talmelor:" t "/" $5 " = " $6}' \
  src/main/java/com/talmelor/R.java > target/ids.txt
aapt2 compile --dir src/main/res -o target/res.zip
aapt2 link -I "$1" --manifest src/main/AndroidManifest.xml --stable-ids target/ids.txt -o target/app.apk target/res.zip
cd target/monitor && jar xf "$2" classes.jar
