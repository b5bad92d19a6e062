/*
 * Lets the user browse device storage, pick one or more files and hand them back to the calling
 * screen as an activity result. It opens either on a storage list built by initData (internal
 * storage, plus a second storage when one is found by parsing `mount` output) or on the folder
 * remembered in shared preferences, which loadPostData lists with folders first and a tappable
 * breadcrumb bar. List taps arrive as FileTemp events on the application event bus;
 * onEventMainThread either navigates or toggles a file in the static FileName map and in the
 * ordered path list ActivitySelectFile_order_temp, checking count and size limits from the intent.
 * The confirm button prunes vanished files with deleteTemp and returns either one file URI or a
 * list of FileModel entries pointing into the cache directory. sPath holds the current folder and
 * is read and written by every navigation method.
 */
package com.bravevel.bravevel.activity.live;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.event.BaseEvent;
import com.app.yunhuoer.base.util.SharedPrefenrenceUtil;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.base.RecyclerBaseAdapter;
import com.bravevel.bravevel.activity.live.base.RecyclerDataModel;
import com.bravevel.bravevel.activity.live.base.RecyclerItemManager;
import com.bravevel.bravevel.activity.live.base.holder.CardFileHolder;
import com.bravevel.bravevel.activity.live.base.holder.CardNothingHolder;
import com.bravevel.bravevel.imagepicker.FileModel;
import com.bravevel.bravevel.model.CardFileModel;
import com.bravevel.bravevel.utils.AgentUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class ActivitySelectFile extends LiveBaseActivity {
	/**
	 * Selected files keyed by absolute path, each value a CardFileModel. It is static, recreated
	 * in initView and replaced wholesale by deleteTemp, so code must not keep an old reference to
	 * it.
	 */
	public static Map FileName  ;
	public  final static String sRoot = "/";
	public  final static String sParent = "..";
	public  final static String sFolder = ".";
	public static String tag = "OpenFileDialog";
	public final static String sEmpty = "";
	public final static String sMC_text = "内部存储";
	/**
	 * Read once when the class loads; it is the top of internal storage and the prefix swapped for
	 * a label in the breadcrumb.
	 */
	public static String sMC =Environment.getExternalStorageDirectory().getPath();
	public final static String sSD_text = "外部存储";
	/**
	 * Second storage root, filled by initData from getSecondExterPath; it can be null or empty
	 * when none was found, and both cases are checked before use.
	 */
	public static String sSD = "";
	private final static String sOnErrorMsg = "No rights to access!";
    private String activityComeFrom;
	/**
	 * Current folder. "/" while the storage list from initData is shown; otherwise the folder
	 * loadPostData lists.
	 */
	public static String sPath = "/";
	/**
	 * Row kinds stored on each model through setOrg04.
	 */
	public static int FILE_TYPE = 0;
	public static int FOLDER_TYPE = 1;
	public static int ROOT_TYPE = 2;
	public static int MC_TYPE = 3;
	public static int SD_TYPE = 4;

	Handler mHandler;

	RecyclerView mRecyclerView;
	private RecyclerBaseAdapter mLiveAdapter;
	private HorizontalScrollView mScrollView;
	private TextView activity_file_select_txt_tip;
	private TextView ActivitySelectFile_note_type;
	private LinearLayoutManager linearLayoutManager;
	/**
	 * Backing list handed to the adapter; it is cleared and refilled in place because the adapter
	 * keeps this exact reference.
	 */
	final List<RecyclerDataModel> fileInfoModelList = new ArrayList<RecyclerDataModel>();

	final List<RecyclerDataModel> fileInfoModelList_temp00 = new ArrayList<RecyclerDataModel>();
	/**
	 * Folder rows of the listing being built; appended before the file rows in the second list so
	 * folders come first.
	 */
	final List<RecyclerDataModel> fileInfoModelList_temp01 = new ArrayList<RecyclerDataModel>();
	final List<RecyclerDataModel> fileInfoModelList_temp02 = new ArrayList<RecyclerDataModel>();
	/**
	 * Selected paths in tap order; the confirm button walks this list so the result keeps the
	 * order of selection.
	 */
	final List ActivitySelectFile_order_temp = new ArrayList();
	private LinearLayout apath;
	private LinearLayout btl_f01;
	private TextView bt_f01;
	int MaxSize =12;
	/**
	 * Running byte total of the selected files, raised and lowered as files are toggled.
	 */
	long fileSumCount =0;
    private String maxSizaToast;
    private String maxLengthToast;

	/**
	 * Event object carrying the tapped row's model into onEventMainThread.
	 */
	public static class FileTemp extends BaseEvent {
		Object obj;
		public Object getObj() {
			return obj;
		}

		public void setObj(Object obj) {
			this.obj = obj;
		}

		public FileTemp(Object obj) {
			this.obj = obj;
		}

	}

	/**
	 * Registers with the event bus on every resume; the isRegistered check keeps a repeated
	 * onResume from registering twice.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (!YHApplication.get().getEventBus().isRegistered(this)) {
			YHApplication.get().getEventBus().register(this);
		}
	}

	@Override
	protected void onDestroy() {
		// Unregisters so the destroyed activity no longer receives FileTemp events.
		super.onDestroy();
		if (YHApplication.get().getEventBus().isRegistered(this)) {
			YHApplication.get().getEventBus().unregister(this);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_file_select);
		setAppToolbar();
		initView();
        // Must run before any tap is handled, because onEventMainThread and the confirm button
        // read the toasts and the mode it sets.
        fromWhichActivity();
		mHandler =  new Handler(Looper.getMainLooper());
		sPath="/";
		setListering();
		// Resumes in the folder saved by the last confirmed attachment pick; with no saved value
		// the default "/" leads to the storage list.
		sPath = getSharedPreferences("path");
		if (sPath.equals(sRoot)){initData();
		}else {
			loadPostData();
			// Waits a second so the breadcrumb views have been laid out, then scrolls to the far
			// end; the oversized x is clamped by the scroll view, leaving the deepest crumb
			// visible.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mScrollView.scrollTo(100000, 0);
				}
			}, 1000);

		}
	}

    private void fromWhichActivity() {
        // The "class" extra equal to "singlechat" selects single-chat mode; any other value or
        // none selects attachment mode. Only toast texts and the result shape differ: the actual
        // limits come from the "size" and "length" extras.
        String activityName = getIntent().getStringExtra("class");
        if(!AgentUtils.isBlank(activityName) && activityName.equals("singlechat")){
            activityComeFrom = "SingleChatActivity";
            maxLengthToast = "文件不得超过30M";
            maxSizaToast = "最多选择一个文件";
        } else {
            maxSizaToast = String.format(getString(R.string.cloud_ring_add_attached_file_max), 12);
            maxLengthToast = getString(R.string.cloud_ring_add_attached_file_size_max) + "10M";
            activityComeFrom = "AttachedFileListActivity";
        }
    }

    private void setSharedPreferences(String sPath) {
		// Stores the folder under the "path" key read back in onCreate.
		SharedPrefenrenceUtil.getSingleInstance(YHApplication.get()).storeStringValue("path", sPath);
	}
	private String getSharedPreferences(String path) {
	// Falls back to "/" so a first launch opens the storage list.
	return 	SharedPrefenrenceUtil.getSingleInstance(YHApplication.get()).getStringValue(path,"/");
	}
	private void initView() {
		// A fresh empty selection on each creation of the activity; the static map would otherwise
		// carry picks over from an earlier instance.
		FileName = new HashMap<String, CardFileModel >();
		mRecyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
		mScrollView = (HorizontalScrollView) findViewById(R.id.scrollview01);
		activity_file_select_txt_tip = (TextView) findViewById(R.id.activity_file_select_txt_tip);
		linearLayoutManager = new LinearLayoutManager(this);
		mRecyclerView.setHasFixedSize(true);
		mRecyclerView.setLayoutManager(linearLayoutManager);
		apath = (LinearLayout) findViewById(R.id.apath);
		btl_f01 = (LinearLayout) findViewById(R.id.btl_f01);

		bt_f01 = (TextView) findViewById(R.id.bt_f01);
		bt_f01.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back to the storage list from any folder.
				initData();
			}
		});

		// Registers the two row layouts with their holder classes; each model chooses its layout
		// through setLayoutId.
		RecyclerItemManager recyclerItemManager = new RecyclerItemManager();
		recyclerItemManager.addType(R.layout.layout_card_file,
				CardFileHolder.class.getName());

		recyclerItemManager.addType(R.layout.layout_card_nothing4select,
				CardNothingHolder.class.getName());

		mLiveAdapter = new RecyclerBaseAdapter(this, recyclerItemManager,
				fileInfoModelList);
		mLiveAdapter.setNothingLayoutId(R.layout.layout_card_nothing4select);
		RecyclerDataModel empty = new RecyclerDataModel();
		empty.setExtra("文件夹为空");
		mLiveAdapter.setNothingLayoutId(R.layout.layout_card_nothing4select);
		// The placeholder row and its text are shown when the list is empty and setShowNoting has
		// been turned on by loadPostData.
		mLiveAdapter.setNothingModel(empty);
		mRecyclerView.setAdapter(mLiveAdapter);

		ActivitySelectFile_note_type = (TextView) findViewById(R.id.ActivitySelectFile_note_type);
		ActivitySelectFile_note_type.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String fileUri = sEmpty;
				Bundle bundle = new Bundle();
				ArrayList<FileModel> fileModelList = new ArrayList<FileModel>();
				// Drops selections whose file was deleted meanwhile, so the result only names
				// existing files.
				deleteTemp();
				// Paths still in the order list but no longer in FileName are skipped by the null
				// check below.
				for (int i = 0; i < ActivitySelectFile_order_temp.size(); i++) {
					String key = ""
							+ ActivitySelectFile_order_temp.get(i);
					if (FileName.get(key) != null) {
						bundle.putSerializable(key,
								(CardFileModel) FileName.get(key));
						FileModel fileModel = new FileModel();
						fileModel.setFilePath(((CardFileModel) FileName.get(key))
								.getPath());
						fileModel.setFileUri("file://"
								+ ((CardFileModel) FileName.get(key))
								.getPath());
						fileModel.setSuffixName(((CardFileModel) FileName.get(key))
								.getSuffix());
						fileModel
								.setFileSize(((CardFileModel) FileName.get(key))
										.getLength());
						fileModel
								.setFileName(((CardFileModel) FileName.get(key))
										.getName());
						fileModelList.add(fileModel);
						// Ends as the URI of the last selected file; single-chat mode returns only
						// this value.
						fileUri = fileModel.getFileUri();
					}
				}
				if (FileName.size() > 0) {
				    if(activityComeFrom.equals("SingleChatActivity")){
                        Intent intent = new Intent();
                        intent.putExtra("fileUri", fileUri);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        // Only attachment mode remembers the folder for the next launch.
                        setSharedPreferences(sPath);
                        Intent intent = new Intent();
                        intent.putExtra("image_picker_uris",
                                CheckSelectFile(fileModelList));
                        setResult(RESULT_OK, intent);
                        finish();
                    }
				} else {
					showToast("请选择文件");
					// Reloads the current folder so the list reflects any files deleted meanwhile.
					loadPostData();
				}
			}
		});
	}

	private void setListering() {
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// Builds the storage list. Available and total bytes are block size times block count,
		// cast to long first: for 4096-byte blocks and 1,000,000 blocks the product 4,096,000,000
		// would overflow int, whose maximum is 2,147,483,647.
		if (fileInfoModelList != null) {
			fileInfoModelList.clear();
			fileInfoModelList_temp01.clear();
			fileInfoModelList_temp02.clear();
		}
		// "/" marks the storage list, so Back from here finishes the activity.
		sPath = "/";
		CardFileModel fileInfoModel = new CardFileModel();
		fileInfoModel.setName(sMC_text);
		fileInfoModel.setPath(sMC);
		fileInfoModel.setImg(selectFileName("SD00"));
		fileInfoModel.setOrg04(MC_TYPE);
		fileInfoModel.setLayoutId(R.layout.layout_card_file);
		StatFs sf = new StatFs(sMC);
		fileInfoModel.setKeyongSize((long) sf.getBlockSize()
				* (long) sf.getAvailableBlocks());
		fileInfoModel.setSumSize((long) sf.getBlockSize()
				* (long) sf.getBlockCount());
		fileInfoModelList.add(fileInfoModel);
		// Looked up again on every visit, so a storage mounted while the screen is open appears on
		// the next return here.
		sSD = getSecondExterPath();
		// StatFs can throw for a path it cannot read; the catch then leaves only the internal
		// storage row.
		try {
			if (sSD != null && !sSD.equals(sEmpty)) {
				CardFileModel fileInfoModel_sd = new CardFileModel();
				fileInfoModel_sd.setName(sSD_text);
				fileInfoModel_sd.setPath(sSD);
				StatFs sf_sd = new StatFs(sSD);
				fileInfoModel_sd.setKeyongSize((long) sf_sd.getBlockSize()
						* (long) sf_sd.getAvailableBlocks());
				fileInfoModel_sd.setSumSize((long) sf_sd.getBlockSize()
						* (long) sf_sd.getBlockCount());
				fileInfoModel_sd.setImg(selectFileName("SD01"));
				fileInfoModel_sd.setOrg04(SD_TYPE);
				fileInfoModel_sd.setLayoutId(R.layout.layout_card_file);
				fileInfoModelList.add(fileInfoModel_sd);
			}
		} catch (Exception e) {
		}
		// The container hidden here is shown again by loadPostData when a folder is opened.
		btl_f01.setVisibility(View.GONE);
		mLiveAdapter.notifyDataSetChanged();
	}

	/**
	 * Registers a receiver for media mounted, removed and bad-removal broadcasts; only the mounted
	 * case reacts, with a toast.
	 */
	private void SDjianting(){
		//SD卡挂载
		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
		//如果SDCard状态改变
		intentFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
		intentFilter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
		// Media broadcasts carry a file: data URI, and a filter without this scheme would not
		// match them.
		intentFilter.addDataScheme("file");
		BroadcastReceiver broadcastRec = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals(Intent.ACTION_MEDIA_MOUNTED)) {
					showToast("已检测到新的存储设备");
				} else if (intent.getAction().equals(
						Intent.ACTION_MEDIA_REMOVED)
						|| intent.getAction()
						.equals("android.intent.action.ACTION_MEDIA_UNMOUNTED")) {
				} else if (intent.getAction().equals(
						"android.intent.action.ACTION_MEDIA_BAD_REMOVAL")) {
				}
			}
		};
		registerReceiver(broadcastRec, intentFilter);
	}

	/**
	 * Rebuilds the selection with only those entries whose file still exists, then refreshes the
	 * count badge. ActivitySelectFile_order_temp and fileSumCount are left unchanged.
	 */
	private void deleteTemp() {
		java.util.Map temp = new java.util.HashMap();
		Set keySet = FileName.keySet();
		Iterator iter = keySet.iterator();
		while (iter.hasNext()) {
			String key = (String) iter.next();
			File f = new File(((CardFileModel) FileName.get(key)).getPath());
			if (f.exists()) {
				temp.put(key, FileName.get(key));
			}
		}

		FileName = temp;

		if (FileName.size() == 0) {
			activity_file_select_txt_tip.setVisibility(View.GONE);
			mLiveAdapter.notifyDataSetChanged();
		} else {
			activity_file_select_txt_tip.setText("" + FileName.size());
			activity_file_select_txt_tip.setVisibility(View.VISIBLE);

		}
	}
	/**
	 * Lists sPath and rebuilds the rows and breadcrumb. listFiles returns null for an unreadable
	 * or missing folder, Arrays.asList then throws, and the catch turns that into a null list.
	 */
	private void loadPostData() {
		btl_f01.setVisibility(View.VISIBLE);
		List<File> fileList2;
		final List<File> fileList;
		try {
			fileList2 = orderfiles(Arrays.asList(new File(sPath).listFiles()));
		} catch (Exception listError) {
			fileList2 = null;
		}
		fileList = fileList2;

		// Unlistable folder: prune the selection and fall back to the storage list after half a
		// second.
		if (fileList == null) {
			deleteTemp();
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					initData();

				}
			}, 500);
		} else {

			if (fileInfoModelList != null) {
				fileInfoModelList.clear();
				fileInfoModelList_temp01.clear();
				fileInfoModelList_temp02.clear();
			}
			// Outside "/" two navigation rows come first: the root row, and a parent row whose
			// path is the current folder so onEventMainThread can take its parent.
			if (!sPath.equals(sRoot)) {
				CardFileModel fileInfoModel1 = new CardFileModel();
				fileInfoModel1.setName(sRoot);
				fileInfoModel1.setPath(sRoot);
				fileInfoModel1.setImg(selectFileName("sRoot"));
				fileInfoModel1.setOrg04(ROOT_TYPE);
				fileInfoModel1.setLayoutId(R.layout.layout_card_file);
				CardFileModel fileInfoModel2 = new CardFileModel();
				fileInfoModel2.setName(sParent);
				fileInfoModel2.setPath(sPath);
				fileInfoModel2.setImg(selectFileName("sParent"));
				fileInfoModel2.setOrg04(ROOT_TYPE);
				fileInfoModel2.setLayoutId(R.layout.layout_card_file);

				// Storage prefixes become labels for display. With sMC "/storage/emulated/0" and
				// sPath "/storage/emulated/0/Download", temp is "/内部存储/Download", which splits
				// into "", "内部存储" and "Download".
				String temp = sPath;
				if (temp.indexOf(sMC)>=0) { temp = temp.replaceAll(sMC, "/"+sMC_text); }
				if (sSD!=null && !sSD.equals(sEmpty)) {
					if (temp.indexOf(sSD)>=0) { temp = temp.replaceAll(sSD, "/"+sSD_text); }
				}
				final String[] aPath = temp.split("/");
				apath.removeAllViews();
				// Rebuilt crumb by crumb; each label prefix is swapped back to its real path, so
				// in the example above the crumbs get tags "/storage/emulated/0" and
				// "/storage/emulated/0/Download".
				String PathTemp = "";
				for (int i = 0; i < aPath.length; i++) {

					// The leading slash yields an empty first element, which gets no crumb.
					if (!aPath[i].equals(sEmpty)) {
						PathTemp = PathTemp + "/" + aPath[i];
						final TextView tv = new TextView(this);
						final ViewGroup.LayoutParams textLayout = new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.WRAP_CONTENT);
						tv.setLayoutParams(textLayout);
						tv.setText(aPath[i]);
						ImageView iv = new ImageView(this);
						iv.setBackgroundResource(R.drawable.daohang);
						if (PathTemp.indexOf("/"+sMC_text)>=0) {
							PathTemp = PathTemp.replaceAll("/"+sMC_text, sMC);
						}
						if (sSD!=null && !sSD.equals(sEmpty)) {
							if (temp.indexOf("/"+sSD_text)>=0) {
								PathTemp = PathTemp.replaceAll("/"+sSD_text, sSD);
							}
						}
						tv.setTag(PathTemp);

						// split drops trailing empty strings, so the last element is always a real
						// segment and this scroll runs once per listing.
						if(i + 1 == aPath.length){
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									mScrollView.scrollTo(100000, 0);
								}
							});
						}

						tv.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The crumb's tag holds the real folder path, which becomes the
								// new current folder.
								sPath = v.getTag()+"";
								loadPostData();
							}
						});
						apath.addView(tv);
						apath.addView(iv);
					}
				}

			}
			for (File file_temp : fileList) {
				// Folders that cannot be listed are left out; for the rest, the counts shown are
				// the files passing the suffix filter and all subfolders.
				if (file_temp.isDirectory() && file_temp.listFiles() != null) {

					CardFileModel fileInfoModel = new CardFileModel();
					fileInfoModel.setName(file_temp.getName());
					fileInfoModel.setPath(file_temp.getPath());
					fileInfoModel.setImg(selectFileName("sFolder"));
					fileInfoModel.setOrg04(FOLDER_TYPE);
					fileInfoModel.setLength(file_temp.length());
					fileInfoModel.setTime(file_temp.lastModified());
					fileInfoModel.setLayoutId(R.layout.layout_card_file);

					File[] filelist = file_temp.listFiles();
					int fileCount = 0;
					int folderCount = 0;
					for (File _file_temp : filelist) { // for循环开始

						if (_file_temp.isFile()) { // 如果是文件

							if (getFilter(getSuffix(_file_temp.getName())
									.toLowerCase())) {

								fileCount++;
							}
						} else {

							folderCount++;
						}
					}
					fileInfoModel.setFileCount(fileCount);
					fileInfoModel.setFolderCount(folderCount);

					fileInfoModelList_temp01.add(fileInfoModel);
				} else if (file_temp.isFile()) {

					String sf = getSuffix(file_temp.getName())
							.toLowerCase();

					if (getFilter(sf)) {
						// Files with a filtered-out suffix or zero length are not offered.
						if (file_temp.length() != 0) {

							CardFileModel fileInfoModel = new CardFileModel();
							fileInfoModel.setName(file_temp.getName());
							fileInfoModel.setPath(file_temp.getPath());
							fileInfoModel.setImg(selectFileName(sf));
							fileInfoModel.setOrg04(FILE_TYPE);
							fileInfoModel.setLength(file_temp.length());
							fileInfoModel.setSuffix(sf);
							fileInfoModel.setTime(file_temp.lastModified());
							fileInfoModel.setLayoutId(R.layout.layout_card_file);

							fileInfoModelList_temp02.add(fileInfoModel);
						}
					}
				}

			}
			// Folders then files, each group already in the name order from orderfiles.
			fileInfoModelList.addAll(fileInfoModelList_temp01);
			fileInfoModelList.addAll(fileInfoModelList_temp02);
			mLiveAdapter.setShowNoting(true);
			mLiveAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * Text after the last dot: "archive.tar.gz" gives "gz", "README" gives "" and "file." gives
	 * "".
	 */
	private String getSuffix(String filename) {
		int dix = filename.lastIndexOf('.');
		if (dix < 0) {
			return sEmpty;
		} else {
			return filename.substring(dix + 1);
		}
	}

	private boolean getFilter(String filename) {
		// The "filter" extra is a comma list of suffixes; absent or empty lets every file through.
		// Matching is exact and callers pass lowercase suffixes, so with "pdf,doc" a "docx" file
		// is rejected and the entry " doc" (with a space) would match nothing.
		String Suffixs =  getIntent().getStringExtra("filter");
		if ("".equals(Suffixs) || Suffixs==null ) {
			return true;
		} else {
			String[] Suffix = Suffixs.split(",");
			for (String suffix : Suffix) {
				if (suffix.equals(filename)) {
					return true;
				}
			}
			return false;
		}
	}
	/**
	 * Sorts the given list in place: directories before files, then by String.compareTo on the
	 * name, so "Zeta" sorts before "alpha". A fixed-size list from Arrays.asList can be sorted
	 * because only elements are swapped.
	 */
	public List<File> orderfiles(List<File> files) {
		Collections.sort(files,
				new Comparator<File>() {
					public int compare(File o1, File o2) {
						if (o1.isDirectory() && o2.isFile())
							return -1;
							else {
							if (o1.isFile() && o2.isDirectory()) {
								return 1;
							} else {
								return o1.getName().compareTo(o2.getName());
							}
						}
					}
				});
		return files;
	}

	public static int selectFileName(String sCurrentFile) {
		// The icon table is rebuilt on every call. Besides suffixes it holds the row keys "sroot",
		// "sparent", "sfolder", "sd00" and "sd01"; repeated keys simply overwrite the same value.
		Map mapIcon  = new HashMap();
		sCurrentFile = sCurrentFile.toLowerCase();

		mapIcon.put("sroot",R.drawable.filedialog_root);
		mapIcon.put("sparent",R.drawable.filedialog_folder_up);
		mapIcon.put("sfolder",R.drawable.filesystem_icon_folder);

		mapIcon.put("htm", R.drawable.filesystem_icon_web);
		mapIcon.put("html", R.drawable.filesystem_icon_web);
		mapIcon.put  ("xml", R.drawable.filesystem_icon_web);
		mapIcon.put  ("mht", R.drawable.filesystem_icon_web);
		mapIcon.put  ("mhtml", R.drawable.filesystem_icon_web);

		mapIcon.put  ("apk", R.drawable.filesystem_icon_apk);

		mapIcon.put  ("mp3",R.drawable.filesystem_grid_icon_music);
		mapIcon.put  ("avi",R.drawable.filesystem_icon_movie );
		mapIcon.put  ("mp4", R.drawable.filesystem_icon_movie);
		mapIcon.put  ("txt",R.drawable.filesystem_icon_txt);

		mapIcon.put("png",  R.drawable.filesystem_grid_icon_photo);
		mapIcon.put("jpg",R.drawable.filesystem_grid_icon_photo);
		mapIcon.put("gif", R.drawable.filesystem_grid_icon_photo);
		mapIcon.put("jpeg",R.drawable.filesystem_grid_icon_photo);
		mapIcon.put("bmp",R.drawable.filesystem_grid_icon_photo);

		mapIcon.put  ("sd00", R.drawable.sdcard_icon_system);
		mapIcon.put  ("sd01", R.drawable.sdcard_icon_sdcard);

		//WORD文档
		mapIcon.put  ("doc", R.drawable.filesystem_icon_word);
		mapIcon.put  ("docx", R.drawable.filesystem_icon_word);
		mapIcon.put  ("wps", R.drawable.filesystem_icon_word);
		mapIcon.put  ("docm", R.drawable.filesystem_icon_word);
		mapIcon.put  ("wtf", R.drawable.filesystem_icon_word);
		mapIcon.put  ("odt", R.drawable.filesystem_icon_word);
		mapIcon.put  ("dotx", R.drawable.filesystem_icon_word);
		mapIcon.put  ("wpt", R.drawable.filesystem_icon_word);
		mapIcon.put  ("dotx", R.drawable.filesystem_icon_word);
		mapIcon.put  ("dotm", R.drawable.filesystem_icon_word);
		mapIcon.put  ("dot", R.drawable.filesystem_icon_word);
		mapIcon.put  ("dot", R.drawable.filesystem_icon_word);
		mapIcon.put  ("xps", R.drawable.filesystem_icon_word);
		mapIcon.put  ("rtf", R.drawable.filesystem_icon_word);

		//EXCEL文档
		mapIcon.put  ("xlsx",R.drawable.filesystem_icon_excel);
		mapIcon.put  ("xlsm", R.drawable.filesystem_icon_excel);
		mapIcon.put  ("xlsb", R.drawable.filesystem_icon_excel);
		mapIcon.put  ("xlt",R.drawable.filesystem_icon_excel);
		mapIcon.put  ("xls",R.drawable.filesystem_icon_excel);
		mapIcon.put  ("csv", R.drawable.filesystem_icon_excel);
		mapIcon.put  ("prn", R.drawable.filesystem_icon_excel);
		mapIcon.put  ("dif", R.drawable.filesystem_icon_excel);
		mapIcon.put  ("slk", R.drawable.filesystem_icon_excel);
		mapIcon.put  ("xlam", R.drawable.filesystem_icon_excel);
		mapIcon.put  ("xla", R.drawable.filesystem_icon_excel);
		mapIcon.put  ("ods", R.drawable.filesystem_icon_excel);
		mapIcon.put  ("ett", R.drawable.filesystem_icon_excel);
		mapIcon.put  ("dbf", R.drawable.filesystem_icon_excel);
		mapIcon.put  ("et", R.drawable.filesystem_icon_excel);

		//PPT文档
		mapIcon.put  ("pptx",R.drawable.filesystem_icon_ppt);
		mapIcon.put  ("pptm",R.drawable.filesystem_icon_ppt);
		mapIcon.put  ("ppt",R.drawable.filesystem_icon_ppt);
		mapIcon.put  ("potx",R.drawable.filesystem_icon_ppt);
		mapIcon.put  ("potm",R.drawable.filesystem_icon_ppt);
		mapIcon.put  ("pot",R.drawable.filesystem_icon_ppt);
		mapIcon.put("thmx", R.drawable.filesystem_icon_ppt);
		mapIcon.put  ("ppsx",R.drawable.filesystem_icon_ppt);
		mapIcon.put  ("ppsm",R.drawable.filesystem_icon_ppt);
		mapIcon.put  ("pps",R.drawable.filesystem_icon_ppt);
		mapIcon.put  ("ppam",R.drawable.filesystem_icon_ppt);
		mapIcon.put  ("ppa",R.drawable.filesystem_icon_ppt);
		mapIcon.put("odp",R.drawable.filesystem_icon_ppt);
		mapIcon.put("dps",R.drawable.filesystem_icon_ppt);
		mapIcon.put("dpt",R.drawable.filesystem_icon_ppt);

		//音频文件
		mapIcon.put  ("aac",  R.drawable.filesystem_grid_icon_music);
		mapIcon.put  ("amr", R.drawable.filesystem_grid_icon_music);
		mapIcon.put  ("ape",  R.drawable.filesystem_grid_icon_music);
		mapIcon.put  ("flac", R.drawable.filesystem_grid_icon_music);
		mapIcon.put  ("m4a", R.drawable.filesystem_grid_icon_music);
		mapIcon.put  ("m4r", R.drawable.filesystem_grid_icon_music);
		mapIcon.put  ("mmf", R.drawable.filesystem_grid_icon_music);
		mapIcon.put  ("mp3",  R.drawable.filesystem_grid_icon_music);
		mapIcon.put  ("ogg", R.drawable.filesystem_grid_icon_music);
		mapIcon.put  ("wav", R.drawable.filesystem_grid_icon_music);
		mapIcon.put  ("wma", R.drawable.filesystem_grid_icon_music);
		mapIcon.put  ("wv",  R.drawable.filesystem_grid_icon_music);

		//视频文件
		mapIcon.put  ("3gp", R.drawable.filesystem_icon_movie);
		mapIcon.put  ("avi", R.drawable.filesystem_icon_movie);
		mapIcon.put  ("flv", R.drawable.filesystem_icon_movie);
		mapIcon.put  ("mkv", R.drawable.filesystem_icon_movie);
		mapIcon.put  ("mov", R.drawable.filesystem_icon_movie);
		mapIcon.put  ("mp4", R.drawable.filesystem_icon_movie);
		mapIcon.put  ("mpg", R.drawable.filesystem_icon_movie);
		mapIcon.put  ("rmvb", R.drawable.filesystem_icon_movie);
		mapIcon.put  ("swf", R.drawable.filesystem_icon_movie);
		mapIcon.put  ("vob", R.drawable.filesystem_icon_movie);
		mapIcon.put  ("wmv", R.drawable.filesystem_icon_movie);

		//图片文件
		mapIcon.put  ("dib", R.drawable.filesystem_grid_icon_photo);
		mapIcon.put  ("emf", R.drawable.filesystem_grid_icon_photo);
		mapIcon.put  ("wmf", R.drawable.filesystem_grid_icon_photo);
		mapIcon.put  ("jpg", R.drawable.filesystem_grid_icon_photo);
		mapIcon.put  ("bmp", R.drawable.filesystem_grid_icon_photo);
		mapIcon.put  ("jpe", R.drawable.filesystem_grid_icon_photo);
		mapIcon.put  ("tif", R.drawable.filesystem_grid_icon_photo);
		mapIcon.put  ("jpeg", R.drawable.filesystem_grid_icon_photo);
		mapIcon.put  ("tiff", R.drawable.filesystem_grid_icon_photo);
		mapIcon.put  ("png", R.drawable.filesystem_grid_icon_photo);
		mapIcon.put  ("gif", R.drawable.filesystem_grid_icon_photo);

		//PDF与压缩包文件
		mapIcon.put  ("pdf", R.drawable.filesystem_icon_pdf);
		mapIcon.put  ("zip", R.drawable.filesystem_grid_icon_zip);
		mapIcon.put  ("7z",  R.drawable.filesystem_grid_icon_zip);
		mapIcon.put  ("rar",  R.drawable.filesystem_icon_rar);

		sCurrentFile = sCurrentFile.toLowerCase();
		sCurrentFile = sCurrentFile.toLowerCase();

		// Any key not in the table, including the empty suffix, gets the default icon.
		if (mapIcon.get(sCurrentFile) == null) {
			return R.drawable.filesystem_watermark_default;
		} else {
			return (int) mapIcon.get(sCurrentFile);
		}
	}

	/**
	 * Handles a tapped row. Root and parent rows move to the parent of their path; the root row's
	 * path "/" has no parent, so it stays at "/" and lists the real root.
	 */
	public void onEventMainThread(FileTemp temp) {
		CardFileModel obj = ((CardFileModel) temp.getObj());

		if (obj.getName().equals(sRoot) || obj.getName().equals(sParent)) {
			File fl = new File(obj.getPath());
			String ppt = fl.getParent();

			if (ppt != null) {
				sPath = ppt;
			} else {
				sPath = sRoot;
			}
		} else {
			final File fl = new File(obj.getPath());
			if (fl.isFile()) {
				// A tap on a selected file deselects it and subtracts its size from the running
				// total.
				if (FileName.get(obj.getPath()) != null) {
					FileName.remove(obj.getPath());
					ActivitySelectFile_order_temp.remove(obj.getPath());
					fileSumCount = fileSumCount - fl.length();
				} else {

                    // The count limit is checked before the size limit. With "size" 1 and one file
                    // picked, a second tap shows the count toast. Files exactly at the "length"
                    // byte limit are accepted, since only larger ones are refused.
                    if(FileName.size() >= getIntent().getIntExtra("size",999999)){
                        showToast(maxSizaToast);
                    }else if (getIntent().getLongExtra("length",Long.MAX_VALUE) < fl.length()) {
                        showToast(maxLengthToast);
                    } else {
                        FileName.put(obj.getPath(), obj);
                        ActivitySelectFile_order_temp.add(obj.getPath());
                        fileSumCount = fileSumCount + fl.length();
                    }

				}
				if (FileName.size() == 0) {
					activity_file_select_txt_tip.setVisibility(View.GONE);

				} else {
					activity_file_select_txt_tip.setText("" + FileName.size());
					activity_file_select_txt_tip.setVisibility(View.VISIBLE);

				}
				mLiveAdapter.notifyDataSetChanged();
				// Selection changes update the badge and rows but do not reload, so the list keeps
				// its scroll position.
				return;
			} else if (fl.isDirectory()) {
				sPath = obj.getPath();
			}
		}
		// Anything neither file nor folder, such as a path deleted since listing, reloads the
		// current folder unchanged.
		loadPostData();
	}

	/**
	 * 获取其他sdcard目录
	 * @return
	 */
	public String getSecondExterPath(){
		// Needs at least two mount paths; returns the last one different from the primary external
		// storage, or null when there is none.
		List<String> paths = getAllExterSdcardPath();
		String temp = null;

		if(paths.size() >=2){
			for(String path : paths){
				if(path != null && !path.equals(getFirstExterPath()))
					temp = path;
			}
		}

		return temp;
	}

	/**
	 * @return 第一个sdcard的状态
	 */
	public  boolean isFirstSdcardMounted() {
	   	    // True only when the primary external storage state is exactly mounted.
	   	    return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * @return 其他SD卡状态
	 */
	public  boolean isSecondSDcardMounted() {
		// Treated as mounted only when a probe file can be created in the second storage root.
		String pathExtraSdcard = getSecondExterPath();
		if (pathExtraSdcard == null) return false;

		return checkFsWritable(pathExtraSdcard + File.separator);
	}
	
	/** 
	 * 检查目录是否可写
	 */
	private boolean checkFsWritable(String dir) {
	    // Writability test: creates the folder if it is missing, then creates and deletes a probe
	    // file; any failure or exception means false.
	    if (dir == null) {
	        return false;
	    }
	    File directory = new File(dir);
	    if (!directory.isDirectory() && !directory.mkdirs()) {
	        return false;
	    }
	    String temp = ".keysharetestgzc";
	    File f = new File(directory, temp);
	   
	    try {
	        if (f.exists()) {
	            f.delete();
	        }
	        if (f.createNewFile()) {
	            f.delete();
	            return true;
	        }
	    } catch (Exception e) {
	    }
	    return false;

	}

/**
 * @return 第一个sdcard
 */
public  String getFirstExterPath() {
	// Same path as sMC, but read afresh on each call.
	return Environment.getExternalStorageDirectory().getPath();
	
}
	/**
	 * Runs `mount` and keeps mount points of lines that mention sdcard plus a filesystem hint. A
	 * line like "/dev/fuse /storage/sdcard1 fuse rw" yields "/storage/sdcard1", the second
	 * space-separated column.
	 */
	@SuppressWarnings("resource")
	public List<String> getAllExterSdcardPath() {
		List<String> SdList = new ArrayList<String>();

		String firstPath = getFirstExterPath();
		
		// 运行mount命令，获取命令的输出，得到系统中挂载的所有目录
		Process proc = null;
		try {
			proc = Runtime.getRuntime().exec("mount");
			InputStream is = proc.getInputStream();
			InputStreamReader isr = new InputStreamReader(is);
			String line;
			BufferedReader br = new BufferedReader(isr);
			while ((line = br.readLine()) != null) {
				// Any line containing one of these words is skipped, even when it also names an
				// sdcard.
				if (line.contains("secure"))
					continue;
				if (line.contains("asec"))
					continue;
				if (line.contains("system"))
					continue;
				if (line.contains("cache"))
					continue;
				if (line.contains("sys"))
					continue;
				if (line.contains("data"))
					continue;
				if (line.contains("tmpfs"))
					continue;
				if (line.contains("shell"))
					continue;
				if (line.contains("root"))
					continue;
				if (line.contains("acct"))
					continue;
				if (line.contains("proc"))
					continue;
				if (line.contains("misc"))
					continue;
				if (line.contains("obb"))
					continue;
				if (line.contains("sdcard")) {
					if (line.contains("fat") || line.contains("fuse")||line.contains("sdcard1") || line.contains("ntfs")) {
						// 这里匹配
						String columns[] = line.split(" ");
						if (columns != null && columns.length > 1) {
							String path1 = columns[1];
							// 去重，并且是含有sd的
							if (path1 != null && !SdList.contains(path1)&& path1.toLowerCase().contains("sd")) {
								SdList.add(columns[1]);
							}
						}
					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closing the stream and destroying the process runs even after a read failure, so the
			// child process does not linger.
			if (proc != null) {
				try {
					proc.getInputStream().close();
				} catch (Exception ignored) {
				}
				proc.destroy();
			}
		}
		// The primary storage is always appended when absent, so the returned list is never empty.
		if(!SdList.contains(firstPath)){
			SdList.add(firstPath);           
		}

		return SdList;
	}

/**
 * Gives each entry a random UUID file name and a path under the cache directory, keeping the last
 * path segment as originName. "/sdcard/a/report.pdf" becomes originName "report.pdf" and path
 * cacheDir + "/" + UUID, without suffix. The method itself copies no file.
 */
public ArrayList<FileModel> CheckSelectFile(ArrayList<FileModel> selectedImages) {

    final String imageDir = AgentUtils.getFileCachePath();
	String fromFilePath = "";
	String destFilePath = "";
	String destFileName = "";

	for (int i = 0; i < selectedImages.size(); i++) {
		fromFilePath = selectedImages.get(i).getFilePath();
		destFileName = UUID.randomUUID().toString();
		destFilePath = imageDir + "/" + destFileName;
		final String[] srcString = fromFilePath.split("/");
		// "/".split("/") gives an empty array, in which case the UUID also serves as originName.
		if (srcString.length > 0) {
			selectedImages.get(i).setOriginName(srcString[srcString.length - 1]);
		} else {
			selectedImages.get(i).setOriginName(destFileName);
		}
		selectedImages.get(i).setFileName(destFileName);
		selectedImages.get(i).setFilePath(destFilePath);

	}

	return selectedImages;
}

	/**
	 * 监听返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first Back press is handled here; repeats and other keys go to the default
		// handling. At a storage root it returns to the storage list, at "/" it finishes,
		// elsewhere it moves to the parent folder, so "/storage" leads to a listing of "/".
		boolean flag = true;
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {

			if (sPath.equals(sMC)||sPath.equals(sSD)) {
				initData();
			} else if (sPath.equals(sRoot)) {
				finish();
			} else {
				final File fl = new File(sPath);
				String ppt = fl.getParent();
				sPath = ppt;

				loadPostData();
			}
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

}
