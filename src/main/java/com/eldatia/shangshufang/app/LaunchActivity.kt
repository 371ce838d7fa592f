/*
 * Startup screen that shows a privacy-policy dialog on first run. Once the user agrees, it saves
 * that choice in shared preferences and hands off to Pdu to open the startup unit. On later
 * launches the saved flag skips the dialog and startUp runs at once. Permission results arrive in
 * onRequestPermissionsResult, which forwards them to EasyPermissions. Its callbacks either start
 * up when every requested permission is granted or show a dialog pointing to settings. A denial
 * sets reStart, so returning to this screen restarts the app through AtyManager.
 */
package com.eldatia.shangshufang.app

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import cn.net.liantigou.pdu.Pdu
import com.lxj.xpopup.XPopup
import com.eldatia.shangshufang.app.pdu.utils.AtyManager
import com.eldatia.shangshufang.app.units.startup.dialog.PrivacyPolicyDialog
import com.eldatia.shangshufang.app.utils.AppStatusManager
import com.eldatia.shangshufang.app.utils.PackageUtils
import com.eldatia.shangshufang.app.utils.SharedPreferencesHelper
import com.eldatia.shangshufang.app.utils.permission.PermissionUtils
import pub.devrel.easypermissions.EasyPermissions

class LaunchActivity : AppCompatActivity(), EasyPermissions.PermissionCallbacks {
    var appName = ""
    var reStart = false

    var READ_PHONE_STATE_CODE = 0

    /**
     * Four permissions; onPermissionsGranted compares the granted count with the size of this
     * array.
     */
    var perms = arrayOf(
        Manifest.permission.READ_PHONE_STATE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.ACCESS_FINE_LOCATION
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_start_up)
        appName = resources.getString(R.string.app_name)
        AppStatusManager.getInstance().appStatus = 1
        val sp = SharedPreferencesHelper(this, "dxb3")
        // A missing key gives the default false, so a fresh install shows the dialog.
        val hasHint = sp.getSharedPreference("hasHint", false) as Boolean
        if (hasHint) {
            startUp()
        } else {
            // The dialog can't be dismissed by tapping outside or by Back, so the user must agree,
            // cancel or tap one of the links.
            XPopup.Builder(this)
                .dismissOnTouchOutside(false)
                .dismissOnBackPressed(false)
                .asCustom(PrivacyPolicyDialog(this)
                    .setOnButtonClickListener(object : PrivacyPolicyDialog.OnButtonClickListener {
                        override fun onClickPrivacy(str: String) {
                            var uri: Uri? = null
                            // Maps the tapped link text (user agreement or privacy policy) to its
                            // page; any other text leaves uri null.
                            when (str) {
                                "《用户协议》" -> uri = Uri.parse("http://app.example/v3/wv/staticpage/init?web_no=w2")
                                "《隐私政策》" -> uri = Uri.parse("http://app.example/v3/wv/staticpage/init?web_no=w3")
                            }
                            // Opens the page in an external viewer while this activity stays open.
                            val intent = Intent(Intent.ACTION_VIEW, uri)
                            startActivity(intent)
                        }
                        override fun onClickCancel() {
                            finish()
                        }

                        override fun onClickAgree() {
                            // The flag is saved before startUp, so later launches skip the dialog.
                            sp.put("hasHint", true)
                            startUp()
                        }
                    })).show()
        }
    }

    override fun onRestart() {
        super.onRestart()
        // Only onPermissionsDenied sets reStart, so this runs when the user comes back after a
        // denial, for example from the settings screen opened by showDelDialog.
        if (reStart) {
            //重启App
            AtyManager.getInstance().restartApp(this)
        }
    }

    private fun startUp() {
        // The authority is the package name plus .units.
        val authority: String = PackageUtils.getPackageName(this) + ".units"
        Pdu.init(applicationContext, "a_1.0.0.2", authority)
        Pdu.cmd.run(this, "openUnit://startup")
        // Finished after the handoff so Back does not return here.
        finish()
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        showDelDialog(this)
        reStart = true
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        // The parameter perms shadows the field, hence this.perms. For example, with 4 requested
        // permissions, a callback listing 3 granted does nothing; startup goes ahead only when all
        // 4 are listed.
        if (perms.size >= this.perms.size) {
            startUp()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        //交给 EasyPermissions 处理授权结果
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    private fun showDelDialog(context: Context) {
        val builder: AlertDialog.Builder = AlertDialog.Builder(context)
        builder.setTitle("温馨提示")
        builder.setMessage("使用${appName}需要获取唯一设备号,为了确保您的正常使用，请前往开启")
        // Sends the user to the app's permission settings; NoSuchFieldException and
        // IllegalAccessException from PermissionUtils are printed and ignored.
        builder.setPositiveButton("确认打开") { dialog, which ->
            dialog.dismiss()
            try {
                PermissionUtils.toPermissionSetting(context)
            } catch (e: NoSuchFieldException) {
                e.printStackTrace()
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
            }
        }
        builder.setNegativeButton("退出APP") { dialog, which ->
            dialog.dismiss()
            // Closes every activity AtyManager tracks, then this one, so the app exits.
            AtyManager.getInstance().finishAllActivity()
            finish()
        }
        val dialog: AlertDialog = builder.create()
        dialog.setCanceledOnTouchOutside(false)
        // Not cancelable, so the user must pick one of the two buttons.
        dialog.setCancelable(false)
        dialog.show()
    }
}
