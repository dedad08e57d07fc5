#!/usr/bin/env bash
# Builds the plug-in, assembles an Eclipse 4.34 IDE from Maven Central under target/eclipse (kept for the
# next run) and either starts it on a workspace folder or runs the in-platform tests in it.
#   bash eclipse.sh start WORKSPACE     the IDE with the plug-in
#   bash eclipse.sh test                every test, inside the IDE; prints "N passed, N failed"
# Without a display both run under xvfb-run.
set -euo pipefail
cd "$(dirname "$0")"
mode=${1:-}
HOST=$PWD/target/eclipse
BND=biz.aQute.bnd:biz.aQute.bnd:7.1.0

mvn -B -q package

# manifest JAR HEADER: the value of a main header of a jar's manifest (continuation lines joined)
manifest() {
	unzip -p "$1" META-INF/MANIFEST.MF 2>/dev/null | tr -d '\r' | sed -e ':a;N;$!ba;s/\n //g' \
		| sed -n "s/^$2: *//p" | head -1
}

# wrap JAR BSN VERSION [EXPORTS]: a jar without an OSGi manifest becomes a bundle, its imports optional
wrap() {
	local props=$HOST/wrap.bnd
	printf 'Import-Package: *;resolution:=optional\nExport-Package: %s\n' "${4:-*}" > "$props"
	java -jar "$HOST"/biz.aQute.bnd-*.jar wrap -f -b "$2" -v "$3" -p "$props" -o "$HOST/plugins/$2_$3.jar" "$1"
}

if [ ! -f "$HOST/assembled" ]; then
	rm -rf "$HOST"
	mkdir -p "$HOST/jars" "$HOST/plugins" "$HOST/configuration"
	mvn -B -q -P host dependency:copy-dependencies -DoutputDirectory="$HOST/jars"
	mvn -B -q dependency:copy -Dartifact=$BND -DoutputDirectory="$HOST"
	for jar in "$HOST"/jars/*.jar; do
		name=$(basename "$jar" .jar)
		case $name in
			batik-*) wrap "$jar" "org.apache.batik.$(echo "${name%-*}" | sed 's/^batik-//; s/-/./g')" "${name##*-}.0" ;;
			xmlgraphics-commons-*) wrap "$jar" org.apache.xmlgraphics "${name##*-}.0" ;;
			xml-apis-ext-*) wrap "$jar" org.w3c.css.sac 1.3.4 'org.w3c.css.sac*;version=1.3.0,*' ;;
			commonmark-ext-gfm-tables-*) wrap "$jar" org.commonmark-gfm-tables "${name##*-}" ;;
			commonmark-*) wrap "$jar" org.commonmark "${name##*-}" ;;
			wsdl4j-*) wrap "$jar" wsdl4j "${name##*-}" ;;
			commons-logging-*) wrap "$jar" org.apache.commons.logging "${name##*-}" ;;
			commons-jxpath-*) wrap "$jar" org.apache.commons.jxpath "${name##*-}.0" "*;version=${name##*-}.0" ;;
			*)
				bsn=$(manifest "$jar" Bundle-SymbolicName | cut -d';' -f1)
				[ -n "$bsn" ] && cp "$jar" "$HOST/plugins/${bsn}_$(manifest "$jar" Bundle-Version).jar" ;;
		esac
	done
	# Axis 1.4 for WSDL2Java (ws/CATBLUIJavaProxyGenerator runs it on the "code" Bundle-ClassPath entry of
	# bundle org.apache.axis): a folder bundle whose "code" is one jar of Axis and the libraries it needs.
	axis=$HOST/plugins/org.apache.axis_1.4.0
	mkdir -p "$axis/META-INF" "$HOST/axis"
	for jar in "$HOST"/jars/{axis-[0-9],axis-jaxrpc-,axis-saaj-,wsdl4j-,commons-discovery-,commons-logging-}*.jar; do
		unzip -qo "$jar" -d "$HOST/axis"
	done
	# less axis-jaxrpc's copy of javax.xml.namespace, which the JDK has: two copies on a project's build
	# path fail its compilation
	rm -r "$HOST/axis/META-INF/MANIFEST.MF" "$HOST/axis/javax/xml/namespace"
	jar cf "$axis/code" -C "$HOST/axis" .
	printf 'Manifest-Version: 1.0\nBundle-ManifestVersion: 2\nBundle-SymbolicName: org.apache.axis\nBundle-Version: 1.4.0\nBundle-ClassPath: code\n' \
		> "$axis/META-INF/MANIFEST.MF"
	touch "$HOST/assembled"
fi

# The IDE's name service: host "proxy" and the proxy check's test site (uddi/CATBLUIProxy) are this
# machine, where stubs/http-proxy stands for them; nothing else resolves.
printf '127.0.0.1 localhost proxy www.ibm.com %s\n::1 localhost\n' "$(hostname)" > "$HOST/hosts"

# The project's own bundles, laid anew on every run: the plug-in as a folder (its install folder holds
# the icons and data files it reads), the stand-ins, the two GEF fragments and, for tests, the test bundle.
rm -rf "$HOST"/plugins/com.lanvebex.*
unzip -q target/com.lanvebex.uibuilder-1.0.0.jar -d "$HOST/plugins/com.lanvebex.uibuilder_1.0.0"
cp target/com.lanvebex.uibuilder-1.0.0-stubs.jar "$HOST/plugins/com.lanvebex.stubs_1.0.0.jar"
cp target/com.lanvebex.uibuilder-1.0.0-jface-fragment.jar "$HOST/plugins/com.lanvebex.stubs.jface.assert_1.0.0.jar"
cp target/com.lanvebex.uibuilder-1.0.0-workbench-fragment.jar "$HOST/plugins/com.lanvebex.stubs.workbench.dragcursors_1.0.0.jar"
[ "$mode" = test ] && cp target/com.lanvebex.uibuilder-1.0.0-tests.jar "$HOST/plugins/com.lanvebex.uibuilder.tests_1.0.0.jar"

# OSGi and extension-registry caches of the last run go, since the bundles may have changed.
rm -rf "$HOST"/configuration/org.eclipse.* "$HOST"/configuration/*.log
bundles=$(ls "$HOST/plugins" | sed -E 's/_[0-9]+\.[0-9]+.*$//' | grep -vxE 'org\.eclipse\.osgi|org\.eclipse\.equinox\.launcher|osgi\.annotation|org\.eclipse\.jdt\.launching\.macosx|org\.apache\.felix\.scr|org\.eclipse\.equinox\.(common|event)|org\.eclipse\.core\.runtime' | paste -sd, -)
cat > "$HOST/configuration/config.ini" <<EOF
osgi.bundles=org.apache.felix.scr@2:start,org.eclipse.equinox.common@2:start,org.eclipse.equinox.event@2:start,org.eclipse.core.runtime@start,$bundles
osgi.bundles.defaultStartLevel=4
eclipse.application=org.eclipse.ui.ide.workbench
eclipse.ignoreApp=false
EOF

run() {
	local cmd=(java -Djdk.net.hosts.file="$HOST/hosts" -jar "$(ls "$HOST"/plugins/org.eclipse.equinox.launcher_*.jar)"
		-configuration "$HOST/configuration" -clean -consoleLog "$@")
	if [ -n "${DISPLAY:-}" ]; then "${cmd[@]}"; else xvfb-run -a -s "-screen 0 1600x1000x24" "${cmd[@]}"; fi
}

case $mode in
	start) [ $# -ge 2 ] || { echo "usage: bash eclipse.sh start WORKSPACE" >&2; exit 2; }
		run -data "$(realpath -m "$2")" ;;
	test) ws=$(mktemp -d)
		run -data "$ws" -application com.lanvebex.uibuilder.tests.application ;;
	*) echo "usage: bash eclipse.sh start WORKSPACE | bash eclipse.sh test" >&2; exit 2 ;;
esac
