// Replacement for the PictureSelector 2.x surface: one pick. forResult lists the pictures (or
// videos) on the device's storage (MediaStore, and the DCIM / Pictures / Movies folders), shows
// them in a chooser dialog with check boxes, and hands the checked ones to the listener
// (onCancel when the dialog is cancelled). Items passed in selectionData start checked; those
// that are not on the list (e.g. already uploaded ones) stay in the result.
package com.luck.picture.lib;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.luck.picture.lib.tools.DateUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class PictureSelectionModel {
    private final Activity activity;
    private final int chooseMode;
    private int maxSelectNum = 9;
    private List<LocalMedia> selectionData;

    PictureSelectionModel(Activity activity, int chooseMode) {
        this.activity = activity;
        this.chooseMode = chooseMode;
    }

    public PictureSelectionModel maxSelectNum(int maxSelectNum) {
        this.maxSelectNum = Math.max(1, maxSelectNum);
        return this;
    }

    public PictureSelectionModel selectionData(List<LocalMedia> selectionData) {
        this.selectionData = selectionData;
        return this;
    }

    /**
     * The real PictureSelector forResult starts the library's own picker activity. This stub shows
     * a Dialog over the given activity, and the result arrives when it is confirmed or cancelled.
     */
    public void forResult(final OnResultCallbackListener<LocalMedia> listener) {
        final boolean video = chooseMode == PictureConfig.TYPE_VIDEO;
        final List<LocalMedia> items = scan(video);
        final Map<String, LocalMedia> selected = new LinkedHashMap<>();
        if (selectionData != null) {
            for (LocalMedia m : selectionData) {
                if (m.getPath() != null && selected.size() < maxSelectNum) {
                    selected.put(m.getPath(), m);
                }
            }
        }
        final String label = video ? "选择视频" : "选择图片";
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = dp(16);
        root.setPadding(pad, pad, pad, pad / 2);
        final TextView title = new TextView(activity);
        title.setTextSize(18);
        title.setText(String.format(Locale.US, "%s (%d/%d)", label, selected.size(), maxSelectNum));
        root.addView(title);

        if (items.isEmpty()) {
            TextView empty = new TextView(activity);
            empty.setText(video ? "没有找到视频" : "没有找到图片");
            empty.setPadding(0, pad, 0, pad);
            root.addView(empty, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        } else {
            List<String> names = new ArrayList<>();
            for (LocalMedia m : items) {
                String name = new File(m.getPath()).getName();
                names.add(video ? name + "  " + DateUtils.formatDurationTime(m.getDuration()) : name);
            }
            final ListView listView = new ListView(activity);
            listView.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_multiple_choice, names));
            listView.setChoiceMode(maxSelectNum == 1 ? ListView.CHOICE_MODE_SINGLE : ListView.CHOICE_MODE_MULTIPLE);
            for (int i = 0; i < items.size(); i++) {
                if (selected.containsKey(items.get(i).getPath())) {
                    listView.setItemChecked(i, true);
                }
            }
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    LocalMedia m = items.get(position);
                    if (maxSelectNum == 1) {
                        selected.clear();
                        selected.put(m.getPath(), m);
                    } else if (!listView.isItemChecked(position)) {
                        selected.remove(m.getPath());
                    } else if (selected.size() >= maxSelectNum) {
                        listView.setItemChecked(position, false);
                        Toast.makeText(activity, "最多只能选择" + maxSelectNum + "个", Toast.LENGTH_SHORT).show();
                    } else {
                        selected.put(m.getPath(), m);
                    }
                    title.setText(String.format(Locale.US, "%s (%d/%d)", label, selected.size(), maxSelectNum));
                }
            });
            root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        }

        LinearLayout buttons = new LinearLayout(activity);
        Button cancel = new Button(activity);
        cancel.setText("取消");
        Button ok = new Button(activity);
        ok.setText("确定");
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(ok, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onResult(new ArrayList<>(selected.values()));
                }
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        dialog.setContentView(root);
        dialog.show();
        if (dialog.getWindow() != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    activity.getResources().getDisplayMetrics().heightPixels * 7 / 10);
        }
    }

    /** 本机存储上的图片或视频，新的在前 */
    private List<LocalMedia> scan(boolean video) {
        Map<String, LocalMedia> found = new LinkedHashMap<>();
        Uri uri = video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = video
                ? new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.SIZE, MediaStore.Video.Media.DURATION}
                : new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.SIZE};
        try (Cursor c = activity.getContentResolver().query(uri, projection, null, null, null)) {
            while (c != null && c.moveToNext()) {
                String path = c.getString(0);
                if (path != null && new File(path).isFile()) {
                    LocalMedia m = new LocalMedia(path, video ? c.getLong(3) : 0, chooseMode, c.getString(1));
                    m.setSize(c.getLong(2));
                    found.put(path, m);
                }
            }
        } catch (RuntimeException e) {
            // 无读取权限或没有媒体库：只看文件夹
        }
        String[] dirs = {Environment.DIRECTORY_DCIM, Environment.DIRECTORY_PICTURES, Environment.DIRECTORY_MOVIES};
        for (String dir : dirs) {
            walk(Environment.getExternalStoragePublicDirectory(dir), 4, video, found);
        }
        List<LocalMedia> list = new ArrayList<>(found.values());
        Collections.sort(list, new Comparator<LocalMedia>() {
            @Override
            public int compare(LocalMedia a, LocalMedia b) {
                return Long.compare(new File(b.getPath()).lastModified(), new File(a.getPath()).lastModified());
            }
        });
        return list;
    }

    private void walk(File dir, int depth, boolean video, Map<String, LocalMedia> found) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null || depth < 0) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                walk(f, depth - 1, video, found);
                continue;
            }
            String mime = mimeOf(f.getName());
            if (mime == null || mime.startsWith("video") != video || found.containsKey(f.getAbsolutePath())) {
                continue;
            }
            LocalMedia m = new LocalMedia(f.getAbsolutePath(), video ? durationOf(f) : 0, chooseMode, mime);
            m.setSize(f.length());
            found.put(f.getAbsolutePath(), m);
        }
    }

    private static String mimeOf(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.US);
        switch (ext) {
            case "jpg":
            case "jpeg":
                return "image/jpeg";
            case "png":
            case "gif":
            case "webp":
            case "bmp":
                return "image/" + ext;
            case "mp4":
            case "webm":
                return "video/" + ext;
            case "3gp":
                return "video/3gpp";
            case "mov":
                return "video/quicktime";
            case "mkv":
                return "video/x-matroska";
            default:
                return null;
        }
    }

    private static long durationOf(File f) {
        MediaMetadataRetriever r = new MediaMetadataRetriever();
        try {
            r.setDataSource(f.getAbsolutePath());
            String d = r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return d == null ? 0 : Long.parseLong(d);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                r.release();
            } catch (Exception ignored) {
                // 释放失败不影响结果
            }
        }
    }

    private int dp(int value) {
        return (int) (value * activity.getResources().getDisplayMetrics().density + 0.5f);
    }
}
