#!/usr/bin/env bash
# Stages the compiled sources: src/main/java copied to target/staging/java, less the files named in
# tools/build-exclude.txt (paths under src/main/java, one a line; '#' starts a comment). The project's
# files stay where they are; the list names the files that are not in the build yet.
# usage: stage-sources.sh <basedir> <builddir>
set -euo pipefail
base=$1 out=$2
list=$base/tools/build-exclude.txt
rm -rf "$out/staging/java" && mkdir -p "$out/staging"
cp -r "$base/src/main/java" "$out/staging/java"
if [ -f "$list" ]; then
  sed -e 's/#.*//' -e 's/[[:space:]]*$//' "$list" | while read -r f; do
    if [ -n "$f" ]; then rm -f "$out/staging/java/$f"; fi
  done
fi
echo "stage-sources: $(find "$out/staging/java" -name '*.kt' -o -name '*.java' | wc -l) source files staged"
