/*
 * Base for talk activities, which fixes TitleActivity's presenter type to SamplePresenter.
 */
package com.brivonia.talk.base

import com.melrenia.des.base.SamplePresenter
import com.melrenia.des.base.TitleActivity

abstract class BaseTalkActivity : TitleActivity<SamplePresenter>()
