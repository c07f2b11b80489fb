package com.brivonia.login_ali.setting

import mvp.LoadingView

/**
 * 修改昵称、更换手机号 (ChangeNameActivity, ChangePhoneStep1-3): StepPresenter answers through its
 * callbacks and shows its messages on the view, as toasts.
 */
interface StepView : LoadingView {
    override fun showMessage(content: String) = showToast(content)
}
