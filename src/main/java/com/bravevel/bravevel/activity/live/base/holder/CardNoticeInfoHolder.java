/*
 * Binds a notice entry in one of two layouts, choosing the branch from the model's layout id. The
 * first layout shows the commenter's message, a picture icon, or a fixed status text, depending on
 * the discuss type. The second layout shows the comment content and either a title or a header
 * image, depending on isBl. Titles are cut to 20 characters and normalised by subStr, ToDBC and
 * StringFilter, which fold full-width punctuation to ASCII and drop corner brackets. A row click
 * opens the post's detail page, except for discuss types "9" and "10".
 */
package com.bravevel.bravevel.activity.live.base.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.base.JumpUtils;
import com.bravevel.bravevel.activity.live.base.PostHelper;
import com.bravevel.bravevel.activity.live.base.RecyclerDataModel;
import com.bravevel.bravevel.model.CardNoticeInfoModel;
import com.bravevel.bravevel.model.PostsHelperModel;
import com.bravevel.bravevel.model.PostsInfoModel;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class CardNoticeInfoHolder extends BaseCardHolder {
    public static final int VIEW_CARD_NOTICE_INFO = R.layout.layout_card_notice_info;
    /**
     * Second layout served by this holder; onBindViewHolder compares the model's layout id against
     * both constants.
     */
    public static final int VIEW_CARD_NOTICE_INFO2 = R.layout.layout_card_notice_info2;

    public ImageView head;
    public TextView name, message, create_date, title;
    public ImageView head_info;
    public ImageView message_img;

    /**
     * Root view set in the constructor; both click listeners are attached to it.
     */
    View v;

    public CardNoticeInfoHolder(Context context, View v) {
        super(context, v);
        this.v = v;
    }


    /**
     * Cuts content longer than sum characters to sum characters plus "...", and turns null into an
     * empty string. For example, with sum 20 a 25-character title becomes 23 characters. The cut
     * is made before normalising, so the length is counted on the raw characters.
     */
    private String subStr(int sum, String content) {
        if (content != null) {
            if (content.length() > sum) {
                content = content.substring(0, sum) + "...";
            }
        } else {
            content = "";
        }
        return ToDBC(content);
    }

    /**
     * Converts full-width characters to their ASCII forms, then runs StringFilter on the result;
     * the input must be non-null.
     */
    public static String ToDBC(String input) {
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            // U+3000, the ideographic space (12288), becomes an ordinary space (32).
            if (c[i] == 12288) {
                c[i] = (char) 32;
                continue;
            }
            // Characters strictly between 65280 and 65375, the full-width forms U+FF01 to U+FF5E,
            // shift down by 65248 to ASCII 33 to 126. For example, the full-width exclamation mark
            // (65281) becomes '!' (33).
            if (c[i] > 65280 && c[i] < 65375)
                c[i] = (char) (c[i] - 65248);
        }
        return StringFilter(new String(c));
    }

    /**
     * Replaces CJK brackets and punctuation with ASCII ones, deletes 『 and 』, and trims the
     * surrounding whitespace.
     */
    public static String StringFilter(String str) throws PatternSyntaxException {
        str = str.replaceAll("【", "[").replaceAll("】", "]").replaceAll("！", "!").replaceAll("，", ",").replaceAll("。", ".");
        // The character class holds both corner brackets, so every occurrence of either one is
        // removed.
        String regEx = "[『』]";
        Pattern p = Pattern.compile(regEx);
        return p.matcher(str).replaceAll("").trim();
    }

    @Override
    public void createItemView(View v) {
        head = (ImageView) v.findViewById(R.id.head);
        name = (TextView) v.findViewById(R.id.name);
        message = (TextView) v.findViewById(R.id.message);
        create_date = (TextView) v.findViewById(R.id.create_date);
        title = (TextView) v.findViewById(R.id.title);
        head_info = (ImageView) v.findViewById(R.id.head_info);
        message_img = (ImageView) v.findViewById(R.id.message_img);
    }

    @Override
    public void onBindViewHolder(RecyclerDataModel model, int position) {
        final CardNoticeInfoModel card = (CardNoticeInfoModel) model;
        String userName = PostHelper.resolveUserName(card.getUserId(), card.getName());

        // Views are filled according to the layout the model names, so the inflated layout must
        // contain every id looked up in createItemView.
        if (model.getLayoutId() == R.layout.layout_card_notice_info) {
            name.setText(userName);
            message.setText(PostHelper.getEmojiText(mContext, card.getMessage()));
            create_date.setText(card.getCreate_date());
            title.setText(PostHelper.getEmojiText(mContext, subStr(20, card.getTitle())));
            // Defaults for this layout are the message text shown and the image hidden; the type
            // checks below override them.
            message_img.setVisibility(View.GONE);
            message.setVisibility(View.VISIBLE);
            // getDiscussType must be non-null. Type "0" swaps the text for the image, and types
            // "4", "5", "6", "7" and "11" each replace the message with a fixed string resource.
            // Any other type keeps the commenter's message.
            if (card.getDiscussType().equals("0")) {
                message_img.setVisibility(View.VISIBLE);
                message.setVisibility(View.GONE);
                message.setText("");
            }
            if (card.getDiscussType().equals("4")) {
                message_img.setVisibility(View.GONE);
                message.setVisibility(View.VISIBLE);
                message.setText(R.string.shenqing_huo);

            }
            if (card.getDiscussType().equals("5")) {
                message_img.setVisibility(View.GONE);
                message.setVisibility(View.VISIBLE);
                message.setText(R.string.sent_huo);
            }
            if (card.getDiscussType().equals("6")) {
                message_img.setVisibility(View.GONE);
                message.setVisibility(View.VISIBLE);
                message.setText(R.string.making_huo);
            }
            if (card.getDiscussType().equals("7")) {
                message_img.setVisibility(View.GONE);
                message.setVisibility(View.VISIBLE);
                message.setText(R.string.ending_huo);
            }
            if (card.getDiscussType().equals("11")) {
                message_img.setVisibility(View.GONE);
                message.setVisibility(View.VISIBLE);
                message.setText(R.string.ending_shenqing);
            }
        } else if (model.getLayoutId() == R.layout.layout_card_notice_info2) {
            name.setText(userName);
            create_date.setText(card.getCreate_date());
            title.setText(PostHelper.getEmojiText(mContext, subStr(20, card.getTitle())));
            // An empty title falls back to the message, also cut to 20 characters.
            if (TextUtils.isEmpty(card.getTitle())) {
                title.setText(PostHelper.getEmojiText(mContext, subStr(20, card.getMessage())));
            }
            // Type "0" shows the image instead of text; every other type shows the comment
            // content.
            if (card.getDiscussType().equals("0")) {
                message_img.setVisibility(View.VISIBLE);
                message.setVisibility(View.GONE);
                message.setText("");
            } else {
                message_img.setVisibility(View.GONE);
                message.setVisibility(View.VISIBLE);
                message.setText(PostHelper.getEmojiText(mContext, card.getCommtentContent()));
            }
            // When isBl is true, the header image replaces the title and is loaded with the
            // default display options; otherwise the title shows and the image is hidden.
            if (card.isBl()) {
                head_info.setVisibility(View.VISIBLE);
                title.setVisibility(View.GONE);
                mImageLoader.displayImage(card.getHead_info(), head_info, PostHelper.getDefaultDisplayImageOptions());
            } else {
                head_info.setVisibility(View.GONE);
                title.setVisibility(View.VISIBLE);
            }
        }

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JumpUtils.goToPostDetailRecyclerActivity(context, Long.parseLong(card.getPost_id()), Long.parseLong(card.getUserId()));
            }
        });

        // The avatar is loaded for both layouts with the avatar display options.
        mImageLoader.displayImage(card.getHead(), head, PostHelper.getDefaultDisplayImageOptionsHead(mContext));

        // Types "9" and "10" do nothing on click. Other types build a minimal post model with only
        // the post id and a helper set to module 6, then open the post detail page.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!card.getDiscussType().equals("9") && !card.getDiscussType().equals("10")) {
                    PostsInfoModel postsInfoModel = new PostsInfoModel();
                    // Long.parseLong throws NumberFormatException if the post id is null or not
                    // numeric.
                    postsInfoModel.setPost_id(Long.parseLong(card.getPost_id()));
                    PostsHelperModel postsHelperModel = new PostsHelperModel();
                    postsHelperModel.setModule(6);
                    postsInfoModel.setHelperModel(postsHelperModel);

                    JumpUtils.goToPostDetail(mContext, postsInfoModel, false);
                }
            }
        });
    }
}
