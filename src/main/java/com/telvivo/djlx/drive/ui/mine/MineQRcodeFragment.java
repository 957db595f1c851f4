/*
 * Renders the user's QR card and lets the user copy its code, share or save a picture of it, or
 * scan another code. Loading starts with the user-centre request. Its callback, respUserCentre,
 * picks one user-type entry, fills the avatar, name and type label, and encodes a QrCodeBean as
 * JSON into img_qr. respPartnerUserCentre and respPerson fill the same views from other responses.
 * Sharing and saving both snapshot rl_share_content into a bitmap after a 100 ms delay and write
 * it out as a JPEG. Scan results come back as EventQrScanResult events tagged with this fragment's
 * name, and the scanned object type decides which page opens.
 */
package com.telvivo.djlx.drive.ui.mine;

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

import com.telvivo.base.lib.F;
import com.telvivo.base.lib.model.UserInfoBean;
import com.telvivo.base.lib.model.UserTypeListBean;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.utils.DateUtil;
import com.telvivo.base.lib.utils.LogUtil;
import com.telvivo.base.lib.utils.Msgs;
import com.telvivo.base.lib.utils.Views;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.model.bean.PartnerUserCentreVo;
import com.telvivo.djlx.drive.model.bean.QrCodeBean;
import com.telvivo.djlx.drive.model.bean.UserCentreVo;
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
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MineQRcodeFragment extends DriveBaseFragment {
    /**
     * Built with this fragment as its view; this fragment's onDestroy passes the destroy on to it.
     */
    private MineQRcodeAppointer appointer = new MineQRcodeAppointer(this);
    private ImageView cimg_head;
    private ImageView img_qr;
    private TextView tv_name_tab, tv_content_tab, tv_qr;

    private LinearLayout rl_share_content;
    /**
     * The user-type entry chosen by the last respUserCentre; it is reset to null at the start of
     * each handled response.
     */
    private UserTypeListBean tempUserBean = null;

    /**
     * The no-argument constructor binds it to the looper of the thread that constructs the
     * fragment; it runs the delayed snapshot tasks of shareUmeng and savePic.
     */
    private Handler mHandler = new Handler();

    public static MineQRcodeFragment newInstance() {
        return new MineQRcodeFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        appointer.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_mine_qrcode, container, false);
        // The inflated layout goes to the base onCreateView in the container slot, and what that
        // returns becomes the fragment's view.
        return super.onCreateView(inflater, view, savedInstanceState);
    }

    @Override
    protected void initView(View mContentView) {
        cimg_head = Views.find(mContentView, R.id.cimg_head);
        tv_name_tab = Views.find(mContentView, R.id.tv_name_tab);
        tv_content_tab = Views.find(mContentView, R.id.tv_content_tab);
        img_qr = Views.find(mContentView, R.id.img_qr);
        tv_qr = Views.find(mContentView, R.id.tv_qr);
        rl_share_content = Views.find(mContentView, R.id.rl_share_content);
        Views.find(mContentView, R.id.tv_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies whatever tv_qr shows: the recommender code set by a resp* method, or the
                // layout's initial text if no response has arrived yet.
                UmengMainUtil.copyClipboard(getBaseActivity(), tv_qr.getText().toString());
            }
        });
        Views.find(mContentView, R.id.tv_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharePop();
            }
        });

        Views.find(mContentView, R.id.tv_scan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onEventBusListener accepts only events whose type equals this same tag, so the
                // two strings must stay in step.
                AppPageDispatch.beginQrCodeScanActivity(getBaseActivity(), "MineQRcodeFragment");
            }
        });

    }

    @Override
    public void loadData() {
        // Only the user-centre request is sent on load; its result arrives at respUserCentre.
        appointer.user_getUserCentre();
    }

    public void respPerson(UserInfoBean bean) {
        // A null result closes the whole page instead of showing an empty card.
        if (bean == null) {
            getBaseActivity().finish();
            return;
        }
        ImageDisplayUtil.displayAvatarFormUrl(bean.avatar, cimg_head);
        tv_name_tab.setText(bean.nickname);
        // The name label's selected state is on exactly when F.isGenderWoman accepts the gender
        // value.
        tv_name_tab.setSelected(F.isGenderWoman(bean.gender));
    }

    public void respPartnerUserCentre(PartnerUserCentreVo bean) {
        if (bean == null) {
            getBaseActivity().finish();
            return;
        }
        ImageDisplayUtil.displayAvatarFormUrl(bean.avatar, cimg_head);
        tv_name_tab.setText(bean.nickname);
        tv_name_tab.setSelected(F.isGenderWoman(bean.gender));//性别
        tv_content_tab.setText(getUserTypeName(bean.currentUserType));//用户类型
        //创建二维码
        QrCodeBean qrCodeBean = new QrCodeBean();
        qrCodeBean.recommenderCode = bean.recommendCode;
        // Numbers become strings by concatenation; for example, currentUserType 3 becomes "3".
        qrCodeBean.recommenderType = "" + bean.currentUserType;
        qrCodeBean.objectId = "" + bean.travelAccountId;
        // objectType "3" is neither 1 nor 2, so scanning this code in onEventBusListener takes the
        // login branch rather than opening a detail page.
        qrCodeBean.objectType = "3";

        tv_qr.setText(bean.recommendCode);
        String text = qrCodeBean.getJson();
        creatQr(text);
        return;
    }

    //用户中心信息回调
    public void respUserCentre(UserCentreVo bean) {
        if (bean == null) {
            getBaseActivity().finish();
            return;
        }
        //获取用户类型集合
        List<UserTypeListBean> userTypeList = bean.userTypeList;
        // A missing type list leaves the card unchanged, and unlike a null bean the page stays
        // open.
        if (userTypeList == null)
            return;
        tempUserBean = null;//初始化
        List<UserTypeListBean> tempList = new ArrayList<>();
        // The last entry whose userType is 1 or greater than 2 wins, and type-2 entries are never
        // chosen. For example, types [1, 3, 2] select the type-3 entry, because 2 fails both tests
        // and leaves the earlier choice in place.
        for (UserTypeListBean item : userTypeList) {
            if (item.userType == 1) {//普通用户
                tempUserBean = item;
            } else {
                if (item.userType > 2) {
                    tempUserBean = item;
                }
            }
            tempList.add(item);
        }
        // With no matching entry, for example a list holding only type 2, nothing is drawn.
        if (tempUserBean == null)
            return;
        ImageDisplayUtil.displayAvatarFormUrl(tempUserBean.avatar, cimg_head);
        tv_name_tab.setText(tempUserBean.nickname);
        // Gender comes from the outer bean, while the avatar, name and type come from the chosen
        // entry.
        tv_name_tab.setSelected(F.isGenderWoman(bean.gender));//性别
        tv_content_tab.setText(getUserTypeName(tempUserBean.userType));//用户类型
        //创建二维码
        QrCodeBean qrCodeBean = new QrCodeBean();
        qrCodeBean.recommenderCode = tempUserBean.recommenderCode;
        qrCodeBean.recommenderType = "" + tempUserBean.userType;
        // The object id here is the chosen entry's changeUserId, whereas respPartnerUserCentre
        // uses travelAccountId.
        qrCodeBean.objectId = "" + tempUserBean.changeUserId;
        qrCodeBean.objectType = "3";

        tv_qr.setText(tempUserBean.recommenderCode);
        String text = qrCodeBean.getJson();
        creatQr(text);
    }

    public void creatQr(String text) {
        Bitmap logoBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher_round_108);
        // Draws a 440 by 440 QR code of the JSON text straight into img_qr, black on white, with
        // the colors given as resource ids.
        CodeCreator.builder(getBaseActivity())
                .encode(text)
                .backColor(R.color.white)
                .codeColor(R.color.black)
                .codeFormat(CodeCreator.Type.QR)
                .codeWidth(440)
                .codeHeight(440)
                .into(img_qr);
    }


    public void sharePop() {
        // Shows ShareQRcodePopup over a shaded background. The listener dispatches on the clicked
        // view's id: four ids map to share platforms, tv_save saves to the gallery, and any other
        // id does nothing.
        new XPopup.Builder(getContext()).hasShadowBg(true)
                .asCustom(new ShareQRcodePopup(this.getBaseActivity(), new ShareQRcodePopup.OnSharePopupListener() {
                    @Override
                    public void onClick(View view) {
                        if (view.getId() == R.id.tv_wx) {
                            shareUmeng(SHARE_MEDIA.WEIXIN);//微信好友
                        } else if (view.getId() == R.id.tv_pyq) {
                            shareUmeng(SHARE_MEDIA.WEIXIN_CIRCLE);//微信朋友圈
                        } else if (view.getId() == R.id.tv_qq) {
                            shareUmeng(SHARE_MEDIA.QQ);//QQ好友
                        } else if (view.getId() == R.id.tv_qzone) {
                            shareUmeng(SHARE_MEDIA.QZONE);//QQ空间
                        } else if (view.getId() == R.id.tv_save) {
                            savePic();
                        }
                    }
                })).show();
    }

    //Bitmap 图片保存为 File
    public File getFilePicture(Bitmap bitmap) {
        // The current time in milliseconds keeps names distinct between calls made in different
        // milliseconds.
        String name = "djlx" + System.currentTimeMillis() + ".jpg";
        LogUtil.I("xing", "savePicture: ------------------------");
        if (bitmap == null) {
            LogUtil.I("xing", "savePicture: ------------------图片为空------");
            return null;
        }

        // An app-specific external directory; when it is null the method returns null and the
        // share is abandoned.
        File dir = getBaseActivity().getExternalFilesDir("djlxSharePic");
        if (dir == null) return null;
        if (!dir.exists()) dir.mkdirs();
        File file = new File(dir, name);
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            BufferedOutputStream fos = new BufferedOutputStream(new FileOutputStream(file));
            // Quality 20 of 100 gives a far smaller file than the 90 that savePicture uses for
            // gallery saves.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 20, fos);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    public void shareUmeng(SHARE_MEDIA share_media) {
        rl_share_content.setDrawingCacheEnabled(true);
        rl_share_content.buildDrawingCache();
        // The snapshot runs 100 ms later as a task on mHandler, so it happens after the popup
        // click has returned.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Bitmap viewDraw = getViewDraw(rl_share_content);
                if (viewDraw == null) return;
                //保存图片到本地，并获取File路径
                File imgFile = getFilePicture(viewDraw);
                if (imgFile == null) return;

                UMImage umImage = new UMImage(getBaseActivity(), imgFile);

                // The image is set as its own thumbnail, with the SCALE compression style.
                umImage.setThumb(umImage);
                umImage.compressStyle = UMImage.CompressStyle.SCALE;

                new ShareAction(getBaseActivity()).setPlatform(share_media).setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {
                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        // Only an error that carries a throwable shows a toast with its message;
                        // start and success stay silent.
                        if (throwable != null) {
                            Msgs.shortToast(getBaseActivity(), throwable.getMessage());
                        }
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                        Msgs.shortToast(getBaseActivity(), "取消分享");
                    }
                }).withText("二维码").withMedia(umImage).share();
            }
        }, 100);


    }

    //保存图片
    public void savePic() {
        rl_share_content.setDrawingCacheEnabled(true);
        rl_share_content.buildDrawingCache();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Bitmap viewDraw = getViewDraw(rl_share_content);
                // Each save uses a new poster<millis>.jpg name, so repeated saves add files
                // instead of overwriting.
                File mfile = savePicture(viewDraw, "poster" + System.currentTimeMillis() + ".jpg");

                // Runs whether or not the save produced a file.
                dismissProgress();
                //更新图库
                if (mfile != null) {
                    Uri uri = Uri.fromFile(mfile);
                    // The gallery scan broadcast runs only for a saved file.
                    getBaseActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                    try {
                        // Before Android Q the file is also scanned, and inserted into MediaStore when it
                        // lies outside the public DCIM folder. From Q on, only the broadcast above runs.
                        if (!SdkVersionUtils.checkedAndroid_Q()) {
                            if (!mfile.getAbsolutePath().startsWith(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath())) {
                                MediaStore.Images.Media.insertImage(getBaseActivity().getContentResolver(), mfile.getAbsolutePath(), mfile.getName(), null);
                            }
                            new PictureMediaScannerConnection(getBaseActivity(), mfile.getAbsolutePath(), () -> {
                            });

                        }

                        // This toast appears only when none of the MediaStore or scanner steps
                        // above threw.
                        Toast.makeText(getContext(), "已成功保存到：" + mfile.getAbsolutePath(), Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, 100);
    }

    //将View转换成Bitmap后返回。
    public Bitmap getViewDraw(View view) {
        // Draws a new snapshot each time, so later changes to the view are reflected.
        // Bitmap.createBitmap throws if the view's width or height is 0, as it is before the first
        // layout.
        Bitmap screenshot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screenshot);
        // On API 11 and later the view is re-measured and re-laid out at its current size and
        // position before drawing, so the snapshot matches the on-screen bounds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            view.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(view.getHeight(), View.MeasureSpec.EXACTLY));
            view.layout((int) view.getX(), (int) view.getY(), (int) view.getX() + view.getMeasuredWidth(), (int) view.getY() + view.getMeasuredHeight());
        } else {
            // Below API 11 the view is measured without constraints and laid out at the origin, so
            // its size may differ from the bitmap's.
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        // Draws the view into the bitmap created above.
        view.draw(canvas);

        //将绘制好的Bitmap返回。
        return screenshot;
    }

    public File savePicture(Bitmap bitmap, String filename) {
        LogUtil.I("xing", "savePicture: ------------------------");
        if (bitmap == null) {
            LogUtil.I("xing", "savePicture: ------------------图片为空------");
            return null;
        }
        File dir;
        String ENVIRONMENT_STATE = Environment.getExternalStorageState();
        // With external storage mounted, the picture goes to public DCIM; otherwise it goes to the
        // app's own Pictures folder.
        if (ENVIRONMENT_STATE.equals(Environment.MEDIA_MOUNTED)) {//已加载
            dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        } else {
            dir = getBaseActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        }
        if (dir == null) {
            return null;
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File newDir;
        // Before Android Q, with storage mounted, the file goes into DCIM/Camera; on Q and later,
        // or when unmounted, it goes straight into the directory chosen above.
        if (!SdkVersionUtils.checkedAndroid_Q() && ENVIRONMENT_STATE.equals(Environment.MEDIA_MOUNTED)) {
            newDir = new File(dir.getAbsolutePath() + File.separator + "Camera" + File.separator);
        } else {
            newDir = new File(dir.getAbsolutePath());
        }
        if (!newDir.exists()) {
            newDir.mkdirs();
        }
        File file = new File(newDir, filename);
        BufferedOutputStream fos = null;
        try {
            if (!file.exists()) {
                file.createNewFile();
            }

            fos = new BufferedOutputStream(new FileOutputStream(file));
            // Quality 90 for the saved poster, compared with 20 for the shared copy.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.flush();

        } catch (IOException e) {
            // A failed write deletes the partial file and returns null, which makes savePic skip
            // the gallery update and the toast.
            e.printStackTrace();
            file.delete();
            return null;
        } finally {
            // The stream is closed whether or not the write succeeded; a close error is only
            // logged, and the file is still returned.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return file;
    }

    /**
     * 扫一扫二维码回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusListener(EventQrScanResult eventBean) {
        // Delivered on the main thread; only events tagged with the name this fragment passes when
        // it starts a scan are handled.
        if (eventBean.getType().equals("MineQRcodeFragment")) {
            QrCodeBean vo = QrCodeBean.getObjectBean(eventBean.getObject().toString());
            // A null parse result ends handling with no navigation.
            if (vo == null) return;
            int objectType = DateUtil.isInteger(vo.objectType);
            int objectId = DateUtil.isInteger(vo.objectId);
            // Type 1 opens a scenic-spot detail and type 2 a goods detail, both with objectId and
            // the parsed bean. Any other type, such as the 3 this page encodes, opens login only
            // when no user is logged in, and otherwise does nothing.
            if (objectType == 1) {//跳转到景区详情
                AppPageDispatch.beginTravelDetailActivity(getBaseActivity(), objectId, vo);
            } else if (objectType == 2) {
                AppPageDispatch.beginGoodDetailActivity(getBaseActivity(), objectId, vo);
            } else {
                if (!AccountUtil.getInstance().hasLogin()) {
                    AppPageDispatch.beginLogin(getBaseActivity(), vo);
                }
            }
        }
    }

    //获取用户类型名称
    public String getUserTypeName(int userType) {
        // Maps types 1 to 7 to their labels; any other value, such as 0 or 8, falls back to the
        // type-1 label.
        if (userType == 1) {
            return "普通用户";
        } else if (userType == 2) {
            return "领队";
        } else if (userType == 3) {
            return "城市合伙人";
        } else if (userType == 4) {
            return "门店合伙人";
        } else if (userType == 5) {
            return "云店A级合伙人";
        } else if (userType == 6) {
            return "云店B级合伙人";
        } else if (userType == 7) {
            return "云店C级合伙人";
        }
        return "普通用户";
    }
}
