#!/bin/bash
# Starts the app under Robolectric and runs the steps from the file given, or from standard input.
# Steps, one a line (see the README): open, click, long, type, done, wheel, scan, pick, swipe, draw, wait, home, return, back
set -euo pipefail
cd "$(dirname "$0")"
steps=$(mktemp)
if [ $# -gt 0 ]; then cp "$1" "$steps"; elif [ ! -t 0 ]; then cat > "$steps"; fi
mvn -B -q test -Dtest=AppRunner -Dsurefire.failIfNoSpecifiedTests=false -Dsteps="$steps" \
    -Dsurefire.useFile=false 2>&1 | grep -v '^\[\|^WARN: Android SDK\|^\s*at \|^\s*\.\.\. [0-9]* more' || true
rm -f "$steps"
