/*
 * Parcelable ping settings built by BeanTransform; missing arguments default to false or zero.
 */
package com.cyvora.mnjt.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class PingCloudControlConfig @JvmOverloads constructor(
    val isPing: Boolean = false,
    val pingInterval: Long = 0L,
    val pingCount: Int = 0
) : Parcelable
