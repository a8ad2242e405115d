/*
 * Keeps the running Application in a static field during onCreate, so instance() can reach it from
 * anywhere, and initializes the blankj Utils with it.
 */
package com.brasato.jinhuiaia.application

import android.app.Application
import com.blankj.utilcode.util.Utils

class TheApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        application = this
        Utils.init(this)
    }

    companion object {
        /**
         * Set only in onCreate, so calling instance() before that throws because the lateinit
         * field is still unset.
         */
        private lateinit var application: TheApplication

        @JvmStatic
        fun instance(): TheApplication {
            return application
        }
    }
}
