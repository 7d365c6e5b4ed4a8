#!/bin/sh
# Builds the theme packages that LeThemeManager reads (assets/theme/<name>.thm) from the sources here.
cd "$(dirname "$0")"
for t in */; do
    t=${t%/}
    aapt package -f -M $t/AndroidManifest.xml -S $t/res -I /usr/share/android-framework-res/framework-res.apk -F ../assets/theme/$t.thm
done
