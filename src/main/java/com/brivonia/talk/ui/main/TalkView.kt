/*
 * Empty view interface that adds no members beyond BaseView.
 */
package com.brivonia.talk.ui.main

import mvp.BaseView

interface TalkView : BaseView {
}
