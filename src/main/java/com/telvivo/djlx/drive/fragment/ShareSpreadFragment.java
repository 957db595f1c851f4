/*
 * Builds a promotional poster for one travel activity (type 1) or goods item (type 2) and lets the
 * user save it to the gallery or share it as a web link. onCreate reads the item id and type from
 * the host activity's intent. loadData then starts the user-centre request, the detail request and
 * the base-info request. The public resp methods fill the recommender fields, the stored detail
 * object, the title, the background image and the QR code. Save and share both render
 * rl_share_content to a bitmap after a 100 ms delay on mHandler, so the poster captured is
 * whatever is on screen at that moment.
 */
package com.telvivo.djlx.drive.fragment;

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
import com.telvivo.base.lib.base.BaseFragment;
import com.telvivo.base.lib.biutils.QMUIStatusBarHelper;
import com.telvivo.base.lib.model.UserInfoBean;
import com.telvivo.base.lib.permission.PermissionsManager;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.utils.LogUtil;
import com.telvivo.base.lib.utils.Msgs;
import com.telvivo.base.lib.utils.Views;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.dialog.SharePostPopup;
import com.telvivo.djlx.drive.fragment.appointer.ShareSpreadAppointer;
import com.telvivo.djlx.drive.model.GoodDetailVo;
import com.telvivo.djlx.drive.model.PartnerUserCentreVo;
import com.telvivo.djlx.drive.model.QrCodeBean;
import com.telvivo.djlx.drive.model.TravelDetailVo;
import com.telvivo.djlx.drive.model.UploadFileVo;
import com.telvivo.djlx.drive.model.UserCentreVo;
import com.telvivo.djlx.drive.network.UpdateFileMgr;
import com.telvivo.djlx.drive.utils.ImageDisplayUtil;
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

/**
 * Holds the state shared by the response handlers and the save and share actions; the share URL
 * reads the id, the type, the recommender fields and the detail object, and each of these is set
 * in a different callback.
 */
public class ShareSpreadFragment extends BaseFragment {


    /**
     * Built with this fragment as its argument during field initialisation, so it exists before
     * onCreate and before any request is sent.
     */
    private ShareSpreadAppointer appointer = new ShareSpreadAppointer(this);
    private LinearLayout ll_title_custom;
    /**
     * Placeholder value; initView replaces it with the measured status bar height before it is
     * used as padding.
     */
    private int mStatusbarHeight = 30;

    private TextView tv_name_tab;
    private RelativeLayout rl_share_content;
    private ImageView img_qr,img_bg;

    /**
     * The default of 1 never survives: onCreate overwrites it with the intent extra, which falls
     * back to 0. With 0, loadData sends no detail request and shareUmeng takes neither branch.
     */
    private int mtype = 1;
    private String recommendCode = "";
    private int recommenderType;
    /**
     * Item id from the intent, 0 when the extra is absent; it is written into the QR payload as
     * objectId and into the share URL as id.
     */
    private int mId;
    /**
     * Only the field matching mtype is ever filled, and shareUmeng checks it for null before using
     * it.
     */
    private TravelDetailVo mTravelDetailVo;
    private GoodDetailVo mGoodDetailVo;

    /**
     * Takes no arguments because the id and type come from the host activity's intent, not from
     * fragment arguments.
     */
    public static ShareSpreadFragment newInstance() {
        ShareSpreadFragment fragment = new ShareSpreadFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads from the activity's intent, so the fragment relies on its host having been started
        // with key_id and key_type extras.
        mId = getBaseActivity().getIntent().getIntExtra("key_id", 0);
        mtype = getBaseActivity().getIntent().getIntExtra("key_type", 0);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated tree goes to BaseFragment.onCreateView in the container slot instead of
        // being returned directly.
        ViewGroup fragment = (ViewGroup) inflater.inflate(R.layout.fragment_share_spread, container, false);
        return super.onCreateView(inflater, fragment, savedInstanceState);
    }

    @Override
    protected void initView(View mainView) {

        ll_title_custom = Views.find(mainView, R.id.ll_title_custom);
        mStatusbarHeight = QMUIStatusBarHelper.getStatusbarHeight(getBaseActivity());
        // Top padding equal to the status bar height keeps the custom title row below the status
        // bar.
        ll_title_custom.setPadding(0, mStatusbarHeight, 0, 0);
        Views.find(mainView, R.id.tv_backpress).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBaseActivity().onBackPressed();
            }
        });

        img_bg = Views.find(mainView, R.id.img_bg);
        tv_name_tab = Views.find(mainView, R.id.tv_name_tab);
        img_qr = Views.find(mainView, R.id.img_qr);
        rl_share_content = Views.find(mainView, R.id.rl_share_content);
        Views.find(mainView, R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Saving goes through the storage permission check first; savePic runs only once
               // the permission is held or has just been granted.
               requestPermissions();
            }
        });
        Views.find(mainView, R.id.btn_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharePop();
            }
        });
    }

    @Override
    public void loadData() {
        // User types 0 and 1 load the regular user centre; every other type loads the partner user
        // centre. Both answers fill the same two recommender fields.
        int userType = AccountUtil.getInstance().getUserType();
        if (userType == 0 || userType == 1) {
            appointer.user_getUserCentre();
        } else {
            appointer.user_getPartnerUserCentre();
        }
        // Type 1 requests the activity detail and type 2 the goods detail; any other type requests
        // neither, so no poster image and no QR code appear.
        if (mtype == 1) {
            //旅游
            appointer.user_activityDetail(mId);
        } else if (mtype == 2) {
            //商城
            appointer.user_goodsDetail(mId);
        }
        appointer.app_getBaseInfo();
    }

    /**
     * A null bean closes the whole screen. Otherwise tv_name_tab shows the nickname, but the
     * detail handlers also write the item name into the same view, so whichever response arrives
     * last decides the text.
     */
    public void respPerson(UserInfoBean personBean) {
        if (personBean == null) {
            getBaseActivity().finish();
            return;
        }
        tv_name_tab.setText(personBean.nickname);
        // The tab's selected state follows F.isGenderWoman, which lets a selector on the view
        // style it differently by gender.
        tv_name_tab.setSelected(F.isGenderWoman(personBean.gender));

    }

    /**
     * A null result closes the screen. Otherwise it stores the recommend code and user type that
     * shareUmeng later puts in the link as commendValue and commendType.
     */
    public void respUserCentre(UserCentreVo userCentreVo) {
        if (userCentreVo == null) {
            getBaseActivity().finish();
            return;
        }
        recommendCode = userCentreVo.recommendCode;
        recommenderType = userCentreVo.currentUserType;
    }
    /**
     * Does the same as respUserCentre for partner accounts and writes the same two fields.
     */
    public void respPartnerUserCentre(PartnerUserCentreVo userCentreVo) {
        if (userCentreVo == null) {
            getBaseActivity().finish();
            return;
        }
        recommendCode = userCentreVo.recommendCode;
        recommenderType = userCentreVo.currentUserType;

    }

    /**
     * Encodes qrJson as a black-on-white QR image and loads it straight into img_qr.
     */
    public void creatQr(String qrJson){
        BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher_108);

        int qrcode_size = 110;
        // The QR is generated at four times the base size: 110 * 4 = 440 pixels square.
        int code_size = qrcode_size * 4;

        CodeCreator.builder(getBaseActivity())
                .encode(qrJson)
                .backColor(R.color.white)
                .codeColor(R.color.black)
                .codeFormat(CodeCreator.Type.QR)
                .codeWidth(code_size)
                .codeHeight(code_size)
                .into(img_qr);

    }

    /**
     * The QR payload takes the recommender code and type from this detail object, while the share
     * URL takes them from the user-centre fields. The two sources are independent of each other.
     */
    public void respActivityDetail(TravelDetailVo vo){

        if (vo == null){return;}
        mTravelDetailVo = vo;
        tv_name_tab.setText(vo.name);

        // The background poster is shown only when the poster field resolves to a file URL;
        // otherwise img_bg keeps whatever the layout gave it.
        UploadFileVo fileVo = UpdateFileMgr.getSingleUrl(vo.distributionPoster);
        if (fileVo != null) {
            ImageDisplayUtil.displayImageFitxy(fileVo.url, img_bg);
        }

        String qrJson = "";
        QrCodeBean qrCodeBean = new QrCodeBean();
        qrCodeBean.recommenderCode = vo.recommendCode;
        qrCodeBean.recommenderType = ""+vo.recommendType ;
        // The id and type are turned into strings for the payload; for example, mId 15 and mtype 1
        // become "15" and "1".
        qrCodeBean.objectId =  ""+mId;
        qrCodeBean.objectType =  ""+mtype;
        qrJson  = qrCodeBean.getJson();
        creatQr(qrJson);

    }

    /**
     * Works the same way as respActivityDetail, but stores the goods detail so that shareUmeng can
     * build the goods link.
     */
    public void respGoodsDetail(GoodDetailVo vo){
        if (vo == null){return;}
        mGoodDetailVo = vo;
        tv_name_tab.setText(vo.name);
        UploadFileVo fileVo = UpdateFileMgr.getSingleUrl(vo.distributionPoster);
        if (fileVo != null) {
            ImageDisplayUtil.displayImageFitxy(fileVo.url, img_bg);
        }
        String qrJson = "";
        QrCodeBean qrCodeBean = new QrCodeBean();
        qrCodeBean.recommenderCode = vo.recommendCode;
        qrCodeBean.recommenderType = ""+vo.recommendType ;
        qrCodeBean.objectId =  ""+mId;
        qrCodeBean.objectType =  ""+mtype;
        qrJson  = qrCodeBean.getJson();
        creatQr(qrJson);
    }

        /**
         * The no-argument Handler binds to the Looper of the thread that constructs the fragment,
         * and the delayed save and share runnables run there and read views.
         */
        private Handler mHandler = new Handler();

        /**
         * Turns on the drawing cache, then waits 100 ms before rendering, saving, notifying the
         * media scanner and showing the saved path.
         */
        public void savePic() {
            rl_share_content.setDrawingCacheEnabled(true);
            rl_share_content.buildDrawingCache();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Bitmap bitmap = getViewDraw(rl_share_content);
                    // The millisecond timestamp in the name keeps repeated saves from writing over
                    // each other.
                    String pictureName = "poster" + System.currentTimeMillis() + ".jpg";
                    final File f = savePicture(bitmap, pictureName);
                    dismissProgress();
                    // A null file means the bitmap was null or the write failed; the runnable then
                    // ends without scanning the file or showing a toast.
                    if (f != null) {
                        Uri currentImageUri = Uri.fromFile(f);
                        // The scan broadcast is sent on every version, so the gallery can pick up
                        // the new file.
                        getBaseActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, currentImageUri));

                        try {
                            // Only before Android Q is the image also inserted into MediaStore and
                            // scanned through a connection; on Q and later only the broadcast and
                            // the toast happen.
                            if (!SdkVersionUtils.checkedAndroid_Q()) {
                                MediaStore.Images.Media.insertImage(getBaseActivity().getContentResolver(), f.getAbsolutePath(), f.getName(), null);
                                // 最后通知图库更新
                                PictureMediaScannerConnection msc = new PictureMediaScannerConnection(
                                        getBaseActivity(), f.getAbsolutePath(), () -> {
                                });
                            }

                            Toast.makeText(getContext(), "已成功保存到：" + f.getAbsolutePath(), Toast.LENGTH_SHORT).show();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }, 100);
        }

        /**
         * Renders the view into an ARGB_8888 bitmap at its current width and height. The view must
         * already be laid out: Bitmap.createBitmap throws if either size is 0. Each call draws the
         * view afresh, so saves and shares show the current poster.
         */
        public Bitmap getViewDraw(View view) {

            // 返回绘制的Bitmap
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            // The canvas draws straight into the new bitmap, so the view is drawn at the bitmap's
            // full size.
            Canvas canvas = new Canvas(bitmap);
            // On API 11 and above the view is measured exactly at its current size and laid out at
            // its current position, so the render matches the screen; older versions measure it
            // unconstrained and lay it out from the origin.
            if (Build.VERSION.SDK_INT >= 11) {
                view.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(),
                        View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(
                        view.getHeight(), View.MeasureSpec.EXACTLY));
                view.layout((int) view.getX(), (int) view.getY(),
                        (int) view.getX() + view.getMeasuredWidth(),
                        (int) view.getY() + view.getMeasuredHeight());
            } else {
                view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                view.layout(0, 0, view.getMeasuredWidth(),
                        view.getMeasuredHeight());
            }
            view.draw(canvas);
            return bitmap;

        }

        /**
         * Writes the bitmap as JPEG at quality 90 and returns the target File. Returns null when
         * bitmap is null or the file cannot be written.
         */
        public File savePicture(Bitmap bitmap, String strFileName) {
            LogUtil.I("xing", "savePicture: ------------------------");
            if (null == bitmap) {
                LogUtil.I("xing", "savePicture: ------------------图片为空------");
                return null;
            }

            // Uses public DCIM when external storage is mounted; otherwise it falls back to the
            // app's own external Pictures directory.
            File file = null;
            String state = Environment.getExternalStorageState();
            if (state.equals(Environment.MEDIA_MOUNTED)) {
                file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            } else {
                file = getBaseActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            }
            if (file != null && !file.exists()) {
                file.mkdirs();
            }
            String fileDir = "";
            // On Q or later, or when storage is unmounted, the file goes straight into the chosen
            // directory. Otherwise it goes into a Camera subfolder, for example
            // DCIM/Camera/poster<millis>.jpg.
            if (SdkVersionUtils.checkedAndroid_Q() || !state.equals(Environment.MEDIA_MOUNTED)) {
                fileDir = file.getAbsolutePath();
            } else {
                fileDir = file.getAbsolutePath() + File.separator + "Camera" + File.separator;
            }

            File fileDirFile = new File(fileDir);
            if (!fileDirFile.exists()) {
                fileDirFile.mkdirs();
            }

            File myCaptureFile = new File(fileDirFile, strFileName);
            BufferedOutputStream bos = null;
            try {
                // Because each name is unique per millisecond, the file normally does not exist
                // yet and is created empty before the stream opens.
                if (!myCaptureFile.exists()) {
                    myCaptureFile.createNewFile();
                }
                bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos);
                bos.flush();
                bos.close();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
            return myCaptureFile;
        }

    /**
     * Shows a shaded custom popup; each of its five target views maps to one SHARE_MEDIA value,
     * and clicks on any other view do nothing.
     */
    public void sharePop() {
        new XPopup.Builder(getContext())
                .hasShadowBg(true)
                .asCustom(new SharePostPopup(getBaseActivity(), new SharePostPopup.OnSharePopupListener() {
                    @Override
                    public void onClick(View view) {
                        if (view.getId() == R.id.tv_wx) {
                            shareUmeng(SHARE_MEDIA.WEIXIN);
                        } else if (view.getId() == R.id.tv_pyq) {
                            shareUmeng(SHARE_MEDIA.WEIXIN_CIRCLE);
                        } else if (view.getId() == R.id.tv_qq) {
                            shareUmeng(SHARE_MEDIA.QQ);
                        } else if (view.getId() == R.id.tv_qzone) {
                            shareUmeng(SHARE_MEDIA.QZONE);
                        } else if (view.getId() == R.id.tv_sina) {
                            shareUmeng(SHARE_MEDIA.SINA);
                        }

                    }
                })).show();
    }

    /**
     * Renders the poster the same way savePic does, then shares a web link whose thumbnail falls
     * back to the poster bitmap.
     */
    public void shareUmeng(final SHARE_MEDIA share_media) {
        rl_share_content.setDrawingCacheEnabled(true);
        rl_share_content.buildDrawingCache();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = getViewDraw(rl_share_content);
                if (bitmap == null){
                    return;
                }
                // The rendered poster is kept as the fallback thumbnail for when the item has no
                // cover image.
                UMImage image = new UMImage(getBaseActivity(), bitmap);

                String title = "";
                String url = "";
                UMImage imageCover = null;
                // For a travel item the link carries the id, the recommender fields and the two
                // travel-type values; for example, mId 15 gives BASE_URL +
                // "/H5/eventDetail.html#/?id=15&commendValue=…&commendType=…&freeTravelType=…&activityType=…".
                if (mtype == 1 && mTravelDetailVo != null) {
                    // 旅游
                    url = F.BASE_URL + "/H5/eventDetail.html#/?id=" + ShareSpreadFragment.this.mId
                            + "&commendValue=" + recommendCode
                            + "&commendType=" + recommenderType
                            + "&freeTravelType=" + mTravelDetailVo.freeTravelType
                            + "&activityType=" + mTravelDetailVo.activityType
                    ;
                    title = mTravelDetailVo.name;
                    UploadFileVo fileVo = UpdateFileMgr.getSingleUrl(mTravelDetailVo.images);
                    if (fileVo != null) {
                        imageCover = new UMImage(getBaseActivity(), fileVo.url);
                    }

                }else if (mtype == 2 && mGoodDetailVo != null){

                    // The goods link uses a different page and leaves out the two travel-type
                    // parameters.
                    url = F.BASE_URL + "/H5/storeDetail.html#/?id=" + ShareSpreadFragment.this.mId
                            + "&commendValue=" + recommendCode
                            + "&commendType=" + recommenderType
                    ;
                    title = mGoodDetailVo.name;
                    UploadFileVo fileVo = UpdateFileMgr.getSingleUrl(mGoodDetailVo.images);
                    if (fileVo != null) {
                        imageCover = new UMImage(getBaseActivity(), fileVo.url);
                    }
                }

                // If neither branch ran, because the type is other than 1 or 2 or the detail has
                // not arrived, the link and title stay empty and the poster bitmap becomes the
                // thumbnail.
                UMWeb web = new UMWeb(url);
                web.setTitle(title);//标题
                web.setThumb(imageCover != null ? imageCover : image);  //缩略图
                web.setDescription(F.SHARE_CONTENT);//描述

                // Of the callbacks, only cancellation gives the user feedback; start, success and
                // error are ignored.
                new ShareAction(getBaseActivity()).setPlatform(share_media)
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
                        .withMedia(web)
                        .share();
            }
        }, 100);

    }

    /**
     * This private no-argument helper is distinct from Fragment.requestPermissions, which it calls
     * with request code 110 when write-storage permission is missing.
     */
    private void requestPermissions() {
        if (PermissionsManager.getInstance().hasPermission(getBaseActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            savePic();
        } else {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 110);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only request code 110 is handled, and only the first permission and result are checked.
        // A denial or an empty result array shows the failure toast.
        if (requestCode == 110) {
            if (permissions.length > 0 && grantResults.length > 0
                    && Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[0]) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                savePic();
            } else {
                showToast("未获取存储权限，保存失败");
            }
        }
    }
}
