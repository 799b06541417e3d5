#!/bin/sh
# Unpacks the AARs that Maven copied to target/aars and runs Debian's aapt (v1) over the app's and
# their resources, so that R (with the AARs' R classes) lands in target/generated-sources/r and the
# compiled resources in target/resources.ap_ for Robolectric.
set -e
T=target
rm -rf $T/aar $T/generated-sources/r
mkdir -p $T/aar $T/generated-sources/r
RES=""
PKGS=""
for a in $T/aars/*.aar; do
	n=$(basename "$a" .aar)
	mkdir -p "$T/aar/$n"
	(cd "$T/aar/$n" && jar xf "../../../$a" classes.jar res AndroidManifest.xml 2>/dev/null || true)
	if [ -d "$T/aar/$n/res" ]; then
		for f in "$T/aar/$n"/res/values*/*.xml; do
			[ -f "$f" ] && sed -i 's/<id name=/<item type="id" name=/g' "$f"
		done
		RES="$RES -S $T/aar/$n/res"
	fi
	p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$T/aar/$n/AndroidManifest.xml" | head -1)
	[ -n "$p" ] && PKGS="$PKGS${PKGS:+:}$p"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $RES \
	-I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
	-F $T/resources.ap_ --extra-packages "$PKGS"
