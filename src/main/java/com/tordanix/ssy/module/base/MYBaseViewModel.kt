/*
 * AndroidViewModel base that gives each of the app's view models the Application.
 */
package com.tordanix.ssy.module.base

import android.app.Application
import androidx.lifecycle.AndroidViewModel

open class MYBaseViewModel(app: Application) : AndroidViewModel(app)
