#!/usr/bin/env python3
"""Stand-in for the app's server (its API at /esgolive/apis and its pictures under /esgolive/ and /app/).

The app's addresses name a host no run may reach, so this server takes them as an HTTP proxy: the JVM's
http.proxyHost/http.proxyPort point here for the pictures, whose requests arrive in absolute form, and
https.proxyHost/https.proxyPort for the API, whose requests arrive through a CONNECT tunnel, answered over
TLS with server.pem: a self-signed certificate for the API's address, whose key and certificate server.p12
holds for the JVM's trust store. Users signed up are kept in memory beside those of data.json; streams,
categories, advertisements, logo and pictures come from data.json and images/.

    python3 stubs/server/server.py [port]     (default 8080)
"""
import json
import os
import ssl
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
with open(os.path.join(HERE, "data.json")) as f:
    DATA = json.load(f)
USERS = DATA["users"]
TLS = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
TLS.load_cert_chain(os.path.join(HERE, "server.pem"))


def failed(message):
    return {"status": 0, "message": message}


def login(form):
    for user in USERS:
        if user["username"] == form.get("username") and user["password"] == form.get("password"):
            return {"status": 1, "message": "Login successful", "result": {"userdata": userdata(user)}}
    return failed("Invalid email or password")


def sign_up(form):
    if not all(form.get(k) for k in ("name", "username", "password")):
        return failed("Name, email and password are required")
    if any(user["username"] == form["username"] for user in USERS):
        return failed("This email is already registered")
    user = {"id": str(len(USERS) + 1), "name": form["name"], "username": form["username"],
            "password": form["password"], "createAt": "2026-12-12", "subscription": "free",
            "subscriptionDate": "", "subscriptionDuration": ""}
    USERS.append(user)
    return {"status": 1, "message": "Account created", "result": {"userdata": userdata(user)}}


def userdata(user):
    return {k: v for k, v in user.items() if k != "password"}


def stream_data(form):
    if not any(user["id"] == form.get("user_id") for user in USERS):
        return {"status": 0, "result": {"message": "Unknown user, please sign in again"}}
    keys = ("stream", "category", "advertisement", "logo")
    return {"status": 1, "message": "", "result": {k: DATA[k] for k in keys}}


def images(form):
    found = [dict(i, catType=c["catType"]) for c in DATA["category"] if c["id"] == form.get("cat_id")
             for i in DATA["images"].get(c["id"], [])]
    return {"status": 1, "result": {"images": found}} if found else failed("No pictures in this category")


ACTIONS = {"Login": login, "UserAdd": sign_up, "Streamdata": stream_data, "ImagesByCatID": images}


class Handler(BaseHTTPRequestHandler):
    def do_CONNECT(self):
        self.send_response(200)
        self.end_headers()
        self.request = TLS.wrap_socket(self.request, server_side=True)
        self.setup()
        self.close_connection = False

    def do_POST(self):
        body = self.rfile.read(int(self.headers.get("Content-Length", 0))).decode()
        form = {k: v[0] for k, v in parse_qs(body).items()}
        action = ACTIONS.get(form.get("action"))
        if urlsplit(self.path).path.rstrip("/") != "/esgolive/apis" or action is None:
            return self.send_error(404)
        self.reply(200, "application/json", json.dumps(action(form)).encode())

    def do_GET(self):
        path = urlsplit(self.path).path
        name = os.path.basename(path)
        file = os.path.join(HERE, "images", name)
        if not path.startswith(("/esgolive/", "/app/")) or not name or not os.path.isfile(file):
            return self.send_error(404)
        with open(file, "rb") as f:
            self.reply(200, "image/png", f.read())

    def reply(self, code, kind, body):
        self.send_response(code)
        self.send_header("Content-Type", kind)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8080
    print(f"Server stand-in on 127.0.0.1:{port}", flush=True)
    ThreadingHTTPServer(("127.0.0.1", port), Handler).serve_forever()
