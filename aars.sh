#!/bin/sh
# Build step, run by the pom: unpacks each AAR in $1 and puts its classes in $2; aapt then makes R
# in $3 and the resource package $4 from src/main/res and each AAR's res/, against framework $5.
set -e
aars=$1 classes=$2 r=$3 apk=$4 framework=$5
res="-S src/main/res" packages=""
for aar in "$aars"/*.aar; do
    dir="${aar%.aar}"
    mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    unzip -qo "$dir/classes.jar" -d "$classes"
    # An AAR with resources gets an R of its own package too
    if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then
        res="$res -S $dir/res"
        packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")"
    fi
done
mkdir -p "$r"
aapt package -f -m --auto-add-overlay --extra-packages "${packages#:}" -M src/main/AndroidManifest.xml \
    $res -I "$framework" -J "$r" -F "$apk"
