/*
 * Renders a feed of PostsInfoModel entries in a RecyclerView, choosing one card layout per entry
 * from the layout id each model carries. getItemViewType maps that id onto one of the VIEW_CARD_*
 * constants, onCreateViewHolder inflates that same id and wraps it in the matching inner holder,
 * and onBindViewHolder hands the model to that holder. Note-style holders first fill the shared
 * author, title, location and counter views, then call onBindCardBase, and finally call a per-type
 * onBindCard* hook on the adapter. The hooks are empty and showPopmenu is generic here, so
 * subclasses can override them; the holders are inner classes and reach these methods, the image
 * loader and the context through the enclosing adapter.
 */
package com.bravevel.bravevel.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.viewpagerindicator.CirclePageIndicator;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.model.PostsInfoModel;
import com.bravevel.bravevel.view.CardButtonLayout;
import com.bravevel.bravevel.view.CardHeadLayout;
import com.bravevel.bravevel.view.TwoWayView;
import com.bravevel.bravevel.view.TwoWayViewByIcon;

import java.util.List;

public class LiveAdapter extends RecyclerView.Adapter {

    /**
     * Each view type is itself a layout resource id, so the value returned by getItemViewType can
     * go straight to the inflater in onCreateViewHolder; these ten constants are the only ids
     * either method recognises.
     */
    public static final int VIEW_CARD_HEADER = R.layout.layout_card_header;
    public static final int VIEW_CARD_NOTICE = R.layout.layout_card_notice;
    public static final int VIEW_CARD_HUO = R.layout.layout_card_huo;
    public static final int VIEW_CARD_HUO_PIC = R.layout.layout_card_huo_pic;
    public static final int VIEW_CARD_HUO_FORWARD = R.layout.layout_card_huo_forward;
    public static final int VIEW_CARD_NOTE = R.layout.layout_card_note;
    public static final int VIEW_CARD_NOTE_PIC = R.layout.layout_card_note_pic;
    public static final int VIEW_CARD_NOTE_FORWARD = R.layout.layout_card_note_forward;
    public static final int VIEW_CARD_NOTE_FORWARD_PIC = R.layout.layout_card_note_forward_pic;
    public static final int VIEW_CARD_LOAD_MORE = R.layout.layout_load_more;

    /**
     * Also used by subclasses, for example to anchor the popup menus.
     */
    protected Context mContext;
    /**
     * The constructor stores the caller's list reference, so whoever changes that list must notify
     * the adapter (for example with notifyDataSetChanged) to keep positions and getItemCount in
     * step.
     */
    protected List<PostsInfoModel> mPostsInfoData;

    /**
     * Single shared loader that note cards use for the creator avatar; it must be initialised with
     * a configuration before the first card is bound.
     */
    private ImageLoader mImageLoader;

    public LiveAdapter(Context context, List<PostsInfoModel> postsInfoModels) {
        mContext = context;
        mPostsInfoData = postsInfoModels;
        mImageLoader = ImageLoader.getInstance();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is a layout id, so it is inflated directly; attachToRoot is false because
        // RecyclerView adds the view itself, while parent still supplies the layout params.
        View v = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        CardViewHolder viewHolder = null;
        // The branch must match the layout inflated above, because each holder looks up its own
        // view ids in it; e.g. VIEW_CARD_HUO_PIC inflates layout_card_huo_pic and gets a
        // CardHuoPicViewHolder, which finds one_pic, tag and tag_dot there.
        if (VIEW_CARD_HEADER == viewType) {
            viewHolder = new CardHeaderViewHolder(mContext, v);
        } else if (VIEW_CARD_NOTICE == viewType) {
            viewHolder = new CardNoticeViewHolder(mContext, v);
        } else if (VIEW_CARD_HUO == viewType) {
            viewHolder = new CardHuoViewHolder(mContext, v);
        } else if (VIEW_CARD_HUO_PIC == viewType) {
            viewHolder = new CardHuoPicViewHolder(mContext, v);
        } else if (VIEW_CARD_HUO_FORWARD == viewType) {
            viewHolder = new CardHuoForwardViewHolder(mContext, v);
        } else if (VIEW_CARD_NOTE == viewType) {
            viewHolder = new CardNoteViewHolder(mContext, v);
        } else if (VIEW_CARD_NOTE_PIC == viewType) {
            viewHolder = new CardNotePicViewHolder(mContext, v);
        } else if (VIEW_CARD_NOTE_FORWARD == viewType) {
            viewHolder = new CardNoteForwardViewHolder(mContext, v);
        } else if (VIEW_CARD_NOTE_FORWARD_PIC == viewType) {
            viewHolder = new CardNoteForwardPicViewHolder(mContext, v);
        } else if (VIEW_CARD_LOAD_MORE == viewType) {
            viewHolder = new CardLoadMoreViewHolder(mContext, v);
        } else {
            viewHolder = new CardNoteViewHolder(mContext, v);
        }

        return viewHolder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder recyclerViewHolder, int position) {
        // Every position needs a model, including the load-more row, whose entry only has to carry
        // VIEW_CARD_LOAD_MORE as its layout id.
        PostsInfoModel postsInfoModel = mPostsInfoData.get(position);
        // The cast holds because onCreateViewHolder only creates CardViewHolder subclasses;
        // binding is then dispatched to the holder's own override.
        CardViewHolder cardViewHolder  = (CardViewHolder)recyclerViewHolder;
        cardViewHolder.onBindCardViewHolder(postsInfoModel);

    }
    @Override
    public int getItemCount() {
        // One card per list entry; an empty list shows nothing, not even a load-more row.
        return mPostsInfoData.size();
    }

    /**
     * The returned value is fed back into onCreateViewHolder as a layout id. Anything returned
     * here must be one of the VIEW_CARD_* constants: the model's layout id is its card type, and
     * any other id defaults to the note layout.
     */
    @Override
    public int getItemViewType(int position) {
        // Example: a model whose layout id is R.layout.layout_card_note_pic comes back as
        // VIEW_CARD_NOTE_PIC, while a model carrying 0 falls through every branch and keeps this
        // starting value.
        int layoutId = VIEW_CARD_NOTE;
        PostsInfoModel postsInfoModel = mPostsInfoData.get(position);
        int type = postsInfoModel.getLayoutId();
        if (type == VIEW_CARD_HEADER) {
            layoutId = VIEW_CARD_HEADER;
        } else if (type == VIEW_CARD_NOTICE) {
            layoutId = VIEW_CARD_NOTICE;
        } else if (type == VIEW_CARD_HUO) {
            layoutId = VIEW_CARD_HUO;
        } else if (type == VIEW_CARD_HUO_PIC) {
            layoutId = VIEW_CARD_HUO_PIC;
        } else if (type == VIEW_CARD_HUO_FORWARD) {
            layoutId = VIEW_CARD_HUO_FORWARD;
        } else if (type == VIEW_CARD_NOTE) {
            layoutId = VIEW_CARD_NOTE;
        } else if (type == VIEW_CARD_NOTE_PIC) {
            layoutId = VIEW_CARD_NOTE_PIC;
        } else if (type == VIEW_CARD_NOTE_FORWARD) {
            layoutId = VIEW_CARD_NOTE_FORWARD;
        } else if (type == VIEW_CARD_NOTE_FORWARD_PIC) {
            layoutId = VIEW_CARD_NOTE_FORWARD_PIC;
        } else if (type == VIEW_CARD_LOAD_MORE) {
            layoutId = VIEW_CARD_LOAD_MORE;
        }

        return layoutId;
    }

    /**
     * Called by every note-style holder after the shared author, title, location and counter views
     * are filled and before its per-type hook; empty here.
     */
    public void onBindCardBase(BaseNoteCardViewHolder baseNoteCardViewHolder, PostsInfoModel postsInfoModel) {
    }
    /**
     * This and the following onBindCard* hooks are empty extension points: each holder calls the
     * one for its type at the end of its bind, so a subclass fills the type-specific views there.
     */
    public void onBindCardHeader(CardHeaderViewHolder baseCardViewHolder, PostsInfoModel postsInfoModel) {
    }
    public void onBindCardNotice(CardNoticeViewHolder cardViewHolder, PostsInfoModel postsInfoModel) {
    }
    public void onBindCardHuo(CardHuoViewHolder cardViewHolder,PostsInfoModel mPostsInfoData) {
    }
    public void onBindCardHuoPic(CardHuoPicViewHolder cardViewHolder,PostsInfoModel postsInfoModel) {
    }
    public void onBindCardHuoForward(CardHuoForwardViewHolder cardViewHolder, PostsInfoModel postsInfoModel) {
    }

    public void onBindCardNote(CardNoteViewHolder cardViewHolder, PostsInfoModel postsInfoModel) {
    }

    public void onBindCardNotePic(CardNotePicViewHolder cardViewHolder, PostsInfoModel postsInfoModel) {
    }

    public void onBindCardNoteForward(CardNoteForwardViewHolder cardViewHolder, PostsInfoModel postsInfoModel) {
    }

    public void onBindCardNoteForwardPic(CardNoteForwardPicViewHolder cardViewHolder, PostsInfoModel postsInfoModel) {
    }

    /**
     * Overridable, and because the note holders call it through the adapter, an override changes
     * the menu for all of those cards at once.
     */
    protected void showPopmenu(View view) {
        PopupMenu popup = new PopupMenu(mContext, view);
        MenuInflater inflater = popup.getMenuInflater();
        // Items come from the live_action menu resource; the popup is anchored to the tapped view.
        inflater.inflate(R.menu.live_action, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                item.getItemId();
                // Returning false reports the click as not handled by this listener.
                return false;
            }
        });
        popup.show();
    }

    /**
     * Inner (non-static) so every holder can call the enclosing adapter's hooks and showPopmenu;
     * the default bind does nothing, so a holder that does not override it shows only its inflated
     * layout.
     */
    public abstract class CardViewHolder  extends RecyclerView.ViewHolder {
        /**
         * Receives the adapter's context, not the parent's context used for inflation.
         */
        protected Context mContext;
        public CardViewHolder(Context context, View v) {
            super(v);
            mContext = context;
        }

        public void onBindCardViewHolder(PostsInfoModel postsInfoModel) {

        }
    }
    public class CardHeaderViewHolder extends CardViewHolder {
        public ImageView image;
        public ImageView head;
        public TextView name;
        public TextView comment;
        public TextView address;
        public TextView tag;
        public TextView content;
        public ViewPager viewPager;
        public CirclePageIndicator pageIndicator;


        /**
         * Views are looked up once per holder and reused on every bind as the holder is recycled.
         */
        public CardHeaderViewHolder(Context context, View v) {
            super(context, v);
            head = (ImageView)v.findViewById(R.id.head);
            name = (TextView)v.findViewById(R.id.name);
            comment = (TextView)v.findViewById(R.id.comment);
            address = (TextView)v.findViewById(R.id.address);
            tag = (TextView)v.findViewById(R.id.tag);
            viewPager = (ViewPager)v.findViewById(R.id.pager);
            pageIndicator = (CirclePageIndicator)v.findViewById(R.id.viewPageIndicator);
        }


        @Override
        public void onBindCardViewHolder(PostsInfoModel postsInfoModel) {
            super.onBindCardViewHolder(postsInfoModel);
            // Header content is left entirely to the adapter hook; this holder binds no data
            // itself.
            onBindCardHeader(this, postsInfoModel);
        }
    }

    public class CardNoticeViewHolder extends CardViewHolder {

        public ImageView image;
        public TextView message;
        public CardNoticeViewHolder(Context context, View v) {
            super(context, v);
            // The notice layout is expected to reuse the head and name ids for its image and
            // message.
            image = (ImageView)v.findViewById(R.id.head);
            message = (TextView)v.findViewById(R.id.name);
        }

        @Override
        public void onBindCardViewHolder(PostsInfoModel postsInfoModel) {
            super.onBindCardViewHolder(postsInfoModel);
            onBindCardNotice(this, postsInfoModel);
        }

    }
    public class CardLoadMoreViewHolder extends CardViewHolder {

        public CardLoadMoreViewHolder(Context context, View v) {
            super(context, v);
        }

        @Override
        public void onBindCardViewHolder(PostsInfoModel postsInfoModel) {
            super.onBindCardViewHolder(postsInfoModel);
        }
    }
    /**
     * Shared by all huo and note cards: binds the author, title, location and the four counters
     * that each of these layouts carries.
     */
    public abstract class BaseNoteCardViewHolder extends CardViewHolder {
        public ImageView head;
        public TextView name;
        public TextView createDate;
        public TextView title;
        public View more;
        public TextView content;
        public TextView location;
        public CardButtonLayout cardButtonLayout;

        /**
         * Every layout used with this holder must contain these ids, R.id.more in particular,
         * since a click listener is attached to it right away.
         */
        public BaseNoteCardViewHolder(Context context, View v) {
            super(context, v);
            head = (ImageView)v.findViewById(R.id.head);
            name = (TextView)v.findViewById(R.id.name);
            createDate = (TextView)v.findViewById(R.id.create_date);
            title = (TextView)v.findViewById(R.id.title);
            more = v.findViewById(R.id.more);
            content = (TextView)v.findViewById(R.id.content);
            location = (TextView)v.findViewById(R.id.location);
            cardButtonLayout = (CardButtonLayout)v.findViewById(R.id.card_button);
            more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Goes through the adapter, so a subclass's showPopmenu override decides which
                    // menu appears.
                    showPopmenu(v);
                }
            });
        }

        @Override
        public void onBindCardViewHolder(PostsInfoModel postsInfoModel) {
            super.onBindCardViewHolder(postsInfoModel);
            // Avatar and name are only touched when the post has a creator.
            PostsInfoModel.PostCreater postCreater = postsInfoModel.getCreater();
            if (postCreater != null) {
                String photo = postCreater.getProfile_photo();
                // An empty photo URL is still handed to the loader, which clears the recycled image.
                mImageLoader.displayImage(photo, head);
                name.setText(postCreater.getUser_name());
            }

            title.setText(postsInfoModel.getTitle());
            location.setText(postsInfoModel.getLocation_desc());
            // Counters are passed in the order read, like, comment, repost.
            cardButtonLayout.setKeyValue(postsInfoModel.getRead_count(),postsInfoModel.getLike_count(),
                                    postsInfoModel.getComment_count(),postsInfoModel.getRepost_count());
            // Order per bind: these shared views, then onBindCardBase, then the subclass's
            // per-type hook once this method returns.
            onBindCardBase(this, postsInfoModel);
        }
    }

    /**
     * Adds the huo date and account views; binds nothing beyond what its parent binds.
     */
    public abstract class BaseCardHuoViewHolder extends BaseNoteCardViewHolder {

        public TextView huoDate;
        public TextView huoAccount;

        public BaseCardHuoViewHolder(Context context, View v) {
            super(context, v);
            huoDate = (TextView)v.findViewById(R.id.huo_datetime);
            huoAccount = (TextView)v.findViewById(R.id.huo_account);
        }

        @Override
        public void onBindCardViewHolder(PostsInfoModel postsInfoModel) {
            super.onBindCardViewHolder(postsInfoModel);
        }
    }
    public class CardHuoViewHolder extends BaseCardHuoViewHolder {
        public TwoWayViewByIcon horizontalListView;
        public ImageView tag;
        public ImageView tagDot;

        public CardHuoViewHolder(Context context, View v) {
            super(context, v);
            horizontalListView = (TwoWayViewByIcon)v.findViewById(R.id.horizontalList);
            tag = (ImageView)v.findViewById(R.id.tag);
            tagDot = (ImageView)v.findViewById(R.id.tag_dot);
        }

        @Override
        public void onBindCardViewHolder(PostsInfoModel postsInfoModel) {
            super.onBindCardViewHolder(postsInfoModel);
            // Hidden again on every bind, so a recycled holder starts with the list gone before
            // the onBindCardHuo hook runs.
            horizontalListView.setVisibility(View.GONE);
            onBindCardHuo(this, postsInfoModel);
        }
    }
    public class CardHuoPicViewHolder extends BaseCardHuoViewHolder {
        public ImageView onePic;
        public ImageView tag;
        public ImageView tagDot;

        public CardHuoPicViewHolder(Context context, View v) {
            super(context, v);
            onePic = (ImageView)v.findViewById(R.id.one_pic);
            tag = (ImageView)v.findViewById(R.id.tag);
            tagDot = (ImageView)v.findViewById(R.id.tag_dot);
        }

        @Override
        public void onBindCardViewHolder(PostsInfoModel postsInfoModel) {
            super.onBindCardViewHolder(postsInfoModel);
            onBindCardHuoPic(this, postsInfoModel);
        }
    }
    public class CardHuoForwardViewHolder extends BaseCardHuoViewHolder {

        public TwoWayView horizontalListView;
        public ImageView forwardPic;
        public TextView forwardContent;
        public TextView forwardAuthor;
        public TextView forwardCreateDate;
        /**
         * Declared again here and found by the same id, so it refers to the same view as the
         * inherited field; code typed as BaseNoteCardViewHolder reads the inherited one.
         */
        public CardButtonLayout cardButtonLayout;


        public CardHuoForwardViewHolder(Context context, View v) {
            super(context, v);
            forwardPic = (ImageView)v.findViewById(R.id.forward_pic);
            forwardContent = (TextView)v.findViewById(R.id.forward_content);
            forwardAuthor = (TextView)v.findViewById(R.id.forward_author);
            forwardCreateDate = (TextView)v.findViewById(R.id.forward_create_date);
            // This layout's list is a plain TwoWayView under horizontalList, unlike the icon
            // variant used by the huo and note cards.
            horizontalListView = (TwoWayView)v.findViewById(R.id.horizontalList);
            cardButtonLayout = (CardButtonLayout)v.findViewById(R.id.card_button);
        }

        @Override
        public void onBindCardViewHolder(PostsInfoModel postsInfoModel) {
            super.onBindCardViewHolder(postsInfoModel);
            onBindCardHuoForward(this, postsInfoModel);
        }
    }
    public class CardNoteViewHolder extends BaseNoteCardViewHolder {

        public TwoWayViewByIcon horizontalListView;
        public ImageView tag;
        public ImageView tagDot;

        public CardNoteViewHolder(Context context, View v) {
            super(context, v);
            horizontalListView = (TwoWayViewByIcon)v.findViewById(R.id.horizontalList);
            tag = (ImageView)v.findViewById(R.id.tag);
            tagDot = (ImageView)v.findViewById(R.id.tag_dot);
            // Hidden once, at creation; binding does not reset it, so a visibility set later by a
            // hook carries over when the holder is recycled.
            horizontalListView.setVisibility(View.GONE);
        }

        @Override
        public void onBindCardViewHolder(PostsInfoModel postsInfoModel) {
            super.onBindCardViewHolder(postsInfoModel);
            onBindCardNote(this, postsInfoModel);
        }
    }
    public class CardNotePicViewHolder extends BaseNoteCardViewHolder {

        public ImageView onePic;
        public ImageView tag;
        public ImageView tagDot;

        public CardNotePicViewHolder(Context context, View v) {
            super(context, v);
            onePic = (ImageView)v.findViewById(R.id.one_pic);
            tag = (ImageView)v.findViewById(R.id.tag);
            tagDot = (ImageView)v.findViewById(R.id.tag_dot);
        }

        @Override
        public void onBindCardViewHolder(PostsInfoModel postsInfoModel) {
            super.onBindCardViewHolder(postsInfoModel);
            onBindCardNotePic(this, postsInfoModel);
        }
    }
    public class CardNoteForwardViewHolder extends BaseNoteCardViewHolder {
        public TwoWayView horizontalListView;
        public CardHeadLayout forwardHead;
        public TextView forwardName;
        public TextView forwardCreateDate;

        public TextView forwardContent;
        public TextView forwardLocation;
        public TextView forwardPicNum;


        public CardNoteForwardViewHolder(Context context, View v) {
            super(context, v);
            forwardHead = (CardHeadLayout)v.findViewById(R.id.forward_head);
            forwardName = (TextView)v.findViewById(R.id.forward_name);
            forwardCreateDate = (TextView)v.findViewById(R.id.forward_create_date);
            forwardContent = (TextView)v.findViewById(R.id.forward_content);
            forwardLocation = (TextView)v.findViewById(R.id.forward_location);
            forwardPicNum = (TextView)v.findViewById(R.id.forward_pic_num);
            // The forward layout keeps its list under forward_horizontalList rather than
            // horizontalList.
            horizontalListView= (TwoWayView)v.findViewById(R.id.forward_horizontalList);

        }

        @Override
        public void onBindCardViewHolder(PostsInfoModel postsInfoModel) {
            super.onBindCardViewHolder(postsInfoModel);
            onBindCardNoteForward(this, postsInfoModel);
        }
    }
    /**
     * Same forwarded-post fields as CardNoteForwardViewHolder, but with a single picture in place
     * of the list and picture count.
     */
    public class CardNoteForwardPicViewHolder extends BaseNoteCardViewHolder {

        public CardHeadLayout forwardHead;
        public TextView forwardName;
        public TextView forwardCreateDate;

        public TextView forwardContent;
        public TextView forwardLocation;
        public ImageView onePic;



        public CardNoteForwardPicViewHolder(Context context, View v) {
            super(context, v);
            forwardHead = (CardHeadLayout)v.findViewById(R.id.forward_head);
            forwardName = (TextView)v.findViewById(R.id.forward_name);
            forwardCreateDate = (TextView)v.findViewById(R.id.forward_create_date);
            forwardContent = (TextView)v.findViewById(R.id.forward_content);
            forwardLocation = (TextView)v.findViewById(R.id.forward_location);
            onePic = (ImageView)v.findViewById(R.id.one_pic);
        }

        @Override
        public void onBindCardViewHolder(PostsInfoModel postsInfoModel) {
            super.onBindCardViewHolder(postsInfoModel);
            onBindCardNoteForwardPic(this, postsInfoModel);
        }
    }



}
