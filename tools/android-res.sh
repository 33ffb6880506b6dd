#!/usr/bin/env bash
# Android resource step for a Gradle-less Maven build (run by exec-maven-plugin in generate-sources).
# In:  target/aar/{main,test}/*.aar (copied there by maven-dependency-plugin), src/main/{AndroidManifest.xml,res}
# Out: AAR classes in target/classes (test AARs: target/test-classes); target/app-res.apk (linked resources);
#      target/generated-sources/r/**/R.java (app + one per library); com/android/tools/test_config.properties
# Needs: Debian packages aapt (aapt2) and android-framework-res, plus unzip and perl.
set -euo pipefail
T=$(cd "${1:-target}" && pwd); B=$(cd "$(dirname "$0")/.." && pwd)
FW=/usr/share/android-framework-res/framework-res.apk   # Android 10 (API 29)
AAPT2=${AAPT2:-aapt2}
PKG=$(grep -o 'package="[^"]*"' "$B/src/main/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
rm -rf "$T/aar/x" "$T/res-flat" "$T/generated-sources/r" "$T/fw-extra"
mkdir -p "$T/classes" "$T/test-classes" "$T/res-flat" "$T/generated-sources/r" "$T/fw-extra/res/values"

# Framework attrs/colours of SDK 35 that API 29's framework-res lacks (lStar, splash screen, system_* dynamic
# colours...), with their real ids, read from android-all's android.R. aapt2 gives package "android" id 0x01
# and takes this stub as a second -I next to framework-res.apk.
ALL=${2:?path of the android-all jar}
mkdir -p "$T/fw-extra/cls"; unzip -qo "$ALL" 'android/R$attr.class' 'android/R$color.class' -d "$T/fw-extra/cls"
"$AAPT2" dump resources "$FW" 2>/dev/null | grep -oE '^ +resource 0x[0-9a-f]+ (attr|color)/[A-Za-z0-9_.]+' | awk '{print $3}' > "$T/fw-extra/have.txt"
for t in attr color; do javap -constants -cp "$T/fw-extra/cls" "android.R\$$t" | grep -oE 'int [A-Za-z0-9_]+ = [0-9]+' | awk -v t=$t '{print t"/"$2, $4}'; done |
  awk 'FNR==NR{h[$1]=1;next} !($1 in h){split($1,a,"/"); id=sprintf("0x%08x",$2)
    if (a[1]=="attr") printf "<attr name=\"%s\"/><public type=\"attr\" name=\"%s\" id=\"%s\"/>\n",a[2],a[2],id
    else printf "<color name=\"%s\">#ff000000</color><public type=\"color\" name=\"%s\" id=\"%s\"/>\n",a[2],a[2],id}' \
  "$T/fw-extra/have.txt" - | { echo '<resources>'; cat; echo '</resources>'; } > "$T/fw-extra/res/values/public.xml"
echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>' > "$T/fw-extra/AndroidManifest.xml"
"$AAPT2" compile --dir "$T/fw-extra/res" -o "$T/fw-extra/res.zip"
"$AAPT2" link -o "$T/fw-extra/fw-extra.apk" --manifest "$T/fw-extra/AndroidManifest.xml" "$T/fw-extra/res.zip"

prep_res() {
  # inline <macro> resources (material >= 1.9 has them; Android 10's aapt2 doesn't know them)
  local f; f=$(grep -rl --include='*.xml' -e '<macro' -e '@macro/' "$1" || true)
  [ -z "$f" ] || perl -e '
    my %m; my @f=@ARGV; local $/;
    for (@f) { open my $h,"<",$_ or die; my $s=<$h>; $m{$1}=$2 while $s=~/<macro\s+name="([^"]+)"\s*>(.*?)<\/macro>/gs }
    for my $f (@f) { open my $h,"<",$f or die; my $s=<$h>; close $h; my $o=$s;
      $s=~s/[ \t]*<macro\s+name="[^"]+"\s*>.*?<\/macro>[ \t]*\n?//gs;
      $s=~s/\@macro\/([\w.]+)/exists $m{$1} ? $m{$1} : die "unknown macro $1 in $f\n"/ge;
      if ($s ne $o) { open $h,">",$f or die; print $h $s; close $h } }' $f
}

libs=(); rtxt=()
for scope in main test; do
  out=$T/classes; [ $scope = test ] && out=$T/test-classes
  for a in "$T/aar/$scope"/*.aar; do
    [ -f "$a" ] || continue
    x=$T/aar/x/$(basename "$a" .aar); mkdir -p "$x"; unzip -qo "$a" -d "$x"
    # 1) AAR classes onto the class path (R classes are not in classes.jar; generated below)
    for j in "$x/classes.jar" "$x"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$out" -x 'META-INF/MANIFEST.MF' 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' 2>/dev/null; done
    [ $scope = main ] || continue
    # 2) compile each AAR's res
    if [ -d "$x/res" ] && [ -n "$(ls -A "$x/res")" ]; then
      prep_res "$x/res"
      "$AAPT2" compile --dir "$x/res" -o "$T/res-flat/$(basename "$x").zip"
      libs+=(-R "$T/res-flat/$(basename "$x").zip")
    fi
    [ -s "$x/R.txt" ] && rtxt+=("$(grep -o 'package="[^"]*"' "$x/AndroidManifest.xml" | head -1 | cut -d'"' -f2)=$x/R.txt")
  done
done
"$AAPT2" compile --dir "$B/src/main/res" -o "$T/res-flat/app.zip"

# 3) link everything into one table (app overlays libraries); symbols -> target/R.txt
"$AAPT2" link -o "$T/app-res.apk" -I "$FW" -I "$T/fw-extra/fw-extra.apk" \
  --manifest "$B/src/main/AndroidManifest.xml" --auto-add-overlay --output-text-symbols "$T/R.txt" \
  "${libs[@]}" -R "$T/res-flat/app.zip"

# 4) R.java: the app's gets every symbol, each library's gets the symbols its R.txt names, with the linked ids
gen_r() { # $1 package, $2 symbols wanted (R.txt; "-" = all)
  mkdir -p "$T/generated-sources/r/${1//.//}"
  awk -v pkg="$1" -v all="$([ "$2" = - ] && echo 1)" '
    FNR==NR { k=$2" "$3; v=$0; sub(/^[^ ]+ [^ ]+ [^ ]+ /,"",v); val[k]=v; if (all) want[++n]=$0; next }
    { want[++n]=$0 }
    END { for (i=1;i<=n;i++) { split(want[i],w," "); k=w[2]" "w[3]; if (k in seen) continue; seen[k]=1
            v=(k in val)?val[k]:(w[1]=="int[]"?"{}":"0"); if (!(k in val)) miss++
            body[w[2]]=body[w[2]] "    public static final " w[1] " " w[3] " = " v ";\n" }
          printf "package %s;\n\npublic final class R {\n", pkg
          for (t in body) printf "  public static final class %s {\n%s  }\n", t, body[t]
          print "}"; if (miss) printf "warning: %s: %d symbols not in the linked table (set to 0)\n", pkg, miss > "/dev/stderr" }
  ' "$T/R.txt" $([ "$2" = - ] || echo "$2") > "$T/generated-sources/r/${1//.//}/R.java"
}
gen_r "$PKG" -
for e in "${rtxt[@]}"; do [ "${e%%=*}" = "$PKG" ] || gen_r "${e%%=*}" "${e#*=}"; done

# 5) tell Robolectric where the resources are (as AGP does for unit tests)
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_resource_apk=$T/app-res.apk
android_custom_package=$PKG
P
