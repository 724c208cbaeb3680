# Unpacks the AARs into target/classes and makes R and the resource APK with aapt (called by pom.xml)
set -e
T=target; M=src/main/AndroidManifest.xml
mkdir -p $T/generated-sources/r $T/classes $T/test-classes/com/android/tools
RES=""; PK="com.alibaba.sdk.android.cloudcode:com.privetro.jy_flssdk"
for a in $T/aar/*.aar; do
  d=${a%.aar}; rm -rf $d; mkdir -p $d; unzip -qo $a -d $d
  [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -d $T/classes -x 'META-INF/*'
  [ -d $d/res ] && RES="$RES -S $d/res"
  PK="$PK:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)"
done
aapt package -f -m --auto-add-overlay -M $M -S src/main/res $RES \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
  --extra-packages "$PK" -F $T/resources.apk
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' "$PWD/$T/resources.apk" "$PWD/$M" \
  > $T/test-classes/com/android/tools/test_config.properties
