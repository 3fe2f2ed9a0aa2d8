#!/bin/sh
# Stand-in for the shop's HTTP API server: compiles it and starts it (optional argument: port, default 8080).
set -e
cd "$(dirname "$0")"
mkdir -p target/api-server
javac -encoding UTF-8 -d target/api-server src/apiserver/*.java
exec java -Dfile.encoding=UTF-8 -Dapiserver.data=data/catalogue.json -cp target/api-server apiserver.ApiServer "$@"
