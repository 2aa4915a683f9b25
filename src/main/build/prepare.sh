#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AAR libraries onto the class paths,
# runs Debian's aapt to make R and the resource apk that Robolectric loads, and compiles
# native-lib with gcc. Arguments: basedir, build dir, framework-res.apk, java.home, stub base URL.
set -euo pipefail
base=$1; target=$2; framework=$3; javahome=$4; stuburl=$5

mkdir -p "$target/classes" "$target/test-classes" "$target/generated-sources/r" "$target/native"
resdirs=(-S "$base/src/main/res")
packages=
for kind in main test; do
    dest="$target/classes"; [ "$kind" = test ] && dest="$target/test-classes"
    for aar in "$target/aars/$kind"/*.aar; do
        [ -e "$aar" ] || continue
        dir="${aar%.aar}"
        rm -rf "$dir"; mkdir -p "$dir"
        python3 -m zipfile -e "$aar" "$dir"
        [ -f "$dir/classes.jar" ] && python3 -m zipfile -e "$dir/classes.jar" "$dest"
        if [ "$kind" = main ]; then
            if [ -d "$dir/res" ]; then
                # aapt 1 knows ids only in the <item type="id"> form.
                find "$dir/res" -path '*/values*/*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
                resdirs+=(-S "$dir/res")
            fi
            pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
            packages="${packages:+$packages:}$pkg"
        fi
    done
done

aapt package -f -m --auto-add-overlay --extra-packages "$packages" \
    -M "$base/src/main/AndroidManifest.xml" "${resdirs[@]}" -A "$base/src/main/assets" \
    -I "$framework" -J "$target/generated-sources/r" -F "$target/app-resources.apk"

gcc -shared -fPIC -O2 -I"$javahome/include" -I"$javahome/include/linux" \
    -DSTUB_BASE_URL="\"$stuburl\"" \
    -o "$target/native/libnative-lib.so" "$base/src/main/cpp/native-lib.c"
