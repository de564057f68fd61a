#!/usr/bin/env bash
# Developer aid: after one `mvn compile -Dbuild.dir=DIR` has made R and unpacked the AARs, run kotlinc and javac
# separately and keep going past errors, so that every error in every file is listed.
# Usage: bash build-tools/dev-check.sh <build dir>   -> <build dir>/kotlinc.log, <build dir>/javac.log
set -u
OUT=$(readlink -f "$1"); BASE=$(cd "$(dirname "$0")/.." && pwd); cd "$BASE"
CP=$(cat "$OUT/compile-cp.txt")
bash build-tools/kotlinc.sh "$OUT" "$CP" com.elvonia.winhighly "$BASE/src/main/res" "$BASE/src/main/java" "$BASE/stubs/sdk" > "$OUT/kotlinc.log" 2>&1
echo "kotlinc: $(grep -c 'error:' "$OUT/kotlinc.log") errors"
find src/main/java stubs/sdk -name '*.java' | sort | grep -vxFf <(grep . build-tools/excluded-sources.txt || echo '///') > "$OUT/java-sources.txt"
mkdir -p "$OUT/dev-classes"
javac -nowarn -Xmaxerrs 100000 -encoding UTF-8 --release 8 -proc:none -d "$OUT/dev-classes" \
  -cp "$CP:$OUT/classes:$OUT/kotlin-classes" @"$OUT/java-sources.txt" > "$OUT/javac.log" 2>&1
echo "javac: $(grep -c ': error:' "$OUT/javac.log") errors"
