package com.melrenia.des.common.http

import io.reactivex.Observable as g_2
import retrofit2.http.GET
import retrofit2.http.QueryMap
import java.util.HashMap

/**
 * 学习奖励 (the "#/learnReward" page): whether the user has an award to receive today. The server
 * answers the same check under each module's path; AwardUtil asks one of them at random. data is
 * a Boolean (true: an award is waiting); code "20983" means today's award was already received.
 */
interface AwardApiService {
    @GET("wwyy/article/learnReward/checkReceive")
    fun checkArticleReward(@QueryMap parammap: HashMap<String, String>): g_2<String>

    @GET("wwyy/course/learnReward/checkReceive")
    fun checkCourseReward(@QueryMap parammap: HashMap<String, String>): g_2<String>

    @GET("wwyy/meditation/learnReward/checkReceive")
    fun checkMeditationReward(@QueryMap parammap: HashMap<String, String>): g_2<String>

    @GET("wwyy/fun/learnReward/checkReceive")
    fun checkFunReward(@QueryMap parammap: HashMap<String, String>): g_2<String>
}

private val awardApiService: AwardApiService by lazy { HttpBase.instance.retrofit.create(AwardApiService::class.java) }

fun awardApi(): AwardApiService = awardApiService
