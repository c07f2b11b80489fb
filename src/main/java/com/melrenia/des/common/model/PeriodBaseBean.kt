package com.melrenia.des.common.model

/**
 * The period the player is on, reported to the page as the play record.
 */
class PeriodBaseBean
