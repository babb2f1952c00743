/*
 * Keeps every collection in the single JSON object built at construction, after placeholder dates
 * are resolved, and changes it in place as requests arrive; apart from that object, the payment
 * counter is the only state. api looks at the first path segment: several paths build their answer
 * straight away, and every other path falls through to the KINDS table. There a GET reads a list
 * or one element, and other methods either upsert by id or pair key, delete, or handle photo
 * notes. Summaries, route-driver times and the driver receipt are worked out again on each call
 * from the stops (servicehistories) and route starts (routedrivers). All matching goes through s
 * and eq, which compare numbers by value, so 5 and 5.0 match.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * Part of the stand-in backend replacement (stubs/server; the HTTP side is {@link BackendServer}).
 * The backend's data: the data file's collections, changed by what the app sends, and the answers built from them.
 * Collections hold objects with the JSON keys the app reads, so a kept request body reads back as it was sent.
 * In the data file a string "@N HH:mm:ss" is a date-time N days from today ("yyyy-MM-dd HH:mm:ss") and
 * "#N HH:mm:ss" the same as epoch milliseconds.
 */
class Store {

    /** A collection the app reads and writes under one path: its JSON key, its id key, and a pair key (a, b). */
    record Kind(String list, String id, String a, String b) {}

    static final Map<String, Kind> KINDS = new HashMap<>();
    static {
        kind("servicehistory", "servicehistories", "id", null, null);
        kind("servicehistoryservicecharge", "servicehistoryservicecharges", "uuid", null, null);
        kind("servicehistoryadditionalnote", "servicehistoryadditionalnotes", "uuid", "servicehistoryId", "serviceadditionalnoteId");
        kind("inventoryactivity", "inventoryactivities", "uuid", null, null);
        kind("dsci", "dscis", "uuid", null, null);
        kind("dsli", "dslis", "id", null, null);
        kind("companies", "companies", "id", null, null);
        kind("survey", "surveys", "uuid", null, null);
        kind("surveyresponse", "surveyresponses", "uuid", null, null);
        kind("payhistory", "payhistories", "uuid", null, null);
        kind("backer", "backerForms", "uuid", null, null);
        kind("disposalentry", "disposalentries", "uuid", null, null);
        kind("truckinspection", "truckInspections", "uuid", null, null);
        kind("truckinspectionpoint", "truckinspectionpoints", "id", null, null);
        kind("truck", "trucks", "id", null, null);
        kind("trailers", "trailers", "trailerId", null, null);
        kind("mechanics", "mechanics", "mechanicId", null, null);
        kind("tickets", "tickets", "ticketNumber", null, null);
        kind("ticketadditionalnote", "ticketNotes", "uuid", "ticketNumber", "ticketAdditionalNoteId");
        kind("mrfm", "mrfms", null, "ticketNumber", "serviceCode");
    }

    /** Photo lists by the path that owns them, with the key naming the owner. */
    static final Map<String, String[]> PHOTOS = Map.of("servicehistory", new String[] {"servicehistoryphotos", "serviceHistoryId"},
            "tickets", new String[] {"ticketphotos", "ticketNumber"});
    static final String[] ROLES = {"Driver", "Dispatcher", "Clerk"};
    static final DateTimeFormatter DT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final Pattern DAY = Pattern.compile("([@#])([+-]?\\d+) (\\d\\d:\\d\\d:\\d\\d)");

    private final JsonObject data;
    private int paymentCount;

    Store(JsonObject data) {
        this.data = resolve(data).getAsJsonObject();
    }

    private static void kind(String path, String list, String id, String a, String b) {
        KINDS.put(path, new Kind(list, id, a, b));
    }

    JsonArray list(String name) {
        if (!data.has(name))
            data.add(name, new JsonArray());
        return data.getAsJsonArray(name);
    }

    List<JsonObject> objects(String name) {
        List<JsonObject> out = new ArrayList<>();
        list(name).forEach(e -> out.add(e.getAsJsonObject()));
        return out;
    }

    JsonObject user(String username) {
        return first("users", "username", username);
    }

    JsonObject setup() {
        return data.getAsJsonObject("setup");
    }

    void received(String method, String path, JsonObject body, JsonObject user) {
        JsonObject r = new JsonObject();
        r.addProperty("method", method);
        r.addProperty("path", path);
        r.add("body", body.deepCopy());
        r.add("usrId", user.get("usrId"));
        r.addProperty("time", dt(System.currentTimeMillis()));
        list("received").add(r);
    }

    /** Every session-gated call but setup and session. */
    JsonObject api(String m, String[] p, Map<String, String> q, JsonObject in, JsonObject user, long role) {
        q.values().removeIf(v -> v.isEmpty() || v.equals("null"));
        boolean get = m.equals("GET");
        switch (p[0]) {
            case "setup":
                return wrap("completionSteps", data.getAsJsonObject("completionSteps").get(q.getOrDefault("lob", "TICKET")));
            case "permission": {
                JsonObject r = new JsonObject(), roleObject = new JsonObject();
                roleObject.addProperty("id", role);
                roleObject.addProperty("name", ROLES[(int) role]);
                r.add("permissions", new JsonArray());
                r.add("roles", one(roleObject));
                return r;
            }
            case "motivationalmessage": {
                String today = dt(System.currentTimeMillis());
                return objects("messages").stream().filter(o -> String.valueOf(s(o, "effectivedate")).compareTo(today) <= 0)
                        .max(Comparator.comparing(o -> s(o, "effectivedate"))).orElse(new JsonObject());
            }
            case "route":
                if (get && p.length == 1)
                    return wrap("routes", routes(r -> true));
                if (get)
                    return wrap("currentInventories", filter("currentInventories", q));
                if (p.length == 3 && p[1].equals("dailyrouterecord"))
                    objects("routes").stream().filter(r -> eq(r, "dailyrouterecordId", p[2]))
                            .forEach(r -> r.add("designateddisposallocationId", in.get("designateddisposallocationId")));
                else
                    endRoute(p.length > 1 ? p[1] : null, in);
                return new JsonObject();
            case "routesummary":
                return wrap("routesummaries", summaries(q.get("workdate")));
            case "routedriver":
                return get ? routeDriver(q) : startRoute(in);
            case "userlocation":
                return get ? locations(q.get("usrId")) : locate(in, user);
            case "commands":
                objects("commands").stream().filter(c -> eq(c, "id", p[1])).forEach(c -> {
                    c.addProperty("confirmed", true);
                    c.addProperty("confirmedAt", dt(System.currentTimeMillis()));
                });
                return new JsonObject();
            case "ccpayment":
                if (p.length == 1)
                    return payment(in);
                in.addProperty("email", q.get("email"));
                in.addProperty("transactionId", q.get("tx"));
                list("receipts").add(in);
                return new JsonObject();
            case "driverreceipt":
                return driverReceipt(user, q.get("recipient"));
            case "truckinspection":
                if (get)
                    return wrap("truckInspections", inspections(q));
                if (p.length == 1) {
                    if (in.has("timestamp") && in.get("timestamp").getAsJsonPrimitive().isNumber())
                        in.addProperty("timestamp", dt(in.get("timestamp").getAsLong()));
                    in.addProperty("driverName", s(user, "firstname") + " " + s(user, "lastname"));
                }
                break;
            case "truckinspectionpoint":
                if (get) {
                    boolean trailer = q.containsKey("trailerId");
                    return wrap("truckinspectionpoints", objects("truckinspectionpoints").stream()
                            .filter(o -> !trailer || eq(o, "appliesForTrailer", "1")).collect(toArray()));
                }
                break;
        }
        Kind k = KINDS.get(p[0]);
        if (k == null)
            throw new BackendServer.Halt(404, "no such path");
        if (p.length >= 4 && p[2].equals("pictures")) {
            pictures(m, p, in);
            return new JsonObject();
        }
        if (get && p.length == 3 && p[2].equals("pictures")) {
            String[] photos = PHOTOS.get(p[0]);
            return wrap(photos[0], objects(photos[0]).stream().filter(o -> eq(o, photos[1], p[1])).collect(toArray()));
        }
        if (get)
            return wrap(k.list(), p.length == 1 ? filter(k.list(), q) : objects(k.list()).stream().filter(o -> eq(o, k.id(), p[1])
                    || k.list().equals("servicehistories") && eq(o, "workorderId", p[1])).collect(toArray()));
        if (p.length == 3 && p[2].equals("customerreceipt")) {
            in.addProperty("recordId", p[1]);
            in.addProperty("recipient", q.get("recipient"));
            list("receipts").add(in);
        } else
            write(m, k, p, q, in);
        return new JsonObject();
    }

    /** POST/PUT adds or updates the named element with the body's keys, DELETE removes it. */
    private void write(String m, Kind k, String[] p, Map<String, String> q, JsonObject in) {
        JsonArray a = list(k.list());
        if (m.equals("DELETE")) {
            Predicate<JsonObject> hit = p.length == 1 ? o -> eq(o, k.a(), q.get("ticket_no")) && eq(o, k.b(), q.get("svc_code"))
                    : p.length == 3 && !p[1].equals("uuid") ? o -> eq(o, k.a(), p[1]) && eq(o, k.b(), p[2])
                    : o -> eq(o, k.id(), p[p.length - 1]);
            a.asList().removeIf(e -> hit.test(e.getAsJsonObject()));
            return;
        }
        String id = p.length > 1 ? p[p.length - 1] : k.id() == null ? null : s(in, k.id());
        JsonObject target = objects(k.list()).stream().filter(o -> id != null ? eq(o, k.id(), id)
                : eq(o, k.a(), s(in, k.a())) && eq(o, k.b(), s(in, k.b()))).findFirst().orElse(null);
        if (target == null) {
            a.add(target = new JsonObject());
            if (id != null)
                target.addProperty(k.id(), id);
        }
        for (Map.Entry<String, JsonElement> e : in.entrySet())
            target.add(e.getKey(), e.getValue());
    }

    /** Notes on a photo (POST .../pictures/{uuid}/notes) or its removal (DELETE .../pictures/{uuid}). */
    private void pictures(String m, String[] p, JsonObject in) {
        String[] owner = PHOTOS.get(p[0]);
        if (m.equals("DELETE")) {
            list(owner[0]).asList().removeIf(e -> eq(e.getAsJsonObject(), "uuid", p[3]));
            return;
        }
        JsonObject photo = first(owner[0], "uuid", p[3]);
        if (photo == null)
            return;
        photo.add("comment", in.get("comment"));
        JsonArray notes = new JsonArray();
        if (in.has("notes"))
            for (JsonElement id : in.getAsJsonArray("notes")) {
                JsonObject label = named("pictureNotes", id.getAsString());
                notes.add(label != null ? s(label, "label") : id.getAsString());
            }
        photo.add("notes", notes);
    }

    /** An uploaded file now at url: put it where the app will read it back, and answer with its URL. */
    JsonObject attach(String[] p, String url, String contentType, int size) {
        JsonObject upload = new JsonObject(), r = new JsonObject();
        upload.addProperty("path", String.join("/", p));
        upload.addProperty("contentType", contentType);
        upload.addProperty("size", size);
        upload.addProperty("url", url);
        list("uploads").add(upload);
        JsonObject owner;
        switch (p[0]) {
            case "servicehistory", "tickets" -> {
                if (p[2].equals("pictures")) {
                    JsonObject photo = upsert(PHOTOS.get(p[0])[0], "uuid", p[3]);
                    photo.addProperty("photoUrl", url);
                    photo.addProperty("comment", "");
                    photo.addProperty("timestamp", System.currentTimeMillis());
                    photo.addProperty(PHOTOS.get(p[0])[1], p[1]);
                    photo.add("notes", new JsonArray());
                    r.addProperty("photoUrl", url);
                } else
                    r.addProperty(p[2] + "signatureUrl", url);
                if ((owner = first("servicehistories", "id", p[1])) != null && p[0].equals("servicehistory"))
                    owner.addProperty(p[2].equals("pictures") ? "photoUrl" : p[2] + "signatureUrl", url);
            }
            case "truckinspection" -> {
                upsert("truckInspections", "uuid", p[1]).addProperty(p[2] + "SignatureUrl", url);
                r.addProperty(p[2] + "signatureUrl", url);
            }
            case "backer" -> {
                upsert("backerForms", "uuid", p[1]).addProperty("signatureUrl", url);
                r.addProperty("resourceUrl", url);
            }
            default -> {
                if ((owner = first("payments", "transactionId", p[1])) != null)
                    owner.addProperty("signatureUrl", url);
            }
        }
        return r;
    }

    /** Elements of a route download, filtered by the stops the request names (route, daily record, work order). */
    JsonArray filter(String name, Map<String, String> q) {
        List<JsonObject> stops = objects("servicehistories");
        boolean scoped = false;
        for (String key : new String[] {"routeId", "dailyrouterecordId", "workorderId"}) {
            String v = q.get(key);
            if (v == null)
                continue;
            scoped = true;
            // currentinventories passes the route id as dailyrouterecordId
            stops = stops.stream().filter(h -> eq(h, key, v) || key.equals("dailyrouterecordId") && eq(h, "routeId", v)).toList();
        }
        Map<String, Set<String>> links = new HashMap<>();
        if (scoped) {
            for (String[] l : new String[][] {{"routeId", "routeId"}, {"servicehistoryId", "id"},
                    {"workorderId", "workorderId"}, {"siteId", "siteId"}, {"companyId", "companyId"}, {"id", "companyId"}})
                if (!l[0].equals("id") || name.equals("companies"))
                    links.put(l[0], stops.stream().map(h -> s(h, l[1])).collect(Collectors.toSet()));
            links.put("surveyUuid", objects("surveys").stream().filter(o -> links.get("servicehistoryId").contains(s(o, "servicehistoryId")))
                    .map(o -> s(o, "uuid")).collect(Collectors.toSet()));
        }
        return objects(name).stream().filter(o -> links.entrySet().stream().allMatch(l -> !o.has(l.getKey()) || l.getValue().contains(s(o, l.getKey())))
                && q.entrySet().stream().allMatch(e -> List.of("routeId", "dailyrouterecordId", "workorderId").contains(e.getKey())
                        || !o.has(e.getKey()) || eq(o, e.getKey(), e.getValue()))).collect(toArray());
    }

    /** Routes with their stop counts worked out from the stops. */
    JsonArray routes(Predicate<JsonObject> which) {
        JsonArray out = new JsonArray();
        for (JsonObject r : objects("routes"))
            if (which.test(r)) {
                JsonObject c = r.deepCopy();
                c.addProperty("stops", stops(s(r, "id")).size());
                out.add(c);
            }
        return out;
    }

    List<JsonObject> stops(String routeId) {
        return objects("servicehistories").stream().filter(h -> eq(h, "routeId", routeId)).toList();
    }

    /** The day's routes for a dispatcher: who drives them and how far they are, from the stops and route starts. */
    JsonArray summaries(String workdate) {
        JsonArray out = routes(r -> workdate != null && String.valueOf(s(r, "workdate")).startsWith(workdate));
        for (JsonElement e : out) {
            JsonObject r = e.getAsJsonObject();
            List<JsonObject> stops = stops(s(r, "id"));
            List<JsonObject> open = stops.stream().filter(h -> num(h, "statusId") == 0).toList();
            JsonObject start = latestStart(d -> eq(d, "routeId", s(r, "id"))).orElse(null);
            JsonElement driverId = start != null ? start.get("driverId") : r.get("defaultdriverId");
            JsonObject driver = driverId == null ? null : first("users", "usrId", driverId.getAsString());
            r.add("driverId", driverId);
            r.addProperty("drivername", driver == null ? "" : s(driver, "firstname") + " " + s(driver, "lastname"));
            if (start != null) {
                r.addProperty("actualstarttime", dt((long) num(start, "startTime")));
                r.add("truckId", start.get("truckId"));
            }
            r.addProperty("remainingstops", open.size());
            r.addProperty("percentcompleted", stops.isEmpty() ? 0 : (double) (stops.size() - open.size()) / stops.size());
            r.addProperty("scheduledquantity", stops.stream().mapToDouble(h -> num(h, "estimatedservicequantity")).sum());
            r.addProperty("remainingquantity", open.stream().mapToDouble(h -> num(h, "estimatedservicequantity")).sum());
        }
        return out;
    }

    /** A driver's latest start on a route since work_start_date, with the minutes worked so far. */
    JsonObject routeDriver(Map<String, String> q) {
        long since = q.containsKey("work_start_date") ? Long.parseLong(q.get("work_start_date")) : 0;
        JsonObject d = latestStart(o -> eq(o, "driverId", q.get("driver_id"))
                        && (!q.containsKey("route_id") || eq(o, "routeId", q.get("route_id"))) && num(o, "startTime") >= since)
                .map(JsonObject::deepCopy).orElse(new JsonObject());
        if (d.has("startTime"))
            d.addProperty("workTimeInMinutes", minutesWorked(d));
        return d;
    }

    /** The route start (routedrivers element) with the latest startTime among those that match. */
    private Optional<JsonObject> latestStart(Predicate<JsonObject> which) {
        return objects("routedrivers").stream().filter(which).max(Comparator.comparingDouble(d -> num(d, "startTime")));
    }

    /** Whole minutes from a route start's startTime to its endTime, or to now while it has none. */
    private static long minutesWorked(JsonObject start) {
        double end = num(start, "endTime") > 0 ? num(start, "endTime") : System.currentTimeMillis();
        return (long) (end - num(start, "startTime")) / 60000;
    }

    JsonObject startRoute(JsonObject in) {
        JsonObject d = objects("routedrivers").stream().filter(o -> in.has("routeSessionId") && eq(o, "routeSessionId", s(in, "routeSessionId"))
                && eq(o, "driverId", s(in, "driverId"))).findFirst().orElse(null);
        if (d == null)
            list("routedrivers").add(d = new JsonObject());
        for (Map.Entry<String, JsonElement> e : in.entrySet())
            if (!d.has(e.getKey()) || !e.getKey().equals("startTime"))
                d.add(e.getKey(), e.getValue());
        return new JsonObject();
    }

    /** PUT route/{id}: the route's new status; Ended (2) or Completed (3) ends its open driver starts at the client's time. */
    void endRoute(String routeId, JsonObject in) {
        JsonObject r = first("routes", "id", routeId);
        if (r != null)
            r.add("statusId", in.get("statusId"));
        if (num(in, "statusId") < 2)
            return;
        long at = in.has("clientTimestamp") ? in.get("clientTimestamp").getAsLong() : System.currentTimeMillis();
        objects("routedrivers").stream().filter(d -> eq(d, "routeId", routeId) && num(d, "endTime") <= 0).forEach(d -> {
            d.addProperty("endTime", at);
            d.addProperty("hoursWorked", (at - num(d, "startTime")) / 3600000.0);
        });
    }

    /** The latest fix of each user, or of the one named. */
    JsonObject locations(String usrId) {
        Map<String, JsonObject> latest = new java.util.LinkedHashMap<>();
        for (JsonObject o : objects("userLocations"))
            if (usrId == null || eq(o, "usrId", usrId))
                latest.put(s(o, "usrId"), o);
        return wrap("userLocations", latest.values().stream().collect(toArray()));
    }

    /** Keeps a location fix and answers with the commands waiting for its user. */
    JsonObject locate(JsonObject in, JsonObject user) {
        if (!in.has("usrId"))
            in.add("usrId", user.get("usrId"));
        list("userLocations").add(in);
        long now = System.currentTimeMillis();
        return wrap("commands", objects("commands").stream().filter(c -> eq(c, "usrId", s(user, "usrId"))
                && !(c.has("confirmed") && c.get("confirmed").getAsBoolean())
                && num(c, "startTime") <= now && (num(c, "endTime") <= 0 || num(c, "endTime") >= now)).collect(toArray()));
    }

    /** Truck inspections of a truck between dateStart and dateEnd (ms), of one type or all (-1). */
    JsonArray inspections(Map<String, String> q) {
        long from = Long.parseLong(q.getOrDefault("dateStart", "0")), to = Long.parseLong(q.getOrDefault("dateEnd", "" + Long.MAX_VALUE));
        String type = q.getOrDefault("type", "-1");
        return objects("truckInspections").stream().filter(o -> {
            long at = (long) num(o, "startDate");
            return (!q.containsKey("truckId") || eq(o, "truckId", q.get("truckId"))) && at >= from && at <= to
                    && (type.equals("-1") || eq(o, "inspectiontype", type));
        }).collect(toArray());
    }

    /**
     * A card payment decided from the card: a 3-4 digit CVV approves. The app's card form has already checked the
     * number, the holder and the expiry date.
     */
    JsonObject payment(JsonObject in) {
        JsonObject card = in.has("creditCard") ? in.getAsJsonObject("creditCard") : new JsonObject();
        String number = String.valueOf(s(card, "creditCardNumber")).replaceAll("[ -]", "");
        String error = String.valueOf(s(card, "cvv")).matches("\\d{3,4}") ? null : "Invalid CVV";
        int n = ++paymentCount;
        JsonObject r = new JsonObject();
        r.addProperty("transactionResult", error == null ? "APPROVED" : "DECLINED");
        r.addProperty("transactionId", "TX" + (100000 + n));
        r.addProperty("transactionTime", dt(System.currentTimeMillis()));
        r.addProperty("orderId", "ORD-" + n);
        r.addProperty("errorMessage", error == null ? "" : error);
        r.addProperty("approvalCode", error == null ? String.format("%06d", (number.hashCode() & 0xfffff) % 1000000) : "");
        r.addProperty("fraudAction", error == null ? "ACCEPT" : "REJECT");
        r.addProperty("paymentAuditRecordId", n);
        JsonObject kept = r.deepCopy();
        for (String key : new String[] {"amount", "siteId", "siteName", "customerName", "workorderNumber"})
            kept.add(key, in.get(key));
        kept.addProperty("cardLast4", number.length() >= 4 ? number.substring(number.length() - 4) : number);
        list("payments").add(kept);
        return r;
    }

    /** The driver's daily summary: the routes they drove or hold, their completed and skipped stops with their containers, totals. */
    JsonObject driverReceipt(JsonObject user, String recipient) {
        String uid = s(user, "usrId");
        List<JsonObject> starts = objects("routedrivers").stream().filter(d -> eq(d, "driverId", uid)).toList();
        Set<String> routeIds = new HashSet<>();
        starts.forEach(d -> routeIds.add(s(d, "routeId")));
        objects("routes").stream().filter(r -> eq(r, "defaultdriverId", uid)).forEach(r -> routeIds.add(s(r, "id")));
        JsonObject setup = setup(), r = new JsonObject();
        r.add("clientName", setup.get("customerReceiptHeaderLine1"));
        r.add("clientAddress", setup.get("customerReceiptAddress"));
        r.add("clientState", setup.get("customerReceiptState"));
        r.add("clientPhoneNumber", setup.get("customerReceiptPhone"));
        r.add("companyName", setup.get("name"));
        r.add("driverFirstName", user.get("firstname"));
        r.add("driverLastName", user.get("lastname"));
        r.addProperty("datetime", System.currentTimeMillis());
        JsonArray routes = new JsonArray(), counts = new JsonArray(), done = new JsonArray(), skipped = new JsonArray(), containers = new JsonArray();
        double gallons = 0, payments = 0, chargesAmount = 0, taxes = 0, containerCount = 0;
        String facility = null;
        for (String routeId : routeIds) {
            JsonObject route = first("routes", "id", routeId);
            if (route != null && route.has("designateddisposallocationId"))
                facility = s(route, "designateddisposallocationId");
            for (JsonObject d : starts)
                if (eq(d, "routeId", routeId)) {
                    JsonObject info = new JsonObject();
                    info.addProperty("routeId", routeId);
                    info.add("truckId", d.get("truckId"));
                    info.add("startTime", d.get("startTime"));
                    if (num(d, "endTime") > 0)
                        info.add("endTime", d.get("endTime"));
                    info.addProperty("timeWorkedInMinutes", minutesWorked(d));
                    info.add("designatedFacilityId", d.get("designatedFacilityId"));
                    routes.add(info);
                }
            int completed = 0, skips = 0;
            for (JsonObject h : stops(routeId)) {
                long status = (long) num(h, "statusId");
                if (status != 1 && status != 2)
                    continue;
                JsonObject a = new JsonObject();
                a.addProperty("routeId", routeId);
                a.add("workOrderId", h.get("workorderId"));
                a.add("siteName", h.get("sitename"));
                if (h.has("completiontime"))
                    a.addProperty("completionTime", ms(s(h, "completiontime")));
                JsonArray lines = new JsonArray(), paid = new JsonArray(), notes = new JsonArray();
                for (JsonObject c : objects("servicehistoryservicecharges"))
                    if (eq(c, "servicehistoryId", s(h, "id")) && num(c, "included") == 1) {
                        JsonObject line = new JsonObject();
                        double amount = num(c, "quantity") * num(c, "rate");
                        line.add("chargeCode", c.get("chargecodeId"));
                        line.addProperty("quantity", num(c, "quantity"));
                        line.addProperty("rate", num(c, "rate"));
                        line.addProperty("amount", amount);
                        line.addProperty("cost", amount);
                        lines.add(line);
                        chargesAmount += amount;
                        taxes += num(c, "taxes");
                    }
                for (JsonObject ph : objects("payhistories"))
                    if (eq(ph, "workorderId", s(h, "workorderId"))) {
                        JsonObject pay = new JsonObject(), method = named("paymethods", s(ph, "paymethodId"));
                        pay.addProperty("payMethodName", method == null ? "" : s(method, "name"));
                        pay.addProperty("amount", num(ph, "quantity") * num(ph, "rate"));
                        payments += num(ph, "quantity") * num(ph, "rate");
                        paid.add(pay);
                    }
                for (JsonObject n : objects("servicehistoryadditionalnotes"))
                    if (eq(n, "servicehistoryId", s(h, "id"))) {
                        JsonObject note = named("serviceadditionalnotes", s(n, "serviceadditionalnoteId"));
                        if (note != null)
                            notes.add(s(note, "name"));
                    }
                a.add("charges", lines);
                a.add("payments", paid);
                a.add("additionalNotes", notes);
                JsonArray held = containers(s(h, "id"));
                double count = held.asList().stream().mapToDouble(c -> num(c.getAsJsonObject(), "quantity")).sum();
                a.add("containers", held);
                a.addProperty("totalContainers", (long) count);
                containers.addAll(held);
                containerCount += count;
                if (status == 1) {
                    completed++;
                    gallons += num(h, "actualservicequantity");
                    done.add(a);
                } else {
                    skips++;
                    JsonObject reason = named("nonCompletionStatusList", s(h, "noncompletedId"));
                    a.addProperty("skipReason", reason == null ? "" : s(reason, "name"));
                    skipped.add(a);
                }
            }
            JsonObject count = new JsonObject();
            count.addProperty("routeId", routeId);
            count.addProperty("totalCompleted", completed);
            count.addProperty("totalSkipped", skips);
            counts.add(count);
        }
        Set<String> records = objects("routes").stream().filter(x -> routeIds.contains(s(x, "id"))).map(x -> s(x, "dailyrouterecordId")).collect(Collectors.toSet());
        r.addProperty("totalGallonsCollected", gallons);
        r.addProperty("totalGallonsOffloaded", objects("disposalentries").stream().filter(d -> records.contains(s(d, "dailyrouterecordId")))
                .mapToDouble(d -> num(d, "weight")).sum());
        r.addProperty("totalContainers", (long) containerCount);
        r.addProperty("totalPayments", payments);
        r.addProperty("totalCharges", Math.round(chargesAmount * 100) / 100.0);
        r.add("totalChargesAmount", r.get("totalCharges"));
        r.addProperty("totalTaxAmount", Math.round(taxes * 100) / 100.0);
        r.add("routes", routes);
        r.add("stopsCount", counts);
        r.add("completedServiceHistoriesAggregate", done);
        r.add("skippedServiceHistoriesAggregate", skipped);
        r.add("serviceHistoryContainers", containers);
        JsonObject f = facility != null ? named("disposallocations", facility) : null;
        if (f == null)
            f = setup.getAsJsonArray("disposallocations").get(0).getAsJsonObject();
        String[][] keys = {{"facilityId", "id"}, {"facilityName", "name"}, {"facilityAddress", "address"}, {"facilityCity", "city"},
                {"facilityState", "state"}, {"facilityZipCode", "zip"}, {"facilityPhone", "phone"}, {"facilityTceq", "tceq"}, {"facilityUsEpaId", "facilityUSEPAID"}};
        for (String[] k : keys)
            r.add(k[0], f.get(k[1]));
        JsonObject kept = new JsonObject();
        kept.addProperty("driverreceipt", uid);
        kept.addProperty("recipient", recipient);
        list("receipts").add(kept);
        return r;
    }

    /**
     * The stop's containers from the inventory activities the driver sent: the charge code of the dsli's charge, and
     * the DOT unit and type named by the 1-based uomId and typeId (the data file's dotUoms and dotTypes, the app's lists).
     */
    private JsonArray containers(String serviceHistoryId) {
        JsonArray out = new JsonArray();
        for (JsonObject ia : objects("inventoryactivities"))
            if (eq(ia, "servicehistoryId", serviceHistoryId)) {
                JsonObject dsli = first("dslis", "id", s(ia, "dsliId")), c = new JsonObject();
                String charge = dsli == null ? null : s(dsli, "chargecodeId");
                c.addProperty("chargeCode", setup().getAsJsonArray("chargecodes").asList().stream().map(JsonElement::getAsJsonObject)
                        .filter(o -> eq(o, "externalSvcCode", charge)).map(o -> s(o, "id")).findFirst().orElse(charge));
                c.addProperty("uom", dot("dotUoms", ia, "uomId"));
                c.addProperty("type", dot("dotTypes", ia, "typeId"));
                c.addProperty("volume", num(ia, "volume"));
                c.addProperty("quantity", (long) num(ia, "quantity"));
                c.addProperty("total", (long) num(ia, "quantity") * num(ia, "volume"));
                out.add(c);
            }
        return out;
    }

    private String dot(String list, JsonObject o, String key) {
        int i = (int) num(o, key) - 1;
        return i >= 0 && i < list(list).size() ? list(list).get(i).getAsString() : "";
    }

    /** An entry of one of setup's lists by its id. */
    private JsonObject named(String setupList, String id) {
        JsonArray a = setup().getAsJsonArray(setupList);
        for (JsonElement e : a == null ? new JsonArray() : a)
            if (eq(e.getAsJsonObject(), "id", id))
                return e.getAsJsonObject();
        return null;
    }

    private JsonObject first(String list, String key, String value) {
        return objects(list).stream().filter(o -> eq(o, key, value)).findFirst().orElse(null);
    }

    private JsonObject upsert(String list, String key, String value) {
        JsonObject o = first(list, key, value);
        if (o == null) {
            list(list).add(o = new JsonObject());
            o.addProperty(key, value);
        }
        return o;
    }

    // ---- JSON and date helpers

    /** A value as text; numbers without trailing zeros, so 100 and 100.0 compare equal. */
    static String s(JsonObject o, String key) {
        JsonElement e = key == null ? null : o.get(key);
        if (e == null || e.isJsonNull())
            return null;
        if (!e.isJsonPrimitive())
            return e.toString();
        JsonPrimitive p = e.getAsJsonPrimitive();
        return p.isNumber() ? new BigDecimal(p.getAsString()).stripTrailingZeros().toPlainString() : p.getAsString();
    }

    static boolean eq(JsonObject o, String key, String value) {
        String v = s(o, key);
        if (v == null || value == null)
            return false;
        try {
            return v.equals(value) || new BigDecimal(v).compareTo(new BigDecimal(value)) == 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    static double num(JsonObject o, String key) {
        try {
            return Double.parseDouble(s(o, key));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static String dt(long ms) {
        return DT.format(LocalDateTime.ofInstant(Instant.ofEpochMilli(ms), ZoneId.systemDefault()));
    }

    static long ms(String dt) {
        return LocalDateTime.parse(dt, DT).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    static JsonObject wrap(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(key, value == null ? new JsonArray() : value);
        return o;
    }

    static JsonArray one(JsonElement e) {
        JsonArray a = new JsonArray();
        a.add(e);
        return a;
    }

    static java.util.stream.Collector<JsonObject, JsonArray, JsonArray> toArray() {
        return java.util.stream.Collector.of(JsonArray::new, JsonArray::add, (a, b) -> { a.addAll(b); return a; });
    }

    /** Replaces the data file's "@N HH:mm:ss" (date-time N days from today) and "#N HH:mm:ss" (same, epoch ms). */
    private static JsonElement resolve(JsonElement e) {
        if (e.isJsonObject())
            e.getAsJsonObject().entrySet().forEach(en -> en.setValue(resolve(en.getValue())));
        else if (e.isJsonArray())
            for (int i = 0; i < e.getAsJsonArray().size(); i++)
                e.getAsJsonArray().set(i, resolve(e.getAsJsonArray().get(i)));
        else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            Matcher m = DAY.matcher(e.getAsString());
            if (m.matches()) {
                LocalDateTime t = LocalDate.now().plusDays(Long.parseLong(m.group(2))).atTime(LocalTime.parse(m.group(3)));
                return m.group(1).equals("@") ? new JsonPrimitive(DT.format(t)) : new JsonPrimitive(t.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
            }
        }
        return e;
    }
}
