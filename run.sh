#!/usr/bin/env bash
# Builds the program and starts it in MicroEmulator's window (under xvfb-run where there is no
# display), beside the application server stand-in that its hosts reach through a local proxy port.
set -e
cd "$(dirname "$0")"
mvn -q -B compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
CP="target/classes:$(cat target/classpath.txt)"
PORT=${PORT:-8642}
java -cp "$CP" appserver.AppServer "$PORT" &
SERVER=$!
trap 'kill $SERVER' EXIT
RUN=(java -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="$PORT"
  -Dmicroedition.location.version=1.0 -Dlocation.fixes=stubs/gps/fixes.txt
  -cp "$CP" org.microemu.app.Main --appclassloader system ro.pa.PaginiAurii)
if [ -n "${DISPLAY:-}" ]; then "${RUN[@]}"; else xvfb-run -a "${RUN[@]}"; fi
