// Stand-in for the app's HTTP servers (SSO and BUSS): one account as the stand-in keeps it.
package standin.http;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/** An account: sign-in data, the profile as last saved, tags, relations and wallet. */
public class User {
    final long id;
    String phone;
    /** MD5 (lower case) as the app sends it; null until the register password step. */
    String password;
    int userType;
    final long createTime = System.currentTimeMillis();
    String token;
    /** Profile fields as the app last saved them through PUT /user. */
    final JSONObject profile = new JSONObject(true);
    int userVersion;
    JSONArray officalTags = new JSONArray();
    JSONArray customTags = new JSONArray();
    JSONArray focusOfficalTags = new JSONArray();
    JSONArray focusCustomTags = new JSONArray();
    /** users this one follows, with the time the follow started */
    final Map<Long, Long> follows = new LinkedHashMap<Long, Long>();
    /** users kept out of this one's circle */
    final Set<Long> blacks = new LinkedHashSet<Long>();
    /** visitors of this user's page, newest last, with the visit time */
    final Map<Long, Long> visitors = new LinkedHashMap<Long, Long>();
    JSONObject authentication;
    JSONObject service;
    /** wallet balance in cents */
    long balance;
    String payPassword;
    String pushChannel;

    User(long id) {
        this.id = id;
    }

    String name() {
        String n = profile.getString("user_name");
        return n == null || n.isEmpty() ? phone : n;
    }

    String yuke() {
        String y = profile.getString("yuke");
        return y == null || y.isEmpty() ? String.valueOf(id) : y;
    }
}
