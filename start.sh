#!/bin/bash
# The start: builds the app and its start driver, then runs the app as the host runs it (MainActivity
# under Robolectric, the Flutter and backend stand-ins) on a script of lines, read from the given
# file or from standard input. See start/java/start/AppStart.java for the script's lines.
set -e
script=""
if [ -n "$1" ]; then script=$(realpath "$1"); fi
cd "$(dirname "$0")"
mvn -q -B -DskipTests test-compile
mvn -q -B dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/start-classpath.txt
exec java -Drobolectric.usePreinstrumentedJars=false --add-opens java.base/java.io=ALL-UNNAMED -Dstart.script="$script" \
    -cp "target/test-classes:target/classes:$(cat target/start-classpath.txt):target/aar/monitor/classes.jar" \
    org.junit.runner.JUnitCore start.AppStart
