#!/usr/bin/env bash
# Compiles the whole tree, src/main/java and stubs/ (not only the files that pom.xml builds),
# and writes every error, grouped by file, to target/compile-all/report.txt: Kotlin first
# (kotlinc reads the Java sources too), then javac against the Kotlin classes.
# Usage: bash build-support/compile-all.sh     (after the packages that .ci/run installs)
set -uo pipefail
cd "$(dirname "$0")/.."
OUT=$PWD/target/compile-all
rm -rf "$OUT" && mkdir -p "$OUT/kotlin" "$OUT/java"
KOTLIN=$(sed -n "s#.*<kotlin.version>\(.*\)</kotlin.version>.*#\1#p" pom.xml)

# AAR classes, R.java and the class path of the real build
mvn -B -q generate-sources dependency:build-classpath -Dmdep.outputFile="$OUT/cp.txt" || exit 1
CP=$(cat "$OUT/cp.txt"):$PWD/target/classes

# the Kotlin compiler, from the registry
cat > "$OUT/kotlinc.xml" <<POM
<project xmlns="http://maven.apache.org/POM/4.0.0"><modelVersion>4.0.0</modelVersion>
  <groupId>local</groupId><artifactId>kotlinc</artifactId><version>1</version>
  <dependencies><dependency><groupId>org.jetbrains.kotlin</groupId>
    <artifactId>kotlin-compiler-embeddable</artifactId><version>$KOTLIN</version></dependency></dependencies>
</project>
POM
mvn -B -q -f "$OUT/kotlinc.xml" dependency:build-classpath -Dmdep.outputFile="$OUT/kotlinc-cp.txt" || exit 1

SOURCES=(src/main/java stubs target/generated-sources)
find "${SOURCES[@]}" -name '*.java' > "$OUT/java-files.txt"
find "${SOURCES[@]}" -name '*.kt' > "$OUT/kt-files.txt"
kotlinc() {
  java -Xmx3g -cp "$(cat "$OUT/kotlinc-cp.txt")" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler \
    -no-stdlib -no-reflect -jvm-target 11 -cp "$CP" -d "$OUT/kotlin" "$@"
}
kotlinc $(cat "$OUT/java-files.txt" "$OUT/kt-files.txt") > "$OUT/kotlin.log" 2>&1
# kotlinc writes no classes when any file fails: compile the Kotlin files that do compile, so
# that javac sees them (the report keeps the first, complete error list)
cp "$OUT/kotlin.log" "$OUT/kotlin-round.log"
for round in 1 2 3 4 5; do
  grep -oP '^[^ :]+\.kt(?=:[0-9]+:[0-9]+: error)' "$OUT/kotlin-round.log" | sort -u > "$OUT/kt-bad.txt"
  [ -s "$OUT/kt-bad.txt" ] || break
  grep -vxFf "$OUT/kt-bad.txt" "$OUT/kt-files.txt" > "$OUT/kt-good.txt"; mv "$OUT/kt-good.txt" "$OUT/kt-files.txt"
  rm -rf "$OUT/kotlin"; mkdir -p "$OUT/kotlin"
  kotlinc $(cat "$OUT/java-files.txt" "$OUT/kt-files.txt") > "$OUT/kotlin-round.log" 2>&1
done
javac -J-Xmx3g -proc:none -nowarn -Xmaxerrs 100000 -encoding UTF-8 --release 11 \
  -cp "$OUT/kotlin:$CP" -d "$OUT/java" @"$OUT/java-files.txt" > "$OUT/javac.log" 2>&1

# group: "file (count)" then its errors, files in name order
sort_groups() { awk '/^[^ ]/{k=$0} {print k "\t" NR "\t" $0}' | sort -t$'\t' -k1,1 -k2,2n | cut -f3-; }
{
  echo "# Kotlin errors (kotlinc), by file"
  grep -E ': error: ' "$OUT/kotlin.log" \
    | awk -F: '{f=$1; sub(/^[^:]*:/, ""); e[f]=e[f] "  " $0 "\n"; n[f]++}
               END {for (f in e) printf "%s (%d)\n%s", f, n[f], e[f]}' | sort_groups
  echo
  echo "# Java errors (javac), by file"
  awk '/: error: /{split($0, a, ": error: "); p=a[1]; sub(/:[0-9]+$/, "", p); f=p;
                   line=$0; sub(/^[^:]*:/, "", line); e[f]=e[f] "  " line "\n"; n[f]++}
       /^  symbol: /{sub(/^ +/, ""); e[f]=substr(e[f], 1, length(e[f]) - 1) " (" $0 ")\n"}
       END {for (f in e) printf "%s (%d)\n%s", f, n[f], e[f]}' "$OUT/javac.log" | sort_groups
} > "$OUT/report.txt"
echo "kotlin errors: $(grep -c ': error: ' "$OUT/kotlin.log"), javac errors: $(grep -c ': error: ' "$OUT/javac.log")," \
  "files with errors: $(grep -cE '^[^ #].* \([0-9]+\)$' "$OUT/report.txt"); report: $OUT/report.txt"
