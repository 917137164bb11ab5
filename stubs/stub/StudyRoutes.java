/*
 * Backend stand-in (see Backend): theory videos and study-hour credit, face photos, type-1 sign-out records.
 */
package stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class StudyRoutes {

    /** Server time as the app sends it back (GetDateTime's Data, NewSignOut's beginTime). */
    private static final String TIME = "yyyy-MM-dd HH:mm:ss";

    /** Per student: when each video was last started (AddStudyTime), in ms, and the latest one started. */
    private static final Map<Backend.Student, Map<String, Long>> starts = new WeakHashMap<>();
    private static final Map<Backend.Student, String> lastStarted = new WeakHashMap<>();
    /** Client logs (SaveAppLog), the latest 100. */
    private static final List<String> logs = new ArrayList<>();

    /** A video of the data's trees with the subject and folders it sits in (root first). */
    static class Video {
        JSONObject node;
        JSONObject subject;
        List<String> folders = new ArrayList<>();
    }

    static void register(final Backend b) {
        b.route("/Exam/TheorTrain", (s, form) -> {
            JSONObject type = b.theoryType(form.get("systemType"));
            if (type == null) {
                return message("-98", "该培训类型没有理论视频");
            }
            Set<String> looked = new HashSet<>();
            for (JSONObject r : s.videoRecords) {
                looked.add(r.getString("VideoId"));
            }
            String subject = form.get("subjectType");
            JSONArray data = new JSONArray();
            for (Object o : type.getJSONArray("Subjects")) {
                JSONObject sub = (JSONObject) o;
                if (subject == null || subject.equals(sub.getString("SubjectId"))) {
                    JSONArray tree = sub.getJSONArray("Tree");
                    for (int i = 0; i < tree.size(); i++) {
                        data.add(node(tree.getJSONObject(i), "0", i + 1, looked));
                    }
                }
            }
            if (data.isEmpty()) {
                return message("-98", "该科目没有理论视频");
            }
            // The folders of the video the student started last, so the tree opens where they left off.
            String last = lastStarted.get(s);
            Video video = last == null ? null : find(type, last);
            boolean shown = video != null && (subject == null || subject.equals(video.subject.getString("SubjectId")));
            JSONObject reply = new JSONObject(true);
            reply.put("Value", "1");
            reply.put("VideoURL", "http://" + b.host() + "/video");
            reply.put("IsFace", type.getString("IsFace"));
            reply.put("pIdStr", shown ? String.join(",", video.folders) : "");
            reply.put("IsFaceAction", "0");
            reply.put("FaceIntervalArrayTime", type.getString("FaceIntervalArrayTime"));
            reply.put("Data", data);
            return Backend.json(reply);
        });

        b.route("/Exam/PlayConfig", (s, form) -> {
            JSONObject type = b.theoryType(form.get("systemType"));
            return Backend.text(type == null ? "1" : type.getString("PlayConfig"));
        });

        b.route("/Exam/AddStudyTime", (s, form) -> {
            JSONObject type = b.theoryType(form.get("systemType"));
            Video video = type == null ? null : find(type, form.get("videoId"));
            if (video == null) {
                return Backend.value("-1");
            }
            long now = System.currentTimeMillis();
            double total = b.earlierSeconds(s, form.get("systemType"));
            double today = 0;
            for (JSONObject r : s.videoRecords) {
                if (find(type, r.getString("VideoId")) != null) {
                    total += r.getIntValue("ValidStuTime");
                    if (Backend.day(r.getLongValue("BeginTime")).equals(Backend.day(now))) {
                        today += r.getIntValue("ValidStuTime");
                    }
                }
            }
            if (total >= type.getDoubleValue("TotalHours") * 3600) {
                return hours("-11", type.getString("TotalHours"));
            }
            if (today >= type.getDoubleValue("DayHours") * 3600) {
                return hours("-10", type.getString("DayHours"));
            }
            starts.computeIfAbsent(s, k -> new HashMap<>()).put(form.get("videoId"), now);
            lastStarted.put(s, form.get("videoId"));
            return Backend.value("1");
        });

        // Credits the time since the video's AddStudyTime, at most the video's length.
        b.route("/Exam/EditStudyTime", (s, form) -> {
            JSONObject type = b.theoryType(form.get("systemType"));
            Video video = type == null ? null : find(type, form.get("videoId"));
            Long start = starts.containsKey(s) ? starts.get(s).remove(form.get("videoId")) : null;
            if (video == null || start == null) {
                return Backend.value("-1");
            }
            long now = System.currentTimeMillis();
            JSONObject record = new JSONObject(true);
            record.put("VideoId", video.node.getString("Id"));
            record.put("VideoName", video.node.getString("Name"));
            record.put("SubjectId", video.subject.getString("SubjectId"));
            record.put("SubjectName", video.subject.getString("SubjectName"));
            record.put("ColId", video.folders.isEmpty() ? "0" : video.folders.get(video.folders.size() - 1));
            record.put("BeginTime", start);
            record.put("EndTime", now);
            record.put("ValidStuTime", (int) Math.min((now - start) / 1000, video.node.getIntValue("VideoLength")));
            s.videoRecords.add(record);
            return Backend.value("1");
        });

        b.route("/Account/GetDateTime", (s, form) -> {
            JSONObject reply = new JSONObject(true);
            reply.put("Value", "1");
            reply.put("Data", new SimpleDateFormat(TIME).format(System.currentTimeMillis()));
            return Backend.json(reply);
        });

        b.route("/Student/FaceVerify", (s, form) -> {
            if (!keep(s, "FaceVerify", form.get("bitmap_data"))) {
                return message("-1", "照片无法识别");
            }
            if (!b.data.getJSONObject("theory").getJSONArray("faceEnrolled").contains(s.get("IdCard"))) {
                return message("-1", "未采集人脸照片，无法比对");
            }
            return Backend.value("1");
        });

        b.route("/Student/SavePictureHLJ", (s, form) -> {
            return Backend.value(keep(s, "SavePictureHLJ", form.get("bitmap_data")) ? "1" : "-1");
        });

        b.route("/Student/SaveAppLog", form -> {
            if (form.get("id") == null || form.get("msg") == null) {
                return Backend.value("-1");
            }
            logs.add(form.get("id") + ": " + form.get("msg"));
            if (logs.size() > 100) {
                logs.remove(0);
            }
            return Backend.value("1");
        });

        b.route("/Exam/NewSignOut", (s, form) -> {
            long now = System.currentTimeMillis();
            String begin = form.get("beginTime");
            long from;
            try {
                from = new SimpleDateFormat(TIME).parse(begin).getTime();
            } catch (ParseException | NullPointerException e) {
                return message("-1", "签到时间不正确");
            }
            int studied;
            try {
                studied = Integer.parseInt(form.get("studyTime"));
            } catch (NumberFormatException e) {
                return message("-1", "学时不正确");
            }
            for (JSONObject r : s.signOutRecords) {
                if (r.getString("BeginTime").equals(begin)) {
                    return message("0", "学时已存在");
                }
            }
            if (Backend.day(from).isBefore(Backend.day(now))) {
                return message("0", "跨天培训，签退失败");
            }
            if (!Backend.isImage(form.get("bitmap_begin")) || !Backend.isImage(form.get("bitmap_end"))) {
                return message("-1", "签到或签退照片无效");
            }
            keep(s, "SignOut", form.get("bitmap_begin"));
            keep(s, "SignOut", form.get("bitmap_end"));
            JSONObject record = new JSONObject(true);
            record.put("SubjectType", form.get("subjectType"));
            record.put("BeginTime", begin);
            record.put("EndTime", now);
            // No more than the time since the sign-in.
            record.put("StudyTime", (int) Math.max(0, Math.min(studied, (now - from) / 1000)));
            s.signOutRecords.add(record);
            return message("1", "签退成功");
        });

        // The theory videos the trees name: a few placeholder bytes each.
        b.route("/video/", form -> {
            String path = form.get("_path").substring("/video".length());
            for (Object t : b.data.getJSONObject("theory").getJSONObject("types").values()) {
                for (Object sub : ((JSONObject) t).getJSONArray("Subjects")) {
                    if (names(((JSONObject) sub).getJSONArray("Tree"), path)) {
                        return Backend.file(("\0\0\0\u0018ftypmp42 stand-in video " + path)
                                .getBytes(StandardCharsets.UTF_8), "video/mp4");
                    }
                }
            }
            return Backend.notFound();
        });
    }

    /** A data node in the shape TreeViewActivity parses: folders have Path "null", videos a Path. */
    private static JSONObject node(JSONObject n, String pid, int sort, Set<String> looked) {
        boolean video = n.containsKey("Path");
        JSONObject o = new JSONObject(true);
        o.put("Id", n.getString("Id"));
        o.put("Name", n.getString("Name"));
        o.put("PId", pid);
        o.put("Path", video ? n.getString("Path") : "null");
        o.put("VideoLength", video ? n.getString("VideoLength") : "0");
        o.put("IsLook", String.valueOf(video && looked.contains(n.getString("Id"))));
        o.put("Sort", String.valueOf(sort));
        o.put("VideoItems", new JSONArray());
        JSONArray items = new JSONArray();
        JSONArray children = n.getJSONArray("Items");
        for (int i = 0; children != null && i < children.size(); i++) {
            items.add(node(children.getJSONObject(i), n.getString("Id"), i + 1, looked));
        }
        o.put("Items", items);
        return o;
    }

    static Video find(JSONObject type, String id) {
        for (Object sub : type.getJSONArray("Subjects")) {
            Video v = new Video();
            v.subject = (JSONObject) sub;
            if (find(v.subject.getJSONArray("Tree"), id, v)) {
                return v;
            }
        }
        return null;
    }

    private static boolean find(JSONArray nodes, String id, Video v) {
        for (int i = 0; nodes != null && i < nodes.size(); i++) {
            JSONObject n = nodes.getJSONObject(i);
            if (n.containsKey("Path") && n.getString("Id").equals(id)) {
                v.node = n;
                return true;
            }
            v.folders.add(n.getString("Id"));
            if (find(n.getJSONArray("Items"), id, v)) {
                return true;
            }
            v.folders.remove(v.folders.size() - 1);
        }
        return false;
    }

    private static boolean names(JSONArray nodes, String path) {
        for (int i = 0; nodes != null && i < nodes.size(); i++) {
            JSONObject n = nodes.getJSONObject(i);
            if (path.equals(n.getString("Path")) || names(n.getJSONArray("Items"), path)) {
                return true;
            }
        }
        return false;
    }

    /** Stores a photo the student sent when it decodes as an image. */
    private static boolean keep(Backend.Student s, String kind, String base64) {
        if (!Backend.isImage(base64)) {
            return false;
        }
        s.photos.add(kind + ":" + base64.replaceAll("\\s", ""));
        return true;
    }

    private static Backend.Reply message(String code, String msg) {
        JSONObject o = new JSONObject(true);
        o.put("Value", code);
        o.put("Msg", msg);
        return Backend.json(o);
    }

    private static Backend.Reply hours(String code, String time) {
        JSONObject o = new JSONObject(true);
        o.put("Value", code);
        o.put("Time", time);
        return Backend.json(o);
    }
}
