/*
 * Configures PostListFragment to list the signed-in user's published posts by supplying module 3,
 * status 1 and the "create" table suffix. Newer and older pages come from NewestPostJob and
 * OldestPostJob, which are queued on the application's network job manager with draft set to 2.
 * newest_from_db reads up to 20 cached rows on a background thread while holding mLock. It then
 * posts the converted list to the main thread through mHandler.
 */
package com.bravevel.bravevel.fragment.live;

import android.text.TextUtils;
import android.util.Log;

import com.app.yunhuoer.base.YHApplication;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.base.RecyclerDataModel;
import com.bravevel.bravevel.base.orm.dto.PostsInfo;
import com.bravevel.bravevel.base.orm.logic.PostsInfoLogic;
import com.bravevel.bravevel.job.live.NewestPostJob;
import com.bravevel.bravevel.job.live.OldestPostJob;
import com.bravevel.bravevel.utils.AgentSharedPreferences;

import java.util.List;

public class ReleasedNoteFragment extends PostListFragment {
    public String TAG = "YH-ReleasedNoteFragment";

    @Override
    public int getLayoutId() {
        return R.layout.fragment_released_note;
    }

    @Override
    protected int getPostStatus() {
        return 1;
    }

    @Override
    protected int getModule() {
        return 3;
    }

    @Override
    protected String getDbSuffix() {
        return "create";
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    @Override
    public long getUserId() {
        String userId = AgentSharedPreferences.getUserInfo(YHApplication.get()).getUser_id();
        // An empty stored id maps to 0 instead of reaching parseLong; a non-empty, non-numeric id
        // would still throw NumberFormatException.
        return TextUtils.isEmpty(userId) ? 0 : Long.parseLong(userId);
    }

    @Override
    protected void oldest_from_db_or_server() {
        // Unlike the newest job, the older-page job also receives the parent's mOldestSyncTime.
        OldestPostJob oldestPostJob = new OldestPostJob(getUserId(), getModule(), getPostStatus(), getDbSuffix(), mOldestSyncTime);
        oldestPostJob.setDraft(2);
        oldestPostJob.setTAG(getLogTag());

        YHApplication.get().getNetJobManager().addJob(oldestPostJob);
    }

    @Override
    protected void newest_from_server() {
        NewestPostJob newestPostJob = new NewestPostJob(getUserId(), getModule(), getPostStatus(), getDbSuffix());
        newestPostJob.setDraft(2);
        newestPostJob.setTAG(getLogTag());
        YHApplication.get().getNetJobManager().addJob(newestPostJob);
    }

    @Override
    protected void newest_from_db() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Holding mLock serializes this read with any other block that synchronizes on
                    // the same lock object.
                    synchronized (mLock) {
                        PostsInfoLogic postsInfoLogic = new PostsInfoLogic(getHelper(), getDbSuffix());
                        final long limit = 20L;
                        boolean asc = false;

                        getPostStatus();

                        List<PostsInfo> dataDb;

                        // getModule returns 3 here, so the publish query always runs, ordered by
                        // announceTime2 with asc false (newest first). The draft query by
                        // updateTime runs only for a subclass that returns 2.
                        if (getModule() == 2) {
                            dataDb = postsInfoLogic.selectByCreateTimeForDraft("updateTime", limit, asc);
                        } else {
                            dataDb = postsInfoLogic.selectByCreateTimeForPublish("announceTime2", limit, asc);
                        }

                        final int dataSize = dataDb.size();

                        isEnd(getActivity(), dataSize);

                        setCreateTimeDb(dataDb);

                        final List<RecyclerDataModel> dataModel = changeDbToModel2(dataDb);

                        // The count and the converted list are final locals so the main-thread
                        // runnable can apply them after this worker thread ends.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                notifyChange2(dataSize, dataModel);
                            }
                        });
                    }
                } catch (Exception e) {
                    // Any failure is only logged, and nothing is posted, so the list keeps its
                    // previous contents.
                    Log.e(getLogTag(), "newest_from_db failed", e);
                }
            }
        }).start();

    }
}
