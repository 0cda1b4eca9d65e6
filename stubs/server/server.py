#!/usr/bin/env python3
"""Stand-in of the app's own server, for running and testing the app here (the real one can't be had).

Each reply is computed from the request and data.json (next to this file); there is no canned reply per test.
Protocol, as the app builds it: POST <base URL><command> with the form field "data"; the last path segment is
the command. Reply: "<command>~<data>", records split by chr(15), fields by chr(14). Unknown commands and empty
requests get "<command>~NO_DATA_FOUND"; an unknown id gets the "no" that the app checks for that command
(NO_DATA_FOUND, NOK or null). Also: GET /tracker/<request>?data=<route id> (the bus tracker, JSON), POST
.../NEMT?cmd=... (the tenant's RydeLog service) and GET /web/<path> or /nemt/<path> (the site's or the NEMT site's
pages: a plain page).
Start: python3 stubs/server/server.py [--port 8790]   (binds 127.0.0.1 only)
"""
import argparse
import html
import json
import math
import os
from datetime import datetime, timedelta
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

C14, C15 = chr(14), chr(15)
NO_DATA = "NO_DATA_FOUND"
WALK_MPH = 3.0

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


def nemt_record(nemt):
    return "^".join(nemt.get(NEMT_PARTS.get(i), "") for i in range(10))


def stop_list(route):
    return [{"address": s["name"], "latitude": s["lat"], "longitude": s["lng"], "scheduledEtas": s["etas"]}
            for s in route["stops"]]


def line(route):
    return [[s["lat"], s["lng"]] for s in route["stops"]]


def login_5g(fields):
    if len(fields) < 2 or fields[0] not in DATA["users"] or DATA["users"][fields[0]]["password"] != fields[1]:
        return "NOK"
    profile = DATA["users"][fields[0]]["profile"]
    userdata = [""] * 61
    userdata[0] = fields[0]
    for index, key in FIELDS_5G.items():
        userdata[index] = profile.get(key, "")
    if "nemt" in profile:
        userdata[60] = nemt_record(profile["nemt"])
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


def acknowledgements_102a(fields):
    """data: sender <c14> ack id <c14> recipients ("US.5550101,..."). A recipient who is a known user (number after
    the country prefix) has acknowledged (Y), any other has not (N)."""
    if len(fields) < 3 or not fields[1] or not fields[2]:
        return NO_DATA
    phones = {u["profile"]["phone"] for u in DATA["users"].values()}
    pairs = [r + "^" + ("Y" if r.split(".")[-1] in phones else "N") for r in fields[2].split(",")]
    return fields[0] + "^" + fields[1] + C14 + ",".join(pairs)


def push_token_100ut(fields):
    """data: device id <c14> phone <c14> FCM token. Taken for a phone that data.json's "push" knows."""
    if len(fields) < 3 or fields[1] not in DATA["push"] or not fields[0] or not fields[2]:
        return NO_DATA
    return "OK"


def unread_msgs_102(fields):
    """data: ISO code "." phone. The user's unread heartbeat messages, 7 fields each (see data.json "push")."""
    iso, _, phone = fields[0].partition(".")
    user = DATA["push"].get(phone)
    if not user or user["iso"] != iso or not user["unread"]:
        return NO_DATA
    return C15.join(C14.join(message) for message in user["unread"])


def joined(user_id, community_id):
    user = DATA["users"].get(user_id)
    return bool(user) and any(j["id"].lower() == community_id.lower() for j in user["communities"])


def save_communities_20ac(fields):
    """data: records "user c14 community c14 Y|N c14 access" split by c15: OK when each user joined that community."""
    records = [r.split(C14) for r in C14.join(fields).split(C15)]
    return "OK" if all(len(r) == 4 and joined(r[0], r[1]) for r in records) else "NOK"


def client_data_5cmd(fields):
    """data: user id c14 community id: the user's NEMT client record ('^'-joined, as in 5G's field 60) when the user
    joined that community and is a NEMT client, else "null" (no client)."""
    if len(fields) < 2 or not joined(fields[0], fields[1]) or "nemt" not in DATA["users"][fields[0]]["profile"]:
        return "null"
    return nemt_record(DATA["users"][fields[0]]["profile"]["nemt"])


def leave_community_20dm(fields):
    """data: user id c14 user id c14 community id: OK when the user joined it (the data file is not changed)."""
    if len(fields) < 3 or fields[0] not in DATA["users"]:
        return NO_DATA
    return "OK" if joined(fields[1], fields[2]) else "NOK"


def services_11pl(fields):
    """data: community id c14 "COMMUNITY": one record per service: id, name, location, -, -, supplier id."""
    return C15.join(C14.join([s["id"], s["name"], s["location"], "", "", s["supplier"]]) for s in DATA["services"]
                    if s["community"].lower() == fields[0].lower()) or NO_DATA


def service_routes(supplier_id, service_id):
    services = {s["id"] for s in DATA["services"]
                if s["id"].lower() == service_id.lower() and s["supplier"].lower() == supplier_id.lower()}
    return [r for r in DATA["routes"] if r["service"] in services]


def routes_601r(fields):
    """data: supplier id c14 service id c14 route id or "null" c14 "null"|"ALL" c14 date. With "null": the service's
    routes, "id c14 name" each. With a route id: "<json>~<route id>", the route with its stops, their scheduled
    times (HHMM) and its polyline through the stops."""
    if len(fields) < 3:
        return NO_DATA
    routes = service_routes(fields[0], fields[1])
    if fields[2] == "null":
        return C15.join(r["id"] + C14 + r["name"] for r in routes) or "NOK:No routes for this service."
    route = next((r for r in routes if r["id"] == fields[2]), None)
    if not route:
        return "NOK:This route can't be tracked.~" + fields[2]
    return text({"routes": [{"routeName": route["name"], "vehicleIds": route["vehicles"]}],
                 "routesStopList": [stop_list(route)],
                 "routesPolyline": [[{"polyLine": line(route), "endTime": route["end_time"]}]]}) + "~" + route["id"]


def stops_48sf(fields):
    """data: agency (supplier) id c14 stop id: the stops of the agency's routes through that stop, "id c14 name c14
    lat c14 lng" each."""
    if len(fields) < 2:
        return NO_DATA
    services = {s["id"] for s in DATA["services"] if s["supplier"].lower() == fields[0].lower()}
    return C15.join(C14.join([s["id"], s["name"], str(s["lat"]), str(s["lng"])])
                    for r in DATA["routes"] if r["service"] in services and any(s["id"] == fields[1] for s in r["stops"])
                    for s in r["stops"]) or NO_DATA


def tracker(request, route_id):
    """GET /tracker/<request>?data=<route id>, answered as JSON with no command prefix. GetRoutePolyline: the line
    segments of every route of that route's service; GetAllStopsWithETAForRoute: the route's stops with their
    scheduled times. An unknown route gets []."""
    route = next((r for r in DATA["routes"] if r["id"] == route_id), None)
    if not route:
        return "[]"
    if request == "GetAllStopsWithETAForRoute":
        return text(stop_list(route))
    return text([{"segment_id": r["id"], "polyline_latlng": line(r),
                  "polyline_style": {"color": r["color"], "weight": r["weight"]}}
                 for r in DATA["routes"] if r["service"] == route["service"]])


def rydelog_nemt(query):
    """POST <tenant URL>/NEMT?cmd=getmobilityofclient&...&nemtparam=<client id>^<client type>: "OK" c15 the client's
    mobility, 7 fields: code, name, four unused, "code-name"; NOK for another cmd or an unknown client."""
    client = query.get("nemtparam", [""])[0].split("^")[0]
    nemt = [u["profile"]["nemt"] for u in DATA["users"].values() if u["profile"].get("nemt", {}).get("client_id") == client]
    if query.get("cmd", [""])[0] != "getmobilityofclient" or not client or not nemt:
        return "NOK"
    return "OK" + C15 + C14.join([nemt[0]["mobility"], nemt[0]["mobility_name"], "", "", "", "",
                                  nemt[0]["mobility"] + "-" + nemt[0]["mobility_name"]])


def miles(a, b):
    """Great-circle distance in miles between two "lat,lng" texts; ValueError when either is not a position."""
    (la1, lo1), (la2, lo2) = [[math.radians(float(v)) for v in p.split(",")] for p in (a, b)]
    h = math.sin((la2 - la1) / 2) ** 2 + math.cos(la1) * math.cos(la2) * math.sin((lo2 - lo1) / 2) ** 2
    return 2 * 3958.8 * math.asin(math.sqrt(h))


def stop_at(fields):
    """The stop of a request's six place fields: name, city, state, county, zip, "lat,lng"."""
    lat, lng = fields[5].split(",")
    return {"name": fields[0], "city": fields[1], "state": fields[2], "county": fields[3], "zip": fields[4],
            "lat": lat, "lng": lng}


def position(stop):
    return "%s,%s" % (stop["lat"], stop["lng"])


def public_legs(ride, fields):
    """The legs of a public ride from the request's pickup to its drop-off, starting at its pickup time (field 12):
    a walk to the ride's stop nearest the pickup, the ride to the stop nearest the drop-off and a walk on from there
    (a walk of no length is left out); [] when both ends are nearest the same stop."""
    pickup, dropoff = stop_at(fields[0:6]), stop_at(fields[6:12])
    board = min(ride["stops"], key=lambda s: miles(position(s), fields[5]))
    alight = min(ride["stops"], key=lambda s: miles(position(s), fields[11]))
    if board is alight:
        return []
    start = datetime.strptime(fields[12], "%I:%M %p")
    legs = []
    for transport, agency, a, b, mph in (("walk", "", pickup, board, WALK_MPH),
                                         (ride["mode"], ride["agency"], board, alight, ride["mph"]),
                                         ("walk", "", alight, dropoff, WALK_MPH)):
        distance = miles(position(a), position(b))
        if transport == "walk" and distance == 0:
            continue
        minutes = max(1, round(distance / mph * 60))
        leg = {"id": str(len(legs) + 1), "transport": transport, "agency": agency,
               "boxdisptime": start.strftime("%I:%M %p"), "traveltime": str(minutes)}
        for end, stop in (("pustop", a), ("dostop", b)):
            leg.update({end + key: str(stop[key]) for key in ("name", "city", "state", "county", "zip", "lat")})
            leg[end + "long"] = str(stop["lng"])
        legs.append(leg)
        start += timedelta(minutes=minutes)
    return legs


def rides_2g(fields):
    """data: the 20 trip fields: pickup name, city, state, county, zip, "lat,lng" (0-5), the same for the drop-off
    (6-11), pickup time "hh:mm AM" (12), ..., 15 "<community>,C" or "<user>,u" (a user's preferred community). One
    record per ride of data.json "rides" whose zips (if listed) hold the pickup zip: type code ("3" public, "0"
    private), name and fare (base + per mile). A public ride (one with stops) goes on with its start time, its
    service id ("" when it has none) and its legs (public_legs): the JSON of a MultiModalItemList,
    {"multiModalItem": [leg, ...]}, each leg with id, transport, agency, boxdisptime (its start, "hh:mm AM"),
    traveltime (minutes), pustopname, pustopcity, pustopstate, pustopcounty, pustopzip, pustoplat, pustoplong and the
    same seven dostop fields. A public ride with no legs for the trip is left out."""
    if len(fields) < 20:
        return NO_DATA
    who, _, kind = fields[15].rpartition(",")
    if kind == "u":
        communities = DATA["users"].get(who, {}).get("communities", [])
        who = next((j["id"] for j in communities if j["preferred"] == "Y"), "")
    records = []
    try:
        distance = miles(fields[5], fields[11])
        for r in DATA["rides"].get(who, []):
            if fields[4] not in r.get("zips", [fields[4]]):
                continue
            record = [r["type"], r["name"], "%.2f" % (r["base"] + r["per_mile"] * distance)]
            if "stops" in r:
                legs = public_legs(r, fields)
                if not legs:
                    continue
                record += [legs[0]["boxdisptime"], r.get("service", ""), json.dumps({"multiModalItem": legs})]
            records.append(C14.join(record))
    except ValueError:
        return NO_DATA
    return C15.join(records) or NO_DATA


def passes_24st(fields):
    """data: leg id "s" <c14> leg id <c14> trip date <c14> community <c14> user id. The community's bus passes
    (data.json "passes"), name and fare; NOK for an unknown user."""
    if len(fields) < 5 or fields[4] not in DATA["users"]:
        return "NOK"
    return C15.join(C14.join([p["name"], p["fare"]]) for p in DATA["passes"].get(fields[3], [])) or NO_DATA


def waiver_3uw(fields):
    """data: user id <c14> "Y": the rider accepts the waiver."""
    if len(fields) < 2 or fields[0] not in DATA["users"] or fields[1] != "Y":
        return "NOK"
    DATA["users"][fields[0]]["profile"]["covid_waiver_accepted"] = "Y"
    return "OK"


def tech_support_44ee(fields):
    """data: user id <c14> the four fields of the pickup message that could not be delivered: OK (mailed to
    technical support) for a known user with every field given, else NOK."""
    return "OK" if len(fields) >= 5 and fields[0] in DATA["users"] and all(fields[:5]) else "NOK"


COMMANDS = {"5G": login_5g, "5AV": version_5av, "17CV": site_config_17cv, "20AUC": joined_20auc,
            "106MC": communities_106mc, "102A": acknowledgements_102a, "100UT": push_token_100ut,
            "102": unread_msgs_102, "20AC": save_communities_20ac, "5CMD": client_data_5cmd,
            "20DM": leave_community_20dm, "11PL": services_11pl, "601R": routes_601r, "48SF": stops_48sf,
            "2G": rides_2g, "24ST": passes_24st, "3UW": waiver_3uw, "44EE": tech_support_44ee}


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
        if command == "NEMT":
            self.send(rydelog_nemt(parse_qs(urlparse(self.path).query)), "text/plain; charset=utf-8")
            return
        self.send(reply(command, form.get("data", [""])[0], host), "text/plain; charset=utf-8")

    def do_GET(self):
        path = urlparse(self.path).path
        if path.startswith("/tracker/"):
            route_id = parse_qs(urlparse(self.path).query).get("data", [""])[0]
            self.send(tracker(path.rsplit("/", 1)[-1], route_id), "application/json; charset=utf-8")
            return
        if not path.startswith(("/web/", "/nemt/")):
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
