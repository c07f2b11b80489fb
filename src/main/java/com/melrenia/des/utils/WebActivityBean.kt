package com.melrenia.des.utils

class WebActivityBean(var activity: String?, var path: String?, var url: String?)
