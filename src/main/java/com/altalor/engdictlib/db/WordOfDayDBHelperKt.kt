/*
 * Shared database, table and column names; time is stored in _id, and last30days equals
 * 2,592,000,000 ms.
 */
@file:JvmName("WordOfDayDBHelperKt")

package com.altalor.engdictlib.db

import java.util.concurrent.TimeUnit

const val DATABASE_VERSION = 1
const val DATABASE_NAME = "wordofday.db"
const val TABLE_NAME = "wordofday"
const val WORD_KEY = "word"
const val WORD_ID_KEY = "wordindex"
const val TIME_KEY = "_id"
internal val last30days = TimeUnit.DAYS.toMillis(30)
