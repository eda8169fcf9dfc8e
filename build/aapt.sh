#!/bin/bash
# Runs in generate-sources, after maven-dependency-plugin copied every AAR to target/aar-files
# (androidx.test ones to target/aar-test-files):
# 1) AAR classes.jar (+ libs/*.jar) -> target/classes (main) / target/test-classes (test-only AARs)
# 2) aapt1 links app res + all AAR res against API-29 framework-res -> R.java + resources.ap_
#    (R for the app package and, through --extra-packages, com.galdador.moex.examinee(.core))
# 3) writes Robolectric's com/android/tools/test_config.properties (binary resources mode)
set -euo pipefail
B=$(cd "$(dirname "$0")/.." && pwd); T=$B/target
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
rm -rf $T/aar $T/aar-test
for f in $T/aar-files/*.aar; do d=$T/aar/$(basename $f .aar); mkdir -p $d; unzip -q -o $f -d $d; done
for f in $T/aar-test-files/*.aar; do d=$T/aar-test/$(basename $f .aar); mkdir -p $d; unzip -q -o $f -d $d; done
for j in $T/aar/*/classes.jar $T/aar/*/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -x 'META-INF/*' -d $T/classes; done
for j in $T/aar-test/*/classes.jar; do [ -f "$j" ] && unzip -q -o "$j" -x 'META-INF/*' -d $T/test-classes; done
S=""; P="com.galdador.moex.examinee:com.galdador.moex.examinee.core"
for d in $T/aar/*/; do
  pkg=$(grep -o 'package="[^"]*"' $d/AndroidManifest.xml | head -1 | cut -d'"' -f2 || true)
  [ -n "$pkg" ] && P="$P:$pkg"
  if [ -d $d/res ]; then
    # aapt1 rejects some AAR resources as shipped: rewrite them in place so they link
    find $d/res -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
    find $d/res -path '*/layout*' -name '*.xml' -exec sed -i -E 's#"@id/#"@+id/#g' {} +
    S="$S -S $d/res"
  fi
done
aapt package -f -m --auto-add-overlay \
  -M $B/src/main/AndroidManifest.xml -S $B/src/main/res $S \
  --extra-packages $P \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/r -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_merged_resources=$B/src/main/res
android_resource_apk=$T/resources.ap_
android_custom_package=com.galdador.moex.examinee.p
P
