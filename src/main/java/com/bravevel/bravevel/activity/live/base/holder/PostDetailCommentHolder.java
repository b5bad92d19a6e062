/*
 * Binds one row of a post's detail list to a PostSocialInfoModel and chooses its look from
 * getPostType() and isShowStart(). createItemView looks up the child views once. onBindViewHolder
 * then fills them and rewires every listener on each bind, because a holder is reused for
 * different rows and old listeners or visibility would otherwise carry over. Taps, the reply menu
 * item and a successful delete are not handled here; they are posted as CommentItemOnClickEvent on
 * the application's event bus. The popupMenu field is rebuilt on each bind and shared by the
 * long-click listeners and initPopMenu.
 */
package com.bravevel.bravevel.activity.live.base.holder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.PopupMenu;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.util.ImageUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.EvaluateActivity;
import com.bravevel.bravevel.activity.live.PostDetailRecyclerActivity;
import com.bravevel.bravevel.activity.live.base.JumpUtils;
import com.bravevel.bravevel.activity.live.base.PostApi;
import com.bravevel.bravevel.activity.live.base.PostDB;
import com.bravevel.bravevel.activity.live.base.PostDetailRecyclerHelper;
import com.bravevel.bravevel.activity.live.base.PostHelper;
import com.bravevel.bravevel.activity.live.base.RecyclerDataModel;
import com.bravevel.bravevel.activity.live.base.RecyclerItemViewHolder;
import com.bravevel.bravevel.activity.live.widget.CommonRatingBar;
import com.bravevel.bravevel.model.PostSocialInfoModel;
import com.bravevel.bravevel.model.PostsHelperModel;
import com.bravevel.bravevel.model.PostsInfoModel;
import com.bravevel.bravevel.utils.AgentSharedPreferences;
import com.bravevel.bravevel.utils.CommonUtils;

public class PostDetailCommentHolder extends RecyclerItemViewHolder {
    /**
     * Layout resource whose child ids createItemView expects to find.
     */
    public static final int LAYOUT_ID = R.layout.post_detail_comment_list_item;

    private View v;
    private TextView activity_post_detail_comment_list_test_item_name;
    private ImageView activity_post_detail_comment_list_test_item_icon;
    private TextView activity_post_detail_comment_list_test_item_content;
    private TextView activity_post_detail_comment_list_test_item_time;
    private TextView activity_post_detail_comment_list_like_item_time;
    private CommonRatingBar activity_post_detail_comment_list_test_item_ColoredRatingBar;
    private TextView activity_post_detail_comment_list_test_item_btn1;
    private TextView activity_post_detail_comment_list_test_item_btn2;
    private LinearLayout activity_post_detail_comment_list_test_item_linearlayout;

    /**
     * Filled in createItemView from btn1's initial colors. The not-yet-evaluated state restores
     * them, because a recycled row may still carry the flat grey set by the evaluated state.
     */
    private ColorStateList btn1TextColors;
    /**
     * Replaced on every bind of a type-1 row. The long-click listeners and the menu click listener
     * read this field when they fire, not when they are attached.
     */
    private PopupMenu popupMenu;
    private DisplayImageOptions options;
    public PostDetailCommentHolder(Context context, View convertView) {
        super(context, convertView);
        // Avatar options are built once per holder. The default avatar shows for an empty URI,
        // while loading and on failure. Corners are rounded by 5 dp, and bitmaps are cached in
        // memory and on disk as RGB_565.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.default_avatar)
                .showImageOnLoading(R.drawable.default_avatar)
                .showImageOnFail(R.drawable.default_avatar).imageScaleType(ImageScaleType.EXACTLY)
                .displayer(new RoundedBitmapDisplayer(ImageUtil.dp2px(context, 5)))
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    @Override
    public void createItemView(View convertView) {
        activity_post_detail_comment_list_test_item_name = (TextView) convertView.findViewById(R.id.activity_post_detail_comment_list_test_item_name);
        activity_post_detail_comment_list_test_item_time = (TextView) convertView.findViewById(R.id.activity_post_detail_comment_list_test_item_time);
        activity_post_detail_comment_list_test_item_content = (TextView) convertView.findViewById(R.id.activity_post_detail_comment_list_test_item_content);
        activity_post_detail_comment_list_like_item_time = (TextView) convertView.findViewById(R.id.activity_post_detail_comment_list_like_item_time);
        activity_post_detail_comment_list_test_item_icon = (ImageView) convertView.findViewById(R.id.activity_post_detail_comment_list_test_item_icon);
        activity_post_detail_comment_list_test_item_ColoredRatingBar = (CommonRatingBar) convertView.findViewById(R.id.activity_post_detail_comment_list_test_item_ColoredRatingBar);
        activity_post_detail_comment_list_test_item_linearlayout = (LinearLayout) convertView.findViewById(R.id.activity_post_detail_comment_list_test_item_linearlayout);
        activity_post_detail_comment_list_test_item_btn1 = (TextView) convertView.findViewById(R.id.activity_post_detail_comment_list_test_item_btn1);
        activity_post_detail_comment_list_test_item_btn2 = (TextView) convertView.findViewById(R.id.activity_post_detail_comment_list_test_item_btn2);
        // Keeps the whole row view so onBindViewHolder can attach row-level click and long-click
        // listeners.
        this.v = convertView;
        btn1TextColors = activity_post_detail_comment_list_test_item_btn1.getTextColors();
    }

    @Override
    public void onBindViewHolder(RecyclerDataModel data, int position) {
        // The cast assumes only PostSocialInfoModel rows are bound to this holder. A null model
        // leaves every view as the previous bind set it.
        final PostSocialInfoModel dataInfo = (PostSocialInfoModel) data;

        if (dataInfo != null) {
            // A new menu is anchored above the content text on each bind.
            // PostDetailRecyclerHelper.initCommentMeun fills its items according to whether the
            // current user wrote the comment.
            popupMenu = new PopupMenu(context, activity_post_detail_comment_list_test_item_content, Gravity.TOP);

            // Both time views get the same text. Type 1 keeps this one visible and type 0 keeps
            // the other one.
            activity_post_detail_comment_list_test_item_time.setText(CommonUtils.stringFromInterval(dataInfo.getCreate_time()));

            activity_post_detail_comment_list_like_item_time.setText(CommonUtils.stringFromInterval(dataInfo.getCreate_time()));


            // Type 1 rows show a comment written by getCreater(). Type 0 rows show only the
            // avatar, the name and the second time view, using the model's own user fields. Other
            // type values update only the time text, the rating bar and the avatar click.
            if (dataInfo.getPostType() == 1) {
                activity_post_detail_comment_list_like_item_time.setVisibility(View.GONE);
                activity_post_detail_comment_list_test_item_time.setVisibility(View.VISIBLE);
                String userName = PostHelper.resolveUserName(dataInfo.getCreater().getUser_id() + "",
                        dataInfo.getCreater().getUser_name());
                activity_post_detail_comment_list_test_item_name.setText(userName);
                boolean isCommenter = false;
                // isCommenter is true only when the creator's id equals the stored current user's
                // id. Long.parseLong throws NumberFormatException if that stored id is not
                // numeric.
                if (dataInfo.getCreater().getUser_id() ==
                        Long.parseLong(AgentSharedPreferences.getUserInfo(context).getUser_id())) {
                    isCommenter = true;
                }

                resolveComment(dataInfo);

                PostDetailRecyclerHelper.initCommentMeun(isCommenter, popupMenu);

                ImageLoader.getInstance().displayImage(
                        dataInfo.getCreater().getProfile_photo(),
                        activity_post_detail_comment_list_test_item_icon,
                        options);



                activity_post_detail_comment_list_test_item_content.setVisibility(View.VISIBLE);
                activity_post_detail_comment_list_test_item_content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Taps are ignored while getNeedRequest() is 1. The event carries the
                        // model's own getPosition() plus this row's adapter position.
                        if (dataInfo.getNeedRequest() != 1) {
                            CommentItemOnClickEvent commentItemOnClickEvent = new CommentItemOnClickEvent(dataInfo.getPosition());
                            commentItemOnClickEvent.setListPosition(position);
                            YHApplication.get().getEventBus().post(
                                    commentItemOnClickEvent);
                        }
                    }
                });
                // Without the star flag the row acts as a plain comment: a tap or long press on
                // the content or on the whole row posts a click event or opens the menu. With the
                // flag it becomes an evaluation entry with the button bar and no menu.
                if (!dataInfo.isShowStart()) {
                    activity_post_detail_comment_list_test_item_content.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            if (dataInfo.getNeedRequest() != 1) {
                                popupMenu.show();
                            }

                            // Returning true consumes the long press, so the content's click
                            // listener does not also fire after it.
                            return true;
                        }
                    });
                    initPopMenu(dataInfo, position);

                    v.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            if (dataInfo.getNeedRequest() != 1) {
                                popupMenu.show();
                            }
                            return true;
                        }
                    });
                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (dataInfo.getNeedRequest() != 1) {
                                CommentItemOnClickEvent commentItemOnClickEvent = new CommentItemOnClickEvent(dataInfo.getPosition());
                                commentItemOnClickEvent.setListPosition(position);
                                YHApplication.get().getEventBus().post(
                                        commentItemOnClickEvent);
                            }
                        }
                    });

                    // Hidden here because a recycled row may have shown the button bar during a
                    // starred bind.
                    activity_post_detail_comment_list_test_item_linearlayout.setVisibility(View.GONE);
                } else {
                    // An empty listener keeps the row clickable but inert. Both long-press
                    // listeners are removed, so the popup cannot open on an evaluation row.
                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                    v.setOnLongClickListener(null);
                    activity_post_detail_comment_list_test_item_content.setOnLongClickListener(null);
                    activity_post_detail_comment_list_test_item_linearlayout.setVisibility(View.VISIBLE);
                    activity_post_detail_comment_list_test_item_btn2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // btn2 opens the post's detail through JumpUtils. It passes a new
                            // PostsInfoModel that holds only the post id and a helper model with
                            // module 6.
                            PostsInfoModel postsInfoModel = new PostsInfoModel();
                            postsInfoModel.setPost_id(dataInfo.getPostId());

                            PostsHelperModel postsHelperModel = new PostsHelperModel();
                            postsHelperModel.setModule(6);

                            postsInfoModel.setHelperModel(postsHelperModel);
                            JumpUtils.goToPostDetail(context, postsInfoModel, false);
                        }
                    });


                    // When getEstimated() is 1, btn1 shows a done state: grey text, a check icon,
                    // an empty background and a no-op click. Any other value restores the orange
                    // background, the cached text colors, no icon and a click that opens
                    // EvaluateActivity.
                    if (dataInfo.getEstimated() == 1) {
                        activity_post_detail_comment_list_test_item_btn1.setText(" 已评价");
                        activity_post_detail_comment_list_test_item_btn1.setBackgroundResource(R.drawable.empty);
                        activity_post_detail_comment_list_test_item_btn1.setTextColor(Color.parseColor("#A9A9A9"));
                        Drawable nameIcon = context.getResources().getDrawable(
                                R.drawable.icon_gou_3x);
                        activity_post_detail_comment_list_test_item_btn1.setCompoundDrawablesWithIntrinsicBounds(nameIcon, null, null, null);

                        activity_post_detail_comment_list_test_item_btn1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        });

                    } else {
                        activity_post_detail_comment_list_test_item_btn1.setText("评价Ta");
                        activity_post_detail_comment_list_test_item_btn1.setBackgroundResource(R.drawable.btn_orange_selector);
                        activity_post_detail_comment_list_test_item_btn1.setTextColor(btn1TextColors);
                        activity_post_detail_comment_list_test_item_btn1.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                        activity_post_detail_comment_list_test_item_btn1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent tIntent = new Intent(context, EvaluateActivity.class);
                                tIntent.putExtra("post_id", dataInfo.getPostId() + "");
                                tIntent.putExtra("user_id", dataInfo.getCreater().getUser_id() + "");
                                tIntent.putExtra("uid", dataInfo.getCreater().getUser_id() + "");
                                tIntent.putExtra("type", "A");
                                // The party passed is the opposite of the model's: "A" gives "B",
                                // and any other value gives "A". The result comes back to the host
                                // with request code 0, and context must be an Activity for the
                                // cast to succeed.
                                tIntent.putExtra("party", dataInfo.getParty().equals("A") ? "B" : "A");
                                ((Activity) context).startActivityForResult(tIntent, 0);
                            }
                        });

                    }
                    //判断当前用户是不是评论中的被回复人

                    String userid = AgentSharedPreferences.getUserInfo(context).getUser_id();
                    // btn1 is shown only when the stored current user id equals the reply user id
                    // converted to a string. Otherwise only btn2 remains in the bar.
                    if (userid.equals(dataInfo.getReply_user_id() + "")) {
                        activity_post_detail_comment_list_test_item_btn1.setVisibility(View.VISIBLE);
                    } else {
                        activity_post_detail_comment_list_test_item_btn1.setVisibility(View.GONE);
                    }
                }
            } else if (dataInfo.getPostType() == 0) {
                // Type 0 rows clear both row listeners and hide the button bar and the content, so
                // nothing from an earlier comment bind stays active.
                v.setOnClickListener(null);
                v.setOnLongClickListener(null);
                activity_post_detail_comment_list_test_item_linearlayout.setVisibility(View.GONE);
                activity_post_detail_comment_list_like_item_time.setVisibility(View.VISIBLE);
                activity_post_detail_comment_list_test_item_time.setVisibility(View.GONE);
                activity_post_detail_comment_list_test_item_content.setVisibility(View.GONE);
                ImageLoader.getInstance().displayImage(
                        dataInfo.getProfile_photo(),
                        activity_post_detail_comment_list_test_item_icon,
                        options);
                String userName = PostHelper.resolveUserName(dataInfo.getUser_id() + "",
                        dataInfo.getUser_name());
                activity_post_detail_comment_list_test_item_name.setText(userName);
            }

            // The rating bar shows getPointCount() only for starred rows, whatever the post type.
            if (dataInfo.isShowStart()) {
                activity_post_detail_comment_list_test_item_ColoredRatingBar.setVisibility(View.VISIBLE);
                activity_post_detail_comment_list_test_item_ColoredRatingBar.setRating(dataInfo.getPointCount());
            } else {
                activity_post_detail_comment_list_test_item_ColoredRatingBar.setVisibility(View.GONE);
            }


            activity_post_detail_comment_list_test_item_ColoredRatingBar.setIndicator(true);

            // An avatar tap opens the contact page of the creator for type 1, or of the model's
            // user for type 0. Other types do nothing.
            activity_post_detail_comment_list_test_item_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dataInfo.getPostType() == 1) {
                        JumpUtils.goToContactDetailActivity(context, dataInfo.getCreater().getUser_id());
                    } else if (dataInfo.getPostType() == 0) {
                        JumpUtils.goToContactDetailActivity(context, dataInfo.getUser_id());
                    }

                }
            });
        }
    }

    /**
     * With no reply target (an empty reply name, or a reply id of 0 or less) the comment goes
     * through PostHelper.setUrlSmileText. Otherwise the text becomes the reply string resource
     * plus a space, the reply user's name and " :", followed by the emoji-processed comment.
     */
    private void resolveComment(PostSocialInfoModel dataInfo) {
        if (TextUtils.isEmpty(dataInfo.getReply_user_name())
                || dataInfo.getReply_user_id() <= 0) {
            PostHelper.setUrlSmileText(context,
                    dataInfo.getComment(),
                    activity_post_detail_comment_list_test_item_content);
        } else {
            String replay = context.getString(
                    R.string.cloud_ring_post_detail_replay) + " ";
            SpannableStringBuilder style = new SpannableStringBuilder(replay
                    + dataInfo.getReply_user_name() + " :");
            // The span runs from the prefix's trailing space to the end of the name, so " :" stays
            // uncolored. Example: prefix "R " (length 2) and name "Bo" give "R Bo :", with color
            // on indexes 1 to 3, which is " Bo".
            style.setSpan(new ForegroundColorSpan(context.getResources()
                            .getColor(R.color.yellow_light)),
                    replay.length() - 1,
                    replay.length() + dataInfo.getReply_user_name().length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            style.append(PostHelper.getEmojiText(context,
                    dataInfo.getComment(),
                    activity_post_detail_comment_list_test_item_content));
            activity_post_detail_comment_list_test_item_content.setText(style);
        }
    }

    /**
     * Menu item ids are compared with string resource ids, so initCommentMeun must add its items
     * under those ids for the cases to match.
     */
    private void initPopMenu(final PostSocialInfoModel dataInfo, final int position) {
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.string.action_copy:
                        // Copies the content view's current text, which includes any reply prefix
                        // added by resolveComment.
                        CommonUtils.copy(
                                activity_post_detail_comment_list_test_item_content.getText().toString(),
                                context);

                        Toast.makeText(context, context.getString(R.string.cloud_ring_post_detail_had_copy), Toast.LENGTH_SHORT).show();
                        break;
                    case R.string.action_delete:

                        deleteComment(position, dataInfo);

                        break;
                    case R.string.action_reply:
                        // Reply posts the same event as tapping the row.
                        CommentItemOnClickEvent commentItemOnClickEvent = new CommentItemOnClickEvent(dataInfo.getPosition());
                        commentItemOnClickEvent.setListPosition(position);
                        YHApplication.get().getEventBus().post(
                                commentItemOnClickEvent);
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Asks PostApi to delete the comment by post id and comment id, using the adapter position
     * captured at bind time. On success it posts a commentDelete event and updates the stored
     * post's comment count through PostDB. On failure it shows a network-failure toast.
     */
    private void deleteComment(final int position, final PostSocialInfoModel dataInfo) {
        PostApi.deleteComment(context,
                dataInfo.getPostId(),
                dataInfo.getComment_id(),
                new PostApi.PostApiRespostListener() {
                    @Override
                    public void OnSuccess() {
                        CommentItemOnClickEvent commentItemOnClickEvent =
                                new CommentItemOnClickEvent(dataInfo.getPosition(),
                                        PostDetailRecyclerActivity.PostDetailEventType.commentDelete);
                        commentItemOnClickEvent.setListPosition(position);
                        YHApplication.get().getEventBus().post(
                                commentItemOnClickEvent);


                        PostDB.updatePostInfoCommentNum(dataInfo.getPostId(), " ", true);
                    }

                    @Override
                    public void OnFailure() {
                        Toast.makeText(context, R.string.load_net_fail, Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * Event posted on the bus for this row. position is the model's own getPosition(), and
     * listPosition is the adapter position set after construction. The one-argument constructor
     * marks the event itemOnclick; the other takes a type such as commentDelete.
     */
    public static class CommentItemOnClickEvent extends PostDetailRecyclerActivity.PostDetailEvent {
        private int position = 0;
        private int listPosition = 0;

        public CommentItemOnClickEvent(int position) {
            super(PostDetailRecyclerActivity.PostDetailEventType.itemOnclick);
            this.position = position;
        }


        public CommentItemOnClickEvent(int position, PostDetailRecyclerActivity.PostDetailEventType eventType) {
            super(eventType);
            this.position = position;
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public int getListPosition() {
            return listPosition;
        }

        public void setListPosition(int listPosition) {
            this.listPosition = listPosition;
        }
    }
}
