/*
 * Marker view interface that adds no members to BaseView.
 */
package com.brivonia.login_ali.login

import mvp.BaseView

interface LoginMvpView : BaseView
