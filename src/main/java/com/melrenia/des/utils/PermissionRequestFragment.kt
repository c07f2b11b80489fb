package com.melrenia.des.utils

import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/**
 * A fragment without view that asks the system for permissions on behalf of any
 * FragmentActivity and hands the answer to a callback, then removes itself.
 */
class PermissionRequestFragment : Fragment() {
    private var callback: ((Boolean) -> Unit)? = null

    private val launcher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result ->
        val granted = result.isNotEmpty() && result.values.all { it }
        callback?.invoke(granted)
        callback = null
        parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val permissions = arguments?.getStringArray(KEY_PERMISSIONS)
        if (permissions.isNullOrEmpty() || callback == null) {
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
            return
        }
        launcher.launch(permissions)
    }

    companion object {
        private const val KEY_PERMISSIONS = "permissions"

        fun request(activity: FragmentActivity, permissions: Array<String>, callback: (Boolean) -> Unit) {
            val fragment = PermissionRequestFragment()
            fragment.arguments = Bundle().apply { putStringArray(KEY_PERMISSIONS, permissions) }
            fragment.callback = callback
            activity.supportFragmentManager.beginTransaction().add(fragment, "PermissionRequestFragment").commitAllowingStateLoss()
        }
    }
}
