/*
 * Asks for the write-external-storage permission through EasyPermissions. When it is already held,
 * the caller's ISelection receives Constants.grantedAccess right away. Otherwise the system
 * request is started, and the user's answer goes to the activity's permission-result handling
 * rather than to the ISelection.
 */
package com.renrinex.qurancloud.util

import android.Manifest
import android.app.Activity
import com.renrinex.core.callback.ISelection
import com.renrinex.core.utils.Constants
import com.valmebex.tadabor.R
import pub.devrel.easypermissions.EasyPermissions

object PermissionModule {
    /*
     ###################################################################
     ################################ Permission ##################
     ###################################################################
    */
    fun askForPermissions(activity: Activity, iSelection: ISelection) {
        // The check runs first, so a permission that is already granted never shows the request
        // dialog again.
        if (checkIfPermissionGranted(activity)) {
            iSelection.onSelect(Constants.grantedAccess)
        } else {
            requestWriteStoragePermission(activity, iSelection)
        }
    }

    /**
     *
     * @param activity Activity
     * @return Boolean
     */
    fun checkIfPermissionGranted(activity: Activity): Boolean {
        return EasyPermissions.hasPermissions(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    /**
     *
     * @param activity Activity
     * @param iSelection ISelection
     */
    fun requestWriteStoragePermission(activity: Activity, iSelection: ISelection) {
        // The rationale string and the request code identify this request; the activity must match
        // Constants.PERMISSION_WRITE_EXTERNAL_STORAGE_REQUEST_CODE to handle the result.
        EasyPermissions.requestPermissions(
                activity,
                activity.getString(R.string.allow_to_enable_download),
                Constants.PERMISSION_WRITE_EXTERNAL_STORAGE_REQUEST_CODE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
    }
}
