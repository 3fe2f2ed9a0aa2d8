package com.zendador.ybrenstore.util

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * Opens the app's local SQLite database under the given name and schema version. The database is
 * created on first use; no table of it is read or written yet.
 */
object DbHelper {

    private var helper: SQLiteOpenHelper? = null

    @JvmStatic
    fun init(context: Context, dbName: String, version: Int) {
        helper = object : SQLiteOpenHelper(context, dbName, null, version) {
            override fun onCreate(db: SQLiteDatabase) {
            }

            override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
            }
        }
    }
}
