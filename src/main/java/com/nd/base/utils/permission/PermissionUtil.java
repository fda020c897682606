package com.nd.base.utils.permission;

import android.Manifest;

import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

/**
 * Asks for runtime permissions through RxPermissions (call on the main thread). Exactly one
 * callback method runs per request; errors of the request go to the RxErrorHandler.
 */
public class PermissionUtil {

    public interface RequestPermission {
        void onRequestPermissionSuccess();

        /** Denied permissions that may be asked for again. */
        void onRequestPermissionFailure(List<String> permissions);

        /** Denied permissions the system will no longer ask for ("don't ask again"). */
        void onRequestPermissionFailureWithAskNeverAgain(List<String> permissions);
    }

    /** Camera, plus storage for the photo file. */
    public static void launchCamera(RequestPermission callback, RxPermissions rxPermissions, RxErrorHandler errorHandler) {
        request(callback, rxPermissions, errorHandler,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static void externalStorage(RequestPermission callback, RxPermissions rxPermissions, RxErrorHandler errorHandler) {
        request(callback, rxPermissions, errorHandler, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static void request(final RequestPermission callback, RxPermissions rxPermissions,
                                final RxErrorHandler errorHandler, String... permissions) {
        rxPermissions.requestEach(permissions).toList().subscribe(results -> {
            List<String> denied = new ArrayList<>();
            List<String> neverAskAgain = new ArrayList<>();
            for (Permission p : results) {
                if (!p.granted) {
                    (p.shouldShowRequestPermissionRationale ? denied : neverAskAgain).add(p.name);
                }
            }
            if (!neverAskAgain.isEmpty()) {
                callback.onRequestPermissionFailureWithAskNeverAgain(neverAskAgain);
            } else if (!denied.isEmpty()) {
                callback.onRequestPermissionFailure(denied);
            } else {
                callback.onRequestPermissionSuccess();
            }
        }, error -> errorHandler.getHandlerFactory().handleError(error));
    }
}
