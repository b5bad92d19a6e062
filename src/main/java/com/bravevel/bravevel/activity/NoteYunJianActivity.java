/*
 * Shows the locally stored notes, each a Note row with its NoteAttachment rows, as a searchable
 * list, and keeps them in step with a server by requesting only the notes changed since the newest
 * one held locally. Server responses are written to the database first, and then refresh()
 * rebuilds itemList from the database; the adapter renders from that same list. Rows lazily
 * download missing thumbnails and voice files, record the local path on the attachment, and
 * refresh again. A single SpeexPlayer, driven through playHandler, plays one voice attachment at a
 * time. The popup menu shares, edits or deletes whichever note modelEditSelect holds.
 */
package com.bravevel.bravevel.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.android.volley.Response;
import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.event.UIUpdateEvent;
import com.app.yunhuoer.base.http.async.HttpUtils;
import com.app.yunhuoer.base.http.async.JsonAsyncRespoListener;
import com.app.yunhuoer.base.http.form.BaseForm;
import com.app.yunhuoer.base.http.volley.JsonObjectRequest;
import com.app.yunhuoer.base.util.FileUtil;
import com.app.yunhuoer.base.util.PinyinUtil;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DefaultConfigurationFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.share.bravevel.AnalyticsEvent;
import com.umeng.socialize.utils.Log;
import com.selmera.xmpp.msg.body.YHMsgNote;
import com.selmera.xmpp.msg.body.YHMsgNoteBody;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.base.activity.BaseDbActivity;
import com.bravevel.bravevel.base.orm.DatabaseHelper;
import com.bravevel.bravevel.base.orm.dto.Note;
import com.bravevel.bravevel.base.orm.dto.NoteAttachment;
import com.bravevel.bravevel.base.orm.logic.NoteAttachmentLogic;
import com.bravevel.bravevel.base.orm.logic.NoteLogic;
import com.bravevel.bravevel.form.FileInfoForm;
import com.bravevel.bravevel.imagepicker.FileModel;
import com.bravevel.bravevel.imagepicker.ImagePickPagerActivity;
import com.bravevel.bravevel.model.ChatMsgModel;
import com.bravevel.bravevel.model.FileDownloadModel;
import com.bravevel.bravevel.model.NoteYunjianModel;
import com.bravevel.bravevel.model.UserModel;
import com.bravevel.bravevel.speex.recorder.SpeexPlayer;
import com.bravevel.bravevel.utils.AgentConstants;
import com.bravevel.bravevel.utils.AgentSharedPreferences;
import com.bravevel.bravevel.utils.AgentUtils;
import com.bravevel.bravevel.utils.AnalyticsBaseUtil;
import com.bravevel.bravevel.utils.FileDownloadUtil;
import com.bravevel.bravevel.utils.SensorProximityListenerUtil;
import com.bravevel.bravevel.utils.ServerConstants;
import com.bravevel.bravevel.view.CustomEditText;
import com.bravevel.bravevel.view.SelectNotePopupWindow;
import com.bravevel.bravevel.volley.YHJsonObjectRequest;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import net.velbelix.android.views.AbstractListAdapter;
import net.velbelix.android.views.AbstractListView;
import net.velbelix.android.views.CustomListDialog;
import net.velbelix.android.views.CustomListItem;
import net.velbelix.android.views.pullview.PullToRefreshSwipeListView;
import net.sourceforge.pinyin4j.PinyinHelper;

import org.apache.http.Header;

/**
 * Runs in one of two modes chosen by fromAct. Most list, search and sync state lives in the shared
 * itemList. Playback state lives in splayer, playView, animationDrawable and isPlayPath, which
 * every click handler clears through stopPlayAudio() before it acts.
 */
public class NoteYunJianActivity extends BaseDbActivity {

    /**
     * Every child activity started here uses this code, so a single branch in onActivityResult
     * reloads the list after create, detail, edit and image-pager screens.
     */
    public final static int REQUEST_CODE = 21001;
    /**
     * Pick mode, set when the caller passes fromactivity "SingleChatActivity". In this mode
     * tapping a row returns the note to the caller instead of opening its detail screen.
     */
    public final static int FROMACT_SEND_CODE = 31001;
    public final static int FROMACT_LIST_CODE = 31002;
    private Context context;
    NoteYunjianListViewAdapter adapter;
    List<NoteYunjianModel> itemList = new ArrayList<NoteYunjianModel>();
    private NoteYunjianListView listView;
    private PullToRefreshSwipeListView listViewTemp;
    private ImageButton playPausBtn;
    /**
     * True while the user has paused playback. onStopTrackingTouch reads it so that a seek does
     * not resume audio the user paused.
     */
    boolean isPaused = false;
    private SpeexPlayer splayer;
    private AnimationDrawable animationDrawable;
    private DisplayImageOptions networkOptions;
    private DisplayImageOptions localOptions;
    /**
     * Last progress value seen by the seek bar listener. It is handed to SpeexPlayer.setSeek when
     * a drag ends.
     */
    private int dragSeek = 0;
    private ImageView playView;
    private CustomEditText searchEditText;
    private String searchContact;
    private LinearLayout spx_play_seek_layout;
    private LinearLayout no_data_show;
    /**
     * Defaults to normal list mode. onCreate switches it before initView runs, because initView
     * and every getView call read it.
     */
    private int fromAct = FROMACT_LIST_CODE;
    private SelectNotePopupWindow menuWindow;
    private SensorProximityListenerUtil sensorProximityUtil;
    /**
     * Side length in pixels of one square image cell in a row's three-column grid.
     */
    private int cellWidth = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note_yunjian);

        WindowManager wm = this.getWindowManager();
        int screenWidth = wm.getDefaultDisplay().getWidth();
        // Takes 20 pixels off the screen width and splits the rest three ways. For example, a 1080
        // px wide screen gives (1080 - 20) / 3 = 353 px per cell.
        cellWidth = (screenWidth - 20) / 3;

        if ("SingleChatActivity".equals(getIntent().getStringExtra("fromactivity"))) {
            fromAct = FROMACT_SEND_CODE;
        }
        context = this.getApplicationContext();

        // Used for images fetched from the server. Disk caching must stay on, because
        // OnGetFileDownloadToke copies the downloaded file out of the image cache directory once
        // loading completes.
        networkOptions = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.empty_image)
            .showImageOnFail(R.drawable.empty_image)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

        // Used for attachments that already have a local file. Disk caching is off because the
        // file is already on the device.
        localOptions = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.empty_image)
            .showImageOnFail(R.drawable.empty_image)
            .cacheInMemory(true)
            .cacheOnDisk(false)
            .considerExifParams(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

        // Loads the database rows into itemList before the adapter exists. initView then builds
        // the adapter around that list and uses its size to decide whether to show the empty view.
        initData();
        initView();

        // Created once here and stopped in onDestroy.
        sensorProximityUtil = new SensorProximityListenerUtil(this);
    }

    private void initView() {
        TextView backBtn = (TextView) findViewById(R.id.list_note_yunjian_back);
        backBtn.setOnClickListener(backOnClickListener);

        ImageView imageView = (ImageView) findViewById(R.id.add_new_note_yunjian);
        imageView.setOnClickListener(createOnClickListener);
        // In pick mode the screen only selects an existing note, so the create button is hidden.
        if (fromAct == FROMACT_SEND_CODE) {
            imageView.setVisibility(View.GONE);
        }

        listViewTemp = (PullToRefreshSwipeListView) findViewById(R.id.activity_note_chat_list);
        // Wraps the pull-to-refresh view. Its callbacks do nothing; row clicks are handled by
        // listeners that getView sets on each row.
        listView = new NoteYunjianListView(me, listViewTemp);

        // The adapter keeps a reference to itemList itself. Every reload clears and refills that
        // same list object and then calls notifyDataSetChanged, and never swaps in a new list.
        adapter = new NoteYunjianListViewAdapter(listView, itemList, getApplicationContext());
        listView.setAdapter(adapter);

        spx_play_seek_layout = (LinearLayout) this.findViewById(R.id.spx_play_seekbar);
        playPausBtn = (ImageButton) spx_play_seek_layout.findViewById(R.id.image_play_pause);
        playPausBtn.setOnClickListener(playPauseClickListener);

        ImageButton closeBtn = (ImageButton) spx_play_seek_layout.findViewById(R.id.image_seek_stop_hide);
        closeBtn.setOnClickListener(playCloseClickListener);

        SeekBar seekBar = (SeekBar) spx_play_seek_layout.findViewById(R.id.seekbar_process);
        seekBar.setOnSeekBarChangeListener(seekBarChangeListener);

        searchEditText = (CustomEditText) this.findViewById(R.id.note_edit_search);
        // Filtering runs on every keystroke through the watcher. The search key on the keyboard
        // only hides the soft input.
        searchEditText.addTextChangedListener(watcher);
        searchEditText.setOnEditorActionListener(new SearchEditor());

        no_data_show = (LinearLayout) this.findViewById(R.id.no_data_show);
        // Sets the initial empty-state view. refresh() repeats the same toggle after each later
        // reload.
        if (itemList.size() > 0) {
            no_data_show.setVisibility(View.GONE);
            listViewTemp.setVisibility(View.VISIBLE);
        } else {
            no_data_show.setVisibility(View.VISIBLE);
            listViewTemp.setVisibility(View.GONE);
        }

    }

    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Stores the query in the searchContact field before the call, because
            // searchContactList filters on that field.
            searchContact = searchEditText.getText().toString();
            searchContactList(searchContact);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Rebuilds itemList from every stored note whose topic or text matches the query, either
     * directly or in pinyin form. An empty or null query reloads everything through refresh().
     * Either way the adapter is notified at the end. The argument is not read; the searchContact
     * field supplies the query.
     */
    public void searchContactList(String searchNote) {
        itemList.clear();
        NoteLogic noteLogic = new NoteLogic(getHelper());
        List<Note> listNote = noteLogic.selectAll();
        NoteAttachmentLogic noteAttaLogic = new NoteAttachmentLogic(getHelper());

        // Filtering needs both a non-empty query and at least one stored note. Otherwise the else
        // branch reloads the full list, which also updates the empty-state view.
        if (searchContact != null && !"".equals(searchContact) && listNote != null && listNote.size() > 0) {
            String formatSearchContact = "";
            // Normalises the query one character at a time. Characters that have a pinyin reading
            // are kept as they are and all others are lowercased. For example, "Ab笔" becomes
            // "ab笔", so Latin input can match the lowercased pinyin strings below.
            for (int i = 0; i < searchContact.length(); i++) {
                char firstChar = searchContact.charAt(i);
                String[] print = PinyinHelper.toHanyuPinyinStringArray(firstChar);
                System.out.println(print);
                if (print != null) {
                    formatSearchContact += String.valueOf(firstChar);
                } else {
                    formatSearchContact += String.valueOf(firstChar).toLowerCase();
                }
            }

            for (Note temp : listNote) {
                String topic = temp.getTopic();
                String text = temp.getText();

                String topicPinyin = "";
                if (!AgentUtils.isBlank(topic)) {
                    topicPinyin = PinyinUtil.getPinYin(topic).toLowerCase();
                }
                String textPinyin = "";
                if (!AgentUtils.isBlank(text)) {
                    textPinyin = PinyinUtil.getPinYin(text).toLowerCase();
                }


                // A note matches when the normalised query appears in the raw topic, the topic's
                // pinyin, the raw text or the text's pinyin. Each test is guarded so that blank
                // fields never match.
                if ((!AgentUtils.isBlank(topic) && topic.contains(formatSearchContact))
                    || (!AgentUtils.isBlank(topic) && topicPinyin.contains(formatSearchContact))
                    || (!AgentUtils.isBlank(text) && text.contains(formatSearchContact))
                    || (!AgentUtils.isBlank(textPinyin) && textPinyin.contains(formatSearchContact))) {
                    // Matching notes get the same model shape as in refresh(): the note plus its
                    // attachments loaded by note_id.
                    NoteYunjianModel model = new NoteYunjianModel();
                    model.setNote(temp);

                    List<NoteAttachment> noteAttasList = noteAttaLogic.selectByNoteId(temp.getNote_id());
                    model.setNoteAttachments(noteAttasList);

                    itemList.add(model);
                }
            }
        } else {
            refresh();
        }
        // Always runs. In the empty-query case refresh() has already notified, so this call is a
        // harmless repeat.
        adapter.notifyDataSetChanged();
    }

    View.OnClickListener backOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            // Playback is stopped first so that audio does not keep going after the activity
            // finishes.
            stopPlayAudio();
            NoteYunJianActivity.this.finish();
        }
    };

    View.OnClickListener createOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            stopPlayAudio();
            Intent intent = new Intent();
            intent.putExtra("fromActivity", "NoteYunJianActivity");
            intent.setClass(NoteYunJianActivity.this, NoteYunjianCreateActivity.class);
            // The result arrives in onActivityResult under REQUEST_CODE, which reloads the list so
            // the new note appears.
            startActivityForResult(intent, REQUEST_CODE);
        }
    };

    /**
     * Pick-mode row click. It returns the model stored on the row's hide_for_set_datamodel tag to
     * the caller as RESULT_OK and closes.
     */
    View.OnClickListener listItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            stopPlayAudio();
            LinearLayout modelLayout = (LinearLayout) view.findViewById(R.id.hide_for_set_datamodel);
            // getView puts the row's model on this tag. Reading it here avoids depending on the
            // row position, which changes as rows are recycled.
            NoteYunjianModel model = (NoteYunjianModel) modelLayout.getTag();
            Intent intent = new Intent();
            intent.putExtra("noteyunjianmodel", model);
            NoteYunJianActivity.this.setResult(Activity.RESULT_OK, intent);
            NoteYunJianActivity.this.finish();
        }
    };

    /**
     * List-mode row click. It opens the detail screen for the tagged model and reloads on return
     * through REQUEST_CODE.
     */
    View.OnClickListener listItemClickListenerForDetail = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            stopPlayAudio();
            LinearLayout modelLayout = (LinearLayout) view.findViewById(R.id.hide_for_set_datamodel);
            NoteYunjianModel model = (NoteYunjianModel) modelLayout.getTag();
            Intent intent = new Intent();
            intent.putExtra("noteyunjianmodel", model);
            intent.setClass(NoteYunJianActivity.this, NoteYunjianDetailActivity.class);
            startActivityForResult(intent, REQUEST_CODE);

        }
    };

    /**
     * The note the popup menu acts on. PopupOnClickListener sets it just before showing the menu,
     * and ItemsOncliCkListener reads it when an option is chosen.
     */
    NoteYunjianModel modelEditSelect;

    /**
     * Runs after the server accepts a delete. The local rows are already gone, so initData reloads
     * the list from the database and asks the server for changes again.
     */
    Response.Listener<JSONObject> notedeleteListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            Toast.makeText(getApplicationContext(), "删除成功", Toast.LENGTH_SHORT).show();
            initData();
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * A form holding paging fields, all kept as strings: page, count, since and max.
     */
    public class ListNoteDataPara extends BaseForm {
        String page;
        String count;
        String since;
        String max;

        public String getPage() {
            return page;
        }

        public void setPage(String page) {
            this.page = page;
        }

        public String getCount() {
            return count;
        }

        public void setCount(String count) {
            this.count = count;
        }

        public String getSince() {
            return since;
        }

        public void setSince(String since) {
            this.since = since;
        }

        public String getMax() {
            return max;
        }

        public void setMax(String max) {
            this.max = max;
        }
    }

    /**
     * Fills itemList from the database, pairing each note with its attachments, and then starts a
     * server request for newer changes. It does not notify the adapter itself; the server response
     * does that through refresh().
     */
    private void initData() {
        itemList.clear();

        NoteLogic noteLogic = new NoteLogic(getHelper());
        List<Note> listNote = noteLogic.selectAll();
        NoteAttachmentLogic noteAttaLogic = new NoteAttachmentLogic(getHelper());

        for (Note temp : listNote) {
            NoteYunjianModel model = new NoteYunjianModel();
            model.setNote(temp);

            List<NoteAttachment> noteAttasList = noteAttaLogic.selectByNoteId(temp.getNote_id());
            model.setNoteAttachments(noteAttasList);

            itemList.add(model);
        }

        // Asynchronous. When the response arrives, getNoteListListener writes it to the database
        // and refreshes the list.
        getListUpdateData(true);
    }

    /**
     * A thin subclass that only satisfies AbstractListView. Every callback is empty, because
     * getView sets click and long-press behaviour on each row.
     */
    public class NoteYunjianListView extends AbstractListView {

        public NoteYunjianListView(Activity activity, PullToRefreshSwipeListView listViewTemp) {
            super(activity, listViewTemp);
        }

        @Override
        public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {

        }

        /**
         * Returning false leaves the long press unconsumed here. Long presses on a row's title and
         * text are handled by the listeners that getView sets on those views.
         */
        @Override
        public boolean OnItemLongClickListener(AdapterView<?> parent, View view, int position, long id) {
            return false;
        }

        @Override
        public void onItemClickListener(AdapterView<?> parent, View view, int position, long id) {

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any screen started with REQUEST_CODE lands here, whatever result it returned.
        if (requestCode == REQUEST_CODE) {
            // Clearing the search field runs the watcher. With an empty query that reloads the
            // full list through refresh(), so the search filter is dropped after returning.
            searchEditText.setText("");
            // Fetches changes made while the child screen was open, such as a note created or
            // edited there and saved to the server.
            getListUpdateData(false);
            if (requestCode == 0) {
                itemList.clear();
                NoteLogic noteLogic = new NoteLogic(getHelper());
                List<Note> listNote = noteLogic.selectAll();
                NoteAttachmentLogic noteAttaLogic = new NoteAttachmentLogic(getHelper());
                for (Note temp : listNote) {
                    NoteYunjianModel model = new NoteYunjianModel();
                    model.setNote(temp);
                    List<NoteAttachment> noteAttasList = noteAttaLogic.selectByNoteId(temp.getNote_id());
                    model.setNoteAttachments(noteAttasList);
                    itemList.add(model);
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Renders one note per row: title, date, optional text, a single voice strip and up to three
     * image cells. It starts any needed attachment downloads as a side effect.
     */
    private class NoteYunjianListViewAdapter extends AbstractListAdapter<NoteYunjianModel> {

        private List<NoteYunjianModel> modelList;
        Context context;
        /**
         * Shared by all rows and cleared at the start of each getView call. It only counts the
         * current row's image attachments, to decide whether the grid is shown.
         */
        List<NoteAttachment> gridNoteAttasList = new ArrayList<NoteAttachment>();

        public NoteYunjianListViewAdapter(AbstractListView listView, List<NoteYunjianModel> models, Context context) {
            super(listView, models);
            this.modelList = models;
            this.context = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final NoteYunjianModel model = modelList.get(position);
            ViewHolder holder;

            // The standard holder pattern. A new row inflates the layout and caches its child
            // views; a recycled row reuses them. Because rows are recycled, every visible state
            // below is set explicitly on each call.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.note_yunjian_list_item, null);
                holder = new ViewHolder();
                holder.imageView_note_popup = (ImageView) convertView.findViewById(R.id.imageView_note_popup);
                holder.textView_note_item_title = (TextView) convertView.findViewById(R.id.textView_note_item_title);
                holder.editText_note_item_context = (TextView) convertView.findViewById(R.id.editText_note_item_context);
                holder.note_list_item_grid = (GridLayout) convertView.findViewById(R.id.note_list_item_grid);
                holder.note_list_item_audio_area = (LinearLayout) convertView.findViewById(R.id.note_list_item_audio_area);
                holder.list_item_chat_speex_left_length = (RelativeLayout) convertView.findViewById(R.id.list_item_chat_speex_left_length);
                holder.list_item_chat_left_duration = (TextView) convertView.findViewById(R.id.list_item_chat_left_duration);
                holder.textView_create_note_item_time = (TextView) convertView.findViewById(R.id.textView_create_note_item_time);
                holder.hide_for_set_datamodel = (LinearLayout) convertView.findViewById(R.id.hide_for_set_datamodel);
                holder.imageView_note_popup_back = (LinearLayout) convertView.findViewById(R.id.imageView_note_popup_back);
                holder.note_list_item_grid_layout = (LinearLayout) convertView.findViewById(R.id.note_list_item_grid_layout);

                holder.editText_note_item_context_layout = (LinearLayout) convertView.findViewById(R.id.editText_note_item_context_layout);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Hidden by default because a recycled row may have shown another note's voice strip.
            // It is shown again below only when a downloaded voice attachment exists.
            holder.note_list_item_audio_area.setVisibility(View.GONE);
            // The stored update_time carries an extra factor of 1000. Dividing here removes it,
            // and the result is passed to Date as milliseconds. For example, "1450000000000000"
            // becomes 1450000000000 and is shown as a yyyy.MM.dd date.
            long time = Long.parseLong(model.getNote().getUpdate_time()) / 1000;
            Date date = new Date(time);
            SimpleDateFormat formatDate = new SimpleDateFormat("yyyy.MM.dd");

            holder.textView_note_item_title.setText(model.getNote().getTopic());
            holder.textView_create_note_item_time.setText(formatDate.format(date));

            // Blank text hides the whole text block. Otherwise the text is rendered by
            // AgentUtils.setUrlSmileText and the block is shown.
            if (AgentUtils.isBlank(model.getNote().getText())) {
                holder.editText_note_item_context_layout.setVisibility(View.GONE);
            } else {
                AgentUtils.setUrlSmileText(me, model.getNote().getText(), holder.editText_note_item_context);
                holder.editText_note_item_context_layout.setVisibility(View.VISIBLE);
            }

            // Long-pressing the title or the text opens a one-item dialog. Choosing that item
            // copies the captured string to the clipboard through OnDialogItemClickListener.
            final String topic = model.getNote().getTopic();
            holder.textView_note_item_title.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {

                    List<CustomListItem> items = new ArrayList<CustomListItem>();
                    CustomListDialog customListDialog = new CustomListDialog(getActivity());

                    items.add(new CustomListItem("复制", 1));

                    customListDialog.init(items, new OnDialogItemClickListener(topic));

                    customListDialog.show();
                    return true;
                }
            });

            final String textTemp = model.getNote().getText();
            holder.editText_note_item_context.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {

                    List<CustomListItem> items = new ArrayList<CustomListItem>();
                    CustomListDialog customListDialog = new CustomListDialog(getActivity());

                    items.add(new CustomListItem("复制", 1));

                    customListDialog.init(items, new OnDialogItemClickListener(textTemp));

                    customListDialog.show();
                    return true;
                }
            });

            // A recycled row may still hold cells from another note, so the grid is emptied before
            // it is rebuilt.
            holder.note_list_item_grid.removeAllViews();
            gridNoteAttasList.clear();
            // Counts image cells added to the grid. Each cell's click listener gets this value as
            // its index into the image pager.
            int i = 0;

            // First pass: does this note have any voice attachment, meaning a non-blank duration
            // other than "0"? The photo count overlay subtracts one when it does.
            boolean isHasAudio = false;
            for (NoteAttachment noteAtta : model.getNoteAttachments()) {
                if (!AgentUtils.isBlank(noteAtta.getDuration()) && !noteAtta.getDuration().equals("0")) {
                    isHasAudio = true;
                }
            }

            // Second pass: a voice attachment fills the voice strip, or is downloaded if it has no
            // local file yet. Every other attachment counts as an image.
            for (final NoteAttachment noteAtta : model.getNoteAttachments()) {
                if (!AgentUtils.isBlank(noteAtta.getDuration()) && !noteAtta.getDuration().equals("0")) {

                    // With no local file, the voice file is fetched in the background and the
                    // strip stays hidden. When the download succeeds, the path is saved and
                    // refresh() redraws the row with the strip.
                    if (AgentUtils.isBlank(noteAtta.getFile_name())) {
                        downloadAudio(noteAtta);
                    } else {
                        holder.note_list_item_audio_area.setVisibility(View.VISIBLE);
                        // The stored duration is divided by 1000 and rounded to a whole number.
                        // For example, "3400" shows as 3" and "3600" shows as 4". If a note has
                        // several voice attachments, the last one processed sets the strip.
                        Double durationTemp = Double.valueOf(noteAtta.getDuration()) / 1000;
                        Long duration = Math.round(durationTemp);

                        holder.list_item_chat_left_duration.setText(duration + "\"");
                        // The strip's tag is the local file path. audioOnClickListener reads it to
                        // decide whether to play or stop.
                        holder.note_list_item_audio_area.setTag(noteAtta.getFile_name());
                        holder.note_list_item_audio_area.setOnClickListener(audioOnClickListener);
                    }

                } else {
                    gridNoteAttasList.add(noteAtta);
                    // True only when the grid has 0 or 1 children, so this branch builds the first
                    // two plain image cells.
                    if (holder.note_list_item_grid.getChildCount() < 3 && holder.note_list_item_grid.getChildCount() != 2) {
                        RelativeLayout relayout = new RelativeLayout(context);
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(cellWidth, cellWidth);
                        relayout.setLayoutParams(layoutParams);
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

                        ImageView image = new ImageView(context);
                        // Every cell carries the note's full attachment list. PhotoOnCLickListener
                        // rebuilds the pager's image list from this tag.
                        image.setTag(model.getNoteAttachments());
                        RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(cellWidth, cellWidth);
                        imageLayoutParams.setMargins(15, 15, 15, 15);
                        image.setLayoutParams(imageLayoutParams);
                        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        image.setOnClickListener(new PhotoOnCLickListener(i));
                        relayout.addView(image);

                        // An attachment with a local file is shown straight from disk. Otherwise a
                        // thumbnail is requested, and refresh() runs after it is saved.
                        if (!AgentUtils.isBlank(noteAtta.getFile_name())) {
                            ImageLoader.getInstance().displayImage("file://" + noteAtta.getFile_name(), image, localOptions);
                        } else {
                            downloadThumbnail(noteAtta, image, true);
                        }

                        holder.note_list_item_grid.addView(relayout);
                        i++;
                    } else if (holder.note_list_item_grid.getChildCount() == 2) {
                        RelativeLayout relayout = new RelativeLayout(context);
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(cellWidth, cellWidth);
                        relayout.setLayoutParams(layoutParams);
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

                        ImageView image = new ImageView(context);
                        image.setTag(model.getNoteAttachments());
                        RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(cellWidth, cellWidth);
                        imageLayoutParams.setMargins(15, 15, 15, 15);
                        image.setLayoutParams(imageLayoutParams);
                        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        image.setOnClickListener(new PhotoOnCLickListener(i));
                        relayout.addView(image);

                        if (!AgentUtils.isBlank(noteAtta.getFile_name())) {
                            ImageLoader.getInstance().displayImage("file://" + noteAtta.getFile_name(), image, localOptions);
                        } else {
                            downloadThumbnail(noteAtta, image, true);
                        }

                        TextView text = new TextView(context);
                        RelativeLayout.LayoutParams textLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        textLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        textLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        textLayoutParams.setMargins(0, 0, 0, 16);
                        text.setLayoutParams(textLayoutParams);

                        // The photo count is all attachments minus one when a voice attachment
                        // exists. For example, 6 attachments including one voice file shows "共 5
                        // 张图片".
                        int size = model.getNoteAttachments().size();
                        if (isHasAudio) {
                            size = size - 1;
                        }
                        SpannableString msp = new SpannableString("共 " + size + " 张图片");
                        // "共 " is two characters, so the number starts at index 2. One digit
                        // underlines [2,3), two digits [2,4). For example, 12 photos gives "共 12
                        // 张图片" with "12" underlined.
                        if (size >= 10) {
                            msp.setSpan(new UnderlineSpan(), 2, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else {
                            msp.setSpan(new UnderlineSpan(), 2, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        text.setText(msp);
                        text.setTextColor(Color.WHITE);
                        text.setTextSize(12);
                        relayout.addView(text, textLayoutParams);

                        holder.note_list_item_grid.addView(relayout);
                        i++;

                    } else {
                        // Images beyond the third get no cell, but their thumbnails are still
                        // fetched into a detached ImageView. isRefresh is false, so saving them
                        // does not redraw the list.
                        if (AgentUtils.isBlank(noteAtta.getFile_name())) {
                            downloadThumbnail(noteAtta, new ImageView(context), false);
                        }
                    }
                }
            }

            // The grid block is hidden for notes with no image attachments, such as a note with
            // only text or only a voice file.
            if (gridNoteAttasList.size() == 0) {
                holder.note_list_item_grid_layout.setVisibility(View.GONE);
            } else {
                holder.note_list_item_grid_layout.setVisibility(View.VISIBLE);
            }

            // The menu button carries the row's model and the arrow image. PopupOnClickListener
            // uses the model to set modelEditSelect and swaps the arrow while the menu is open.
            holder.imageView_note_popup_back.setTag(model);
            holder.imageView_note_popup_back.setOnClickListener(new PopupOnClickListener(holder.imageView_note_popup));
            holder.imageView_note_popup.setImageResource(R.drawable.note_click_menu);

            // Both modes tag the row with its model. Pick mode hides the menu button and returns
            // the note to the caller on tap; list mode opens the detail screen.
            if (fromAct == FROMACT_SEND_CODE) {
                holder.imageView_note_popup.setVisibility(View.GONE);
                holder.hide_for_set_datamodel.setTag(model);
                convertView.setOnClickListener(listItemClickListener);
            } else {
                holder.hide_for_set_datamodel.setTag(model);
                convertView.setOnClickListener(listItemClickListenerForDetail);
            }

            return convertView;
        }

        /**
         * Opens ImagePickPagerActivity at the tapped image. It builds a FileModel list from the
         * note's non-voice attachments, in the same order the grid counted them, so that index
         * matches.
         */
        class PhotoOnCLickListener implements View.OnClickListener {

            private int index = 0;

            public PhotoOnCLickListener(int index) {
                this.index = index;
            }

            @Override
            public void onClick(View view) {
                stopPlayAudio();

                List<NoteAttachment> listAtta = (List<NoteAttachment>) view.getTag();
                ArrayList<FileModel> list = new ArrayList<FileModel>();
                for (NoteAttachment atta : listAtta) {
                    // Skips voice attachments using the same duration rule as getView, keeping the
                    // pager list aligned with the cell indices.
                    if (AgentUtils.isBlank(atta.getDuration()) || atta.getDuration().equals("0")) {
                        FileModel model = new FileModel();
                        model.setFileName(atta.getFile_name());

                        // Files saved by OnGetFileDownloadToke end in "_thumnail" and are passed
                        // as a local path. Any other attachment is pointed at a file named by its
                        // file_key in the image cache directory.
                        if (atta.getFile_name() != null && atta.getFile_name().contains("_thumnail")) {
                            model.setFilePath("file://" + atta.getFile_name());
                            model.setFileUri("");
                        } else {
                            model.setFileUri("file://" + AgentUtils.getImageCachePath() + "/" + atta.getFile_key());
                        }

                        model.setNoteAttachment(atta);
                        list.add(model);
                    }
                }

                Intent intent = new Intent();
                intent.setClass(me, ImagePickPagerActivity.class);
                intent.putExtra("origin_btn", false);
                intent.putExtra("isCheckFormat", false);
                intent.putExtra("isCamera", false);
                intent.putExtra("currentIndex", index);
                intent.putExtra("ok_title", "yunjian");
                intent.putExtra("files", list);
                intent.putExtra("token", YHApplication.get().getToken());
                // Started with REQUEST_CODE, so returning from the pager reloads the list and
                // syncs with the server.
                startActivityForResult(intent, REQUEST_CODE);
            }
        }

        class ViewHolder {
            LinearLayout hide_for_set_datamodel;
            LinearLayout editText_note_item_context_layout;
            ImageView imageView_note_popup;
            TextView textView_note_item_title;
            TextView editText_note_item_context;
            TextView textView_create_note_item_time;
            TextView list_item_chat_left_duration;
            LinearLayout imageView_note_popup_back;
            GridLayout note_list_item_grid;
            LinearLayout note_list_item_grid_layout;
            LinearLayout note_list_item_audio_area;
            RelativeLayout list_item_chat_speex_left_length;
        }
    }

    /**
     * Starts playing filePath with a new SpeexPlayer and shows the seek bar panel. Callers must
     * set playView first; audioOnClickListener does this and calls stopPlayAudio() beforehand, so
     * only one player exists at a time.
     */
    private void playAudio(View view, String filePath) {
        isPaused = false;
        playPausBtn.setBackgroundResource(R.drawable.chat_spx_pause);
        playView.setImageResource(R.drawable.spx_play_left_animation);
        animationDrawable = (AnimationDrawable) playView.getDrawable();
        // The player reports to playHandler: message 0 when playback stops and message 1 with the
        // current position.
        splayer = new SpeexPlayer(filePath, playHandler);

        // The label shows the player's duration divided by 1000, while the bar's max is the
        // duration divided by 10. So one bar step is a hundredth of a label unit. For example,
        // 4500 gives a label of "4.5" and a max of 450.
        float duraDou = splayer.getAudioDuration() / (float) 1000;
        int duraInt = splayer.getAudioDuration() / 10;
        TextView textView = (TextView) spx_play_seek_layout.findViewById(R.id.textView_total);
        textView.setText(String.valueOf(duraDou));

        SeekBar bar = (SeekBar) spx_play_seek_layout.findViewById(R.id.seekbar_process);
        bar.setMax(duraInt);

        spx_play_seek_layout.setVisibility(View.VISIBLE);

        splayer.startPlay();
        animationDrawable.start();
    }

    /**
     * The path now playing, or "" when nothing is. A second tap on the same strip uses it to stop
     * instead of restarting.
     */
    private String isPlayPath = "";
    View.OnClickListener audioOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String filePath = view.getTag().toString();
            playView = (ImageView) view.findViewById(R.id.list_item_spx_play);
            // Same path with a live player: stop and forget the path. Any other case stops
            // whatever is playing and starts the tapped file.
            if (isPlayPath.equals(filePath) && splayer != null) {
                stopPlayAudio();
                isPlayPath = "";
            } else {
                stopPlayAudio();
                playAudio(view, filePath);
                isPlayPath = filePath;
            }
        }
    };

    /**
     * Receives SpeexPlayer's callbacks and updates the playback panel and the row's animation.
     */
    private Handler playHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Playback ended. The path is cleared so the next tap starts playback again, the
                // panel is hidden and the row icon is reset.
                case 0:
                    // stop play
                    isPlayPath = "";
                    spx_play_seek_layout.setVisibility(View.GONE);
                    animationDrawable.stop();
                    playView.setImageResource(R.drawable.spx_play_left_5);
                    break;

                // The position is in bar units, so dividing by 100 gives the label value. For
                // example, 230 shows "2.3" and moves the bar to 230 of its max.
                case 1:
                    // RECEIVE PLAY DURATION
                    int now = (Integer) msg.obj;
                    float nowFl = now / (float) 100;
                    TextView textNow = (TextView) spx_play_seek_layout.findViewById(R.id.textView_now);
                    textNow.setText(String.valueOf(nowFl));
                    SeekBar bar = (SeekBar) spx_play_seek_layout.findViewById(R.id.seekbar_process);
                    bar.setProgress(now);
                    break;
            }
        }

    };

    /**
     * Toggles between pause and resume. Resuming reloads the animation drawable on playView so the
     * row's icon animates again.
     */
    View.OnClickListener playPauseClickListener = new View.OnClickListener() {
        @SuppressLint("NewApi")
        @Override
        public void onClick(View v) {
            if (isPaused) {
                isPaused = false;
                v.setBackgroundResource(R.drawable.chat_spx_pause);
                splayer.continuePlay();
                playView.setImageResource(R.drawable.spx_play_left_animation);
                animationDrawable = (AnimationDrawable) playView.getDrawable();
                animationDrawable.start();

            } else {
                isPaused = true;
                v.setBackgroundResource(R.drawable.chat_spx_play);
                splayer.paused();
                animationDrawable.stop();
                playView.setImageResource(R.drawable.spx_play_left_5);

            }
        }

    };

    /**
     * Stops and discards the player, resets the row icon and hides the panel, the same as
     * stopPlayAudio() but without the null checks.
     */
    View.OnClickListener playCloseClickListener = new View.OnClickListener() {
        @SuppressLint("NewApi")
        @Override
        public void onClick(View v) {
            splayer.paused();
            splayer.Stop();
            splayer = null;
            animationDrawable.stop();
            playView.setImageResource(R.drawable.spx_play_left_5);
            spx_play_seek_layout.setVisibility(View.GONE);
        }

    };

    /**
     * Lets the user drag to a new position. Playback pauses when a drag starts and resumes at the
     * dragged point when it ends.
     */
    SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        /**
         * 当拖动条的滑块位置发生改变时触发该方法
         */
        @Override
        public void onProgressChanged(SeekBar seekbar, int seek, boolean fromUser) {
            // Also fires when playHandler sets the progress during playback, so dragSeek and the
            // label follow the playing position as well as user drags.
            dragSeek = seekbar.getProgress();
            float nowFl = dragSeek / (float) 100;
            TextView textNow = (TextView) spx_play_seek_layout.findViewById(R.id.textView_now);
            textNow.setText(String.valueOf(nowFl));
        }

        /**
         * 开始拖动时暂停播放
         */
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            splayer.paused();

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Moves to the dragged position, and resumes only if the user had not paused with the
            // play/pause button.
            splayer.setSeek(dragSeek);
            if (!isPaused) {
                splayer.continuePlay();
            }

        }
    };

    /**
     * Applies the server's change list to the database: notes flagged as deleted are removed along
     * with their attachments, and every other note is rewritten. The list is then rebuilt from the
     * database.
     */
    Response.Listener<JSONObject> getNoteListListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            Log.i("----------------------", response.toString());
            // Takes its own database helper for this write batch. The releaseHelper call at the
            // end balances it.
            DatabaseHelper helper = OpenHelperManager.getHelper(YHApplication.get(), DatabaseHelper.class);
            JSONArray objAry = com.alibaba.fastjson.JSONArray.parseArray(response.get("data").toString());
            // An empty change list writes nothing and leaves the list as it is.
            if (objAry.size() != 0) {
                for (int i = 0; i < objAry.size(); i++) {
                    JSONObject obj = objAry.getJSONObject(i);

                    // The server sends times in milliseconds. They are stored multiplied by 1000,
                    // which the since value and the list date rely on.
                    long createTime = obj.getLong("create_time") * 1000;
                    long updateTime = obj.getLong("update_time") * 1000;
                    String noteId = obj.getString("note_id");

                    // A delete_flag of 1 removes the note row and all its attachment rows. Local
                    // files are not touched here.
                    if (obj.containsKey("delete_flag") && obj.getLong("delete_flag") == 1) {
                        NoteLogic logic = new NoteLogic(helper);
                        logic.deleteById(noteId);

                        NoteAttachmentLogic logicAtta = new NoteAttachmentLogic(helper);
                        logicAtta.deleteByNoteId(noteId);

                    } else {

                        Note noteDto = new Note();
                        noteDto.setNote_id(noteId);
                        noteDto.setText(obj.getString("contents"));
                        noteDto.setTopic(obj.getString("title"));
                        noteDto.setUpdate_time(String.valueOf(updateTime));
                        noteDto.setCreate_time(String.valueOf(createTime));

                        UserModel userModel = AgentSharedPreferences.getUserInfo(NoteYunJianActivity.this);
                        noteDto.setUserid(userModel.getUser_id());

                        // Delete-then-create makes the write an upsert keyed by note_id, whether
                        // or not the note existed locally.
                        NoteLogic logic = new NoteLogic(helper);
                        logic.deleteById(noteId);
                        logic.create(noteDto);


                        // Attachments are replaced only when the server sends at least one. An
                        // empty list leaves any existing local attachment rows in place.
                        JSONArray attaAry = JSONArray.parseArray(obj.getString("attachments").toString());
                        if (attaAry.size() > 0) {

                            NoteAttachmentLogic logicAtta = new NoteAttachmentLogic(helper);
                            logicAtta.deleteByNoteId(noteId);

                            NoteAttachment dto = null;
                            for (int j = 0; j < attaAry.size(); j++) {
                                JSONObject attaObj = attaAry.getJSONObject(j);
                                dto = new NoteAttachment();
                                dto.setBucket("1");
                                dto.setDuration(attaObj.getString("duration"));
                                dto.setFile_size(attaObj.getString("file_size"));
                                dto.setFile_type(attaObj.getString("file_type"));
                                dto.setHeight(attaObj.getString("height"));
                                dto.setWidth(attaObj.getString("width"));
                                dto.setFile_key(attaObj.getString("file_key"));
                                dto.setNote_id(noteId);

                                // New rows have no file_name. getView downloads thumbnails and
                                // voice files for them later and fills file_name in.
                                logicAtta.create(dto);
                            }
                        }
                    }
                }

                // Rebuilds itemList from the database and notifies the adapter, so the view shows
                // exactly what was stored.
                refresh();
            }
            OpenHelperManager.releaseHelper();
        }
    };

    private void getListUpdateData(boolean isSince) {

        // The fixed first query parameter lets since be appended with "&".
        String url = ServerConstants.Path.POST_NOT_CREATE_ITEM(me) + "?abd=123";
        NoteLogic logic = new NoteLogic(getHelper());
        Note note = logic.getLasetUpdateNote();

        if (note != null) {
            // The stored update_time is the server's milliseconds times 1000, so its first 13
            // characters are the millisecond value. Adding 1 asks only for notes changed after the
            // newest one already held. For example, "1450000000000000" gives since=1450000000001.
            // With no local notes, no since is sent and the whole list is requested.
            long uptime = Long.parseLong(note.getUpdate_time().substring(0, 13));
            uptime = uptime + 1;
            url = url + "&since=" + uptime;
        }

        // A GET through the application's Volley queue. The result goes to getNoteListListener.
        JsonObjectRequest request = new YHJsonObjectRequest(Request.Method.GET, url, getNoteListListener);
        YHApplication.get().getRequestQueue().add(request);
    }

    /**
     * Handles the reply to a download-token request for an image. It loads the returned URL into
     * the image view, then moves the cached file to file_key + "_thumnail", records that path on
     * the attachment and optionally refreshes.
     */
    private class OnGetFileDownloadToke extends JsonAsyncRespoListener {

        NoteAttachment atta;
        ImageView image;
        /**
         * False for thumbnails fetched for attachments that have no grid cell, so saving them does
         * not trigger a list reload.
         */
        boolean isRefresh = true;

        public OnGetFileDownloadToke(Context context, boolean isShowProgress, NoteAttachment atta, ImageView image, boolean isRefresh) {
            super(context, isShowProgress);
            this.image = image;
            this.atta = atta;
            this.isRefresh = isRefresh;
        }

        @Override
        public void onSuccess(org.json.JSONObject response) {
            super.onSuccess(response);

            FileDownloadModel model = HttpUtils.getResult(response, FileDownloadModel.class, "data");

            // networkOptions caches to disk, which is what places the downloaded file where
            // onLoadingComplete expects it.
            ImageLoader.getInstance().displayImage(model.getUrl(), image, networkOptions, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);

                    NoteAttachmentLogic logic = new NoteAttachmentLogic(getHelper());
                    // Rebuilds the cache file name the image loader would have used for this URI,
                    // inside the app's image cache directory. The copy below relies on the two
                    // directories matching.
                    String fileNameThumnail = AgentUtils.getImageCachePath() + "/" + DefaultConfigurationFactory.createFileNameGenerator().generate(imageUri);
                    String filePath = AgentUtils.getImageCachePath() + "/" + OnGetFileDownloadToke.this.atta.getFile_key() + "_thumnail";

                    try {
                        FileUtil.copyFile(fileNameThumnail, filePath);
                        FileUtil.deleteFile(fileNameThumnail);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // If the copy fails, file_name stays blank, so the next render of that row
                        // requests the thumbnail again.
                        return;
                    }

                    // Storing the path makes later renders load the local file through
                    // localOptions instead of calling the server.
                    OnGetFileDownloadToke.this.atta.setFile_name(filePath);
                    logic.updateByDto(OnGetFileDownloadToke.this.atta);
                    if (isRefresh) {
                        refresh();
                    }
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    super.onLoadingFailed(imageUri, view, failReason);
                }
            });
        }

        @Override
        public void onFailure(Throwable e, org.json.JSONObject response) {
            super.onFailure(e, response);
        }

    }

    private void downloadFile(NoteAttachment atta, ImageView image, boolean isRefresh) {
        FileInfoForm fileInfo = new FileInfoForm();
        fileInfo.setBucket("1");
        fileInfo.setFile_key(atta.getFile_key());
        fileInfo.setProcess(atta.getFile_size());
        HttpUtils.post(ServerConstants.Path.GET_FILE_DOWNLOAD_TOKEN(me), fileInfo, new OnGetFileDownloadToke(context, false, atta, image, isRefresh));
    }

    /**
     * Asks for a download token for a processed variant of the file, an auto-oriented 240x240
     * thumbnail. The result is handled by OnGetFileDownloadToke.
     */
    private void downloadThumbnail(NoteAttachment atta, ImageView image, boolean isRefresh) {
        FileInfoForm fileInfo = new FileInfoForm();
        fileInfo.setBucket("1");
        fileInfo.setFile_key(atta.getFile_key());
        fileInfo.setProcess("imageMogr2/auto-orient/thumbnail/240x240");
        HttpUtils.post(ServerConstants.Path.GET_FILE_DOWNLOAD_TOKEN(me), fileInfo, new OnGetFileDownloadToke(context, false, atta, image, isRefresh));
    }

    /**
     * Reloads every note and its attachments from the database into itemList, switches between the
     * list and the empty view, and notifies the adapter. All download and sync paths finish by
     * calling it.
     */
    private void refresh() {
        itemList.clear();

        NoteLogic noteLogic = new NoteLogic(getHelper());
        List<Note> listNote = noteLogic.selectAll();

        NoteAttachmentLogic noteAttaLogic = new NoteAttachmentLogic(getHelper());
        for (Note temp : listNote) {
            NoteYunjianModel model = new NoteYunjianModel();
            model.setNote(temp);

            List<NoteAttachment> noteAttasList = noteAttaLogic.selectByNoteId(temp.getNote_id());
            model.setNoteAttachments(noteAttasList);

            itemList.add(model);
        }

        // Looks the empty view up again instead of using the field, so it works even when called
        // before initView has assigned no_data_show.
        LinearLayout no_data_show = (LinearLayout) this.findViewById(R.id.no_data_show);
        if (itemList.size() > 0) {
            no_data_show.setVisibility(View.GONE);
            listViewTemp.setVisibility(View.VISIBLE);
        } else {
            no_data_show.setVisibility(View.VISIBLE);
            listViewTemp.setVisibility(View.GONE);
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Handles the reply to a voice-file token request. It downloads the file to a new random name
     * in the audio cache, records that path on the attachment and refreshes.
     */
    private class OnGetAudioFileDownloadToken extends JsonAsyncRespoListener {

        NoteAttachment atta;

        public OnGetAudioFileDownloadToken(Context context, boolean isShowProgress, NoteAttachment atta) {
            super(context, isShowProgress);
            this.atta = atta;
        }

        @Override
        public void onSuccess(org.json.JSONObject response) {
            super.onSuccess(response);
            FileDownloadModel model = HttpUtils.getResult(response, FileDownloadModel.class, "data");

            // A random UUID name means repeated downloads never overwrite an earlier file.
            String filePath = AgentUtils.getAudioCachePath() + "/" + UUID.randomUUID().toString();
            FileDownloadUtil.get(model.getUrl(), new FileAsyncHttpResponseHandler(new File(filePath), false, false) {
                // A failed download leaves file_name blank, so the row tries again the next time
                // it is drawn.
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {

                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, File response) {
                    NoteAttachmentLogic logic = new NoteAttachmentLogic(getHelper());
                    atta.setFile_name(response.getPath());
                    logic.updateByDto(atta);
                    refresh();
                }
            });
        }

        @Override
        public void onFailure(Throwable e, org.json.JSONObject response) {
            super.onFailure(e, response);
        }
    }

    /**
     * Requests a download token for the raw voice file. No processing string is set here, unlike
     * thumbnails.
     */
    private void downloadAudio(NoteAttachment atta) {
        FileInfoForm fileInfo = new FileInfoForm();
        fileInfo.setBucket("1");
        fileInfo.setFile_key(atta.getFile_key());
        HttpUtils.post(ServerConstants.Path.GET_FILE_DOWNLOAD_TOKEN(me), fileInfo, new OnGetAudioFileDownloadToken(context, false, atta));
    }

    /**
     * Does nothing when no player exists. Otherwise it stops and discards the player and hides the
     * panel. The row icon is reset only when an animation was started.
     */
    private void stopPlayAudio() {
        if (splayer != null) {
            splayer.paused();
            splayer.Stop();
            splayer = null;
            spx_play_seek_layout.setVisibility(View.GONE);
            if (animationDrawable != null) {
                animationDrawable.stop();
                playView.setImageResource(R.drawable.spx_play_left_5);
            }

        }
    }

    /**
     * Shows a toast for send results: a success message for result_ok and the bad-network string
     * for notconnected.
     */
    public void onEventMainThread(UIUpdateEvent ev) {
        if (ev.getType() == UIUpdateEvent.EventType.result_ok) {
            showToast("发送成功");
        } else if (ev.getType() == UIUpdateEvent.EventType.notconnected) {
            showToast(getString(R.string.app_bad_network));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the proximity listener created in onCreate.
        if (sensorProximityUtil != null) {
            sensorProximityUtil.stop();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen for any reason, such as a child screen or the home button, stops
        // audio.
        stopPlayAudio();
    }

    /**
     * Handles only the keyboard's search action, and only by closing the soft keyboard, because
     * results already update as the user types.
     */
    private class SearchEditor implements TextView.OnEditorActionListener {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean handled = false;
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                //关闭软键盘
                collapseSoftInputMethod();
                handled = true;
            }
            return handled;
        }
    }

    /**
     * Carries out the popup menu choice for modelEditSelect: share the note to a chat, edit it, or
     * delete it. It first dismisses the menu and resets the row's arrow icon.
     */
    class ItemsOncliCkListener implements View.OnClickListener {

        ImageView image;

        public ItemsOncliCkListener(ImageView image) {
            this.image = image;
        }

        // 实现onClick方法
        @Override
        public void onClick(View v) {
            // 取消PopupWindow,否则PopupWindow会一直存在
            menuWindow.dismiss();
            image.setImageResource(R.drawable.note_click_menu);
            switch (v.getId()) {
                case R.id.btn_share_note:
                    // 发送给朋友
                    AnalyticsBaseUtil.captureEvent(me, AnalyticsEvent.YH_YUNKE_YUNJIAN_SEND_TO_FRIEND, R.string.maidian_yunke_note_send);

                    Note noteShare = modelEditSelect.getNote();
                    List<NoteAttachment> list = modelEditSelect.getNoteAttachments();

                    image.setImageResource(R.drawable.note_click_menu);


                    // Builds the chat message body from the note's text, id and topic.
                    YHMsgNoteBody noteBody = new YHMsgNoteBody();
                    noteBody.setDesc(noteShare.getText());
                    noteBody.setId(noteShare.getNote_id());
                    noteBody.setTitle(noteShare.getTopic());

                    // With attachments, the first voice attachment supplies the duration and
                    // counts as one non-image.
                    if (list.size() > 0) {
                        int audio = 0;
                        for (NoteAttachment atta : list) {
                            if (!AgentUtils.isBlank(atta.getDuration()) && !atta.getDuration().equals("0")) {
                                noteBody.setDuration(atta.getDuration());
                                audio = 1;
                                break;
                            }

                        }

                        // For example, 4 attachments including one voice file gives an imgcount of
                        // "3".
                        noteBody.setImgcount("" + (list.size() - audio));

                        // The preview key is the first attachment that has both width and height
                        // set.
                        for (NoteAttachment atta : list) {
                            if (atta.getWidth() != null && atta.getHeight() != null) {
                                noteBody.setFilekey(atta.getFile_key());
                                break;
                            }
                        }
                    }

                    // Wrapped as a CLOUDNOTE chat message and handed to the chat picker, which
                    // does the sending.
                    YHMsgNote noteTemp = new YHMsgNote(noteBody);
                    ChatMsgModel noteChatMsgModel = new ChatMsgModel();
                    noteChatMsgModel.setMsgType(AgentConstants.MessageType.CLOUDNOTE);
                    noteChatMsgModel.setMessage(noteTemp.toString());

                    Intent intentShare = new Intent();
                    intentShare.setClass(NoteYunJianActivity.this, SelectChatSessionActivity.class);
                    intentShare.putExtra("message", noteChatMsgModel);
                    startActivity(intentShare);

                    break;
                case R.id.btn_edit_note:
                    AnalyticsBaseUtil.captureEvent(me, AnalyticsEvent.YH_YUNKE_YUNJIAN_EDIT, R.string.maidian_yunke_note_edit);
                    // 编辑
                    Note note = modelEditSelect.getNote();
                    Intent intent = new Intent();
                    intent.putExtra("noteid", note.getNote_id());
                    intent.putExtra("fromActivity", "NoteYunjianDetailActivity");
                    intent.setClass(NoteYunJianActivity.this, NoteYunjianCreateActivity.class);
                    startActivityForResult(intent, REQUEST_CODE);

                    break;
                case R.id.btn_delete_note:
                    AnalyticsBaseUtil.captureEvent(me, AnalyticsEvent.YH_YUNKE_YUNJIAN_DELETE, R.string.maidian_yunke_note_delete);

                    String noteId = modelEditSelect.getNote().getNote_id();
                    NoteLogic noteLogic = new NoteLogic(getHelper());

                    // The local note row is removed first. Attachment files and rows are cleaned
                    // up, and the server is told, only when that delete removed at least one row.
                    int deleteCount = noteLogic.deleteById(noteId);
                    if (deleteCount > 0) {
                        NoteAttachmentLogic attachmentLogic = new NoteAttachmentLogic(getHelper());
                        List<NoteAttachment> list1 = attachmentLogic.selectByNoteId(noteId);
                        for (NoteAttachment atta : list1) {
                            // Attachments never downloaded have no local file, so only rows with a
                            // file_name have a file to delete.
                            if (atta.getFile_name() != null) {
                                FileUtil.deleteFile(atta.getFile_name());
                            }
                            attachmentLogic.deleteByDto(atta);
                        }

                        // Deletes the note on the server at the item path plus note_id.
                        // notedeleteListener reloads once the server confirms.
                        String url = ServerConstants.Path.POST_NOT_CREATE_ITEM(me) + "/" + noteId;
                        JsonObjectRequest request = new YHJsonObjectRequest(Request.Method.DELETE, url, notedeleteListener);
                        YHApplication.get().getRequestQueue().add(request);
                    }

                    break;
                default:
                    break;

            }

        }

    }

    /**
     * Opens the note's popup menu for the tapped row. It records which note the menu acts on and
     * flips the row's arrow icon up while the menu is open.
     */
    class PopupOnClickListener implements View.OnClickListener {

        ImageView mEditImage;

        public PopupOnClickListener(ImageView image) {
            mEditImage = image;
        }

        @Override
        public void onClick(View view) {
            stopPlayAudio();
            // Must be set before the menu opens, because ItemsOncliCkListener reads it when an
            // option is picked.
            modelEditSelect = (NoteYunjianModel) view.getTag();

            menuWindow = new SelectNotePopupWindow(NoteYunJianActivity.this, new ItemsOncliCkListener(mEditImage), mEditImage);
            //显示窗口
            menuWindow.showAtLocation((View) NoteYunJianActivity.this.findViewById(R.id.activity_note_chat_list),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); //设置layout在PopupWindow中显示的位置
            mEditImage.setImageResource(R.drawable.note_click_menu_up);
        }
    }

    /**
     * Backs the one-item copy dialog. Any selected id copies the text captured when the dialog was
     * built.
     */
    private class OnDialogItemClickListener implements CustomListDialog.OnListItemClickListener {
        String text = "";

        public OnDialogItemClickListener(String text) {
            this.text = text;
        }

        @Override
        public void onItemClick(int id) {
            // Uses the application context stored in onCreate to get the clipboard service.
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(text);
        }
    }
}
