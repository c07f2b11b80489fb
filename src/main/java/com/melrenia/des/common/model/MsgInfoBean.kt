package com.melrenia.des.common.model

import java.io.Serializable

class MsgInfoBean : Serializable
