// Stand-in for the app's HTTP servers (SSO and BUSS): one circle post (note, job, promotion) with
// its likes, comments, reads, shares, applicants and state.
package standin.http;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Post {
    final long id;
    final long creator;
    /** the fields as PostsInfoModel reads them, from the publish form plus the server's own */
    final JSONObject f = new JSONObject(true);
    /** who liked, with the time */
    final Map<Long, Long> likes = new LinkedHashMap<Long, Long>();
    final List<JSONObject> comments = new ArrayList<JSONObject>();
    final Set<Long> reads = new LinkedHashSet<Long>();
    final List<JSONObject> applicants = new ArrayList<JSONObject>();
    int shares;
    int reposts;
    boolean top;
    /** users the creator asked to do the job (assign) */
    final Set<Long> invited = new LinkedHashSet<Long>();

    Post(long id, long creator) {
        this.id = id;
        this.creator = creator;
    }

    /** announce = 0 keeps a draft */
    boolean announced() {
        return f.getIntValue("announce") != 0;
    }

    boolean visible() {
        return announced() && f.getIntValue("deleted") == 0 && f.getIntValue("canceled") == 0
                && f.getIntValue("reported") == 0;
    }

    JSONObject applicant(long userId) {
        for (JSONObject a : applicants) {
            if (a.getLongValue("user_id") == userId) return a;
        }
        return null;
    }

    JSONObject applicantById(long applyId) {
        for (JSONObject a : applicants) {
            if (a.getLongValue("apply_id") == applyId) return a;
        }
        return null;
    }

    /**
     * The applicants as ApplyPersonModel reads them: apply_status 1 once accepted (the app shows
     * and counts only those as staff), apply_end_status 1 once the worker said done, end_status 1
     * once the creator ended their part; the steps' times beside them.
     */
    JSONArray applyList() {
        JSONArray a = new JSONArray();
        for (JSONObject x : applicants) {
            JSONObject o = new JSONObject(true);
            o.putAll(x);
            int as = x.getIntValue("apply_status");
            o.put("apply_status", Math.min(as, 1));
            o.put("apply_end_status", as == 2 || x.getIntValue("apply_end_status") == 1 ? 1 : 0);
            o.put("apply_end_time", x.getLongValue("apply_end_time"));
            o.put("end_status", as >= 3 ? 1 : 0);
            o.put("end_time", x.getLongValue("comfirm_end_time"));
            a.add(o);
        }
        return a;
    }
}
