/*
 * Stand-in for the app's events API server, which can't be had: a small working replacement
 * for the endpoints of HttpService.API_URL, serving BASE_URL's path (events/v1/<endpoint>/) on
 * 127.0.0.1 with its data in memory while it runs and its categories read from
 * stubs/categories.json.
 */
package eventsapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public class EventsApiServer {
    public static final String PATH = "/events/v1/";
    public static final String CATEGORIES_FILE = "stubs/categories.json";
    static final int MAX_SERVICES = 8;

    private final HttpServer server;
    private final Map<String, Function<JsonObject, JsonObject>> endpoints = new LinkedHashMap<>();
    private final JsonArray categories;
    private final List<JsonObject> users = new ArrayList<>();
    private final List<Service> services = new ArrayList<>();
    private final List<Event> events = new ArrayList<>();
    private int lastId;

    static class Service {
        int id, userId, catId, rate, unitQty;
        String name, status = "A";
        Map<Integer, JsonObject> ratings = new LinkedHashMap<>();
    }

    static class SubAppointment {
        int id, requiredQty, rate, units;
        String date;
        Service service;
    }

    static class Event {
        int id, userId;
        String name;
        List<SubAppointment> subAppointments = new ArrayList<>();
    }

    /** Starts the server on 127.0.0.1 at the port, or at a free one for port 0. */
    public static EventsApiServer start(int port) throws IOException {
        return new EventsApiServer(port);
    }

    private EventsApiServer(int port) throws IOException {
        try (Reader reader = Files.newBufferedReader(Paths.get(CATEGORIES_FILE), StandardCharsets.UTF_8)) {
            categories = JsonParser.parseReader(reader).getAsJsonArray();
        }
        endpoints.put("getCategoryList", req -> success("Categories", categories));
        endpoints.put("getUserByEmail", this::getUserByEmail);
        endpoints.put("RegisterUser", this::registerUser);
        endpoints.put("getSupplierInfo", req -> userAnswer(user(integer(req, "id"))));
        endpoints.put("saveSupplier", this::saveSupplier);
        endpoints.put("GetMyServices", this::getMyServices);
        endpoints.put("searchServices", this::searchServices);
        endpoints.put("AddAppointment", this::addAppointment);
        endpoints.put("getAppointment", this::getAppointment);
        endpoints.put("getAppointmentsByServiceId", this::getAppointmentsByServiceId);
        endpoints.put("hotServices", this::hotServices);
        endpoints.put("UpdateTokenById", this::updateToken);
        endpoints.put("getRateReview", this::getRateReview);
        endpoints.put("deleteEvent", this::deleteEvent);
        endpoints.put("rateService", this::rateService);
        endpoints.put("searchSupplier", this::searchSupplier);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(PATH, this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The app's BASE_URL for this server. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + PATH;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String endpoint = exchange.getRequestURI().getPath().substring(PATH.length()).replaceAll("/+$", "");
        Function<JsonObject, JsonObject> handler = endpoints.get(endpoint);
        byte[] answer;
        int status = 200;
        if (handler == null) {
            status = 404;
            answer = failure("Unknown endpoint " + endpoint).toString().getBytes(StandardCharsets.UTF_8);
        } else {
            JsonObject request;
            try (Reader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
                JsonElement body = JsonParser.parseReader(reader);
                request = body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
            } catch (RuntimeException e) {
                request = new JsonObject();
            }
            JsonObject response;
            synchronized (this) {
                try {
                    response = handler.apply(request);
                } catch (RuntimeException e) {
                    response = failure("Bad request: " + e.getMessage());
                }
            }
            answer = response.toString().getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    // ---- answers

    static JsonObject success(String message, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("isSuccess", true);
        o.addProperty("message", message);
        if (data != null) {
            o.add("data", data);
        }
        return o;
    }

    static JsonObject failure(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("isSuccess", false);
        o.addProperty("message", message);
        return o;
    }

    static String text(JsonObject req, String key) {
        JsonElement e = req.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString().trim();
    }

    static int integer(JsonObject req, String key) {
        JsonElement e = req.get(key);
        return e == null || e.isJsonNull() || e.getAsString().trim().isEmpty() ? 0 : e.getAsInt();
    }

    static JsonArray array(JsonObject req, String key) {
        JsonElement e = req.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    JsonObject user(int id) {
        for (JsonObject u : users) {
            if (u.get("id").getAsInt() == id) {
                return u;
            }
        }
        return null;
    }

    JsonObject category(int id) {
        for (JsonElement c : categories) {
            if (c.getAsJsonObject().get("id").getAsInt() == id) {
                return c.getAsJsonObject();
            }
        }
        return null;
    }

    Service activeService(int id) {
        for (Service s : services) {
            if (s.id == id && "A".equals(s.status)) {
                return s;
            }
        }
        return null;
    }

    static double average(Service s) {
        if (s.ratings.isEmpty()) {
            return 0;
        }
        double sum = 0;
        for (JsonObject r : s.ratings.values()) {
            sum += r.get("rating").getAsInt();
        }
        return Math.round(sum / s.ratings.size() * 10) / 10.0;
    }

    static JsonObject json(Service s) {
        JsonObject o = new JsonObject();
        o.addProperty("id", s.id);
        o.addProperty("user_id", s.userId);
        o.addProperty("cat_id", s.catId);
        o.addProperty("service_name", s.name);
        o.addProperty("rate", s.rate);
        o.addProperty("unit_qty", s.unitQty);
        o.addProperty("service_status", s.status);
        o.addProperty("rating", average(s));
        o.addProperty("count", s.ratings.size());
        return o;
    }

    JsonObject json(SubAppointment a) {
        JsonObject o = new JsonObject();
        o.addProperty("id", a.id);
        o.addProperty("date", a.date);
        o.addProperty("required_qty", a.requiredQty);
        o.addProperty("rate", a.rate);
        o.addProperty("units", a.units);
        o.add("service", json(a.service));
        o.add("owner", user(a.service.userId));
        return o;
    }

    JsonObject json(Event e) {
        JsonObject o = new JsonObject();
        o.addProperty("id", e.id);
        o.addProperty("event_name", e.name);
        o.addProperty("user_id", e.userId);
        JsonArray subs = new JsonArray();
        for (SubAppointment a : e.subAppointments) {
            subs.add(json(a));
        }
        o.add("sub_appointments", subs);
        return o;
    }

    JsonObject userAnswer(JsonObject user) {
        return user == null ? failure("No such user") : success("User found", user);
    }

    static JsonObject list(JsonArray data, String none) {
        if (data.size() == 0) {
            JsonObject o = failure(none);
            o.add("data", data);
            return o;
        }
        return success("Found " + data.size(), data);
    }

    // ---- endpoints

    JsonObject getUserByEmail(JsonObject req) {
        String value = text(req, "email");
        for (JsonObject u : users) {
            if (!value.isEmpty() && (value.equalsIgnoreCase(u.get("email").getAsString()) || value.equals(u.get("facebook_id").getAsString()))) {
                return success("User found", u);
            }
        }
        return failure("No such user");
    }

    JsonObject registerUser(JsonObject req) {
        if (text(req, "name").isEmpty() || text(req, "mobile").isEmpty()) {
            return failure("Name and mobile are required");
        }
        String email = text(req, "email");
        for (JsonObject u : users) {
            if (!email.isEmpty() && email.equalsIgnoreCase(u.get("email").getAsString())) {
                return failure("Email " + email + " is already registered");
            }
        }
        JsonObject user = new JsonObject();
        user.addProperty("id", ++lastId);
        for (String key : new String[]{"name", "email", "mobile", "country_code", "address", "user_type", "login_from", "facebook_id", "device_token"}) {
            user.addProperty(key, text(req, key));
        }
        users.add(user);
        return success("Registered", user);
    }

    JsonObject saveSupplier(JsonObject req) {
        int userId = integer(req, "user_id");
        if (user(userId) == null) {
            return failure("No such user");
        }
        String message = "Nothing to save";
        for (JsonElement element : array(req, "service_list")) {
            JsonObject row = element.getAsJsonObject();
            int id = integer(row, "id");
            Service service = null;
            if (id != 0) {
                for (Service s : services) {
                    if (s.id == id && s.userId == userId && "A".equals(s.status)) {
                        service = s;
                    }
                }
                if (service == null) {
                    return failure("No such service");
                }
                if ("D".equals(text(row, "service_status"))) {
                    service.status = "D";
                    message = "Service deleted";
                    continue;
                }
            }
            int catId = integer(row, "cat_id");
            if (category(catId) == null) {
                return failure("No such category");
            }
            if (text(row, "service_name").isEmpty()) {
                return failure("Service name is required");
            }
            if (integer(row, "rate") <= 0 || integer(row, "unit_qty") <= 0) {
                return failure("Rate and unit quantity must be above 0");
            }
            if (service == null) {
                long active = services.stream().filter(s -> s.userId == userId && "A".equals(s.status)).count();
                if (active >= MAX_SERVICES) {
                    return failure("Maximum " + MAX_SERVICES + " services are allowed per provider");
                }
                service = new Service();
                service.id = ++lastId;
                service.userId = userId;
                services.add(service);
            }
            service.catId = catId;
            service.name = text(row, "service_name");
            service.rate = integer(row, "rate");
            service.unitQty = integer(row, "unit_qty");
            message = "Service saved";
        }
        return success(message, null);
    }

    JsonObject getMyServices(JsonObject req) {
        int userId = integer(req, "user_id");
        JsonArray data = new JsonArray();
        for (Service s : services) {
            if (s.userId == userId && "A".equals(s.status)) {
                data.add(json(s));
            }
        }
        return list(data, "No services yet");
    }

    JsonObject searchServices(JsonObject req) {
        int userId = integer(req, "user_id");
        JsonArray data = new JsonArray();
        for (JsonElement element : array(req, "services")) {
            int catId = integer(element.getAsJsonObject(), "cat_id");
            JsonObject category = category(catId);
            Service best = services.stream()
                    .filter(s -> s.catId == catId && s.userId != userId && "A".equals(s.status))
                    .min(Comparator.comparingDouble((Service s) -> -average(s)).thenComparingInt(s -> s.rate))
                    .orElse(null);
            if (best == null) {
                return failure("No service found for " + (category == null ? "category " + catId : category.get("name").getAsString()));
            }
            data.add(json(best));
        }
        return data.size() == 0 ? failure("No service asked for") : success("Services found", data);
    }

    JsonObject addAppointment(JsonObject req) {
        JsonArray dates = array(req, "dates");
        JsonArray asked = array(req, "services");
        if (text(req, "event_name").isEmpty()) {
            return failure("Event name is required");
        }
        if (dates.size() == 0) {
            return failure("Select at least one date");
        }
        if (asked.size() == 0) {
            return failure("Select at least one service");
        }
        Event event = new Event();
        for (JsonElement element : asked) {
            Service service = activeService(integer(element.getAsJsonObject(), "service_id"));
            int qty = integer(element.getAsJsonObject(), "required_qty");
            if (service == null) {
                return failure("No such service");
            }
            if (qty <= 0) {
                return failure("Required quantity must be above 0");
            }
            for (JsonElement date : dates) {
                SubAppointment a = new SubAppointment();
                a.date = date.getAsString();
                a.service = service;
                a.requiredQty = qty;
                a.rate = service.rate;
                a.units = service.unitQty;
                event.subAppointments.add(a);
            }
        }
        event.id = ++lastId;
        event.userId = integer(req, "user_id");
        event.name = text(req, "event_name");
        for (SubAppointment a : event.subAppointments) {
            a.id = ++lastId;
        }
        events.add(event);
        return success("Event booked", json(event));
    }

    JsonObject getAppointment(JsonObject req) {
        int userId = integer(req, "user_id");
        JsonArray data = new JsonArray();
        for (int i = events.size() - 1; i >= 0; i--) {
            if (events.get(i).userId == userId) {
                data.add(json(events.get(i)));
            }
        }
        return list(data, "No events found");
    }

    JsonObject getAppointmentsByServiceId(JsonObject req) {
        int serviceId = integer(req, "service_id");
        JsonArray data = new JsonArray();
        for (Event e : events) {
            for (SubAppointment a : e.subAppointments) {
                if (a.service.id == serviceId) {
                    JsonObject o = new JsonObject();
                    o.addProperty("name", e.name);
                    o.add("sub_appointment", json(a));
                    o.add("service", json(a.service));
                    o.add("owner", user(e.userId));
                    data.add(o);
                }
            }
        }
        return list(data, "No bookings found");
    }

    JsonObject hotServices(JsonObject req) {
        JsonArray data = new JsonArray();
        services.stream().filter(s -> "A".equals(s.status))
                .sorted(Comparator.comparingDouble((Service s) -> -average(s)))
                .forEach(s -> {
                    JsonObject o = new JsonObject();
                    o.addProperty("service_name", s.name);
                    o.addProperty("cat_id", s.catId);
                    o.addProperty("rate", s.rate);
                    o.addProperty("units", s.unitQty);
                    o.addProperty("average_rating", average(s));
                    data.add(o);
                });
        return list(data, "No services yet");
    }

    JsonObject updateToken(JsonObject req) {
        JsonObject user = user(integer(req, "id"));
        if (user == null) {
            return failure("No such user");
        }
        user.addProperty("device_token", text(req, "device_token"));
        return success("Token updated", null);
    }

    JsonObject getRateReview(JsonObject req) {
        Service service = activeService(integer(req, "service_id"));
        JsonArray data = new JsonArray();
        if (service != null) {
            service.ratings.values().forEach(data::add);
        }
        return list(data, "No review found");
    }

    JsonObject deleteEvent(JsonObject req) {
        int eventId = integer(req, "event_id");
        int userId = integer(req, "user_id");
        if (events.removeIf(e -> e.id == eventId && e.userId == userId)) {
            return success("Event deleted", null);
        }
        return failure("No such event");
    }

    JsonObject rateService(JsonObject req) {
        int rating = integer(req, "rating");
        if (rating < 1 || rating > 5) {
            return failure("Rating must be from 1 to 5");
        }
        Service service = activeService(integer(req, "service_id"));
        if (service == null) {
            return failure("No such service");
        }
        int userId = integer(req, "user_id");
        JsonObject review = new JsonObject();
        review.add("owner", user(userId));
        review.addProperty("review", text(req, "review"));
        review.addProperty("rating", rating);
        service.ratings.put(userId, review);
        return success("Thank you for rating " + service.name, null);
    }

    JsonObject searchSupplier(JsonObject req) {
        int catId = integer(req, "cat_id");
        JsonArray data = new JsonArray();
        for (JsonObject u : users) {
            int id = u.get("id").getAsInt();
            if (services.stream().anyMatch(s -> s.userId == id && s.catId == catId && "A".equals(s.status))) {
                data.add(u);
            }
        }
        return list(data, "No supplier found");
    }

    /** Runs the server alone, at the port in the system property eventsapi.port, else a free one. */
    public static void main(String[] args) throws IOException {
        EventsApiServer server = start(Integer.getInteger("eventsapi.port", 0));
        System.out.println("Events API stand-in at " + server.getBaseUrl() + " (" + server.categories.size() + " categories)");
    }
}
