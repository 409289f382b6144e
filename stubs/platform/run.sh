#!/usr/bin/env bash
# Compiles and starts the platform stand-in: ./run.sh [port] [settings.json]
# (defaults 127.0.0.1:8765 and settings.json beside this script)
set -e
dir=$(cd "$(dirname "$0")" && pwd)
out=${PLATFORM_OUT:-/tmp/platform-out}
gson=$(ls ~/.m2/repository/com/google/code/gson/gson/2.11.0/gson-2.11.0.jar 2>/dev/null || true)
if [ -z "$gson" ]; then
    mvn -q dependency:get -Dartifact=com.google.code.gson:gson:2.11.0
    gson=~/.m2/repository/com/google/code/gson/gson/2.11.0/gson-2.11.0.jar
fi
mkdir -p "$out"
javac -d "$out" -cp "$gson" "$dir"/src/stubs/platform/*.java
exec java -cp "$out:$gson" stubs.platform.PlatformServer "${1:-${PLATFORM_PORT:-8765}}" "${2:-$dir/settings.json}"
