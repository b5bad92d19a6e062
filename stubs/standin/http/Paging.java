// Stand-in for the app's HTTP servers (SSO and BUSS): the start_time/end_time/count/page paging
// the list paths share.
package standin.http;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Newest first by timeKey. end_time > 0 asks for what is older than it (the app passes the last
 * item's time for "more"), start_time > 0 for what is newer; count (default 20) and page (from 1)
 * cut the rest.
 */
final class Paging {
    private Paging() {
    }

    static JSONArray page(List<JSONObject> items, Req r, final String timeKey) {
        List<JSONObject> list = new ArrayList<JSONObject>(items);
        Collections.sort(list, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Long.compare(b.getLongValue(timeKey), a.getLongValue(timeKey));
            }
        });
        long start = r.ql("start_time", 0);
        long end = r.ql("end_time", 0);
        long count = r.ql("count", 20);
        long page = Math.max(1, r.ql("page", 1));
        if (count <= 0) count = 20;
        JSONArray out = new JSONArray();
        long skip = end > 0 || start > 0 ? 0 : (page - 1) * count;
        for (JSONObject o : list) {
            long t = o.getLongValue(timeKey);
            if (end > 0 && t >= end) continue;
            if (start > 0 && t <= start) continue;
            if (skip > 0) {
                skip--;
                continue;
            }
            if (out.size() >= count) break;
            out.add(o);
        }
        return out;
    }
}
