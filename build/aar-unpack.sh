#!/usr/bin/env bash
# Extract the AAR files copied by maven-dependency-plugin:copy and put their classes on the class path.
#
# usage: aar-unpack.sh JAR_TOOL AAR_FILES_DIR AAR_DIR MAIN_CLASSES_DIR TEST_CLASSES_DIR
#   AAR_FILES_DIR/main/*.aar  -> AAR_DIR/main/<name>/ ; classes.jar + libs/*.jar -> MAIN_CLASSES_DIR
#   AAR_FILES_DIR/test/*.aar  -> AAR_DIR/test/<name>/ ; classes.jar + libs/*.jar -> TEST_CLASSES_DIR
# (Maven cannot use system-scope dependencies on files made during the build: it resolves the
#  dependencies of every mojo of the build before the first mojo runs.)
set -euo pipefail
JAR=$1 FILES=$2 AAR_DIR=$3 MAIN_CLASSES=$4 TEST_CLASSES=$5

for scope in main test; do
  [ -d "$FILES/$scope" ] || continue
  if [ "$scope" = main ]; then classes=$MAIN_CLASSES; else classes=$TEST_CLASSES; fi
  mkdir -p "$classes" "$AAR_DIR/$scope"
  for aar in "$FILES/$scope"/*.aar; do
    name=$(basename "$aar" .aar)
    dest="$AAR_DIR/$scope/$name"
    if [ ! -f "$dest/.unpacked" ] || [ "$aar" -nt "$dest/.unpacked" ]; then
      rm -rf "$dest"; mkdir -p "$dest"
      (cd "$dest" && "$JAR" xf "$aar")
      touch "$dest/.unpacked"
    fi
    for j in "$dest/classes.jar" "$dest"/libs/*.jar; do
      [ -f "$j" ] || continue
      (cd "$classes" && "$JAR" xf "$j")
    done
  done
  rm -f "$classes/META-INF/MANIFEST.MF"
done
