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

    JSONArray applyList() {
        JSONArray a = new JSONArray();
        a.addAll(applicants);
        return a;
    }
}
