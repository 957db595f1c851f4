/*
 * Binds a RecyclerView grid to a list of picked media, adding one trailing add cell while the list
 * holds fewer than selectMax items. Every cell inflates the same layout, and the view type only
 * decides which of its image, delete, cover and add views are shown. A delete removes the item
 * from the list, then calls the onPictureRemoved hook and refreshes the grid. A subclass can keep
 * its own state through onPictureRemoved and decorate picture cells through bindPicture.
 */
package com.telvivo.djlx.drive.model.picselect;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.entity.LocalMedia;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.utils.ImageDisplayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 已选图片的网格：每张可删除，未满 selectMax 张时末尾是一个添加格
 */
public class GridImageAdapter extends RecyclerView.Adapter<GridImageAdapter.ViewHolder> {
    private static final int TYPE_ADD = 1;
    private static final int TYPE_PICTURE = 2;

    private final LayoutInflater mInflater;
    private final onAddPicClickListener mOnAddPicClickListener;
    /**
     * 与调用方共用同一个列表，删除时调用方的列表一起变化
     */
    protected List<LocalMedia> list = new ArrayList<>();
    /**
     * The limit only decides whether the add cell appears; this adapter does not cap how many
     * items the list holds.
     */
    private int selectMax = 9;

    public interface onAddPicClickListener {
        void onAddPicClick();
    }

    public GridImageAdapter(Context context, onAddPicClickListener listener) {
        mInflater = LayoutInflater.from(context);
        mOnAddPicClickListener = listener;
    }

    /**
     * Neither this setter nor setList refreshes the grid, so the caller notifies after changing
     * them.
     */
    public void setSelectMax(int selectMax) {
        this.selectMax = selectMax;
    }

    public void setList(List<LocalMedia> list) {
        // A null list is replaced by a new, unshared empty list.
        this.list = list == null ? new ArrayList<LocalMedia>() : list;
    }

    @Override
    public int getItemCount() {
        // With selectMax 9, three pictures give four cells, the last being the add cell, and nine
        // pictures give nine cells with no add cell.
        return list.size() < selectMax ? list.size() + 1 : list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The position just past the last picture is the add cell, which exists only while
        // getItemCount added one.
        return position == list.size() ? TYPE_ADD : TYPE_PICTURE;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Both view types inflate the same layout, and each bind then chooses which of its views
        // to show.
        return new ViewHolder(mInflater.inflate(R.layout.item_pick_image_grid, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_ADD) {
            holder.ivImage.setVisibility(View.GONE);
            holder.tvDelete.setVisibility(View.GONE);
            holder.tvCover.setVisibility(View.GONE);
            holder.tvAdd.setVisibility(View.VISIBLE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnAddPicClickListener != null) {
                        mOnAddPicClickListener.onAddPicClick();
                    }
                }
            });
            return;
        }
        holder.tvAdd.setVisibility(View.GONE);
        holder.ivImage.setVisibility(View.VISIBLE);
        holder.tvDelete.setVisibility(View.VISIBLE);
        ImageDisplayUtil.displayImage(PhotoPickUtil.getImageRealPath(list.get(position)), holder.ivImage);
        holder.tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the holder's current position at click time, since earlier deletions may
                // have shifted it. NO_POSITION, or an index past the list's end, is ignored.
                int index = holder.getAdapterPosition();
                if (index != RecyclerView.NO_POSITION && index < list.size()) {
                    list.remove(index);
                    // The hook runs after the removal and before the refresh, with the index the
                    // picture had.
                    onPictureRemoved(index);
                    // A full refresh also brings back the add cell when the list drops below the
                    // limit.
                    notifyDataSetChanged();
                }
            }
        });
        // The subclass hook runs last, so it decides the cover view and the item click for picture
        // cells.
        bindPicture(holder, position);
    }

    /**
     * 子类在图片格上加自己的内容
     */
    protected void bindPicture(ViewHolder holder, int position) {
        // Base picture cells show no cover label and do nothing when tapped outside the delete
        // button.
        holder.tvCover.setVisibility(View.GONE);
        holder.itemView.setOnClickListener(null);
    }

    /**
     * Called with the removed picture's former index; does nothing here.
     */
    protected void onPictureRemoved(int index) {
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView ivImage;
        final TextView tvAdd;
        final TextView tvDelete;
        final TextView tvCover;

        public ViewHolder(View itemView) {
            super(itemView);
            ivImage = itemView.findViewById(R.id.iv_pick_image);
            tvAdd = itemView.findViewById(R.id.tv_pick_add);
            tvDelete = itemView.findViewById(R.id.tv_pick_delete);
            tvCover = itemView.findViewById(R.id.tv_pick_cover);
        }
    }
}
