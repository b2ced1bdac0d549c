#!/usr/bin/env bash
# Runs the app as a user would (README, "Start"): HomeActivity under Robolectric with the stand-ins, tapping the steps
# given. Usage: bash start.sh [--media FILE]... [-Dsetting=value]... [STEP]...
set -euo pipefail
media=() settings=() steps=()
while [ $# -gt 0 ]; do
  case "$1" in
    --media) media+=("$(realpath "$2")"); shift 2 ;;
    -D*) settings+=("$1"); shift ;;
    *) steps+=("$1"); shift ;;
  esac
done
cd "$(dirname "$0")"
IFS='|'
exec mvn -B -ntp test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false \
  "-Dstart.steps=${steps[*]-}" "-Dstart.media=${media[*]-}" ${settings[@]+"${settings[@]}"}
