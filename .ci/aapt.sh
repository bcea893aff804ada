#!/usr/bin/env bash
# Generates R from src/main/res with aapt, unpacks the androidx.test monitor classes,
# and tells Robolectric where the compiled resources and the manifest are.
set -euo pipefail
cd "$(dirname "$0")/.."
base=$(pwd)
mkdir -p target/generated-sources/r target/test-classes/com/android/tools
aapt package -f -m -J target/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res \
  -I /usr/share/android-framework-res/framework-res.apk -F target/resources.ap_
if [ -f target/aar/monitor.aar ] && [ ! -f target/aar/classes.jar ]; then
  (cd target/aar && jar xf monitor.aar classes.jar)
fi
cat > target/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$base/target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
PROPS
