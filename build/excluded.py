# Finds the files of src/main/java that don't compile yet (with all they name) and writes
# them as the compiler's exclude list in pom.xml: python3 build/excluded.py
import os, re, subprocess, sys
base = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
os.chdir(base)
cp = open('target/javac-cp.txt').read().strip() + ':target/classes'
def find(*d):
    return sorted(subprocess.check_output(['find', *d, '-name', '*.java']).decode().split())
app = find('src/main/java')
extra = find('target/generated-sources/r', 'stubs/sdk')
excluded = set()
while True:
    files = [f for f in app if f not in excluded] + extra
    r = subprocess.run(['javac', '-nowarn', '-Xmaxerrs', '100000', '-encoding', 'UTF-8', '-source', '8',
                        '-target', '8', '-d', '/tmp/excluded-out', '-cp', cp] + files,
                       capture_output=True, text=True)
    bad = set(re.findall(r'^(src/main/java/\S+\.java):\d+: error', r.stderr, re.M))
    if r.returncode != 0 and not bad:
        sys.exit(r.stderr[:4000])
    if not bad:
        break
    excluded |= bad
lines = ''.join('            <exclude>%s</exclude>\n' % f[len('src/main/java/'):] for f in sorted(excluded))
pom = open('pom.xml').read()
pom = re.sub(r'(<excludes>\n)(.*?)(          </excludes>)', lambda m: m.group(1) + lines + m.group(3), pom, flags=re.S)
open('pom.xml', 'w').write(pom)
print(len(excluded), 'files not yet built', file=sys.stderr)
