/*
 * Shows a partner's personal QR card. When the fragment is created it reads the partner id from
 * the host activity's intent and sends it to the appointer when data loads. The appointer's reply
 * fills the avatar, names and recommend code, and encodes a QR payload into the image view. The
 * card's container can be copied as text, shared as an image through Umeng, or saved as a JPEG;
 * share and save both snapshot it through getViewDraw, which caches the bitmap in mBitmap until
 * new partner info arrives. The scan button opens the scanner with a tag, and only EventBus scan
 * results carrying that same tag are routed by the payload's object type.
 */
package com.telvivo.djlx.drive.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvivo.base.lib.base.BaseFragment;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.utils.DateUtil;
import com.telvivo.base.lib.utils.LogUtil;
import com.telvivo.base.lib.utils.Msgs;
import com.telvivo.base.lib.utils.Views;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.dialog.ShareQRcodePopup;
import com.telvivo.djlx.drive.event.EventQrScanResult;
import com.telvivo.djlx.drive.fragment.appointer.PartnerQRcodeAppointer;
import com.telvivo.djlx.drive.model.PartnerInfoVo;
import com.telvivo.djlx.drive.model.QrCodeBean;
import com.telvivo.djlx.drive.umeng.UmengMainUtil;
import com.telvivo.djlx.drive.utils.ImageDisplayUtil;
import com.luck.picture.lib.PictureMediaScannerConnection;
import com.luck.picture.lib.tools.SdkVersionUtils;
import com.lxj.xpopup.XPopup;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.zxing.biulib.encode.CodeCreator;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 合伙人-个人二维码
 */
public class PartnerQRcodeFragment extends BaseFragment {

    private ImageView cimg_head;
    private TextView tv_name_tab;
    private TextView tv_content_tab;
    private ImageView img_qr;
    private TextView tv_qr;
    /**
     * Container whose rendered pixels become the shared or saved image, so every view inside it
     * appears in the picture.
     */
    private LinearLayout rl_share_content;

    /**
     * Partner id taken from the intent extra "key_id"; it falls back to 0 when the extra is
     * absent, and that 0 is then sent to the server and written into the QR payload.
     */
    private int mId;

    /**
     * Performs the network calls and calls back into respPartnerInfo, respUserCentre-style methods
     * on this fragment.
     */
    private PartnerQRcodeAppointer appointer = new PartnerQRcodeAppointer(this);

    public static PartnerQRcodeFragment newInstance() {
        PartnerQRcodeFragment fragment = new PartnerQRcodeFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read from the activity rather than fragment arguments, so the host activity must carry
        // the extra; newInstance sets no arguments.
        mId = getBaseActivity().getIntent().getIntExtra("key_id",0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_partner_qrcode, container, false);
        return super.onCreateView(inflater, contentView, savedInstanceState);
    }

    @Override
    protected void initView(View view) {
        cimg_head = Views.find(view, R.id.cimg_head);
        tv_name_tab = Views.find(view, R.id.tv_name_tab);
        tv_content_tab = Views.find(view, R.id.tv_content_tab);
        img_qr = Views.find(view, R.id.img_qr);
        tv_qr = Views.find(view, R.id.tv_qr);
        rl_share_content = Views.find(view, R.id.rl_share_content);


        //复制
        Views.find(view, R.id.tv_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the displayed recommend code, the same value respPartnerInfo wrote into
                // tv_qr, not the JSON encoded in the QR image.
                UmengMainUtil.copyClipboard(getBaseActivity(),tv_qr.getText().toString());
            }
        });

        //分享
        Views.find(view, R.id.tv_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharePop();
            }
        });

        //扫一扫
        Views.find(view, R.id.tv_scan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This tag string is the filter onEventBusListener checks, so both must change
                // together or scan results will be ignored.
                AppPageDispatch.beginQrCodeScanActivity(getBaseActivity(),"MineQRcodeFragment");
            }
        });

    }

    @Override
    public void loadData() {
        appointer.user_getPartnerInfo(mId);
    }

    /**
     * 合伙人信息
     *
     * @param info
     */
    public void respPartnerInfo(PartnerInfoVo info) {
        // A null reply closes the whole host activity instead of showing an empty card.
        if (info == null){
            getBaseActivity().finish();
            return;
        }

        ImageDisplayUtil.displayAvatarFormUrl(info.appAvatar, cimg_head);

        tv_name_tab.setText(info.companyName);

        QrCodeBean qrCodeBean = new QrCodeBean();
        qrCodeBean.recommenderCode = info.recommendCode;
        qrCodeBean.recommenderType = "" + info.type;
        // The payload marks itself with objectType "3"; when the scanner reads such a code,
        // onEventBusListener handles it in its final branch, which only opens login for users who
        // are not logged in.
        qrCodeBean.objectId = "" + mId;
        qrCodeBean.objectType = "3";

        tv_content_tab.setText(info.getTypeName());

        tv_qr.setText(info.recommendCode);

        // The QR encodes the JSON of the whole bean, while the text line shows only the recommend
        // code.
        creatQr(qrCodeBean.getJson());
        // Clears the cached snapshot so the next share or save redraws the card with this reply's
        // content instead of an earlier capture.
        mBitmap = null;
    }

    /**
     * 创建二维码
     *
     * @param content
     */
    public void creatQr(String content) {

        BitmapFactory.decodeResource(getResources(),
                R.mipmap.ic_launcher_round_108);

        // Colours are passed as resource ids and the code is rendered at a fixed 440 by 440
        // straight into img_qr.
        CodeCreator.builder(getBaseActivity())// 使用activity上下文初始化构造器
                .encode(content)//二维码内容
                .backColor(R.color.white)//二维码码背景色值
                .codeColor(R.color.black)//二维码码色值
                .codeFormat(CodeCreator.Type.QR)//码的类型:二维码
                .codeWidth(440)//码的宽度
                .codeHeight(440)//码的高度
                .into(img_qr);//二维码显示容器控件
    }


    public void sharePop() {
        new XPopup.Builder(getContext())
                .hasShadowBg(true)
                .asCustom(new ShareQRcodePopup(getBaseActivity(), new ShareQRcodePopup.OnSharePopupListener() {
                    @Override
                    public void onClick(View view) {
                        // Each popup button id maps to one action: four choose a Umeng platform,
                        // and tv_save writes the card to storage instead of sharing.
                        if (view.getId() == R.id.tv_wx) {
                            shareUmeng(SHARE_MEDIA.WEIXIN);
                        } else if (view.getId() == R.id.tv_pyq) {
                            shareUmeng(SHARE_MEDIA.WEIXIN_CIRCLE);
                        } else if (view.getId() == R.id.tv_qq) {
                            shareUmeng(SHARE_MEDIA.QQ);
                        } else if (view.getId() == R.id.tv_qzone) {
                            shareUmeng(SHARE_MEDIA.QZONE);
                        } else if (view.getId() == R.id.tv_save) {
                            savePic();
                        }
                    }
                }))
                .show();
    }

    /**
     * Created on the thread that constructs the fragment, which is the main thread, so the delayed
     * captures below run where view drawing is allowed.
     */
    private Handler mHandler = new Handler();

    public void shareUmeng(final SHARE_MEDIA mediaType) {
        rl_share_content.setDrawingCacheEnabled(true);
        rl_share_content.buildDrawingCache();

        // Capturing after a 100 ms delay rather than immediately lets the popup close and the
        // drawing cache build before the container is drawn.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                final Bitmap shot_bitmap = getViewDraw(rl_share_content);
                // Without a bitmap nothing is shared and the user gets no message.
                if (shot_bitmap == null) {
                    return;
                }
                UMImage image = new UMImage(getBaseActivity(), shot_bitmap);
                // The image serves as its own thumbnail, so the platform preview is the full card.
                image.setThumb(image);

                // Of the four callbacks only cancel gives feedback; start, success and error are
                // silent.
                new ShareAction(getBaseActivity()).withMedia(image)
                        .setPlatform(mediaType)
                        .setCallback(new UMShareListener() {
                            @Override
                            public void onStart(SHARE_MEDIA share_media) {

                            }

                            @Override
                            public void onResult(SHARE_MEDIA share_media) {

                            }

                            @Override
                            public void onError(SHARE_MEDIA share_media, Throwable throwable) {

                            }

                            @Override
                            public void onCancel(SHARE_MEDIA share_media) {
                                Msgs.shortToast(getBaseActivity(), "取消分享");
                            }
                        })
                        .share();
            }
        }, 100);
    }


    public void savePic() {
        rl_share_content.setDrawingCacheEnabled(true);
        rl_share_content.buildDrawingCache();

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = getViewDraw(rl_share_content);
                // A millisecond timestamp in the name keeps repeated saves from overwriting one
                // another, for example poster1700000000000.jpg.
                File file = savePicture(bitmap, "poster" + System.currentTimeMillis() + ".jpg");
                // Runs whether or not the save succeeded.
                dismissProgress();
                if (file != null) {
                    Uri uri = Uri.fromFile(file);
                    // Asks the media scanner to index the new file so it shows up in gallery apps.
                    getBaseActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                    // Any exception from the gallery insert or the toast is only printed; the file
                    // already written stays on disk.
                    try {
                        // Android Q 以下才插入系统图库
                        if (!SdkVersionUtils.checkedAndroid_Q()) {

                            // 把文件插入到系统图库
                            MediaStore.Images.Media.insertImage(getBaseActivity().getContentResolver(),
                                    file.getAbsolutePath(), file.getName(), null);

                            // 通知图库更新
                            new PictureMediaScannerConnection(getBaseActivity(), file.getAbsolutePath(), () -> {
                            });
                        }

                        // 保存成功提示
                        Toast.makeText(getContext(), "已成功保存到：" + file.getAbsolutePath(), Toast.LENGTH_SHORT).show();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Msgs.shortToast(getBaseActivity(), "保存失败");
                }
            }
        }, 100);
    }

    /**
     * Holds the capture; once set, getViewDraw returns it for any view until new partner info
     * clears it, so other later content changes are not reflected in shares or saves.
     */
    private Bitmap mBitmap;

    /**
     * 获取调到本界面的shot
     *
     * @param v
     * @return
     */
    public Bitmap getViewDraw(View v) {
        // Returns the cached capture without checking that v is the same view; the only caller
        // passes rl_share_content.
        if (mBitmap != null) {
            return mBitmap;
        }
        // The view must already be laid out with a nonzero size, since Bitmap.createBitmap rejects
        // zero width or height.
        Bitmap temp = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(temp);
        //draw方法需要每次都调到measure，layout，draw才能获取到上面代码设置的值
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // On API 11 and later the view is re-measured at exactly its current size and laid out
            // at its current position, so the snapshot matches what is on screen.
            v.measure(View.MeasureSpec.makeMeasureSpec(v.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(v.getHeight(), View.MeasureSpec.EXACTLY));
            v.layout((int) v.getX(), (int) v.getY(),
                    (int) v.getX() + v.getMeasuredWidth(),
                    (int) v.getY() + v.getMeasuredHeight());
        } else {
            // On older versions the view measures itself without limits and is placed at 0,0, so
            // the bitmap sized from the earlier width and height may crop or pad it.
            v.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        }
        v.draw(canvas);
        // Cached until respPartnerInfo clears it, so later share and save actions reuse this exact
        // image.
        mBitmap = temp;
        return temp;
    }


    /**
     * Returns null for a null bitmap, a missing directory, or when writing threw an IOException,
     * which is logged.
     */
    public File savePicture(Bitmap bitmap, String name) {
        LogUtil.I("xing", "savePicture: ------------------------");
        if (bitmap == null) {
            LogUtil.I("xing", "savePicture: ------------------图片为空------");
            return null;
        }
        String status = Environment.getExternalStorageState();

        File appDir;
        // Mounted external storage targets the public DCIM folder; otherwise the app's own
        // Pictures folder, which getExternalFilesDir can report as null.
        if (status.equals(Environment.MEDIA_MOUNTED)) { //判断sd卡是否存在
            appDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        } else {
            appDir = getBaseActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        }
        if (appDir == null) {
            return null;
        }
        if (!appDir.exists()) {
            appDir.mkdirs();
        }
        // A Camera subfolder is added only below Android Q and only with mounted storage. For
        // example, Android 9 with a card gives DCIM/Camera/poster….jpg, while Android 10 gives
        // DCIM/poster….jpg.
        File index = new File(appDir.getAbsolutePath() + File.separator
                + (SdkVersionUtils.checkedAndroid_Q() || !status.equals(Environment.MEDIA_MOUNTED) ? "" : "Camera" + File.separator));
        if (!index.exists()) {
            index.mkdirs();
        }
        File file = new File(index, name);
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(file);
            BufferedOutputStream bos = new BufferedOutputStream(fos);
            try {
                // JPEG at quality 90; the return value of compress is not checked, so a failed
                // encode still returns the file.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos);
                bos.flush();
            } finally {
                // Closing in finally releases the stream even when compress or flush throws,
                // before the outer catch returns null.
                bos.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file;
    }

    /**
     * Delivered on the main thread, so page navigation can start directly from here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusListener(EventQrScanResult event) {
        // Only results from scans this screen started, tagged in initView, are handled; results
        // tagged by other screens are ignored.
        if (event.getType().equals("MineQRcodeFragment")) {
            String content = event.getObject().toString();
            QrCodeBean qrCodeBean = QrCodeBean.getObjectBean(content);
            if (qrCodeBean != null) {

                // Both fields arrive as strings and are converted through DateUtil.isInteger
                // before the numeric comparisons below.
                int objectType = DateUtil.isInteger(qrCodeBean.objectType);
                int objectId = DateUtil.isInteger(qrCodeBean.objectId);

                // Type 1 opens a travel detail, type 2 a goods detail, each with the parsed id and
                // the whole bean.
                if (objectType == 1) {
                    AppPageDispatch.beginTravelDetailActivity(getBaseActivity(), objectId, qrCodeBean);
                } else if (objectType == 2) {
                    AppPageDispatch.beginGoodDetailActivity(getBaseActivity(), objectId, qrCodeBean);
                } else {
                    // Any other type, including this card's own "3", only opens login for users
                    // who are not logged in; a logged-in user sees nothing happen.
                    if (!AccountUtil.getInstance().hasLogin()) {
                        AppPageDispatch.beginLogin(getBaseActivity(), qrCodeBean);
                    }
                }
            }
        }
    }
}
