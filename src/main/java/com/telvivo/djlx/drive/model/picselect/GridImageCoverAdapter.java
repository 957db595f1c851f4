/*
 * Extends the picture grid with a chosen cover index. bindPicture shows the cover label and makes
 * each picture cell selectable by tap, and onPictureRemoved shifts the index so it stays on the
 * same picture when that picture remains.
 */
package com.telvivo.djlx.drive.model.picselect;

import android.content.Context;
import android.view.View;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

/**
 * 带封面选择的图片网格：点图片设为封面，封面图上标"封面"，默认第一张
 */
public class GridImageCoverAdapter extends GridImageAdapter {
    /**
     * Index of the cover within list; it starts at 0 and is changed by taps and removals.
     */
    private int selectCoverPosi;

    public GridImageCoverAdapter(Context context, onAddPicClickListener listener) {
        super(context, listener);
    }

    public int getSelectCoverPosi() {
        // An index no longer inside the list falls back to 0, for example after setList hands in a
        // shorter list.
        return selectCoverPosi < list.size() ? selectCoverPosi : 0;
    }

    public List<LocalMedia> getData() {
        // Returns the adapter's live list, the same object edited by deletions.
        return list;
    }

    @Override
    protected void bindPicture(final ViewHolder holder, int position) {
        holder.tvCover.setVisibility(position == getSelectCoverPosi() ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = holder.getAdapterPosition();
                // Ignores a position that is unset or past the list's end.
                if (index >= 0 && index < list.size()) {
                    selectCoverPosi = index;
                    notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    protected void onPictureRemoved(int index) {
        // Keeps the cover on the same picture. With cover 3, removing index 1 makes it 2, removing
        // index 3 resets it to 0, and removing index 5 leaves it at 3.
        if (index < selectCoverPosi) {
            selectCoverPosi--;
        } else if (index == selectCoverPosi) {
            selectCoverPosi = 0;
        }
    }
}
