#!/usr/bin/env bash
# Unpacks the library AARs that Maven copied to target/aars, puts their classes on the class path
# (target/classes), makes R and the resource file with Debian's aapt, and makes the stub server's
# key store and the trust store that the app's JVM is given. Run by Maven in generate-sources.
set -euo pipefail
storepass=$1
target=target
mkdir -p "$target/aar" "$target/classes" "$target/generated-sources/r"
res=() packages=()
for aar in "$target"/aars/*.aar; do
  dir="$target/aar/$(basename "$aar" .aar)"
  if [ ! -d "$dir" ]; then
    unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$target/classes"
  fi
  if [ -d "$dir/res" ]; then
    res+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  --extra-packages "$extra" -I /usr/share/android-framework-res/framework-res.apk \
  -J "$target/generated-sources/r" -F "$target/app.ap_"

if [ ! -f "$target/stub-truststore.p12" ]; then
  keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=api.service.example \
    -ext SAN=dns:api.service.example,dns:topup-api.example,dns:billing.example,dns:api.topupservice.example \
    -keystore "$target/stub-keystore.p12" -storetype PKCS12 \
    -storepass "$storepass" -keypass "$storepass" 2>/dev/null
  keytool -exportcert -alias stub -keystore "$target/stub-keystore.p12" -storepass "$storepass" \
    -file "$target/stub.cer" 2>/dev/null
  keytool -importcert -noprompt -alias stub -file "$target/stub.cer" -keystore "$target/stub-truststore.p12" \
    -storetype PKCS12 -storepass "$storepass" 2>/dev/null
fi
