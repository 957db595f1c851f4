/*
 * Binds travel-note entries to full-screen video rows in a RecyclerView. Each row shows the
 * author, time, title, expandable text, location, a linked-activity label, like and comment
 * counts, and a looping video with a poster image. The adapter keeps its own copy of the note
 * list, filled by the constructor and extended by addItems. Likes and comments go through the
 * TravelNoteVideoAppointer. When their callbacks report success, the adapter updates the note
 * object and its views in place and records the new counts in the shared UserLikeListBean.
 */
package com.telvivo.djlx.drive.ui.travelnotes.tiktok;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.JZDataSource;

import com.telvivo.base.lib.F;
import com.telvivo.base.lib.retrofit.OnResponseCallback;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.MyApplication;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.model.bean.TravelNoteVo;
import com.telvivo.djlx.drive.model.bean.TravelVo;
import com.telvivo.djlx.drive.model.bean.UploadFileVo;
import com.telvivo.djlx.drive.model.bean.UserLikeBean;
import com.telvivo.djlx.drive.model.bean.UserLikeListBean;
import com.telvivo.djlx.drive.model.network.UpdateFileMgr;
import com.telvivo.djlx.drive.ui.base.DriveBaseActivity;
import com.telvivo.djlx.drive.ui.dialog.RelActivityListPopup;
import com.telvivo.djlx.drive.ui.dialog.TiktokCommentPopup;
import com.telvivo.djlx.drive.ui.travelnotes.TravelNoteVideoAppointer;
import com.telvivo.djlx.drive.utils.ImageDisplayUtil;
import com.telvivo.djlx.drive.widget.ExpandableTextView;
import com.telvivo.djlx.drive.widget.JzvdStdTikTok;
import com.bumptech.glide.Glide;
import com.lxj.xpopup.XPopup;

import java.util.ArrayList;
import java.util.List;

public class TikTokRecyclerViewAdapter extends RecyclerView.Adapter<TikTokRecyclerViewAdapter.MyViewHolder> {

    public static final String TAG = "AdapterTikTokRecyclerView";
    private Context context;
    /**
     * The adapter owns this list. The constructor and addItems copy elements into it, so later
     * changes to the caller's list object do not reach the adapter.
     */
    private List<TravelNoteVo> mDatas = new ArrayList<>();
    private TravelNoteVideoAppointer appointer;
    /**
     * Collects like and comment count changes made in this adapter. The object comes from the
     * caller, so the caller can read those changes back.
     */
    private UserLikeListBean mUserLikeListBean;

    public TikTokRecyclerViewAdapter(Context context, List<TravelNoteVo> datas, TravelNoteVideoAppointer appointer,
                                     UserLikeListBean likeListBean) {
        this.context = context;
        // ArrayList.addAll throws on a null argument, so datas must not be null.
        this.mDatas.addAll(datas);
        this.appointer = appointer;
        this.mUserLikeListBean = likeListBean;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).
                inflate(R.layout.item_tiktok, parent,
                        false));
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // The player's hashCode shows which recycled player view is being reused for this
        // position.
        Log.i(TAG, "onBindViewHolder [" + holder.jzvdStd.hashCode() + "] position=" + position);

        final TravelNoteVo bean = mDatas.get(position);

        holder.tv_location.setText(bean.publishLocation);
        // A null or empty location hides the label instead of leaving a blank line.
        holder.tv_location.setVisibility(TextUtils.isEmpty(bean.publishLocation) ? View.GONE : View.VISIBLE);

        holder.tv_nickname.setText("@" + bean.nickname);
        holder.tv_time.setText(F.getDateTime(bean.createTime));
        holder.tv_title.setText(bean.title);
        holder.mExpandableTextView.setText(bean.content);

        // The label shows only the first linked activity's name. Tapping it opens a popup with the
        // whole list.
        if (bean.relActivityList != null && bean.relActivityList.size() > 0) {
            holder.tv_rel_activity.setVisibility(View.VISIBLE);
            holder.tv_rel_activity.setText("关联活动  " + bean.relActivityList.get(0).name);
            holder.tv_rel_activity.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showRelActList(bean.relActivityList);
                }
            });
        } else {
            holder.tv_rel_activity.setVisibility(View.GONE);
        }

        holder.tv_zan.setText(bean.likeCnt + "");
        // Only isLike == 1 shows the selected state; any other value shows it as not liked.
        holder.tv_zan.setSelected(bean.isLike == 1);
        holder.tv_zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guests are sent to login and no like request is made.
                if (!AccountUtil.getInstance().hasLogin()) {
                    AppPageDispatch.beginLogin(context);
                    return;
                }

                // The appointer sends the like request for this position and note. It reports the
                // resulting state through the callback.
                appointer.user_addUserLike(position, bean, new OnResponseCallback() {
                    @Override
                    public void onResponse(Object... data) {
                        // data[0] must be an Integer holding the new like state. The count moves
                        // one step in the matching direction, e.g. 5 becomes 6 on a like and 6
                        // goes back to 5 on an unlike.
                        int isLike = (int) data[0];
                        bean.isLike = isLike;
                        bean.likeCnt = isLike == 1 ? bean.likeCnt + 1 : bean.likeCnt - 1;
                        holder.tv_zan.setText(bean.likeCnt + "");
                        holder.tv_zan.setSelected(bean.isLike == 1);

                        // The three-argument UserLikeBean records travel id, like state and like
                        // count so another list can apply the same change.
                        UserLikeBean changeBean = new UserLikeBean(bean.travelId,
                                isLike, bean.likeCnt);
                        mUserLikeListBean.addChange(changeBean);
                    }
                });

            }
        });

        holder.tv_comment.setText(bean.commentCnt + "");
        holder.tv_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCommentPop(holder.tv_comment, bean);
            }
        });

        ImageDisplayUtil.displayAvatarFormUrl(bean.avatar, holder.iv_avatar);

        String title = bean.title;
        // getSingleUrl picks one file entry from the note's video field. With no entry the URL
        // falls back to an empty string.
        UploadFileVo fileVo = UpdateFileMgr.getSingleUrl(bean.videos);
        String url = fileVo == null ? "" : fileVo.url;

        // The player gets the URL returned by the application's proxy rather than the remote URL
        // directly.
        String proxyUrl = MyApplication.getProxy(context).getProxyUrl(url);
        String thumImgUrl = null;
        // The poster uses indexImage, or images when indexImage is null or empty.
        String bean_indexImageStr = TextUtils.isEmpty(bean.indexImage) ? bean.images : bean.indexImage;
        fileVo = UpdateFileMgr.getSingleUrl(bean_indexImageStr);
        thumImgUrl = fileVo == null ? "" : fileVo.url;
        JZDataSource jzDataSource = new JZDataSource(proxyUrl, title);
        // Looping makes the video restart when it ends instead of stopping on the last frame.
        jzDataSource.looping = true;
        holder.jzvdStd.setUp(jzDataSource, 0);
        // Glide loads the poster into the player's own poster view, which is shown before playback
        // starts.
        Glide.with(holder.jzvdStd.getContext())
                .load(thumImgUrl)
                .into(holder.jzvdStd.posterImageView);

    }

    private void showCommentPop(TextView tv_comment, TravelNoteVo bean) {
        new XPopup.Builder(context)
                .hasShadowBg(true)
                .asCustom(new TiktokCommentPopup(context, bean, appointer
                        , new OnResponseCallback() {
                    @Override
                    public void onResponse(Object... data) {
                        // Each successful comment callback adds one to the count. The
                        // four-argument UserLikeBean also carries the comment count, so the
                        // recorded change keeps like state and comment total together.
                        bean.commentCnt++;
                        tv_comment.setText(bean.commentCnt + "");
                        //这里通知主列表更新
                        UserLikeBean changeBean = new UserLikeBean(bean.travelId,
                                bean.isLike, bean.likeCnt, bean.commentCnt);
                        mUserLikeListBean.addChange(changeBean);
                    }
                }))
                .show();
    }

    private void showRelActList(List<TravelVo> list) {
        new XPopup.Builder(context)
                .hasShadowBg(true)
                .asCustom(new RelActivityListPopup(context, list))
                .show();
    }

    private void showToast(String msg) {
        ((DriveBaseActivity) context).showToast(msg);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Looks up each child view once per inflated item, so rebinding reuses the cached references.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        ExpandableTextView mExpandableTextView;
        JzvdStdTikTok jzvdStd;
        TextView tv_time;   //时间
        TextView tv_title;  //标题
        TextView tv_rel_activity;   //关联活动
        TextView tv_zan;    //点赞
        TextView tv_comment;    //评论
        TextView tv_nickname;   //昵称
        TextView tv_location;   //定位
        ImageView iv_avatar;

        public MyViewHolder(View itemView) {
            super(itemView);
            // The layout must hold a JzvdStdTikTok at videoplayer and an ExpandableTextView at
            // expand_text_view, or these casts throw.
            jzvdStd = (JzvdStdTikTok) itemView.findViewById(R.id.videoplayer);
            mExpandableTextView = (ExpandableTextView) itemView.findViewById(R.id.expand_text_view);
            tv_location = itemView.findViewById(R.id.tv_location);
            tv_nickname = itemView.findViewById(R.id.tv_nickname);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_rel_activity = itemView.findViewById(R.id.tv_rel_activity);
            iv_avatar = itemView.findViewById(R.id.iv_avatar);
            tv_zan = itemView.findViewById(R.id.tv_zan);
            tv_comment = itemView.findViewById(R.id.tv_comment);
        }
    }

    /**
     * Appends new notes after the current end and notifies only the inserted range. E.g. with 10
     * items and 5 new ones, positions 10 to 14 are reported and the existing rows are not rebound.
     */
    public void addItems(List<TravelNoteVo> datas) {
        int prePosition = mDatas.size();
        this.mDatas.addAll(datas);
        notifyItemRangeInserted(prePosition, datas.size());
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside 0 to getItemCount() - 1.
     */
    public TravelNoteVo getData(int position) {
        return this.mDatas.get(position);
    }

}
