#!/usr/bin/env bash
# Compile and link Android resources with Debian's aapt2, keeping the ids of the committed R.java.
#
# usage: aapt2-build.sh AAR_DIR APP_RES MANIFEST R_JAVA OUT_DIR GEN_DIR FRAMEWORK_APK JAVA
#   AAR_DIR   directory with one unpacked AAR per sub-directory (res/, AndroidManifest.xml, R.txt)
#   APP_RES   the app's res/ directory
#   MANIFEST  the app's AndroidManifest.xml
#   R_JAVA    the committed R.java whose ids must be kept
#   OUT_DIR   output: resources.ap_ (resources.arsc + compiled xml + binary manifest), ids, R.txt
#   GEN_DIR   output: R.java of every library package (the app's own R.java is NOT generated there)
#   FRAMEWORK_APK  /usr/share/android-framework-res/framework-res.apk
#   JAVA      java executable, runs ManifestMerge.java (beside this script) -> OUT_DIR/AndroidManifest.xml
set -euo pipefail

AAR_DIR=$1 APP_RES=$2 MANIFEST=$3 R_JAVA=$4 OUT=$5 GEN=$6 FW=$7 JAVA=$8
SCRIPT_DIR=$(cd "$(dirname "$0")" && pwd)
AAPT2=${AAPT2:-aapt2}

app_pkg=$(grep -o 'package="[^"]*"' "$MANIFEST" | head -1 | sed 's/package="\(.*\)"/\1/')
mkdir -p "$OUT/compiled"

# 1. compile each library's res/ (once; recompiled when its files change) and collect the
#    Java packages of the libraries that have resources (their R classes are needed at run time).
overlays=()
extra_pkgs=()
lib_manifests=()
for d in $(find "$AAR_DIR" -mindepth 1 -maxdepth 1 -type d | LC_ALL=C sort); do
  name=$(basename "$d")
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    flata="$OUT/compiled/lib-$name.flata"
    if [ ! -f "$flata" ] || [ -n "$(find "$d/res" -newer "$flata" -print -quit)" ]; then
      "$AAPT2" compile --no-crunch --dir "$d/res" -o "$flata"
    fi
    overlays+=(-R "$flata")
  fi
  [ -f "$d/AndroidManifest.xml" ] && lib_manifests+=("$d/AndroidManifest.xml")
  if [ -s "$d/R.txt" ] && [ -f "$d/AndroidManifest.xml" ]; then
    pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | sed 's/package="\(.*\)"/\1/')
    [ -n "$pkg" ] && [ "$pkg" != "$app_pkg" ] && extra_pkgs+=("$pkg")
  fi
done

# 1b. merged manifest (library components such as Firebase's ComponentDiscoveryService meta-data)
"$JAVA" "$SCRIPT_DIR/ManifestMerge.java" "$MANIFEST" "$OUT/AndroidManifest.xml" "${lib_manifests[@]}"
APP_MANIFEST=$MANIFEST
MANIFEST=$OUT/AndroidManifest.xml

# 2. compile the app's res/ (always: it is small and changes often)
rm -f "$OUT/compiled/app.flata"
"$AAPT2" compile --dir "$APP_RES" -o "$OUT/compiled/app.flata"
# app last: with -R (overlay) semantics the last definition of a resource wins
overlays+=(-R "$OUT/compiled/app.flata")

assets=()
app_assets="$(dirname "$APP_MANIFEST")/assets"
[ -d "$app_assets" ] && assets=(-A "$app_assets")

link() { # common link options
  "$AAPT2" link -I "$FW" --manifest "$MANIFEST" --auto-add-overlay --no-version-vectors \
    "${assets[@]}" "$@" "${overlays[@]}"
}

# 3. first link: only to learn the real name of every resource (e.g. style Theme.Braleno)
link -o "$OUT/pass1.ap_" --emit-ids "$OUT/pass1-ids.txt"

# 4. stable ids = R.java's value for every resource whose Java field name is in R.java
#    R.java fields:  type/javaName value
awk '
  /static final class [A-Za-z_]+/ { for (i = 1; i <= NF; i++) if ($i == "class") t = $(i + 1) }
  /static final int [A-Za-z0-9_]+ *= *0x[0-9a-fA-F]+/ {
    line = $0; sub(/.*static final int /, "", line); split(line, kv, /[ =;]+/); print t "/" kv[1], tolower(kv[2])
  }' "$R_JAVA" > "$OUT/rjava-ids.txt"

# pass1-ids lines: pkg:type/name = 0x7f......  A resource whose Java name is in R.java gets R.java's
# id under its real name (Theme.Braleno for Theme_Braleno); the other R.java ids are written under
# the Java name, which only reserves them, so that no library resource takes an id of R.java.
awk -v pkg="$app_pkg" '
  NR == FNR { want[$1] = $2; order[++n] = $1; next }
  {
    split($1, a, ":"); split(a[2], tn, "/"); type = tn[1]; name = tn[2]
    j = name; gsub(/[.:-]/, "_", j)
    if ((type "/" j) in want && !((type "/" j) in done)) { print pkg ":" type "/" name " = " want[type "/" j]; done[type "/" j] = 1 }
  }
  END { for (i = 1; i <= n; i++) if (!(order[i] in done)) print pkg ":" order[i] " = " want[order[i]] }
  ' "$OUT/rjava-ids.txt" "$OUT/pass1-ids.txt" > "$OUT/stable-ids.txt"

# 5. final link with the stable ids; R.java for each library package
rm -rf "$GEN"; mkdir -p "$GEN"
extra_arg=()
if [ ${#extra_pkgs[@]} -gt 0 ]; then extra_arg=(--extra-packages "$(IFS=:; echo "${extra_pkgs[*]}")"); fi
link -o "$OUT/resources.ap_" --stable-ids "$OUT/stable-ids.txt" --emit-ids "$OUT/final-ids.txt" \
  --java "$GEN" "${extra_arg[@]}" --output-text-symbols "$OUT/R.txt"

# the app's R is the committed R.java: drop the generated one
rm -f "$GEN/${app_pkg//.//}/R.java"

# 6. verify with the symbols of the linked table (R.txt: "int type javaName 0x7f......"; --emit-ids
#    would also echo the reserved ids): every resource named in R.java has exactly R.java's id.
awk '
  NR == FNR { want[$1] = $2; next }
  $1 == "int" && $2 != "styleable" {
    k = $2 "/" $3
    if (k in want) { seen[k] = 1; if (want[k] != tolower($4)) { print "MISMATCH " k " R.java=" want[k] " resources.arsc=" $4; bad++ } else ok++ }
  }
  END {
    missing = 0; for (k in want) if (!(k in seen)) missing++
    printf "aapt2: %d resources have their R.java id, %d mismatched; %d R.java fields have no resource in this build (ids reserved)\n", ok, bad, missing
    exit bad > 0
  }' "$OUT/rjava-ids.txt" "$OUT/R.txt"
echo "aapt2: linked $OUT/resources.ap_ ; library R packages: ${extra_pkgs[*]:-none}"
