#!/bin/sh
# Build step (process-sources): compiles the .kt files given as arguments into target/classes,
# with the Java sources read beside them, so that the Java code that follows can call them.
set -e
cd "$(dirname "$0")"
[ $# -gt 0 ] || exit 0
java -cp "target/kotlinc/*" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler -nowarn -jvm-target 17 \
  -no-stdlib -no-reflect -d target/classes -cp "$(cat target/cp.txt):target/classes" \
  -Xjava-source-roots=src/main/java,stubs,target/generated-sources/r "$@"
