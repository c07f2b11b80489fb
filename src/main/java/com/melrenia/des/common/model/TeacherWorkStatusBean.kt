package com.melrenia.des.common.model

/**
 * The teacher's work state returned by the login check.
 */
class TeacherWorkStatusBean
