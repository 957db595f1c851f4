/*
 * Builds a shareable poster for a trip (type 1) or a goods item (type 2) and lets the user save it
 * or share it. onCreate reads the id and type from the host activity's intent, and loadData asks
 * the appointer for the user centre and the matching detail. The resp* callbacks then fill in the
 * name, the background poster and a QR code that encodes a share link. The recommender code and
 * type are state shared between these callbacks, and the QR is redrawn whichever reply arrives
 * second. Saving and sharing both snapshot rl_share_content into a bitmap after a 100 ms delay.
 * Saving needs the write-storage permission and writes a JPEG; sharing sends a web link through
 * the Umeng ShareAction.
 */
package com.telvivo.djlx.drive.ui.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvivo.base.lib.F;
import com.telvivo.base.lib.biutils.QMUIStatusBarHelper;
import com.telvivo.base.lib.model.UserInfoBean;
import com.telvivo.base.lib.permission.PermissionsManager;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.utils.DateUtil;
import com.telvivo.base.lib.utils.LogUtil;
import com.telvivo.base.lib.utils.Msgs;
import com.telvivo.base.lib.utils.Views;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.model.bean.GoodDetailVo;
import com.telvivo.djlx.drive.model.bean.PartnerUserCentreVo;
import com.telvivo.djlx.drive.model.bean.QrCodeBean;
import com.telvivo.djlx.drive.model.bean.ShareInfoBean;
import com.telvivo.djlx.drive.model.bean.TravelDetailVo;
import com.telvivo.djlx.drive.model.bean.UploadFileVo;
import com.telvivo.djlx.drive.model.bean.UserCentreVo;
import com.telvivo.djlx.drive.model.network.UpdateFileMgr;
import com.telvivo.djlx.drive.ui.base.DriveBaseFragment;
import com.telvivo.djlx.drive.ui.dialog.SharePostPopup;
import com.telvivo.djlx.drive.ui.fragment.appointer.ShareSpreadAppointer;
import com.telvivo.djlx.drive.utils.ImageDisplayUtil;
import com.telvivo.djlx.drive.utils.UserDataUtils;
import com.luck.picture.lib.PictureMediaScannerConnection;
import com.luck.picture.lib.tools.SdkVersionUtils;
import com.lxj.xpopup.XPopup;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.zxing.biulib.encode.CodeCreator;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ShareSpreadFragment extends DriveBaseFragment {
    /**
     * Runs the network requests, whose replies come back through the resp* methods; onDestroy
     * forwards to it.
     */
    private ShareSpreadAppointer appointer = new ShareSpreadAppointer(this);

    private LinearLayout ll_title_custom;
    /**
     * The default 30 is only a placeholder, since initView replaces it with the measured status
     * bar height.
     */
    private int mStatusbarHeight = 30;

    private RelativeLayout rl_share_content;
    private ImageView img_bg;
    private TextView tv_name_tab;
    private ImageView img_qr;
    /**
     * Read from the "key_id" extra, which gives 0 when absent, and used for both detail requests
     * and every share URL built here.
     */
    private int mId;// 商品/行程ID

    private GoodDetailVo mGoodDetailVo;
    private TravelDetailVo mTravelDetailVo;

    /**
     * The field default is overwritten in onCreate by the "key_type" extra, which gives 0 when
     * absent. With 0, loadData requests no detail, and shareUmeng leaves the URL, title and
     * description empty.
     */
    private int mtype = 1;

    /**
     * Stays empty until a user-centre or partner reply supplies a code; the QR and the shared
     * links both read it at the moment they are built.
     */
    private String recommendCode = "";
    private int recommenderType;

    public static ShareSpreadFragment newInstance() {
        ShareSpreadFragment secondFragment = new ShareSpreadFragment();
        return secondFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The values come from the activity intent rather than the fragment arguments, so
        // newInstance takes no parameters and the host activity must carry these extras.
        mId = getBaseActivity().getIntent().getIntExtra("key_id", 0);
        mtype = getBaseActivity().getIntent().getIntExtra("key_type", 0);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        appointer.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_share_spread, container, false);
        // The inflated layout is passed to the base class in the container position, and the base
        // class supplies the view that is returned.
        return super.onCreateView(inflater, (ViewGroup) view, savedInstanceState);
    }


    @Override
    protected void initView(View view) {
        ll_title_custom = Views.find(view, R.id.ll_title_custom);
        // Pads the custom title row by the real status bar height so that its content starts below
        // the status bar.
        mStatusbarHeight = QMUIStatusBarHelper.getStatusbarHeight(getBaseActivity());
        ll_title_custom.setPadding(0, mStatusbarHeight, 0, 0);
        Views.find(view, R.id.tv_backpress).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBaseActivity().onBackPressed();
            }
        });
        img_bg = Views.find(view, R.id.img_bg);
        tv_name_tab = Views.find(view, R.id.tv_name_tab);
        img_qr = Views.find(view, R.id.img_qr);
        rl_share_content = Views.find(view, R.id.rl_share_content);
        Views.find(view, R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving always goes through the storage permission check. savePic runs at once
                // when the permission is held, and otherwise from onRequestPermissionsResult.
                requestPermissions();
            }
        });

        Views.find(view, R.id.btn_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharePop();
            }
        });
    }

    @Override
    public void loadData() {
        // Both requests are sent together with no ordering between them, so the resp methods below
        // handle the replies in either order.
        appointer.user_getUserCentre();

        if (mtype == 1) {
            appointer.user_activityDetail(mId);
        } else if (mtype == 2) {
            appointer.user_goodsDetail(mId);
        }
    }

    public void respPerson(UserInfoBean bean) {
        // A null user closes the whole host activity, not just this fragment.
        if (bean == null) {
            getBaseActivity().finish();
            return;
        }
        tv_name_tab.setText(bean.nickname);
        // Marks the label as selected only when F.isGenderWoman reports true for the gender.
        tv_name_tab.setSelected(F.isGenderWoman(bean.gender));
    }

    public void respUserCentre(UserCentreVo datas) {
        // A null reply finishes the host activity.
        if (datas == null) {
            getBaseActivity().finish();
            return;
        }
        // When the user type list yields no QrCodeBean, the previous code and type are kept and no
        // redraw happens.
        QrCodeBean recommendCode2 = UserDataUtils.getRecommendCode(datas.userTypeList);
        if (recommendCode2 == null) {
            return;
        }
        recommendCode = recommendCode2.recommenderCode;
        // The type arrives as a string and is turned into an int through DateUtil.isInteger before
        // it is used in share URLs.
        recommenderType = DateUtil.isInteger(recommendCode2.recommenderType);
        // 详情先到时，二维码按这个推荐码重画
        if (mTravelDetailVo != null) {
            // If both details are stored, the trip detail is redrawn and the goods detail is not.
            respActivityDetail(mTravelDetailVo);
        } else if (mGoodDetailVo != null) {
            respGoodsDetail(mGoodDetailVo);
        }
    }

    /**
     * Stores the code and type without redrawing the QR. They take effect at the next detail reply
     * or share.
     */
    public void respPartnerUserCentre(PartnerUserCentreVo datas) {
        if (datas == null) {
            getBaseActivity().finish();
            return;
        }
        recommendCode = datas.recommendCode;
        recommenderType = datas.currentUserType;
    }

    /**
     * Renders valuesQR as a 440 by 440 QR code, black on white, straight into img_qr, so each call
     * replaces the previous code image.
     */
    public void creatQr(String valuesQR) {
        Bitmap mlogoBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher_108);

        CodeCreator.builder(getBaseActivity())
                .encode(valuesQR)
                .backColor(R.color.white)
                .codeColor(R.color.black)
                .codeFormat(CodeCreator.Type.QR)
                .codeWidth(440)
                .codeHeight(440)
                .into(img_qr);
    }

    public void respActivityDetail(TravelDetailVo datas) {
        // A null detail is ignored and the screen keeps its previous content. A non-null detail is
        // kept for the redraw in respUserCentre and for shareUmeng.
        if (datas == null) {
            return;
        }
        this.mTravelDetailVo = datas;
        tv_name_tab.setText(datas.name);

        // The background changes only when distributionPoster resolves to an uploaded file;
        // otherwise img_bg stays as it was.
        UploadFileVo singleUrl1 = UpdateFileMgr.getSingleUrl(datas.distributionPoster);
        if (singleUrl1 != null) {
            ImageDisplayUtil.displayImage(singleUrl1.url, img_bg);
        }

        QrCodeBean codeBean = new QrCodeBean();
        codeBean.recommenderCode = AccountUtil.getInstance().getUserRecomCode();
        codeBean.recommenderType = AccountUtil.getInstance().getUserType() + "";
        codeBean.objectId = mId + "";
        codeBean.objectType = mtype + "";
        codeBean.activityType = datas.activityType + "";
        ShareInfoBean shareInfoBean = new ShareInfoBean();

        // The QR uses the recommender code and type held at this moment; respUserCentre redraws it
        // when the user-centre reply arrives later.
        String shareUrl = shareInfoBean.getShareUrl(1, mId, recommenderType, recommendCode);
        // Adds the trip-specific query parameters. For example, freeTravelType 1 and activityType
        // 3 append "&freeTravelType=1&activityType=3". shareUmeng builds the same string, so the
        // scanned link matches the shared one.
        shareUrl += "&freeTravelType=" + mTravelDetailVo.freeTravelType + "&activityType=" + mTravelDetailVo.activityType;
        creatQr(shareUrl);
    }

    /**
     * The goods variant of respActivityDetail, with the same null handling, background and QR
     * steps but no extra query parameters.
     */
    public void respGoodsDetail(GoodDetailVo datas) {
        if (datas == null) {
            return;
        }
        this.mGoodDetailVo = datas;
        tv_name_tab.setText(datas.name);

        UploadFileVo singleUrl1 = UpdateFileMgr.getSingleUrl(datas.distributionPoster);
        if (singleUrl1 != null) {
            ImageDisplayUtil.displayImage(singleUrl1.url, img_bg);
        }

        QrCodeBean codeBean = new QrCodeBean();
        codeBean.recommenderCode = AccountUtil.getInstance().getUserRecomCode();
        codeBean.recommenderType = AccountUtil.getInstance().getUserType() + "";
        codeBean.objectId = mId + "";
        codeBean.objectType = mtype + "";
        ShareInfoBean shareInfoBean = new ShareInfoBean();

        // Type 2 builds the same URL that shareUmeng builds for goods.
        String shareUrl = shareInfoBean.getShareUrl(2, mId, recommenderType, recommendCode);
        creatQr(shareUrl);
    }

    /**
     * Created with no arguments, so it posts to the looper of the thread that constructs the
     * fragment; both delayed snapshots run there.
     */
    private Handler mHandler = new Handler();

    /**
     * Takes the poster snapshot 100 ms later, writes it through savePicture and then registers the
     * file with the media scanner.
     */
    public void savePic() {
        rl_share_content.setDrawingCacheEnabled(true);
        rl_share_content.buildDrawingCache();
        //延时 保证图片生成
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Bitmap mbitmap = getViewDraw(rl_share_content);
                String name = "poster" + System.currentTimeMillis() + ".jpg";
                File file = savePicture(mbitmap, name);
                // Dismissed before the result is checked, so the progress indicator closes on a
                // failed save as well.
                dismissProgress();
                // A null file means savePicture failed, and then no scan and no toast follow.
                if (file != null) {
                    Uri uri = Uri.fromFile(file);
                    getBaseActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                    try {
                        // Below Android Q the file is also scanned, and inserted into MediaStore when it
                        // lies outside the public DCIM folder. On Android Q and above, no MediaStore insert
                        // or scanner connection is made; only the scan broadcast above is sent.
                        if (!SdkVersionUtils.checkedAndroid_Q()) {
                            // 多媒体刷新
                            if (!file.getAbsolutePath().startsWith(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath())) {
                                MediaStore.Images.Media.insertImage(getBaseActivity().getContentResolver(), file.getAbsolutePath(), file.getName(), null);
                            }
                            new PictureMediaScannerConnection(getBaseActivity(), file.getAbsolutePath(), () -> {
                            });
                        }
                        // The toast shows the full saved path. It is skipped if the MediaStore
                        // step throws.
                        Toast.makeText(getContext(), "已成功保存到：" + file.getAbsolutePath(), Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, 100);
    }

    /**
     * Draws the view into a new bitmap on each call, so each capture reflects the view as it is
     * now.
     */
    public Bitmap getViewDraw(View view) {
        // The view must already be laid out with a nonzero size, because createBitmap rejects zero
        // dimensions.
        Bitmap mBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas cas = new Canvas(mBitmap);
        int MeasuredWidth = View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY);
        int MeasuredHeight = View.MeasureSpec.makeMeasureSpec(view.getHeight(), View.MeasureSpec.EXACTLY);
        // From API 11 the view is remeasured exactly at its current size and laid out again at its
        // current position, so the snapshot matches what is on screen. Older APIs measure the view
        // unconstrained and lay it out at the origin.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            view.measure(MeasuredWidth, MeasuredHeight);
            view.layout((int) view.getX(), (int) view.getY(), (int) view.getX() + view.getMeasuredWidth(), (int) view.getY() + view.getMeasuredHeight());

        } else {
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }

        view.draw(cas);
        return mBitmap;
    }

    /**
     * Returns null when the bitmap is null, the directory is missing, or when writing fails.
     */
    public File savePicture(Bitmap bm, String picName) {
        String state = Environment.getExternalStorageState();
        File mFile = null;
        LogUtil.I("xing", "savePicture: ------------------------");
        if (null == bm) {
            LogUtil.I("xing", "savePicture: ------------------图片为空------");
            return mFile;
        }
        // Uses the public DCIM directory when external storage is mounted, and the app's own
        // pictures directory when it is not.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            mFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        } else {
            mFile = getBaseActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        }
        if (mFile == null) {
            return null;
        }

        if (!mFile.exists()) {
            mFile.mkdirs();
        }
        String path = "";
        // Android Q and above, or unmounted storage, write directly into the chosen directory.
        // Below Q with mounted storage the file goes into a Camera subfolder, for example
        // DCIM/Camera/posterNNN.jpg.
        if (SdkVersionUtils.checkedAndroid_Q() || (!state.equals(Environment.MEDIA_MOUNTED))) {
            path = mFile.getAbsolutePath();
        } else {
            path = mFile.getAbsolutePath() + File.separator + "Camera" + File.separator;
        }
        File foder = new File(path);
        if (!foder.exists()) {
            foder.mkdirs();
        }
        File myCaptureFile = new File(foder, picName);
        BufferedOutputStream bos = null;
        try {
            if (!myCaptureFile.exists()) {
                myCaptureFile.createNewFile();
            }
            bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
            // Compresses at JPEG quality 90. Any IOException returns null, and the stream is
            // closed in finally on every path.
            bm.compress(Bitmap.CompressFormat.JPEG, 90, bos);
            bos.flush();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return myCaptureFile;
    }

    /**
     * Maps five popup item ids to WeChat, WeChat Moments, QQ, QQ Zone and Sina. Any other id does
     * nothing.
     */
    public void sharePop() {
        new XPopup.Builder(getContext())
                .hasShadowBg(true)
                .asCustom(new SharePostPopup(getBaseActivity(), new SharePostPopup.OnSharePopupListener() {
                    @Override
                    public void onClick(View view) {
                        if (view.getId() == R.id.tv_wx) {// 微信
                            shareUmeng(SHARE_MEDIA.WEIXIN);

                        } else if (view.getId() == R.id.tv_pyq) {// 朋友圈
                            shareUmeng(SHARE_MEDIA.WEIXIN_CIRCLE);

                        } else if (view.getId() == R.id.tv_qq) {//QQ好友
                            shareUmeng(SHARE_MEDIA.QQ);

                        } else if (view.getId() == R.id.tv_qzone) {//QQ空间
                            shareUmeng(SHARE_MEDIA.QZONE);

                        } else if (view.getId() == R.id.tv_sina) {// 微博链接
                            shareUmeng(SHARE_MEDIA.SINA);

                        }
                    }
                }))
                .show();
    }

    /**
     * Uses the same 100 ms delayed snapshot as savePic, then builds the link from whichever detail
     * matches mtype. If that detail has not arrived, the URL, title and description stay empty.
     */
    public void shareUmeng(SHARE_MEDIA mShareType) {
        rl_share_content.setDrawingCacheEnabled(true);
        rl_share_content.buildDrawingCache();
        //延时 保证图片生成
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Bitmap mbitmap = getViewDraw(rl_share_content);
                if (mbitmap == null) {
                    return;
                }
                UMImage image = new UMImage(getBaseActivity(), mbitmap);

                UMImage thumb = null;
                String shareUrl = "", title = "", content = "";
                if (mtype == 1 && (mTravelDetailVo != null)) {
                    ShareInfoBean shareInfoBean = new ShareInfoBean();
                    // Reads the current recommender values, which may be newer than the ones
                    // encoded in the displayed QR.
                    shareUrl = shareInfoBean.getShareUrl(1, mId, recommenderType, recommendCode);
                    shareUrl += "&freeTravelType=" + mTravelDetailVo.freeTravelType + "&activityType=" + mTravelDetailVo.activityType;
                    title = mTravelDetailVo.name;
                    content = mTravelDetailVo.shareTitle;
                    // The thumbnail comes from the detail's images field, not from
                    // distributionPoster.
                    UploadFileVo singleUrl1 = UpdateFileMgr.getSingleUrl(mTravelDetailVo.images);
                    if (singleUrl1 != null) {
                        thumb = new UMImage(getBaseActivity(), singleUrl1.url);
                    }
                } else if (mtype == 2 && (mGoodDetailVo != null)) {
                    ShareInfoBean shareInfoBean = new ShareInfoBean();
                    shareUrl = shareInfoBean.getShareUrl(2, mId, recommenderType, recommendCode);
                    title = mGoodDetailVo.name;
                    content = mGoodDetailVo.shareTitle;
                    UploadFileVo singleUrl1 = UpdateFileMgr.getSingleUrl(mGoodDetailVo.images);
                    if (singleUrl1 != null) {
                        thumb = new UMImage(getBaseActivity(), singleUrl1.url);
                    }
                }

                //友盟分享
                UMWeb web = new UMWeb(shareUrl);
                web.setTitle(title);
                // Falls back to the poster snapshot as the thumbnail when no product image
                // resolves.
                if (thumb != null) {
                    web.setThumb(thumb);  //缩略图
                } else {
                    web.setThumb(image);  //缩略图
                }

                web.setDescription(content);

                // Of the callbacks, only error and cancel give feedback. An error shows a toast
                // only when a throwable is present.
                new ShareAction(getBaseActivity()).setPlatform(mShareType)
                        .setCallback(new UMShareListener() {
                            //分享开始的回调
                            @Override
                            public void onStart(SHARE_MEDIA platform) {

                            }

                            //分享成功的回调
                            @Override
                            public void onResult(SHARE_MEDIA platform) {

                            }

                            //分享失败的回调
                            @Override
                            public void onError(SHARE_MEDIA platform, Throwable t) {
                                if (t != null) {
                                    showToast(t.getMessage());
                                }
                            }

                            //分享取消的回调
                            @Override
                            public void onCancel(SHARE_MEDIA platform) {
                                Msgs.shortToast(getBaseActivity(), "取消分享");
                            }
                        })//回调监听器
                        .withMedia(web)
                        .share();
            }
        }, 100);
    }

    private void requestPermissions() {
        if (PermissionsManager.getInstance().hasPermission(getBaseActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            savePic();
        } else {
            // Request code 110 is the value that onRequestPermissionsResult checks before saving.
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 110);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for other request codes are handled only by the superclass.
        if (requestCode == 110) {
            // Only the first entry is checked. Saving goes ahead only when that entry is
            // write-storage and it was granted; anything else shows a failure toast.
            if (permissions.length > 0 && grantResults.length > 0 && Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[0]) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {//同意
                savePic();
            } else {
                showToast("未获取存储权限，保存失败");
            }
        }
    }

}
