#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into target/aars (classes into target/classes, test AARs
# into target/test-classes), then builds R and the resource apk with Debian's aapt.
set -euo pipefail
target=$1
cd "$(dirname "$0")/.."
res=()
packages=
for aar in "$target"/aars/*.aar; do
	dir="$target/aar/$(basename "$aar" .aar)"
	rm -rf "$dir" && mkdir -p "$dir"
	unzip -qo "$aar" -d "$dir"
	for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
		[ ! -f "$jar" ] || unzip -qo "$jar" -d "$target/classes"
	done
	[ -d "$dir/res" ] && res+=(-S "$dir/res")
	packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)"
done
for aar in "$target"/test-aars/*.aar; do
	unzip -qo "$aar" classes.jar -d "$target/test-aar"
	unzip -qo "$target/test-aar/classes.jar" -d "$target/test-classes"
done
rm -rf "$target/classes/META-INF" "$target/test-classes/META-INF"
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
	-A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
	-J "$target/generated-sources/r" -F "$target/res.apk" --extra-packages "${packages#:}"
