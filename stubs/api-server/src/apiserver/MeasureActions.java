// Part of the stand-in for the shop's HTTP API server (stubs/api-server): body measurement sets.
// A user's sets are the "BodyMeasures" list of the user record; each holds BodyMeasureId,
// BodyMeasureType, Name, Relative, Gender, Default ("1"/"0") and BodyDatas [{MeasureKey,
// MeasureName, MeasureValue, MeasureUnit, MeasureHint}].
package apiserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class MeasureActions {
    private MeasureActions() {}

    /** The values a new set asks for: key, name, unit. */
    private static final String[][] FIELDS = {{"Height", "身高", "cm"}, {"Weight", "体重", "kg"},
            {"Chest", "胸围", "cm"}, {"Waist", "中腰围", "cm"}, {"Hip", "臀围", "cm"}};

    static void register(Router r) {
        r.user("user", "getUserBodyDataList", MeasureActions::list);
        r.user("user", "getUserBodyDataInfo", MeasureActions::info);
        r.user("user", "saveUserBodyData", MeasureActions::save);
        r.user("user", "delUserBodyData", MeasureActions::delete);
    }

    static Map<String, Object> set(Map<String, Object> user, String id) {
        for (Object o : State.userList(user, "BodyMeasures")) {
            if (Json.str(Json.map(o).get("BodyMeasureId")).equals(id)) return Json.map(o);
        }
        throw Req.fail("身材数据不存在");
    }

    static Map<String, Object> head(Map<String, Object> s) {
        return Json.obj("BodyMeasureId", Json.str(s.get("BodyMeasureId")), "BodyMeasureType", Json.str(s.get("BodyMeasureType")),
                "Name", Json.str(s.get("Name")), "Relative", Json.str(s.get("Relative")), "Gender", Json.str(s.get("Gender")),
                "Default", Json.str(s.get("Default")), "OneForKnowBodyData", "1", "BodyMeasureEditAble", "1");
    }

    /** Each set with its values, as the list rows show them. */
    static Object list(Req q) {
        List<Object> out = new ArrayList<>();
        for (Object o : State.userList(q.user, "BodyMeasures")) {
            Map<String, Object> m = head(Json.map(o));
            m.put("BodyDatas", datas(Json.map(o)));
            out.add(m);
        }
        return out;
    }

    /** The values of FIELDS that saved holds (empty where it holds none), with their names, units and hints. */
    static List<Object> datas(Map<String, Object> saved) {
        List<Object> datas = new ArrayList<>();
        for (String[] f : FIELDS) {
            String value = "";
            for (Object d : Json.list(saved.get("BodyDatas"))) {
                if (Json.str(Json.map(d).get("MeasureKey")).equals(f[0])) value = Json.str(Json.map(d).get("MeasureValue"));
            }
            datas.add(Json.obj("MeasureKey", f[0], "MeasureName", f[1], "MeasureValue", value, "MeasureUnit", f[2],
                    "MeasureHint", "请输入" + f[1]));
        }
        return datas;
    }

    /** A set with its values; without BodyMeasureId, the empty values a new set asks for. */
    static Object info(Req q) {
        Map<String, Object> saved = Json.obj(), m;
        if (q.p("BodyMeasureId").isEmpty()) {
            m = Json.obj("BodyMeasureId", "", "Name", "", "Relative", "本人", "Gender", q.p("Gender"), "Default", "0",
                    "OneForKnowBodyData", "1", "BodyMeasureEditAble", "1");
        } else {
            saved = set(q.user, q.p("BodyMeasureId"));
            m = head(saved);
        }
        m.put("BodyDatas", datas(saved));
        m.put("SelectImageDatas", new ArrayList<>());
        return m;
    }

    /** BodyDatas: JSON [{MeasureKey, MeasureName, MeasureValue}]; values must be numbers. */
    static Object save(Req q) {
        if (q.p("Name").trim().isEmpty()) throw Req.fail("请输入姓名");
        Object datas = q.json("BodyDatas");
        List<Object> values = new ArrayList<>();
        for (Object d : Json.list(datas)) {
            Map<String, Object> dm = Json.map(d);
            String v = Json.str(dm.get("MeasureValue")).trim();
            if (!v.isEmpty() && !v.matches("\\d+(\\.\\d+)?")) throw Req.fail(Json.str(dm.get("MeasureName")) + "请输入数字");
            values.add(Json.obj("MeasureKey", Json.str(dm.get("MeasureKey")), "MeasureName", Json.str(dm.get("MeasureName")),
                    "MeasureValue", v));
        }
        List<Object> all = State.userList(q.user, "BodyMeasures");
        Map<String, Object> s;
        if (q.p("BodyMeasureId").isEmpty()) {
            s = Json.obj("BodyMeasureId", String.valueOf(OrderActions.nextId(all, "BodyMeasureId", 600)), "BodyMeasureType", "1");
            all.add(s);
        } else {
            s = set(q.user, q.p("BodyMeasureId"));
        }
        s.put("Name", q.p("Name").trim());
        s.put("Relative", q.p("Relative"));
        s.put("Gender", q.p("Gender"));
        boolean def = q.p("Default").equals("1") || all.size() == 1;
        if (def) for (Object o : all) Json.map(o).put("Default", "0");
        s.put("Default", def ? "1" : Json.str(s.getOrDefault("Default", "0")));
        if (!values.isEmpty()) s.put("BodyDatas", values);
        return head(s);
    }

    static Object delete(Req q) {
        Map<String, Object> s = set(q.user, q.p("BodyMeasureId"));
        State.userList(q.user, "BodyMeasures").remove(s);
        return Json.obj();
    }
}
