/*
 * Lets a user of one of three types (enterprise, studio or individual) enter authentication
 * details and attach three photos, then checks and submits them. initData picks the title from the
 * stored user profile. In edit mode it also fills the fields and asks the server for download URLs
 * of the saved attachments. Camera and gallery results come back through onActivityResult, which
 * shows each photo, clears that slot's "not chosen" flag and records the file's metadata in
 * jarrayFileInfo under a slot key from "0" to "2". Saving validates the input and queues an upload
 * job; its completion event fills in the file keys and sends the form by POST or PUT, and a 200
 * response returns "ok" to the caller.
 */
package com.bravevel.bravevel.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.event.AuthenticationEvent;
import com.app.yunhuoer.base.event.AuthenticationUploadFileInfo;
import com.app.yunhuoer.base.event.PostEvent;
import com.app.yunhuoer.base.http.async.HttpUtils;
import com.app.yunhuoer.base.http.async.JsonAsyncRespoListener;
import com.app.yunhuoer.base.util.FileUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.base.activity.BaseActivity;
import com.bravevel.bravevel.form.AuthenticationForm;
import com.bravevel.bravevel.form.AuthenticationImageForm;
import com.bravevel.bravevel.form.FileInfoForm;
import com.bravevel.bravevel.job.upload.AuthenticationJob;
import com.bravevel.bravevel.model.AuthenticationImageModel;
import com.bravevel.bravevel.model.AuthenticationModel;
import com.bravevel.bravevel.model.FileDownloadModel;
import com.bravevel.bravevel.model.ResultModel;
import com.bravevel.bravevel.model.UserModel;
import com.bravevel.bravevel.utils.AgentConstants;
import com.bravevel.bravevel.utils.AgentSharedPreferences;
import com.bravevel.bravevel.utils.AgentUtils;
import com.bravevel.bravevel.utils.ServerConstants;
import com.bravevel.bravevel.view.CustomEditText;
import com.bravevel.bravevel.view.SelectCompaySizeWindow;
import com.bravevel.bravevel.view.SelectPicPopupWindow;
import com.bravevel.bravevel.view.SelectTeamSizeWindow;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.velbelix.android.views.CustomProgressDialog;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * @content 认证修改授权
 * 
 */
public class AuthenticationSetActivity extends BaseActivity
{

	/**
	 * View references are all resolved once in initViews, so they are only valid after onCreate
	 * has called it.
	 */
	private TextView activity_authentication_set_btn_back;
	private TextView activity_authentication_set_txt_title;
	private Button activity_authentication_set_btn_save;

	private TextView activity_authentication_set_yuke_text;
	private TextView activity_authentication_set_phone_text;

	/**
	 * user_area, compay_area and team_area each hold the inputs for one user type; only the edit
	 * branch of initData makes one of them visible.
	 */
	private LinearLayout user_area;
	private CustomEditText activity_authentication_set_name_edit;
	private CustomEditText activity_authentication_set_card_id_edit;

	private LinearLayout compay_area;
	private CustomEditText activity_authentication_set_legal_person_edit;
	private CustomEditText activity_authentication_set_compay_name_edit;
	private CustomEditText activity_authentication_set_compay_scale_edit;
	private LinearLayout activity_authentication_set_compay_address_area;
	private TextView activity_authentication_set_compay_address_text;

	private LinearLayout team_area;
	private CustomEditText activity_authentication_set_team_stewards_edit;
	private CustomEditText activity_authentication_set_team_card_id_edit;
	private CustomEditText activity_authentication_set_team_scale_edit;

	private TextView activity_authentication_set_hint;

	private ImageView authentication_pictuer_1;
	private ImageView delete_authentication_pictuer_1;
	private TextView authentication_hint_1;

	private ImageView authentication_pictuer_2;
	private ImageView delete_authentication_pictuer_2;
	private TextView authentication_hint_2;

	private ImageView authentication_pictuer_3;
	private ImageView delete_authentication_pictuer_3;
	private TextView authentication_hint_3;

	/**
	 * Created lazily by showLoading and reused for every later save, so its message is fixed when
	 * it is first built.
	 */
	private CustomProgressDialog loadingProgress;

	/**
	 * Absolute path of the current photo: set before the camera is launched, or set from the
	 * gallery result. onActivityResult reads it back to display and measure the file.
	 */
	private String photoPath = null;

	private SelectPicPopupWindow menuWindow; // 选择拍照或者相册选择弹出框
	private SelectCompaySizeWindow compayMenuWindow; // 选择企业规模弹出框
	private SelectTeamSizeWindow teamMenuWindow; // 选择工作室规模弹出框
	private Integer imageType; // 当前选择的认证照片位置：1、2、3 分别对应认证照片1、2、3

	/**
	 * showLoading reads these two fields; nothing in this class changes them, so the dialog always
	 * shows and uses the default loading string.
	 */
	private boolean isShowProgress = true;
	private String loadingText = null;

	// 认证照片是否尚未选择
	private boolean imgFlag1 = true;
	private boolean imgFlag2 = true;
	private boolean imgFlag3 = true;

	/**
	 * Read from the intent extra "fromId". "save" makes the request a POST and "update" makes it a
	 * PUT. Any other value means the save button validates the input but sends nothing.
	 */
	private String fromId;

	/**
	 * Size codes as sent to the server: "0"–"4" for companies and "0"–"3" for teams. They are set
	 * by the size popups or from the loaded model, and stay null until then, which blocks saving.
	 */
	private String compaySize;
	private String teamSize;

	/**
	 * Pending uploads, at most one per photo slot: each entry's name is the slot index ("0", "1",
	 * "2"), and an entry for the same slot is removed before a new one is added. Only photos
	 * picked in this session land here; photos loaded from the server do not.
	 */
	private List<AuthenticationUploadFileInfo> jarrayFileInfo = new ArrayList<AuthenticationUploadFileInfo>();

	/**
	 * Shared display options for all three photo views, built in initViews.
	 */
	private DisplayImageOptions options;

	/**
	 * Download URLs of existing attachments for slots 1–3, stored when the token responses arrive.
	 */
	private String url1, url2, url3;
	private UserModel userModel;

	/**
	 * Rebuilt on every save press. The upload-completion handler adds attachments to it before
	 * sending, so it must be set before the job's event arrives.
	 */
	private AuthenticationForm form;

	public static final int UNIQUE_CODE = 21101;

	/**
	 * Request codes that onActivityResult uses to tell camera and gallery results apart; they must
	 * differ from MapLocationActivity.UNIQUE_CODE, which shares the same switch.
	 */
	private static final int REQUEST_CODE_PICK_IMAGE = 10101;
	private static final int REQUEST_CODE_CAPTURE_CAMEIA = 10102;
	private static final int REQUEST_CODE_CROP = 10103;

	/**
	 * Views must be bound before listeners are attached and before initData writes into them, so
	 * the order of these three calls matters.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_authentication_set);
		initViews();
		setListeners();
		initData();

	}

	/**
	 * Registers for upload-job events when the screen becomes visible. The isRegistered check
	 * stops a second registration each time the activity resumes; onDestroy does the matching
	 * unregister.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		if (!YHApplication.get().getEventBus().isRegistered(this))
		{
			YHApplication.get().getEventBus().register(this);
		}
	}

	private void initViews()
	{
		// A placeholder shows while loading, on failure and for an empty URI; the delete buttons
		// rely on the empty-URI case to clear a slot. RGB_565 uses 2 bytes per pixel instead of 4,
		// so a 1000×1000 photo takes about 2 MB instead of 4 MB. considerExifParams applies the
		// EXIF orientation.
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.authentica_default_icon).showImageOnLoading(R.drawable.authentica_default_icon)
						.showImageOnFail(R.drawable.authentica_default_icon).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();

		activity_authentication_set_btn_back = (TextView) findViewById(R.id.activity_authentication_set_btn_back);
		activity_authentication_set_txt_title = (TextView) findViewById(R.id.activity_authentication_set_txt_title);
		activity_authentication_set_btn_save = (Button) findViewById(R.id.activity_authentication_set_btn_save);
		activity_authentication_set_yuke_text = (TextView) findViewById(R.id.activity_authentication_set_yuke_text);
		activity_authentication_set_phone_text = (TextView) findViewById(R.id.activity_authentication_set_phone_text);

		user_area = (LinearLayout) findViewById(R.id.user_area);
		activity_authentication_set_name_edit = (CustomEditText) findViewById(R.id.activity_authentication_set_name_edit);
		activity_authentication_set_card_id_edit = (CustomEditText) findViewById(R.id.activity_authentication_set_card_id_edit);

		compay_area = (LinearLayout) findViewById(R.id.compay_area);
		activity_authentication_set_legal_person_edit = (CustomEditText) findViewById(R.id.activity_authentication_set_legal_person_edit);
		activity_authentication_set_compay_name_edit = (CustomEditText) findViewById(R.id.activity_authentication_set_compay_name_edit);
		activity_authentication_set_compay_scale_edit = (CustomEditText) findViewById(R.id.activity_authentication_set_compay_scale_edit);
		activity_authentication_set_compay_address_area = (LinearLayout) findViewById(R.id.activity_authentication_set_compay_address_area);
		activity_authentication_set_compay_address_text = (TextView) findViewById(R.id.activity_authentication_set_compay_address_text);

		team_area = (LinearLayout) findViewById(R.id.team_area);
		activity_authentication_set_team_stewards_edit = (CustomEditText) findViewById(R.id.activity_authentication_set_team_stewards_edit);
		activity_authentication_set_team_card_id_edit = (CustomEditText) findViewById(R.id.activity_authentication_set_team_card_id_edit);
		activity_authentication_set_team_scale_edit = (CustomEditText) findViewById(R.id.activity_authentication_set_team_scale_edit);

		activity_authentication_set_hint = (TextView) findViewById(R.id.activity_authentication_set_hint);

		authentication_pictuer_1 = (ImageView) findViewById(R.id.authentication_pictuer_1);
		delete_authentication_pictuer_1 = (ImageView) findViewById(R.id.delete_authentication_pictuer_1);
		authentication_hint_1 = (TextView) findViewById(R.id.authentication_hint_1);

		authentication_pictuer_2 = (ImageView) findViewById(R.id.authentication_pictuer_2);
		delete_authentication_pictuer_2 = (ImageView) findViewById(R.id.delete_authentication_pictuer_2);
		authentication_hint_2 = (TextView) findViewById(R.id.authentication_hint_2);

		authentication_pictuer_3 = (ImageView) findViewById(R.id.authentication_pictuer_3);
		delete_authentication_pictuer_3 = (ImageView) findViewById(R.id.delete_authentication_pictuer_3);
		authentication_hint_3 = (TextView) findViewById(R.id.authentication_hint_3);
	}

	/**
	 * Each view gets its own onClickListener instance, but all of them share one switch on the
	 * view id, so a new clickable view needs both a line here and a case in onClick.
	 */
	private void setListeners()
	{
		setBackButton(activity_authentication_set_btn_back);
		activity_authentication_set_btn_save.setOnClickListener(new onClickListener());
		activity_authentication_set_compay_scale_edit.setOnClickListener(new onClickListener());
		activity_authentication_set_compay_address_area.setOnClickListener(new onClickListener());
		activity_authentication_set_team_scale_edit.setOnClickListener(new onClickListener());

		authentication_pictuer_1.setOnClickListener(new onClickListener());
		delete_authentication_pictuer_1.setOnClickListener(new onClickListener());

		authentication_pictuer_2.setOnClickListener(new onClickListener());
		delete_authentication_pictuer_2.setOnClickListener(new onClickListener());

		authentication_pictuer_3.setOnClickListener(new onClickListener());
		delete_authentication_pictuer_3.setOnClickListener(new onClickListener());

	}

	/**
	 * 程序初始化
	 */
	private void initData()
	{
		// "info" is present only when editing an existing authentication; without it the screen
		// keeps its layout defaults and only the title is set.
		fromId = this.getIntent().getStringExtra("fromId");
		AuthenticationModel info = (AuthenticationModel) this.getIntent().getSerializableExtra("info");

		userModel = AgentSharedPreferences.getUserInfo(this);

		// The user type from the stored profile picks the title. A type matching none of the three
		// constants leaves the layout's default title.
		if (AgentConstants.USER_TYPE_ENTERPRISE.toString().equals(userModel.getUser_type()))
		{
			activity_authentication_set_txt_title.setText(R.string.activity_authentication_title_ent);
		}
		else if (AgentConstants.USER_TYPE_STUDIO.toString().equals(userModel.getUser_type()))
		{
			activity_authentication_set_txt_title.setText(R.string.activity_authentication_title_studio);
		}
		else if (AgentConstants.USER_TYPE_INDIVIDUAL.toString().equals(userModel.getUser_type()))
		{
			activity_authentication_set_txt_title.setText(R.string.activity_authentication_title);
		}

		// Edit mode: the yuke and phone texts come from intent extras, and the fields come from
		// the passed model.
		if (info != null)
		{
			/**
			 * 修改
			 */

			activity_authentication_set_yuke_text.setText(this.getIntent().getStringExtra("yuke"));
			activity_authentication_set_phone_text.setText(this.getIntent().getStringExtra("phone"));

			// The profile is read again here so that type matches what the save handler will check
			// later through userModel.
			userModel = AgentSharedPreferences.getUserInfo(me);
			String type = userModel.getUser_type();

			if (AgentConstants.USER_TYPE_ENTERPRISE.toString().equals(type))
			{
				compay_area.setVisibility(View.VISIBLE);
				activity_authentication_set_legal_person_edit.setText(info.getUser_name());
				activity_authentication_set_compay_name_edit.setText(info.getCompany_name());
				// The stored code is kept as-is so an unchanged scale passes validation. Codes
				// "0"–"4" map to compay_size_1–compay_size_5, the same order the company popup
				// uses; any other code leaves the text empty, and saving then stops at the scale
				// check.
				compaySize = info.getCompany_size();
				if ("0".equals(info.getCompany_size()))
				{
					activity_authentication_set_compay_scale_edit.setText(getResources().getString(R.string.compay_size_1));
				}
				else if ("1".equals(info.getCompany_size()))
				{
					activity_authentication_set_compay_scale_edit.setText(getResources().getString(R.string.compay_size_2));
				}
				else if ("2".equals(info.getCompany_size()))
				{
					activity_authentication_set_compay_scale_edit.setText(getResources().getString(R.string.compay_size_3));
				}
				else if ("3".equals(info.getCompany_size()))
				{
					activity_authentication_set_compay_scale_edit.setText(getResources().getString(R.string.compay_size_4));
				}
				else if ("4".equals(info.getCompany_size()))
				{
					activity_authentication_set_compay_scale_edit.setText(getResources().getString(R.string.compay_size_5));
				}
				activity_authentication_set_compay_address_text.setText(info.getCompany_address());

				authentication_hint_1.setText(getResources().getString(R.string.activity_authentication_set_compay_hint_1));
				authentication_hint_2.setText(getResources().getString(R.string.activity_authentication_set_compay_hint_2));
				authentication_hint_3.setText(getResources().getString(R.string.activity_authentication_set_compay_hint_3));
				activity_authentication_set_hint.setText(getResources().getString(R.string.activity_authentication_set_compay_material_hint));
			}
			else if (AgentConstants.USER_TYPE_STUDIO.toString().equals(type))
			{
				team_area.setVisibility(View.VISIBLE);
				activity_authentication_set_team_stewards_edit.setText(info.getUser_name());
				activity_authentication_set_team_card_id_edit.setText(info.getId_number());
				// Studios store their team size in the model's company_size field; codes "0"–"3"
				// map to team_size_1–team_size_4, matching teamItemsOnClick.
				teamSize = info.getCompany_size();
				if ("0".equals(info.getCompany_size()))
				{
					activity_authentication_set_team_scale_edit.setText(getResources().getString(R.string.team_size_1));
				}
				else if ("1".equals(info.getCompany_size()))
				{
					activity_authentication_set_team_scale_edit.setText(getResources().getString(R.string.team_size_2));
				}
				else if ("2".equals(info.getCompany_size()))
				{
					activity_authentication_set_team_scale_edit.setText(getResources().getString(R.string.team_size_3));
				}
				else if ("3".equals(info.getCompany_size()))
				{
					activity_authentication_set_team_scale_edit.setText(getResources().getString(R.string.team_size_4));
				}

				authentication_hint_1.setText(getResources().getString(R.string.activity_authentication_set_team_hint_1));
				authentication_hint_2.setText(getResources().getString(R.string.activity_authentication_set_team_hint_2));
				authentication_hint_3.setText(getResources().getString(R.string.activity_authentication_set_team_hint_3));
				activity_authentication_set_hint.setText(getResources().getString(R.string.activity_authentication_set_team_material_hint));

			}
			else if (AgentConstants.USER_TYPE_INDIVIDUAL.toString().equals(type))
			{
				user_area.setVisibility(View.VISIBLE);
				activity_authentication_set_name_edit.setText(info.getUser_name());
				activity_authentication_set_card_id_edit.setText(info.getId_number());

				authentication_hint_1.setText(getResources().getString(R.string.activity_authentication_set_user_hint_1));
				authentication_hint_2.setText(getResources().getString(R.string.activity_authentication_set_user_hint_2));
				authentication_hint_3.setText(getResources().getString(R.string.activity_authentication_set_user_hint_3));
				activity_authentication_set_hint.setText(getResources().getString(R.string.activity_authentication_set_user_material_hint));
			}

			// Each attachment starts a separate download-token request. The slot is chosen later
			// from the attachment's file_name, not from the loop index i.
			AuthenticationImageModel images[] = info.getAttachments();

			if (images != null)
			{
				for (int i = 0; i < images.length; i++)
				{
					AuthenticationImageModel model = new AuthenticationImageModel();
					model = images[i];
					downloadFile(model, i);
				}
			}

		}

	}

	/**
	 * Unregistering here pairs with the registration in onResume, so no job events reach the
	 * activity after it is destroyed.
	 */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (YHApplication.get().getEventBus().isRegistered(this))
		{
			YHApplication.get().getEventBus().unregister(this);
		}
	}

	// ---------------------------------------------------------------------拍照相关功能

	/**
	 * 将图片加载到指定的 ImageView
	 * 
	 * @param imageurl
	 * @param img
	 */
	private void displayImage(String imageurl, ImageView img)
	{
		// Loads asynchronously with the shared options. An empty imageurl shows the placeholder,
		// which is how a deleted slot is reset; the callbacks only log a completion timestamp.
		ImageLoader.getInstance().displayImage(imageurl, img, options, new SimpleImageLoadingListener()
		{
			@Override
			public void onLoadingStarted(String imageUri, View view)
			{

			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason)
			{

			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
			{
				Log.d("onLoadingComplete", "" + Calendar.getInstance().getTimeInMillis());
			}
		});

	}

	/**
	 * Handles three results: camera capture, gallery pick, and the map address picker. imageType
	 * must already be set by a photo-slot click, because both photo branches unbox it.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		Bitmap bitmap = null;
		if (data != null)
		{
			Bundle extras = data.getExtras();
		}

		switch (requestCode)
		{
			case REQUEST_CODE_CAPTURE_CAMEIA: // 拍照
				// The camera wrote its picture to photoPath, because
				// that file's URI was passed as EXTRA_OUTPUT when the capture was launched.
				if (resultCode == RESULT_OK)
				{
					File f = new File(photoPath);
					Uri uri = Uri.fromFile(f);
					if (imageType == 1)
					{
						this.displayImage(uri.toString(), authentication_pictuer_1);
						delete_authentication_pictuer_1.setVisibility(View.VISIBLE);
						authentication_hint_1.setVisibility(View.GONE);
						imgFlag1 = false;

					}
					else if (imageType == 2)
					{
						this.displayImage(uri.toString(), authentication_pictuer_2);
						delete_authentication_pictuer_2.setVisibility(View.VISIBLE);
						authentication_hint_2.setVisibility(View.GONE);
						imgFlag2 = false;
					}
					else if (imageType == 3)
					{
						this.displayImage(uri.toString(), authentication_pictuer_3);
						delete_authentication_pictuer_3.setVisibility(View.VISIBLE);
						authentication_hint_3.setVisibility(View.GONE);
						imgFlag3 = false;
					}

					// record holds the 1-based slot and name the 0-based slot, so for imageType 2,
					// record is "2" and name is "1". The delete cases and the download handler
					// match slots by this name.
					String patch = uri.toString().replace("file://", "");
					AuthenticationUploadFileInfo info = new AuthenticationUploadFileInfo();
					info.setFile_type("");
					info.setRecord(String.valueOf(imageType));
					info.setName(String.valueOf(imageType - 1));
					info.setFile_name(patch);
					info.setFile_size(String.valueOf(FileUtil.getFileSize(patch)));
					// inJustDecodeBounds reads only the header, filling outWidth and outHeight
					// without allocating pixels. An unreadable file leaves both at -1.
					BitmapFactory.Options opts = new BitmapFactory.Options();
					opts.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(patch, opts);
					info.setHeight(String.valueOf(opts.outHeight));
					info.setWidth(String.valueOf(opts.outWidth));
					// Removing at index i and then stepping i back one rechecks the element that
					// shifted into i. That keeps one entry per slot when the same slot is
					// re-picked before saving.
					for (int i = 0; i < jarrayFileInfo.size(); i++)
					{
						if (info.getName().equals(jarrayFileInfo.get(i).getName()))
						{
							jarrayFileInfo.remove(i);
							i--;
						}
					}
					jarrayFileInfo.add(info);
				}
				else
				{
					// On a cancelled or failed capture the file reserved at photoPath is deleted,
					// but only when the result carries an Intent.
					if (data != null)
					{
						File f = new File(photoPath);
						f.delete();
					}
				}
				break;
			case REQUEST_CODE_PICK_IMAGE:
				if (resultCode == RESULT_OK)
				{
					// data is used without a null check; for this request code a RESULT_OK is
					// expected to carry the picked item's URI.
					Uri uri = data.getData();
					if (uri != null)
					{
						// The content URI is resolved to a file path, and the type check rejects
						// non-PNG/JPG files. The break leaves the slot, its flag and the upload
						// list unchanged.
						photoPath = AgentUtils.getRealImagePath(this, uri);
						if (!AgentUtils.isImageResource(photoPath))
						{
							showToast("仅支持PNG及JPG图片格式，请重新选择");
							break;
						}

						// From here the gallery branch does the same display, flag and metadata
						// steps as the camera branch, using the resolved path.
						File file = new File(photoPath);
						Uri uri2 = Uri.fromFile(file);
						if (imageType == 1)
						{
							this.displayImage(uri2.toString(), authentication_pictuer_1);
							delete_authentication_pictuer_1.setVisibility(View.VISIBLE);
							authentication_hint_1.setVisibility(View.GONE);
							imgFlag1 = false;
						}
						else if (imageType == 2)
						{
							this.displayImage(uri2.toString(), authentication_pictuer_2);
							delete_authentication_pictuer_2.setVisibility(View.VISIBLE);
							authentication_hint_2.setVisibility(View.GONE);
							imgFlag2 = false;
						}
						else if (imageType == 3)
						{
							this.displayImage(uri2.toString(), authentication_pictuer_3);
							delete_authentication_pictuer_3.setVisibility(View.VISIBLE);
							authentication_hint_3.setVisibility(View.GONE);
							imgFlag3 = false;
						}

						String patch = uri2.toString().replace("file://", "");
						AuthenticationUploadFileInfo info = new AuthenticationUploadFileInfo();
						info.setFile_type("");
						info.setRecord(String.valueOf(imageType));
						info.setName(String.valueOf(imageType - 1));
						info.setFile_name(patch);
						info.setFile_size(String.valueOf(FileUtil.getFileSize(patch)));
						BitmapFactory.Options opts = new BitmapFactory.Options();
						opts.inJustDecodeBounds = true;
						BitmapFactory.decodeFile(patch, opts);
						info.setHeight(String.valueOf(opts.outHeight));
						info.setWidth(String.valueOf(opts.outWidth));
						for (int i = 0; i < jarrayFileInfo.size(); i++)
						{
							if (info.getName().equals(jarrayFileInfo.get(i).getName()))
							{
								jarrayFileInfo.remove(i);
								i--;
							}
						}
						jarrayFileInfo.add(info);
					}
				}
				else
				{
					if (data != null)
					{
						File f = new File(photoPath);
						f.delete();
					}
				}
				break;
			// The chosen address is shown and later read back from the text view as the company
			// address when saving.
			case MapLocationActivity.UNIQUE_CODE:
				if (resultCode == RESULT_OK)
				{
					String address = data.getStringExtra("address");
					activity_authentication_set_compay_address_text.setText(address);
				}
			default:
				break;
		}
	}

	// ---------------------------------------------------------------------拍照相关功能

	public void onEventMainThread(AuthenticationJob.JobPostEvent e)
	{
		// The name follows the event bus's convention for delivery on the main thread, so views
		// and the form can be touched directly. Only "posted" and "notconnected" events are acted
		// on.
		if (e.getType() == PostEvent.EventType.posted)
		{
			AuthenticationUploadFileInfo infoArray[] = e.getInfo();
			if (infoArray != null)
			{

				if (infoArray.length > 0)
				{
					// One image form per uploaded file: file_key comes from the upload result, and
					// file_name carries the slot index ("0"–"2") from the info's name.
					AuthenticationImageForm images[] = new AuthenticationImageForm[infoArray.length];

					for (int i = 0; i < infoArray.length; i++)
					{
						AuthenticationUploadFileInfo fileinfo = infoArray[i];
						AuthenticationImageForm image = new AuthenticationImageForm();
						image.setFile_key(fileinfo.getFile_Key());
						image.setFile_name(fileinfo.getName());
						// The type is the text after the last dot, so "/a/b.c/photo.png" gives
						// "png". A name with no dot yields the whole string, because split then
						// returns one element. "jpg" is used only when split returns nothing.
						String paths[] = fileinfo.getFile_name().split("\\.");
						String imageType = "jpg";
						if (paths.length > 0)
						{
							imageType = paths[paths.length - 1];
						}
						image.setFile_type(imageType);
						images[i] = image;
					}
					// If infoArray is empty, no attachments are set and the form goes out with its
					// text fields only.
					form.setAttachments(images);
				}

				// The progress from showLoading is closed before the request;
				// UpdateUserInfoListener is built with its own loading flag on.
				dismissLoading();
				if ("save".equals(fromId))
				{
					HttpUtils.post(ServerConstants.Path.USER_AUTHENTICATION(me), form, new UpdateUserInfoListener(me, true));
				}
				else if ("update".equals(fromId))
				{
					HttpUtils.put(ServerConstants.Path.USER_AUTHENTICATION(me), form, new UpdateUserInfoListener(me, true));
				}
			}
		}
		else if (e.getType() == PostEvent.EventType.notconnected)
		{
			// A job that could not connect only closes the progress and shows a toast; the form
			// and pending files stay so the user can press save again.
			dismissLoading();
			showToast("认证失败，请重新认证");
		}
	}

	/**
	 * The dialog is built once and then only re-shown, so a changed loadingText would not take
	 * effect after the first call.
	 */
	private void showLoading()
	{
		if (isShowProgress)
		{
			if (loadingProgress == null)
			{
				loadingProgress = new CustomProgressDialog(me);
				if (loadingText == null)
				{
					loadingProgress.setMessage(me.getString(R.string.common_loading));
				}
				else
				{
					loadingProgress.setMessage(loadingText);
				}
			}

			loadingProgress.show();
		}
	}

	/**
	 * The null and isShowing checks let this run safely when no dialog was ever created or it is
	 * already closed.
	 */
	private void dismissLoading()
	{
		if (loadingProgress != null && loadingProgress.isShowing())
		{
			loadingProgress.dismiss();
		}
	}

	/**
	 * 页面控件的点击监听事件类
	 * 
	 * 
	 */
	private class onClickListener implements View.OnClickListener
	{
		/**
		 * All clicks are routed by view id: the photo slots, scale pickers, address picker, delete
		 * buttons and save.
		 */
		@Override
		public void onClick(View v)
		{

			switch (v.getId())
			{
				case R.id.authentication_pictuer_1:
					// imageType records which slot the coming camera or gallery result belongs to.
					// The popup is anchored at the bottom centre, and its item clicks go to
					// itemsOnClick.
					imageType = 1;
					menuWindow = new SelectPicPopupWindow(me, itemsOnClick, 0);
					menuWindow.showAtLocation((View) me.findViewById(R.id.authentication_pictuer_1), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					break;
				case R.id.authentication_pictuer_2:
					imageType = 2;
					menuWindow = new SelectPicPopupWindow(me, itemsOnClick, 0);
					menuWindow.showAtLocation((View) me.findViewById(R.id.authentication_pictuer_2), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					break;

				case R.id.authentication_pictuer_3:
					imageType = 3;
					menuWindow = new SelectPicPopupWindow(me, itemsOnClick, 0);
					menuWindow.showAtLocation((View) me.findViewById(R.id.authentication_pictuer_3), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					break;
				case R.id.activity_authentication_set_compay_scale_edit:
					compayMenuWindow = new SelectCompaySizeWindow(me, compayItemsOnClick);
					compayMenuWindow.showAtLocation((View) me.findViewById(R.id.activity_authentication_set_compay_scale_edit), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

					break;
				case R.id.activity_authentication_set_compay_address_area:
					Intent intent = new Intent();
					intent.setClass(AuthenticationSetActivity.this, MapLocationActivity.class);
					startActivityForResult(intent, MapLocationActivity.UNIQUE_CODE);
					break;
				case R.id.activity_authentication_set_team_scale_edit:
					teamMenuWindow = new SelectTeamSizeWindow(me, teamItemsOnClick);
					teamMenuWindow.showAtLocation((View) me.findViewById(R.id.activity_authentication_set_team_scale_edit), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					break;
				case R.id.delete_authentication_pictuer_1:
					// The empty URI makes the view show the placeholder. The entry with name "0"
					// is removed so the photo is not uploaded, and the flag goes back to "not
					// chosen". Cases 2 and 3 do the same with "1" and "2".
					displayImage("", authentication_pictuer_1);
					for (int i = 0; i < jarrayFileInfo.size(); i++)
					{
						if ("0".equals(jarrayFileInfo.get(i).getName()))
						{
							jarrayFileInfo.remove(i);
							i--;
						}
					}
					authentication_hint_1.setVisibility(View.VISIBLE);
					delete_authentication_pictuer_1.setVisibility(View.GONE);
					imgFlag1 = true;
					break;
				case R.id.delete_authentication_pictuer_2:
					displayImage("", authentication_pictuer_2);
					for (int i = 0; i < jarrayFileInfo.size(); i++)
					{
						if ("1".equals(jarrayFileInfo.get(i).getName()))
						{
							jarrayFileInfo.remove(i);
							i--;
						}
					}

					authentication_hint_2.setVisibility(View.VISIBLE);
					delete_authentication_pictuer_2.setVisibility(View.GONE);
					imgFlag2 = true;
					break;
				case R.id.delete_authentication_pictuer_3:
					displayImage("", authentication_pictuer_3);
					for (int i = 0; i < jarrayFileInfo.size(); i++)
					{
						if ("2".equals(jarrayFileInfo.get(i).getName()))
						{
							jarrayFileInfo.remove(i);
							i--;
						}
					}
					imgFlag3 = true;
					authentication_hint_3.setVisibility(View.VISIBLE);
					delete_authentication_pictuer_3.setVisibility(View.GONE);
					break;
				case R.id.activity_authentication_set_btn_save:

					// A fresh form per press; any validation failure returns before anything is
					// sent, so the toast names the first problem found.
					form = new AuthenticationForm();

					String type = userModel.getUser_type();
					if (AgentConstants.USER_TYPE_ENTERPRISE.toString().equals(type))
					{
						String legalPerson = activity_authentication_set_legal_person_edit.getText().toString();
						String compayName = activity_authentication_set_compay_name_edit.getText().toString();
						String compayScale = compaySize;
						String compayAddress = activity_authentication_set_compay_address_text.getText().toString();

						// Company checks in order: legal person (1–20 chars), company name (1–50),
						// scale code, scale text, address, then photos 1, 2 and 3. The lengths
						// count UTF-16 chars of the untrimmed text.
						if (AgentUtils.isBlank(legalPerson))
						{
							showToast("请输入法人代表");
							return;
						}
						else if (legalPerson.length() > 20)
						{
							showToast("法人代表不能超过20字符");
							return;
						}

						if (AgentUtils.isBlank(compayName))
						{
							showToast("请输入企业名称");
							return;
						}
						else if (compayName.length() > 50)
						{
							showToast("企业名称长度不能超过50字符");
							return;
						}
						if (AgentUtils.isBlank(compayScale))
						{
							showToast("请选择企业规模");
							return;
						}
						if (AgentUtils.isBlank(activity_authentication_set_compay_scale_edit.getText().toString().trim()))
						{
							showToast("请选择团队规模");
							return;
						}

						if (AgentUtils.isBlank(compayAddress))
						{
							showToast("请选择企业地址");
							return;
						}

						// A slot counts as chosen once a photo was picked this session or loaded
						// from the server; the flags do not check whether that slot is in
						// jarrayFileInfo.
						if (imgFlag1)
						{
							showToast(getResources().getString(R.string.activity_authentication_set_compay_error_1));
							return;
						}

						if (imgFlag2)
						{
							showToast(getResources().getString(R.string.activity_authentication_set_compay_error_2));
							return;
						}

						if (imgFlag3)
						{
							showToast(getResources().getString(R.string.activity_authentication_set_compay_error_3));
							return;
						}

						form.setUser_name(legalPerson);
						form.setCompany_name(compayName);
						form.setCompany_size(compayScale);
						form.setCompany_address(compayAddress);

					}
					else if (AgentConstants.USER_TYPE_STUDIO.toString().equals(type))
					{
						// Studio checks: stewards name 1–20 chars and an ID number of exactly 18
						// chars. The length is the only format check here, so "12345678901234567X"
						// passes.
						String teamStewards = activity_authentication_set_team_stewards_edit.getText().toString();
						String teamCardId = activity_authentication_set_team_card_id_edit.getText().toString();
						String teamScale = teamSize;
						if (AgentUtils.isBlank(teamStewards))
						{
							showToast("请输入负责人姓名");
							return;
						}
						else if (teamStewards.length() > 20)
						{
							showToast("负责人姓名长度不能超过20字符");
							return;
						}
						if (AgentUtils.isBlank(teamCardId))
						{
							showToast("请输入身份证号码");
							return;
						}
						else if (teamCardId.length() != 18)
						{
							showToast("请输入18位有效身份证号码");
							return;
						}
						// Both the stored code and the shown text must be non-blank, since a model
						// code outside "0"–"3" fills only the code.
						if (AgentUtils.isBlank(teamScale))
						{
							showToast("请选择团队规模");
							return;
						}

						if (AgentUtils.isBlank(activity_authentication_set_team_scale_edit.getText().toString().trim()))
						{
							showToast("请选择团队规模");
							return;
						}

						if (imgFlag1)
						{
							showToast(getResources().getString(R.string.activity_authentication_set_team_error_1));
							return;
						}

						if (imgFlag2)
						{
							showToast(getResources().getString(R.string.activity_authentication_set_team_error_2));
							return;
						}

						if (imgFlag3)
						{
							showToast(getResources().getString(R.string.activity_authentication_set_team_error_3));
							return;
						}

						form.setUser_name(teamStewards);
						form.setId_number(teamCardId);
						form.setCompany_size(teamScale);
					}
					else if (AgentConstants.USER_TYPE_INDIVIDUAL.toString().equals(type))
					{
						// Individual checks: name 1–20 chars, ID exactly 18 chars, a phone that
						// passes isMobile, and a yuke text of 1–20 chars. Phone and yuke come from
						// the read-only text views filled from intent extras; they are checked but
						// not put in the form.
						String userName = activity_authentication_set_name_edit.getText().toString();
						if (AgentUtils.isBlank(userName))
						{
							showToast("请输入真实姓名");
							return;
						}
						else if (userName.length() > 20)
						{
							showToast("真实姓名长度不能超过20字符");
							return;
						}

						String cardID = activity_authentication_set_card_id_edit.getText().toString();
						if (AgentUtils.isBlank(cardID))
						{
							showToast("请输入身份证号码");
							return;
						}
						else if (cardID.length() != 18)
						{
							showToast("请输入18位有效身份证号码");
							return;
						}
						String phone = activity_authentication_set_phone_text.getText().toString();
						if (AgentUtils.isBlank(phone))
						{
							showToast("请输入手机号码");
							return;
						}
						else if (!AgentUtils.isMobile(phone))
						{
							showToast("请输入正确的手机号码");
							return;
						}
						String yunke = activity_authentication_set_yuke_text.getText().toString();
						if (AgentUtils.isBlank(yunke))
						{
							showToast("请输入云客号");
							return;
						}
						else if (yunke.length() > 20)
						{
							showToast("云客号长度不能超过20字符");
							return;
						}

						if (imgFlag1)
						{
							showToast(getResources().getString(R.string.activity_authentication_set_user_error_1));
							return;
						}

						if (imgFlag2)
						{
							showToast(getResources().getString(R.string.activity_authentication_set_user_error_2));
							return;
						}

						if (imgFlag3)
						{
							showToast(getResources().getString(R.string.activity_authentication_set_user_error_3));
							return;
						}
						form.setUser_name(userName);
						form.setId_number(cardID);

					}

					// For "save" the upload job is always queued, even with an empty list, because
					// the POST is sent only from the job's completion event.
					if ("save".equals(fromId))
					{
						showLoading();

						AuthenticationEvent body = new AuthenticationEvent();
						int size = jarrayFileInfo.size();
						body.setFile_info(jarrayFileInfo.toArray(new AuthenticationUploadFileInfo[size]));
						body.setJid(userModel.getUser_id());
						body.setLogic_type("1");
						AuthenticationJob job = new AuthenticationJob(body);
						YHApplication.get().getNetJobManager().addJob(job);

					}
					else if ("update".equals(fromId))
					{
						// For "update" with no newly picked photos, the PUT is sent straight away
						// with no attachments set. Otherwise the same upload job runs first and
						// the completion event sends the PUT.
						if (jarrayFileInfo.size() == 0)
						{
							HttpUtils.put(ServerConstants.Path.USER_AUTHENTICATION(me), form, new UpdateUserInfoListener(me, true));
							return;
						}
						showLoading();

						// The job body carries every pending file, the user id from the stored
						// profile and logic_type "1"; results come back as
						// AuthenticationJob.JobPostEvent.
						AuthenticationEvent body = new AuthenticationEvent();
						int size = jarrayFileInfo.size();
						body.setFile_info(jarrayFileInfo.toArray(new AuthenticationUploadFileInfo[size]));
						body.setJid(userModel.getUser_id());
						body.setLogic_type("1");
						AuthenticationJob job = new AuthenticationJob(body);
						YHApplication.get().getNetJobManager().addJob(job);

					}

					break;
				default:
					break;
			}
		}

	}

	// -------------------------------------------------拍照或相册选择弹出框

	private View.OnClickListener itemsOnClick = new View.OnClickListener()
	{
		// The popup is dismissed before acting, so it is closed whichever item was tapped.
		@Override
		public void onClick(View v)
		{
			// 隐藏弹出窗口
			menuWindow.dismiss();
			switch (v.getId())
			{
				case R.id.btn_take_photo: // 拍照

					// The file is created first so its path can be kept in photoPath and its URI
					// passed as EXTRA_OUTPUT. onActivityResult then reads the picture from that
					// path, since data is not used for it.
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					Uri uri = null;
					try
					{
						// If the file cannot be created, the camera is not launched.
						File currentFile = AgentUtils.createImageUri();
						photoPath = currentFile.getAbsolutePath().toString();
						uri = Uri.fromFile(currentFile);
					}
					catch (Exception e)
					{
						e.printStackTrace();
						break;
					}
					intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
					startActivityForResult(intent, REQUEST_CODE_CAPTURE_CAMEIA);
					break;
				case R.id.btn_pick_photo: // 相册

					// The pick request filters the external image store by "image/jpeg"; the
					// result still goes through the PNG/JPG check in onActivityResult.
					Intent albumIntent = new Intent(Intent.ACTION_PICK);
					albumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/jpeg");
					startActivityForResult(albumIntent, REQUEST_CODE_PICK_IMAGE);

					break;
				default:
					break;
			}
		}
	};

	// -------------------------------------------------拍照或相册选择弹出框

	// -------------------------------------------------企业规模弹出框

	private View.OnClickListener compayItemsOnClick = new View.OnClickListener()
	{
		// Every view in the company-size popup must be a Button, because it is cast before the id
		// is checked. The button's label is shown, and its position becomes the code, e.g.
		// compay_size_3 gives "2".
		@Override
		public void onClick(View v)
		{
			compayMenuWindow.dismiss();
			Button button = (Button) v;
			switch (v.getId())
			{
				case R.id.compay_size_1:
					activity_authentication_set_compay_scale_edit.setText(button.getText());
					compaySize = "0";
					break;
				case R.id.compay_size_2:
					activity_authentication_set_compay_scale_edit.setText(button.getText());
					compaySize = "1";
					break;
				case R.id.compay_size_3:
					activity_authentication_set_compay_scale_edit.setText(button.getText());
					compaySize = "2";
					break;
				case R.id.compay_size_4:
					activity_authentication_set_compay_scale_edit.setText(button.getText());
					compaySize = "3";
					break;
				case R.id.compay_size_5:
					activity_authentication_set_compay_scale_edit.setText(button.getText());
					compaySize = "4";
					break;
			}
		}
	};

	// -------------------------------------------------团队规模弹出框

	private View.OnClickListener teamItemsOnClick = new View.OnClickListener()
	{
		// Works like the company popup but stores teamSize, with codes "0"–"3" for
		// team_size_1–team_size_4.
		@Override
		public void onClick(View v)
		{
			teamMenuWindow.dismiss();
			Button button = (Button) v;
			switch (v.getId())
			{
				case R.id.team_size_1:
					activity_authentication_set_team_scale_edit.setText(button.getText());
					teamSize = "0";
					break;
				case R.id.team_size_2:
					activity_authentication_set_team_scale_edit.setText(button.getText());
					teamSize = "1";
					break;
				case R.id.team_size_3:
					activity_authentication_set_team_scale_edit.setText(button.getText());
					teamSize = "2";
					break;
				case R.id.team_size_4:
					activity_authentication_set_team_scale_edit.setText(button.getText());
					teamSize = "3";
					break;
			}
		}
	};

	/**
	 * Handles the download-token response for one existing attachment and shows it in the slot
	 * named by fileName.
	 */
	private class OnGetFileDownloadToke extends JsonAsyncRespoListener
	{

		/**
		 * The attachment's file_name, which must be "0", "1" or "2" to match a slot; any other
		 * value leaves every slot unchanged.
		 */
		private String fileName;

		public OnGetFileDownloadToke(Context context, boolean isShowProgress, String fileName)
		{
			super(context, isShowProgress);
			this.fileName = fileName;

		}

		/**
		 * The URL is read from the response's "data" node. A blank URL keeps the slot empty and
		 * its flag set, so saving still asks for that photo.
		 */
		@Override
		public void onSuccess(JSONObject response)
		{
			super.onSuccess(response);
			FileDownloadModel downloadModel = HttpUtils.getResult(response, FileDownloadModel.class, "data");
			if ("0".equals(fileName))
			{
				url1 = downloadModel.getUrl();
				if (!AgentUtils.isBlank(url1))
				{
					displayImage(downloadModel.getUrl(), authentication_pictuer_1);
					delete_authentication_pictuer_1.setVisibility(View.VISIBLE);
					authentication_hint_1.setVisibility(View.GONE);
					imgFlag1 = false;
				}

			}
			else if ("1".equals(fileName))
			{
				url2 = downloadModel.getUrl();
				if (!AgentUtils.isBlank(url2))
				{
					displayImage(downloadModel.getUrl(), authentication_pictuer_2);
					delete_authentication_pictuer_2.setVisibility(View.VISIBLE);
					authentication_hint_2.setVisibility(View.GONE);
					imgFlag2 = false;
				}
			}
			else if ("2".equals(fileName))
			{
				url3 = downloadModel.getUrl();
				if (!AgentUtils.isBlank(url3))
				{
					displayImage(downloadModel.getUrl(), authentication_pictuer_3);
					delete_authentication_pictuer_3.setVisibility(View.VISIBLE);
					authentication_hint_3.setVisibility(View.GONE);
					imgFlag3 = false;
				}

			}
		}

		@Override
		public void onFailure(Throwable e, JSONObject response)
		{
			super.onFailure(e, response);
		}

	}

	/**
	 * Receives the final POST or PUT of the authentication form, from either the job-completion
	 * handler or the direct update path.
	 */
	private class UpdateUserInfoListener extends JsonAsyncRespoListener
	{
		public UpdateUserInfoListener(Context context, boolean isShowLoading)
		{
			super(context, isShowLoading);
		}

		/**
		 * Only status 200 closes the screen; other success codes leave it open without a message.
		 */
		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response)
		{
			super.onSuccess(statusCode, headers, response);
			if (statusCode == 200)
			{
				back();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse)
		{
			super.onFailure(statusCode, headers, throwable, errorResponse);
			// With an error body, the code is read from its "error" node and any non-empty code
			// shows the edit error. With no body the failure is reported as a network problem.
			if (errorResponse != null)
			{
				ResultModel resultModel = HttpUtils.getResult(errorResponse, ResultModel.class, "error");
				if (!"".equals(resultModel.getCode()))
				{
					showToast(R.string.user_edit_error);
				}
			}
			else
			{
				showToast(R.string.common_network_unreachable);
			}
		}
	}

	/**
	 * 获取文件下载地址
	 * 
	 * @param img
	 * @param index
	 */
	private void downloadFile(AuthenticationImageModel img, int index)
	{
		// Asks for a download URL for one stored file by its key, using bucket "1". index is not
		// used; the slot comes from the file_name passed to the listener, and the listener is
		// built without a progress dialog.
		FileInfoForm form = new FileInfoForm();

		form.setBucket("1");
		form.setFile_key(img.getFile_key());
		HttpUtils.post(ServerConstants.Path.GET_FILE_DOWNLOAD_TOKEN(me), form, new OnGetFileDownloadToke(me, false, img.getFile_name()));
	}

	/**
	 * Reached only after a 200 response.
	 */
	private void back()
	{
		Intent intent = new Intent();
		intent.putExtra("backValue", "ok");
		// The caller receives backValue "ok" before this page finishes.
		this.setResult(RESULT_OK, intent);
		this.finish();
	}

}
