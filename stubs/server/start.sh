#!/bin/sh
# Starts the stand-in of the app's servers (AppServer.java) on this machine, port 443 (root),
# in the background, and makes once, in $DORIS_SERVER_DIR (default /tmp/doris-server, the JVM's
# java.io.tmpdir), the files a client JVM needs to reach it:
#   -Djdk.net.hosts.file=$DIR/hosts
#   -Djavax.net.ssl.trustStore=$DIR/truststore.p12 -Djavax.net.ssl.trustStorePassword=changeit
# (pom.xml passes these to the tests and to exec:exec@show). Stop it with: kill $(cat $DIR/pid)
# The tests need no start: TestServer starts it for their JVM when nothing answers.
set -eu
cd "$(dirname "$0")/../.."
DIR=${DORIS_SERVER_DIR:-/tmp/doris-server}
mkdir -p "$DIR"
rm -f "$DIR/server.log"
nohup java stubs/server/AppServer.java 443 stubs/server/data "$DIR" > "$DIR/server.log" 2>&1 &
PID=$!
i=0
until grep -qx ready "$DIR/server.log" 2>/dev/null; do
  i=$((i + 1))
  if ! kill -0 $PID 2>/dev/null || [ $i -gt 60 ]; then
    if grep -q BindException "$DIR/server.log"; then
      echo "port 443 is taken: a server stand-in may already run (ss -ltnp | grep :443)" >&2
    else
      cat "$DIR/server.log" >&2
    fi
    exit 1
  fi
  sleep 0.5
done
echo $PID > "$DIR/pid"
echo "server on port 443 (pid $PID); JVM options:"
echo "  -Djdk.net.hosts.file=$DIR/hosts -Djavax.net.ssl.trustStore=$DIR/truststore.p12 -Djavax.net.ssl.trustStorePassword=changeit"
