#!/usr/bin/env bash
# Starts the program as a user would under Robolectric, its host here: the backend replacement from stubs/server on a
# loopback port, then the launcher activity that the manifest declares, whose screen is written to a PNG.
# usage: tools/start.sh [out.png]   (default target/start.png)
set -euo pipefail
cd "$(dirname "$0")/.."
bash tools/setup.sh
shot=$(realpath -m "${1:-target/start.png}")
mvn -B -q test -Dtest='StartActivityTest#launcherShowsSplashThenLoginWithoutStoredUser' -Dsurefire.failIfNoSpecifiedTests=false -Dstart.shot="$shot"
echo "launcher screen written to $shot"
