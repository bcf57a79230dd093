/*
 * Lets a caller pick phone numbers and turns the picked result into ContactInfo entries, each
 * holding a name and a number with spaces removed. selectContact requests READ_CONTACTS, then
 * launches the picker through a helper fragment. That fragment's listener parses the result with
 * onActivityResult and hands the list to the caller's IContactListener. Callers that launch the
 * picker through goSelectContact without a listener receive the result in their own
 * onActivityResult, and can parse it with this object's onActivityResult. Parsing queries the
 * returned Uri through the application's ContentResolver.
 */
package com.wellatra.library.groups.common.util

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.provider.ContactsContract
import androidx.fragment.app.Fragment
import com.wellatra.library.groups.common.ApplicationWrapper
import com.wellatra.library.groups.common.CommonAppGlobal
import com.wellatra.library.groups.common.interfaces.CommonFragmentFactory
import com.wellatra.library.groups.common.interfaces.IActivityEventListener
import com.wellatra.library.groups.common.pojo.ContactInfo
import com.beldavia.core.permission.APermission
import com.beldavia.core.permission.ICheckRequestPermissionsListener

object ContactUtil {

    /*
     *启动联系人选择界面,动态请求读取联系人权限
	 */
    @JvmStatic
    fun selectContact(activity: Activity?, fragment: Fragment?, contactListener: IContactListener) {
        // Rationale and denial both report an empty list, the same as a cancelled pick, so the
        // listener cannot tell these cases apart.
        APermission.getInstance().checkAndRequestPermissions(arrayOf(Manifest.permission.READ_CONTACTS), object : ICheckRequestPermissionsListener {
            override fun onPermissionShouldRationale(permissions: Array<out String>) {
                contactListener.onContactResult(emptyList())
            }

            override fun onPermissionDenied(refusedPermissions: Array<out String>) {
                contactListener.onContactResult(emptyList())
            }

            override fun onPermissionGranted(permissions: Array<out String>) {
                goSelectContact(activity, fragment, object : IActivityEventListener {
                    override fun onActivityResult(
                            requestCode: Int,
                            resultCode: Int,
                            data: Intent?
                    ) {
                        // Parsing checks the request code and RESULT_OK, so a foreign or cancelled
                        // result yields an empty list here.
                        val list = ContactUtil.onActivityResult(
                                requestCode,
                                resultCode,
                                data
                        )
                        contactListener.onContactResult(list)
                    }
                })
            }
        })
    }

    //选择联系人
    fun goSelectContact(
            activity: Activity?,
            fragment: Fragment?,
            activityEventListener: IActivityEventListener?
    ) {
        // ACTION_PICK with the phone data MIME type lists individual phone numbers rather than
        // whole contacts.
        val intent = Intent(Intent.ACTION_PICK)
        intent.type = "vnd.android.cursor.dir/phone_v2"
        try {
            // A listener takes priority. The helper fragment starts the pick and holds the
            // listener, so the result returns to that fragment and not to the caller. If no helper
            // can be created, nothing is launched and the listener is never called.
            if (activityEventListener != null) {
                val commonFragment = CommonFragmentFactory.create(activity, fragment)
                if (commonFragment != null) {
                    commonFragment.activityEventListener = activityEventListener
                    commonFragment.startActivityForResult(
                            intent,
                            CommonAppGlobal.REQUEST_CODE_SELECT_CONTACT
                    )
                }
            } else if (activity != null) {
                // Without a listener, the caller's own onActivityResult receives the result. An
                // activity is used before a fragment.
                activity.startActivityForResult(
                        intent,
                        CommonAppGlobal.REQUEST_CODE_SELECT_CONTACT
                )
            } else if (fragment != null) {
                fragment.startActivityForResult(
                        intent,
                        CommonAppGlobal.REQUEST_CODE_SELECT_CONTACT
                )
            }

        } catch (e: Error) {
        }

    }

    @JvmStatic
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): MutableList<ContactInfo> {
        // All four conditions must hold; otherwise a new empty list is returned. A result with no
        // data Uri also gives an empty list.
        if (requestCode == CommonAppGlobal.REQUEST_CODE_SELECT_CONTACT && resultCode == Activity.RESULT_OK && data != null) {
            val contactData = data.data
            if (contactData != null) {
                return getContactListByUri(contactData)
            }
        }
        return mutableListOf()
    }

    /**
     * 通过Uri读取联系人信息
     * 联系人信息包括：
     * Phone.NUMBER 电话号码
     * Phone.DISPLAY_NAME 联系人名称
     *
     * @param contactUri 联系人uri
     */
    @JvmStatic
    fun getContactListByUri(contactUri: Uri?): MutableList<ContactInfo> {
        val application: Application = ApplicationWrapper.aInstance.application
        val contactList: MutableList<ContactInfo> = mutableListOf()
        if (contactUri != null) {
            // Only the number and the display name are requested, so each row maps to one
            // ContactInfo.
            val projection = arrayOf(ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)

            try {
                val cursor = application.contentResolver.query(
                        contactUri,
                        projection,
                        null,
                        null,
                        null
                )
                cursor?.run {
                    if (moveToFirst()) {
                        do {
                            val nameFieldColumnIndex = getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)
                            val phoneNumberFieldColumnIndex = getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)
                            val name = getString(nameFieldColumnIndex)
                            val telPhone = getString(phoneNumberFieldColumnIndex)
                            // Spaces are stripped from the number, so "12 34 56" becomes "123456".
                            // A null number stays null.
                            contactList.add(
                                    ContactInfo(
                                            name,
                                            telPhone?.replace(" ", "")
                                    )
                            )
                        } while (moveToNext())
                    }
                    close()
                }
            } catch (e: Exception) {
                // Any query or read error is swallowed, and the rows added so far are returned.
                e.printStackTrace()
            }
        }
        return contactList
    }

    /**
     * Receives the parsed entries, or an empty list on denial, cancellation or a non-matching
     * result.
     */
    interface IContactListener {
        fun onContactResult(list: List<ContactInfo>)
    }
}
