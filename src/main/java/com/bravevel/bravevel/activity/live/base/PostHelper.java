/*
 * Static helpers behind the post cards of a live feed. They turn timestamps, amounts and counts
 * into plain or colour-spanned text, and pick a card layout for each post from its type, repost
 * flag and picture count. They build image-loader options and start the edit and republish
 * screens. They send withdraw, pin, favourite and delete requests through PostApi and report each
 * outcome with a toast and, for most of them, an application event-bus event. Before a post is
 * published, requestValidatePost checks it and getPostForm copies it into a PostForm. The class
 * keeps no mutable state, so its methods can be called in any order.
 */
package com.bravevel.bravevel.activity.live.base;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.DefaultRetryPolicy;
import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.event.PostEvent;
import com.app.yunhuoer.base.util.ImageUtil;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.FragmentBackHolderActivity;
import com.bravevel.bravevel.activity.live.FragmentHolderActivity;
import com.bravevel.bravevel.base.orm.DatabaseHelper;
import com.bravevel.bravevel.base.orm.LiveDatabaseHelper;
import com.bravevel.bravevel.base.orm.dto.Industry;
import com.bravevel.bravevel.base.orm.dto.Person;
import com.bravevel.bravevel.base.orm.dto.Sensitive;
import com.bravevel.bravevel.base.orm.logic.IndustryLogic;
import com.bravevel.bravevel.base.orm.logic.PersonLogic;
import com.bravevel.bravevel.base.orm.logic.PostsNotificLogic;
import com.bravevel.bravevel.base.orm.logic.SensitiveLogic;
import com.bravevel.bravevel.form.PostForm;
import com.bravevel.bravevel.fragment.live.PublishHuoFragment;
import com.bravevel.bravevel.fragment.live.PublishSpreadFragment;
import com.bravevel.bravevel.model.ImageItemModel;
import com.bravevel.bravevel.model.PostAttachmentForm;
import com.bravevel.bravevel.model.PostAttachmentModel;
import com.bravevel.bravevel.model.PostsHelperModel;
import com.bravevel.bravevel.model.PostsInfoModel;
import com.bravevel.bravevel.utils.AgentUtils;
import com.bravevel.bravevel.utils.CommonUtils;
import com.bravevel.bravevel.utils.ServerConstants;
import com.bravevel.bravevel.utils.SmileUtils;
import com.bravevel.bravevel.xmpp.live.LiveNoticeEvent;

import java.net.URI;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.velbelix.android.views.CustomDialog;
import net.velbelix.android.views.CustomListDialog;
import net.velbelix.android.views.CustomListItem;

public class PostHelper {
	public static final String PLACE_HOLDER = "%s";
	/**
	 * isTopURL splits on this value with a backslash in front, because String.split takes a regex
	 * and a bare "." would match any character.
	 */
	public static final String TAG_DOT = ".";
	public static final String ADDRESS_DOT = "·";
	public static final int QN_LIVE_BUCKET = 2;
	public static final int LIVE_API_LIST_COUNT = 20;
	public static final int LIVE_API_LIST_PAGE  = 1;
	/**
	 * Width in dp; getDefaultMutiImageWidth converts it to pixels, and that becomes the edge of
	 * the square multi-image thumbnails.
	 */
	public static final int MUTI_IMAGE_WIDTH = 120;

	/**
	 * A new SimpleDateFormat is made on each call because the class is not thread-safe, so one
	 * shared instance could corrupt output across threads; it uses the device's default time zone
	 * and locale.
	 */
	public static SimpleDateFormat getDateSimpleDataFormat()
	{
		return new SimpleDateFormat("yyyy.MM.dd");
	}

	public static SimpleDateFormat getDateTimeDataFormat()
	{
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * Formats a millisecond epoch timestamp as date and time in the device's default time zone.
	 */
	public static String getDateTime(long time)
	{
		SimpleDateFormat dateSimpleDataFormat = getDateTimeDataFormat();
		return dateSimpleDataFormat.format(new Date(time));
	}

	/**
	 * Grouped with no decimals and DecimalFormat's default half-even rounding, so 1234567.8
	 * becomes "1,234,568" and 0 becomes "0".
	 */
	public static DecimalFormat getMoneySimpleDataFormat()
	{
		return new DecimalFormat("###,##0");
	}

	/**
	 * Always two decimals, so 1234.5 becomes "1,234.50".
	 */
	public static DecimalFormat getMoneyDoubleDataFormat()
	{
		return new DecimalFormat("###,##0.00");
	}

	public static String getMoneyToStringForDetail(double money)
	{
		DecimalFormat df = PostHelper.getMoneyDoubleDataFormat();
		return df.format(money);
	}
	/**
	 * The yuan sign goes in front of the grouped whole number, so 1500 becomes "￥1,500".
	 */
	public static String getHuoMoneyToStringForDetail(double money)
	{
		DecimalFormat df = PostHelper.getMoneySimpleDataFormat();
		return "￥" + df.format(money);
	}
	public static String getPostTimeToString(long time)
	{
		return CommonUtils.stringFromInterval(time);
	}

	public static Drawable getPostTagImage(Context context,int resId)
	{
		return null;
	}

	public static Drawable getPostStateImage(Context context,int resId)
	{
		return null;
	}

	/**
	 * A zero timestamp means "not set", which gives four cases. When both are zero the result is
	 * 未设置. With only a start it is the start date plus 开始, with only an end it is the end date
	 * plus 结束, and otherwise the two dates are joined with "-". Both dates are formatted up front
	 * even when they go unused.
	 */
	public static String getHuoTimeToStringForDetail(long fromTime, long toTime)
    {
		SimpleDateFormat sdf = PostHelper.getDateSimpleDataFormat();
        final String ft = sdf.format(fromTime);
        final String tt = sdf.format(toTime);
        String formatTemp ;
        if ( fromTime == 0 && toTime == 0)
        {
            formatTemp = "未设置";
        }
        else if ( fromTime != 0 && toTime == 0)
        {
            formatTemp = ft + "开始";
        }
        else if ( fromTime == 0)
        {
            formatTemp = tt + "结束";
        }
        else
        {
            formatTemp = ft + "-" + tt;
        }

        return formatTemp;
    }

	/**
	 * Same four-way choice as getHuoTimeToStringForDetail, but the result fills the card_huo_time
	 * resource format, which must therefore hold one string placeholder.
	 */
	public static String getHuoTimeToString(Context context, long fromTime, long toTime)
	{
		final String time;
		final String formatStr = context.getResources().getString(R.string.card_huo_time);

		SimpleDateFormat sdf = PostHelper.getDateSimpleDataFormat();
		final String ft = sdf.format(fromTime);
		final String tt = sdf.format(toTime);

		if ( fromTime == 0 && toTime == 0)
		{
			time = "未设置";
		}
		else if ( fromTime != 0 && toTime == 0)
		{
			time = ft + "开始";
		}
		else if ( fromTime == 0 && toTime != 0)
		{
			time = tt + "结束";
		}
		else
		{
			time = ft + "-" + tt;
		}
		return String.format(formatStr,time);
	}
	public static String getLocationDesc(String locationDesc)
	{
		// "".equals is evaluated first and is null-safe, so both null and empty give the 未设置 text.
		if ("".equals(locationDesc)|| locationDesc == null)
		{
			return "未设置";
		}
		else
		{
			return locationDesc;
		}
	}

	/**
	 * The count fills the card_read_num resource format, and the result is parsed with
	 * Html.fromHtml, so that resource may use HTML markup to style the number.
	 */
	public static Spanned getReadNumToString(Context context, int num)
	{
		String formatStr = context.getResources().getString(R.string.card_read_num);
		String str = String.format(formatStr,num);

		return Html.fromHtml(str);
	}

	public static Spanned getForwardNumToString(Context context, int num)
	{
		String formatStr = context.getResources().getString(R.string.card_forward_num);

		String str = String.format(formatStr,num);


		return Html.fromHtml(str);
	}

	/**
	 * Only the name after the fixed four-character label is coloured. For name "Li" the span
	 * covers indices 4 to 6. The name must be non-null, because its length sets where the span
	 * ends.
	 */
	public static Spanned getHuoCreaterToString(Context context, String name)
	{
		String leftStr,midStr, allStr;
		leftStr = "创建人:" ;
		midStr = name;
		allStr = leftStr + midStr;

		SpannableString ss = new SpannableString(allStr);

		ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.yellow_light)), leftStr.length(),leftStr.length()+midStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );

		return ss;
	}

	public static Spanned getAttachmentNumToString(Context context, int num)
	{

		String formatStr = context.getResources().getString(R.string.card_huo_att);

		String str = String.format(formatStr,num);

		return Html.fromHtml(str);

	}

	/**
	 * Builds 共 + count + 张图片 and colours only the digits; for 12 the span covers indices 1 to 3.
	 */
	public static SpannableString getImageNunToString(Context context, int num)
	{
		String leftStr,midStr,rightStr, allStr;
		leftStr = "共";
		midStr = ""+num;
		rightStr = "张图片";
		allStr = leftStr + midStr + rightStr;

		SpannableString ss = new SpannableString(allStr);

		ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.yellow_light)), leftStr.length(),leftStr.length()+midStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );

		return ss;
	}

	/**
	 * A zero amount falls back to the grey default text. Otherwise the whole string is coloured,
	 * unit included. For example 2500 with unit "h" gives "2,500/h", and a null or empty unit
	 * drops the slash.
	 */
	public static SpannableString getMoneyToString(Context context, double money, String unit)
    {
        final SpannableString ss;
        if (money == 0)
        {
            ss = getDefaultCardString(context);
        }
        else
        {
            String moneyStr = null;
            if ("".equals(unit) || unit == null)
            {
                moneyStr = PostHelper.getMoneySimpleDataFormat().format(money);
            }
            else
            {
                moneyStr =  PostHelper.getMoneySimpleDataFormat().format(money) + "/" + unit;
            }

            ss = new SpannableString(moneyStr);

            ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.yellow_light)), 0,moneyStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
        }


		return  ss;
	}

	/**
	 * Like getMoneyToString but with the three-character 金额: label in front, and only the value
	 * after it is coloured. A zero amount shows 未设置 in grey; 800 with no unit colours indices 3 to
	 * 6.
	 */
	public static SpannableString getForwardMoneyToString(Context context, double money, String unit)
	{
		SpannableString ss;
		if (money == 0)
		{
			String leftStr,midStr, allStr;
			leftStr = "金额:" ;
			midStr = "未设置";
			allStr = leftStr + midStr ;
			ss = new SpannableString(allStr);
			ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.card_gray_text_color)), leftStr.length(),leftStr.length()+midStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
		}
		else
		{
			String leftStr,midStr, allStr;
			leftStr = "金额:" ;

			if ("".equals(unit) || unit == null)
			{
				midStr = PostHelper.getMoneySimpleDataFormat().format(money);
			}
			else
			{
				midStr =  PostHelper.getMoneySimpleDataFormat().format(money) + "/" + unit;
			}
			allStr = leftStr + midStr;
			ss = new SpannableString(allStr);
			ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.yellow_light)), leftStr.length(),leftStr.length()+midStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
		}


		return ss;
	}

	/**
	 * The unit is trimmed first, so a whitespace-only unit counts as no unit. Unlike
	 * getForwardMoneyToString, the zero case here is coloured yellow_light instead of grey.
	 */
	public static SpannableString getForwardMoneyToStringForword(Context context, double money, String unit)
	{
		SpannableString ss;
		if (money == 0)
		{
			String midStr,allStr;
			midStr = "未设置";
			allStr = midStr ;
			ss = new SpannableString(allStr);
			ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.yellow_light)), 0,midStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
		}
		else
		{
			String midStr, allStr;
			if(unit != null){
				unit = unit.trim();
			}
			if ("".equals(unit) || unit == null)
			{
				midStr = PostHelper.getMoneySimpleDataFormat().format(money);
			}
			else
			{
				midStr =  PostHelper.getMoneySimpleDataFormat().format(money) + "/" + unit;
			}
			allStr = midStr;
			ss = new SpannableString(allStr);
			ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.yellow_light)), 0, midStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
		}


		return ss;
	}

	/**
	 * Returns plain text prefixed with 时间:, using the same zero-means-unset rules as
	 * getHuoTimeToStringForDetail.
	 */
	public static String getForwardHuoTimeToString(Context context, long fromTime, long toTime)
	{
		final String timer = "时间:";
		final String formatStr = context.getResources().getString(R.string.card_huo_time);
		final SimpleDateFormat sdf = PostHelper.getDateSimpleDataFormat();

		final String ft = sdf.format(fromTime);
		final String tt = sdf.format(toTime);

		final String time;

		if ( fromTime == 0 && toTime == 0)
		{
			time = timer + "未设置";
		}
		else if ( fromTime != 0 && toTime == 0)
		{
			time = timer + ft + "开始";
		}
		else if ( fromTime == 0)
		{
			time = timer + tt + "结束";
		}
		else
		{
			time = timer + ft + "-" + tt;
		}

		return time;
	}

	/**
	 * Grey 未设置 text, which getMoneyToString returns for a zero amount.
	 */
	public static SpannableString getDefaultCardString(Context context)
	{
		String leftStr;
		leftStr = "未设置" ;

		SpannableString ss = new SpannableString(leftStr);

		ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.card_gray_text_color)), 0,leftStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );

		return ss;
	}

	/**
	 * The count arrives as a String, so the card_notice_num format must take a string placeholder;
	 * a numeric one such as %d would throw IllegalFormatConversionException.
	 */
	public static Spanned getNoticeNunToString(Context context, String num) {
		String formatStr = context.getResources().getString(R.string.card_notice_num);

		String str = String.format(formatStr,num);

		return Html.fromHtml(str);
	}

	public static void generatedImageSize(ImageItemModel imageItemModel)
    {
		String uri = imageItemModel.getUrl();

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		String path = URI.create(uri).getPath();

		BitmapFactory.decodeFile(path ,options);
		imageItemModel.setWidth(options.outWidth);
		imageItemModel.setHeight(options.outHeight);
	}

    /**
     * Only 0 maps to the default-model label; every other value maps to create_one_model.
     */
    public static String getModelTypeName(Context context,int modelType)
    {
	    String modelName;

	    if (modelType == 0)
	    {
		    modelName = context.getResources().getString(R.string.create_default_model);
	    }
	    else
	    {
		    modelName = context.getResources().getString(R.string.create_one_model);
	    }
	    return  modelName;
    }

	/**
	 * Attaches helperModel and picks the card layout id. A post with no pictures and one with
	 * exactly one picture share the "_pic" layout, and two or more pictures use the multi-picture
	 * layout. Any post_type other than 1 or 2 falls back to layout_card_note_pic.
	 */
	public static void addPostInfoLayout(PostsInfoModel model, PostsHelperModel helperModel)
	{
		model.setHelperModel(helperModel);

		final List<PostsInfoModel.PostPicture> pictures = model.getPictures();

		if (model.getPost_type() == 1)
		{
			// For a reposted type-1 post the layout follows the embedded original, so
			// getRepost_post_content must be non-null here.
			if (model.getReposted() == 1)
			{
				final PostsInfoModel rePostsInfoModel = model.getRepost_post_content();

				final List<PostsInfoModel.PostPicture> rePictures =  rePostsInfoModel.getPictures();

				// An original of type 1 picks between the two note-forward layouts by its picture
				// count; any other original type uses the huo forward card.
				if (rePostsInfoModel.getPost_type() == 1)
				{
					if (rePictures == null || rePictures.size() == 0)
					{
						model.setLayoutId(R.layout.layout_card_note_forward_pic);
					}
					else
					{
						if (rePictures.size() == 1)
						{
							model.setLayoutId(R.layout.layout_card_note_forward_pic);
						}
						else
						{
							model.setLayoutId(R.layout.layout_card_note_forward);
						}
					}
				}
				else
				{
					model.setLayoutId(R.layout.layout_card_huo_forward);
				}
			}
			else
			{
				if (pictures == null || pictures.size() == 0)
				{
					model.setLayoutId(R.layout.layout_card_note_pic);
				}
				else
				{
					if (pictures.size() == 1)
					{
						model.setLayoutId(R.layout.layout_card_note_pic);
					}
					else
					{
						model.setLayoutId(R.layout.layout_card_note);
					}
				}
			}

		}
		else if (model.getPost_type() == 2)
		{
			// A reposted type-2 post always uses the huo forward card, whatever its pictures.
			if (model.getReposted() == 1)
			{
				model.setLayoutId(R.layout.layout_card_huo_forward);
			}
			else
			{
				if (pictures == null || pictures.size() == 0)
				{
					model.setLayoutId(R.layout.layout_card_huo_pic);
				}
				else
				{
					if (pictures.size() == 1)
					{
						model.setLayoutId(R.layout.layout_card_huo_pic);
					}
					else
					{
						model.setLayoutId(R.layout.layout_card_huo);
					}
				}
			}


		}
		else
		{
			model.setLayoutId(R.layout.layout_card_note_pic);
		}
	}


    /**
     * 显示文字+图片列表
     */
    public static  void setEmojiText(Context context,String text,TextView tv){
        Spannable span = SmileUtils.unicodeToEmojiName(context,text);
        tv.setText(span);
    }
	/**
	 * 显示文字+图片列表
	 */
	public static Spannable getEmojiText(Context context,String text,TextView tv){
		Spannable spannable;
		if (!TextUtils.isEmpty(text)) {
			spannable = PostHelper.getUrlSmileText(context,text,tv);
		} else {
			String content = " ";
			spannable = new SpannableString(content);
		}
		return spannable;
	}

	/**
	 * 显示文字+图片列表
	 */
	public static Spannable getEmojiText(Context context,String text){
		Spannable spannable;
		if (!TextUtils.isEmpty(text)) {
			spannable = SmileUtils.unicodeToEmojiName(context,text);
		} else {
			String content = " ";
			spannable = new SpannableString(content);
		}
		return spannable;
	}

	/**
	 * Uses rectangle_bg for empty, loading and failed loads, and caches in memory and on disk.
	 * considerExifParams honours EXIF rotation. RGB_565 stores 2 bytes per pixel instead of
	 * ARGB_8888's 4 and has no alpha.
	 */
	public static DisplayImageOptions getDefaultDisplayImageOptions()
	{
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.rectangle_bg)
				.showImageOnLoading(R.drawable.rectangle_bg)
				.imageScaleType(ImageScaleType.EXACTLY)
				.showImageOnFail(R.drawable.rectangle_bg)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		return options;
	}

	/**
	 * Same caching and decoding, but with no placeholder images for empty, loading or failed
	 * states.
	 */
	public static DisplayImageOptions getDefaultDisplayImageOptionsNoloading()
	{
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		return options;
	}

	/**
	 * The caller's drawable stands in for all three states: empty, loading and failed.
	 */
	public static DisplayImageOptions getDefaultDisplayImageOptions(Drawable loading)
	{
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(loading)
				.showImageOnLoading(loading)
				.showImageOnFail(loading)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		return options;
	}

	/**
	 * Both caches are off, so every display loads the image again from its source.
	 */
	public static DisplayImageOptions getNoCacheDisplayImageOptions()
	{
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.rectangle_bg)
				.showImageOnLoading(R.drawable.rectangle_bg)
				.showImageOnFail(R.drawable.rectangle_bg)
				.cacheInMemory(false)
				.cacheOnDisk(false)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		return options;
	}

	/**
	 * For avatars: the icon_head2x placeholder and corners rounded to 5dp, converted to pixels for
	 * the current density.
	 */
	public static DisplayImageOptions getDefaultDisplayImageOptionsHead(Context context)
	{
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.icon_head2x)
				.showImageOnLoading(R.drawable.icon_head2x)
				.displayer( new RoundedBitmapDisplayer(ImageUtil.dp2px(context, 5)))
				.showImageOnFail(R.drawable.icon_head2x)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		return options;
	}

	/**
	 * Same as getDefaultDisplayImageOptionsHead except that no loading placeholder is set.
	 */
	public static DisplayImageOptions getDefaultDisplayImageOptionsHeadForWord(Context context)
	{
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.icon_head2x)
				.displayer( new RoundedBitmapDisplayer(ImageUtil.dp2px(context, 5)))
				.showImageOnFail(R.drawable.icon_head2x)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		return options;
	}

	/**
	 * The context must be an Activity because of the cast. The bundle is added both as flat extras
	 * and nested under fragment_data, with extra_action 1. Type 1 posts open PublishSpreadFragment
	 * with request code 9614 and all others open PublishHuoFragment with 9613, so the caller's
	 * onActivityResult can tell which editor returned.
	 */
	public static void postEdit(Context context, PostsInfoModel postInfo)
	{
		Activity activity = (Activity) context;
		Intent tIntent = new Intent(context, FragmentBackHolderActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("extra_data", postInfo);
		bundle.putInt("extra_action", 1);

		tIntent.putExtras(bundle);
		tIntent.putExtra("fragment_data", bundle);

		if (postInfo.getPost_type() == 1)
		{
			tIntent.putExtra("fragment_type", PublishSpreadFragment.class);
			activity.startActivityForResult(tIntent, 9614);
		}
		else
		{
			tIntent.putExtra("fragment_type", PublishHuoFragment.class);
			activity.startActivityForResult(tIntent, 9613);
		}
	}

	/**
	 * Same bundle layout as postEdit but with extra_action 2, FragmentHolderActivity as the host
	 * and request code 0 for both fragment types.
	 */
	public static void postReleasedAgain(Context context, PostsInfoModel postInfo)
	{
		Activity activity = (Activity) context;
		Intent tIntent = new Intent(context, FragmentHolderActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("extra_data", postInfo);
		bundle.putInt("extra_action", 2);
		tIntent.putExtras(bundle);
		if (postInfo.getPost_type() == 1)
		{
			tIntent.putExtra("fragment_type", PublishSpreadFragment.class);
		}
		else
		{
			tIntent.putExtra("fragment_type", PublishHuoFragment.class);
		}

		tIntent.putExtra("fragment_data", bundle);
		activity.startActivityForResult(tIntent, 0);
	}



	/**
	 * Withdraws the post through PostApi.updatePost. On success it posts a delete UpdateDbEvent
	 * with the id, sets the local notification record's status to 10, shows a toast and posts
	 * LiveNoticeEvent. On failure it posts a withdraw-type event that carries no id.
	 */
	public static void resolveWithdraw(final Context context, final PostsInfoModel postsInfoModel)
	{
		final long postId = postsInfoModel.getPost_id();
		PostApi.updatePost(context, postId, new PostApi.PostApiRespostListener() {
			@Override
			public void OnSuccess() {
				YHApplication.get().getEventBus().post(new UpdateDbEvent(PostEvent.EventType.result_ok, UpdateDbEvent.Action.action_delete,postId));

				DatabaseHelper databaseHelper = OpenHelperManager.getHelper(YHApplication.get(), DatabaseHelper.class);
				PostsNotificLogic postsNotificLogic = new PostsNotificLogic(databaseHelper);

				Debuger.printfLog(getClass().getSimpleName(),"撤回了帖子：" + postId);
				postsNotificLogic.updatePostStatus(postId, 10);
				Toast.makeText(context,"撤回成功",Toast.LENGTH_SHORT).show();
				YHApplication.get().getEventBus().post(new LiveNoticeEvent());
			}

			@Override
			public void OnFailure() {
				YHApplication.get().getEventBus().post(new UpdateDbEvent(PostEvent.EventType.withdraw));
				Toast.makeText(context, "撤回失败", Toast.LENGTH_SHORT).show();
			}
		});
	}


	/**
	 * After the server confirms, the shared model's top flag is set to 1, so any card bound to
	 * this same instance shows the pinned state on its next bind; listeners get a TopEvent with
	 * the post id.
	 */
	public static void topPost(final Context context, final PostsInfoModel postsInfoModel, final long userId)
	{
		PostApi.topPost(postsInfoModel.getPost_id(), userId, new PostApi.PostApiRespostListener() {
			@Override
			public void OnSuccess() {
				YHApplication.get().getEventBus().post(new TopEvent(PostEvent.EventType.result_ok,postsInfoModel.getPost_id()));
				postsInfoModel.setTopFlag(1);
				Toast.makeText(context, "置顶成功", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void OnFailure() {
				Toast.makeText(context,"置顶失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Mirrors topPost: the flag returns to 0, and the TopEvent carries EventType.withdraw to mark
	 * the cancel.
	 */
	public static void cancelTopPost(final Context context, final PostsInfoModel postsInfoModel, final long userId)
	{
		PostApi.cancelTopPost(postsInfoModel.getPost_id(), userId, new PostApi.PostApiRespostListener() {
			@Override
			public void OnSuccess() {
				YHApplication.get().getEventBus().post(new TopEvent(PostEvent.EventType.withdraw,postsInfoModel.getPost_id()));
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
	 * The only feedback is a toast; no event is posted and the model is not changed.
	 */
	public static void resolveFavorite(final Context context, final PostsInfoModel postsInfoModel)
	{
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
	 * The context is cast to Activity, so it must be one.
	 */
	public static void resolveShare(Context context, PostsInfoModel postsInfoModel,View v,int isPromotion)
	{
		PostDetailRecyclerHelper.resolveShare(postsInfoModel,(Activity)context, v, isPromotion);
	}

	/**
	 * The creator's user id goes to the server; it is 0 when the post has no creator. The success
	 * and failure events match resolveWithdraw's, but no local notification status is updated
	 * here.
	 */
	public static void postDelete(final Context context, PostsInfoModel postInfo)
	{
		final long postId = postInfo.getPost_id();
		long userId = 0;
		PostsInfoModel.PostCreater creator = postInfo.getCreater();

		if (creator != null)
		{
			userId = creator.getUser_id();
		}

		PostApi.deletePost(context, postId, userId, new PostApi.PostApiRespostListener() {
			@Override
			public void OnSuccess() {
				YHApplication.get().getEventBus().post(new UpdateDbEvent(PostEvent.EventType.result_ok, UpdateDbEvent.Action.action_delete,postId));
				Toast.makeText(context, context.getString(R.string.card_delete_succ), Toast.LENGTH_LONG).show();
			}

			@Override
			public void OnFailure() {
				YHApplication.get().getEventBus().post(new UpdateDbEvent(PostEvent.EventType.withdraw));
				Toast.makeText(context, context.getString(R.string.card_delete_fail), Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Each stored sensitive word is replaced in turn with a fixed "***", as a literal match rather
	 * than a regex, so "abcd" inside "xabcdx" gives "x***x". The words are applied in list order,
	 * so every replacement works on the output of the one before it. Null or empty input, or a
	 * null word list, returns the input unchanged.
	 */
	public static String filterSensitive(DatabaseHelper databaseHelper,String word)
	{
		if (word == null || TextUtils.isEmpty(word))
		{
			return word;
		}

		final LiveDatabaseHelper liveHelper = LiveDatabaseHelper.getHelper(YHApplication.get());
		SensitiveLogic sensitiveLogic  = new SensitiveLogic(liveHelper,SensitiveLogic.getSaveTimeStampString());

		List<Sensitive> sensitiveList = sensitiveLogic.selectAll();
		String showWord = word;

		if (sensitiveList == null)
		{
			return showWord;
		}

		for (int i = 0; i < sensitiveList.size(); i++)
		{
			Sensitive sensitive = sensitiveList.get(i);
			String sensitiveWord = sensitive.getName();
			showWord = showWord.replace(sensitiveWord, "***");
		}

		return showWord;
	}

	/**
	 * The title is always the app name. The dialog has one OK button and is not cancelable, so
	 * back or an outside tap cannot dismiss it.
	 */
	public static void showCustomDialogSingle(Activity context, String message, DialogInterface.OnClickListener okClickListener)
	{

		final CustomDialog mCustomDialog = new CustomDialog(context);
		mCustomDialog.setTitle(R.string.app_name);
		mCustomDialog.setMessage(message);
		mCustomDialog.setButton(DialogInterface.BUTTON_POSITIVE,
				context.getString(R.string.common_label_ok),
				okClickListener);

		mCustomDialog.setCancelable(false);
		mCustomDialog.show();
	}

	/**
	 * OK runs the given listener; Cancel is registered with a null listener.
	 */
	public static void showCustomDialog(Activity context, String message, DialogInterface.OnClickListener okClickListener)
	{
		final CustomDialog mCustomDialog = new CustomDialog(context);
		mCustomDialog.setTitle(R.string.app_name);
		mCustomDialog.setMessage(message);
		mCustomDialog.setButton(DialogInterface.BUTTON_POSITIVE,
				context.getString(R.string.common_label_ok),
				okClickListener);
		mCustomDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
				context.getString(R.string.common_label_cancel), null);
		mCustomDialog.setCancelable(false);
		mCustomDialog.show();
	}
	

	/**
	 * The variant with custom labels, a dismiss listener and an icon resource, still titled with
	 * the app name and not cancelable.
	 */
	public static void showCustomDialog(Activity context, String message, DialogInterface.OnClickListener okClickListener, DialogInterface.OnClickListener cancelClickListener,
			String labelOk, String labelCancel, int res, DialogInterface.OnDismissListener listener) {
		final CustomDialog mCustomDialog = new CustomDialog(context);
		mCustomDialog.setTitle(R.string.app_name);
		mCustomDialog.setMessage(message);
		mCustomDialog.setOnDismissListener(listener);
		mCustomDialog.setButton(DialogInterface.BUTTON_POSITIVE,
				labelOk, okClickListener);
		mCustomDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
				labelCancel, cancelClickListener);
		mCustomDialog.setCancelable(false);
		mCustomDialog.setIconResoucre(res);
		mCustomDialog.show();
	}
	/**
	 * The cancel listener comes before the ok listener here, the reverse of the other overloads
	 * that take both, so callers must match the order.
	 */
	public static void showCustomDialog(Activity context, String message, DialogInterface.OnClickListener cancelClickListener, DialogInterface.OnClickListener okClickListener)
	{
		final CustomDialog mCustomDialog = new CustomDialog(context);
		mCustomDialog.setTitle(R.string.app_name);
		mCustomDialog.setMessage(message);
		mCustomDialog.setButton(DialogInterface.BUTTON_POSITIVE,
				context.getString(R.string.common_label_ok),
				okClickListener);
		mCustomDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
				context.getString(R.string.common_label_cancel), cancelClickListener);
		mCustomDialog.setCancelable(false);
		mCustomDialog.show();
	}
	
	/**
	 * Caller-supplied button labels, again with the cancel listener passed before the ok listener.
	 */
	public static void showCustomDialog(Activity context, String labelOk, String labelCancel, String message, DialogInterface.OnClickListener cancelClickListener, DialogInterface.OnClickListener okClickListener)
	{
		final CustomDialog mCustomDialog = new CustomDialog(context);
		mCustomDialog.setTitle(R.string.app_name);
		mCustomDialog.setMessage(message);
		mCustomDialog.setButton(DialogInterface.BUTTON_POSITIVE,
				labelOk,
				okClickListener);
		mCustomDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
		labelCancel, cancelClickListener);
		mCustomDialog.setCancelable(false);
		mCustomDialog.show();
		
	}
	/**
	 * Custom title and per-button colours; the colour values go straight to CustomDialog's
	 * setters.
	 */
	public static void showCustomDialog(Activity context,String title,String labelOk, String labelCancel, String message, int postiveColor,int negativeColor,DialogInterface.OnClickListener cancelClickListener, DialogInterface.OnClickListener okClickListener)
	{
		final CustomDialog mCustomDialog = new CustomDialog(context);
		mCustomDialog.setTitle(title);
		mCustomDialog.setMessage(message);
		mCustomDialog.setButton(DialogInterface.BUTTON_POSITIVE,
				labelOk,
				okClickListener);
		mCustomDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
				labelCancel, cancelClickListener);
		mCustomDialog.setBtnNegativeColor(negativeColor);
		mCustomDialog.setBtnPostiveColor(postiveColor);
		mCustomDialog.setCancelable(false);
		mCustomDialog.show();

	}

    /**
     * Modules 2 and 3 share the create-list path. Module 1, and any value outside 1 to 5, resolves
     * to the my-live list.
     */
    public static String getApiPathByModule(int module)
    {
        String url;
        if (module == 1)
        {
            url = ServerConstants.Path.POST_MY_LIVE_LIST(YHApplication.get());
        }
        else if (module == 2)
        {
            url = ServerConstants.Path.POST_CREATE_LIST(YHApplication.get());
        }
        else if (module == 3)
        {
            url = ServerConstants.Path.POST_CREATE_LIST(YHApplication.get());
        }
        else if (module == 4)
        {
            url = ServerConstants.Path.POST_HUO_LIST(YHApplication.get());
        }
        else if(module == 5)
		{
			url = ServerConstants.Path.POST_MY_NOTE_LIST(YHApplication.get());
		}
        else
        {
            url = ServerConstants.Path.POST_MY_LIVE_LIST(YHApplication.get());
        }

        return  url;
    }

	/**
	 * Copies the post creator into a Person and creates or updates it through PersonLogic. A null
	 * creator raises a NullPointerException, which the catch rethrows unchanged.
	 */
	public static void saveRepostCreaterData(DatabaseHelper databaseHelper,String db_name ,PostsInfoModel info) throws Exception
	{
		try
		{
			PostsInfoModel.PostCreater postCreater = info.getCreater();

			Person person = new Person();
			person.setUserId("" + postCreater.getUser_id());
			person.setName(postCreater.getUser_name());
			person.setProfilephoto(postCreater.getProfile_photo());

			PersonLogic personLogic = new PersonLogic(databaseHelper);
			personLogic.createOrUpdate(person);
		}

		catch (Exception e)
		{
			throw e;
		}


	}


	/**
	 * Splits ids into chunks of at most subSize, with the chunk count rounded up. 45 ids with
	 * subSize 20 give three chunks of 20, 20 and 5. Each element of the result is a Long[], so
	 * callers must cast. An empty array gives an empty result, and subSize 0 throws
	 * ArithmeticException at the modulo.
	 */
	public static Object[] splitArray(Long [] ary, int subSize)
	{
		int count = 0;

		if(ary.length % subSize == 0)
		{
			count = ary.length / subSize;
		}
		else
		{
			count = ary.length / subSize + 1;
		}

		List<List<Long>> subAryList = new ArrayList<List<Long>>();

		for(int i = 0 ;  i< count ; i++)
		{
			int index = i * subSize;

			List<Long> list = new ArrayList<Long>();

			int j = 0;

			while (j < subSize && index < ary.length)
			{
				list.add(ary[index++]);
				j++;
			}

			subAryList.add(list);
		}

		Object[] subAry = new Object[subAryList.size()];

		for (int i = 0; i < subAryList.size(); i++)
		{
			List<Long> subList = subAryList.get(i);
			Long [] subAryItem = new Long[subList.size()];

			for(int j = 0; j < subList.size(); j++)
			{
				subAryItem[j] = subList.get(j);
			}

			subAry[i] = subAryItem;
		}

		return subAry;
	}

	public static Point initModuleImageView(Context context, ImageView image , int imgWidth , int imgHeight, float heightScale,int isForward) {
		// Available width in dp: the screen width in pixels minus 20dp and minus isForward dp,
		// then converted back to dp. The maximum height is that width times heightScale, and the
		// minimum side is 30% of the width.
		int screenWidthDp = AgentUtils.px2dip(context, AgentUtils.getScreenWidth((Activity) context) - AgentUtils.dip2px(context, 20) - AgentUtils.dip2px(context, isForward));
		int MAX_HEIGHT = (int) (screenWidthDp * heightScale);
		int MIN_DP = (int) (screenWidthDp * 0.3f);
		boolean isCrop = false;
		boolean isRect = false;

		if (imgWidth == imgHeight) {
			isRect = true;
		}

		int newWidth;
		int newHeight;
		// size before the minimum size is applied
		int alWidth;
		int alHeight;

		// Portrait or square: clamp the height to between the minimum and the maximum, then scale
		// the width by the same factor. With width 340dp, heightScale 1 and an image 100 wide by
		// 400 high, the height becomes 340, the scale 0.85, the width 85, and the minimum then
		// lifts the width to 102.
		if (imgHeight >= imgWidth) {
			int tmpH;
			if (imgHeight >= MAX_HEIGHT) {
				tmpH = MAX_HEIGHT;
				isCrop = true;
			} else {
				tmpH = imgHeight;
			}

			if (tmpH <= MIN_DP) {
				tmpH = MIN_DP;
			}

			newHeight = tmpH;
			float scale = newHeight / (float) (imgHeight);
			newWidth = (int) (imgWidth * scale);
			// This runs when heightScale lets the height exceed the screen width. With scale 1.5
			// (maximum 510) and an image 450 by 500, the width of 450 is pulled down to 340 and
			// the height to 377.
			if (newWidth > screenWidthDp) {
				scale = screenWidthDp / (float) (newWidth);
				newWidth = screenWidthDp;
				newHeight = (int) (newHeight * scale);
			}

			if (newWidth > screenWidthDp) {
				newWidth = screenWidthDp;
				if (isRect) {
					newHeight = newWidth;
				}
			}

			// The alWidth and alHeight values record the size before the minimum-width bump that
			// follows.
			alWidth = newWidth;
			alHeight = newHeight;

			if (newWidth < MIN_DP) {
				newWidth = MIN_DP;
			}
		} else {
			// Landscape: clamp the width to between the minimum and the screen width, then derive
			// the height. An image 800 by 200 on 340dp becomes 340 by 85, and the minimum then
			// lifts the height to 102.
			int tmpW;
			if (imgWidth >= screenWidthDp) {
				tmpW = screenWidthDp;
				isCrop = true;
			} else {
				tmpW = imgWidth;
			}

			if (tmpW <= MIN_DP) {
				tmpW = MIN_DP;
			}
			newWidth = tmpW;
			float scale = newWidth / (float) (imgWidth);
			newHeight = (int) (imgHeight * scale);

			alWidth = newWidth;
			alHeight = newHeight;

			if (newHeight < MIN_DP) {
				newHeight = MIN_DP;
			}

		}

		// The box is filled with CENTER_CROP, which crops whichever side overflows the computed
		// size.
		if (alWidth < MIN_DP || alHeight < MIN_DP) {
			if (isCrop) {
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			} else {
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			}
		} else {
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		// The sizes were worked out in dp and are converted to pixels here, before they are
		// applied and returned.
		newWidth = AgentUtils.dip2px(context, newWidth);
		newHeight = AgentUtils.dip2px(context, newHeight);
		setViewHeight(image, newWidth, newHeight);

		return new Point(newWidth, newHeight);
	}
	/**
	 * Sets both width and height despite the name. It does nothing when the view has no layout
	 * params yet, because there is nothing to update.
	 */
	public static void setViewHeight(View view, int width, int height) {
		ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
		if (null != layoutParams) {
			layoutParams.width = width;
			layoutParams.height = height;
			view.setLayoutParams(layoutParams);
		}
	}
	/**
	 * The banner is full screen width with height at 0.4533 of it, so a 1080px screen gives 489px.
	 */
	public static void setHeadBannerSize(Context context,View view){
		int w = AgentUtils.getScreenWidth(context);
		int h = (int)(w * 0.4533);
		setViewHeight(view,w,h);
	}

	/**
	 * Appends a square auto-oriented thumbnail query with "?", so the url must not already carry a
	 * query. "a.jpg" with w 360 gives "a.jpg?imageMogr2/auto-orient/thumbnail/360x360".
	 */
	public static String getIhumbnaiUriBySize(String url, int w){
		return url + "?imageMogr2/auto-orient/thumbnail/" + w + "x" + w;
	}

	/**
	 * Avatar thumbnails are requested at 60dp, converted to pixels.
	 */
	public static String getHeadThumbnaiPath(Context context,String url){
		int w = AgentUtils.dip2px(context,60.0f);
		return getIhumbnaiUriBySize(url,w);
	}

	public static String getIhumbnaiUriBySize(Context context,String url){
		int w = getDefaultMutiImageWidth(context);
		return getIhumbnaiUriBySize(url,w);
	}

	public static String getThumbnailPath(Context context,ImageItemModel imageItemModel,String url)
	{
		return url;
	}

	public static int getDefaultMutiImageWidth(Context content)
	{
		return AgentUtils.dip2px(content,MUTI_IMAGE_WIDTH);
	}

	/**
	 * 6000 ms timeout with 0 retries and a backoff multiplier of 1, so a request gets one attempt.
	 */
	public static DefaultRetryPolicy getVolleyTimeout()
	{
		int socketTimeout = 6000;//6s
		DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
				0, 1f);

		return  policy;
	}

	/**
	 * Uses binary units. 512 gives "512 B", 1536 gives "1.5 KB", and 5 GiB gives "5.0 GB". KB and
	 * MB values above 100 drop the decimal, so 150 MiB gives "150 MB". String.format uses the
	 * default locale, so the decimal mark can be a comma.
	 */
	public static String convertFileSize(long size) {
		long kb = 1024;
		long mb = (kb * 1024);
		long gb = (mb * 1024);

		if (size >= gb) {
			return String.format("%.1f GB", (float) size / gb);
		} else if (size >= mb) {
			float f = (float) size / mb;
			return String.format(f > 100 ? "%.0f MB" : "%.1f MB", f);
		} else if (size >= kb) {
			float f = (float) size / kb;
			return String.format(f > 100 ? "%.0f KB" : "%.1f KB", f);
		} else
			return String.format("%d B", size);
	}



	/**
	 * A non-empty remark name stored locally for userId replaces the given name. A null userId, an
	 * unknown person or an empty remark returns UserName unchanged.
	 */
	public static String resolveUserName(String userId, String UserName){

        if(userId!= null)
        {
            DatabaseHelper helper = OpenHelperManager.getHelper(YHApplication.get(),DatabaseHelper.class);
            PersonLogic personLogic = new PersonLogic(helper);

            Person person = personLogic.getByUserId(userId);

            if(person != null && !TextUtils.isEmpty( person.getRemarkname())){
                UserName = person.getRemarkname();
            }
        }

		return UserName;
	}

	/**
	 * Maps every stored person's numeric id to their remark name, and the value may be null or
	 * empty. Returns null instead of an empty map when selectAll returns null. User ids are parsed
	 * with Long.parseLong, so each must be a decimal number.
	 */
	public static Map<Long,String> getAllRemakName(){
		Map<Long,String> remarkMap = new HashMap<Long, String>();
		DatabaseHelper helper = OpenHelperManager.getHelper(YHApplication.get(),DatabaseHelper.class);
		PersonLogic personLogic = new PersonLogic(helper);

		List<Person> list =personLogic.selectAll();

		if (list == null)
		{
			return null;
		}

		for (int i =0; i<list.size(); i++){
			Person person = list.get(i);
			long userId= Long.parseLong(person.getUserId());
			String remarkName = person.getRemarkname();

			remarkMap.put(userId,remarkName);

		}
		return remarkMap;
	}

	public static void setUrlSmileText(Context context, String string, TextView textView) {
		Spannable spannable = getUrlSmileText(context,string,textView);
		textView.setText(spannable);
	}

	/**
	 * Sets the auto-link mask, then lets setEmojiText place the text so the TextView adds URLSpans
	 * itself. It reads the result back, copies it into a builder and clears every span. Numeric
	 * tel: links and hosts with three or more dot-separated parts become clickable YHURLSpans. Any
	 * other detected link gets a plain StyleSpan and stays unclickable. Smileys are then added
	 * back and auto-link is switched off.
	 */
	public static Spannable getUrlSmileText(Context context, String string, TextView textView) {
		// The mask must be set before setEmojiText calls setText, because the TextView applies
		// linkify when the text is set.
		textView.setAutoLinkMask(Linkify.WEB_URLS | Linkify.PHONE_NUMBERS);

		setEmojiText(context,string,textView);

		CharSequence content = textView.getText();
		Spannable spannable;

		if (!TextUtils.isEmpty(string)) {
			// The copy with "\r" replaced by "\r\n" is used only in the branch where the view's
			// text is not Spannable.
			String s = string.replaceAll("\r", "\r\n");

			if (content instanceof Spannable) {
				int end = content.length();
				Spannable sp = (Spannable) textView.getText();
				URLSpan[] urlSpan = sp.getSpans(0, end, URLSpan.class);
				SpannableStringBuilder style = new SpannableStringBuilder(content);
				spannable = style;

				// clearSpans also removes the emoji image spans, which is why SmileUtils.addSmiles
				// runs again after the loop.
				style.clearSpans();
				for (URLSpan item : urlSpan) {

					String urlString = item.getURL();

					// "tel:12345" becomes "12345", which matches. A number containing "+" or "-"
					// does not match and goes on to the isTopURL test.
					if(isNumeric(urlString.replace("tel:","")))
					{
						YHURLSpan myURLSpan = new YHURLSpan(item.getURL());
						style.setSpan(myURLSpan, sp.getSpanStart(item),
								sp.getSpanEnd(item), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

					}
					else if (isTopURL(urlString.toLowerCase()))
					{
						YHURLSpan myURLSpan = new YHURLSpan(item.getURL());
						style.setSpan(myURLSpan, sp.getSpanStart(item),
								sp.getSpanEnd(item), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

					}
					else
					{
						StyleSpan mSpan = new StyleSpan(Typeface.NORMAL);
						style.setSpan(mSpan, sp.getSpanStart(item),
								sp.getSpanEnd(item), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					}
				}
				SmileUtils.addSmiles(context, spannable);

				// Turning the mask off stops a later setText on this view from linkifying again
				// and undoing the filtered spans.
				textView.setAutoLinkMask(0);
			} else {
				spannable = SmileUtils.unicodeToEmojiName(context, s);
			}
		} else {
			String content1 = " ";
			spannable = new SpannableString(content1);
		}
		return spannable;
	}

	/**
	 * The pattern "[0-9]*" also matches the empty string, so "" returns true; null would throw.
	 */
	public static boolean isNumeric(String str){
		Pattern pattern = Pattern.compile("[0-9]*");
		Matcher isNum = pattern.matcher(str);
		if( !isNum.matches() )
		{
			return false;
		}
		return true;
	}
	public static boolean isTopURL(String str)
	{
		String[] ss = str.split("\\" + TAG_DOT);

		if(ss.length >= 3)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Returns false at the first failed check, with an optional bottom toast. Only type-2 posts go
	 * through the title, date, headcount and tag checks first. Every post must then have a
	 * location, a title, a known official tag code when one is set, and content with at least one
	 * item holding text or an image URL. Custom tags are limited in count, length and keyword
	 * filtering.
	 */
	public static boolean requestValidatePost(Context mContext,PostsInfoModel postsInfoModel,boolean isShow)
	{
		boolean isHuo = postsInfoModel.getPost_type() == 2;
		String officalTag = postsInfoModel.getOffical_tags();
		String customTag = postsInfoModel.getCustom_tags();

		if(isHuo)
		{
			if(TextUtils.isEmpty(postsInfoModel.getTitle()))
			{
				showToastBottom(mContext,isShow,"活的标题不可空");
				return false;
			}
			

			long startDate = postsInfoModel.getIntent_start_date();
			long endDate = postsInfoModel.getIntent_end_date();

			// The dates are compared at day level through getZeroTime, so a start earlier today
			// still counts as today. A date of 0 means unset and skips its check.
			long nowZeroTime = CommonUtils.getZeroTime((new Date()).getTime());
			long startZeroTime = CommonUtils.getZeroTime(startDate);
			long endZeroTime = CommonUtils.getZeroTime(endDate);

			if(startDate > 0 && (startZeroTime < nowZeroTime))
			{
				showToastBottom(mContext,isShow,"意向开始时间不能小于今天");
				return false;
			}

			if(endDate > 0 && (endZeroTime < nowZeroTime))
			{
				showToastBottom(mContext,isShow,"意向结束时间不能小于今天");
				return false;
			}

			// The headcount must be between 1 and 30 inclusive.
			if(postsInfoModel.getHeadcount() > 30){
				showToastBottom(mContext,isShow,"可接活人数不能大于30");
				return false;
			}

			if(postsInfoModel.getHeadcount() <= 0){
				showToastBottom(mContext,isShow,"请设置可接活人数");
				return false;
			}
			if(TextUtils.isEmpty(customTag) && TextUtils.isEmpty(postsInfoModel.getOffical_tags_desc())){
				showToastBottom(mContext,isShow,"行业标签和自定义标签不能都为空");
				return false;
			}
		}

		if(TextUtils.isEmpty(postsInfoModel.getLocation_desc()))
		{
			showToastBottom(mContext,isShow,"活的地理位置不可空");
			return false;
		}
		else if(TextUtils.isEmpty(postsInfoModel.getTitle()))
		{
			showToastBottom(mContext,isShow,"帖的标题不可空");
			return false;
		}
		else if(!TextUtils.isEmpty(officalTag))
		{
			final LiveDatabaseHelper helper = LiveDatabaseHelper.getHelper(YHApplication.get());
			IndustryLogic industryLogic = new IndustryLogic(helper,IndustryLogic.getSaveTimeStampString());
			// officalTag must be an integer code here, or parseInt throws; a code with no matching
			// Industry row fails the check.
			Industry industry =  industryLogic.selectByCode(Integer.parseInt(officalTag));
			if(industry == null){
				showToastBottom(mContext,isShow,"标签已经无效");
				return false;
			}
		}

		List<ImageItemModel> postContent = postsInfoModel.getContent();

		if(postContent == null || postContent.size() == 0)
		{
			showToastBottom(mContext,isShow,"请输入文字或者选择图片");
			return false;
		}

		// tagFlag defers the return, so a post with over 5 tags can show both the count toast and
		// the length toast before false comes back.
		boolean tagFlag = false;
		if(!TextUtils.isEmpty(customTag))
		{
			String newCustomTag = FindHelper.resolveKeyWord(customTag);
			// Tags are counted after FindHelper.resolveKeyWord, split on single spaces.
			String[] tags = newCustomTag.split(" ");
			if(tags.length > 5){
				showToastBottom(mContext,isShow,"自定义标签不能超过5个");
				tagFlag = true;
			}

			for (int i = 0;i<tags.length;i++){
				String tag = tags[i];
				if(tag.length() > 16){
					showToastBottom(mContext,isShow,"单个自定义标签不能超过16个字符");
					tagFlag = true;
					break;
				}
			}
		}
		if(tagFlag){
			return false;
		}

		if(!TextUtils.isEmpty(customTag)){
			if(!FindHelper.isKeyWordFilter(customTag)){
				showToastBottom(mContext,isShow,mContext.getString(R.string.cloud_ring_find_money_select_keyword2));
				return false;
			}
		}

		boolean hasTextImage = false;
		// Any one item with text or a URL is enough; the loop does not stop early and only sets
		// the flag.
		for(int i = 0; i < postContent.size(); i++)
		{
			final ImageItemModel item = postContent.get(i);
			if (!TextUtils.isEmpty(item.getText()) || !TextUtils.isEmpty(item.getUrl()))
			{
				hasTextImage = true;
			}
		}

		if(!hasTextImage)
		{
			showToastBottom(mContext,isShow,"请输入文字或者选择图片");
			return false;
		}

		return true;
	}

	/**
	 * With isShow false the toast is suppressed, so validation can run silently just to get its
	 * result.
	 */
	public static void showToastBottom(Context context,boolean isShow,String msg){
		if(isShow){
			Toast txtToast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
			txtToast.setGravity(Gravity.BOTTOM, 0, 0);
			txtToast.show();
		}
	}

	/**
	 * Keeps only each picture's key. A null list returns null rather than an empty list, and
	 * getPostForm passes that null on as is.
	 */
	public static List<String> getPic(List<PostsInfoModel.PostPicture> pictureList)
	{
		if (pictureList == null)
		{
			return null;
		}

		List<String> pic = new ArrayList<>();

		for (int i = 0; i < pictureList.size(); i++)
		{
			final PostsInfoModel.PostPicture picture  = pictureList.get(i);
			pic.add(picture.getKey());
		}

		return pic;
	}

	/**
	 * One PostAttachmentForm per attachment, copying key, name, type, size and creation time; a
	 * null list returns null.
	 */
	public static List<PostAttachmentForm> getAtt(List<PostAttachmentModel> attList)
	{
		if (attList == null)
		{
			return null;
		}

		final List<PostAttachmentForm> attData = new ArrayList<>();

		for (int i = 0; i < attList.size(); i++)
		{
			final PostAttachmentModel att = attList.get(i);
			PostAttachmentForm postAttachmentForm = new PostAttachmentForm(att.getFile_key(),att.getFile_name(),att.getFile_type(),att.getFile_size(),att.getCreate_time());
			attData.add(postAttachmentForm);
		}
		return attData;
	}

	/**
	 * Copies the validated model into the upload form. The content item list is serialized to a
	 * JSON string with fastjson and contentList is left null. Pictures go in as keys and
	 * attachments as forms, and announce is fixed at 1.
	 */
	public static PostForm getPostForm(PostsInfoModel postsInfoModel)
	{
		final PostForm postForm = new PostForm();
		postForm.setPost_type(postsInfoModel.getPost_type());
		postForm.setModel_type(postsInfoModel.getModel_type());
		postForm.setTitle(postsInfoModel.getTitle());
		postForm.setContent(JSON.toJSONString(postsInfoModel.getContent()));
		postForm.setContentList(null);
		postForm.setSummary(postsInfoModel.getSummary());
		postForm.setHeadcount(postsInfoModel.getHeadcount());
		List<String> pic = getPic(postsInfoModel.getPictures());
		postForm.setPictures(pic);
		List<PostAttachmentForm> postAttachmentFormList = getAtt(postsInfoModel.getAttachments());
		postForm.setAttachments(postAttachmentFormList);
		postForm.setAnnounce(1);
		postForm.setCustom_tags(postsInfoModel.getCustom_tags());
		postForm.setOffical_tags(postsInfoModel.getOffical_tags());
		postForm.setOffical_tags_desc(postsInfoModel.getOffical_tags_desc());
		postForm.setLocation_desc(postsInfoModel.getLocation_desc());
		postForm.setLocation_lat(postsInfoModel.getLocation_lat());
		postForm.setLocation_lng(postsInfoModel.getLocation_lng());
		postForm.setLocation_address(postsInfoModel.getLocation_address());
		postForm.setAnnounce_area_desc(postsInfoModel.getAnnounce_area_desc());
		postForm.setAnnounce_area_code(postsInfoModel.getAnnounce_area_code());
		postForm.setAnnounce_area_lat(postsInfoModel.getAnnounce_area_lat());
		postForm.setAnnounce_area_lng(postsInfoModel.getAnnounce_area_lng());
		postForm.setIntent_start_date(postsInfoModel.getIntent_start_date());
		postForm.setIntent_end_date(postsInfoModel.getIntent_end_date());
		postForm.setHeadcount(postsInfoModel.getHeadcount());
		postForm.setIntent_amount_units(postsInfoModel.getIntent_amount_units());
		postForm.setIntent_amount(postsInfoModel.getIntent_amount());

		return postForm;
	}
	/**
	 * A long press opens a list dialog with a single 复制 item, and any item click copies text to
	 * the clipboard. The touch listener highlights the view while pressed and returns false, so
	 * the TextView still receives the events it needs to detect the long press.
	 */
	public static void Copy2Clipboard(final Context context, final TextView textView, final String text){
		textView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				final CustomListDialog customListDialog = new CustomListDialog(context);
				List<CustomListItem> items =  new ArrayList<>();
				items.add(new CustomListItem("复制",0));
				customListDialog.init(items, new CustomListDialog.OnListItemClickListener() {
					@Override
					public void onItemClick(int id) {
						//  Copy：实现复制功能
						Toast.makeText(context, R.string.cloud_ring_post_detail_had_copy, Toast.LENGTH_SHORT).show();
						ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
						cmb.setText(text+ "");
					}
				});
				customListDialog.show();
				// Returning false leaves the long click unconsumed, so other long-click handling
				// on the view can still run.
				return false;
			}
		});

		textView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					textView.setBackgroundColor(Color.parseColor("#B4CFEB"));
					// On press, the parent is told not to intercept, so a scrolling container does
					// not steal the gesture before a long press can register.
					textView.getParent().requestDisallowInterceptTouchEvent(true);
				} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
					textView.setBackgroundColor(Color.parseColor("#B4CFEB"));
					// Once the finger moves, interception is allowed again so the parent can
					// scroll.
					textView.getParent().requestDisallowInterceptTouchEvent(false);
				} else {
					// Up, cancel and any other action clear the highlight and reset alpha.
					textView.setBackgroundColor(Color.TRANSPARENT);
					textView.setAlpha(1f);
					textView.getParent().requestDisallowInterceptTouchEvent(false);
				}
				return false;
			}
		});
	}

	public static void resolveTextMaxLine(final TextView tv, String dataText, final int line,boolean isLimit){
		if(isLimit){
			tv.setMaxLines(line);
			ViewTreeObserver gvto = tv.getViewTreeObserver();
			tv.setText(dataText);
			gvto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					ViewTreeObserver obs = tv.getViewTreeObserver();
					// The listener removes itself first, so it runs once, and the setText below
					// does not trigger it again.
					obs.removeGlobalOnLayoutListener(this);
					int maxLine = tv.getMaxLines();
					if (tv.getLineCount() > line && maxLine <= line) {
						int lineEndIndex = tv.getLayout().getLineEnd(line - 1);
						String text = tv.getText().subSequence(0, lineEndIndex - 3) + "...";
						tv.setText(text);
					}
				}
			});
			tv.requestLayout();
			tv.invalidate();
		}else {
			tv.setMaxLines(999);
			tv.setText(dataText);
			tv.requestLayout();
			tv.invalidate();
		}
	}

	/**
	 * Images are downsampled by integer factors with IN_SAMPLE_INT and get 5dp rounded corners;
	 * icon_head_defaultx fills the empty, loading and failed states.
	 */
	public static DisplayImageOptions getHuoImageLoaderDisplayImageOptions(Context context)
	{
		DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.displayer( new RoundedBitmapDisplayer(ImageUtil.dp2px(context, 5)))
			.bitmapConfig(Bitmap.Config.RGB_565)
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			.showImageOnFail(R.drawable.icon_head_defaultx)
			.showImageForEmptyUri(R.drawable.icon_head_defaultx)
			.showImageOnLoading(R.drawable.icon_head_defaultx)
			.build();
		return displayImageOptions;
	}

	/**
	 * Same as the huo options but with icon_head_promotion as the placeholder.
	 */
	public static DisplayImageOptions getPromotionImageLoaderDisplayImageOptions(Context context)
	{
		DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.displayer( new RoundedBitmapDisplayer(ImageUtil.dp2px(context, 5)))
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.showImageOnFail(R.drawable.icon_head_promotion)
				.showImageForEmptyUri(R.drawable.icon_head_promotion)
				.showImageOnLoading(R.drawable.icon_head_promotion)
				.build();
		return displayImageOptions;
	}

	/**
	 * isDpromotion equal to 1 picks the promotion options and icon, and any other value picks the
	 * huo ones. An empty url sets the matching icon directly without calling the loader. maskImg,
	 * when given, is made visible in every case.
	 */
	public static void resolveImageLoaderHuoOrPromotion(String url,int isDpromotion,ImageView img,ImageView maskImg,DisplayImageOptions huoOption, DisplayImageOptions redOptions)
	{
		if (!TextUtils.isEmpty(url))
		{
			if(isDpromotion == 1)
			{
				ImageLoader.getInstance().displayImage(url, img, redOptions);
			}
			else
			{
				ImageLoader.getInstance().displayImage(url, img, huoOption);
			}
		}
		else
		{
			if(isDpromotion == 1)
			{
				img.setImageResource(R.drawable.icon_head_promotion);
			}
			else
			{
				img.setImageResource(R.drawable.icon_head_defaultx);
			}
		}
		if (maskImg != null)
		{
			maskImg.setVisibility(View.VISIBLE);
		}
	}

}
