#!/usr/bin/env python3
"""Stand-in of the app's own server, for running and testing the app here (the real one can't be had).

Each reply is computed from the request and data.json (next to this file); there is no canned reply per test.
Protocol, as the app builds it: POST <base URL><command> with the form field "data"; the last path segment is
the command. Reply: "<command>~<data>", records split by chr(15), fields by chr(14). Unknown commands and
empty or malformed requests get "<command>~NO_DATA_FOUND". GET /web/<path> serves a plain page.
Start: python3 stubs/server/server.py [--port 8790]   (binds 127.0.0.1 only)
"""
import argparse
import html
import json
import os
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

C14, C15 = chr(14), chr(15)
NO_DATA = "NO_DATA_FOUND"

with open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "data.json"), encoding="utf-8") as f:
    DATA = json.load(f)

# 5G reply: index of each profile field in the user data list (the app reads these indexes).
FIELDS_5G = {1: "phone", 2: "supplier_id", 3: "trip_type", 4: "user_type", 5: "name", 6: "email", 13: "maps_key",
             16: "is_user_active", 17: "supplier_address", 19: "iso_code", 22: "dob", 31: "nemt_version",
             32: "website_version", 34: "fsid", 54: "authorised_to_uber", 57: "lyft_overhead_per",
             58: "covid_waiver_accepted", 59: "rydelog_verified"}
# Parts of field 60, the '^'-joined NEMT field of 10 parts.
NEMT_PARTS = {0: "client_id", 3: "dob", 5: "medicaid", 7: "region_id", 9: "portal_id"}


def text(value):
    return value if isinstance(value, str) else json.dumps(value, separators=(",", ":"))


def login_5g(fields):
    if len(fields) < 2 or fields[0] not in DATA["users"] or DATA["users"][fields[0]]["password"] != fields[1]:
        return "NOK"
    profile = DATA["users"][fields[0]]["profile"]
    userdata = [""] * 61
    userdata[0] = fields[0]
    for index, key in FIELDS_5G.items():
        userdata[index] = profile.get(key, "")
    if "nemt" in profile:
        userdata[60] = "^".join(profile["nemt"].get(NEMT_PARTS.get(i), "") for i in range(10))
    return C14.join(["OK"] + userdata)


def version_5av(fields):
    if len(fields) < 2 or not fields[1]:
        return NO_DATA
    app = DATA["app"]
    return app["latest_version"] + "^" + (app["force_update"] if fields[1] != app["latest_version"] else "N")


def site_config_17cv(fields):
    config = DATA["site_config"].get(fields[0])
    if not config:
        return NO_DATA
    return C15.join(key + C14 + text(value) for key, value in config.items())


def joined_20auc(fields):
    user = DATA["users"].get(fields[0])
    if not user or not user["communities"]:
        return NO_DATA
    info = []
    for joined in user["communities"]:
        c = DATA["communities"][joined["id"]]
        info.append({"CommunityId": joined["id"], "CommunityName": c["name"], "pref_comm": joined["preferred"],
                     "result_combo": c["result_combo"], "address": c["address"], "homeurl": c["homeurl"],
                     "comm_access": c["comm_access"], "request_type": joined["status"], "Phone": c["phone"],
                     "email": c["email"], "logo": c["logo"], "description": c["description"]})
    return text({"CommunityInfo": info})


def communities_106mc(fields):
    """data: user id [<c14> community id]: one record per community and supplier."""
    user = DATA["users"].get(fields[0])
    ids = [j["id"] for j in user["communities"]] if user else []
    if len(fields) > 1 and fields[1]:
        ids = [i for i in ids if i == fields[1]]
    records = []
    for cid in ids:
        c = DATA["communities"][cid]
        for s in c["suppliers"]:
            records.append(C14.join([cid, c["name"], s["id"], s["name"], s["tracking_url"], "", c["address"],
                                     c["email"], c["phone"], c["logo"], c["is_qcards"], c["is_tracking"]]))
    return C15.join(records) or NO_DATA


def server_port(fields, host):
    if fields[0] != DATA["app"]["package"]:
        return NO_DATA
    return C14.join("http://%s/%s/" % (host, path) for path in ("qtap", "qtip", "web", "sms", "rest"))


COMMANDS = {"5G": login_5g, "5AV": version_5av, "17CV": site_config_17cv, "20AUC": joined_20auc,
            "106MC": communities_106mc}


def acknowledgements_102a(fields):
    """data: sender <c14> ack id <c14> recipients ("US.5550101,..."). A recipient who is a known user (number after
    the country prefix) has acknowledged (Y), any other has not (N)."""
    if len(fields) < 3 or not fields[1] or not fields[2]:
        return NO_DATA
    phones = {u["profile"]["phone"] for u in DATA["users"].values()}
    pairs = [r + "^" + ("Y" if r.split(".")[-1] in phones else "N") for r in fields[2].split(",")]
    return fields[0] + "^" + fields[1] + C14 + ",".join(pairs)


COMMANDS["102A"] = acknowledgements_102a


def push_token_100ut(fields):
    """data: device id <c14> phone <c14> FCM token. Kept for a phone that data.json's "push" knows."""
    if len(fields) < 3 or fields[1] not in DATA["push"] or not fields[0] or not fields[2]:
        return NO_DATA
    PUSH_TOKENS[fields[1]] = (fields[0], fields[2])
    return "OK"


def unread_msgs_102(fields):
    """data: ISO code "." phone. The user's unread heartbeat messages, 7 fields each (see data.json "push")."""
    iso, _, phone = fields[0].partition(".")
    user = DATA["push"].get(phone)
    if not user or user["iso"] != iso or not user["unread"]:
        return NO_DATA
    return C15.join(C14.join(message) for message in user["unread"])


PUSH_TOKENS = {}
COMMANDS["100UT"] = push_token_100ut
COMMANDS["102"] = unread_msgs_102


def reply(command, data, host):
    fields = data.split(C14)
    if not data:
        body = NO_DATA
    elif command == "GetServerPORT":
        body = server_port(fields, host)
    elif command in COMMANDS:
        body = COMMANDS[command](fields)
    else:
        body = NO_DATA
    return (command + "~" + body).replace("{server}", "http://" + host)


class Handler(BaseHTTPRequestHandler):

    def send(self, body, content_type):
        raw = body.encode("utf-8")
        self.send_response(200)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(raw)))
        self.end_headers()
        self.wfile.write(raw)

    def do_POST(self):
        length = int(self.headers.get("Content-Length") or 0)
        form = parse_qs(self.rfile.read(length).decode("utf-8"), keep_blank_values=True)
        command = urlparse(self.path).path.rstrip("/").rsplit("/", 1)[-1]
        host = self.headers.get("Host") or "127.0.0.1:%d" % self.server.server_port
        self.send(reply(command, form.get("data", [""])[0], host), "text/plain; charset=utf-8")

    def do_GET(self):
        path = urlparse(self.path).path
        if not path.startswith("/web/"):
            self.send_error(404)
            return
        self.send("<!DOCTYPE html><html><body><h1>Stand-in page</h1><p>%s</p></body></html>" % html.escape(path),
                  "text/html; charset=utf-8")


if __name__ == "__main__":
    parser = argparse.ArgumentParser()
    parser.add_argument("--port", type=int, default=8790)
    port = parser.parse_args().port
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    server.daemon_threads = True
    print("stand-in server listening on 127.0.0.1:%d" % port, flush=True)
    server.serve_forever()
