#!/usr/bin/env bash
# Builds the app and runs its tests under Robolectric; arguments go on to Maven
# (e.g. -Dtest=AppStartTest runs only the start). Installs what the build needs where it is
# missing: aapt, android-framework-res and unzip (aar-prep.sh), a JDK and Maven.
set -euo pipefail
cd "$(dirname "$0")/.."

missing=()
command -v aapt >/dev/null || missing+=(aapt)
[ -f /usr/share/android-framework-res/framework-res.apk ] || missing+=(android-framework-res)
command -v unzip >/dev/null || missing+=(unzip)
command -v javac >/dev/null || missing+=(default-jdk-headless)
command -v mvn >/dev/null || missing+=(maven)
if [ ${#missing[@]} -gt 0 ]; then
    sudo=""
    [ "$(id -u)" -eq 0 ] || sudo=sudo
    $sudo apt-get update -q
    $sudo env DEBIAN_FRONTEND=noninteractive apt-get install -y -q "${missing[@]}"
fi

mvn -B test "$@"
