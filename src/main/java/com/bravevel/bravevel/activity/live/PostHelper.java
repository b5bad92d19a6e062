/*
 * Gathers static helpers for the live module's post cards and screens. They format dates, money,
 * counts and file sizes into plain or colored text, pick a card layout for each post, size image
 * views from the screen width, and build image-loader options and thumbnail URLs. The post actions
 * (edit, republish, withdraw, top, favorite, delete) hand off to PostApi or
 * FragmentHolderActivity. Some server callbacks post an UpdateDbEvent or TopEvent on the
 * application event bus, and every callback shows a toast. Only static final constants are held,
 * so calls need no set-up and may come in any order.
 */
package com.bravevel.bravevel.activity.live;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.event.PostEvent;
import com.app.yunhuoer.base.util.ImageUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.base.PostApi;
import com.bravevel.bravevel.activity.live.base.PostDetailRecyclerHelper;
import com.bravevel.bravevel.base.orm.DatabaseHelper;
import com.bravevel.bravevel.base.orm.dto.Person;
import com.bravevel.bravevel.base.orm.dto.Sensitive;
import com.bravevel.bravevel.base.orm.logic.PersonLogic;
import com.bravevel.bravevel.base.orm.logic.PostsInfoLogic;
import com.bravevel.bravevel.base.orm.logic.SensitiveLogic;
import com.bravevel.bravevel.fragment.live.PublishHuoFragment;
import com.bravevel.bravevel.fragment.live.PublishNoteFragment;
import com.bravevel.bravevel.fragment.live.TopEvent;
import com.bravevel.bravevel.fragment.live.UpdateDbEvent;
import com.bravevel.bravevel.model.ImageItemModel;
import com.bravevel.bravevel.model.PostsHelperModel;
import com.bravevel.bravevel.model.PostsInfoModel;
import com.bravevel.bravevel.utils.AgentUtils;
import com.bravevel.bravevel.utils.CommonUtils;
import com.bravevel.bravevel.utils.SmileUtils;

import java.net.URI;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import net.velbelix.android.views.CustomDialog;

/**
 * 用于活模块的一些和数据无关的通用方法。
 */
public class PostHelper {

    /**
     * Thumbnail edge in dp for multi-image cards; getDefaultMutiImageWidth turns it into pixels
     * for the current screen density.
     */
    public static final int MUTI_IMAGE_WIDTH = 120;

    /**
     * Returns a new instance on every call, so no SimpleDateFormat object is shared between
     * callers or threads.
     */
    public static SimpleDateFormat getDateSimpleDataFormat() {
        return new SimpleDateFormat("yyyy.MM.dd");
    }

    /**
     * Pattern "###,##0" groups thousands and drops the fraction. 12345.6 becomes "12,346" and 0
     * becomes "0"; the grouping character follows the default locale.
     */
    public static DecimalFormat getMoneySimpleDataFormat() {
        return new DecimalFormat("###,##0");
    }

    /**
     * 格式：￥12,345
     */
    public static String getHuoMoneyToStringForDetail(double huoMoney) {
        // With the shared money pattern, 12345.0 gives "￥12,345"; negative values keep their minus
        // sign after the currency mark.
        DecimalFormat df = getMoneySimpleDataFormat();
        return "￥" + df.format(huoMoney);
    }

    public static String getPostTimeToString(long postTime) {
        return CommonUtils.stringFromInterval(postTime);
    }

    public static Drawable getPostTagImage(Context context, int tag_id) {
        return null;
    }

    public static Drawable getPostStateImage(Context context, int type) {
        return null;
    }

    /**
     * 格式：2015.02.11-2015.07.19
     */
    public static String getHuoTimeToStringForDetail(long start_at, long end_at) {
        // Both ends are formatted before the checks. DateFormat.format accepts the boxed long as
        // milliseconds, so a zero end still formats, to the epoch date, but that text is then
        // discarded.
        SimpleDateFormat simpleDateFormat = PostHelper.getDateSimpleDataFormat();
        String startTime = simpleDateFormat.format(start_at);
        String endTime = simpleDateFormat.format(end_at);

        // A value of 0 means "not set" for either end, giving four cases: neither set, only start
        // ("…开始"), only end ("…结束"), or both joined by "-".
        String huoTimeString = "";
        if (start_at == 0 && end_at == 0) {
            huoTimeString = "未设置";
        } else if (start_at != 0 && end_at == 0) {
            huoTimeString = startTime + "开始";
        } else if (start_at == 0 && end_at != 0) {
            huoTimeString = endTime + "结束";
        } else {
            huoTimeString = startTime + "-" + endTime;
        }
        return huoTimeString;
    }

    /**
     * Same four-way choice as getHuoTimeToStringForDetail, but the chosen text is then put into
     * the card_huo_time resource as the single String.format argument.
     */
    public static String getHuoTimeToString(Context context, long start_at, long end_at) {
        String formatTimeString = context.getResources().getString(R.string.card_huo_time);
        SimpleDateFormat simpleDateFormat = PostHelper.getDateSimpleDataFormat();
        String startTime = simpleDateFormat.format(start_at);
        String endTime = simpleDateFormat.format(end_at);

        String huoTimeFormatString = "";
        if (start_at == 0 && end_at == 0) {
            String huoTimeString = "未设置";
            huoTimeFormatString = String.format(formatTimeString, huoTimeString);
        } else if (start_at != 0 && end_at == 0) {
            String huoTimeString = startTime + "开始";
            huoTimeFormatString = String.format(formatTimeString, huoTimeString);
        } else if (start_at == 0 && end_at != 0) {
            String huoTimeString = endTime + "结束";
            huoTimeFormatString = String.format(formatTimeString, huoTimeString);
        } else {
            String huoTimeString = startTime + "-" + endTime;
            huoTimeFormatString = String.format(formatTimeString, huoTimeString);
        }
        return huoTimeFormatString;
    }

    /**
     * Both null and "" fall back to "未设置". The equals call is made on the literal, so a null
     * argument is compared without being dereferenced.
     */
    public static String getLocationDesc(String locationDesc) {
        if (!"".equals(locationDesc) && locationDesc != null) {
            return locationDesc;
        }
        return "未设置";
    }

    /**
     * The resource template gets the count through String.format and then goes through
     * Html.fromHtml, so any markup in the template becomes styling spans.
     */
    public static Spanned getReadNumToString(Context context, int readNum) {
        String formatReadString = context.getResources().getString(R.string.card_read_num);
        String readNumString = String.format(formatReadString, readNum);
        return Html.fromHtml(readNumString);
    }

    public static Spanned getForwardNumToString(Context context, int forwardNum) {
        String formatReadString = context.getResources().getString(R.string.card_forward_num);
        String forwardNumString = String.format(formatReadString, forwardNum);
        return Html.fromHtml(forwardNumString);
    }

    /**
     * Only the name after the "创建人:" prefix is colored yellow_light; the span runs from the prefix
     * length to the end of the text. preName must not be null, because huoCreater.length() is
     * called on it.
     */
    public static Spanned getHuoCreaterToString(Context context, String preName) {
        String creatPreString = "创建人:";
        String huoCreater = preName;

        String huosTitle = creatPreString + huoCreater;
        SpannableString spannableString = new SpannableString(huosTitle);
        spannableString.setSpan(new ForegroundColorSpan(context.getResources()
                .getColor(R.color.yellow_light)), creatPreString.length(),
                creatPreString.length() + huoCreater.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    public static Spanned getAttachmentNumToString(Context context, int attachment_num) {
        String formatAttaString = context.getResources().getString(R.string.card_huo_att);
        String attaNumString = String.format(formatAttaString, attachment_num);
        return Html.fromHtml(attaNumString);
    }

    /**
     * Colors only the digits. For imageSum 12 the text is "共12张图片" and the span covers characters
     * 1 to 3.
     */
    public static SpannableString getImageNunToString(Context context, int imageSum) {
        String firstString = "共";
        String num = "" + imageSum;
        String twoString = "张图片";
        String huoMoneyString = firstString + num + twoString;
        SpannableString spannableString = new SpannableString(huoMoneyString);
        spannableString.setSpan(new ForegroundColorSpan(context.getResources()
                .getColor(R.color.yellow_light)), firstString.length(),
                firstString.length() + num.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Zero shows the gray default "未设置" text from getDefaultCardString. Any other amount is
     * grouped, so 2500.0 gives "2,500", and the whole string is colored yellow_light.
     */
    public static SpannableString getMoneyToString(Context context, double huoMoney) {
        SpannableString spannableString;

        if (huoMoney == 0) {
            spannableString = getDefaultCardString(context);
        } else {
            String num = "" + PostHelper.getMoneySimpleDataFormat().format(huoMoney);
            spannableString = new SpannableString(num);
            spannableString.setSpan(new ForegroundColorSpan(context.getResources()
                    .getColor(R.color.yellow_light)), 0, num.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    /**
     * Like getMoneyToString but keeps the "金额:" prefix uncolored. Zero colors "未设置" gray;
     * otherwise, for example, 1000.0 gives "金额:1,000" with only "1,000" in yellow.
     */
    public static SpannableString getForwardMoneyToString(Context context, double huoMoney) {
        SpannableString spannableString;

        if (huoMoney == 0) {
            String firstString = "金额:";
            String defaultString = "未设置";
            String moneyString = firstString + defaultString;
            spannableString = new SpannableString(moneyString);
            spannableString.setSpan(new ForegroundColorSpan(context.getResources()
                    .getColor(R.color.card_gray_text_color)), firstString.length(),
                    firstString.length() + defaultString.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            String firstString = "金额:";
            String num = "" + PostHelper.getMoneySimpleDataFormat().format(huoMoney);
            String huoMoneyString = firstString + num;
            spannableString = new SpannableString(huoMoneyString);
            spannableString.setSpan(new ForegroundColorSpan(context.getResources()
                    .getColor(R.color.yellow_light)), firstString.length(),
                    firstString.length() + num.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    /**
     * Same zero-means-unset cases as getHuoTimeToString, with "时间:" added inside the value that is
     * passed to the card_huo_time template.
     */
    public static String getForwardHuoTimeToString(Context context, long start_at, long end_at) {

        String formatTimeString = context.getResources().getString(R.string.card_huo_time);
        SimpleDateFormat simpleDateFormat = PostHelper.getDateSimpleDataFormat();
        String startTime = simpleDateFormat.format(start_at);
        String endTime = simpleDateFormat.format(end_at);

        String huoTimeFormatString = "";
        if (start_at == 0 && end_at == 0) {
            String huoTimeString = "时间:未设置";
            huoTimeFormatString = String.format(formatTimeString, huoTimeString);
        } else if (start_at != 0 && end_at == 0) {
            String huoTimeString = "时间:" + startTime + "开始";
            huoTimeFormatString = String.format(formatTimeString, huoTimeString);
        } else if (start_at == 0 && end_at != 0) {
            String huoTimeString = "时间:" + endTime + "结束";
            huoTimeFormatString = String.format(formatTimeString, huoTimeString);
        } else {
            String huoTimeString = "时间:" + startTime + "-" + endTime;
            huoTimeFormatString = String.format(formatTimeString, huoTimeString);
        }
        return huoTimeFormatString;
    }

    /**
     * Shared gray "未设置" placeholder, also used by getMoneyToString for a zero amount.
     */
    public static SpannableString getDefaultCardString(Context context) {
        String leftString = "未设置";
        SpannableString defaultString = new SpannableString(leftString);
        defaultString.setSpan(new ForegroundColorSpan(context.getResources()
                .getColor(R.color.card_gray_text_color)), 0, leftString.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return defaultString;
    }

    /**
     * Unlike the other count helpers, the count arrives as a String, so the template's placeholder
     * receives text rather than an int.
     */
    public static Spanned getNoticeNunToString(Context context, String noticeNum) {
        String formatAttaString = context.getResources().getString(R.string.card_notice_num);
        String attaNumString = String.format(formatAttaString, noticeNum);
        return Html.fromHtml(attaNumString);
    }

    /**
     * 从图片文件中生成图片的宽高，而不须将图片载入到内存中。
     */
    public static void generatedImageSize(ImageItemModel imageItemModel) {
        String path = imageItemModel.getUrl();
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // Bounds-only decoding reads the image header and fills outWidth and outHeight without
        // allocating pixel memory; decodeFile then returns null, which is ignored.
        opts.inJustDecodeBounds = true;
        // A string that is not a valid URI, for example one with a raw space, makes URI.create
        // throw IllegalArgumentException before any decoding happens.
        URI uri = URI.create(path);
        path = uri.getPath();
        BitmapFactory.decodeFile(path, opts);
        // If the file cannot be decoded, BitmapFactory leaves outWidth and outHeight at -1, and
        // those values are stored on the model unchanged.
        imageItemModel.setWidth(opts.outWidth);
        imageItemModel.setHeight(opts.outHeight);
    }

    /**
     * Only 0 maps to create_default_model; every other value, negative ones included, maps to
     * create_one_model.
     */
    public static String getModelTypeName(Context context, int modelType) {
        if (modelType == 0) {
            return context.getResources().getString(R.string.create_default_model);
        }
        return context.getResources().getString(R.string.create_one_model);
    }

    /**
     * The helper model is attached first, then a layout id is chosen. Post type 1 uses note
     * layouts and type 2 huo layouts, with forward variants for reposts; any other type falls back
     * to layout_card_note_pic.
     */
    public static void addPostInfoLayout(PostsInfoModel postsInfoModel, PostsHelperModel postsHelperModel) {
        postsInfoModel.setHelperModel(postsHelperModel);
        List<PostsInfoModel.PostPicture> images = postsInfoModel.getPictures();
        if (postsInfoModel.getPost_type() == 1) {
            // For a repost of type 1, the layout depends on the embedded repost content rather
            // than on the outer post. getRepost_post_content must then be non-null, or the next
            // line throws.
            if (postsInfoModel.getReposted() == 1) {
                PostsInfoModel rePostsInfoModel = postsInfoModel.getRepost_post_content();
                List<PostsInfoModel.PostPicture> reImages = rePostsInfoModel.getPictures();
                if (rePostsInfoModel.getPost_type() == 1) { //转发帖子类型
                    // Null, empty and single-picture lists share the "_pic" layout; two or more
                    // pictures switch to the multi-image layout. For example, three reposted note
                    // pictures give layout_card_note_forward.
                    if (reImages == null || reImages.size() == 0) {
                        postsInfoModel.setLayoutId(R.layout.layout_card_note_forward_pic);
                    } else if (reImages.size() == 1) {
                        postsInfoModel.setLayoutId(R.layout.layout_card_note_forward_pic);
                    } else {
                        postsInfoModel.setLayoutId(R.layout.layout_card_note_forward);
                    }
                } else {
                    postsInfoModel.setLayoutId(R.layout.layout_card_huo_forward);
                }
            } else {

                // Same picture-count rule for an original note: zero or one picture gives
                // layout_card_note_pic, two or more give layout_card_note.
                if (images == null || images.size() == 0) {
                    postsInfoModel.setLayoutId(R.layout.layout_card_note_pic);
                } else if (images.size() == 1) {
                    postsInfoModel.setLayoutId(R.layout.layout_card_note_pic);
                } else {
                    postsInfoModel.setLayoutId(R.layout.layout_card_note);
                }
            }
        } else if (postsInfoModel.getPost_type() == 2) {

            // A type 2 repost always uses layout_card_huo_forward, whatever its pictures; only
            // non-reposted huo posts are split by picture count.
            if (postsInfoModel.getReposted() == 1) {
                postsInfoModel.setLayoutId(R.layout.layout_card_huo_forward);
            } else {
                if (images == null || images.size() == 0) {
                    postsInfoModel.setLayoutId(R.layout.layout_card_huo_pic);
                } else if (images.size() == 1) {
                    postsInfoModel.setLayoutId(R.layout.layout_card_huo_pic);
                } else {
                    postsInfoModel.setLayoutId(R.layout.layout_card_huo);
                }
            }
        } else {
            postsInfoModel.setLayoutId(R.layout.layout_card_note_pic);
        }
    }

    /**
     * 将 unicode 转成emoji表情
     */
    public static void setEmojiText(Context ctx, String txt, TextView tv) {
        // Unlike getEmojiText, this passes txt straight to SmileUtils with no empty check.
        Spannable text = SmileUtils.unicodeToEmojiName(ctx, txt);
        tv.setText(text);
    }

    /**
     * 返回 emoji表情
     */
    public static Spannable getEmojiText(Context ctx, String txt) {
        Spannable text;
        // Null or empty text yields a one-space Spannable, so callers always receive a non-null
        // value.
        if (!TextUtils.isEmpty(txt)) {
            text = SmileUtils.unicodeToEmojiName(ctx, txt);
        } else {
            text = new SpannableString(" ");
        }
        return text;
    }

    /**
     * 获取默认的图片加载参数
     */
    public static DisplayImageOptions getDefaultDisplayImageOptions() {
        // Universal Image Loader options: one rectangle_bg placeholder for empty URIs, loading and
        // failure; EXACTLY scaling; memory and disk caching; EXIF rotation; and RGB_565 bitmaps (2
        // bytes per pixel, no alpha).
        return new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.rectangle_bg)
                .showImageOnLoading(R.drawable.rectangle_bg)
                .imageScaleType(ImageScaleType.EXACTLY)
                .showImageOnFail(R.drawable.rectangle_bg)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /**
     * 获取默认的图片加载参数,没有加载过程的
     */
    public static DisplayImageOptions getDefaultDisplayImageOptionsNoloading() {
        // Same caching, EXIF and RGB_565 settings but with no placeholder images, so the view
        // keeps its current content until the bitmap arrives.
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /**
     * 获取默认的图片加载参数,自定义加载时的图片
     */
    public static DisplayImageOptions getDefaultDisplayImageOptions(Drawable render) {
        // The given drawable replaces rectangle_bg in all three placeholder slots. No
        // imageScaleType is set here, so the library default applies.
        return new DisplayImageOptions.Builder()
                .showImageForEmptyUri(render)
                .showImageOnLoading(render)
                .showImageOnFail(render)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }


    /**
     * 获取自定义头像的图片加载参数
     */
    public static DisplayImageOptions getDefaultDisplayImageOptionsHead(Context context) {
        // Avatar variant: default_avatar in all placeholder slots, and a RoundedBitmapDisplayer
        // whose corner radius is 5 dp converted to pixels.
        return new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.default_avatar)
                .showImageOnLoading(R.drawable.default_avatar)
                .displayer(new RoundedBitmapDisplayer(ImageUtil.dp2px(context, 5)))
                .showImageOnFail(R.drawable.default_avatar)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /**
     * context must be an Activity, since the cast throws ClassCastException otherwise;
     * startActivityForResult is called on it with request code 0.
     */
    public static void postEdit(Context context, PostsInfoModel postsInfoModel) {
        Activity activity = (Activity) context;
        Intent tIntent = new Intent(context, FragmentHolderActivity.class);
        Bundle bundle = new Bundle();
        // The post travels both as top-level extras and again as the nested "fragment_data"
        // bundle. extra_action 1 marks edit here, while postReleasedAgain sends 2.
        bundle.putSerializable("extra_data", postsInfoModel);
        bundle.putInt("extra_action", 1);
        tIntent.putExtras(bundle);
        // Type 1 opens PublishNoteFragment; any other type, not only 2, opens PublishHuoFragment.
        // The Class object is sent as a Serializable extra.
        if (postsInfoModel.getPost_type() == 1) {
            tIntent.putExtra("fragment_type", PublishNoteFragment.class);
        } else {
            tIntent.putExtra("fragment_type", PublishHuoFragment.class);
        }
        tIntent.putExtra("fragment_data", bundle);
        activity.startActivityForResult(tIntent, 0);
    }


    /**
     * Same intent layout as postEdit, with extra_action 2 in place of 1.
     */
    public static void postReleasedAgain(Context context, PostsInfoModel postsInfoModel) {
        Activity activity = (Activity) context;
        Intent tIntent = new Intent(context, FragmentHolderActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("extra_data", postsInfoModel);
        bundle.putInt("extra_action", 2);
        tIntent.putExtras(bundle);
        if (postsInfoModel.getPost_type() == 1) {
            tIntent.putExtra("fragment_type", PublishNoteFragment.class);
        } else {
            tIntent.putExtra("fragment_type", PublishHuoFragment.class);
        }
        tIntent.putExtra("fragment_data", bundle);
        activity.startActivityForResult(tIntent, 0);
    }


    /**
     * The post id is captured before the call so that the asynchronous callbacks use it even if
     * the model changes later.
     */
    public static void resolveWithdraw(final Context context, final PostsInfoModel postsInfoModel) {
        final long turn_id = postsInfoModel.getPost_id();
        PostApi.updatePost(context, turn_id, new PostApi.PostApiRespostListener() {
            @Override
            public void OnSuccess() {
                // Success posts a delete action for this id so that subscribers can drop the post;
                // failure posts a withdraw-type event that carries no id.
                YHApplication.get()
                        .getEventBus()
                        .post(new UpdateDbEvent(PostEvent.EventType.result_ok, UpdateDbEvent.Action.action_delete, turn_id));
                Toast.makeText(context, "撤回成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void OnFailure() {
                YHApplication.get()
                        .getEventBus()
                        .post(new UpdateDbEvent(PostEvent.EventType.withdraw));
                Toast.makeText(context, "撤回失败", Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * uid is forwarded to PostApi.topPost unchanged. On failure, nothing is posted on the bus and
     * the model's top flag is left as it was.
     */
    public static void topPost(final Context context, final PostsInfoModel postsInfoModel, long uid) {
        PostApi.topPost(postsInfoModel.getPost_id(), uid, new PostApi.PostApiRespostListener() {
            @Override
            public void OnSuccess() {
                YHApplication.get()
                        .getEventBus()
                        .post(new TopEvent(PostEvent.EventType.result_ok, postsInfoModel.getPost_id()));
                // The event is posted before the flag is set to 1, so the in-memory model changes
                // only after a successful server reply.
                postsInfoModel.setTopFlag(1);
                Toast.makeText(context, "置顶成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void OnFailure() {
                Toast.makeText(context, "置顶失败", Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Mirror of topPost: success posts a withdraw-type TopEvent and resets the top flag to 0;
     * failure only shows a toast.
     */
    public static void cancelTopPost(final Context context, final PostsInfoModel postsInfoModel, long uid) {
        PostApi.cancelTopPost(postsInfoModel.getPost_id(), uid, new PostApi.PostApiRespostListener() {
            @Override
            public void OnSuccess() {
                YHApplication.get()
                        .getEventBus()
                        .post(new TopEvent(PostEvent.EventType.withdraw, postsInfoModel.getPost_id()));
                postsInfoModel.setTopFlag(0);
                Toast.makeText(context, "取消置顶成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void OnFailure() {
                Toast.makeText(context, "取消置顶失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Only toasts are shown; no bus event is posted and the model is not changed.
     */
    public static void resolveFavorite(final Context context, final PostsInfoModel postsInfoModel) {
        PostApi.addMyFavorite(postsInfoModel, context, new PostApi.PostApiRespostListener() {
            @Override
            public void OnSuccess() {
                Toast.makeText(context, "收藏成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void OnFailure() {
                Toast.makeText(context, "收藏失败", Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * context must be an Activity, since it is cast before being passed to
     * PostDetailRecyclerHelper.
     */
    public static void resolveShare(final Context context, PostsInfoModel postsInfoModel, View view) {

        PostDetailRecyclerHelper.resolveShare(postsInfoModel, (Activity) context, view);
    }

    /**
     * A post without a creator is deleted with uid 0.
     */
    public static void postDelete(final Context context, final PostsInfoModel postsInfoModel) {
        final long post_id = postsInfoModel.getPost_id();
        long uid = 0;
        PostsInfoModel.PostCreater postCreater = postsInfoModel.getCreater();
        if (postCreater != null) {
            uid = postCreater.getUser_id();
        }
        PostApi.deletePost(context, post_id, uid, new PostApi.PostApiRespostListener() {
            @Override
            public void OnSuccess() {
                // Success posts the same delete action as a successful withdraw, and failure the
                // same id-less withdraw event; the toasts use LENGTH_LONG and string resources.
                YHApplication.get()
                        .getEventBus()
                        .post(new UpdateDbEvent(PostEvent.EventType.result_ok, UpdateDbEvent.Action.action_delete, post_id));
                Toast.makeText(context, context.getString(R.string.card_delete_succ),
                        Toast.LENGTH_LONG).show();
            }

            @Override
            public void OnFailure() {
                YHApplication.get()
                        .getEventBus()
                        .post(new UpdateDbEvent(PostEvent.EventType.withdraw));
                Toast.makeText(context, context.getString(R.string.card_delete_fail),
                        Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * 过滤敏感词汇
     */
    public static String filterSensitive(DatabaseHelper dbHelper, String paramString) {
        // Null and empty input are returned as given, without opening the sensitive-word table.
        if (paramString == null || TextUtils.isEmpty(paramString)) {
            return paramString;
        }

        // Every call reads the whole word list from the database again; nothing is cached between
        // calls.
        SensitiveLogic logic = new SensitiveLogic(dbHelper);
        List<Sensitive> sesnitiveList = logic.selectAll();
        // A null list returns the input unchanged.
        if (sesnitiveList != null) {
            String newString = paramString;
            // Because each word works on the output of the previous one, order matters. With words
            // ["b","ab"], "abc" becomes "a***c", and "ab" is then no longer found.
            for (int i = 0; i < sesnitiveList.size(); i++) {
                // A null name would make String.replace throw NullPointerException.
                String name = sesnitiveList.get(i).getName();
                // Each name is matched as plain text, as the present live/base/PostHelper does.
                // Every match becomes exactly three asterisks, whatever its length. Words are
                // applied in list order, each to the result of the previous ones.
                newString = newString.replace(name, "***");
            }
            return newString;
        }

        return paramString;
    }

    /**
     * One listener serves both buttons, so it has to tell them apart by the which argument
     * (BUTTON_POSITIVE or BUTTON_NEGATIVE).
     */
    public static void showDialog(final Activity context, String title, String message, DialogInterface.OnClickListener onClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(context.getString(R.string.common_label_ok), onClickListener);
        builder.setNegativeButton(context.getString(R.string.common_label_cancel), onClickListener);
        builder.create().show();
    }

    /**
     * The listeners are separate per button: cancel goes to the negative button and confirm to the
     * positive one.
     */
    public static void showDialog(final Activity context, String title, String message, DialogInterface.OnClickListener cancelonClickListener, DialogInterface.OnClickListener confirmOnClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setNegativeButton(context.getString(R.string.common_label_cancel), cancelonClickListener);
        builder.setPositiveButton(context.getString(R.string.common_label_ok), confirmOnClickListener);
        builder.create().show();
    }

    /**
     * Uses CustomDialog with the app name as its title. The cancel button gets a null listener, so
     * only the confirm button runs caller code.
     */
    public static void showCustomDialog(final Activity context, String message,
                                        DialogInterface.OnClickListener onClickListener) {
        CustomDialog mCustomDialog = new CustomDialog(context);
        mCustomDialog.setTitle(R.string.app_name);
        mCustomDialog.setMessage(message);
        mCustomDialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.common_label_ok), onClickListener);
        mCustomDialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.common_label_cancel), (DialogInterface.OnClickListener) null);
        // Non-cancelable, so the dialog has to be closed through one of its buttons.
        mCustomDialog.setCancelable(false);
        mCustomDialog.show();
    }

    /**
     * Untitled version of the single-listener dialog; the listener again receives both buttons and
     * must check which.
     */
    public static void showDialog(final Activity context, String message, DialogInterface.OnClickListener onClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setPositiveButton(context.getString(R.string.common_label_ok), onClickListener);
        builder.setNegativeButton(context.getString(R.string.common_label_cancel), onClickListener);
        builder.create().show();
    }

    /**
     * Untitled version with separate cancel and confirm listeners.
     */
    public static void showDialog(final Activity context, String message, DialogInterface.OnClickListener cancelonClickListener, DialogInterface.OnClickListener confirmOnClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setNegativeButton(context.getString(R.string.common_label_cancel), cancelonClickListener);
        builder.setPositiveButton(context.getString(R.string.common_label_ok), confirmOnClickListener);
        builder.create().show();
    }

    /**
     * Like the earlier showCustomDialog, but the cancel button also gets a caller listener.
     */
    public static void showCustomDialog(final Activity context, String message,
                                        DialogInterface.OnClickListener cancelonClickListener, DialogInterface.OnClickListener confirmOnClickListener) {
        CustomDialog mCustomDialog = new CustomDialog(context);
        mCustomDialog.setTitle(R.string.app_name);
        mCustomDialog.setMessage(message);
        mCustomDialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.common_label_ok), confirmOnClickListener);
        mCustomDialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.common_label_cancel), cancelonClickListener);
        mCustomDialog.setCancelable(false);
        mCustomDialog.show();
    }

    /**
     * Same as the previous variant, except that the caller supplies both button labels in place of
     * the common ok and cancel strings.
     */
    public static void showCustomDialog(final Activity context, String labelOk, String labelCancel, String message,
                                        DialogInterface.OnClickListener cancelonClickListener, DialogInterface.OnClickListener confirmOnClickListener) {
        CustomDialog mCustomDialog = new CustomDialog(context);
        mCustomDialog.setTitle(R.string.app_name);
        mCustomDialog.setMessage(message);
        mCustomDialog.setButton(DialogInterface.BUTTON_POSITIVE, labelOk, confirmOnClickListener);
        mCustomDialog.setButton(DialogInterface.BUTTON_NEGATIVE, labelCancel, cancelonClickListener);
        mCustomDialog.setCancelable(false);
        mCustomDialog.show();
    }

    public static void showDialog(final Activity context, int itemsId,
                                  DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // A list dialog built from a string-array resource; the listener's which argument is the
        // index of the tapped item.
        builder.setItems(context.getResources().getStringArray(itemsId), listener);
        builder.create().show();
    }

    public static final int LIVE_API_LIST_PAGE = 1;

    public static final int LIVE_API_LIST_COUNT = 20;

    /**
     * 获得api路径
     */
    public static String getApiPathByModule(int module) {

        //获取所有帖子信息（筛选） {start_time}/{end_time}/{count}/{page}/{type}/{relation}/{sub}
        //获取当前登录用户所有帖子信息
        // {start_time}/{end_time}/{count}/{page}/{draft}/{status}/{type}

        if (module == 1) {
            // Each module returns a String.format template whose %s slots must be filled in the
            // order shown. Module 1 takes 7 arguments, modules 2 and 3 share one 7-argument
            // template, module 4 takes 5, and module 5 takes 8, starting with uid.
            return "https://api.example/app-api/api/ver2.0/post/circle?start_time=%s&end_time=%s&count=%s&page=%s&type=%s&relation=%s&sub=%s";
        } else if (module == 2) {
            return "https://api.example/app-api/api/ver2.0/post/user?start_time=%s&end_time=%s&count=%s&page=%s&draft=%s&status=%s&type=%s";
        } else if (module == 3) {
            return "https://api.example/app-api/api/ver2.0/post/user?start_time=%s&end_time=%s&count=%s&page=%s&draft=%s&status=%s&type=%s";
        } else if (module == 4) {
            return "https://api.example/app-api/api/ver2.0/contract/mine/tab?start_time=%s&end_time=%s&count=%s&page=%s&tab=%s";
        } else if (module == 5) {
            return "https://api.example/app-api/api/ver2.0/post/user?uid=%s&start_time=%s&end_time=%s&count=%s&page=%s&draft=%s&status=%s&type=%s";
        }


        // Any module other than 1 to 5 falls back to the module 1 template.
        return "https://api.example/app-api/api/ver2.0/post/circle?start_time=%s&end_time=%s&count=%s&page=%s&type=%s&relation=%s&sub=%s";

    }

    /**
     * 将帖子作者信息存入数据库
     */

    public static void  saveRepostCreaterData(DatabaseHelper dbHelper,String currentDbName,PostsInfoModel post_content) throws Exception {


        // Copies the post creator's id (as a string), name and photo into a Person and inserts or
        // updates it. A post without a creator throws NullPointerException, and every exception is
        // rethrown unchanged.
        try{
            new PostsInfoLogic(dbHelper,
                    currentDbName);

            PostsInfoModel.PostCreater reCreater = post_content
                    .getCreater();
            Person person = new Person();
            person.setUserId(reCreater.getUser_id() + "");
            person.setName(reCreater.getUser_name());
            person.setProfilephoto(reCreater.getProfile_photo());

            PersonLogic personLogic = new PersonLogic(dbHelper);
            personLogic.createOrUpdate(person);
        }catch (Exception e){
            throw  e;
        }


    }




    /**
     * Splits ary into consecutive Long[] chunks of subSize, the last one possibly shorter; each
     * element of the result is a Long[]. subSize must be positive, because 0 throws
     * ArithmeticException on the modulo.
     */
    public static Object[] splitArray(Long[] ary, int subSize) {

        Object[] subAry = null;
        // The chunk count rounds up. For 5 elements and subSize 2, 5 % 2 is 1, so count is 5 / 2 +
        // 1 = 3, giving [a,b], [c,d], [e]. An empty array gives count 0 and an empty result.
        int count = ary.length % subSize == 0 ? ary.length / subSize : ary.length / subSize + 1;
        List<List<Long>> subAryList = new ArrayList<List<Long>>();

        for (int i = 0; i < count; i++) {
            int index = i * subSize;
            List<Long> list = new ArrayList<Long>();
            int j = 0;
            // The index check stops the last chunk at the end of the array when it holds fewer
            // than subSize elements.
            while (j < subSize && index < ary.length) {
                list.add(ary[index++]);
                j++;
            }
            subAryList.add(list);
        }


        // Each list is copied into an exactly sized Long[], so the chunks keep ary's element
        // order.
        subAry = new Object[subAryList.size()];

        for (int i = 0; i < subAryList.size(); i++) {
            List<Long> subList = subAryList.get(i);
            Long[] subAryItem = new Long[subList.size()];
            for (int j = 0; j < subList.size(); j++) {
                subAryItem[j] = subList.get(j);
            }
            subAry[i] = subAryItem;

        }

        return subAry;
    }



    /**
     * Works in dp. The target box is the screen width minus 20 dp and side dp; the height cap is
     * that width times scaleValue, and the floor is 30% of it. The result is converted to pixels,
     * written into the view's layout params and returned. context must be an Activity.
     */
    public static Point initModuleImageView(Context context, ImageView image,
                                            int imgWidth, int imgHeigth, float scaleValue,int side) {

        int width = imgWidth;
        int height = imgHeigth;

        int defSize = 20;//dp
        int heightScale = 0;

        // The screen width in pixels has the margins, converted to pixels, subtracted, and the
        // result is converted back to dp. For a 360 dp screen with side 0, screenWidth is 340.
        int screenWidth = AgentUtils.px2dip(context, AgentUtils.getScreenWidth((Activity) context) - AgentUtils.dip2px(context, defSize)-AgentUtils.dip2px(context, side));
        // With screenWidth 340 and scaleValue 1.0, heightSize is 340 and minHeight is (int) 102.0
        // = 102.
        int heightSize = (int) (screenWidth * scaleValue);

        int minHeight = (int) (screenWidth * 0.30f);

        heightScale = heightSize;
        boolean scaleCrop = false;
        boolean isRectangle = false;
        // Square images count as tall, because scaleSize equals height, so they take the height
        // branch.
        int scaleSize = Math.max(width, height);
        // 宽高相等的图片
        if (width == height) {
            isRectangle = true;
        }

        // 限制前的宽高
        int alWidth;
        int alHeight;

        // Tall example with screenWidth 340 and scaleValue 1.0: a 600×800 image is capped to
        // height 340, and width becomes (340/800)×600 = 255, which fits, giving 255×340.
        if (scaleSize == height) {// height
            if (height >= heightSize) {
                heightScale = heightSize;
                scaleCrop = true;
            } else {
                heightScale = height;
            }
            if (heightScale <= minHeight) {
                heightScale = minHeight;
            }

            // Width follows the adjusted height in the original aspect ratio, so raising a small
            // height to minHeight also widens the image.
            width = (int) ((heightScale / (float) height) * width);

            // If the scaled width is too wide, both sides shrink by screenWidth/width, so the
            // aspect ratio is kept while the image fits the row.
            if (width > screenWidth) {
                float dp1 = (screenWidth / (float) width);
                width = screenWidth;
                heightScale = (int) (dp1 * heightScale);

            }
            if (width > screenWidth) {

                width = screenWidth;
                if (isRectangle) {

                    heightScale = width;
                }
            }
            // alWidth and alHeight record the size before the width floor below is applied.
            alWidth = width;
            alHeight = heightScale;
            // After the floor, a very narrow image is shown at least minHeight wide, and the
            // height is not adjusted to match.
            if (width < minHeight) {
                width = minHeight;
            }
        } else {// width
            // Wide example with screenWidth 340: a 1000×200 image is capped to width 340, and
            // height becomes (340/1000)×200 = 68, then is raised to minHeight 102, giving 340×102
            // with the overflow cropped.
            if (width >= screenWidth) {
                width = screenWidth;
                scaleCrop = true;
            }
            if (width <= minHeight) {
                width = minHeight;
            }
            // The height is derived from the original imgWidth and imgHeigth, not from the
            // possibly capped width variable, so the aspect ratio stays that of the source image.
            heightScale = (int) ((width / (float) imgWidth) * imgHeigth);
            alWidth = width;
            alHeight = heightScale;
            if (heightScale < minHeight) {
                heightScale = minHeight;
            }
        }

        if (alWidth >= minHeight && alHeight >= minHeight || !scaleCrop) {
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }

        // Only here are the dp results turned into pixels; the returned Point carries these pixel
        // values.
        width = AgentUtils.dip2px(context, width);
        heightScale = AgentUtils.dip2px(context, heightScale);
        setViewHeight(image, width, heightScale);

        return new Point(width, heightScale);
    }

    /**
     * Sets both width and height, whatever the name says. If the view has no layout params yet,
     * nothing changes.
     */
    public static void setViewHeight(View v, int width, int height) {

        ViewGroup.LayoutParams lp = v.getLayoutParams();

        if (lp != null) {
            lp.width = width;
            lp.height = height;
            v.setLayoutParams(lp);
        }

    }



    /**
     * set the header banner size
     */

    public static void setHeadBannerSize(Context context, View view) {

        // Uses the full screen width in pixels, with no margin subtracted.
        int screenWidth = AgentUtils.getScreenWidth((Activity) context);
        // The height is a fixed fraction of the width. On a 1080 px screen it is (int) 489.564 =
        // 489 px.
        int viewH = (int) (screenWidth * 0.4533);

        setViewHeight(view, screenWidth, viewH);

    }


    /**
     * Appends the thumbnail query straight after a "?", so uri is expected to carry no query
     * string of its own. For "a.jpg" and 240 the result is
     * "a.jpg?imageMogr2/auto-orient/thumbnail/240x240".
     */
    public static String getIhumbnaiUriBySize(String uri, int w) {

        // w is used for both sides, so the thumbnail is bounded by a w×w square.
        return uri + "?imageMogr2/auto-orient/thumbnail/" + w + "x" + w;
    }

    /**
     * Avatar thumbnails are bounded at 60 dp in pixels, for example 180 px at density 3.
     */
    public static String getHeadThumbnaiPath(Context context, String uri) {
        String imgUrl = getIhumbnaiUriBySize(uri,
                AgentUtils.dip2px(context, 60.0F));
        return imgUrl;
    }

    /**
     * Multi-image thumbnails use MUTI_IMAGE_WIDTH (120 dp) in pixels, for example 360 px at
     * density 3.
     */
    public static String getIhumbnaiUriBySize(Context context, String uri) {

        int w = getDefaultMutiImageWidth(context);

        return getIhumbnaiUriBySize(uri, w);
    }

    public static String getThumbnailPath(Context context, ImageItemModel model, String uri) {

        return uri;
    }

    public static int getDefaultMutiImageWidth(Context content) {

        return AgentUtils.dip2px(content, MUTI_IMAGE_WIDTH);
    }


    public static final int QN_LIVE_BUCKET = 2;

    /**
     * Volley policy with a 6000 ms initial timeout, 0 retries and a backoff multiplier of 1.0, so
     * each request is tried once and fails after about six seconds.
     */
    public static DefaultRetryPolicy getVolleyTimeout() {
        return new DefaultRetryPolicy(6000, 0, 1.0f);

    }


    public static final String TAG_DOT = ".";
    public static final String PLACE_HOLDER = "%s";
    public static final String ADDRESS_DOT = "·";


    /**
     * Uses 1024-based units. 500 gives "500 B" and 1536 gives "1.5 KB"; gigabytes always keep one
     * decimal.
     */
    public static String convertFileSize(long size) {

        String strSize;

        long kb = 1024;
        long mb = kb * 1024;
        long gb = mb * 1024;

        // The checks run from the largest unit down, so each size is shown in the biggest unit it
        // reaches. 1073741824 is exactly "1.0 GB".
        if (size >= gb) {
            strSize = String.format("%.1f GB", (float) size / gb);
        } else if (size >= mb) {
            float f = (float) size / mb;
            // Above 100 units the decimal is dropped, so 150.4 MB shows as "150 MB" and 99.5 KB as
            // "99.5 KB". The decimal separator follows the default locale.
            strSize = String.format(f > 100 ? "%.0f MB"
                    : "%.1f MB", f);
        } else if (size >= kb) {
            float f = (float) size / kb;
            strSize = String.format(f > 100 ? "%.0f KB"
                    : "%.1f KB", f);
        } else {
            // Sizes below 1024 bytes, negative ones included, are printed as whole bytes with %d.
            strSize = String.format("%d B", size);
        }
        return strSize;

    }


}
