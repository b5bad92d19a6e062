// Stand-in for the app's HTTP servers (SSO and BUSS): cloud-level points, counted from what the
// user did through the stand-in.
package standin.http;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** Points: 5 per post published, 1 per comment written, 10 per job completed. */
final class Grades {
    private Grades() {
    }

    static final Object[][] RULES = {
            {1, "发布动态", 5},
            {2, "发表评论", 1},
            {3, "完成工作", 10},
    };

    /** shown after a row's points */
    static final String POSTFIX = "积分";

    /** LevelInfoModel's rows (name, grade, postfix; history rows also check_time and create_time) */
    static JSONArray rules() {
        JSONArray a = new JSONArray();
        for (Object[] rule : RULES) {
            JSONObject o = new JSONObject(true);
            o.put("id", rule[0]);
            o.put("name", rule[1]);
            o.put("grade", String.valueOf(rule[2]));
            o.put("postfix", POSTFIX);
            a.add(o);
        }
        return a;
    }

    static List<JSONObject> history(State st, User u) {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (Post p : st.posts.values()) {
            if (p.creator == u.id && p.announced() && p.f.getIntValue("deleted") == 0) {
                rows.add(row(0, p.f.getLongValue("announce_time")));
            }
            for (JSONObject cm : p.comments) {
                if (cm.getLongValue("user_id") == u.id) rows.add(row(1, cm.getLongValue("create_time")));
            }
            for (JSONObject ap : p.applicants) {
                if (ap.getLongValue("user_id") == u.id && ap.getIntValue("apply_status") == PostRoutes.APPLY_DONE) {
                    rows.add(row(2, ap.getLongValue("handled_time")));
                }
            }
        }
        return rows;
    }

    static int score(State st, User u) {
        int total = 0;
        for (JSONObject row : history(st, u)) total += row.getIntValue("score");
        return total;
    }

    private static JSONObject row(int rule, long time) {
        JSONObject o = new JSONObject(true);
        o.put("id", RULES[rule][0]);
        o.put("name", RULES[rule][1]);
        o.put("grade", String.valueOf(RULES[rule][2]));
        o.put("postfix", POSTFIX);
        o.put("score", RULES[rule][2]);
        o.put("create_time", String.valueOf(time));
        // the list heads each month with check_time + "月"
        o.put("check_time", new SimpleDateFormat("yyyy年M").format(new Date(time)));
        return o;
    }
}
