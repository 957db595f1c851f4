/*
 * Shows a partner's exclusive QR code. The partner id comes from the host intent's key_id extra,
 * the appointer fetches the partner info, and respPartnerInfo fills the header and encodes a
 * QrCodeBean's JSON into the QR image. The copy button copies the recommend code. The share popup
 * either shares a snapshot of the share area to a social platform or saves that snapshot as a
 * JPEG. The scan button starts a scanner tagged "MineQRcodeFragment", and onEventBusListener
 * routes the results that carry this tag.
 */
package com.telvivo.djlx.drive.ui.copartner;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.utils.DateUtil;
import com.telvivo.base.lib.utils.LogUtil;
import com.telvivo.base.lib.utils.Msgs;
import com.telvivo.base.lib.utils.Views;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.model.bean.PartnerInfoVo;
import com.telvivo.djlx.drive.model.bean.QrCodeBean;
import com.telvivo.djlx.drive.model.event.EventQrScanResult;
import com.telvivo.djlx.drive.ui.base.DriveBaseFragment;
import com.telvivo.djlx.drive.ui.dialog.ShareQRcodePopup;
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
 * 专属二维码
 */
public class PartnerQRcodeFragment extends DriveBaseFragment {

    private PartnerQRcodeAppointer appointer = new PartnerQRcodeAppointer(this);

    /**
     * Defaults to 0 when the extra is missing. It is used both as the partnerId request parameter
     * and as the objectId inside the QR payload.
     */
    private int mId;

    private ImageView cimg_head;
    private TextView tv_name_tab;
    private TextView tv_content_tab;
    private ImageView img_qr;
    private TextView tv_qr;
    private LinearLayout rl_share_content;//分享区域

    /**
     * Bound to the looper of the thread that creates the fragment; shareUmeng and savePic post
     * their delayed captures through it.
     */
    private Handler mHandler = new Handler();

    public static PartnerQRcodeFragment newInstance() {
        PartnerQRcodeFragment fragment = new PartnerQRcodeFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read from the activity's intent, not from fragment arguments, because newInstance sets
        // none.
        mId = getBaseActivity().getIntent().getIntExtra("key_id", 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        appointer.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        ViewGroup oCreateView = (ViewGroup) inflater.inflate(R.layout.fragment_partner_qrcode, container, false);
        return super.onCreateView(inflater, oCreateView, savedInstanceState);
    }

    @Override
    protected void initView(View view) {
        cimg_head = Views.find(view, R.id.cimg_head);
        tv_name_tab = Views.find(view, R.id.tv_name_tab);
        tv_content_tab = Views.find(view, R.id.tv_content_tab);
        img_qr = Views.find(view, R.id.img_qr);
        tv_qr = Views.find(view, R.id.tv_qr);
        rl_share_content = Views.find(view, R.id.rl_share_content);


        Views.find(view, R.id.tv_copy)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Copies whatever tv_qr shows: the recommend code after respPartnerInfo,
                        // or the layout's own text before that.
                        String invite = tv_qr.getText().toString();
                        UmengMainUtil.copyClipboard(getBaseActivity(), invite);
                    }
                });

        Views.find(view, R.id.tv_share)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sharePop();
                    }
                });

        Views.find(view, R.id.tv_scan)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This tag must match the string that onEventBusListener checks, or the
                        // scan result is ignored.
                        AppPageDispatch.beginQrCodeScanActivity(getBaseActivity(), "MineQRcodeFragment");
                    }
                });
    }

    @Override
    public void loadData() {
        appointer.user_getPartnerInfo(mId);
    }

    public void respPartnerInfo(PartnerInfoVo infoVo) {
        // A null info object ends the screen rather than leaving it empty.
        if (infoVo == null) {
            getBaseActivity().finish();
            return;
        }
        ImageDisplayUtil.displayAvatarFormUrl(infoVo.appAvatar, cimg_head);
        tv_name_tab.setText(infoVo.companyName);

        // The QR payload holds the recommend code, the partner type as text, this screen's id and
        // objectType "3".
        QrCodeBean qrCodeBean = new QrCodeBean();
        qrCodeBean.recommenderCode = infoVo.recommendCode;
        qrCodeBean.recommenderType = infoVo.type + "";
        qrCodeBean.objectId = mId + "";
        // Scanning such a code back through onEventBusListener gives type 3, which matches neither
        // 1 nor 2, so it only opens login when no user is logged in.
        qrCodeBean.objectType = "3";//partner
        tv_content_tab.setText(infoVo.getTypeName());
        String invite = infoVo.recommendCode;
        tv_qr.setText(invite);

        // The QR image encodes the bean's JSON, while tv_qr shows only the plain recommend code.
        creatQr(qrCodeBean.getJson());
    }

    public void creatQr(String inviteCode) {
        BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher_round_108);
        // The colours are given as resource ids, and the finished code image is set straight into
        // img_qr.
        CodeCreator.builder(getBaseActivity())
                .encode(inviteCode)
                .backColor(R.color.white)
                .codeColor(R.color.black)
                .codeFormat(CodeCreator.Type.QR)
                .codeWidth(440)
                .codeHeight(440)
                .into(img_qr);
    }

    public void sharePop() {
        ShareQRcodePopup sharePopupView = new ShareQRcodePopup(getBaseActivity(),
                new ShareQRcodePopup.OnSharePopupListener() {
                    @Override
                    public void onClick(View view) {
                        // Each platform entry maps to one share target and the save entry to
                        // savePic; clicks on other ids do nothing.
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
                });
        new XPopup.Builder(getContext())
                .hasShadowBg(true)
                .asCustom(sharePopupView)
                .show();
    }

    public void shareUmeng(SHARE_MEDIA media) {
        // The drawing cache is enabled and built first, then the capture runs 100 ms later on
        // mHandler; getViewDraw itself draws the view anew rather than reading that cache.
        rl_share_content.setDrawingCacheEnabled(true);
        rl_share_content.buildDrawingCache();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Bitmap mBitmap = getViewDraw(rl_share_content);
                // With no bitmap the share is skipped silently.
                if (mBitmap == null) {
                    return;
                }
                UMImage thumb = new UMImage(getBaseActivity(),
                        mBitmap);
                // The same image serves as its own thumbnail.
                thumb.setThumb(thumb);
                new ShareAction(getBaseActivity()).withMedia(thumb)
                        .setPlatform(media)//传入平台
                        .setCallback(new UMShareListener() {
                            @Override
                            public void onStart(SHARE_MEDIA share_media) {

                            }

                            @Override
                            public void onResult(SHARE_MEDIA share_media) {

                            }

                            @Override
                            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                                // Only errors and cancellation give feedback; start and success
                                // callbacks do nothing.
                                if (throwable != null) {
                                    Msgs.shortToast(getBaseActivity(), throwable.getMessage());
                                }
                            }

                            @Override
                            public void onCancel(SHARE_MEDIA share_media) {
                                Msgs.shortToast(getBaseActivity(), "取消分享");
                            }
                        }).share();
            }
        }, 100);
    }

    public void savePic() {
        rl_share_content.setDrawingCacheEnabled(true);
        rl_share_content.buildDrawingCache();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Bitmap mBitmap = getViewDraw(rl_share_content);
                // Names are time-stamped, as in poster<millis>.jpg, so repeated saves do not
                // collide within a millisecond's spacing.
                File file = savePicture(mBitmap, "poster" + System.currentTimeMillis() + ".jpg");
                dismissProgress();
                //图片插入相册
                if (file != null) {
                    // The scan broadcast is sent on every Android version whenever a file was
                    // written; a null file skips all gallery steps.
                    Uri uri = Uri.fromFile(file);
                    getBaseActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                    try {
                        // Below Android Q the file is also scanned, and inserted into MediaStore when it
                        // lies outside the public DCIM folder. On Q and above only the scan broadcast is sent.
                        if (!SdkVersionUtils.checkedAndroid_Q()) {
                            if (!file.getAbsolutePath().startsWith(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath())) {
                                MediaStore.Images.Media.insertImage(getBaseActivity().getContentResolver(), file.getAbsolutePath(), file.getName(), null);
                            }
                            new PictureMediaScannerConnection(getBaseActivity(), file.getAbsolutePath(), new PictureMediaScannerConnection.ScanListener() {
                                @Override
                                public void onScanFinish() {

                                }
                            });
                        }
                        // The success toast is shown only if the gallery steps above threw
                        // nothing; an exception is printed and no toast appears.
                        Toast.makeText(getContext(), "已成功保存到：" + file.getAbsolutePath(), Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, 100);
    }

    //获取矩形区域的Bitmap
    // Draws a new capture on each call, so each share or save captures the current view.
    public Bitmap getViewDraw(View view) {
        // The bitmap takes the view's current on-screen size; Bitmap.createBitmap throws if that
        // width or height is zero, as before layout.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // On Honeycomb and above the view is measured exactly at its current size and laid out at
        // its current position, so the snapshot matches the screen. Older versions measure
        // unconstrained and lay out at the origin.
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            view.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(),View.MeasureSpec.EXACTLY),  View.MeasureSpec.makeMeasureSpec(view.getHeight(),View.MeasureSpec.EXACTLY));
            view.layout((int) view.getX(), (int) view.getY(), (int) view.getX() + view.getMeasuredWidth(),(int) view.getY()+ view.getMeasuredHeight());
        }else{
            view.measure(View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED),View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        view.draw(canvas);
        return bitmap;
    }


    /**
     * Returns null for a null bitmap or when writing fails.
     */
    public File savePicture(Bitmap bmp, String filename) {
        LogUtil.I("xing", "savePicture: ------------------------");
        if (bmp == null) {
            LogUtil.I("xing", "savePicture: ------------------图片为空------");
            return null;
        }
        File appDir = null;
        // A mounted external storage selects the public DCIM folder; otherwise the app-specific
        // Pictures folder is used, which may be null.
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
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
        String fileName = null;
        // Below Android Q with mounted storage the file goes into a Camera subfolder of DCIM. For
        // example, on Q with mounted storage it goes into the DCIM root, and when storage is
        // unmounted into the app Pictures folder root.
        if (!SdkVersionUtils.checkedAndroid_Q() && state.equals(Environment.MEDIA_MOUNTED)) {
            fileName = appDir.getAbsolutePath() + File.separator + "Camera" + File.separator;
        } else {
            fileName = appDir.getAbsolutePath();
        }
        File file = new File(fileName);
        if (!file.exists()) {
            file.mkdirs();
        }

        File mPath = new File(file, filename);
        BufferedOutputStream bos = null;
        try {
            // An existing file of the same name is reused, and FileOutputStream truncates it, so
            // it is overwritten.
            if (!mPath.exists()) {
                mPath.createNewFile();
            }
            bos = new BufferedOutputStream(new FileOutputStream(mPath));
            // The snapshot is written as JPEG at quality 90; if compress reports failure, null is
            // returned and the partial file remains.
            if (!bmp.compress(Bitmap.CompressFormat.JPEG, 90, bos)) {
                return null;
            }
            bos.flush();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // The stream is closed on every path, including the early null return; a failure to
            // close is only printed.
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return mPath;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusListener(EventQrScanResult event) {
        // Scan results carrying other tags are ignored, so other screens' scans do not navigate
        // from here.
        if (event.getType().equals("MineQRcodeFragment")) {
            QrCodeBean qrCodeBean = QrCodeBean.getObjectBean(event.getObject().toString());
            if (qrCodeBean == null) {
                return;
            }
            // The parsed type and id select the target page: 1 opens travel detail, 2 opens goods
            // detail, and any other value goes to the login branch.
            int pageItem = DateUtil.isInteger(qrCodeBean.objectType);
            int id = DateUtil.isInteger(qrCodeBean.objectId);
            if (pageItem == 1) {
                AppPageDispatch.beginTravelDetailActivity(getBaseActivity(), id, qrCodeBean);
            } else if (pageItem == 2) {
                AppPageDispatch.beginGoodDetailActivity(getBaseActivity(), id, qrCodeBean);
            } else {
                // Logged-in users get no navigation for types other than 1 and 2.
                if (!AccountUtil.getInstance().hasLogin()) {
                    AppPageDispatch.beginLogin(getBaseActivity(), qrCodeBean);
                }
            }
        }
    }
}
