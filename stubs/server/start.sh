#!/bin/sh
# Starts the stand-in of the app's servers (AppServer.java) on this machine, port 443 (root),
# in the background, and makes once, in $DORIS_SERVER_DIR (default /tmp/doris-server, the JVM's java.io.tmpdir), the files
# a client JVM needs to reach it:
#   -Djdk.net.hosts.file=$DIR/hosts
#   -Djavax.net.ssl.trustStore=$DIR/truststore.p12 -Djavax.net.ssl.trustStorePassword=changeit
# (pom.xml passes these to the tests and to exec:exec@show). Stop it with: kill $(cat $DIR/pid)
set -eu
cd "$(dirname "$0")/../.."
DIR=${DORIS_SERVER_DIR:-/tmp/doris-server}
mkdir -p "$DIR"
nohup java stubs/server/AppServer.java 443 stubs/server/data "$DIR" > "$DIR/server.log" 2>&1 &
echo $! > "$DIR/pid"
i=0
until grep -q ready "$DIR/server.log" 2>/dev/null; do
  i=$((i + 1))
  if [ $i -gt 60 ] || ! kill -0 "$(cat "$DIR/pid")" 2>/dev/null; then cat "$DIR/server.log" >&2; exit 1; fi
  sleep 0.5
done
echo "server on port 443 (pid $(cat "$DIR/pid")); JVM options:"
echo "  -Djdk.net.hosts.file=$DIR/hosts -Djavax.net.ssl.trustStore=$DIR/truststore.p12 -Djavax.net.ssl.trustStorePassword=changeit"
