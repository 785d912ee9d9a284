#!/usr/bin/env bash
# The start (README): builds if needed, then runs com.sellevan.battle.Activity in Robolectric with
# the engine stand-in loaded and reads the engine's and the person's commands from stdin.
set -euo pipefail
cd "$(dirname "$0")"
if [ ! -f target/classpath.txt ] || [ -n "$(find pom.xml src stubs -newer target/classpath.txt -print -quit)" ]; then
	mvn -B -q test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt </dev/null >&2
fi
exec java -Drobolectric.usePreinstrumentedJars=false -Djava.library.path=target/native \
	-Djava.io.tmpdir=target/tmp --add-opens=java.base/java.io=ALL-UNNAMED \
	-cp "target/test-classes:target/classes:target/monitor/classes.jar:$(cat target/classpath.txt)" console.Main
