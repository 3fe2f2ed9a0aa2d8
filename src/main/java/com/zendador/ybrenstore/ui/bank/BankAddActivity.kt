/*
 * Lets a logged-in user add a bank card: they upload both sides of an identity card, fill in the
 * card fields, request an SMS check code and then submit. Photo picks come back through
 * onActivityResult, go to the view model through uploadIdCard, and the view model's uploadResult
 * reply drives updateIdCardState. Upload results are kept in the bankData object shared with the
 * view model. The send-code and submit handlers both read from bankData, so each one refuses to
 * run until frontPic and backPic are non-empty.
 */
package com.zendador.ybrenstore.ui.bank

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import com.zendador.base.base.BaseActivity
import com.zendador.base.util.setOnClick
import com.zendador.base.util.ToastUtil
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.manager.UserManager
import com.zendador.ybrenstore.enumBase.EnumDialog
import com.zendador.ybrenstore.ext.bindTextWatcher
import com.zendador.ybrenstore.util.CommonDialog
import com.zendador.ybrenstore.util.CountDownCallback
import com.zendador.ybrenstore.util.CountDownUtil
import com.zendador.ybrenstore.util.ImageLoader
import com.zendador.ybrenstore.util.PhoneMaskUtil
import com.luck.picture.lib.config.b_2
import com.luck.picture.lib.e0
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.k0.c_2
import kotlinx.android.synthetic.main.bank_add.*
import java.io.File
import java.util.HashMap

/**
 * 添加银行卡
 */
class BankAddActivity : BaseActivity<BankAddViewModel>(), View.OnClickListener {
    /**
     * Set from the launching intent. When true, a successful add returns the new card to the
     * caller as the "IntentSerialObject" extra with RESULT_OK.
     */
    private var trueForGetResult: Boolean = false
    /**
     * Drives the check-code button countdown and is bound to the activity lifecycle in initView.
     */
    private var timer = CountDownUtil()
    /**
     * Holds both photo results (frontPic, backPic) and the recognised identity fields
     * (identifyName, identifyNo). The same object is passed to the view model on every upload and
     * read again when the submit parameters are built.
     */
    private var bankData = BankData()
    /**
     * Request codes for the picker. They tell the front-side pick from the back-side pick in
     * onActivityResult and in the retry dialogs.
     */
    private val CODE_IMAGE1 = 2001
    private val CODE_IMAGE2 = 2002

    override fun getLayoutResID(): Int = R.layout.bank_add

    override fun initView() {
        super.initView()

        if (!checkLogin()) finish()
        if (intent.hasExtra("trueForGetResult")) {
            trueForGetResult = intent.getBooleanExtra("trueForGetResult", false)
        }
        setActionbarTitle("添加银行卡")

        timer.bindLifecycle(lifecycle)

        get_checkcode_btn.setOnClick(this)
        commitBtn.setOnClick(this)
        commitBtn.isSelected = true
        // The submit button starts selected and not clickable. The check-code watcher below flips
        // both flags once four characters are entered.
        commitBtn.isClickable = false

        id_card_1.setOnClick(this)
        id_card_2.setOnClick(this)

        // 倒计时
        timer.start(60, object : CountDownCallback {
            override fun onTick(time: Long) {
                var t = time.toInt()
                if (t > 1) {
                    t--
                    setCheckCodeButton(false, "${t}秒后重新发送")
                }
            }

            // Re-enables the button with its default label and cancels the timer.
            override fun onFinish() {
                setCheckCodeButton(true, null)
                timer.cancel()
            }
        })

        // Shows the stored cellphone number in masked form. It is the same number sent as
        // bankCellphone with both requests.
        cellphone.text = PhoneMaskUtil.mask(UserManager.getInstance().user.mCellphone)

        checkcode.bindTextWatcher(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // With 3 characters the button is selected and not clickable. With 4 or more it
                // becomes clickable and deselected, so "selected" here marks the inactive look.
                commitBtn.isSelected = s.length < 4
                commitBtn.isClickable = s.length >= 4
            }
        }, lifecycle)
    }

    override fun initViewObservable() {
        // 上传结果
        viewModel.uploadResult.observe(this, { result ->
            updateIdCardState(result)
        })
        // Lets the view model restart the countdown, presumably after it sends a code.
        viewModel.countDownReset.observe(this, {
            timer.reset()
        })
        // 保存成功
        viewModel.saveSuccess.observe(this, {
            ToastUtil.manager.get().show("保存成功")
            finish()
        })
        // 添加银行卡成功
        viewModel.addBankResult.observe(this, {
            // A null result means the add failed. In that case the entered code is cleared and the
            // timer stopped, so the user can request a fresh code straight away.
            if (it != null) {
                ToastUtil.manager.get().show("添加成功")

                if (trueForGetResult) {
                    // 将新增的银行卡返回给调用方
                    val intent = Intent()
                    intent.putExtra("IntentSerialObject", it)
                    setResult(Activity.RESULT_OK, intent)
                }

                finish()
            } else {
                // 清空验证码输入框
                checkcode.setText("")
                timer.cancel()
                setCheckCodeButton(true, null)
            }
        })
    }

    // 打开图片选择器
    private fun openImagePicker(requestCode: Int) {
        // Opens the picture-selector library and passes it requestCode. The chosen media therefore
        // comes back to onActivityResult with that code.
        e0.a(this)
            .l(b_2.A())
            .J(c_2.g())
            .J1(R.style.picture_default_style)
            .C0(false)
            .I0(1)
            .L(4)
            .y0(true)
            .B1(1)
            .b0(true)
            .f1(1)
            .z0(true)
            .S(true)
            .G(0)
            .X(true)
            .M0(500)
            .A(requestCode)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only the two photo request codes with RESULT_OK are handled; anything else is ignored.
        // Only the first selected item is used.
        if (requestCode != CODE_IMAGE1 && requestCode != CODE_IMAGE2) return
        if (resultCode != Activity.RESULT_OK) return

        val selectList: List<LocalMedia> = e0.i(data)
        if (selectList.size > 0) {
            val localMedia = selectList[0]
            if (requestCode == CODE_IMAGE1) {
                // The stored path for that side is cleared and the placeholder image restored
                // before uploading. Until the new upload succeeds, the send and submit checks
                // treat that side as missing.
                bankData.frontPic = ""
                id_card_1.setImageResource(R.mipmap.id_card_before)
            } else {
                bankData.backPic = ""
                id_card_2.setImageResource(R.mipmap.id_card_after)
            }
            val position = if (requestCode == CODE_IMAGE1) "front" else "back"
            // A compressed pick uploads its compressed file; otherwise the original path is used.
            val file = if (localMedia.isCompressed) localMedia.compressPath else localMedia.realPath
            uploadIdCard(position, file)
        }
    }

    // 上传身份证照片
    fun uploadIdCard(position: String, filePath: String) {
        // Multipart-style request: plain fields go in params, and the image goes in files under
        // "idFile".
        val params: HashMap<String, Any> = HashMap()
        params["position"] = position
        params["loginUserId"] = UserManager.getInstance().user.mUserId
        val files: HashMap<String, Any> = HashMap()
        files["idFile"] = File(filePath)

        // bankData goes along with the position. updateIdCardState reads frontPic, backPic and
        // identifyName from this same object after uploadResult fires.
        viewModel.uploadFile(position, params, files, bankData)
    }

    // 更新照片显示
    fun updateIdCardState(result: String) {
        // The tick icons follow whether each side currently has a stored path, whatever the result
        // code.
        id_card_1_icon.isSelected = !bankData.frontPic.isNullOrEmpty()
        id_card_2_icon.isSelected = !bankData.backPic.isNullOrEmpty()
        // The result code picks the action. "front" and "back" show the uploaded image, and
        // "front" also fills the cardholder name from the recognised identity name. "-1" and "-2"
        // mean that side failed: its placeholder is restored and a dialog offers to reopen the
        // picker for the same side. Any other value only updates the icons.
        when(result) {
            "front" -> {
                bankUserName.text = bankData.identifyName

                ImageLoader.load(id_card_1, this, bankData.frontPic)
            }
            "back" -> ImageLoader.load(id_card_2, this, bankData.backPic)
            "-1" -> {
                id_card_1.setImageResource(R.mipmap.id_card_before)

                val dialog = CommonDialog.create(this, EnumDialog.btn_text2sub, false)
                dialog.setGravity(Gravity.CENTER)
                dialog.setMessage("身份证照片无法识别，请重新上传")
                dialog.setLeftText("取消")
                dialog.setRightText("确定")
                dialog.setLeftClickListener(View.OnClickListener {
                    dialog.dismiss()
                })
                dialog.setRightClickListener(View.OnClickListener {
                    dialog.dismiss()
                    openImagePicker(CODE_IMAGE1)
                })
                dialog.show()
            }
            "-2" -> {
                id_card_2.setImageResource(R.mipmap.id_card_after)

                val dialog = CommonDialog.create(this, EnumDialog.btn_text2sub, false)
                dialog.setGravity(Gravity.CENTER)
                dialog.setMessage("身份证照片无法识别，请重新上传")
                dialog.setLeftText("取消")
                dialog.setRightText("确定")
                dialog.setLeftClickListener(View.OnClickListener {
                    dialog.dismiss()
                })
                dialog.setRightClickListener(View.OnClickListener {
                    dialog.dismiss()
                    openImagePicker(CODE_IMAGE2)
                })
                dialog.show()
            }
        }
    }

    // 填充银行卡信息
    private fun fillBankData(bankData: BankData) {
        bankCardNum.setText(bankData.cardNum)
        bankUserName.text = bankData.userName
        bankName.setText(bankData.bankName)
        bankCity.setText(bankData.bankCity)
    }

    override fun onClick(view: View) {
        val id = view.id
        when (id) {
            R.id.id_card_1 -> openImagePicker(CODE_IMAGE1)
            R.id.id_card_2 -> openImagePicker(CODE_IMAGE2)
            // Checks run in a fixed order: front photo, back photo, card number, bank name, city.
            // The first missing item shows a toast and stops the request.
            R.id.get_checkcode_btn -> { // 发送验证码
                if (bankData.frontPic.isNullOrEmpty()) {
                    ToastUtil.manager.get().show("输选择身份证（人像面）")
                    return
                }
                if (bankData.backPic.isNullOrEmpty()) {
                    ToastUtil.manager.get().show("输选择身份证（国徽面）")
                    return
                }
                val card = bankCardNum.text.toString()
                if (card.isEmpty()) {
                    ToastUtil.manager.get().show("请输入银行卡号")
                    return
                }
                val name = bankName.text.toString()
                if (name.isEmpty()) {
                    ToastUtil.manager.get().show("请输入银行名称")
                    return
                }
                val city = bankCity.text.toString()
                if (city.isEmpty()) {
                    ToastUtil.manager.get().show("请输入开户地")
                    return
                }

                // The old code is cleared before a new one is requested, which also makes the
                // submit button inactive again through the watcher.
                checkcode.setText("")

                val params: HashMap<String, Any?> = HashMap()
                params["bankCardNum"] = bankCardNum.text.toString()
                params["bankCellphone"] = UserManager.getInstance().user.mCellphone
                params["LoginUserId"] = UserManager.getInstance().user.mUserId
                viewModel.sendCheckCode(params)
            }
            // Runs the same checks as sending a code, plus a non-empty check code. It then sends
            // the form fields together with the image paths and identity data kept in bankData.
            R.id.commitBtn -> { // 提交
                if (bankData.frontPic.isNullOrEmpty()) {
                    ToastUtil.manager.get().show("输选择身份证（人像面）")
                    return
                }
                if (bankData.backPic.isNullOrEmpty()) {
                    ToastUtil.manager.get().show("输选择身份证（国徽面）")
                    return
                }
                val card = bankCardNum.text.toString()
                if (card.isEmpty()) {
                    ToastUtil.manager.get().show("请输入银行卡号")
                    return
                }
                val name = bankName.text.toString()
                if (name.isEmpty()) {
                    ToastUtil.manager.get().show("请输入银行名称")
                    return
                }
                val city = bankCity.text.toString()
                if (city.isEmpty()) {
                    ToastUtil.manager.get().show("请输入开户地")
                    return
                }
                val code = checkcode.text.toString()
                if (code.isEmpty()) {
                    ToastUtil.manager.get().show("请输入验证码")
                    return
                }
                val params: HashMap<String, Any?> = HashMap()
                params["bankCardNum"] = bankCardNum.text.toString()
                params["bankUserName"] = bankUserName.text.toString()
                params["bankCellphone"] = UserManager.getInstance().user.mCellphone
                params["checkCode"] = checkcode.text.toString()
                params["bankName"] = bankName.text.toString()
                params["bankCity"] = bankCity.text.toString()
                params["loginUserId"] = UserManager.getInstance().user.mUserId
                // 身份证信息
                params["identifyCardFrontPic"] = bankData.frontPic
                params["identifyCardBackPic"] = bankData.backPic
                params["identifyCardName"] = bankData.identifyName
                params["identifyCardNo"] = bankData.identifyNo

                viewModel.addBank(params)
            }
            // Both the back view and the action bar's left button close the screen without saving.
            R.id.back, R.id.actionbarLeft -> finish()
        }
    }

    /**
     * flag sets clickability. A null text restores the default label from R.string.checkcode2;
     * otherwise the given countdown text is shown.
     */
    fun setCheckCodeButton(flag: Boolean, text: String?) {
        get_checkcode_btn.isClickable = flag

        if (text == null) {
            get_checkcode_btn.setText(R.string.checkcode2)
        } else {
            get_checkcode_btn.text = text
        }
    }
}
