package com.melrenia.des.activity

import mvp.BaseView

/**
 * 注销账号页 (CancelCountActivity): only the BaseView contract, its presenter shows toasts on it.
 */
interface CancelView : BaseView
