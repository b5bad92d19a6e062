package com.bravevel.bravevel.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.bravevel.bravevel.Device;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.MainActivity;
import com.bravevel.bravevel.activity.WalletAccountDetailActivity;
import com.bravevel.bravevel.activity.WalletMainActivity;
import com.bravevel.bravevel.activity.WalletPromotionPayActivity;
import com.bravevel.bravevel.activity.WalletRechargSuccessActivity;
import com.bravevel.bravevel.activity.live.CardSelectCampaignActivity;
import com.bravevel.bravevel.activity.live.NewBaiduMapSelectPositionActivity;
import com.bravevel.bravevel.activity.live.PostDetailRecyclerActivity;
import com.bravevel.bravevel.activity.live.PromotionActionActivity;
import com.bravevel.bravevel.activity.live.PromotionDetailActivity;
import com.bravevel.bravevel.activity.live.PromotionManagerActivity;
import com.bravevel.bravevel.activity.live.PromotionRedPacketDetailActivity;
import com.bravevel.bravevel.activity.live.PromotionRedPacketGeneralActivity;
import com.bravevel.bravevel.activity.live.PublishCampaignActivity;
import com.bravevel.bravevel.activity.live.SpreadRangeActivity;
import com.bravevel.bravevel.activity.live.base.PostDetailRecyclerHelper;
import com.bravevel.bravevel.activity.live.base.RecyclerBaseAdapter;
import com.bravevel.bravevel.activity.live.base.holder.CardPromotionRedPacketHolder;
import com.bravevel.bravevel.circle.Phone;
import com.bravevel.bravevel.circle.Screens;
import com.bravevel.bravevel.fragment.live.PromotionManagerFragment;
import com.bravevel.bravevel.model.DpromotionInfoModel;
import com.bravevel.bravevel.model.PostsInfoModel;
import com.bravevel.bravevel.model.PromotionRedPacketModel;
import com.bravevel.bravevel.view.ItemFLayout;
import com.bravevel.bravevel.view.ItemGLayout;

import java.time.Duration;
import java.util.concurrent.Callable;

import net.velbelix.android.views.pullview.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.http.StandInHttp;

/**
 * Promotions and red packets: from the centre button the publisher promotes her post
 * (PublishCampaignActivity with the post picked in CardSelectCampaignActivity, a range, a fee and
 * a headcount) and pays it from her wallet; another user finds the promotion nearby on the Find
 * tab, takes a red packet from the post's page, and the packet shows in both wallets' details;
 * the publisher's promotion manager sums what she sent, lists the red packet sent (its detail
 * names who took it) and the promotion, opening its page. The activity centre's cards open
 * their posts.
 */
@RunWith(RobolectricTestRunner.class)
public class PromotionRedPacketTest {

    /**
     * The rule wraps every test, and logIn, run, runUntil, await and backTo all act on it.
     */
    @Rule
    public final Phone phone = new Phone().withLbs();

    @Test
    public void promotionPaidFromTheWalletAndItsRedPacketTakenNearby() throws Exception {
        // The post is created through the API with the publisher's token from Phone.TOKENS, so the
        // test starts from a known post id and does not use the posting screens.
        String alice = Phone.register("13950000001", "Alice");
        Phone.register("13950000002", "Bob");
        final long postId = Screens.buss("POST", "/post", "{\"post_type\":1,\"title\":\"Grand opening\","
                + "\"content\":\"Tea for everyone\",\"pictures\":[],\"announce\":1}", Phone.TOKENS.get(alice))
                .getJSONObject("data").getLongValue("post_id");

        // Alice: money in her wallet (billing reports the recharge paid, test-only) and a pay password
        MainActivity main = phone.logIn("13950000001");
        // The 50.0 recharge must cover the fee of 20 entered below, and the pay password must
        // match what is typed on the pay keyboard later.
        WalletTestSupport.paidRecharge("50.0");
        WalletTestSupport.setPayPassword("112233");

        // campaignFor leaves the fee and the headcount empty; here 20 is spread over 5 people.
        PublishCampaignActivity campaign = campaignFor(main, postId);
        ((ItemFLayout) campaign.findViewById(R.id.campaign_money)).getValue().setText("20");
        ((ItemGLayout) campaign.findViewById(R.id.campaign_people)).getValue().setText("5");
        campaign.findViewById(R.id.button_layout).findViewById(R.id.btn_one).performClick();

        // paid from the wallet with the pay password
        WalletPromotionPayActivity pay = phone.runUntil(WalletPromotionPayActivity.class, Duration.ofSeconds(10));
        // The extra second lets the pay screen finish loading before the wallet option is chosen.
        phone.run(Duration.ofSeconds(1));
        // The wallet must be chosen before confirming, because the confirm step is what brings up
        // the pay keyboard for the password.
        pay.findViewById(R.id.wallet_promotion_pay_wallet_area).performClick();
        pay.findViewById(R.id.wallet_promotion_pay_confirm).performClick();
        WalletTestSupport.waitForPayKeyboard(pay);
        WalletTestSupport.typeOnPayKeyboard("112233");
        phone.runUntil(WalletRechargSuccessActivity.class, Duration.ofSeconds(10));
        // The token is read while the publisher is still logged in, so the check below queries her
        // sent promotions and not the second user's.
        final String aliceToken = Screens.token();
        phone.await(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Passes only when exactly one sent promotion exists and its paid flag is 1, which
                // shows the wallet payment reached the server.
                JSONArray sent = Screens.buss("GET", "/promotion/direct/send", null, aliceToken).getJSONArray("data");
                return sent.size() == 1 && sent.getJSONObject(0).getIntValue("paid") == 1;
            }
        }, Duration.ofSeconds(10));

        // Bob: Find → promotions near him → the post → take a red packet
        main = phone.logIn("13950000002");
        // Tab 0 is the Find tab, whose content lives in the main view pager.
        Screens.tab(phone, main, 0);
        final View find = main.findViewById(R.id.activity_main_viewPager);
        // Three seconds lets the Find page settle before the nearby promotions button is tapped.
        phone.run(Duration.ofSeconds(3));
        find.findViewById(R.id.fragment_cloud_search_map_find_spread).performClick();
        phone.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Screens.texts(find).contains("Grand opening");
            }
        }, Duration.ofSeconds(20));
        find.findViewById(R.id.fragment_cloud_search_map_more_list).performClick();
        phone.run(Duration.ofSeconds(1));
        final View list = find.findViewById(R.id.layout_cloud_recycler_list);
        phone.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The RecyclerView is looked up again on every poll, because it may not yet exist
                // under the list layout when polling begins.
                return Screens.texts(recycler(list)).contains("Grand opening");
            }
        }, Duration.ofSeconds(10));
        // Row 0 is the promoted post, which opens its page.
        Screens.clickRow(recycler(list), 0);
        final PostDetailRecyclerActivity detail = phone.runUntil(PostDetailRecyclerActivity.class, Duration.ofSeconds(10));
        final RecyclerView page = (RecyclerView) detail.findViewById(R.id.activity_post_detail_recycler);
        phone.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Screens.clickRow(page, -1);
                // Polling continues until the red packet card is bound on the page and its button
                // is enabled, so the tap below takes effect.
                View b = page.findViewById(R.id.layout_card_red_packet_btn);
                return b != null && b.isEnabled();
            }
        }, Duration.ofSeconds(10));
        // Taking the packet lands on its detail screen, which confirms the take went through.
        page.findViewById(R.id.layout_card_red_packet_btn).performClick();
        phone.runUntil(PromotionRedPacketDetailActivity.class, Duration.ofSeconds(10));

        // both wallets' details list the red packet
        walletDetailsShow("13950000002", "领取定向推广红包");
        // The receiver's movement is checked first. The publisher is logged in last, and the
        // MainActivity returned from that login is used for her promotion manager.
        main = walletDetailsShow("13950000001", "发出定向推广红包");

        // and her promotions (Me → promotion manager, the paid tab) list it, opening its page
        phone.backTo(MainActivity.class);
        // backTo leaves the wallet screens so the manager area on the Me tab of this MainActivity
        // can be tapped.
        main.findViewById(R.id.fragment_cloud_guest_promotion_manager_area).performClick();
        final PromotionManagerActivity manager = phone.runUntil(PromotionManagerActivity.class, Duration.ofSeconds(10));
        // the sum she sent → her red packets sent → the one paid, taken by Bob
        final TextView sentSum = (TextView) manager.findViewById(R.id.paid_money);
        phone.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The fee of 20 must show with two decimals and the currency sign, exactly
                // "20.00元".
                return sentSum.getText().toString().equals("20.00元");
            }
        }, Duration.ofSeconds(10));
        manager.findViewById(R.id.paid_layout).performClick();
        PromotionRedPacketGeneralActivity sent = phone.runUntil(PromotionRedPacketGeneralActivity.class, Duration.ofSeconds(10));
        final RecyclerView packets = (RecyclerView) sent.findViewById(R.id.recycler_view);
        phone.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The list must hold exactly two items before row 1, the packet that was taken, is
                // opened.
                return ((RecyclerBaseAdapter) packets.getAdapter()).getItemDataList().size() == 2;
            }
        }, Duration.ofSeconds(10));
        Screens.clickRow(packets, 1);
        final PromotionRedPacketDetailActivity taken = phone.runUntil(PromotionRedPacketDetailActivity.class, Duration.ofSeconds(10));
        phone.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The detail screen must name the user who took the packet.
                return Screens.texts(taken.getWindow().getDecorView()).contains("Bob");
            }
        }, Duration.ofSeconds(10));
        phone.backTo(PromotionManagerActivity.class);
        manager.findViewById(R.id.tab_paid_money).performClick();
        // A one-element array lets the anonymous Callable hand back the list it found, since it
        // can only capture final locals.
        final RecyclerView[] paid = new RecyclerView[1];
        phone.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The manager may hold several PromotionManagerFragment instances, so the list
                // kept is the one whose rows show the post's title.
                for (android.support.v4.app.Fragment f : manager.getSupportFragmentManager().getFragments()) {
                    if (f instanceof PromotionManagerFragment && f.getView() != null) {
                        RecyclerView r = (RecyclerView) f.getView().findViewById(R.id.recycler_view);
                        if (Screens.texts(r).contains("Grand opening")) {
                            paid[0] = r;
                        }
                    }
                }
                return paid[0] != null;
            }
        }, Duration.ofSeconds(10));
        // Row 0 of the paid list is the promotion, and it opens PromotionDetailActivity.
        Screens.clickRow(paid[0], 0);
        final PromotionDetailActivity promotion = phone.runUntil(PromotionDetailActivity.class, Duration.ofSeconds(10));
        phone.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Screens.texts(promotion.getWindow().getDecorView()).contains("Grand opening");
            }
        }, Duration.ofSeconds(10));
    }

    /**
     * Centre button → promotion: the post picked from her posts, where (her position, as
     * located) and how far (3 km); the fee and headcount are left to the caller.
     */
    private PublishCampaignActivity campaignFor(MainActivity main, final long postId) throws Exception {
        // Opens the centre toolbar; the half second lets it appear before the promotion entry is
        // tapped.
        main.findViewById(R.id.main_tool_bar_on).performClick();
        phone.run(Duration.ofMillis(500));
        main.findViewById(R.id.main_tool_bar_layout_sent_promotion).performClick();
        PublishCampaignActivity campaign = phone.runUntil(PublishCampaignActivity.class, Duration.ofSeconds(10));
        // Two seconds lets the campaign page load before the post picker is opened.
        phone.run(Duration.ofSeconds(2));
        campaign.findViewById(R.id.model_change).performClick();
        CardSelectCampaignActivity cards = phone.runUntil(CardSelectCampaignActivity.class, Duration.ofSeconds(10));
        final RecyclerView mine = (RecyclerView) cards.findViewById(R.id.activity_select_recycler_view);
        phone.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // rowOf gives the post's row index, or a negative value while it is not yet
                // listed.
                return Screens.rowOf(mine, postId) >= 0;
            }
        }, Duration.ofSeconds(10));
        Screens.clickRow(mine, -1);
        // findViewHolderForAdapterPosition only returns a holder for a bound row, so the post's
        // row must be laid out at this point.
        mine.findViewHolderForAdapterPosition(Screens.rowOf(mine, postId)).itemView
                .findViewById(R.id.layout_card_variety_post_select).performClick();
        phone.run(Duration.ofMillis(300));
        // Confirming the choice returns to the same campaign screen, which runUntil fetches again.
        cards.findViewById(R.id.button_layout).findViewById(R.id.btn_one).performClick();
        campaign = phone.runUntil(PublishCampaignActivity.class, Duration.ofSeconds(10));
        campaign.findViewById(R.id.area).performClick();
        SpreadRangeActivity range = phone.runUntil(SpreadRangeActivity.class, Duration.ofSeconds(10));
        // the range picked by its word
        assertTrue(Device.clickText(range.getWindow().getDecorView(), "3公里", true));
        range.findViewById(R.id.activity_spread_range_btn_ok).performClick();
        campaign = phone.runUntil(PublishCampaignActivity.class, Duration.ofSeconds(10));
        // The campaign page shows the range with a space, "3 公里", unlike the option text in the
        // picker.
        assertTrue(Screens.texts(campaign.findViewById(R.id.area)).contains("3 公里"));
        return campaign;
    }

    /** Without the user's position the packet counts as out of range, and its row says so. */
    @Test
    public void redPacketOutOfRangeShowsItsTip() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The row is inflated with no parent and bound directly through the holder, with no
        // RecyclerView involved.
        View row = LayoutInflater.from(activity).inflate(CardPromotionRedPacketHolder.LAYOUT_ID, null);
        PostsInfoModel post = new PostsInfoModel();
        post.setFromType(2);
        post.setDpromotion_info(new DpromotionInfoModel());
        // The post carries an empty promotion info, and the last two arguments are null, which the
        // test's comment treats as having no user position.
        PromotionRedPacketModel packet = PostDetailRecyclerHelper.initRedPacketData(post, null, null);
        new CardPromotionRedPacketHolder(activity, row).onBindViewHolder(packet, 0);
        // The tip must match this exact text.
        assertEquals("亲，您不在推广范围哟", ((TextView) row.findViewById(R.id.layout_card_red_packet_tip)).getText().toString());
    }

    /** Me → activity centre: the card the operators put up for a post opens that post. */
    @Test
    public void activityCentreCardOpensItsPost() throws Exception {
        String alice = Phone.register("13950000001", "Alice");
        Phone.register("13950000002", "Bob");
        long postId = Screens.buss("POST", "/post", "{\"post_type\":1,\"title\":\"Grand opening\","
                + "\"content\":\"Tea\",\"pictures\":[],\"announce\":1}", Phone.TOKENS.get(alice))
                .getJSONObject("data").getLongValue("post_id");
        StandInHttp.get().putCenterAdvert(new byte[] {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3}, postId, "");

        MainActivity main = phone.logIn("13950000002");
        // Tab 4 is the Me tab, which holds the activity centre entry.
        Screens.tab(phone, main, 4);
        main.findViewById(R.id.fragment_cloud_guest_sales_promotion).performClick();
        PromotionActionActivity centre = phone.runUntil(PromotionActionActivity.class, Duration.ofSeconds(10));
        final RecyclerView cards = (RecyclerView) centre.findViewById(R.id.recycler_view);
        phone.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Exactly one card, the advert just placed, must be listed before it is tapped.
                return ((RecyclerBaseAdapter) cards.getAdapter()).getItemDataList().size() == 1;
            }
        }, Duration.ofSeconds(10));
        Screens.clickRow(cards, 0);
        PostDetailRecyclerActivity post = phone.runUntil(PostDetailRecyclerActivity.class, Duration.ofSeconds(10));
        final RecyclerView page = (RecyclerView) post.findViewById(R.id.activity_post_detail_recycler);
        phone.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Screens.texts(page).contains("Grand opening");
            }
        }, Duration.ofSeconds(10));
    }

    /** A position placed on the map at her fix keeps its city, so the range can then be picked. */
    @Test
    public void positionPlacedOnTheMapKeepsItsCityForTheRange() throws Exception {
        Phone.register("13950000001", "Alice");
        MainActivity main = phone.logIn("13950000001");
        main.findViewById(R.id.main_tool_bar_on).performClick();
        phone.run(Duration.ofMillis(500));
        main.findViewById(R.id.main_tool_bar_layout_sent_promotion).performClick();
        PublishCampaignActivity campaign = phone.runUntil(PublishCampaignActivity.class, Duration.ofSeconds(10));
        phone.run(Duration.ofSeconds(2));
        // The position is chosen on the map and confirmed without moving it, so it stays at the
        // located fix.
        campaign.findViewById(R.id.location).performClick();
        NewBaiduMapSelectPositionActivity map = phone.runUntil(NewBaiduMapSelectPositionActivity.class, Duration.ofSeconds(10));
        phone.run(Duration.ofSeconds(2));
        map.findViewById(R.id.activity_map_location_btn_ok).performClick();
        campaign = phone.runUntil(PublishCampaignActivity.class, Duration.ofSeconds(10));
        campaign.findViewById(R.id.area).performClick();
        // The test has no assert; it passes only if tapping the range opens SpreadRangeActivity
        // within ten seconds.
        phone.runUntil(SpreadRangeActivity.class, Duration.ofSeconds(10));
    }

    /** More people than the fee pays the least red packet each is refused before any payment. */
    @Test
    public void headcountBeyondWhatTheFeePaysIsRefused() throws Exception {
        String alice = Phone.register("13950000001", "Alice");
        long postId = Screens.buss("POST", "/post", "{\"post_type\":1,\"title\":\"Grand opening\","
                + "\"content\":\"Tea\",\"pictures\":[],\"announce\":1}", Phone.TOKENS.get(alice))
                .getJSONObject("data").getLongValue("post_id");
        // campaignFor has already set the post and the 3 km range, so only the fee and the
        // headcount differ here.
        PublishCampaignActivity campaign = campaignFor(phone.logIn("13950000001"), postId);
        // 2 yuan reaches at most 200 people at the 0.01 yuan least red packet
        ((ItemFLayout) campaign.findViewById(R.id.campaign_money)).getValue().setText("2");
        ((ItemGLayout) campaign.findViewById(R.id.campaign_people)).getValue().setText("201");
        campaign.findViewById(R.id.button_layout).findViewById(R.id.btn_one).performClick();
        phone.run(Duration.ofSeconds(1));
        // The toast gives the upper limit of 200 and the lower limit of 1 worked out from the fee.
        assertEquals("鉴于您输入的推广金额，计算出的上限为200，下限为1", ShadowToast.getTextOfLatestToast());
        // The campaign screen is still on top, so no pay screen was opened.
        assertEquals(PublishCampaignActivity.class, phone.top().getClass());
    }

    /** Me → wallet → account details, as the user, until a movement with the text is listed. */
    private MainActivity walletDetailsShow(String phoneNumber, final String movement) throws Exception {
        // Logging in switches the app to this user before the wallet is opened.
        MainActivity main = phone.logIn(phoneNumber);
        Screens.tab(phone, main, 4);
        main.findViewById(R.id.fragment_cloud_guest_wallet_area).performClick();
        WalletMainActivity wallet = phone.runUntil(WalletMainActivity.class, Duration.ofSeconds(10));
        phone.run(Duration.ofSeconds(1));
        wallet.findViewById(R.id.activity_wallet_main_account_detail).performClick();
        WalletAccountDetailActivity details = phone.runUntil(WalletAccountDetailActivity.class, Duration.ofSeconds(10));
        // The PullToRefreshListView wraps the real ListView, whose adapter holds the account
        // movements.
        final ListView rows = ((PullToRefreshListView) details.findViewById(R.id.activity_wallet_account_deatil_listview))
                .getRefreshableView();
        phone.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                StringBuilder b = new StringBuilder();
                // Each row is built fresh through getView, so rows scrolled out of sight are also
                // searched. The null check keeps polling until the adapter is set.
                for (int i = 0; rows.getAdapter() != null && i < rows.getAdapter().getCount(); i++) {
                    b.append(Screens.texts(rows.getAdapter().getView(i, null, rows)));
                }
                return b.toString().contains(movement);
            }
        }, Duration.ofSeconds(10));
        // The MainActivity from this login is returned so the caller can carry on as this user.
        return main;
    }

    /**
     * Searches depth first in child order, starting with v itself, and returns the first
     * RecyclerView found, or null if there is none.
     */
    private static RecyclerView recycler(View v) {
        if (v instanceof RecyclerView) {
            return (RecyclerView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                RecyclerView r = recycler(g.getChildAt(i));
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }
}
