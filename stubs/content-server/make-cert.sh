#!/usr/bin/env bash
# Makes the content server's self-signed certificate (one SAN per host in ./hosts) in
# <out>/server.p12 and a trust store holding only that certificate in <out>/trust.p12, the one the
# test JVM trusts. Run by the build (pom.xml); does nothing while both are newer than ./hosts.
set -euo pipefail
here="$(cd "$(dirname "$0")" && pwd)"
out="$1"
pass=changeit
mkdir -p "$out"
if [ -f "$out/trust.p12" ] && [ "$out/trust.p12" -nt "$here/hosts" ]; then
  exit 0
fi
rm -f "$out/server.p12" "$out/trust.p12" "$out/server.cer"
san=$(awk '!/^#/ && NF >= 2 && $2 != "localhost" { printf "%sdns:%s", sep, $2; sep = "," }' "$here/hosts")
keytool -genkeypair -noprompt -alias content -keyalg RSA -keysize 2048 -validity 3650 \
  -dname "CN=content-server" -ext "SAN=$san" \
  -keystore "$out/server.p12" -storetype PKCS12 -storepass "$pass" -keypass "$pass"
keytool -exportcert -alias content -keystore "$out/server.p12" -storepass "$pass" -file "$out/server.cer"
keytool -importcert -noprompt -alias content -file "$out/server.cer" \
  -keystore "$out/trust.p12" -storetype PKCS12 -storepass "$pass"
