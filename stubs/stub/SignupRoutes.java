/*
 * Backend stand-in (see Backend): the sign-up servers (driver look-up, schools, categories, sign-up).
 */
package stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

public class SignupRoutes {

    static void register(final Backend b) {
        // The driver registry: the records of an ID number, a JSON array sent in GB2312.
        b.route("/GetDriver.asmx/GetInfo", form -> {
            JSONArray found = new JSONArray();
            for (Object d : b.data.getJSONArray("signupDrivers")) {
                if (((JSONObject) d).getString("IDCard").equals(form.get("strSFZID"))) {
                    found.add(d);
                }
            }
            return Backend.file(JSON.toJSONString(found).getBytes("GB2312"), "application/json; charset=gb2312");
        });

        b.route("/Account/GetDrsList", form -> Backend.json(ofArea(b, "signupSchools", form.get("areaCode"))));

        b.route("/Account/GetCYLX", form -> Backend.json(ofArea(b, "signupCategories", form.get("areaCode"))));

        b.route("/Account/SignupApp", form -> {
            JSONObject driver = null;
            for (Object d : b.data.getJSONArray("signupDrivers")) {
                if (((JSONObject) d).getString("IDCard").equals(form.get("IDCard"))) {
                    driver = (JSONObject) d;
                }
            }
            String area = null;
            for (Map.Entry<String, Object> e : b.data.getJSONObject("signupSchools").entrySet()) {
                for (Object s : (JSONArray) e.getValue()) {
                    JSONObject school = (JSONObject) s;
                    if (school.getString("DrsId").equals(form.get("DrsId"))
                            && school.getString("POrgRelationId").equals(form.get("OrgRelationId"))) {
                        area = e.getKey();
                    }
                }
            }
            boolean category = false;
            for (Object c : ofArea(b, "signupCategories", area)) {
                category |= ((JSONObject) c).getString("DicCode").equals(form.get("StudyType"));
            }
            String refusal = null;
            if (driver == null || !driver.getString("Name").equals(form.get("Name"))) {
                refusal = "未查询到该驾驶员的信息";
            } else if (area == null) {
                refusal = "所选驾校不存在";
            } else if (!category) {
                refusal = "所选从业类别不存在";
            } else if (!Backend.isImage(form.get("ImgSource"))) {
                refusal = "照片无效，请重新拍摄";
            } else {
                for (JSONObject done : b.signups) {
                    if (done.getString("IDCard").equals(form.get("IDCard"))) {
                        refusal = "该驾驶员已报名";
                    }
                }
            }
            JSONObject reply = new JSONObject(true);
            reply.put("code", refusal == null ? "1" : "0");
            reply.put("msg", refusal == null ? "报名成功" : refusal);
            if (refusal == null) {
                JSONObject signup = new JSONObject(true);
                signup.putAll(form);
                signup.remove("_path");
                b.signups.add(signup);
            }
            return Backend.json(reply);
        });
    }

    private static JSONArray ofArea(Backend b, String key, String area) {
        JSONArray list = area == null ? null : b.data.getJSONObject(key).getJSONArray(area);
        return list == null ? new JSONArray() : list;
    }
}
