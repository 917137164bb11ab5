/*
 * Backend stand-in (see Backend): study-hour query, training history and the wrong-answer book.
 */
package stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecordRoutes {

    /** The sign-in time NewSignOut stored, as the app sent it. */
    private static final String TIME = "yyyy-MM-dd HH:mm:ss";

    static void register(final Backend b) {
        // Per subject of the training type: needed hours (the type's total shared by its subjects),
        // hours done (credited videos, type-1 sign-out sessions, hours from before), left, today's.
        b.route("/Student/StudyInfo", (s, form) -> {
            JSONObject type = b.theoryType(form.get("systemType"));
            if (type == null) {
                return Backend.value("-1");
            }
            JSONArray subjects = type.getJSONArray("Subjects");
            double before = b.earlierSeconds(s, form.get("systemType"));
            double need = type.getDoubleValue("TotalHours") * 3600 / subjects.size();
            LocalDate today = Backend.day(System.currentTimeMillis());
            JSONArray data = new JSONArray();
            for (int i = 0; i < subjects.size(); i++) {
                JSONObject subject = subjects.getJSONObject(i);
                String id = subject.getString("SubjectId");
                double have = before / subjects.size();
                double now = 0;
                for (JSONObject r : s.videoRecords) {
                    StudyRoutes.Video video = StudyRoutes.find(type, r.getString("VideoId"));
                    if (video != null && id.equals(video.subject.getString("SubjectId"))) {
                        have += r.getIntValue("ValidStuTime");
                        now += Backend.day(r.getLongValue("BeginTime")).equals(today) ? r.getIntValue("ValidStuTime") : 0;
                    }
                }
                if ("1".equals(form.get("systemType"))) {
                    for (JSONObject r : s.signOutRecords) {
                        if (id.equals(r.getString("SubjectType"))) {
                            have += r.getIntValue("StudyTime");
                            now += Backend.day(signIn(r)).equals(today) ? r.getIntValue("StudyTime") : 0;
                        }
                    }
                }
                JSONObject row = new JSONObject(true);
                row.put("TypeName", subject.getString("SubjectName"));
                row.put("NeedTime", hours(need));
                row.put("HaveTime", hours(have));
                row.put("LeftTime", hours(Math.max(0, need - have)));
                row.put("AuditState", String.valueOf(have >= need));
                row.put("TodayTime", hours(now));
                data.add(row);
            }
            JSONObject reply = new JSONObject(true);
            reply.put("Value", "1");
            reply.put("Data", data);
            return Backend.json(reply);
        });

        // Per chapter (a top folder of the type's trees): the length of its videos, the time credited
        // on them (each video counts up to its length), and finished once all of it is credited.
        b.route("/Student/GetSubjectStudyTime", (s, form) -> {
            JSONObject type = b.theoryType(form.get("systemType"));
            if (type == null) {
                return Backend.value("-1");
            }
            Map<String, Integer> credited = new HashMap<>();
            for (JSONObject r : s.videoRecords) {
                credited.merge(r.getString("VideoId"), r.getIntValue("ValidStuTime"), Integer::sum);
            }
            JSONArray data = new JSONArray();
            for (Object sub : type.getJSONArray("Subjects")) {
                JSONArray tree = ((JSONObject) sub).getJSONArray("Tree");
                for (int i = 0; i < tree.size(); i++) {
                    JSONObject chapter = tree.getJSONObject(i);
                    List<JSONObject> videos = new ArrayList<>();
                    videos(chapter, videos);
                    int syllabus = 0;
                    int studied = 0;
                    for (JSONObject v : videos) {
                        syllabus += v.getIntValue("VideoLength");
                        studied += Math.min(v.getIntValue("VideoLength"), credited.getOrDefault(v.getString("Id"), 0));
                    }
                    JSONObject row = new JSONObject(true);
                    row.put("ColId", chapter.getString("Id"));
                    row.put("ColName", chapter.getString("Name"));
                    row.put("SyllabusStudyTime", String.valueOf(syllabus));
                    row.put("StrSyllabusStudyTime", duration(syllabus));
                    row.put("StudyTime", String.valueOf(studied));
                    row.put("StrStudyTime", duration(studied));
                    row.put("Finish", String.valueOf(studied >= syllabus));
                    data.add(row);
                }
            }
            JSONObject reply = new JSONObject(true);
            reply.put("Value", "1");
            reply.put("Data", data);
            return Backend.json(reply);
        });

        // The videos credited in this training type, newest first; type 1 with sign-out photos
        // lists its sign-out sessions instead.
        b.route("/Student/VideoLocus", (s, form) -> {
            JSONObject type = b.theoryType(form.get("systemType"));
            if (type == null) {
                return Backend.value("-1");
            }
            List<JSONObject> items = new ArrayList<>();
            if ("1".equals(form.get("systemType")) && "1".equals(s.get("IsSignOut"))) {
                List<JSONObject> records = new ArrayList<>(s.signOutRecords);
                records.sort(Comparator.comparingLong(RecordRoutes::signIn).reversed());
                for (JSONObject r : records) {
                    JSONObject item = new JSONObject(true);
                    item.put("SubjectName", subjectName(type, r.getString("SubjectType")));
                    item.put("BeginTime", date(signIn(r)));
                    item.put("EndTime", date(r.getLongValue("EndTime")));
                    item.put("StudyTime", String.valueOf(r.getIntValue("StudyTime")));
                    items.add(item);
                }
            } else {
                List<JSONObject> records = new ArrayList<>();
                for (JSONObject r : s.videoRecords) {
                    if (StudyRoutes.find(type, r.getString("VideoId")) != null) {
                        records.add(r);
                    }
                }
                records.sort(Comparator.comparingLong((JSONObject r) -> r.getLongValue("BeginTime")).reversed());
                for (JSONObject r : records) {
                    JSONObject item = new JSONObject(true);
                    item.put("VlId", id(b, r, "VlId"));
                    item.put("SubjectName", r.getString("SubjectName"));
                    item.put("VideoName", r.getString("VideoName"));
                    item.put("StuId", s.get("StuId"));
                    item.put("BeginTime", date(r.getLongValue("BeginTime")));
                    item.put("EndTime", date(r.getLongValue("EndTime")));
                    item.put("ValidStuTime", String.valueOf(r.getIntValue("ValidStuTime")));
                    item.put("ColId", r.getString("ColId"));
                    item.put("VideoId", r.getString("VideoId"));
                    item.put("IPAddr", "");
                    item.put("SubjectId", r.getString("SubjectId"));
                    items.add(item);
                }
            }
            return page(form, items);
        });

        // The exams the student submitted, newest first.
        b.route("/Student/ExamLocus", (s, form) -> {
            List<JSONObject> records = new ArrayList<>(s.examRecords);
            records.sort(Comparator.comparingLong((JSONObject r) -> r.getLongValue("BeginTime")).reversed());
            List<JSONObject> items = new ArrayList<>();
            for (JSONObject r : records) {
                JSONObject item = new JSONObject(true);
                item.put("CarTypeName", s.get("CarTypeName"));
                item.put("SubjectName", r.getString("SubjectName"));
                item.put("ElId", id(b, r, "ElId"));
                item.put("StuId", s.get("StuId"));
                item.put("BeginTime", date(r.getLongValue("BeginTime")));
                item.put("EndTime", date(r.getLongValue("EndTime")));
                item.put("Score", r.getString("Score"));
                item.put("ExamTime", String.valueOf(r.getIntValue("ExamTime")));
                item.put("SubjectId", r.getString("SubjectId"));
                item.put("IPAddr", "");
                items.add(item);
            }
            return page(form, items);
        });

        // The wrong answers, newest first, each with its question from the bank.
        b.route("/Student/MisTake", (s, form) -> {
            List<JSONObject> items = new ArrayList<>();
            for (int i = s.mistakes.size() - 1; i >= 0; i--) {
                JSONObject m = s.mistakes.get(i);
                JSONObject q = b.question(m.getString("ExamId"));
                if (q == null) {
                    continue;
                }
                JSONObject item = new JSONObject(true);
                item.put("ErrId", m.getString("ErrId"));
                // image paths of the bank (the picture, or an option drawn as one) become addresses here
                for (String key : new String[] {"ExamId", "Question", "ExamType", "A", "B", "C", "D", "Answer", "ImagePath"}) {
                    String v = q.getString(key) == null ? "" : q.getString(key);
                    item.put(key, b.address(v));
                }
                item.put("Erran", m.getString("Erran"));
                item.put("StudyType", q.getString("SubjectId"));
                items.add(item);
            }
            return page(form, items);
        });

        b.route("/Student/DeleteError", (s, form) -> {
            List<String> ids = Arrays.asList(String.valueOf(form.get("errIds")).split(","));
            return Backend.value(s.mistakes.removeIf(m -> ids.contains(m.getString("ErrId"))) ? "1" : "-1");
        });

        b.route("/Student/DelAllError", (s, form) -> {
            s.mistakes.clear();
            return Backend.value("1");
        });
    }

    /** The videos in and below a tree node. */
    private static void videos(JSONObject node, List<JSONObject> into) {
        if (node.containsKey("Path")) {
            into.add(node);
        }
        JSONArray items = node.getJSONArray("Items");
        for (int i = 0; items != null && i < items.size(); i++) {
            videos(items.getJSONObject(i), into);
        }
    }

    private static String subjectName(JSONObject type, String subjectId) {
        for (Object sub : type.getJSONArray("Subjects")) {
            if (((JSONObject) sub).getString("SubjectId").equals(subjectId)) {
                return ((JSONObject) sub).getString("SubjectName");
            }
        }
        return "";
    }

    /** The record's id; a record stored without one gets the next free id, kept from then on. */
    private static String id(Backend b, JSONObject record, String key) {
        if (record.getString(key) == null) {
            record.put(key, String.valueOf(b.nextId()));
        }
        return record.getString(key);
    }

    /** One page (page 1 first, pageSize items) of the items, with the count of all of them. */
    private static Backend.Reply page(Map<String, String> form, List<JSONObject> items) {
        int size = Math.max(1, number(form.get("pageSize"), 10));
        int page = Math.max(1, number(form.get("page"), 1));
        int from = Math.min(items.size(), (page - 1) * size);
        JSONObject data = new JSONObject(true);
        data.put("Count", String.valueOf(items.size()));
        data.put("Items", new JSONArray(new ArrayList<Object>(items.subList(from, Math.min(items.size(), from + size)))));
        JSONObject reply = new JSONObject(true);
        reply.put("Value", "1");
        reply.put("Data", data);
        return Backend.json(reply);
    }

    private static int number(String text, int otherwise) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    /** When a sign-out session began, in ms. */
    private static long signIn(JSONObject record) {
        try {
            return new SimpleDateFormat(TIME).parse(record.getString("BeginTime")).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /** The .NET JSON form of a time, as the real service sends it. */
    private static String date(long ms) {
        return "/Date(" + ms + ")/";
    }

    /** Seconds as hours, to two decimals without trailing zeros ("6", "0.5"). */
    private static String hours(double seconds) {
        return new BigDecimal(seconds / 3600).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    /** Seconds as text: "1小时5分", "2分30秒", "0秒". */
    private static String duration(int seconds) {
        String text = (seconds >= 3600 ? seconds / 3600 + "小时" : "") + (seconds % 3600 >= 60 ? seconds % 3600 / 60 + "分" : "")
                + (seconds % 60 > 0 ? seconds % 60 + "秒" : "");
        return text.isEmpty() ? "0秒" : text;
    }
}
