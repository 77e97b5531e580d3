#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into target/aars (and target/test-aars), makes their
# resources linkable by Debian's aapt (v1, API 29), links them with the app's into
# target/resources.ap_ and R classes, puts their classes on the class path and makes the
# stand-in server's keystore. Called by the build (pom.xml) with the framework apk and keystore path.
set -euo pipefail
framework=$1 keystore=$2
t=target
mkdir -p $t/classes $t/test-classes $t/generated-sources/r
stamp=$t/aars/.linked
if [ ! -f $stamp ] || [ -n "$(find src/main/res src/main/AndroidManifest.xml -newer $stamp)" ]; then
  res=() pkgs=()
  for aar in $t/aars/*/*.aar; do
    d=${aar%.aar}
    if [ ! -d "$d" ]; then
      mkdir -p "$d" && unzip -qo "$aar" -d "$d"
      [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $t/classes -x 'META-INF/*' 2>/dev/null || true
      for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $t/classes -x 'META-INF/*' 2>/dev/null || true; done
      if [ -d "$d/res" ]; then
        rm -rf "$d"/res/*-v3[0-9] "$d"/res/*-v3[0-9]-*
        find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
          -e 's/<id name=/<item type="id" name=/g' \
          -e 's/(<attr name="android:[A-Za-z]+") format="[^"]*"/\1/g' \
          -e 's/<attr format="[^"]*" (name="android:[A-Za-z]+")/<attr \1/g' \
          -e 's#<dimen name="([^"]+)">([0-9.]+%)</dimen>#<item type="dimen" format="fraction" name="\1">\2</item>#g' {} +
        find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's/="@id\//="@+id\//g' {} +
      fi
    fi
    case "$aar" in */support-*) continue;; esac
    if [ -d "$d/res" ] && [ -s "$d/R.txt" ]; then
      res+=(-S "$d/res")
      pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
  done
  extra=$(IFS=:; echo "${pkgs[*]}")
  aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -I "$framework" \
    -S src/main/res "${res[@]}" --extra-packages "$extra" --output-text-symbols $t \
    -J $t/generated-sources/r -F $t/resources.ap_
  touch $stamp
fi
for aar in $t/test-aars/*/*.aar; do
  d=${aar%.aar}
  [ -d "$d" ] || { mkdir -p "$d" && unzip -qo "$aar" -d "$d" && unzip -qo "$d/classes.jar" -d $t/test-classes -x 'META-INF/*'; }
done
if [ ! -f "$keystore" ]; then
  san=$(grep -v '^#' stubs/hosts | awk '{for (i = 2; i <= NF; i++) printf "dns:%s,", $i}')
  keytool -genkeypair -keystore "$keystore" -storetype PKCS12 -storepass changeit -keypass changeit \
    -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=localhost -ext "SAN=${san%,}" >/dev/null 2>&1
fi
