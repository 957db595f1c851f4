/*
 * Lets the user pick one video, add a title and body text, and publish them as a travel note,
 * keeping a local draft along the way. loadData opens the picker, resets the video area and
 * restores any saved draft into the text fields and the shared selectList. Picker results, the
 * delete button and the draft restore each replace that list and switch between the cover preview
 * and the add button. saveData writes the fields and the list through PublishSaveUtils. It is
 * called by a Handler timer, by onSaveInstanceState while isAutoSave is true, by the save dialog
 * and before every submit.
 */
package com.telvivo.djlx.drive.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.telvivo.base.lib.base.BaseFragment;
import com.telvivo.base.lib.utils.Gsons;
import com.telvivo.base.lib.utils.LogUtil;
import com.telvivo.base.lib.utils.Views;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.event.EventBusDispatch;
import com.telvivo.djlx.drive.fragment.appointer.PublishNoteVideoAppointer;
import com.telvivo.djlx.drive.model.PublishTravelNoteBean;
import com.telvivo.djlx.drive.picselect.PhotoPickUtil;
import com.telvivo.djlx.drive.utils.PublishSaveUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.luck.picture.lib.tools.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class PublishNoteVideoFragment extends BaseFragment {
    /**
     * Created together with the fragment; submit hands it the validated note and the media list.
     */
    private PublishNoteVideoAppointer appointer = new PublishNoteVideoAppointer(this);

    public PublishNoteVideoFragment() {
    }

    public static PublishNoteVideoFragment newInstance() {
        PublishNoteVideoFragment fragment = new PublishNoteVideoFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call onCreateOptionsMenu is never invoked, so the publish action would not
        // appear.
        setHasOptionsMenu(true);
    }

    @Override
    public void onDestroy() {
        // The runnable reposts itself every 60 seconds and reads the text fields, so it must be
        // removed here or it would keep saving after the fragment is gone.
        mHandler.removeCallbacks(runnable);
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Skipped after a successful publish or an explicit save or discard, so a cleared draft is
        // not written back while the activity finishes.
        if (isAutoSave) {
            saveData();
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_note_video_publish, container, false);
        return super.onCreateView(inflater, contentView, savedInstanceState);
    }

    @Override
    protected void initView(View view) {
        tv_video_time = Views.find(view, R.id.tv_video_time);
        et_title = Views.find(view, R.id.et_title);
        et_content = Views.find(view, R.id.et_content);
        tv_extra_num = (TextView) view.findViewById(R.id.tv_extra_num);
        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the current length against a fixed 500; for example, 123 typed characters
                // display "123/500". Nothing in this watcher stops input past 500.
                int length = s.length();
                tv_extra_num.setText(length + "/" + "500");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        tv_add_video = Views.find(view, R.id.tv_add_video);
        tv_video_time = Views.find(view, R.id.tv_video_time);
        fl_video = Views.find(view, R.id.fl_video);
        img_cover = Views.find(view, R.id.img_cover);
        img_del = Views.find(view, R.id.img_del);

        // Reopens the picker, passing the current selection along.
        tv_add_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickVideo();
            }
        });
        // Goes through showVideoView(false), which also empties selectList, so a later submit
        // reports that no video is chosen.
        img_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showVideoView(false);
            }
        });
    }


    public void testSavePhotoJson() {
        // Round-trips the first selected LocalMedia through Gson and logs both forms; throws if
        // selectList is empty.
        LocalMedia media = selectList.get(0);
        String json = Gsons.get().toJson(media);
        LogUtil.D("LocalMedia", json);
        LocalMedia localMedia2 = Gsons.get().fromJson(json, LocalMedia.class);
        LogUtil.D("LocalMedia2", localMedia2.toString());
    }

    private EditText et_title;
    private EditText et_content;

    public void dialogSaveData() {
        // Autosave is turned off after this explicit save so neither the timer nor
        // onSaveInstanceState writes again while the activity finishes.
        saveData();
        isAutoSave = false;
        getBaseActivity().finish();
    }

    public void dialogCleanData() {
        // The stored draft is deleted and autosave is disabled before finishing, so nothing
        // recreates the draft afterwards.
        PublishSaveUtils.cleanPublishArticle();
        isAutoSave = false;
        getBaseActivity().finish();
    }

    /**
     * Builds a note from the two text fields and stores the selectList reference itself in it.
     * Requires initView to have run, and always returns a non-null object.
     */
    private PublishTravelNoteBean saveData() {
        String title = et_title.getText().toString();
        String content = et_content.getText().toString();
        PublishTravelNoteBean data = new PublishTravelNoteBean();
        data.title = title;
        data.content = content;
        data.selectList = selectList;
        PublishSaveUtils.savePublishArticle(data);
        return data;
    }

    // 先保存草稿，再校验并提交
    private void submit() {
        PublishTravelNoteBean data = saveData();
        if (data == null) return;
        // Only the body is required; an empty title passes.
        if (TextUtils.isEmpty(data.content)) {
            showToastCustom("分享下你的旅程");
            return;
        }
        // The null case covers a draft that was restored without a media list.
        if (selectList == null || selectList.size() == 0) {
            showToastCustom("请上传视频");
            return;
        }
        // These two fields are filled only after validation passes, just before the note and the
        // list go to the appointer.
        data.type = 1;//旅游笔记  || 旅游笔记视频
        data.mediaType = 2;
        appointer.doSubmitAll(data, selectList);
    }

    private List<LocalMedia> selectList = new ArrayList<>();
    private ImageView img_cover;
    /**
     * Passed twice to PhotoPickUtil.selectPicture; only the first entry of any result is used for
     * the cover.
     */
    private int maxSelectNum = 1;
    private TextView tv_extra_num;
    private TextView tv_add_video;
    private TextView tv_video_time;
    private FrameLayout fl_video;
    private ImageView img_del;

    /**
     * Set to false only by the save and discard dialog methods and by respPublishArticle; both the
     * timer and onSaveInstanceState check it.
     */
    private boolean isAutoSave = true;

    public void setVideoCover(LocalMedia temp) {
        showVideoView(true);
        String path;
        // A cut but uncompressed item uses its cut path, any compressed item uses its compressed
        // path, and an untouched item uses its original path.
        if (temp.isCut() && !temp.isCompressed()) {
            // 裁剪过
            path = temp.getCutPath();
        } else if (temp.isCompressed() || (temp.isCut() && temp.isCompressed())) {
            // 压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
            path = temp.getCompressPath();
        } else {
            // 原图
            path = temp.getPath();
        }
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .placeholder(R.color.app_color_f6)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        // Only an untouched item whose path is a content string is parsed into a Uri; cut or
        // compressed outputs are loaded as plain path strings.
        Glide.with(getBaseActivity())
                .load(PictureMimeType.isContent(path) && !temp.isCut() && !temp.isCompressed()
                        ? Uri.parse(path)
                        : path)
                .apply(options)
                .into(img_cover);
        tv_video_time.setText(DateUtils.formatDurationTime(temp.getDuration()));
        // The preview always plays temp.getPath(), the original file, even when the cover came
        // from a cut or compressed copy; each call replaces the previous listener.
        fl_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //预览
                PictureSelector.create(getBaseActivity()).externalPictureVideo(temp.getPath());
            }
        });

    }

    /**
     * Showing only toggles visibility, but hiding also replaces selectList with a fresh empty
     * list, which is how deleting drops the chosen video.
     */
    public void showVideoView(boolean show) {
        if (show) {
            fl_video.setVisibility(View.VISIBLE);
            tv_add_video.setVisibility(View.GONE);
        } else {
            selectList = new ArrayList<>();
            fl_video.setVisibility(View.GONE);
            tv_add_video.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void loadData() {
        // The picker is opened first with the list as it stands. The view is then reset to the add
        // state, which empties selectList. Finally a saved draft, if any, refills the fields and
        // the list and shows its cover.
        pickVideo();
        showVideoView(false);
        initSaveData();
        // Together with the 60 s repost in the runnable, saves happen at about 30 s, 90 s, 150 s
        // and so on after loading.
        mHandler.postDelayed(runnable, 30000);//30秒后开始定时自动保存
    }

    public void initSaveData() {
        PublishTravelNoteBean oldData = PublishSaveUtils.getPublishArticle();
        // With no draft, the fields stay empty and the view keeps the add state that loadData set.
        if (oldData == null) return;
        et_title.setText(oldData.title);
        et_content.setText(oldData.content);
        // The draft's list becomes the live selection, and only its first entry drives the cover.
        selectList = oldData.selectList;
        if (selectList != null && selectList.size() > 0) {
            LocalMedia temp = selectList.get(0);
            setVideoCover(temp);
        } else {
            showVideoView(false);
        }
    }

    public void pickVideo() {
        int videoCount = PictureMimeType.ofVideo();
        PhotoPickUtil.selectPicture(this, videoCount, selectList, maxSelectNum, maxSelectNum,
                new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        // An empty result leaves the current selection untouched.
                        if (result == null || result.size() == 0) return;
                        LocalMedia temp = result.get(0);
                        long size = temp.getSize();
                        // The limit is 50 × 1024 × 1024 = 52,428,800 bytes; a 60,000,000-byte
                        // video is rejected with a toast and the earlier selection stays.
                        if (size > 50 * 1024 * 1024) {
                            showToastCustomWrong("视频不能大于50M");
                            return;
                        }
                        // Replaces the list rather than merging, in line with the single-video
                        // selection.
                        selectList = result;
                        setVideoCover(temp);
                    }

                    @Override
                    public void onCancel() {
                        // Cancelling while a previously chosen or restored video is present keeps
                        // the screen open.
                        if (selectList.size() == 0) {
                            // 未选视频则退出
                            getBaseActivity().finish();
                        }
                    }
                });
    }

    public void respPublishArticle() {
        // Autosave is disabled before the draft is cleared so the timer or onSaveInstanceState
        // cannot save it again; the refresh event is then sent through EventBusDispatch.
        isAutoSave = false;
        showToastCustomRight("发布成功");
        PublishSaveUtils.cleanPublishArticle();
        EventBusDispatch.sendEventRefreshMineUniverse();
        getBaseActivity().finish();
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, and
     * the runnable runs there.
     */
    private Handler mHandler = new Handler();
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (isAutoSave) {
                saveData();
            }
            // Reschedules itself whether or not isAutoSave is true, so the loop runs until
            // onDestroy removes it.
            mHandler.postDelayed(this, 60000);//每个60秒定时自动保存一次
        }
    };

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_pulish, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Publish calls submit and then still falls through to the superclass, as every other item
        // does.
        if (item.getItemId() == R.id.action_publish) {
            submit();
        }
        return super.onOptionsItemSelected(item);
    }
}
