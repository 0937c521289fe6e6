#!/usr/bin/env bash
# Build step (pom.xml, generate-test-resources): the TLS key of the stand-in servers, made on each machine and
# never committed, for every host name in stubs/servers/hosts, and a trust store holding only its certificate.
# Usage: stubs/servers/make-keys.sh <target dir> <keytool> <password>
set -e
hosts=$PWD/stubs/servers/hosts
cd "$1"
[ -e standin-trust.p12 ] && exit 0
san="dns:localhost,ip:127.0.0.1"
for h in $(awk '!/^#/ && NF > 1 {print $2}' "$hosts"); do san="$san,dns:$h"; done
rm -f standin-keystore.p12 standin.cer
"$2" -genkeypair -keyalg RSA -keysize 2048 -validity 3650 -alias standin -dname CN=localhost -ext "SAN=$san" \
  -keystore standin-keystore.p12 -storetype PKCS12 -storepass "$3" -keypass "$3"
"$2" -exportcert -alias standin -keystore standin-keystore.p12 -storepass "$3" -file standin.cer
"$2" -importcert -noprompt -alias standin -file standin.cer -keystore standin-trust.p12 -storetype PKCS12 -storepass "$3"
