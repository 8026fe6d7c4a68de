#!/bin/bash
# Stand-in for the app's server, for local runs and tests: makes its TLS key, Java truststore and hosts file.
set -e
out=${1:?usage: keys.sh OUTDIR [ADDRESS]}
mkdir -p "$out"
cd "$out"
if [ ! -f server.pem ]; then
  rm -f server.p12
  keytool -genkeypair -alias displays -keyalg RSA -keysize 2048 -validity 3650 -dname CN=displays.example \
    -ext SAN=dns:displays.example -keystore server.p12 -storetype PKCS12 -storepass changeit 2>/dev/null
  openssl pkcs12 -in server.p12 -nodes -passin pass:changeit -out server.pem.tmp
  rm -f server.p12 truststore.p12
  mv server.pem.tmp server.pem
fi
if [ ! -f truststore.p12 ]; then
  openssl x509 -in server.pem -out server.crt.tmp
  keytool -J-Dkeystore.pkcs12.certProtectionAlgorithm=NONE -J-Dkeystore.pkcs12.macAlgorithm=NONE -importcert -noprompt \
    -alias displays -file server.crt.tmp -keystore truststore.p12 -storetype PKCS12 -storepass changeit >/dev/null 2>&1
  rm -f server.crt.tmp
fi
echo "${2:-127.0.0.1} displays.example" > hosts
