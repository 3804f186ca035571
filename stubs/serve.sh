#!/usr/bin/env bash
# Stand-in for the app-list and ad servers: serves stubs/www with Python's http.server on
# 127.0.0.1:80, unless something already answers there.
cd "$(dirname "$0")/www" || exit 1
up() { (exec 3<>/dev/tcp/127.0.0.1/80) 2>/dev/null; }
up && exit 0
nohup python3 -m http.server 80 --bind 127.0.0.1 >/dev/null 2>&1 &
for _ in $(seq 50); do up && exit 0; sleep 0.2; done
echo "stubs/serve.sh: the server on 127.0.0.1:80 did not start" >&2
exit 1
