package com.bravevel.bravevel.start;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.LoginActivity;
import com.bravevel.bravevel.activity.UserAddressActivity;
import com.bravevel.bravevel.activity.UserDetailActivity;
import com.bravevel.bravevel.activity.live.PerfectedInfoActivity;
import com.bravevel.bravevel.utils.AgentSharedPreferences;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 6: the profile screen saves a changed name to the server, and the next start shows what the
 * server holds; its tags and address rows open their screens.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    private Host host;

    @Before
    public void setUp() throws Exception {
        host = new Host().startServers();
        Host.guideSeen();
        host.launch();
        host.runUntil(LoginActivity.class, Duration.ofSeconds(20));
    }

    @After
    public void tearDown() {
        host.stopServers();
    }

    @Test
    public void changedNameIsKeptByTheServer() throws Exception {
        host.register("13800000006", "secret12", "Tao");

        // as the "Me" tab's card opens it
        host.open(new Intent(Host.app(), UserDetailActivity.class));
        final EditText name = (EditText) host.top().findViewById(R.id.activity_user_detail_name_text);
        assertEquals("Tao", name.getText().toString());
        name.requestFocus();
        name.setText("Tao Jun");
        name.clearFocus();
        host.await(() -> "Tao Jun".equals(serverName()), Duration.ofSeconds(15));

        host.click(R.id.activity_user_detail_my_tags_area);
        host.runUntil(PerfectedInfoActivity.class, Duration.ofSeconds(10)).finish();
        host.run(Duration.ofMillis(200));
        host.click(R.id.activity_user_detail_my_adress_area);
        host.runUntil(UserAddressActivity.class, Duration.ofSeconds(10)).finish();

        host.restart();
        host.run(Duration.ofSeconds(2));
        host.open(new Intent(Host.app(), UserDetailActivity.class));
        assertEquals("Tao Jun", ((TextView) host.top().findViewById(R.id.activity_user_detail_name_text)).getText().toString());
    }

    /** The name the BUSS stand-in holds for the logged-in user. */
    private static String serverName() throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:18082/user").openConnection();
        c.setRequestProperty("token", AgentSharedPreferences.getUserInfo(Host.app()).getToken());
        InputStream in = c.getInputStream();
        String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        in.close();
        return JSON.parseObject(body).getJSONObject("data").getString("user_name");
    }
}
