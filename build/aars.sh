#!/usr/bin/env bash
# Unpacks the Support Library AARs that Maven copied into target/aars (their classes into
# target/classes, androidx.test's into target/test-classes), then runs aapt over the app's and the
# AARs' res: R.java for the app and each library package, and the resource apk Robolectric loads.
set -euo pipefail
t=target
mkdir -p $t/aar $t/classes $t/test-classes $t/generated-sources/r
unpack() { # aar, folder its jars go into
    local d=$t/aar/$(basename "$1" .aar)
    rm -rf "$d" && unzip -qo "$1" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        if [ -e "$j" ]; then unzip -qo "$j" -d "$2" -x 'META-INF/*'; fi
    done
}
for a in $t/aars/*.aar; do unpack "$a" $t/classes; done
for a in $t/test-aars/*.aar; do unpack "$a" $t/test-classes; done
res=(-S src/main/res)
pkgs=()
for n in com.android.support.design com.android.support.appcompat-v7 $(ls $t/aars | sed 's/\.aar$//'); do
    d=$t/aar/$n
    if [ -d $d/res ] && [ -n "$(ls -A $d/res)" ] && [[ " ${res[*]} " != *" $d/res "* ]]; then
        res+=(-S $d/res)
    fi
    if [ -s $d/R.txt ]; then
        pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1))
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r \
    --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)" -F $t/resources.ap_
