/*
 * Backend stand-in (see Backend): scene videos, the question bank, exams and their submissions.
 */
package stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import javax.imageio.ImageIO;

public class ExamRoutes {

    /** The formal-exam papers each student drew and has not yet handed in: DrawExamId to Topics. */
    private static final Map<Backend.Student, Map<String, String>> draws =
            new WeakHashMap<Backend.Student, Map<String, String>>();

    static void register(final Backend b) {
        b.route("/Exam/ExamScene", (s, form) -> {
            JSONObject reply = new JSONObject(true);
            reply.put("Value", "1");
            reply.put("Data", sceneItems(b, "0"));
            return Backend.json(reply);
        });

        b.route("/Exam/Exercise", (s, form) -> paper(b, s, form));
        b.route("/Exam/Practice", (s, form) -> paper(b, s, form));

        b.route("/Exam/ExamOrderCount", (s, form) -> {
            List<JSONObject> bank = bank(b, form.get("subjectId"));
            if (bank.isEmpty()) {
                return Backend.value("-1");
            }
            JSONObject reply = new JSONObject(true);
            reply.put("Value", "1");
            reply.put("Count", String.valueOf(bank.size()));
            return Backend.json(reply);
        });

        b.route("/Exam/ExamOrderExercise", (s, form) -> {
            List<JSONObject> bank = bank(b, form.get("subjectId"));
            int start = number(form.get("start"));
            int end = number(form.get("end"));
            if (start < 1 || end < start || start > bank.size()) {
                return Backend.value("-1");
            }
            JSONArray items = new JSONArray();
            for (JSONObject q : bank.subList(start - 1, Math.min(end, bank.size()))) {
                items.add(item(b, q, q.getString("TopicScore")));
            }
            JSONObject reply = new JSONObject(true);
            reply.put("Value", "1");
            reply.put("Data", items);
            return Backend.json(reply);
        });

        b.route("/Exam/OfficialExam", (s, form) -> {
            JSONObject plan = plan(b, s, form);
            int size = plan == null ? 0 : number(plan.getString("OfficialCount"));
            List<JSONObject> bank = bank(b, "1");
            if (size < 1 || size > bank.size()) {
                return Backend.value("-9999"); // no paper plan for this school and training type
            }
            Collections.shuffle(bank);
            String topicScore = new BigDecimal(100).divide(new BigDecimal(size), 2, RoundingMode.DOWN)
                    .stripTrailingZeros().toPlainString();
            JSONArray items = new JSONArray();
            StringBuilder topics = new StringBuilder();
            for (JSONObject q : bank.subList(0, size)) {
                items.add(item(b, q, topicScore));
                topics.append(topics.length() == 0 ? "" : ",").append(q.getString("ExamId"));
            }
            String drawId = String.valueOf(b.nextId());
            drawsOf(s).put(drawId, topics.toString());
            JSONObject reply = new JSONObject(true);
            reply.put("Value", "1");
            reply.put("Topics", topics.toString());
            reply.put("DrawExamId", drawId);
            reply.put("PassScore", plan.getString("PassScore"));
            reply.put("Duration", plan.getString("Duration"));
            reply.put("Data", items);
            return Backend.json(reply);
        });

        b.route("/Exam/SubmitExam", (s, form) -> submit(b, s, form, "Exam"));
        b.route("/Exam/SubmitPractice", (s, form) -> submit(b, s, form, "Practice"));
        b.route("/Exam/SubmitAnswer", (s, form) -> submit(b, s, form, "Official"));

        // Question images: the files the bank names, drawn here as small placeholders.
        b.route("/img/", form -> {
            String path = form.get("_path");
            String ext = path.substring(path.lastIndexOf('.') + 1);
            boolean named = false;
            for (Object o : b.data.getJSONArray("questions")) {
                named |= ((JSONObject) o).containsValue(path);
            }
            if (!named || !(ext.equals("png") || ext.equals("gif") || ext.equals("jpg"))) {
                return Backend.notFound();
            }
            BufferedImage image = new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, 60, 40);
            g.setColor(Color.RED);
            g.fillOval(10, 5, 30, 30);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, ext, out);
            return Backend.file(out.toByteArray(), "image/" + (ext.equals("jpg") ? "jpeg" : ext));
        });

        // Scene videos, below the scene-video base (the wsxx.video setting); the app asks for .mp4 in place of .flv.
        b.route("/vod/", form -> {
            String name = form.get("_path").substring("/vod".length());
            for (Object o : b.data.getJSONArray("scenes")) {
                String path = ((JSONObject) o).getString("Path");
                if (path != null && path.replace(".flv", ".mp4").equals(name)) {
                    // The body is a short UTF-8 text line served as video/mp4, not actual video
                    // data.
                    return Backend.file(("stand-in scene video " + name).getBytes(StandardCharsets.UTF_8), "video/mp4");
                }
            }
            return Backend.notFound();
        });
    }

    /** Exercise and Practice: the subject's questions with the school's pass mark and duration. */
    private static Backend.Reply paper(Backend b, Backend.Student s, Map<String, String> form) {
        JSONObject plan = plan(b, s, form);
        if (plan == null) {
            return Backend.value("-9999"); // no paper plan for this school and training type
        }
        String subject = form.get("subjectType");
        if (!"1".equals(subject) && !"3".equals(subject)) {
            return Backend.value("-1");
        }
        JSONArray items = new JSONArray();
        for (JSONObject q : bank(b, subject)) {
            items.add(item(b, q, q.getString("TopicScore")));
        }
        JSONObject reply = new JSONObject(true);
        reply.put("Value", "1");
        reply.put("PassScore", plan.getString("PassScore"));
        reply.put("Duration", plan.getString("Duration"));
        reply.put("Data", items);
        return Backend.json(reply);
    }

    /**
     * Stores a handed-in exam: each wrong answer in the student's mistakes (one entry per question),
     * then the exam record, unless the hours of its kind in the school's plan are already full.
     */
    private static Backend.Reply submit(Backend b, Backend.Student s, Map<String, String> form, String kind) throws Exception {
        int score = number(form.get("score"));
        String subject = form.get("subjectId");
        String topics = null;
        long end = System.currentTimeMillis();
        long begin;
        JSONObject plan = plan(b, s, form);
        if (kind.equals("Official")) {
            topics = drawsOf(s).get(form.get("DrawExamId"));
            if (topics == null || !topics.equals(form.get("Topics"))) {
                return Backend.value("-1"); // no such paper drawn, or handed in already
            }
            subject = "1";
            try {
                begin = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(form.get("ExamBeginTime")).getTime();
            } catch (Exception e) {
                return Backend.value("-1");
            }
            long longest = plan == null ? 0 : number(plan.getString("Duration")) * 60000L;
            begin = Math.max(Math.min(begin, end), end - longest); // an exam lasts at most its duration
        } else {
            int studyTime = number(form.get("studyTime"));
            boolean tooLong = plan != null && studyTime > number(plan.getString("Duration")) * 60;
            if (studyTime < 0 || tooLong || bank(b, subject).isEmpty()) {
                return Backend.value("-1");
            }
            begin = end - studyTime * 1000L;
        }
        if (score < 0 || score > 100) {
            return Backend.value("-1");
        }
        Map<String, String> wrong = new HashMap<String, String>();
        for (String answer : form.get("examError") == null ? new String[0] : form.get("examError").split(",")) {
            String[] parts = answer.split("_");
            if (answer.isEmpty()) {
                continue;
            }
            JSONObject q = b.question(parts[0]);
            // the letters a question of its kind can have: true/false A or B, single one of A-D, multiple any
            String letters = q == null ? "" : q.getString("ExamType").equals("1") ? "[AB]"
                    : q.getString("ExamType").equals("2") ? "[A-D]" : "[A-D]+";
            if (q == null || parts.length != 2 || !parts[1].matches(letters)
                    || (topics != null && !("," + topics + ",").contains("," + parts[0] + ","))) {
                return Backend.value("-1");
            }
            wrong.put(parts[0], parts[1]);
        }
        for (Map.Entry<String, String> e : wrong.entrySet()) {
            JSONObject mistake = null;
            for (JSONObject m : s.mistakes) {
                mistake = m.getString("ExamId").equals(e.getKey()) ? m : mistake;
            }
            if (mistake == null) {
                mistake = new JSONObject(true);
                mistake.put("ErrId", String.valueOf(b.nextId()));
                mistake.put("ExamId", e.getKey());
                s.mistakes.add(mistake);
            }
            mistake.put("Erran", e.getValue());
        }
        if (topics != null) {
            drawsOf(s).remove(form.get("DrawExamId"));
        }
        String hours = plan == null ? null : plan.getString(kind.equals("Exam") ? "MockHours" : "PracticeHours");
        if (hours != null && !kind.equals("Official")) {
            long done = 0;
            for (JSONObject r : s.examRecords) {
                done += kind.equals(r.getString("Kind")) ? r.getLongValue("ExamTime") : 0;
            }
            if (done >= new BigDecimal(hours).multiply(new BigDecimal(3600)).longValue()) {
                JSONObject reply = new JSONObject(true);
                reply.put("Value", kind.equals("Exam") ? "-19" : "-23"); // the hours are full: not recorded
                reply.put("Time", hours);
                return Backend.json(reply);
            }
        }
        JSONObject record = new JSONObject(true);
        record.put("Kind", kind);
        record.put("SubjectId", subject);
        record.put("SubjectName", subject.equals("1") ? "科目一" : subject.equals("3") ? "科目三" : "全部科目");
        record.put("BeginTime", begin);
        record.put("EndTime", end);
        record.put("Score", score);
        record.put("ExamTime", (end - begin) / 1000);
        s.examRecords.add(record);
        return Backend.value("1");
    }

    /** The school's paper plan for the training type of the request, or null. */
    private static JSONObject plan(Backend b, Backend.Student s, Map<String, String> form) {
        JSONObject school = b.data.getJSONObject("examPlans").getJSONObject(s.get("OrgRelationId"));
        return school == null ? null : school.getJSONObject(form.get("systemType"));
    }

    /** The subject's questions in bank order; subject "100" is the whole bank. */
    private static List<JSONObject> bank(Backend b, String subject) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (Object o : b.data.getJSONArray("questions")) {
            JSONObject q = (JSONObject) o;
            if (q.getString("SubjectId").equals(subject) || "100".equals(subject)) {
                list.add(q);
            }
        }
        return list;
    }

    /** A question as the app reads it; image paths of the bank become addresses on this server. */
    private static JSONObject item(Backend b, JSONObject q, String topicScore) {
        JSONObject item = new JSONObject(true);
        for (String key : new String[] {"ExamId", "Question", "ExamType", "A", "B", "C", "D", "Answer",
                "ImagePath", "Explain"}) {
            String v = q.getString(key);
            item.put(key, b.address(v));
        }
        item.put("TopicScore", topicScore);
        return item;
    }

    /** The scene tree below one parent, each level in Sort order; folders have the Path "null". */
    private static JSONArray sceneItems(Backend b, String parent) {
        List<JSONObject> children = new ArrayList<JSONObject>();
        for (Object o : b.data.getJSONArray("scenes")) {
            if (((JSONObject) o).getString("PId").equals(parent)) {
                children.add((JSONObject) o);
            }
        }
        children.sort((x, y) -> number(x.getString("Sort")) - number(y.getString("Sort")));
        JSONArray items = new JSONArray();
        for (JSONObject scene : children) {
            JSONObject node = new JSONObject(true);
            for (String key : new String[] {"Id", "Name", "PId", "Path", "VideoLength", "Sort"}) {
                node.put(key, String.valueOf(scene.getString(key)));
            }
            node.put("IsLook", "false"); // scene videos keep no viewing record
            node.put("Items", sceneItems(b, scene.getString("Id")));
            items.add(node);
        }
        return items;
    }

    private static Map<String, String> drawsOf(Backend.Student s) {
        Map<String, String> mine = draws.get(s);
        if (mine == null) {
            mine = new HashMap<String, String>();
            draws.put(s, mine);
        }
        return mine;
    }

    private static int number(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

}
