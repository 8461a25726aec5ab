#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml (and ids.xml) so that aapt gives each resource defined under
src/main/res or the PullToRefresh res the value the committed R.java has. Run after adding resources."""
import glob, os, re, sys
R = "src/main/java/com/syretor/ui/R.java"
res = ["src/main/res", "target/ptr/res"]
values, cur = {}, None
for line in open(R):
    m = re.match(r"\s*public static final class (\w+)", line)
    if m: cur = m.group(1)
    m = re.match(r"\s*public static final int (\w+) = (\d+);", line)
    if m and cur != "styleable": values[(cur, m.group(1))] = int(m.group(2))
defined, ids, names = set(), set(), {}
for d in res:
    for f in glob.glob(d + "/*/*"):
        kind = os.path.basename(os.path.dirname(f)).split("-")[0]
        text = open(f, errors="ignore").read() if f.endswith(".xml") else ""
        if kind == "values":
            if f.endswith("/public.xml") or f.endswith("/ids.xml") and d == res[0]: continue
            for t, n in re.findall(r"<(string-array|integer-array|array|string|color|dimen|integer|style|attr|drawable|bool)\s+name=\"([\w.]+)\"", text):
                t = {"string-array": "array", "integer-array": "array"}.get(t, t)
                defined.add((t, n.replace(".", "_"))); names[(t, n.replace(".", "_"))] = n
            for t, n in re.findall(r"<item\s+type=\"(\w+)\"\s+name=\"(\w+)\"", text) + [(b, a) for a, b in re.findall(r"<item\s+name=\"(\w+)\"\s+type=\"(\w+)\"", text)]:
                defined.add((t, n)); ids.add(n) if t == "id" else None
        else:
            defined.add((kind, os.path.basename(f).split(".")[0]))
        ids.update(re.findall(r"@\+id/(\w+)", text))
defined |= {("id", n) for n in ids}
out = ['<?xml version="1.0" encoding="utf-8"?>', "<resources>"]
for (t, n), v in sorted(values.items(), key=lambda x: x[1]):
    if (t, n) in defined:
        out.append('    <public type="%s" name="%s" id="0x%08x"/>' % (t, names.get((t, n), n), v))
open(res[0] + "/values/public.xml", "w").write("\n".join(out + ["</resources>", ""]))
pinned_ids = sorted(n for n in ids if ("id", n) in values)
open(res[0] + "/values/ids.xml", "w").write("\n".join(['<?xml version="1.0" encoding="utf-8"?>', "<resources>"] + ['    <item type="id" name="%s"/>' % n for n in pinned_ids] + ["</resources>", ""]))
missing = sorted("%s.%s" % k for k in defined if k not in values)
if missing: print("not in R.java:", " ".join(missing), file=sys.stderr)
