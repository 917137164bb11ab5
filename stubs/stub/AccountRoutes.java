/*
 * Backend stand-in (see Backend): the area server, login, activation, profile, password and
 * feedback endpoints, with the session rule every later request goes through.
 */
package stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;

public class AccountRoutes {

    static void register(final Backend b) {
        b.route("/Account/GetArea", form -> {
            if (!"1".equals(form.get("systemtype")) && !"2".equals(form.get("systemtype"))
                    && !"3".equals(form.get("systemtype"))) {
                return Backend.value("-1"); // no such training type
            }
            JSONArray provinces = new JSONArray();
            for (Object p : b.data.getJSONArray("areas")) {
                JSONObject province = (JSONObject) ((JSONObject) p).clone();
                JSONArray cities = new JSONArray();
                for (Object c : province.getJSONArray("City")) {
                    JSONObject city = (JSONObject) ((JSONObject) c).clone();
                    // Every city's DateUrl from the seed data is overwritten with this server's
                    // own host:port, so requests meant for a city's own backend reach this one
                    // server.
                    city.put("DateUrl", b.host());
                    cities.add(city);
                }
                province.put("City", cities);
                provinces.add(province);
            }
            JSONObject reply = new JSONObject(true);
            reply.put("Value", "1");
            reply.put("Data", provinces);
            return Backend.json(reply);
        });

        b.route("/Account/GetCycleList", form -> {
            JSONObject reply = new JSONObject(true);
            JSONArray cycles = b.data.getJSONObject("cycles").getJSONArray(form.get("area"));
            if (!b.students.containsKey(form.get("userName"))) {
                reply.put("Value", "-1");
                reply.put("Msg", "未查询到该学员");
            } else if (cycles == null || cycles.isEmpty()) {
                reply.put("Value", "-1");
                reply.put("Msg", "该地区没有培训时段");
            } else {
                reply.put("Value", "1");
                reply.put("Msg", cycles);
            }
            return Backend.json(reply);
        });

        b.route("/Account/UpdateVersion", form -> {
            JSONObject reply = new JSONObject(true);
            reply.put("Value", "1");
            reply.putAll(b.data.getJSONObject("version"));
            return Backend.json(reply);
        });

        // The download body is a short UTF-8 text naming the version, not an installable package,
        // though it is served with the APK content type.
        b.route("/download/app.apk", form -> Backend.file(
                ("stand-in apk " + b.data.getJSONObject("version").getString("VersionName"))
                        .getBytes(StandardCharsets.UTF_8), "application/vnd.android.package-archive"));

        b.route("/Account/Login", form -> {
            Backend.Student s = b.students.get(form.get("userName"));
            if (s == null || !s.get("Password").equals(form.get("password"))) {
                return Backend.value("-1");
            }
            s.random = form.get("random");
            s.studyMonth = form.containsKey("studyMonth") ? form.get("studyMonth") : "";
            JSONObject student = new JSONObject(true);
            for (String key : new String[] {"OrgRelationId", "StuId", "StuName", "IdCard", "CarTypeName",
                    "DrsName", "Phone", "Email", "Addr", "StudyCode", "SignImagePath"}) {
                student.put(key, s.get(key));
            }
            JSONObject reply = new JSONObject(true);
            reply.put("Value", s.activated ? "1" : "0");
            reply.put("SessionID", "S" + b.nextId());
            reply.put("IsSignOut", s.get("IsSignOut"));
            reply.put("Data", student);
            return Backend.json(reply);
        });

        // Card activation is a purchase: no card is valid here, so every card number is refused.
        b.route("/Account/Register", form -> Backend.text("-1"));

        b.route("/Student/CheckInfo", (s, form) -> Backend.value("1"));

        b.route("/Student/SaveInfo", (s, form) -> {
            String tel = form.get("tel");
            String email = form.get("email");
            if (!tel.matches("\\d{11}") || !(email.isEmpty() || email.contains("@"))) {
                return Backend.value("-1");
            }
            s.info.put("Phone", tel);
            s.info.put("Email", email);
            return Backend.value("1");
        });

        b.route("/Account/ChangePassword", (s, form) -> {
            String fresh = form.get("txtNewPwd");
            if (!s.get("Password").equals(form.get("txtOldPwd")) || fresh.length() < 6
                    || !fresh.equals(form.get("txtSurePwd"))) {
                return Backend.value("-1");
            }
            s.info.put("Password", fresh);
            return Backend.value("1");
        });

        b.route("/Student/Complaint", (s, form) -> {
            if (!s.get("OrgRelationId").equals(form.get("OrgRelationId")) || form.get("title").trim().isEmpty()) {
                return Backend.value("-1");
            }
            JSONObject complaint = new JSONObject(true);
            complaint.put("stuId", s.get("IdCard"));
            complaint.put("title", form.get("title"));
            complaint.put("content", form.get("content"));
            b.complaints.add(complaint);
            return Backend.value("1");
        });
    }
}
