/*
 * Binds one CardFileModel into a row of a file picker: an icon, a name, and a detail line whose
 * content depends on the entry type in org04. Files show their size and time plus a check mark
 * read from the shared ActivitySelectFile.FileName map. Folders show an item count with an arrow,
 * and the two storage types show free and total capacity. A tap on the row posts a FileTemp
 * wrapping the card on the app event bus.
 */
package com.bravevel.bravevel.activity.live.base.holder;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.util.ImageUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.ActivitySelectFile;
import com.bravevel.bravevel.activity.live.base.RecyclerDataModel;
import com.bravevel.bravevel.activity.live.base.RecyclerItemViewHolder;
import com.bravevel.bravevel.model.CardFileModel;
import com.bravevel.bravevel.utils.CommonUtils;

public class CardFileHolder extends RecyclerItemViewHolder {

  public static final int VIEW_CARD_FILE = R.layout.layout_card_file;
  public Context context;
  public View v;
  private ImageView filedialogitem_img, filedialogitem_check1;
  private TextView filedialogitem_name;
  private TextView filedialogitem_path;
  private DisplayImageOptions options;
  private int selectItem;

  public CardFileHolder(Context context, View itemView) {
    super(context, itemView);
    this.context = context;
    options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.default_avatar) //设置图片Uri为空或是错误的时候显示的图片
        .showImageOnLoading(R.drawable.default_avatar) //设置图片被加载期间显示的图片
        .showImageOnFail(R.drawable.default_avatar) //设置图片加载/解码过程中错误时候显示的图片
        .displayer(new RoundedBitmapDisplayer(ImageUtil.dp2px(context, 5))) //设置成圆角图片
        .imageScaleType(ImageScaleType.EXACTLY).cacheInMemory(true) //是否緩存都內存中
        .cacheOnDisk(true) //是否緩存到sd卡上
        .considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
  }

  public void setSelectItem(int selectItem) {
    this.selectItem = selectItem;
  }

  @Override
  public void createItemView(View itemView) {
    v = itemView;
  }

  @Override
  public void onBindViewHolder(RecyclerDataModel recyclerDataModel, int position) {
    final CardFileModel card = (CardFileModel) recyclerDataModel;

    filedialogitem_img = (ImageView) v.findViewById(R.id.filedialogitem_img);
    filedialogitem_name = (TextView) v.findViewById(R.id.filedialogitem_name);
    filedialogitem_path = (TextView) v.findViewById(R.id.filedialogitem_path);
    filedialogitem_check1 = (ImageView) v.findViewById(R.id.filedialogitem_check1);

    ImageLoader.getInstance().displayImage("drawable://" + card.getImg(), filedialogitem_img, options);

    filedialogitem_name.setText(card.getName());
    // If org04 matches none of the four types, the detail text and the check view keep whatever an
    // earlier bind set.
    if (card.getOrg04() == ActivitySelectFile.FILE_TYPE) {
      filedialogitem_path.setText(CommonUtils.convertFileSize(card.getLength()) + " | " + card.getCheck_time());
      filedialogitem_check1.setVisibility(View.VISIBLE);
      // A file counts as selected when its path is a key in FileName with a non-null value;
      // otherwise the unchecked icon is shown.
      if (ActivitySelectFile.FileName.get(card.getPath()) != null) {
        filedialogitem_check1.setBackgroundResource(R.drawable.image_pick_selected);
      } else {
        filedialogitem_check1.setBackgroundResource(R.drawable.uncheck);
      }
    } else if (card.getOrg04() == ActivitySelectFile.FOLDER_TYPE) {
      // If both counts are numeric, Java adds them before joining the string, so 3 files and 2
      // folders read "5项".
      filedialogitem_path.setText(card.getFileCount() + card.getFolderCount() + "项" + " | " + card.getCheck_time());
      filedialogitem_check1.setVisibility(View.VISIBLE);
      filedialogitem_check1.setBackgroundResource(R.drawable.right_icon);
    }
    else if(card.getOrg04()==ActivitySelectFile.MC_TYPE){

      filedialogitem_path.setText("可用容量："+CommonUtils.convertFileSize(card.getKeyongSize())+"  总容量："+ CommonUtils.convertFileSize(card.getSumSize()));
        // INVISIBLE rather than GONE keeps the check view's space in the row.
        filedialogitem_check1.setVisibility(View.INVISIBLE);

    }else if(card.getOrg04()==ActivitySelectFile.SD_TYPE){

      filedialogitem_path.setText("可用容量："+CommonUtils.convertFileSize(card.getKeyongSize())+"  总容量："+ CommonUtils.convertFileSize(card.getSumSize()));
        filedialogitem_check1.setVisibility(View.INVISIBLE);
    }

    // Built once per bind and captured by the listener, so every tap on this row posts the same
    // object for this card.
    ActivitySelectFile.FileTemp f = new ActivitySelectFile.FileTemp(card);

    v.setOnClickListener(new View.OnClickListener() {
      public void onClick(View view) {
        YHApplication.get().getEventBus().post(f);
      }
    });
  }
}
