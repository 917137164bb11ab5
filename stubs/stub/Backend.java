/*
 * Backend stand-in, not the real service. The app's servers (the area server, each city's backend,
 * the sign-up servers and the video host) can't be had here, so this one small HTTP server plays
 * all of them on one loopback port for the start and the tests. Its state lives in memory, seeded
 * from stubs/backend-data.json; each city's DateUrl and every file address point back at it.
 */
package stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class Backend {

    /** Answers one request: the decoded form (query and body fields) in, a reply out. */
    public interface Route {
        Reply handle(Map<String, String> form) throws Exception;
    }

    public static class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    /** One student account and everything the stand-in stored for it. */
    public static class Student {
        public final JSONObject info;            // the data file's entry: IdCard, Password, StuName, ...
        public boolean activated;                // only Backend.activate sets it
        public String random = "";              // the token of the latest login
        public String studyMonth = "";           // the training period chosen at the latest login
        /** EditStudyTime credits: VideoId, VideoName, SubjectId, SubjectName, ColId, BeginTime, EndTime (ms), ValidStuTime (s). */
        public final List<JSONObject> videoRecords = new ArrayList<JSONObject>();
        /** NewSignOut records: SubjectType, BeginTime (text), EndTime (ms), StudyTime (s). */
        public final List<JSONObject> signOutRecords = new ArrayList<JSONObject>();
        /** Submitted exams: Kind, SubjectId, SubjectName, BeginTime, EndTime (ms), Score, ExamTime (s). */
        public final List<JSONObject> examRecords = new ArrayList<JSONObject>();
        /** Wrong answers: ErrId, ExamId, Erran (the letters the student gave). */
        public final List<JSONObject> mistakes = new ArrayList<JSONObject>();
        /** Photos the student sent, by kind (FaceVerify, SavePictureHLJ, SignOut). */
        public final List<String> photos = new ArrayList<String>();

        Student(JSONObject info) {
            this.info = info;
        }

        public String get(String key) {
            return info.getString(key);
        }
    }

    private static Backend shared;

    private final HttpServer server;
    private final Map<String, Route> routes = new HashMap<String, Route>();
    /** The seed data, read again at each reset. */
    public JSONObject data;
    public final Map<String, Student> students = new LinkedHashMap<String, Student>();
    public final List<JSONObject> complaints = new ArrayList<JSONObject>();
    /** Sign-ups taken: the SignupApp form (ImgSource is the base64 photo). */
    public final List<JSONObject> signups = new ArrayList<JSONObject>();
    private int nextId;

    /** The one stand-in of this process, started at the first call; the app's settings point at it. */
    public static synchronized Backend get() throws IOException {
        if (shared == null) {
            shared = new Backend();
            String base = "http://" + shared.host();
            System.setProperty("wsxx.area", base + "/Account/GetArea");
            System.setProperty("wsxx.video", base + "/vod");
            System.setProperty("wsxx.driver", base);
            System.setProperty("wsxx.signup", base);
        }
        return shared;
    }

    private Backend() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        }));
        AccountRoutes.register(this);
        StudyRoutes.register(this);
        ExamRoutes.register(this);
        RecordRoutes.register(this);
        SignupRoutes.register(this);
        reset();
        server.start();
    }

    /** host:port, the form a city's DateUrl takes. */
    public String host() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    /** Forgets everything stored and reads the seed data again. */
    public synchronized void reset() throws IOException {
        String text = new String(Files.readAllBytes(Paths.get("stubs", "backend-data.json")), StandardCharsets.UTF_8);
        data = JSON.parseObject(text, Feature.OrderedField);
        students.clear();
        complaints.clear();
        signups.clear();
        nextId = 1000; // above the ids of the seeded records
        JSONArray list = data.getJSONArray("students");
        for (int i = 0; i < list.size(); i++) {
            JSONObject info = list.getJSONObject(i);
            Student s = new Student(info);
            // earlier records a student's entry may hold, in the shapes above
            seed(s.videoRecords, info.getJSONArray("videoRecords"));
            seed(s.signOutRecords, info.getJSONArray("signOutRecords"));
            seed(s.examRecords, info.getJSONArray("examRecords"));
            seed(s.mistakes, info.getJSONArray("mistakes"));
            students.put(info.getString("IdCard"), s);
        }
    }

    private static void seed(List<JSONObject> into, JSONArray records) {
        for (int i = 0; records != null && i < records.size(); i++) {
            into.add(records.getJSONObject(i));
        }
    }

    /** The card check stays closed to HTTP: only the start's or a test's own call activates a student. */
    public void activate(String idCard) {
        students.get(idCard).activated = true;
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    public synchronized int nextId() {
        return nextId++;
    }

    /** Answers a request of a logged-in student. */
    public interface SessionRoute {
        Reply handle(Student s, Map<String, String> form) throws Exception;
    }

    /**
     * Routes a request that speaks for a student: stuId names it and random must be its latest
     * login's token, else the reply is -4 (unknown) or -5 (another login replaced this one).
     */
    public void route(String path, SessionRoute route) {
        route(path, form -> {
            Student s = students.get(form.get("stuId"));
            if (s == null) {
                return value("-4");
            }
            return s.random.equals(form.get("random")) ? route.handle(s, form) : value("-5");
        });
    }

    /** The theory settings and video trees of a training type, or null. */
    public JSONObject theoryType(String systemType) {
        return data.getJSONObject("theory").getJSONObject("types").getJSONObject(systemType);
    }

    /** The hours a student studied in a training type before this stand-in's records, in seconds. */
    public double earlierSeconds(Student s, String systemType) {
        JSONObject earlier = data.getJSONObject("theory").getJSONObject("earlierHours").getJSONObject(s.get("IdCard"));
        return earlier == null ? 0 : earlier.getDoubleValue(systemType) * 3600;
    }

    /** The bank's question with this ExamId, or null. */
    public JSONObject question(String examId) {
        for (Object o : data.getJSONArray("questions")) {
            if (((JSONObject) o).getString("ExamId").equals(examId)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /** A bank value as the app gets it: an image path of the bank becomes an address on this server. */
    public String address(String value) {
        return value.startsWith("/img/") ? "http://" + host() + value : value;
    }

    /** Whether base64 text (line breaks allowed) decodes to an image. */
    public static boolean isImage(String base64) {
        try {
            return base64 != null && ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(base64))) != null;
        } catch (Exception e) {
            return false;
        }
    }

    public static LocalDate day(long ms) {
        return Instant.ofEpochMilli(ms).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    public static Reply notFound() {
        return new Reply(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
    }

    public static Reply json(Object o) {
        return new Reply(200, "application/json; charset=utf-8", JSON.toJSONString(o).getBytes(StandardCharsets.UTF_8));
    }

    public static Reply value(String code) {
        JSONObject o = new JSONObject(true);
        o.put("Value", code);
        return json(o);
    }

    public static Reply text(String s) {
        return new Reply(200, "text/plain; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
    }

    public static Reply file(byte[] body, String type) {
        return new Reply(200, type, body);
    }

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Map<String, String> form = new HashMap<String, String>();
            parseForm(ex.getRequestURI().getRawQuery(), form);
            parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), form);
            String path = ex.getRequestURI().getPath();
            form.put("_path", path);
            Route route = routes.get(path);
            for (int end = path.lastIndexOf('/'); route == null && end > 0; end = path.lastIndexOf('/', end - 1)) {
                route = routes.get(path.substring(0, end + 1)); // a folder of files
            }
            if (route == null) {
                reply = notFound();
            } else {
                synchronized (this) {
                    reply = route.handle(form);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = new Reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.status, reply.body.length);
        OutputStream out = ex.getResponseBody();
        out.write(reply.body);
        out.close();
    }

    private static void parseForm(String text, Map<String, String> form) throws IOException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String val = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(val, "UTF-8"));
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        int n;
        while ((n = in.read(b)) > 0) {
            buf.write(b, 0, n);
        }
        return buf.toByteArray();
    }
}
