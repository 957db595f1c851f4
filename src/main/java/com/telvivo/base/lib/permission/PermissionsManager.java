/*
 * Singleton that requests runtime permissions and reports each request's outcome to a
 * PermissionsResultAction. If nothing is missing, the request answers onGranted at once. Otherwise
 * the action is stored with its list of still-missing permissions and the system dialog opens. The
 * activity must pass its onRequestPermissionsResult on to notifyPermissionsChange, which settles
 * each pending action the result concerns. All of this state lives in the one shared mPending map,
 * keyed by action.
 */
package com.telvivo.base.lib.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 运行时权限：申请未授予的权限，页面的 onRequestPermissionsResult 调用 notifyPermissionsChange 后
 * 把结果交给等待中的 PermissionsResultAction
 */
public class PermissionsManager {

    /**
     * Every request uses this code, and results are matched by permission name, not by code.
     */
    private static final int REQUEST_CODE = 1;
    private static final PermissionsManager INSTANCE = new PermissionsManager();

    /**
     * 等待结果的回调和它还没有得到结果的权限
     */
    private final Map<PermissionsResultAction, List<String>> mPending = new HashMap<>();

    public static PermissionsManager getInstance() {
        return INSTANCE;
    }

    public boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 申请 manifest 里声明的、还没有授予的全部权限
     */
    public void requestAllManifestPermissionsIfNecessary(Activity activity, PermissionsResultAction action) {
        // Stays empty if the package requests no permissions, and the action then gets onGranted
        // at once.
        String[] declared = new String[0];
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                declared = info.requestedPermissions;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // 自身包名总能找到
        }
        requestPermissionsIfNecessaryForResult(activity, declared, action);
    }

    public void requestPermissionsIfNecessaryForResult(Activity activity, String[] permissions, PermissionsResultAction action) {
        List<String> missing = new ArrayList<>();
        // Granted permissions are filtered out. For example, asking for CAMERA and RECORD_AUDIO
        // with CAMERA already granted requests only RECORD_AUDIO.
        for (String permission : permissions) {
            if (!hasPermission(activity, permission)) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            if (action != null) {
                action.onGranted();
            }
            return;
        }
        if (action != null) {
            // Without an action nothing is stored, so the result goes unreported. Requesting again
            // with the same action object replaces its earlier pending list.
            mPending.put(action, missing);
        }
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
    }

    public void notifyPermissionsChange(String[] permissions, int[] grantResults) {
        // 先结算再回调，回调里可以再次申请权限
        Map<PermissionsResultAction, String> done = new HashMap<>();
        Iterator<Map.Entry<PermissionsResultAction, List<String>>> it = mPending.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<PermissionsResultAction, List<String>> entry = it.next();
            List<String> waiting = entry.getValue();
            String denied = null;
            // Walks only indices present in both arrays, and skips permissions this action is not
            // waiting for.
            for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
                if (!waiting.contains(permissions[i])) {
                    continue;
                }
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    // Granted permissions leave the waiting list, so a partial result keeps the
                    // action pending for the rest.
                    waiting.remove(permissions[i]);
                } else if (denied == null) {
                    denied = permissions[i];
                }
            }
            // An action is settled on the first denial or once nothing is left. With waiting [A,
            // B], a result of A granted and B denied settles it with onDenied(B), while A granted
            // alone keeps B waiting.
            if (denied != null || waiting.isEmpty()) {
                // Removed through the iterator, so the map is not changed under the loop.
                it.remove();
                done.put(entry.getKey(), denied);
            }
        }
        for (Map.Entry<PermissionsResultAction, String> entry : done.entrySet()) {
            if (entry.getValue() != null) {
                // Only the first denied permission of this result is reported.
                entry.getKey().onDenied(entry.getValue());
            } else {
                entry.getKey().onGranted();
            }
        }
    }
}
