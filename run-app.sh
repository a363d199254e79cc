#!/usr/bin/env bash
# Starts the app: the racing API stand-in on 127.0.0.1:$PORT (default 8765), then the app's
# launcher (Robolectric hosts the app) pointed at it; prints what the home screen shows.
set -euo pipefail
cd "$(dirname "$0")"
port=${PORT:-8765}
mvn -B -q test-compile
mvn -B -q exec:java@racing-api -Dexec.args="$port" &
server=$!
trap 'kill $server 2>/dev/null' EXIT
until (exec 3<>"/dev/tcp/127.0.0.1/$port") 2>/dev/null; do sleep 1; done
mvn -B -q surefire:test -Dtest=Launcher -Dbraleno.api="http://127.0.0.1:$port/turf/"
