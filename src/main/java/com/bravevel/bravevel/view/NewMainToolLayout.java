/*
 * A floating publish menu whose toggle button opens and closes a panel of publishing actions. init
 * inflates the panel from buttonIds[0], wires its items to onClick, places the toggle by the pCode
 * position code, enlarges this view's fixed size to fit radius and sets up the toggle's click
 * handler. Each toggle tap calls the listener, then either animates the panel in, rotates the
 * cross to 225 degrees and dims the surrounding layout, or reverses that, flipping
 * areButtonsShowing. collapse and expand drive the same state from code. init must run before
 * collapse, expand or any tap, and the toggle handler calls listener without a null check, so
 * setOnRLButtonClickListener must come first.
 */
package com.bravevel.bravevel.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.share.bravevel.AnalyticsEvent;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.base.JumpUtils;
import com.bravevel.bravevel.utils.AgentUtils;
import com.bravevel.bravevel.utils.AnalyticsBaseUtil;

@Deprecated
public class NewMainToolLayout extends RelativeLayout implements View.OnClickListener {
    /**
     * Position codes for pCode; each picks the two alignment rules that place the toggle button in
     * init.
     */
    public static byte RIGHTBOTTOM = 1;
    public static byte CENTERBOTTOM = 2;
    public static byte LEFTBOTTOM = 3;
    public static byte LEFTCENTER = 4;
    public static byte LEFTTOP = 5;
    public static byte CENTERTOP = 6;
    public static byte RIGHTTOP = 7;
    public static byte RIGHTCENTER = 8;
    private LinearLayout activity_main_menu_sent_promotion;
    private LinearLayout activity_main_menu_sent_huo;
    private LinearLayout activity_main_menu_sent_note;
    private LinearLayout activity_main_menu_sent_service;
    private RelativeLayout rlButton;
    private RelativeLayout layout;
    private RelativeLayout layoutLogo;
    private boolean hasInit = false;
    private boolean areButtonsShowing = false;
    private DefineAnmatiom myani;
  
    private ImageView cross;
    /**
     * Duration passed to the panel and cross animations; init replaces it with per.
     */
    private int duretime = 300;
    private Context mycontext;

    public NewMainToolLayout(Context context) {
        super(context);
        mycontext = context;
    }

    public NewMainToolLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mycontext = context;
    }

    public NewMainToolLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mycontext = context;
    }

    public void init(int[] buttonIds, int showhideButtonId, int crossId, byte pCode, int radius, int per,
            RelativeLayout layout, RelativeLayout layoutLogo) {
        this.layout = layout;
        this.layoutLogo = layoutLogo;
        duretime = per;
        // Fallback rules, bottom and horizontally centered, used when pCode matches none of the
        // eight codes.
        int layoutParamRule1 = RelativeLayout.ALIGN_PARENT_BOTTOM;
        int layoutParamRule2 = RelativeLayout.CENTER_HORIZONTAL;
        if (pCode == RIGHTBOTTOM) {
            layoutParamRule1 = RelativeLayout.ALIGN_PARENT_RIGHT;
            layoutParamRule2 = RelativeLayout.ALIGN_PARENT_BOTTOM;
        } else if (pCode == CENTERBOTTOM) {
            layoutParamRule1 = RelativeLayout.CENTER_HORIZONTAL;
            layoutParamRule2 = RelativeLayout.ALIGN_PARENT_BOTTOM;
        } else if (pCode == LEFTBOTTOM) {
            layoutParamRule1 = RelativeLayout.ALIGN_PARENT_LEFT;
            layoutParamRule2 = RelativeLayout.ALIGN_PARENT_BOTTOM;
        } else if (pCode == LEFTCENTER) {
            layoutParamRule1 = RelativeLayout.ALIGN_PARENT_LEFT;
            layoutParamRule2 = RelativeLayout.CENTER_VERTICAL;
        } else if (pCode == LEFTTOP) {
            layoutParamRule1 = RelativeLayout.ALIGN_PARENT_LEFT;
            layoutParamRule2 = RelativeLayout.ALIGN_PARENT_TOP;
        } else if (pCode == CENTERTOP) {
            layoutParamRule1 = RelativeLayout.CENTER_HORIZONTAL;
            layoutParamRule2 = RelativeLayout.ALIGN_PARENT_TOP;
        } else if (pCode == RIGHTTOP) {
            layoutParamRule1 = RelativeLayout.ALIGN_PARENT_RIGHT;
            layoutParamRule2 = RelativeLayout.ALIGN_PARENT_TOP;
        } else if (pCode == RIGHTCENTER) {
            layoutParamRule1 = RelativeLayout.ALIGN_PARENT_RIGHT;
            layoutParamRule2 = RelativeLayout.CENTER_VERTICAL;
        }
        // The cast requires this view to already carry RelativeLayout.LayoutParams, i.e. to sit
        // inside a RelativeLayout.
        RelativeLayout.LayoutParams lps = (RelativeLayout.LayoutParams) getLayoutParams();
        // Only buttonIds[0] is used, inflated without a parent; its layout must contain the four
        // menu item ids looked up below.
        RelativeLayout activity_main_menu = (RelativeLayout) View.inflate(mycontext, buttonIds[0],
                null);
        activity_main_menu_sent_huo = (LinearLayout) activity_main_menu
                .findViewById(R.id.activity_main_menu_sent_huo);
        activity_main_menu_sent_service = (LinearLayout) activity_main_menu
                .findViewById(R.id.activity_main_menu_sent_service);
        activity_main_menu_sent_promotion = (LinearLayout) activity_main_menu
                .findViewById(R.id.activity_main_menu_sent_promotion);
        activity_main_menu_sent_note = (LinearLayout) activity_main_menu
                .findViewById(R.id.activity_main_menu_sent_note);

        activity_main_menu_sent_huo.setOnClickListener(this);
        activity_main_menu_sent_service.setOnClickListener(this);
        activity_main_menu_sent_promotion.setOnClickListener(this);
        activity_main_menu_sent_note.setOnClickListener(this);

        if (pCode == CENTERBOTTOM || pCode == CENTERTOP) {
            // Only a fixed width is adjusted. Centered codes need room for the radius on both
            // sides: radius 100 and a panel width of 0 give a minimum of (100 + 10 + 0) * 2 = 220,
            // and a smaller width becomes 220 + 300 = 520.
            if (lps.width != LayoutParams.MATCH_PARENT && lps.width != LayoutParams.WRAP_CONTENT) {
                // Center for buttons
                if (lps.width < (radius + (radius * 0.1) + activity_main_menu.getWidth()) * 2) {
                    lps.width = (int) (((radius * 1.1) + activity_main_menu.getWidth()) * 2) + 300;
                }
            }
        } else {
            // Edge codes need the radius on one side only: radius 100 and width 0 give a minimum
            // of 110, which is also the new width.
            if (lps.width != LayoutParams.MATCH_PARENT && lps.width != LayoutParams.WRAP_CONTENT) {
                if (lps.width < radius + (radius * 0.1) + activity_main_menu.getWidth()) {
                    lps.width = (int) ((radius * 1.1) + activity_main_menu.getWidth());
                }
            }
        }
        if (pCode == LEFTCENTER || pCode == RIGHTCENTER) {
            // Vertically centered codes double the height the same way, without an extra margin.
            if (lps.height != LayoutParams.MATCH_PARENT
                    && lps.height != LayoutParams.WRAP_CONTENT) {
                // Center for buttons
                if (lps.height < (radius + (radius * 0.1) + activity_main_menu.getHeight()) * 2) {
                    lps.height = (int) (((radius * 1.1) + activity_main_menu.getHeight()) * 2);
                }
            }
        } else {
            if (lps.height != LayoutParams.MATCH_PARENT
                    && lps.height != LayoutParams.WRAP_CONTENT) {
                // Other codes add 300 dp, converted to pixels, to the one-sided minimum of radius
                // * 1.1 plus the panel height.
                if (lps.height < radius + (radius * 0.1) + activity_main_menu.getHeight()) {
                    lps.height = (int) ((radius * 1.1) + activity_main_menu.getHeight())
                            + AgentUtils.dip2px(getContext(), 300);
                }
            }
        }
        lps.addRule(RelativeLayout.CENTER_IN_PARENT);
        lps.addRule(RelativeLayout.ALIGN_BOTTOM);
        setLayoutParams(lps);
        // rl1 holds the panel and fills this view, pinned to bottom center; it is the view handed
        // to DefineAnmatiom below.
        RelativeLayout rl1 = new RelativeLayout(mycontext);
        rlButton = new RelativeLayout(mycontext);
        rl1.addView(activity_main_menu);
        android.widget.RelativeLayout.LayoutParams rlps1 = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        rlps1.alignWithParent = true;
        rlps1.addRule(CENTER_HORIZONTAL, -1);
        rlps1.addRule(ALIGN_PARENT_BOTTOM, -1);
        rl1.setLayoutParams(rlps1);
        RelativeLayout.LayoutParams buttonlps = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        buttonlps.alignWithParent = true;
        buttonlps.addRule(layoutParamRule1, -1);
        buttonlps.addRule(layoutParamRule2, -1);
        // The toggle is placed by the two rules chosen from pCode, with the cross image centered
        // inside it.
        rlButton.setLayoutParams(buttonlps);
        rlButton.setBackgroundResource(R.drawable.display_blank);
        cross = new ImageView(mycontext);
        cross.setImageResource(crossId);
        LayoutParams cLps = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        cLps.alignWithParent = true;
        cLps.addRule(CENTER_IN_PARENT, -1);
        cross.setLayoutParams(cLps);
        rlButton.addView(cross);
        myani = new DefineAnmatiom(rl1, pCode, radius);
        // Both fades are created once and reused on every tap: 500 ms in, 400 ms out.
        final AlphaAnimation animIn = new AlphaAnimation(0.0f, 1f);
        animIn.setDuration(500);
        final AlphaAnimation animOut = new AlphaAnimation(1f, 0.0f);
        animOut.setDuration(400);
        rlButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Called on every tap, before either branch runs and before the flag flips.
                listener.showPublishGuide();
                if (areButtonsShowing) {
                    // Closing: the cross goes back to crossId and rotates from 225 to 0, both
                    // backgrounds become fully transparent, and the logo fades and is hidden.
                    myani.startAnimationsOut(duretime);
                    cross.setImageResource(crossId);
                    Animation anime = DefineAnmatiom.getRotateAnimation(225f, 0f,
                            duretime);
                    cross.startAnimation(anime);
                    layout.setBackgroundColor(Color.argb(0, 255, 255, 255));
                    layoutLogo.setBackgroundColor(Color.argb(0, 255, 255, 255));
                    layoutLogo.setAnimation(animOut);
                    animOut.start();
                    layoutLogo.setVisibility(View.GONE);
                } else {
                    // Opening: the cross shows showhideButtonId and rotates to 225, and the layout
                    // turns white at alpha 204, i.e. 80% opaque, behind the menu.
                    myani.startAnimationsIn(duretime);
                    cross.setImageResource(showhideButtonId);
                    cross.startAnimation(DefineAnmatiom.getRotateAnimation(0f,
                            225f, duretime));
                    layout.setBackgroundColor(Color.argb(204, 255, 255, 255));
                    layoutLogo.setBackgroundColor(Color.argb(0, 255, 255, 255));
                    layoutLogo.setVisibility(View.VISIBLE);
                    layoutLogo.setAnimation(animIn);
                    animIn.start();
                    rl1.setVisibility(VISIBLE);
                    activity_main_menu.setVisibility(VISIBLE);
                }
                // Flipped only after the branch, so the branch sees the state from before this
                // tap.
                areButtonsShowing = !areButtonsShowing;
            }
        });
        addView(rl1);
        addView(rlButton);
        hasInit = true;
    }

    /**
     * Mirrors the closing branch of the toggle but sets toolbar_plus_btn instead of crossId, fades
     * the logo over 500 ms and sets the flag to false rather than flipping it.
     */
    public void collapse() {
        myani.startAnimationsOut(duretime);
        cross.setImageResource(R.drawable.toolbar_plus_btn);
        cross.startAnimation(DefineAnmatiom.getRotateAnimation(225f, 0f,
                duretime));
        layout.setBackgroundColor(Color.argb(0, 255, 255, 255));
        layoutLogo.setBackgroundColor(Color.argb(0, 255, 255, 255));
        AlphaAnimation anim = new AlphaAnimation(1f, 0f);
        anim.setDuration(500);
        layoutLogo.setAnimation(anim);
        anim.start();
        layoutLogo.setVisibility(View.GONE);
        areButtonsShowing = false;
    }

    /**
     * Only animates the panel in and rotates the cross; unlike a tap, it leaves the cross image,
     * backgrounds and logo as they are.
     */
    public void expand() {
        myani.startAnimationsIn(duretime);
        cross.startAnimation(DefineAnmatiom.getRotateAnimation(0f,
                225f, duretime));
        areButtonsShowing = true;
    }

    public boolean isInit() {
        return hasInit;
    }

    public boolean isShow() {
        return areButtonsShowing;
    }

    public void setButtonsOnClickListener(OnClickListener listener) {

    }

    /**
     * Casts mycontext to Activity, so this view must be created with an Activity context. Only the
     * promotion, huo and note items have cases; any other id, including the service item, does
     * nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_main_menu_sent_promotion:
                AnalyticsBaseUtil.captureEvent(mycontext, AnalyticsEvent.PUBLISH_PROMOTION);
                JumpUtils.gotoCampaignActivity((Activity) mycontext, 1);
                break;
            case R.id.activity_main_menu_sent_huo:
                // The request codes 9613 and 9614 are passed through to JumpUtils as given.
                JumpUtils.gotoPublishHuo((Activity) mycontext, 9613);
                AnalyticsBaseUtil.captureEvent(mycontext, AnalyticsEvent.YUNQUAN2_CREATE_JOR_OR_POST,R.string.create_job);
                break;
            case R.id.activity_main_menu_sent_note:
                JumpUtils.gotoPublishSpreadNote((Activity) mycontext, 9614);
                AnalyticsBaseUtil.captureEvent(mycontext, AnalyticsEvent.YUNQUAN2_CREATE_JOR_OR_POST,R.string.create_post);
                break;
            default:
                break;
        }

    }

    /**
     * Null until setOnRLButtonClickListener is called.
     */
    private OnRLButtonClickListener listener;

    public void setOnRLButtonClickListener(OnRLButtonClickListener listener) {
        this.listener = listener;
    }

    public interface OnRLButtonClickListener {
        public void showPublishGuide();
    }
}
