#!/bin/bash
# Starts the informer stand-in on a free port, then MicroEmulator with the MIDlet jar, proxied to it.
cd "$(dirname "$0")"
[ -f target/gismeteo-1.0.jar ] || mvn -B -q package -DskipTests || exit 1
PORT=$(python3 -c 'import socket; s = socket.socket(); s.bind(("127.0.0.1", 0)); print(s.getsockname()[1])')
java stubs/informer/InformerServer.java "$PORT" &
trap "kill $!" EXIT
java -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="$PORT" \
    -jar ~/.m2/repository/org/microemu/microemulator/2.0.4/microemulator-2.0.4.jar target/gismeteo-1.0.jar
