#!/usr/bin/env bash
# The start: builds what is missing, starts the secure-messaging stand-in on a free loopback port, then runs the
# example host on the sample card and its first finger. Type applet calls on standard input, one a line.
set -eu
cd "$(dirname "$0")/.."
if [ ! -f target/libUAEIDCardLibJavaWrapper.so ] || [ ! -f target/classpath.txt ]; then
    mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt >&2
fi
cp="target/classes:target/test-classes:$(cat target/classpath.txt)"
log=$(mktemp)
java -cp "$cp" stubs.SecureMessagingServer 0 stubs/cards/sample.card > "$log" 2>&1 &
server=$!
trap 'kill $server 2>/dev/null; rm -f "$log"' EXIT
until grep -q listening "$log"; do
    kill -0 $server 2>/dev/null || { cat "$log" >&2; exit 1; }
    sleep 0.2
done
echo "secure-messaging stand-in: $(grep -o 'http://[^ ]*' "$log")" >&2
java -cp "$cp" -Djava.library.path=target -Duaeid.cards=stubs/cards/sample.card \
    -Duaeid.finger=stubs/cards/finger1.png jalderio.ae.example.EIDAAppletHost
