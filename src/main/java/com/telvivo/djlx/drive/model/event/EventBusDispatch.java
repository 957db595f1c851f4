/*
 * Static helpers that build a typed event, attach an optional payload through setObject, and post
 * it on the default EventBus. The constructor string is a flag that lets subscribers of one event
 * type tell actions apart, e.g. EventMapLocation carries "globlePOI" or "publishPOI". The thread
 * that delivers each event depends on how the subscriber is annotated. The only side effect
 * besides posting is in sendMapLocation(boolean, ...), which also stores the location in
 * AccountUtil.
 */
package com.telvivo.djlx.drive.model.event;

import com.telvivo.base.lib.eventbus.EventBusSend;
import com.telvivo.base.lib.eventbus.EventModelObject;
import com.telvivo.base.lib.model.AMapLocationVO;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.djlx.drive.model.bean.UserLikeListBean;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.greenrobot.eventbus.EventBus;

public class EventBusDispatch extends EventBusSend {



    /**
     * Generic path for any payload: subscribers must check the flag and cast the object
     * themselves. TravelNoteUpdate uses it with the flag "TravelNoteUpdate".
     */
    public static void sendEventModelObject(String flag,Object object) {
        EventModelObject eventModelObject = new EventModelObject(flag);
        eventModelObject.setObject(object);
        EventBus.getDefault().post(eventModelObject);
    }
    public static void sendEventRefreshEaseUser() {
        EventEaseUserSave event = new EventEaseUserSave("refresh");
        event.setObject("update");
        EventBus.getDefault().post(event);
    }

    public static void sendEventRefreshMineUniverse() {
        EventNaviTab2 event = new EventNaviTab2("refresh");
        event.setObject("update");
        EventBus.getDefault().post(event);
    }
    public static void sendPublishUpdate(){
        EventPublishUpdate event = new EventPublishUpdate("success");
        event.setObject("msgCnt");
        EventBus.getDefault().post(event);
    }

    /**
     * The int is boxed into the payload, so subscribers read it back as an Integer.
     */
    public static void sendSystemMessage(int size){
        EventSystemMsg event = new EventSystemMsg("logsCnt");
        event.setObject(size);
        EventBus.getDefault().post(event);
    }

    public static void sendMsgTravelOrderChange() {
        EventBus.getDefault().post(new EventTravelOrderChange("refresh"));
    }

    public static void sendMsgGoodOrderChange() {
        EventBus.getDefault().post(new EventGoodOrderChange("refresh"));
    }


    /**
     * Passes the WeChat SDK response through unchanged; deciding the payment outcome is left to
     * the EventPayTypeFragment subscriber.
     */
    public static void sendMsg_wx_pay_result(BaseResp baseResp){
        EventPayTypeFragment event = new EventPayTypeFragment("wxBaseResp");
        event.setObject(baseResp);
        EventBus.getDefault().post(event);
    }

    public static void sendChatMsgListNew(String userId) {
    }

    /**
     * type is boxed as the payload, and its meaning is decided by the subscribers.
     */
    public static void sendPaySuccess(int type) {
        EventPayResult event = new EventPayResult("Success");
        event.setObject(type);
        EventBus.getDefault().post(event);
    }

    /**
     * Only the global case stores the location in AccountUtil, and it does so before posting. A
     * subscriber that reads AccountUtil on receipt therefore sees the new value.
     */
    public static void sendMapLocation(boolean isGlobe , AMapLocationVO mapLocationVO) {
        if(isGlobe){
            AccountUtil.getInstance().setOptLocation(mapLocationVO);
            EventMapLocation event = new EventMapLocation("globlePOI");
            event.setObject(mapLocationVO);
            EventBus.getDefault().post(event);
        } else {
            EventMapLocation event = new EventMapLocation("publishPOI");
            event.setObject(mapLocationVO);
            EventBus.getDefault().post(event);
        }
    }

    /**
     * Overload for callers that pick the flag string themselves instead of using the two fixed
     * ones.
     */
    public static void sendMapLocation(String eventType, AMapLocationVO mapLocationVO) {
        EventMapLocation event = new EventMapLocation(eventType);
        event.setObject(mapLocationVO);
        EventBus.getDefault().post(event);
    }

    public static void sendChoiceCity(String flag,String cityName) {
        EventCityTravel event = new EventCityTravel(flag);
        event.setObject(cityName);
        EventBus.getDefault().post(event);
    }

    public static void sendGoodGridListFragmentSearch(String key) {
        EventGoodGridListFrag event = new EventGoodGridListFrag("search");
        event.setObject(key);
        EventBus.getDefault().post(event);
    }

    public static void sendQrScanResult(String eventType, String scanResult) {
        EventQrScanResult event = new EventQrScanResult(eventType);
        event.setObject(scanResult);
        EventBus.getDefault().post(event);
    }

    /**
     * The flag is the bean's type as text, e.g. type 2 posts the flag "2", so subscribers filter
     * by type through the flag.
     */
    public static void sendMsgUserLike(UserLikeListBean bean) {
        EventUserLikeMsg event = new EventUserLikeMsg(bean.type + "");
        event.setObject(bean);
        EventBus.getDefault().post(event);
    }

    /**
     * The position is sent as a string, e.g. 1 becomes "1", so subscribers must parse it back.
     */
    public static void sendNaviClientFragmentPosi(int posi) {
        EventNaviClientFrag event = new EventNaviClientFrag("chageRadio");
        event.setObject(posi + "");
        EventBus.getDefault().post(event);
    }

    public static void sendTravelGridListFragment(String key) {
        EventTravelGridListFragment event = new EventTravelGridListFragment("search");
        event.setObject(key);
        EventBus.getDefault().post(event);
    }

    public static void sendSearchKey(String key) {
        EventSearchKey event = new EventSearchKey("search");
        event.setObject(key);
        EventBus.getDefault().post(event);
    }

    /**
     * No payload is set, so subscribers act on the flag alone.
     */
    public static void sendUpdaeShopNum() {
        EventNaviTab3_AFrag event = new EventNaviTab3_AFrag("updateShopNum");
        EventBus.getDefault().post(event);
    }

    public static void sendGoodLineHomeFrag() {
        EventBus.getDefault().post(new EventGoodLineHomeFrag("refresh"));
    }

    public static void sendNaviShopFrag() {
        EventBus.getDefault().post(new EventNaviShopFragment("refresh"));
    }

    /**
     * Posts a "refresh" to the shop fragment first, then to the home line fragment.
     */
    public static void sendShopCountSycn() {
        sendNaviShopFrag();
        sendGoodLineHomeFrag();
    }
}
