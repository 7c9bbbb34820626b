#!/usr/bin/env bash
# Called by pom.xml (generate-test-resources): a self-signed certificate for the stand-in
# station-data server (fm-data.example), in a key store for the server and a trust store
# for the tests' JVM (surefire's argLine names both places).
set -euo pipefail
d=$1/stub-server
[ -f "$d/truststore.jks" ] && exit 0
mkdir -p "$d"
keytool -genkeypair -alias fm-data -keyalg RSA -keysize 2048 -validity 3650 \
    -dname CN=fm-data.example -ext san=dns:fm-data.example \
    -keystore "$d/keystore.jks" -storepass changeit -keypass changeit -storetype JKS
keytool -exportcert -alias fm-data -keystore "$d/keystore.jks" -storepass changeit -file "$d/fm-data.cer"
keytool -importcert -noprompt -alias fm-data -file "$d/fm-data.cer" \
    -keystore "$d/truststore.jks" -storepass changeit -storetype JKS
