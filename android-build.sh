#!/usr/bin/env bash
# Called by Maven (generate-sources): unzips the AARs that copy-dependencies put in target/aar,
# puts their classes in target/classes (test-only AARs in target/test-classes), and runs Debian's
# aapt over the app's res and assets and each AAR's res to make R for every package and
# target/resources.ap_; last, the stub server's certificate.
set -e
T=target
rm -rf $T/aars
mkdir -p $T/classes $T/test-classes $T/generated-sources/r
for a in $T/aar/*.aar; do d=$T/aars/$(basename $a .aar); mkdir -p $d; unzip -qo $a -d $d; done
P=com.example.partoos.mymodule
S=
for d in $T/aars/*; do
  case $d in
    */support-compat-*) continue ;;
    */monitor-*|*/espresso-*) out=$T/test-classes ;;
    *) out=$T/classes ;;
  esac
  for j in $d/classes.jar $d/libs/*.jar; do
    if [ -f $j ]; then unzip -qo $j -d $out -x 'META-INF/*'; fi
  done
  if [ $out = $T/test-classes ]; then continue; fi
  if [ -d $d/res ]; then S="$S -S $d/res"; fi
  P=$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)
done
# multislider 1.2 wants the old support library: only the classes that androidx doesn't have.
unzip -qn $T/aars/support-compat-28.0.0/classes.jar -d $T/classes 'android/*'
aapt package -f -m --auto-add-overlay --custom-package com.example.miniatureiran --extra-packages $P \
  -M src/main/AndroidManifest.xml -S src/main/res $S -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/r -F $T/resources.ap_
# The stub server's self-signed certificate for the hosts in stubs/hosts, and a trust store for it.
if [ ! -f $T/stub-truststore.jks ]; then
  keytool -genkeypair -keystore $T/stub-keystore.jks -storepass changeit -keypass changeit -alias stub \
    -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stub \
    -ext SAN=$(awk '!/^#/ {for (i = 2; i <= NF; i++) printf "%sdns:%s", (n++ ? "," : ""), $i}' stubs/hosts)
  keytool -exportcert -keystore $T/stub-keystore.jks -storepass changeit -alias stub -file $T/stub.cer
  keytool -importcert -noprompt -keystore $T/stub-truststore.jks -storepass changeit -alias stub -file $T/stub.cer
fi
