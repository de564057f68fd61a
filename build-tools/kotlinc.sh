#!/usr/bin/env bash
set -euo pipefail    # args: <builddir> <compile cp> <R package> <res dir> <src dir>...
# android-all (the framework jar Robolectric runs) keeps android.annotation.Nullable, which the SDK stub jar that
# Android builds compile against does not: it is ignored here so that Kotlin sees framework types as platform types.
OUT=$1; CP=$2; PKG=$3; RES=$4; shift 4; KOUT=$OUT/kotlin-classes; rm -rf "$KOUT"
# Source files left out of the build (one path per line, relative to the project root) are skipped here too.
EXCL=$(dirname "$0")/excluded-sources.txt
args=()
for d in "$@"; do
  while IFS= read -r f; do
    rel=${f#"$PWD/"}
    if [ -f "$EXCL" ] && grep -qxF "$rel" "$EXCL"; then continue; fi
    args+=("$f")
  done < <(find "$d" \( -name '*.kt' -o -name '*.java' \) | sort)
done
java -Xmx3g -cp "$OUT/kotlinc/*" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler \
  -Xskip-metadata-version-check -no-stdlib -no-reflect -jvm-target 1.8 -module-name app -nowarn \
  -Xnullability-annotations=@android.annotation:ignore \
  -d "$KOUT" -classpath "$CP:$OUT/classes" \
  -Xplugin="$OUT/kotlinc-plugins/kotlin-android-extensions.jar" \
  -P "plugin:org.jetbrains.kotlin.android:package=$PKG" \
  -P "plugin:org.jetbrains.kotlin.android:variant=main;$RES" "${args[@]}"
cp -r "$KOUT/." "$OUT/classes/"
