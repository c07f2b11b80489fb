/*
 * Defines the view type TalkPresenter takes, adding nothing beyond BaseH5View.
 */
package com.brivonia.talk.ui

import com.melrenia.des.common.web.BaseH5View

interface TalkView : BaseH5View
