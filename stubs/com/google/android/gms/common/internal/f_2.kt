// Stand-in for Play services' client base: holds the bound service.
package com.google.android.gms.common.internal

open class f_2(val service: Any?)
