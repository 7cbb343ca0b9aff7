// Stand-in for Play services' client base: holds the bound service.
package com.google.android.gms.common.internal

open class BaseGmsClient(val service: Any?)
